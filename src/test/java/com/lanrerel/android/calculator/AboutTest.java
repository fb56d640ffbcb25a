/*
 * Checks the About screen with Robolectric. An eighth tap on one text view starts DevStats, and
 * the toolbar is laid out above that text. Both tests reach About through PreferencesTest's start
 * and openFromMenu helpers with the sci_about item.
 */
package com.lanrerel.android.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    @Test
    public void eightTapsOpenTheDeveloperStatistics() {
        SciCalculate main = PreferencesTest.start().get();
        About about = PreferencesTest.openFromMenu(main, R.id.sci_about, About.class);
        View text = about.findViewById(R.id.textView30);
        // Seven taps must start nothing; the eighth tap below must start DevStats.
        for (int i = 0; i < 7; i++) text.performClick();
        // getNextStartedActivity consumes the recorded intent, so the later call sees only what
        // the eighth tap started.
        assertNull(shadowOf(about).getNextStartedActivity());
        text.performClick();
        Intent intent = shadowOf(about).getNextStartedActivity();
        assertEquals(DevStats.class.getName(), intent.getComponent().getClassName());
        // Robolectric records started activities instead of launching them, so DevStats is built
        // here from the captured intent. Its text view must then contain "inches".
        DevStats stats = Robolectric.buildActivity(DevStats.class, intent).setup().get();
        assertTrue(((TextView) stats.findViewById(R.id.devstats_textview)).getText().toString().contains("inches"));
    }

    // the toolbar stays at the top, the text below it
    @Test
    public void toolbarIsAboveTheText() {
        About about = PreferencesTest.openFromMenu(PreferencesTest.start().get(), R.id.sci_about, About.class);
        // Runs pending main-looper tasks before the view positions are read.
        shadowOf(Looper.getMainLooper()).idle();
        View toolbar = about.findViewById(R.id.my_toolbar);
        assertEquals(0, toolbar.getTop());
        assertTrue(about.findViewById(R.id.textView30).getTop() >= toolbar.getBottom());
    }
}
