/*
 * Exercises the feet-and-inches calculator as the main screen opens it. Keys are pressed by view
 * id and the top display is read after each batch. `open` keeps the ActivityController so that
 * `pickHistory` and `pickMemory` can move FeetInches through pause, stop and resume the way
 * Android would when another screen covers it. Results from FtInHistory and Memorylist are handed
 * back by hand with receiveResult, because Robolectric starts neither of them. History records are
 * read straight from DatabaseHelper, with polling, since they are written off the main thread.
 */
package com.lanrerel.android.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class FeetInchesTest {

    // the feet-inches screen as the main screen opens it: category 31
    private ActivityController<FeetInches> controller;

    /**
     * The launcher intent makes SciCalculate start the way it does from the home screen, before
     * category 31 opens FeetInches.
     */
    private FeetInches open() {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        SciCalculate main = Robolectric.buildActivity(SciCalculate.class, launch).setup().get();
        StartMode.doStartMode(31, main);
        Intent intent = shadowOf(main).getNextStartedActivity();
        // FeetInches receives "sci" in its "from" extra when opened this way.
        assertEquals("sci", intent.getStringExtra("from"));
        // The controller is kept in a field so the lifecycle helpers below can pause, stop and
        // resume this same instance.
        controller = Robolectric.buildActivity(FeetInches.class, intent).setup();
        FeetInches ftin = controller.get();
        // The looper is idled so work posted during setup has run before the first key press.
        shadowOf(Looper.getMainLooper()).idle();
        return ftin;
    }

    /**
     * Clicks the keys in order, idles once, then returns the top display. Called with no keys, it
     * only reads the display.
     */
    private static String press(FeetInches ftin, int... keys) {
        for (int key : keys) {
            ftin.findViewById(key).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) ftin.findViewById(R.id.viewTopNum)).getText().toString();
    }

    // the "=" key is the frame inside the equals / history key
    private static String equals(FeetInches ftin) {
        // The = key's clickable frame is nested inside the ac view, so it is found there rather
        // than by id alone.
        ftin.findViewById(R.id.ac).findViewById(R.id.btnlayout).performClick();
        return press(ftin);
    }

    // keys: button1..button10 digits 0..9, button22 feet, button23 inches, button15 plus,
    // button17 times, button19 divide, button18 fraction separator, button11 point,
    // button14 fractions/decimals, button12 all clear, button37 convert, button30 memory store
    @Test
    public void addsFeetAndInches() {
        FeetInches ftin = open();
        // With button1..button10 as digits 0..9, this sequence is 1' 6" + 6", which should equal
        // 2'.
        press(ftin, R.id.button2, R.id.button22, R.id.button7, R.id.button23, R.id.button15, R.id.button7, R.id.button23);
        assertTrue(equals(ftin), equals(ftin).endsWith("= 2'"));
    }

    // terms of whole feet, in fractions and decimal mode: 6' + 2' and 6' + 2' 3"
    @Test
    public void addsFeetOnlyTerms() {
        FeetInches ftin = open();
        // The first pass runs in fractions mode. button14 at the end switches the second pass to
        // decimal mode, so the same sums are checked in both.
        for (int mode = 0; mode < 2; mode++) {
            press(ftin, R.id.button12, R.id.button7, R.id.button22, R.id.button15, R.id.button3, R.id.button22);
            String sum = equals(ftin);
            assertTrue(sum, sum.endsWith("= 8'"));
            press(ftin, R.id.button12, R.id.button7, R.id.button22, R.id.button15, R.id.button3, R.id.button22, R.id.button4, R.id.button23);
            sum = equals(ftin);
            assertTrue(sum, sum.endsWith("= 8' 3\""));
            press(ftin, R.id.button14);
        }
    }

    @Test
    public void addsFractionsOfAnInchAndConverts() {
        FeetInches ftin = open();
        // 1' 3 1/2" + 2 3/4"
        press(ftin, R.id.button2, R.id.button22, R.id.button4, R.id.button18, R.id.button2, R.id.button18, R.id.button3,
                R.id.button23, R.id.button15, R.id.button3, R.id.button18, R.id.button4, R.id.button18, R.id.button5,
                R.id.button23);
        // 1' 3½" + 2¾" = 1' 6¼". Here "61⁄4" is the whole 6 followed by 1⁄4 written with the
        // fraction slash.
        assertTrue(equals(ftin), equals(ftin).endsWith("= 1' 61\u20444\""));
        // 18 1/4" = 73/144 yd
        String yards = press(ftin, R.id.button37);
        // The converted length is 18¼ in out of 36 in a yard, which is 73/144 yd.
        assertTrue(yards, yards.endsWith("= 73\u2044144 yd"));
    }

    @Test
    public void decimalModeMultipliesAndRefusesDivisionByZero() {
        FeetInches ftin = open();
        // In decimal mode, button11 gives the point: 2.5' × 2 = 5'.
        press(ftin, R.id.button14, R.id.button3, R.id.button11, R.id.button6, R.id.button22, R.id.button17, R.id.button3);
        assertTrue(equals(ftin), equals(ftin).endsWith("= 5'"));
        press(ftin, R.id.button12, R.id.button3, R.id.button22, R.id.button19, R.id.button1);
        // 2' ÷ 0 produces no result line, so no "=" appears.
        assertFalse(equals(ftin), equals(ftin).contains("="));
    }

    @Test
    public void historyKeepsTheCalculationAndReturnsItsResult() throws InterruptedException {
        FeetInches ftin = open();
        press(ftin, R.id.button2, R.id.button22, R.id.button15, R.id.button7, R.id.button23);
        equals(ftin);
        // The single stored record keeps both terms and the result in the record format that
        // FtInHistory hands back in its "result" extra.
        assertEquals("[1'~plus~6,0,1\"~=~1'6,0,1\"]", history(ftin).toString());

        // A long press on the = frame opens the history screen instead of calculating.
        ftin.findViewById(R.id.ac).findViewById(R.id.btnlayout).performLongClick();
        Intent history = shadowOf(ftin).getNextStartedActivity();
        assertEquals(FtInHistory.class.getName(), history.getComponent().getClassName());
        // picked right after =, and after AC
        pickHistory(history);
        assertEquals("1' 6\"", press(ftin));
        press(ftin, R.id.button12);
        pickHistory(history);
        assertEquals("1' 6\"", press(ftin));
    }

    // FtInHistory fills the screen, so FeetInches is stopped behind it
    private void pickHistory(Intent history) {
        // The result arrives while the activity is stopped and restarted but not yet resumed, in
        // the order Android uses for a full-screen activity closing.
        controller.pause().stop().restart();
        shadowOf(controller.get()).receiveResult(history, Activity.RESULT_OK,
                new Intent().putExtra("back_key", "notback").putExtra("result", "1'6,0,1\""));
        controller.resume();
    }

    // the record is written on a background thread
    private static List<String> history(Context context) throws InterruptedException {
        List<String> records = new ArrayList<>();
        // Polls up to 100 × 20 ms, about 2 s. A RuntimeException from a busy database is swallowed
        // and retried. If nothing appears in time, an empty list is returned.
        for (int i = 0; i < 100 && records.isEmpty(); i++) {
            Thread.sleep(20);
            try {
                DatabaseHelper dh = new DatabaseHelper(context);
                records = dh.selectAllFtIn();
                dh.close();
            } catch (RuntimeException locked) {
                // still being written
            }
        }
        return records;
    }

    // taps a row of the memory screen FeetInches asked for and hands its result back on return
    private Activity pickMemory(FeetInches ftin, int row) {
        // MS and MR both start Memorylist for a result with screen "9".
        Intent intent = shadowOf(ftin).getNextStartedActivityForResult().intent;
        assertEquals(Memorylist.class.getName(), intent.getComponent().getClassName());
        assertEquals("9", intent.getStringExtra("screen"));
        Activity memory = Robolectric.buildActivity(Memorylist.class, intent).setup().get();
        RecyclerView rows = memory.findViewById(R.id.rv);
        // Measure and layout make the RecyclerView create its row views. Without them, getChildAt
        // would have nothing to return.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 4000);
        rows.getChildAt(row).performClick();
        // A result is delivered only when the row click closes the list. After MS the list stays
        // open, and the caller then reads the stored row from it.
        if (memory.isFinishing()) {
            // the memory list is a dialog: FeetInches stays paused behind it
            controller.pause();
            shadowOf(ftin).receiveResult(intent, shadowOf(memory).getResultCode(), shadowOf(memory).getResultIntent());
            controller.resume();
        }
        return memory;
    }

    @Test
    public void memoryStoresAndRecallsALength() {
        FeetInches ftin = open();
        // MS stores 1' 6" in the third slot of memory screen 9
        press(ftin, R.id.button2, R.id.button22, R.id.button7, R.id.button23, R.id.button30);
        RecyclerView rows = pickMemory(ftin, 2).findViewById(R.id.rv);
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 4000);
        // The memory row shows the stored length without the space the display uses.
        assertEquals("1'6\"", ((TextView) rows.getChildAt(2).findViewById(R.id.rowTextView2)).getText().toString());
        // MR... recalls it into a new calculation
        press(ftin, R.id.button12, R.id.button31);
        pickMemory(ftin, 2);
        assertEquals("1' 6\"", press(ftin));
        press(ftin, R.id.button15, R.id.button7, R.id.button23);
        // The recalled 1' 6" plus 6" must give 2', the same as the first case.
        assertTrue(equals(ftin), equals(ftin).endsWith("= 2'"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the screen drawn as it shows
    @Config(qualifiers = "w411dp-h891dp")
    public void fromTheDrawerInSandTheTitleReadsAndEveryKeyShowsWholeInItsRow() {
        // Sand (design 4), feet and inches (I) among the drawer's extra entries
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("prefs_list1", "4").putString("prefs_list17", "I").commit();
        // The preferences are written before the main screen starts so the design applies from the
        // first layout.
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        SciCalculate main = Robolectric.buildActivity(SciCalculate.class, launch).setup().get();
        ((NavigationView) main.findViewById(R.id.navview)).getMenu().performIdentifierAction(R.id.feetinches, 0);
        // visible() attaches the window, so views get measured at the configured screen size
        // before they are drawn.
        FeetInches ftin = Robolectric.buildActivity(FeetInches.class, shadowOf(main).getNextStartedActivityForResult().intent)
                .setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        View root = ftin.getWindow().getDecorView();
        // The decor view is drawn into a bitmap so the colour actually behind the title can be
        // sampled.
        Bitmap shown = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shown));
        assertEquals(root.getWidth(), ftin.findViewById(R.id.toolbar).getWidth());
        TextView title = ftin.findViewById(R.id.viewTop);
        int[] at = new int[2];
        title.getLocationInWindow(at);
        // The title's text colour must be the black or white that
        // Utils.blackOrWhiteContrastingColor picks for the pixel just inside its top-left corner.
        assertEquals(title.getCurrentTextColor(), Utils.blackOrWhiteContrastingColor(shown.getPixel(at[0] + 1, at[1] + 1)));
        assertTrue(((ImageButton) ftin.findViewById(R.id.button18)).getDrawable() != null);
        // the rows below the title and display: keys at their row's top, inside the window, digits one size,
        // labels on one line, the two-label keys' labels in the colours CustomButtons gives topview / bottomview
        ViewGroup keypad = ftin.findViewById(R.id.leftlayout);
        float digit = ((TextView) ftin.findViewById(R.id.button8)).getTextSize();
        // Rows before index 3 are skipped; each later row's keys are compared with that row's
        // first child.
        for (int r = 3; r < keypad.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) keypad.getChildAt(r);
            for (int k = 0; k < row.getChildCount(); k++) {
                View key = row.getChildAt(k);
                if (key.getVisibility() != View.VISIBLE) continue; // the point, in fractions mode
                key.getLocationInWindow(at);
                // A key counts as inside its row when its top equals the first key's top, and
                // inside the window when its bottom stays within the decor height.
                assertTrue(key + " out of its row or the window", key.getTop() == row.getChildAt(0).getTop()
                        && at[1] + key.getHeight() <= root.getHeight());
                // Keys tagged "nums" must match button8's text size exactly.
                if ("nums".equals(key.getTag())) assertEquals(digit, ((TextView) key).getTextSize(), 0);
                if (key instanceof TextView) assertEquals(((TextView) key).getText().toString(), 1, ((TextView) key).getLineCount());
                if (key instanceof MyButton) {
                    // Each pair holds a MyButton label id and the id of the text it shows; the
                    // shown text must take the label's colour and stay on one line.
                    for (int[] label : new int[][]{{R.id.topview, R.id.buttonsigma}, {R.id.bottomview, R.id.button_main}}) {
                        TextView shows = key.findViewById(label[1]);
                        assertEquals(((TextView) key.findViewById(label[0])).getCurrentTextColor(), shows.getCurrentTextColor());
                        assertEquals(shows.getText().toString(), 1, shows.getLineCount());
                    }
                }
            }
        }
    }
}
