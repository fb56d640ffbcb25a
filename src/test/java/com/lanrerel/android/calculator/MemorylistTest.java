/*
 * Stores and recalls main calculator results through Memorylist, opened from SciCalculate's menu
 * with screen "1". Robolectric records started activities instead of running them. Each test
 * therefore builds the list from the recorded intent and, where needed, hands its result back to
 * the main screen by hand. Rows exist only after the list is measured and laid out, which rows
 * does on every call.
 */
package com.lanrerel.android.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MemorylistTest {

    private static void press(Activity activity, int... keys) {
        for (int key : keys) {
            activity.findViewById(key).performClick();
        }
    }

    private static RecyclerView rows(Activity activity) {
        RecyclerView rv = activity.findViewById(R.id.rv);
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 4000);
        return rv;
    }

    /**
     * Both the store and recall menu items start the list for a result, so the intent is taken
     * from the for-result record.
     */
    private static Memorylist openMemory(SciCalculate main, int item) {
        shadowOf(main).clickMenuItem(item);
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals("1", intent.getStringExtra("screen"));
        return Robolectric.buildActivity(Memorylist.class, intent).setup().get();
    }

    private static String shown(SciCalculate main) {
        return ((TextView) main.findViewById(R.id.display)).getText().toString();
    }

    @Test
    public void storedResultIsRecalledIntoTheDisplay() {
        SciCalculate main = Robolectric.buildActivity(SciCalculate.class).setup().get();
        // 6 × 7 = 42 is evaluated; the memory row then shows the expression "6 × 7" that produced
        // it.
        press(main, R.id.key6, R.id.key_times, R.id.key7, R.id.key_equals);
        Memorylist store = openMemory(main, R.id.sci_memory_store);
        rows(store).getChildAt(2).performClick();
        TextView value = rows(store).getChildAt(2).findViewById(R.id.rowTextView2);
        assertEquals("6 × 7", value.getText().toString());

        // Clear, then 2 +, leaves an open sum waiting for the recalled value.
        press(main, R.id.key_clear, R.id.key2, R.id.key_plus);
        Memorylist recall = openMemory(main, R.id.sci_memory_recall);
        rows(recall).getChildAt(2).performClick();
        assertTrue(recall.isFinishing());
        // The recall list's result is delivered by hand with the intent that launched it.
        shadowOf(main).receiveResult(recall.getIntent(), shadowOf(recall).getResultCode(),
                shadowOf(recall).getResultIntent());
        press(main, R.id.key_equals);
        // 2 + 42 = 44; the display holds more than the result, so only its end is checked.
        assertTrue(shown(main), shown(main).endsWith("44"));
    }

    @Test
    public void longPressClearsOneMemory() {
        SciCalculate main = Robolectric.buildActivity(SciCalculate.class).setup().get();
        press(main, R.id.key9, R.id.key_equals);
        Memorylist store = openMemory(main, R.id.sci_memory_store);
        rows(store).getChildAt(0).performClick();
        rows(store).getChildAt(0).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dialog's positive action completes on the main looper, which is idled before the
        // database is read.
        shadowOf(Looper.getMainLooper()).idle();
        DatabaseHelper dh = new DatabaseHelper(store);
        // Row 0 is memory "1"; a cleared memory reads back as "0".
        assertEquals("0", dh.selectSciMemoryValue("1"));
        dh.close();
    }
}
