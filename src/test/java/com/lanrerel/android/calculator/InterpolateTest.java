/*
 * Checks the linear interpolation screen, which is reached through the main screen's start mode.
 * It fills the two points and the x value, presses calculate and reads the result line. It also
 * checks the error text for inputs with no answer, and storing and recalling the result through
 * memory list screen 7.
 */
package com.lanrerel.android.calculator;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InterpolateTest {

    // the interpolation screen as the main screen opens it: category 17
    private static Interpolate open() {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // Building from the launch intent starts main as the launcher would, before StartMode
        // opens the interpolation screen.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        SciCalculate main = Robolectric.buildActivity(SciCalculate.class, launch).setup().get();
        StartMode.doStartMode(17, main);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Interpolate.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(Interpolate.class, intent).setup().get();
    }

    // x1, y1, x2, y2, x, then the button
    private static String find(Interpolate in, String... values) {
        int[] ids = {R.id.interp_x1, R.id.interp_y1, R.id.interp_x2, R.id.interp_y2, R.id.interp_x};
        // Values are taken in the order of ids, so callers must pass at least five strings.
        for (int i = 0; i < ids.length; i++) ((EditText) in.findViewById(ids[i])).setText(values[i]);
        in.findViewById(R.id.interp_calculate).performClick();
        return ((TextView) in.findViewById(R.id.interp_result)).getText().toString();
    }

    // opens Memorylist screen 7 with the button, picks its second row and hands the result back
    private static void memory(Interpolate in, int button) {
        in.findViewById(button).performClick();
        // This consumes the started intent and checks that it opens memory screen 7.
        Intent intent = shadowOf(in).getNextStartedActivity();
        assertEquals("7", intent.getStringExtra("screen"));
        Memorylist memories = Robolectric.buildActivity(Memorylist.class, intent).setup().get();
        RecyclerView rows = memories.findViewById(R.id.rv);
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 4000);
        // Index 1 is the second row, so the list must be laid out with at least two rows first.
        rows.getChildAt(1).performClick();
        // A result is handed back only when the memory screen closed itself after the tap.
        if (memories.isFinishing())
            shadowOf(in).receiveResult(intent, shadowOf(memories).getResultCode(), shadowOf(memories).getResultIntent());
    }

    @Test
    public void yIsReadOffTheLineThroughTwoPointsAndKeptInMemory() {
        Interpolate in = open();
        // Worked through: y = y1 + (x − x1)(y2 − y1)/(x2 − x1) = 0 + 2.5 × 100/10 = 25.
        assertEquals("y = 25", find(in, "0", "0", "10", "100", "2.5"));
        // Worked through: 2 + (0 − 1) × 3/2 = 0.5, which is the result then stored in memory.
        assertEquals("y = 0.5", find(in, "1", "2", "3", "5", "0"));
        memory(in, R.id.interp_memory_store);
        EditText y1 = in.findViewById(R.id.interp_y1);
        // Focus is on y1, and the test expects the recalled value to land in that field.
        y1.requestFocus();
        memory(in, R.id.interp_memory_recall);
        assertEquals("0.5", y1.getText().toString());
    }

    @Test
    public void equalXsOrAMissingNumberGiveTheError() {
        Interpolate in = open();
        String error = in.getString(R.string.interp_error);
        // Equal x values give a zero denominator, x2 − x1 = 0, so the error text is shown instead
        // of a number.
        assertEquals(error, find(in, "2", "1", "2", "5", "3"));
        // An empty field gives the same error as equal x values.
        assertEquals(error, find(in, "2", "1", "", "5", "3"));
    }
}
