/*
 * Drives the hex calculator screen with simulated key taps and checks what it shows, what it
 * stores and what it returns. Each test starts the main screen from the launcher intent, lets
 * StartMode start the hex screen, and builds that screen from the captured intent. Screens the hex
 * screen opens, such as memories and histories, are built from its next started intent. Their
 * results are passed back with receiveResult, and a result intent from the hex screen is passed on
 * to main in the same way. Values leave the screen in decimal, whatever base is on display.
 */
package com.lanrerel.android.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static android.app.Activity.RESULT_OK;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class HexCalculateTest {

    /**
     * Set by start() so that tests can hand the hex screen's result back to the main screen.
     */
    private SciCalculate main;

    /** Starts the app, then the hex screen as StartMode opens category 2. */
    private HexCalculate start() {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // Building from the launch intent starts main the way the launcher does.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        main = Robolectric.buildActivity(SciCalculate.class, launch).setup().get();
        StartMode.doStartMode(2, main);
        // getNextStartedActivity consumes the intent, so a later check for a started screen sees
        // only screens opened after this one.
        Intent started = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(HexCalculate.class, started).setup().get();
    }

    /**
     * Measuring and laying out creates the child views, because getChildAt returns null before
     * layout.
     */
    private static RecyclerView laidOut(RecyclerView rv) {
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        return rv;
    }

    /** Opens the list screen hc started, taps its first row and hands its result back. */
    private static void pickFirstRow(HexCalculate hc, Class<? extends android.app.Activity> cls, int list) {
        // This consumes the started intent. Callers that want to inspect the intent first use
        // peekNextStartedActivity.
        Intent intent = shadowOf(hc).getNextStartedActivity();
        android.app.Activity screen = Robolectric.buildActivity(cls, intent).setup().get();
        laidOut(screen.findViewById(list)).getChildAt(0).performClick();
        // receiveResult delivers the list screen's result code and intent to the hex screen as the
        // answer to that same intent.
        shadowOf(hc).receiveResult(intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // labels measured as drawn: RPN HIST takes two lines
    public void theTwoLineKeyKeepsItsRowAligned() {
        HexCalculate hc = start();
        // Idling the main looper runs posted work before positions and sizes are read.
        shadowOf(Looper.getMainLooper()).idle();
        TextView rpnHistory = hc.findViewById(R.id.hex_rpn_history);
        View ms = hc.findViewById(R.id.hex_ms);
        assertEquals(2, rpnHistory.getLineCount());
        // the one-line keys sat lower and were shorter, strips of the keypad between them
        assertEquals(rpnHistory.getTop(), ms.getTop());
        assertEquals(rpnHistory.getHeight(), ms.getHeight());
    }

    @Test
    public void rpnStackWithItsHistoryAndMemories() {
        HexCalculate hc = start();
        // FF ENTER 0F AND 1 +  ->  10
        press(hc, R.id.hex_rpn, R.id.hex_f, R.id.hex_f, R.id.hex_equals, R.id.hex_0, R.id.hex_f, R.id.hex_and,
                R.id.hex_1, R.id.hex_plus);
        // Worked through: FF ENTER 0F AND gives F, then 1 + gives F + 1, which is 10 in hex, and
        // that lands in X.
        RecyclerView stack = laidOut(hc.findViewById(R.id.rpn_stack));
        assertEquals("X :", ((TextView) stack.getChildAt(0).findViewById(R.id.text1)).getText().toString());
        assertEquals("10", ((TextView) stack.getChildAt(0).findViewById(R.id.text2)).getText().toString());
        // X is stored on memory screen 12 with its base, and recalled onto the stack
        press(hc, R.id.hex_ms);
        // peek leaves the intent in place for pickFirstRow to consume.
        Intent store = shadowOf(hc).peekNextStartedActivity();
        assertEquals("12", store.getStringExtra("screen"));
        pickFirstRow(hc, Memorylist.class, R.id.rv);
        press(hc, R.id.hex_mr);
        pickFirstRow(hc, Memorylist.class, R.id.rv);
        // Recalling pushes the stored 10 on top of the existing X.
        assertEquals("[10, 10]", hc.rpn_stack.toString());
        // the stack goes over into decimal, where the memory of hex is refused; the RPN history
        // gives back its latest result, 16
        press(hc, R.id.hex_mode_dec, R.id.hex_mr);
        // Here the memory screen stays open after the tap, so no result is handed back.
        Memorylist recall = Robolectric.buildActivity(Memorylist.class, shadowOf(hc).getNextStartedActivity()).setup().get();
        laidOut(recall.findViewById(R.id.rv)).getChildAt(0).performClick();
        assertFalse(recall.isFinishing());
        press(hc, R.id.hex_rpn_history);
        assertEquals("hex", shadowOf(hc).peekNextStartedActivity().getStringExtra("type"));
        pickFirstRow(hc, RPN_History.class, R.id.list_item);
        // The two 10s, now shown in decimal as 16, are joined by the 16 recalled from history.
        assertEquals("[16, 16, 16]", hc.rpn_stack.toString());
        // an operator with an error keeps its operands; inside brackets an operator is typed
        press(hc, R.id.hex_0, R.id.hex_divide);
        assertEquals(hc.getString(R.string.sci_divide_by_zero), press(hc));
        // Dividing by zero shows the error and leaves both operands on the stack.
        assertEquals("[16, 16, 16, 0]", hc.rpn_stack.toString());
        press(hc, R.id.hex_plus, R.id.hex_open, R.id.hex_1, R.id.hex_plus, R.id.hex_1, R.id.hex_close, R.id.hex_times);
        // Worked through: + adds 16 and 0, giving [16, 16, 16]. The bracket then evaluates to 2,
        // and × multiplies 16 by 2, giving [16, 16, 32].
        assertEquals("[16, 16, 32]", hc.rpn_stack.toString());
    }

    @Test
    public void answerGoesBackToTheMainScreen() {
        HexCalculate hc = start();
        press(hc, R.id.hex_f, R.id.hex_f, R.id.hex_plus, R.id.hex_1, R.id.hex_equals);
        hc.onBackPressed();
        // FF + 1 is 100 in hex, and x_value carries it back in decimal as 256.
        assertEquals("256", shadowOf(hc).getResultIntent().getStringExtra("x_value"));
        // The result is handed to main against the intent that started the hex screen, just as the
        // system would do.
        shadowOf(main).receiveResult(hc.getIntent(), shadowOf(hc).getResultCode(), shadowOf(hc).getResultIntent());
        assertEquals("256", ((TextView) main.findViewById(R.id.display)).getText().toString());
    }

    @Test
    public void answerShownInAnotherBaseGoesBackWithItsValue() {
        HexCalculate hc = start();
        press(hc, R.id.hex_f, R.id.hex_f, R.id.hex_plus, R.id.hex_1, R.id.hex_equals, R.id.hex_mode_bin);
        hc.onBackPressed();
        // The answer goes back in decimal even when the display has been switched to binary.
        assertEquals("256", shadowOf(hc).getResultIntent().getStringExtra("x_value"));
    }

    @Test
    public void answerOfTheHexScreenOpenedFromTheDrawerGoesBackToo() {
        // Called for the main field it sets.
        HexCalculate first = start();
        ((com.google.android.material.navigation.NavigationView) main.findViewById(R.id.navview)).getMenu()
                .performIdentifierAction(R.id.hexcalc, 0);
        org.robolectric.shadows.ShadowActivity.IntentForResult opened = shadowOf(main).getNextStartedActivityForResult();
        // When opened from the drawer, the hex screen is started for a result with request code
        // 5000.
        assertEquals(5000, opened.requestCode);
        HexCalculate hc = Robolectric.buildActivity(HexCalculate.class, opened.intent).setup().get();
        press(hc, R.id.hex_7, R.id.hex_times, R.id.hex_6, R.id.hex_equals);
        hc.onBackPressed();
        shadowOf(main).receiveResult(opened.intent, shadowOf(hc).getResultCode(), shadowOf(hc).getResultIntent());
        // 7 × 6 is 2A in hex, and main shows it in decimal as 42.
        assertEquals("42", ((TextView) main.findViewById(R.id.display)).getText().toString());
    }

    /**
     * Clicks each key in the given order and returns the display text. Called with no keys, it
     * only reads the display.
     */
    private static String press(HexCalculate hc, int... keys) {
        for (int key : keys) {
            hc.findViewById(key).performClick();
        }
        return ((TextView) hc.findViewById(R.id.hex_display)).getText().toString();
    }

    @Test
    public void hexAndThenPlusGoesToHistory() {
        HexCalculate hc = start();
        // The AND step is shown in brackets with its own result, F. Adding 1 then gives 10.
        assertEquals("[AF AND 0F = F] + 1 =\n10", press(hc, R.id.hex_a, R.id.hex_f, R.id.hex_and, R.id.hex_0,
                R.id.hex_f, R.id.hex_plus, R.id.hex_1, R.id.hex_equals));
        DatabaseHelper db = new DatabaseHelper(hc);
        // The stored record flattens the bracketed step into one expression, with a HEX prefix.
        assertEquals("HEX: AF AND 0F + 1 = 10", db.selectAll().get(0));
        db.close();
        // the answer is carried into decimal, and goes on as the first operand
        assertEquals("16", press(hc, R.id.hex_mode_dec));
        // The carried answer of 16 becomes the first operand, so × 2 gives 32.
        assertTrue(press(hc, R.id.hex_times, R.id.hex_2, R.id.hex_equals).endsWith("=\n32"));
        // a tap on the hex row of the history panel puts its answer in, in decimal
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rows = hc.findViewById(R.id.history_recyclerview);
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 1000);
        // The display is cleared first, so only the tapped row's answer ends up in it. Position 1
        // is the hex record, which sits behind the newer decimal one.
        press(hc, R.id.hex_clear);
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("16", press(hc));
    }

    @Test
    public void historyRowWithACommentPutsInItsAnswer() {
        HexCalculate hc = start();
        press(hc, R.id.hex_f, R.id.hex_plus, R.id.hex_1, R.id.hex_equals);
        DatabaseHelper db = new DatabaseHelper(hc);
        android.content.ContentValues comment = new android.content.ContentValues();
        comment.put("comments", "sum = 16");
        // The comment is attached to the first stored id, and the row tapped below is expected to
        // keep giving its answer.
        db.updateComments(comment, db.selectAllIDs().get(0));
        db.close();
        press(hc, R.id.hex_1, R.id.hex_equals, R.id.hex_clear);
        shadowOf(Looper.getMainLooper()).idle();
        laidOut(hc.findViewById(R.id.history_recyclerview)).findViewHolderForAdapterPosition(1).itemView.performClick();
        // The tap puts in 10, the answer of F + 1, and not the text of the comment.
        assertEquals("10", press(hc));
    }

    @Test
    public void memoriesKeepTheBaseOfTheAnswer() {
        HexCalculate hc = start();
        press(hc, R.id.hex_f, R.id.hex_f, R.id.hex_equals, R.id.hex_ms);
        Intent store = shadowOf(hc).getNextStartedActivity();
        // In the memory store intent, screen "2" marks the hex memories, and the value keeps the
        // base it was shown in.
        assertEquals("2", store.getStringExtra("screen"));
        assertEquals("Hex", store.getStringExtra("operation"));
        assertEquals("FF", store.getStringExtra("value"));
        DatabaseHelper db = new DatabaseHelper(hc);
        db.selectHexMemoryExpressions();
        // Stores FF under id "1", which the memory_id extra handed back below refers to.
        db.updateHexMemoryValues("Hex", "FF", "FF", "1");
        db.close();
        press(hc, R.id.hex_clear, R.id.hex_1, R.id.hex_plus, R.id.hex_mr);
        shadowOf(hc).receiveResult(shadowOf(hc).getNextStartedActivity(), RESULT_OK,
                new Intent().putExtra("memory_id", "1"));
        // 1 + FF is 100 in hex.
        assertEquals("1 + FF =\n100", press(hc, R.id.hex_equals));
        // a history answer is turned into the base shown
        press(hc, R.id.hex_mode_bin, R.id.hex_clear, R.id.hex_hist);
        shadowOf(hc).receiveResult(shadowOf(hc).getNextStartedActivity(), RESULT_OK,
                new Intent().putExtra("calc_type", "DEC").putExtra("result", "1,024"));
        // The decimal answer "1,024", grouping comma included, becomes 1024. In binary that is 1
        // followed by ten zeros.
        assertEquals("10000000000", press(hc));
    }

    @Test
    public void notShiftsAndRotatesActOnTheNumber() {
        HexCalculate hc = start();
        // a second shift adds one more bit to the same step
        assertEquals("[5 << 2 = 14] + 1 =\n15", press(hc, R.id.hex_5, R.id.hex_lsh, R.id.hex_lsh,
                R.id.hex_plus, R.id.hex_1, R.id.hex_equals));
        // a tap on its line in the history panel puts in the answer, not the step's
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rows = laidOut(hc.findViewById(R.id.history_recyclerview));
        press(hc, R.id.hex_clear);
        // Position 0 is the newest line. The tap puts in 15, the final answer, and not the
        // intermediate 14.
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("15", press(hc));
        press(hc, R.id.hex_mode_dec, R.id.hex_clear);
        // NOT works on the two's complement form, so NOT 5 gives -6.
        assertEquals("-6", press(hc, R.id.hex_5, R.id.hex_not, R.id.hex_equals).split("\n")[1]);
        // rotates stay within the word width: 8 bits
        press(hc, R.id.hex_clear, R.id.hex_bits);
        // Worked through: 129 is 10000001. Rotating it left within 8 bits moves the top bit to the
        // bottom, giving 00000011, which is 3.
        assertTrue(press(hc, R.id.hex_1, R.id.hex_2, R.id.hex_9, R.id.hex_rol, R.id.hex_equals).endsWith("=\n3"));
    }

    @Test
    public void errorsAndKeysOfTheBase() {
        HexCalculate hc = start();
        assertEquals(hc.getString(R.string.sci_divide_by_zero),
                press(hc, R.id.hex_7, R.id.hex_divide, R.id.hex_0, R.id.hex_equals));
        press(hc, R.id.hex_clear);
        assertEquals(hc.getString(R.string.sci_close_brackets),
                press(hc, R.id.hex_open, R.id.hex_1, R.id.hex_plus, R.id.hex_2, R.id.hex_equals));
        assertEquals("(1 + 2) × 3 =\n9", press(hc, R.id.hex_close, R.id.hex_times, R.id.hex_3, R.id.hex_equals));
        press(hc, R.id.hex_mode_bin);
        // In binary, digits the base cannot hold are disabled.
        assertFalse(hc.findViewById(R.id.hex_2).isEnabled());
        assertTrue(hc.findViewById(R.id.hex_1).isEnabled());
        // 1010 ÷ 11 is 10 ÷ 3. The quotient shown is 3, which is 11 in binary, so the division
        // does not give a fraction.
        assertEquals("1010 \u00f7 11 =\n11", press(hc, R.id.hex_clear, R.id.hex_1, R.id.hex_0, R.id.hex_1,
                R.id.hex_0, R.id.hex_divide, R.id.hex_1, R.id.hex_1, R.id.hex_equals));
    }

    @Test
    public void keypadTakesTheDesignAndTheHexKeysColour() {
        android.content.SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // Forest (8): its keypad background
        prefs.edit().putString("prefs_list1", "8").commit();
        assertEquals(0xFF434F60, ((ColorDrawable) start().findViewById(R.id.hex_layout).getBackground()).getColor());
        // custom colours: the hex digits in the Hex keys colour (field 6)
        prefs.edit().putBoolean("prefs_checkbox46", true).putString("cc_def", "#000000|#000000|#000000|#000000|#000000"
                + "|#000000|#123456|#000000|#000000|#000000|#FFFFFF|#111D2E|#FFFFFF|#FF0000|#FFFFFF|#503EC8|1|1|0").commit();
        // Each call to start() builds a new main screen, which reads the preferences as they are
        // now.
        GradientDrawable key = (GradientDrawable) start().findViewById(R.id.hex_a).getBackground();
        assertEquals(0xFF123456, key.getColor().getDefaultColor());
    }
}
