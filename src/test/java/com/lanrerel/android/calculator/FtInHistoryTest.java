/*
 * Tests the feet-and-inches history screen against records stored through DatabaseHelper in the
 * form "operands~=~result". A tap returns the text after "~=~" as an activity result. A long press
 * starts an options screen for a result, and that screen's answer is fed back to delete a record
 * or copy it to the clipboard. Rows exist only after the RecyclerView is measured and laid out, so
 * every row lookup lays the list out first.
 */
package com.lanrerel.android.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FtInHistoryTest {

    /**
     * Writes the records before the activity starts, so the list loads them from the database. The
     * helper is closed first, and setup() then drives the screen to resumed.
     */
    private static ActivityController<FtInHistory> open(String... records) {
        DatabaseHelper dh = new DatabaseHelper(RuntimeEnvironment.getApplication());
        for (String record : records) {
            dh.insert_ftin(record);
        }
        dh.close();
        // FeetInches.doHistory: startActivityForResult(new Intent().setClass(this, FtInHistory.class), 2)
        return Robolectric.buildActivity(FtInHistory.class,
                new Intent(RuntimeEnvironment.getApplication(), FtInHistory.class)).setup();
    }

    @Test
    public void tappedRecordReturnsItsResult() {
        FtInHistory history = open("1'6\"~plus~6\"~=~2'").get();
        RecyclerView list = history.findViewById(R.id.recyclerview);
        // Without measure and layout the RecyclerView has no children, and getChildAt(0) would
        // return null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        TextView row = list.getChildAt(0).findViewById(R.id.txt);
        assertTrue(row.getText().toString(), row.getText().toString().contains("2'"));
        // For "1'6\"~plus~6\"~=~2'" only "2'" comes back, with back_key "notback" and RESULT_OK.
        list.getChildAt(0).performClick();
        assertTrue(history.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(history).getResultCode());
        Intent result = shadowOf(history).getResultIntent();
        assertEquals("2'", result.getStringExtra("result"));
        assertEquals("notback", result.getStringExtra("back_key"));
    }

    @Test
    public void summaryCountsRecordsOrSaysNone() {
        // With an empty database the summary line says "no records".
        TextView summary = open().get().findViewById(R.id.history);
        assertTrue(summary.getText().toString(), summary.getText().toString().contains("no records"));
        // Each open adds its records to the same database, so this second screen sees exactly the
        // two just inserted.
        summary = open("2'~plus~3'~=~5'", "1'~plus~1'~=~2'").get().findViewById(R.id.history);
        assertTrue(summary.getText().toString(), summary.getText().toString().startsWith("2 records"));
    }

    /** Long-presses the first record and returns the intent of the options screen it opens. */
    private static Intent longPressFirstRow(FtInHistory history) {
        RecyclerView list = history.findViewById(R.id.recyclerview);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.getChildAt(0).performLongClick();
        // A long press must start its screen for a result; if it is started in any other way, this
        // lookup finds nothing.
        return shadowOf(history).getNextStartedActivityForResult().intent;
    }

    @Test
    public void recordsAreListedOnceWhenTheScreenComesBack() {
        ActivityController<FtInHistory> controller = open("2'~plus~3'~=~5'", "1'~plus~1'~=~2'");
        // Takes the screen through a full stop and restart. If records were reloaded without
        // clearing, the count would become 4.
        controller.pause().stop().restart().resume();
        RecyclerView list = controller.get().findViewById(R.id.recyclerview);
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void deleteChoiceShowsTheDeleteBarWithoutACrash() {
        FtInHistory history = open("2'~plus~3'~=~5'").get();
        Intent options = longPressFirstRow(history);
        // Acts as the options screen choosing position "0", the delete choice.
        shadowOf(history).receiveResult(options, Activity.RESULT_OK,
                new Intent().putExtra("back_key", "notback").putExtra("position", "0"));
        // Runs the work posted to the main looper so the undo bar has been shown before it is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(history.findViewById(R.id.btn_undo).isShown());
    }

    @Test
    public void longPressOffersCopyingTheRecord() {
        FtInHistory history = open("1'~plus~6\"~=~1'6\"").get();
        Intent options = longPressFirstRow(history);
        // Starts the options screen from the very intent the history screen sent.
        FtInHistorylist choose = Robolectric.buildActivity(FtInHistorylist.class, options).setup().get();
        // the header named nothing, an empty strip
        assertEquals("Feet and inches history", ((TextView) choose.findViewById(R.id.dialog_header)).getText().toString());
        RecyclerView rows = choose.findViewById(R.id.my_recycler_view);
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 800);
        // Two choices are listed; the second, position "1", is the copy choice.
        assertEquals(2, rows.getChildCount());
        rows.getChildAt(1).performClick();
        assertEquals("1", shadowOf(choose).getResultIntent().getStringExtra("position"));
        // Hands the options screen's real result back, as the system would.
        shadowOf(history).receiveResult(options, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
        ClipboardManager clipboard = (ClipboardManager) history.getSystemService(Context.CLIPBOARD_SERVICE);
        String copied = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        // The clipboard text holds both the feet and the inches part of the record's result
        // "1'6\"".
        assertTrue(copied, copied.contains("1'") && copied.contains("6\""));
    }
}
