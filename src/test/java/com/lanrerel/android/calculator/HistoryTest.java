/*
 * Robolectric tests that store results from the main calculator screen, open the history screen
 * from its options menu, and follow each screen that history starts for a result. A calculation is
 * keyed in, the history screen is built from the intent the main screen sent, and a child screen's
 * result is passed back by hand with answer. Each test then checks the display or reads the stored
 * rows back through DatabaseHelper. The child screen must be opened with open before answer can
 * return its result.
 */
package com.lanrerel.android.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    /**
     * Main screen built by start. Tests that return a result to it or press its keys read this
     * field, so start must run first.
     */
    private SciCalculate main;

    private SciCalculate start() {
        main = Robolectric.buildActivity(SciCalculate.class).setup().get();
        return main;
    }

    /**
     * Clicks each view id in order, so a sequence of key ids types a whole expression such as 6 ×
     * 7 =.
     */
    private static void press(Activity activity, int... keys) {
        for (int key : keys) {
            activity.findViewById(key).performClick();
        }
    }

    private static RecyclerView list(Activity activity, int id) {
        RecyclerView rv = activity.findViewById(id);
        // Measuring and laying the list out gives it real bounds so it creates row views. Without
        // this, getChildAt would find no rows.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        return rv;
    }

    // opens the activity the last startActivityForResult asked for and returns it
    private static <T extends Activity> T open(Activity from, Class<T> cls) {
        // Takes the last intent started for a result and checks its target class, so a test fails
        // at once if the wrong screen was asked for.
        Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    // hands the finished child's result back to the activity that started it
    private static void answer(Activity parent, Activity child) {
        ShadowActivity shadow = shadowOf(child);
        // The result is only final once the child has finished, so a screen still open fails here
        // before any result is passed on.
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
    }

    private History openHistory() {
        start();
        // Keys in 6 × 7 = so history holds exactly one record whose result is 42.
        press(main, R.id.key6, R.id.key_times, R.id.key7, R.id.key_equals);
        shadowOf(main).clickMenuItem(R.id.sci_history);
        return open(main, History.class);
    }

    @Test
    public void pickedHistoryResultGoesBackIntoTheDisplay() {
        History history = openHistory();
        RecyclerView rows = list(history, R.id.history_recycler);
        assertEquals(1, rows.getAdapter().getItemCount());
        TextView row = rows.getChildAt(0).findViewById(R.id.history_item_text);
        assertTrue(row.getText().toString(), row.getText().toString().contains("42"));
        // Tapping a row should finish history with that row's result. The next keys then multiply
        // 42 by 2, so the display must end in 84.
        rows.getChildAt(0).performClick();
        answer(main, history);
        press(main, R.id.key_times, R.id.key2, R.id.key_equals);
        String shown = ((TextView) main.findViewById(R.id.display)).getText().toString();
        assertTrue(shown, shown.endsWith("84"));
    }

    @Test
    public void rowsAreNotRepeatedWhenTheScreenComesBack() {
        start();
        press(main, R.id.key6, R.id.key_times, R.id.key7, R.id.key_equals);
        shadowOf(main).clickMenuItem(R.id.sci_history);
        ActivityController<History> screen = Robolectric.buildActivity(History.class,
                shadowOf(main).getNextStartedActivityForResult().intent).setup();
        // Takes the screen through a full stop and restart. One record must still give one row, so
        // rows added again on restart would raise the count.
        screen.pause().stop().restart().start().resume();
        assertEquals(1, list(screen.get(), R.id.history_recycler).getAdapter().getItemCount());
    }

    @Test
    public void releasingALongPressOnlyOffersTheActions() {
        History history = openHistory();
        View row = list(history, R.id.history_recycler).getChildAt(0);
        long t = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // Lets the main looper run past the long-press timeout while the finger is down, so the
        // long press fires before the release.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        row.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // Releasing after a long press must start the actions list and leave history open instead
        // of returning the row as a pick.
        open(history, Historylist.class);
        assertFalse(history.isFinishing());
    }

    /**
     * Long-presses the first row, taps the action at position in the actions list, and returns
     * that choice to history. In these tests 0 starts delete mode, 2 adds the result to My
     * Constants and 4 adds a comment.
     */
    private Historylist chooseAction(History history, int position) {
        list(history, R.id.history_recycler).getChildAt(0).performLongClick();
        Historylist actions = open(history, Historylist.class);
        list(actions, R.id.rv).getChildAt(position).performClick();
        answer(history, actions);
        return actions;
    }

    @Test
    public void historylistDeletesTheRecord() {
        History history = openHistory();
        chooseAction(history, 0);
        // delete mode: the long-pressed row is ticked; the snackbar button asks, OK deletes
        shadowOf(Looper.getMainLooper()).idle();
        history.findViewById(R.id.snackbar_button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DatabaseHelper dh = new DatabaseHelper(history);
        // With the single record ticked and the delete confirmed, the table must be empty.
        assertEquals(0, dh.selectAll().size());
        dh.close();
    }

    @Test
    public void recordTappedThenUntickedInItsBoxIsKept() {
        start();
        // Stores two records, 6 × 7 = 42 and, after clear, 8 + 1 = 9, so delete mode has two rows
        // to tell apart.
        press(main, R.id.key6, R.id.key_times, R.id.key7, R.id.key_equals, R.id.key_clear, R.id.key8, R.id.key_plus, R.id.key1, R.id.key_equals);
        shadowOf(main).clickMenuItem(R.id.sci_history);
        History history = open(main, History.class);
        chooseAction(history, 0);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rows = list(history, R.id.history_recycler);
        // Tapping row 1 in delete mode ticks it, and clearing its box unticks it again. Only the
        // long-pressed row should then be deleted, leaving one of the two records.
        rows.getChildAt(1).performClick();
        ((CompoundButton) rows.getChildAt(1).findViewById(R.id.solution_checkbox)).setChecked(false);
        history.findViewById(R.id.snackbar_button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DatabaseHelper dh = new DatabaseHelper(history);
        assertEquals(1, dh.selectAll().size());
        dh.close();
    }

    @Test
    public void commentIsStoredWithTheRecord() {
        History history = openHistory();
        chooseAction(history, 4);
        // Action 4 leads history to start the comment screen, whose OK result must be stored with
        // the record.
        HistoryComments comments = open(history, HistoryComments.class);
        ((EditText) comments.findViewById(R.id.edit1)).setText("area of the room");
        press(comments, R.id.ok_btn);
        answer(history, comments);
        DatabaseHelper dh = new DatabaseHelper(history);
        assertEquals("area of the room", dh.selectAllComments().get(0));
        dh.close();
    }

    @Test
    public void resultIsAddedToMyConstants() {
        History history = openHistory();
        chooseAction(history, 2);
        // Action 2 leads history to start the My Constants screen. It saves the typed name with
        // the row's result 42.
        AddMyconstants add = open(history, AddMyconstants.class);
        ((EditText) add.findViewById(R.id.editText1)).setText("answer");
        press(add, R.id.button1);
        answer(history, add);
        DatabaseHelper dh = new DatabaseHelper(history);
        assertEquals("answer", dh.selectNames().get(0));
        assertEquals("42", dh.selectValues().get(0));
        dh.close();
    }

    @Test
    public void resultWithAGroupingCommaIsAddedWholeToMyConstantsInArabic() {
        // The record is stored straight into the database before the main screen starts. Its
        // result text carries a grouping comma, so history has a row without any keys being
        // pressed.
        DatabaseHelper dh = new DatabaseHelper(RuntimeEnvironment.getApplication());
        dh.insert("<br />SCI: 1234.5 = 1,234.5");
        dh.close();
        start();
        // in Arabic the comma of a stored entry is still a grouping comma, not a decimal point
        Locale.setDefault(new Locale("ar"));
        shadowOf(main).clickMenuItem(R.id.sci_history);
        History history = open(main, History.class);
        chooseAction(history, 2);
        AddMyconstants add = open(history, AddMyconstants.class);
        ((EditText) add.findViewById(R.id.editText1)).setText("answer");
        press(add, R.id.button1);
        answer(history, add);
        dh = new DatabaseHelper(history);
        // The value is stored without the comma, so the comma was dropped as grouping and not read
        // as a decimal point.
        assertEquals("1234.5", dh.selectValues().get(0));
        dh.close();
    }
}
