package com.lanrerel.android.calculator;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AspectRatioTest {

    // SciCalculate opens category 32 through StartMode
    private AspectRatio open() {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        SciCalculate main = Robolectric.buildActivity(SciCalculate.class, launch).setup().get();
        StartMode.doStartMode(32, main);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals("sci", intent.getStringExtra("from"));
        AspectRatio a = Robolectric.buildActivity(AspectRatio.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    private static void press(AspectRatio a, int... keys) {
        for (int key : keys) a.findViewById(key).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String shown(AspectRatio a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void widthAndHeightGiveTheRatio() {
        AspectRatio a = open();
        press(a, R.id.oneB, R.id.nineB, R.id.twoB, R.id.zeroB, R.id.nextB,
                R.id.oneB, R.id.zeroB, R.id.eightB, R.id.zeroB, R.id.nextB);
        assertEquals("1.7778\n16:9\nwider than tall", shown(a, R.id.output3));
    }

    @Test
    public void widthAndRatioGiveTheHeight() {
        AspectRatio a = open();
        press(a, R.id.oneB, R.id.nineB, R.id.twoB, R.id.zeroB, R.id.nextB, R.id.nextB,
                R.id.oneB, R.id.sixB, R.id.colonB, R.id.nineB, R.id.nextB);
        assertEquals("1080", shown(a, R.id.output2));
    }

    @Test
    public void aRatioTakesNoDecimalPoint() {
        AspectRatio a = open();
        press(a, R.id.oneB, R.id.nineB, R.id.twoB, R.id.zeroB, R.id.nextB, R.id.nextB,
                R.id.oneB, R.id.dotB, R.id.fiveB, R.id.colonB);
        assertEquals("1.5", shown(a, R.id.output3));
    }
}
