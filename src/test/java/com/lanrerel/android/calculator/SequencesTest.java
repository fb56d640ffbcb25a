/*
 * Opens the sequences screen the way the main screen does for category 26, picks a spinner entry,
 * types digits on its buttons and reads the result from textView1. The sum runs on a worker
 * thread, so calculate polls the text with short sleeps and main-looper idles until an '=' shows.
 * One test follows a long press on '=' into the Sequenceslist actions screen and hands its result
 * back by hand. Another checks that backing out of the dialog shown during the work drops a result
 * that arrives later.
 */
package com.lanrerel.android.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import androidx.recyclerview.widget.RecyclerView;

@RunWith(RobolectricTestRunner.class)
public class SequencesTest {

    // the sequences screen as the main screen opens it: category 26
    private static Sequences open() {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        // StartMode only starts an intent, so the main screen's next started activity is the one
        // to build.
        SciCalculate main = Robolectric.buildActivity(SciCalculate.class, launch).setup().get();
        StartMode.doStartMode(26, main);
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Checking the class first makes a wrong category fail here rather than later with a
        // missing view.
        assertEquals(Sequences.class.getName(), intent.getComponent().getClassName());
        Sequences seq = Robolectric.buildActivity(Sequences.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return seq;
    }

    // picks the spinner entry, types the digits ('|' for a range) and presses =; the sum runs on a worker thread
    private static String calculate(Sequences seq, int position, String keys) throws InterruptedException {
        ((Spinner) seq.findViewById(R.id.sequences)).setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
        for (char c : keys.toCharArray()) {
            // Buttons are looked up by the resource name Number_ plus the character, so only 0-9
            // and '|' work in keys; any other character finds no view and the click throws.
            int id = c == '|' ? R.id.Bar
                    : seq.getResources().getIdentifier("Number_" + c, "id", seq.getPackageName());
            seq.findViewById(id).performClick();
        }
        seq.findViewById(R.id.Equals).performClick();
        TextView tv = seq.findViewById(R.id.textView1);
        // At most 100 waits of 20 ms, about two seconds; if '=' never shows, the text comes back
        // as it is and the caller's assertion fails.
        for (int i = 0; i < 100 && !tv.getText().toString().contains("="); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return tv.getText().toString();
    }

    @Test
    public void fibonacciOfTen() throws InterruptedException {
        // Position 1 is Fibonacci, which runs 1, 1, 2, 3, 5, 8, 13, 21, 34, 55, so F[10] = 55.
        assertEquals("F[10] = 55", calculate(open(), 1, "10").trim());
    }

    @Test
    public void rangeSummedThroughTheActionList() throws InterruptedException {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        SciCalculate main = Robolectric.buildActivity(SciCalculate.class, launch).setup().get();
        StartMode.doStartMode(26, main);
        // The controller is kept so the sequences screen can be paused while the actions screen's
        // result is delivered, as it would be with that screen on top.
        ActivityController<Sequences> controller =
                Robolectric.buildActivity(Sequences.class, shadowOf(main).getNextStartedActivity()).setup();
        Sequences seq = controller.get();
        String range = calculate(seq, 1, "1|5");
        assertTrue(range, range.contains("1, 1, 2, 3, 5"));
        // a long press on "=" offers the actions for a range; the third is the sum
        seq.findViewById(R.id.Equals).performLongClick();
        ShadowActivity.IntentForResult list = shadowOf(seq).getNextStartedActivityForResult();
        // The sequence extra carries the spinner position, 1.
        assertEquals(1, list.intent.getIntExtra("sequence", 0));
        Sequenceslist actions = Robolectric.buildActivity(Sequenceslist.class, list.intent).setup().get();
        RecyclerView rv = actions.findViewById(R.id.id_recyclerview);
        rv.measure(0, 0);
        rv.layout(0, 0, 480, 800);
        // Position 2 is the third action, the sum; clicking it sets a result and finishes the
        // actions screen.
        rv.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertTrue(actions.isFinishing());
        controller.pause();
        // Hands the actions screen's result intent to the sequences screen as an activity result
        // for the request it started.
        shadowOf(seq).receiveResult(list.intent, Activity.RESULT_OK, shadowOf(actions).getResultIntent());
        controller.resume();
        shadowOf(Looper.getMainLooper()).idle();
        String out = ((TextView) seq.findViewById(R.id.textView1)).getText().toString();
        // 1 + 1 + 2 + 3 + 5 = 12.
        assertTrue(out, out.contains("\u2211 = 12"));
    }

    @Test
    public void backDuringTheCalculationDropsTheResultThatArrivesLater() throws InterruptedException {
        Sequences seq = open();
        ((Spinner) seq.findViewById(R.id.sequences)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        seq.findViewById(R.id.Number_1).performClick();
        seq.findViewById(R.id.Number_0).performClick();
        seq.findViewById(R.id.Equals).performClick();
        // BACK is sent to the most recent dialog, the one shown while the calculation runs.
        ShadowDialog.getLatestDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Ten waits of 20 ms give the worker time to finish, so a result that was not dropped
        // would already be shown.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        TextView tv = seq.findViewById(R.id.textView1);
        assertFalse(tv.getText().toString(), tv.getText().toString().contains("="));
    }

    @Test
    public void digitPastTheLimitIsRefused() throws InterruptedException {
        Sequences seq = open();
        // the fifth digit would pass the limit of 10000, so it is refused
        String out = calculate(seq, 1, "10001");
        // Only 1000 is kept, so the text starts with 1000 and then the digits of F[1000],
        // 43466557686…; removing every non-digit joins them.
        assertTrue(out, out.replaceAll("\\D", "").startsWith("100043466557686"));
    }
}
