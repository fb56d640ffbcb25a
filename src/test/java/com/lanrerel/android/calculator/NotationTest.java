/*
 * Drives the notation screen as a user would: open() reaches it from the main calculator through
 * StartMode's category 20, and convert() types a number, presses convert and returns the whole
 * result text. The tests check the scientific, engineering and decimal forms, the details screen
 * that the details button starts, and the refusal of a number that does not parse.
 */
package com.lanrerel.android.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotationTest {

    // Category 20, opened through StartMode from the main screen.
    private Notation open() {
        SciCalculate main = Robolectric.buildActivity(SciCalculate.class).setup().get();
        StartMode.doStartMode(20, main);
        // StartMode only queues the start, so the intent is read from the main screen's shadow and
        // used to build Notation with the same extras.
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(Notation.class, intent).setup().get();
    }

    private static String convert(Notation screen, String number) {
        ((EditText) screen.findViewById(R.id.notation_input)).setText(number);
        screen.findViewById(R.id.notation_convert).performClick();
        return ((TextView) screen.findViewById(R.id.notation_result)).getText().toString();
    }

    @Test
    public void showsScientificEngineeringAndDecimalFormsAndDetails() {
        Notation screen = open();
        String shown = convert(screen, "0.000045600");
        // With its trailing zeros dropped, 0.000045600 is 4.56 × 10^-5. Engineering notation keeps
        // the exponent a multiple of three, so it shows 45.6 × 10^-6, the micro range.
        assertTrue(shown, shown.contains("Scientific notation: 4.56 × 10-5"));
        assertTrue(shown, shown.contains("Engineering notation: 45.6 × 10-6 (45.6 µ)"));
        assertTrue(shown, shown.contains("Decimal notation: 0.0000456"));

        screen.findViewById(R.id.notation_details).performClick();
        Intent details = shadowOf(screen).getNextStartedActivity();
        NotationDetails info = Robolectric.buildActivity(NotationDetails.class, details).setup().get();
        String text = ((TextView) info.findViewById(R.id.detail_text)).getText().toString();
        // Going from 0.0000456 to 4.56 moves the point 5 places right, which matches the exponent
        // -5.
        assertTrue(text, text.contains("moved 5 places to the right"));
    }

    @Test
    public void largeNumbersMoveThePointLeftAndRoundTheExponentDown() {
        Notation screen = open();
        String shown = convert(screen, "-123456");
        // Both spellings are accepted: the exponent 5 may show with or without a space after 10.
        assertTrue(shown, shown.contains("-1.23456 × 10 5") || shown.contains("-1.23456 × 105"));
        // 5 is not a multiple of three, so the engineering exponent rounds down to 3 and the
        // mantissa takes two more digits: -123.456 k.
        assertTrue(shown, shown.contains("-123.456 × 103 (-123.456 k)"));
    }

    @Test
    public void notANumberIsRefused() {
        Notation screen = open();
        // "12e" has an exponent mark but no exponent, so the screen shows the invalid-input string
        // and leaves the details button disabled.
        assertEquals(screen.getString(R.string.notation_invalid), convert(screen, "12e"));
        assertFalse(screen.findViewById(R.id.notation_details).isEnabled());
    }
}
