/*
 * Tests the RPN mode of SciCalculate and its history screen. Keys are clicked on the main screen,
 * and the stack's RecyclerView is laid out by hand so its rows exist as children to read. The
 * history screen is started for a result. Clicking a row finishes it, and that result is fed back
 * to the main screen to check what lands on main.rpn_stack.
 */
package com.lanrerel.android.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RPN_HistoryTest {

    private static void press(SciCalculate main, int... keys) {
        for (int key : keys) {
            main.findViewById(key).performClick();
        }
    }

    private static RecyclerView laidOut(RecyclerView rv) {
        // Measuring with unspecified specs and then laying out in a fixed 1000×2000 box makes the
        // RecyclerView bind its rows, since no window drives layout here.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        return rv;
    }

    @Test
    public void rpnStackComputesAndItsHistoryGivesResultsBack() {
        SciCalculate main = Robolectric.buildActivity(SciCalculate.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.sci_rpn);
        // 3 ENTER 4 + 5 ×  ->  35
        press(main, R.id.key3, R.id.key_equals, R.id.key4, R.id.key_plus, R.id.key5, R.id.key_times);
        RecyclerView stack = laidOut(main.findViewById(R.id.rpn_stack));
        // After × the two operations have left a single entry, shown as X.
        assertEquals(1, stack.getAdapter().getItemCount());
        assertEquals("X :", ((TextView) stack.getChildAt(0).findViewById(R.id.text1)).getText().toString());
        assertEquals("35", ((TextView) stack.getChildAt(0).findViewById(R.id.text2)).getText().toString());

        shadowOf(main).clickMenuItem(R.id.sci_rpn_history);
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        // The "type" extra tells the history screen it was opened from the scientific calculator.
        assertEquals("sci", intent.getStringExtra("type"));
        RPN_History history = Robolectric.buildActivity(RPN_History.class, intent).setup().get();
        RecyclerView rows = laidOut(history.findViewById(R.id.list_item));
        // Two history entries after the two operations, + and ×.
        assertEquals(2, rows.getAdapter().getItemCount());
        rows.getChildAt(0).performClick();
        // Picking a row ends the history screen at once with its result set.
        assertTrue(history.isFinishing());
        shadowOf(main).receiveResult(intent, shadowOf(history).getResultCode(), shadowOf(history).getResultIntent());
        // the latest result, 35, goes onto the stack as the new X
        assertEquals("[35, 35]", main.rpn_stack.toString());
    }

    @Test
    public void operatorWithOneNumberOnTheStackWaits() {
        SciCalculate main = Robolectric.buildActivity(SciCalculate.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.sci_rpn);
        // With only 7 on the stack the division cannot run, so the stack keeps just 7.
        press(main, R.id.key7, R.id.key_divide);
        assertEquals(1, main.rpn_stack.size());
        assertEquals("7", main.rpn_stack.get(0));
    }
}
