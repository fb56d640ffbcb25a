/*
 * Tests ClipBoardlist, the list SciCalculate opens from its clipboard menu item with the current
 * answer in several formats. The first test works out 1234 × 10 on the keys and starts the list
 * from the intent the main screen asked a result for. It taps the first row, feeds the list's
 * result back into SciCalculate and checks the clipboard holds that row's text. The second test
 * starts the list with an empty input and checks that it closes at once, answering "back".
 */
package com.lanrerel.android.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClipBoardlistTest {

    @Test
    public void chosenFormatOfTheAnswerGoesToTheClipboard() {
        SciCalculate main = Robolectric.buildActivity(SciCalculate.class).setup().get();
        // The keys give 1234 × 10 = 12340, which the first row shows with a grouping comma as
        // "12,340".
        for (int key : new int[]{R.id.key1, R.id.key2, R.id.key3, R.id.key4, R.id.key_times, R.id.key1,
                R.id.key0, R.id.key_equals}) {
            main.findViewById(key).performClick();
        }
        shadowOf(main).clickMenuItem(R.id.sci_clipboard);
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        ClipBoardlist list = Robolectric.buildActivity(ClipBoardlist.class, intent).setup().get();
        RecyclerView rows = list.findViewById(R.id.recycler);
        // Measuring and laying out the RecyclerView makes it bind its rows; without this
        // getChildAt would find no children.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 1000);
        assertEquals(2, rows.getAdapter().getItemCount());
        String first = ((TextView) rows.getChildAt(0).findViewById(R.id.text_view)).getText().toString();
        assertTrue(first, first.contains("12,340"));
        rows.getChildAt(0).performClick();
        // Robolectric does not deliver results by itself, so the list's result code and intent go
        // to SciCalculate by hand; that handling is what puts the text on the clipboard.
        shadowOf(main).receiveResult(intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(first, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void withoutAnAnswerTheListClosesAsBack() {
        // The intent is built by hand with an empty "input", so there is no answer to list.
        Intent intent = new Intent().putExtra("format", 1).putExtra("point", ".").putExtra("input", "");
        ClipBoardlist list = Robolectric.buildActivity(ClipBoardlist.class,
                intent.setClassName("com.lanrerel.android.calculator", ClipBoardlist.class.getName())).setup().get();
        assertTrue(list.isFinishing());
        assertEquals("back", shadowOf(list).getResultIntent().getStringExtra("back_key"));
    }
}
