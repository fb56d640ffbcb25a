/*
 * Tests the regression screen as the main screen opens it, category 34. type() presses the keypad
 * buttons for a string of key letters. started() skips plain starts to find the screen launched
 * for a result. results() builds Regression_Results from that intent and reads its text output.
 * message() reads the toast view from the screen's window, and the tests check the fitted
 * equations and the messages for refused input.
 */
package com.lanrerel.android.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class RegressionTest {

    // the regression screen as the main screen opens it: category 34
    private static Regression open() {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // The launch intent makes SciCalculate start as it does from the launcher.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        SciCalculate main = Robolectric.buildActivity(SciCalculate.class, launch).setup().get();
        StartMode.doStartMode(34, main);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Regression.class.getName(), intent.getComponent().getClassName());
        Regression regression = Robolectric.buildActivity(Regression.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return regression;
    }

    // keys: digits, "|" list separator, "n" NEXT, "=" OK, "c" CSV
    private static void type(Regression r, String keys) {
        for (char c : keys.toCharArray()) {
            // Any character other than the named ones is turned into a resource name, so each
            // digit d maps to btn_d.
            int id = c == '|' ? R.id.btn_bar : c == '-' ? R.id.btn_minus : c == 'n' ? R.id.btn_next : c == '=' ? R.id.btn_calculate
                    : c == '.' ? R.id.btn_decimal_point : c == 'c' ? R.id.btn_csv
                    : r.getResources().getIdentifier("btn_" + c, "id", r.getPackageName());
            r.findViewById(id).performClick();
        }
        // Idled once after all keys so posted updates to the data views have run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // the screen started for a result, past the restart Regression makes when the drawer settings change
    private static Intent started(Activity a) {
        ShadowActivity.IntentForResult next;
        // Entries with a negative request code are skipped; null means nothing was started for a
        // result.
        while ((next = shadowOf(a).getNextStartedActivityForResult()) != null) {
            if (next.requestCode >= 0) return next.intent;
        }
        return null;
    }

    private static String results(Intent intent) {
        assertEquals(Regression_Results.class.getName(), intent.getComponent().getClassName());
        Regression_Results results = Robolectric.buildActivity(Regression_Results.class, intent).setup().get();
        return ((TextView) results.findViewById(R.id.regression_output)).getText().toString();
    }

    private static String message(Activity a) {
        shadowOf(Looper.getMainLooper()).idle();
        // Null when no toast view is present in the window, so tests can assert that no message
        // was shown.
        View v = a.getWindow().getDecorView().findViewById(R.id.toast_text);
        return v == null ? null : ((TextView) v).getText().toString();
    }

    @Test
    public void typedListsGiveTheFittedLine() {
        Regression r = open();
        // Mean x = 3 and mean y = 7.2; Sxy = 22 and Sxx = 10 give slope 2.2 and intercept 7.2 −
        // 6.6 = 0.6; Syy = 48.8, so R² = 484/488 = 0.99180328.
        type(r, "1|2|3|4|5n3|5|7|9|12=");
        Intent intent = started(r);
        assertEquals(2, intent.getIntExtra("variables", 0));
        String out = results(intent);
        assertTrue(out, out.contains("y = 0.6 + 2.2x"));
        assertTrue(out, out.contains("R² = 0.99180328"));

        // copying the results returns a message the regression screen shows
        Regression_Results res = Robolectric.buildActivity(Regression_Results.class, intent).setup().get();
        // Copying finishes the results screen and returns an intent that carries the message.
        res.findViewById(R.id.regression_copy).performClick();
        assertTrue(res.isFinishing());
        shadowOf(r).receiveResult(intent, Activity.RESULT_OK, shadowOf(res).getResultIntent());
        assertEquals(r.getString(R.string.regression_copied), message(r));
    }

    @Test
    public void aSecondMinusAtTheStartOfAValueIsRefused() {
        Regression r = open();
        // The second minus at the start of the value is ignored, so only one is kept.
        type(r, "1|--2");
        assertEquals("1|-2", ((TextView) r.findViewById(R.id.textView_X1_data)).getText().toString());
    }

    @Test
    public void csvFilePickedFillsTheListsAndFits() throws Exception {
        Regression r = open();
        // The CSV key starts a document picker for a result.
        type(r, "c");
        Intent pick = started(r);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.getAction());
        File csv = File.createTempFile("data", ".csv");
        // The header row "x,y" does not end up in the lists.
        Files.write(csv.toPath(), "x,y\n1,2\n2,4.1\n3,5.9\n4,8.2\n5,9.9\n".getBytes());
        shadowOf(r).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(csv)));
        assertEquals("1|2|3|4|5", ((TextView) r.findViewById(R.id.textView_X1_data)).getText().toString());
        assertEquals("2|4.1|5.9|8.2|9.9", ((TextView) r.findViewById(R.id.textView_Y_data)).getText().toString());
        type(r, "=");
        // Mean y = 6.02, Sxy = 19.9 and Sxx = 10 give slope 1.99 and intercept 6.02 − 5.97 = 0.05.
        assertTrue(results(started(r)).contains("y = 0.05 + 1.99x"));
    }

    @Test
    public void shortOrUnequalListsAreRefused() {
        Regression r = open();
        // Only 3 y values against 5 x values: the minimum-count message comes first, with XX
        // filled in as 5.
        type(r, "1|2|3|4|5n1|2|3=");
        assertNull(started(r));
        assertEquals(r.getString(R.string.regression_min_values).replace("XX", "5"), message(r));
        Regression r2 = open();
        // Five x values against six y values are refused with the equal-count message.
        type(r2, "1|2|3|4|5n1|2|3|4|5|6=");
        assertNull(started(r2));
        assertEquals(r2.getString(R.string.regression_same_count), message(r2));
    }

    @Test
    public void severalXsFitAPlaneAndEqualXsAllowNoFit() {
        Regression r = open();
        ((Spinner) r.findViewById(R.id.regreSpinner1)).setSelection(1);
        // The y values follow y = 1 + 2x1 + 3x2 exactly, for example 1 + 2·1 + 3·2 = 9.
        type(r, "1|2|3|4|5|6n2|1|4|3|6|5n9|8|19|18|29|28=");
        Intent intent = started(r);
        assertEquals(3, intent.getIntExtra("variables", 0));
        assertTrue(results(intent).contains("y = 1 + 2x1 + 3x2"));

        Regression_Results res = Robolectric.buildActivity(Regression_Results.class,
                new Intent(intent).putExtra("variables", 2).putExtra("x1_data", "2|2|2|2|2|2")).setup().get();
        // The results screen finishes during setup and returns "notback" with the no-fit message,
        // without showing a result.
        assertTrue(res.isFinishing());
        assertEquals("notback", shadowOf(res).getResultIntent().getStringExtra("back_key"));
        assertEquals(res.getString(R.string.regression_no_fit), shadowOf(res).getResultIntent().getStringExtra("message"));
    }
}
