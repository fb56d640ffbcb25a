/*
 * Tests the ASCII table, base converter, float bits and hex to float screens, each started by
 * StartMode from SciCalculate. The open helper builds whichever activity StartMode started,
 * whatever its class. convert types into conv_input, taps a key and reads conv_result. The ASCII
 * table is read as the HTML its WebView was given.
 */
package com.lanrerel.android.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The ASCII table, base converter, float bits and hex to float screens. */
@RunWith(RobolectricTestRunner.class)
public class ConvertScreensTest {

    /** Starts the app, then the screen of the category as StartMode opens it. */
    private static Activity open(int category) throws ClassNotFoundException {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        SciCalculate main = Robolectric.buildActivity(SciCalculate.class, launch).setup().get();
        // Each category number starts its own screen; the started intent must say it came from
        // "sci".
        StartMode.doStartMode(category, main);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals("sci", started.getStringExtra("from"));
        // The class is looked up from the intent's component, so one helper serves every category.
        return Robolectric.buildActivity(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class),
                started).setup().get();
    }

    private static String convert(Activity screen, String input, int key) {
        ((EditText) screen.findViewById(R.id.conv_input)).setText(input);
        screen.findViewById(key).performClick();
        return ((TextView) screen.findViewById(R.id.conv_result)).getText().toString();
    }

    @Test
    public void asciiTableListsTheCodes() throws Exception {
        Activity ascii = open(13);
        // Robolectric keeps the last HTML handed to loadDataWithBaseURL, so the table can be read
        // without rendering it.
        String page = shadowOf((WebView) ascii.findViewById(R.id.ascii_table)).getLastLoadDataWithBaseURL().data;
        // Code 65 is 41 in hex, 101 in octal and 1000001 in binary, and its character is A.
        assertTrue(page.contains("<tr><td>65</td><td>41</td><td>101</td><td>1000001</td><td>A</td></tr>"));
        assertTrue(page.contains("<td>127</td><td>DEL</td>"));
    }

    @Test
    public void baseConverterReadsTheBaseOfTheKey() throws Exception {
        Activity bases = open(22);
        // The key sets the input base: "ff" read as hex is 255, which is 377 in octal and eight
        // ones in binary.
        assertEquals("HEX: FF\nDEC: 255\nOCT: 377\nBIN: 11111111", convert(bases, "ff", R.id.conv_hex));
        // −2 is shown as 64-bit two's complement: 16 hex digits ending in E, 22 octal digits and
        // 63 ones followed by a 0.
        assertEquals("HEX: FFFFFFFFFFFFFFFE\nDEC: -2\nOCT: 1777777777777777777776\nBIN: "
                + "1111111111111111111111111111111111111111111111111111111111111110", convert(bases, "-2", R.id.conv_dec));
        // digits outside the base, and fractions, are refused
        assertEquals(bases.getString(R.string.base_invalid), convert(bases, "12", R.id.conv_bin));
        assertEquals(bases.getString(R.string.base_invalid), convert(bases, "1.5", R.id.conv_dec));
    }

    @Test
    public void floatBitsAndBack() throws Exception {
        Activity bits = open(14);
        // −2.5 is −1.25 × 2¹, so the sign bit is 1, the exponent is 127 + 1 = 128 = 10000000 and
        // the fraction .25 is 01 followed by zeros, giving C0200000.
        String shown = convert(bits, "-2.5", R.id.conv_go);
        assertTrue(shown, shown.startsWith(bits.getString(R.string.fbit_single) + "\n"
                + bits.getString(R.string.fbit_sign) + ": 1\n" + bits.getString(R.string.fbit_exponent) + ": 10000000\n"
                + bits.getString(R.string.fbit_mantissa) + ": 01000000000000000000000\nHEX: C0200000"));
        // In double precision the exponent is 1023 + 1 = 0x400; with the sign bit this gives C00,
        // and the fraction .25 adds the 4.
        assertTrue(shown.endsWith("HEX: C004000000000000"));
        Activity hex = open(35);
        // The hex to float screen reads 8 digits as single precision and 16 digits as double, and
        // puts the value on the last line.
        assertTrue(convert(hex, "C0200000", R.id.conv_go).endsWith("\n-2.5"));
        assertTrue(convert(hex, "3FF8000000000000", R.id.conv_go).endsWith("\n1.5"));
        // A three-digit input is refused with the hex2float_input text.
        assertEquals(hex.getString(R.string.hex2float_input), convert(hex, "C02", R.id.conv_go));
    }
}
