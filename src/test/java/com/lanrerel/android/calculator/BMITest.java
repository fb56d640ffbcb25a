/*
 * Tests the BMI screen through its keypad. open() reaches the screen from the main screen through
 * StartMode, press() clicks keys and shown() reads a text view. Each test enters a weight and then
 * a height, each closed with the exe key. The checks cover the rounded index, the imperial mode
 * and the limits on entry.
 */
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
public class BMITest {

    // SciCalculate opens category 18 through StartMode
    private BMI open() {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        SciCalculate main = Robolectric.buildActivity(SciCalculate.class, launch).setup().get();
        StartMode.doStartMode(18, main);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals("sci", intent.getStringExtra("from"));
        BMI bmi = Robolectric.buildActivity(BMI.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return bmi;
    }

    /**
     * No looper idle follows the clicks, so results are read just as the click handlers left them.
     */
    private static void press(BMI bmi, int... keys) {
        for (int key : keys) bmi.findViewById(key).performClick();
    }

    private static String shown(BMI bmi, int id) {
        return ((TextView) bmi.findViewById(id)).getText().toString();
    }

    @Test
    public void weightThenHeightGivesTheIndex() {
        BMI bmi = open();
        // 70 kg and 175 cm give 70 / 1.75² = 70 / 3.0625 = 22.857, shown rounded to 22.9.
        press(bmi, R.id.bmi_7, R.id.bmi_0, R.id.bmi_exe, R.id.bmi_1, R.id.bmi_7, R.id.bmi_5, R.id.bmi_exe);
        assertEquals("22.9", shown(bmi, R.id.bmi_result_tv2));
    }

    @Test
    public void imperialModeUsesPoundsAndInches() {
        BMI bmi = open();
        // With the usual pound-inch factor 703, 150 lb and 65 in give 105450 / 4225 = 24.96, which
        // matches the 25 shown.
        press(bmi, R.id.bmi_mode, R.id.bmi_1, R.id.bmi_5, R.id.bmi_0, R.id.bmi_exe, R.id.bmi_6, R.id.bmi_5, R.id.bmi_exe);
        assertEquals("25", shown(bmi, R.id.bmi_result_tv2));
    }

    @Test
    public void entryIsCappedAndLockedAfterTheResult() {
        BMI bmi = open();
        press(bmi, R.id.bmi_1, R.id.bmi_2, R.id.bmi_3, R.id.bmi_4);
        // The fourth digit is dropped, so this entry holds at most three digits.
        assertEquals("123", shown(bmi, R.id.bmi_input_value1_tv));
        press(bmi, R.id.bmi_c, R.id.bmi_exe, R.id.bmi_2, R.id.bmi_decimal, R.id.bmi_5, R.id.bmi_exe);
        String result = shown(bmi, R.id.bmi_result_tv2);
        // Once a result is shown, more digits and exe change neither the second value nor the
        // result; only AC then clears the result.
        press(bmi, R.id.bmi_9, R.id.bmi_exe);
        assertEquals("2.5", shown(bmi, R.id.bmi_input_value2_tv));
        assertEquals(result, shown(bmi, R.id.bmi_result_tv2));
        press(bmi, R.id.bmi_ac);
        assertEquals("", shown(bmi, R.id.bmi_result_tv2));
    }
}
