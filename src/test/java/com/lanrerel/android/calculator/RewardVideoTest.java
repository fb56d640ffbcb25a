/*
 * Checks that the reward video screen, started with no video loaded, stays open through the first
 * main-looper idle and finishes once three seconds of looper time pass, starting no other screen.
 */
package com.lanrerel.android.calculator;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class RewardVideoTest {

    @Test
    public void withNoVideoLoadedItGoesBackAfterThreeSeconds() {
        RewardVideo video = Robolectric.buildActivity(RewardVideo.class).setup().get();
        // Running queued work without moving the clock shows the screen does not finish at once;
        // only the timed idle below advances time.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(video.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // not rewarded: it finishes, back to the calculator that opened it
        assertTrue(video.isFinishing());
        assertNull(shadowOf(video).getNextStartedActivity());
    }
}
