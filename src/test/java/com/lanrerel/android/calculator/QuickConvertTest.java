package com.lanrerel.android.calculator;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class QuickConvertTest {

    private static QuickConvert start() {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        SciCalculate main = Robolectric.buildActivity(SciCalculate.class, launch).setup().get();
        StartMode.doStartMode(7, main);
        return Robolectric.buildActivity(QuickConvert.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private static void tap(Activity a, int row) {
        RecyclerView rv = a.findViewById(R.id.my_recycler_view);
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 5000);
        rv.findViewHolderForAdapterPosition(row).itemView.performClick();
    }

    /** Types the value, picks category, from- and to-row in Convertlist and hands its answer back. */
    private static String convert(QuickConvert qc, String value, int... rows) {
        ((EditText) qc.findViewById(R.id.qc_value)).setText(value);
        qc.findViewById(R.id.qc_convert).performClick();
        ShadowActivity.IntentForResult sent = shadowOf(qc).getNextStartedActivityForResult();
        Convertlist list = Robolectric.buildActivity(Convertlist.class, sent.intent).setup().get();
        for (int row : rows) {
            if (!list.isFinishing()) tap(list, row);
        }
        shadowOf(qc).receiveResult(sent.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        return ((TextView) qc.findViewById(R.id.qc_result)).getText().toString();
    }

    @Test
    public void convertsUnitsOfACategory() {
        QuickConvert qc = start();
        assertEquals("5 Kilometre (km) = 5000 Metre (m)", convert(qc, "5", 2, 1, 0));
        assertEquals("212 Fahrenheit (°F) = 100 Celsius (°C)", convert(qc, "212", 12, 1, 0));
        assertEquals("10 L/100 km = 23.52145833 mpg (US)", convert(qc, "10", 18, 1, 7));
    }

    @Test
    public void convertsCurrenciesAtTheStoredRates() {
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        db.insertCurrency_Values("US Dollar (USD)", "1");
        db.insertCurrency_Values("Euro (EUR)", "0.9");
        db.close();
        // the list is sorted by code: EUR, USD
        assertEquals("10 US Dollar (USD) = 9 Euro (EUR)", convert(start(), "10", 17, 1, 0));
    }

    @Test
    public void refusesNegativeValuesWhereTheyMeanNothing() {
        assertEquals("This category converts positive values only", convert(start(), "-3", 16));
    }
}
