/*
 * Opens the math tables list from the main calculator's menu, taps one row, and follows the intent
 * it starts into ShowInfo. The test then checks the HTML that ShowInfo's WebView was given for
 * known table cells. openInfo returns the ShowInfo controller so a test can drive its lifecycle.
 * page reads only the last loadDataWithBaseURL payload, so it reflects whatever the most recent
 * load wrote.
 */
package com.lanrerel.android.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MathTableslistTest {

    private static ActivityController<ShowInfo> openInfo(int row) {
        SciCalculate main = PreferencesTest.start().get();
        MathTableslist tables = PreferencesTest.openFromMenu(main, R.id.sci_tables, MathTableslist.class);
        RecyclerView rv = tables.findViewById(R.id.tabs_recyclerview);
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 4000);
        // The row's click starts ShowInfo, but Robolectric records the intent instead of launching
        // it, so the intent is taken from the shadow and the activity is built by hand.
        rv.findViewHolderForAdapterPosition(row).itemView.performClick();
        Intent intent = shadowOf(tables).getNextStartedActivity();
        assertEquals(ShowInfo.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ShowInfo.class, intent).setup();
    }

    private static String page(ShowInfo info) {
        return shadowOf((WebView) info.findViewById(R.id.input_values)).getLastLoadDataWithBaseURL().data;
    }

    private static String openTable(int row) {
        return page(openInfo(row).get());
    }

    @Test
    public void powersAndRootsTableShowsEachNumbersPowers() {
        String page = openTable(6);
        // For 12 the row reads 12² = 144, 12³ = 1728, √12 ≈ 3.4641 and ∛12 ≈ 2.2894, with the
        // roots to four decimals.
        assertTrue(page, page.contains("<td align='center'>12</td><td align='center'>144</td><td align='center'>1728</td>"
                + "<td align='center'>3.4641</td><td align='center'>2.2894</td>"));
    }

    @Test
    public void normalDistributionAndTrigTablesHoldTheKnownValues() {
        assertTrue(openTable(3).contains("<td align='center'>1.95</td><td align='center'>0.9744</td>"));
        String trig = openTable(4);
        assertTrue(trig.contains("<td align='center'>30</td><td align='center'>0.5000</td><td align='center'>0.8660</td><td align='center'>0.5774</td>"));
        // At 90 degrees the cosine prints as 0.0000 and the tangent as the infinity sign rather
        // than a huge number.
        assertTrue(trig.contains("<td align='center'>90</td><td align='center'>1.0000</td><td align='center'>0.0000</td><td align='center'>\u221e</td>"));
    }

    // leaving the table and coming back shows it once
    @Test
    public void tableIsShownOnceAfterReturning() {
        ActivityController<ShowInfo> c = openInfo(6);
        // Stopping and restarting runs start and resume again; a second load that added to the
        // page would leave two "<html>" tags, so the first and last index must match.
        c.pause().stop().restart().start().resume();
        String page = page(c.get());
        assertEquals(page.indexOf("<html>"), page.lastIndexOf("<html>"));
    }
}
