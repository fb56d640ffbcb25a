/*
 * Robolectric tests of the time calculator screen, TimeCalculate, and the screens it opens for
 * results: date functions, world time, stopwatch history, history and memories. Each test reaches
 * the time screen from SciCalculate and keeps its ActivityController in the screen field, so
 * helpers can move it through the lifecycle. child() builds the screen the time screen asked for
 * and sends the time screen to the back; returnResult() then hands the child's result back and
 * brings it forward again, so the two are called in that order on the same child. press() and
 * type() click keys and return the display text. Tests idle the main looper, or advance its clock,
 * so that delayed work such as timers and stored results runs.
 */
package com.lanrerel.android.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class TimeCalculateTest {

    /**
     * Set by start() or fromDrawer(); child() and returnResult() move it through the lifecycle, so
     * one of those must run first.
     */
    private ActivityController<TimeCalculate> screen;

    /** Starts the app, then the time screen as StartMode opens category 8. */
    private TimeCalculate start() {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        SciCalculate main = Robolectric.buildActivity(SciCalculate.class, launch).setup().get();
        // doStartMode only asks main to start the screen; the recorded intent is then built into a
        // real TimeCalculate.
        StartMode.doStartMode(8, main);
        Intent started = shadowOf(main).getNextStartedActivity();
        screen = Robolectric.buildActivity(TimeCalculate.class, started).setup();
        return screen.get();
    }

    private static String press(TimeCalculate tc, int... keys) {
        for (int key : keys) {
            tc.findViewById(key).performClick();
        }
        // Returns the display after the keys, so a call with no keys just reads it.
        return ((TextView) tc.findViewById(R.id.textView)).getText().toString();
    }

    /**
     * Indexed by digit value, so DIGITS[c - '0'] maps '7' to seven_button.
     */
    private static final int[] DIGITS = {R.id.zero_button, R.id.one_button, R.id.two_button, R.id.three_button,
            R.id.four_button, R.id.five_button, R.id.six_button, R.id.seven_button, R.id.eight_button, R.id.nine_button};

    private static String type(TimeCalculate tc, String digits) {
        for (char c : digits.toCharArray()) {
            // ':' presses seconds_button1; any other character must be 0 to 9, or c - '0' falls
            // outside DIGITS and throws.
            press(tc, c == ':' ? R.id.seconds_button1 : DIGITS[c - '0']);
        }
        return ((TextView) tc.findViewById(R.id.textView)).getText().toString();
    }

    /** Hands the child screen's result back to the time screen, which comes back to the front. */
    private void returnResult(TimeCalculate tc, Activity child) {
        // Takes the recorded for-result start to match its intent, then delivers the child's
        // result code and data to the time screen.
        ShadowActivity.IntentForResult sent = shadowOf(tc).getNextStartedActivityForResult();
        shadowOf(tc).receiveResult(sent.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        // A floating child only paused the time screen, so it is just resumed; a full-screen child
        // also stopped it, so it is restarted first, mirroring child().
        if (!child.getWindow().isFloating()) screen.restart();
        screen.resume();
        // Runs the work the result queued on the main looper before the display is read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the child screen the time screen started; the time screen goes to the back (only paused behind a dialog). */
    private <T extends Activity> T child(TimeCalculate tc, Class<T> cls) {
        // Only peeks, so the request stays recorded for returnResult to take later.
        Intent intent = shadowOf(tc).peekNextStartedActivityForResult().intent;
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        screen.pause();
        T child = Robolectric.buildActivity(cls, intent).setup().get();
        // The time screen is paused before the child is created and stopped only if the child
        // covers it.
        if (!child.getWindow().isFloating()) screen.stop();
        return child;
    }

    private static void clickRow(RecyclerView rv, int row) {
        // Rows exist as children only after layout; the tall frame lets the requested row be laid
        // out.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 4000);
        rv.getChildAt(row).performClick();
    }

    @Test
    public void addsHoursMinutesAndSeconds() {
        TimeCalculate tc = start();
        type(tc, "1:30:45");
        press(tc, R.id.plus_button);
        type(tc, "2:45:30");
        // 45 + 30 s = 75 s carries 1 min; 30 + 45 + 1 = 76 min carries 1 h; 1 + 2 + 1 = 4 h,
        // giving 04:16:15.
        assertEquals("01:30:45 + 02:45:30 = 04:16:15", press(tc, R.id.equals_button));
        // the result goes on as the first operand
        press(tc, R.id.minus_button);
        type(tc, "0:16:15");
        assertEquals("04:16:15 - 00:16:15 = 04:00:00", press(tc, R.id.equals_button));
    }

    @Test
    public void daysBetweenTwoDatesChosenFromTheDateFunctions() {
        TimeCalculate tc = start();
        press(tc, R.id.functions_button);
        DateFunctionlist list = child(tc, DateFunctionlist.class);
        clickRow(list.findViewById(R.id.recycler_view_date1), 0);
        returnResult(tc, list);
        // Row 0 makes the display show the two-date format prompt.
        assertEquals("MMDDYYYY | MMDDYYYY", press(tc));
        type(tc, "01012024:03012024");
        // 2024 is a leap year: 31 days of January and 29 of February
        assertEquals("Days from 01012024 to 03012024 =\n60", press(tc, R.id.equals_button));
    }

    @Test
    public void worldTimeOfAPlaceChosenFromTheList() {
        TimeCalculate tc = start();
        press(tc, R.id.world_time_button);
        Timelist list = child(tc, Timelist.class);
        // The list is reached as the first child of android.R.id.content.
        android.widget.ListView lv = (android.widget.ListView) ((android.view.ViewGroup) list.findViewById(android.R.id.content)).getChildAt(0);
        // Two clicks are needed: row 3, then row 0 of what the list shows after it.
        shadowOf(lv).performItemClick(3);
        shadowOf(lv).performItemClick(0);
        returnResult(tc, list);
        // Europe, first place: Paris
        String shown = press(tc);
        // Only the form of the time is checked, since the clock keeps running.
        assertTrue(shown, shown.matches("The time in Paris is\n\\d\\d:\\d\\d:\\d\\d"));
    }

    @Test
    public void stopwatchResultIsKeptInItsHistory() throws Exception {
        TimeCalculate tc = start();
        // a result from an earlier run (under Robolectric the helper only makes its tables on insert)
        DatabaseHelper dh = new DatabaseHelper(tc);
        dh.insertStopwatch_Values("<br />earlier = 00:01:00");
        dh.close();
        press(tc, R.id.stopwatch_button);
        // The sleep lets wall time pass, and idleFor advances the looper so the stopwatch's posted
        // updates run.
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30));
        String stopped = press(tc, R.id.stopwatch_button);
        // The stopped reading is h:m:s with three decimals, for example 0:0:0.040 after about 40
        // ms.
        assertTrue(stopped, stopped.matches("0:0:0\\.\\d{3}"));
        // The wait and idle let the new result be stored before the history is opened.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        // A long click on the point key opens the stopwatch history.
        tc.findViewById(R.id.point_button).performLongClick();
        StopwatchHistory history = child(tc, StopwatchHistory.class);
        // Two results, the earlier one and this run.
        assertEquals("2 stopwatch results 4% - of the storage used\n",
                ((TextView) history.findViewById(R.id.calc)).getText().toString());
        RecyclerView rv = history.findViewById(R.id.recyclerview1);
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 4000);
        // newest first, in hh:mm:ss
        String row = ((TextView) rv.getChildAt(0).findViewById(R.id.proposal_name)).getText().toString();
        // substring(4) drops "0:0:" and keeps the seconds, for example 0.040, so the row must end
        // in = 00:00:00.040.
        assertTrue(row, row.endsWith(" = 00:00:0" + stopped.substring(4)));
        // a tapped result goes back into the display
        rv.getChildAt(0).performClick();
        returnResult(tc, history);
        // the display drops the trailing zeros of the milliseconds (0.040 shows as 0.04)
        assertEquals(("00:00:" + stopped.substring(4)).replaceAll("0+$", ""), press(tc));
    }

    @Test
    public void stopwatchHistoryListsEachResultOnceWhenItComesBack() {
        DatabaseHelper dh = new DatabaseHelper(RuntimeEnvironment.getApplication());
        dh.insertStopwatch_Values("<br />first = 00:01:00");
        dh.insertStopwatch_Values("<br />second = 00:02:00");
        dh.close();
        ActivityController<StopwatchHistory> history = Robolectric.buildActivity(StopwatchHistory.class).setup();
        // Runs the whole return through pause, stop, restart and resume; a list refilled on return
        // without being cleared would show 4 rows, not 2.
        history.pause().stop().restart().resume();
        RecyclerView rv = history.get().findViewById(R.id.recyclerview1);
        assertEquals(2, rv.getAdapter().getItemCount());
    }

    @Test
    public void stopwatchHistoryEntersDeleteModeWithoutACrash() {
        DatabaseHelper dh = new DatabaseHelper(RuntimeEnvironment.getApplication());
        dh.insertStopwatch_Values("<br />first = 00:01:00");
        dh.close();
        StopwatchHistory history = Robolectric.buildActivity(StopwatchHistory.class).setup().get();
        RecyclerView rv = history.findViewById(R.id.recyclerview1);
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 4000);
        rv.getChildAt(0).performLongClick();
        // The long press starts an options screen for a result; its answer is then faked with the
        // extras that screen sends back.
        Intent options = shadowOf(history).getNextStartedActivityForResult().intent;
        // Historylist's first choice, delete, shows the delete bar
        shadowOf(history).receiveResult(options, Activity.RESULT_OK,
                new Intent().putExtra("back_key", "notback").putExtra("position", "0"));
        shadowOf(Looper.getMainLooper()).idle();
        // isShown is true only if the bar and each of its parents are visible.
        assertTrue(history.findViewById(R.id.snackbar_button).isShown());
    }

    @Test
    public void severalChangedSettingsRestartTheScreenOnce() {
        TimeCalculate tc = start();
        // Each of the two changed settings could trigger a restart of the time screen.
        PreferenceManager.getDefaultSharedPreferences(tc).edit()
                .putBoolean("prefs_checkbox8", true).putBoolean("prefs_checkbox34", true).commit();
        screen.pause().stop().restart().start().resume();
        assertEquals(TimeCalculate.class.getName(), shadowOf(tc).getNextStartedActivity().getComponent().getClassName());
        // A second recorded start would mean the restart ran twice.
        assertNull(shadowOf(tc).getNextStartedActivity());
    }

    @Test
    public void secondsThatRoundToSixtyCarryIntoTheMinutes() {
        // 1 h 0 min 59.98 s shown without decimals
        assertEquals("1:1:0", TimeCalc.doConvert("1.01666111", ".", 0));
    }

    @Test
    public void timerCountsDownToTimeUp() {
        TimeCalculate tc = start();
        // Before any time is entered, the timer key only shows its prompt.
        assertTrue(press(tc, R.id.timer_button).startsWith("Enter minutes and seconds"));
        type(tc, "01:05");
        press(tc, R.id.timer_button);
        // idleFor advances the looper's clock without real waiting, so after 10 of the 65 seconds
        // 00:55 is left.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("00:55", press(tc));
        // 56 more seconds take the count past the 65 s total.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(56));
        assertEquals("Time is up!", press(tc));
    }

    @Test
    public void historyEntryComesBackAsTheNextOperand() throws Exception {
        TimeCalculate tc = start();
        type(tc, "1:30");
        press(tc, R.id.plus_button);
        type(tc, "0:45");
        press(tc, R.id.equals_button);
        // The wait and idle let the entry be stored before History opens.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        press(tc, R.id.disp_history);
        History history = child(tc, History.class);
        RecyclerView rows = history.findViewById(R.id.history_recycler);
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 4000);
        String row = ((TextView) rows.getChildAt(0).findViewById(R.id.history_item_text)).getText().toString();
        // Rows show the stored entry with its TIM: prefix and spaced operators.
        assertEquals("TIM: 01:30:00 + 00:45:00 = 02:15:00", row);
        rows.getChildAt(0).performClick();
        returnResult(tc, history);
        press(tc, R.id.plus_button);
        type(tc, "0:15");
        // The picked entry's result, 02:15:00, is the first operand, so adding 15 min gives
        // 02:30:00.
        assertEquals("02:15:00 + 00:15:00 = 02:30:00", press(tc, R.id.equals_button));
    }

    @Test
    public void historyEntryWithAGroupingCommaGoesBackWholeInArabic() {
        DatabaseHelper dh = new DatabaseHelper(RuntimeEnvironment.getApplication());
        dh.insert("<br />TIM: 1,234:30~+~0:30~=~1,235:00:00");
        dh.close();
        TimeCalculate tc = start();
        // in Arabic the comma of a stored entry is still a grouping comma, not a decimal point
        Locale.setDefault(new Locale("ar"));
        press(tc, R.id.disp_history);
        History history = child(tc, History.class);
        clickRow(history.findViewById(R.id.history_recycler), 0);
        returnResult(tc, history);
        press(tc, R.id.plus_button);
        type(tc, "0:15");
        // The grouping comma is dropped, so the recalled 1235 hours plus 15 min give 1235:15:00.
        assertEquals("1235:00:00 + 00:15:00 = 1235:15:00", press(tc, R.id.equals_button));
    }

    @Test
    public void storedTimeIsRecalledFromTheTimeMemories() {
        TimeCalculate tc = start();
        type(tc, "2:15");
        press(tc, R.id.addto_right_angle_button1);
        Memorylist store = child(tc, Memorylist.class);
        // The memory list gets the screen it serves as a string extra, "4" for this one.
        assertEquals("4", store.getIntent().getStringExtra("screen"));
        // Row 0 is used both to store and to recall, so the recall gets back 02:15:00.
        clickRow(store.findViewById(R.id.rv), 0);
        returnResult(tc, store);
        press(tc, R.id.clear_button);
        type(tc, "1:00");
        press(tc, R.id.plus_button);
        // The recall comes after plus, so the recalled time becomes the second operand.
        press(tc, R.id.addto_right_angle_button2);
        Memorylist recall = child(tc, Memorylist.class);
        clickRow(recall.findViewById(R.id.rv), 0);
        returnResult(tc, recall);
        assertEquals("01:00:00 + 02:15:00 = 03:15:00", press(tc, R.id.equals_button));
    }

    @Test
    public void impossibleDatesAreRefusedAsTheyAreTyped() {
        TimeCalculate tc = start();
        press(tc, R.id.functions_button);
        DateFunctionlist list = child(tc, DateFunctionlist.class);
        clickRow(list.findViewById(R.id.recycler_view_date1), 0);
        returnResult(tc, list);
        // February 29 needs a leap year: the last year digit is refused and the reason shown
        assertEquals("0229202", type(tc, "02292023"));
        assertEquals("2023 is not a leap year",
                ((TextView) tc.toast_snackBar.getView().findViewById(R.id.message)).getText().toString());
        // Typing 4 instead completes 02292024, since 2024 is a leap year.
        assertEquals("02292024", type(tc, "4"));
    }

    @Test
    public void dayOfTheWeek() {
        TimeCalculate tc = start();
        press(tc, R.id.functions_button);
        DateFunctionlist list = child(tc, DateFunctionlist.class);
        // Row 8 is the function that takes a single date.
        clickRow(list.findViewById(R.id.recycler_view_date1), 8);
        returnResult(tc, list);
        assertEquals("MMDDYYYY", press(tc));
        type(tc, "07041776");
        assertEquals("From the date 07041776 =\nThursday, July 4, 1776", press(tc, R.id.equals_button));
    }

    @Test
    public void dateFunctionListTakesTheCustomColours() {
        // a single-colour custom layout: the list header takes its background (field 0) and text (field 15)
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("prefs_checkbox46", true).putString("cc_def", "#123456|#123456|#123456|#123456|#123456|#123456"
                        + "|#123456|#123456|#123456|#000000|#123456|#123456|#FFFFFF|#FF0000|#FFFFFF|#FEDCBA|0|1|0").commit();
        TimeCalculate tc = start();
        press(tc, R.id.functions_button);
        TextView header = child(tc, DateFunctionlist.class).findViewById(R.id.list2_header);
        // The header must use the stored text and background colours, each with full alpha.
        assertEquals(0xFFFEDCBA, header.getCurrentTextColor());
        assertEquals(0xFF123456, ((ColorDrawable) header.getBackground()).getColor());
    }

    @Test
    public void localTimeShownInAnotherPlace() {
        TimeCalculate tc = start();
        type(tc, "12:00");
        press(tc, R.id.world_time_button);
        Timelist list = child(tc, Timelist.class);
        android.widget.ListView lv = (android.widget.ListView) ((android.view.ViewGroup) list.findViewById(android.R.id.content)).getChildAt(0);
        shadowOf(lv).performItemClick(3);
        shadowOf(lv).performItemClick(0);
        returnResult(tc, list);
        // The expected time is worked out with java.time for today's date in the default zone, so
        // daylight saving is treated the same way on both sides.
        String paris = java.time.LocalDate.now().atTime(12, 0).atZone(java.time.ZoneId.systemDefault())
                .withZoneSameInstant(java.time.ZoneId.of("Europe/Paris")).toLocalTime().toString();
        // LocalTime.toString leaves out zero seconds, so ":00" is added, as in 13:00 becoming
        // 13:00:00.
        assertEquals("Local time: 12:00:00\nTime in Paris: " + paris + ":00", press(tc));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the screen drawn as it shows
    public void whiteDigitsReadOnTheKeysOfADarkSingleColourDesign() {
        // Dark azure (40)
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("prefs_checkbox73", true).putString("prefs_list23", "40").commit();
        TimeCalculate tc = start();
        // visible() attaches and lays out the window, so the decor view has a size and can be
        // drawn.
        screen.visible();
        TextView seven = tc.findViewById(R.id.seven_button);
        assertEquals(Color.WHITE, seven.getCurrentTextColor());
        View root = tc.getWindow().getDecorView();
        Bitmap shown = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shown));
        int[] at = new int[2];
        seven.getLocationInWindow(at);
        // the key's face beside its label is dark enough for white
        assertEquals(Color.WHITE, Utils.blackOrWhiteContrastingColor(shown.getPixel(at[0] + 2, at[1] + 2)));
    }

    /** Starts the app, then the time screen from its drawer entry, shown; with the action bar or without. */
    private TimeCalculate fromDrawer(boolean actionbar) {
        // Stored before the main screen starts, so both screens are built with this action bar
        // setting.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("prefs_checkbox31", actionbar).commit();
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        SciCalculate main = Robolectric.buildActivity(SciCalculate.class, launch).setup().get();
        ((NavigationView) main.findViewById(R.id.navview)).getMenu().performIdentifierAction(R.id.time, 0);
        // The drawer starts the time screen for a result; screen is reassigned, so a second call
        // replaces the first controller.
        screen = Robolectric.buildActivity(TimeCalculate.class, shadowOf(main).getNextStartedActivityForResult().intent).setup().visible();
        shadowOf(Looper.getMainLooper()).idle();
        return screen.get();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the screen drawn as it shows
    @Config(qualifiers = "w411dp-h891dp")
    public void fromTheDrawerTheTitleAndAnsDelReadAndTheHomeButtonShowsWithoutTheActionBar() {
        TimeCalculate tc = fromDrawer(true);
        View root = tc.getWindow().getDecorView();
        // The toolbar must span the full width of the window.
        assertEquals(root.getWidth(), tc.findViewById(R.id.toolbar).getWidth());
        // With the action bar on, the top hamburger view is not in the layout at all.
        assertNull(tc.findViewById(R.id.top_hamburger));
        Bitmap shown = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shown));
        TextView title = tc.findViewById(R.id.header);
        int[] at = new int[2];
        title.getLocationInWindow(at);
        // The title's text colour must be the one that contrasts with the drawn pixel at 1,1
        // inside it, so the title reads against what is behind it.
        assertEquals(title.getCurrentTextColor(), Utils.blackOrWhiteContrastingColor(shown.getPixel(at[0] + 1, at[1] + 1)));
        // ANS and DEL in the colours CustomButtons gives topview and bottomview
        View key = tc.findViewById(R.id.timep);
        assertEquals(((TextView) key.findViewById(R.id.topview)).getCurrentTextColor(),
                ((TextView) key.findViewById(R.id.button_change)).getCurrentTextColor());
        assertEquals(((TextView) key.findViewById(R.id.bottomview)).getCurrentTextColor(),
                ((TextView) key.findViewById(R.id.Button2)).getCurrentTextColor());

        // A second launch without the action bar shows the home button, and that button opens the
        // main screen.
        tc = fromDrawer(false);
        assertTrue(tc.findViewById(R.id.top_hamburger).isShown());
        tc.findViewById(R.id.top_hamburger).performClick();
        assertEquals(SciCalculate.class.getName(), shadowOf(tc).getNextStartedActivity().getComponent().getClassName());
    }
}
