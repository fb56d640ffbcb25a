/*
 * Calls Check4Ads.doCheck4Ads against the app's database and checks the counter that
 * DatabaseHelper reads back. Each call returns false and AdManager ends up with no ad. Once a
 * reward time one hour old is stored, a further call leaves the counter at zero.
 */
package com.lanrerel.android.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Check4AdsTest {

    @Test
    public void checksCountUpThenRequestAnAdThatNeverLoadsAndARewardStopsThem() {
        Context context = RuntimeEnvironment.getApplication();
        // Seven calls in a row, with the main looper idled after each so any posted work runs
        // before the next call; afterwards the stored counter reads "5".
        for (int i = 0; i < 7; i++) {
            assertFalse(Check4Ads.doCheck4Ads(context));
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNull(AdManager.getAd());
        DatabaseHelper dh = new DatabaseHelper(context);
        assertEquals("5", dh.selectAdShown());

        // A reward earned an hour ago suppresses the counting altogether.
        dh.updateAdShown("0");
        // The time is written in the "yyyy-MM-dd HH:mm:ss" pattern, one hour before now, so it
        // counts as a recent reward.
        dh.updateAdTime(DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss").print(new DateTime().minusHours(1)));
        assertFalse(Check4Ads.doCheck4Ads(context));
        // The counter was reset to "0" just before the call and still reads "0", so that call
        // added nothing.
        assertEquals("0", dh.selectAdShown());
        dh.close();
    }
}
