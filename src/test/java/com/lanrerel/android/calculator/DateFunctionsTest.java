/*
 * Exercises DateFunctions' static date arithmetic on digit-only date strings. An int argument
 * selects the order of day, month and year within them. Results come back as display strings,
 * except months_between_dates, which returns an int. SciCalculate is set up before each test
 * because these functions read the app language through its context.
 */
package com.lanrerel.android.calculator;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DateFunctionsTest {

    @Before
    public void startApp() {
        // the date functions read the app language through SciCalculate's context
        Robolectric.buildActivity(SciCalculate.class).setup();
    }

    @Test
    public void leapYearsFollowTheCalendarInUseAtTheTime() {
        // before 1583 the Julian calendar: 1500 is a leap year
        assertEquals("366", DateFunctions.days_between_dates("01011500", "01011501", 1));
        // Gregorian: 1900 is not, 2000 is
        assertEquals("365", DateFunctions.days_between_dates("01011900", "01011901", 1));
        assertEquals("366", DateFunctions.days_between_dates("01012000", "01012001", 1));
    }

    @Test
    public void dateFormatsAndTheSignOfTheDayCount() {
        assertEquals("365", DateFunctions.days_between_dates("01012023", "01012024", 2));
        // Format 3 puts the year first; when the start is later than the end, the count is
        // negative, here -60.
        assertEquals("-60", DateFunctions.days_between_dates("20240301", "20240101", 3));
        assertEquals(1, DateFunctions.months_between_dates("01312024", "02292024", 1));
        // Across the same span, months_between_dates reports one whole month, while the 360-day
        // count gives 29.
        assertEquals("29", DateFunctions.days_between_dates_360("01312024", "02292024", 1, 1));
    }

    @Test
    public void addingDaysShowsTheWeekday() {
        assertEquals("Thursday, February 29, 2024", DateFunctions.datenday_after_days("02282024", "1", 1));
        assertEquals("Tuesday, February 28, 2023", DateFunctions.datenday_before_days("03012023", "1", 1));
    }

    @Test
    public void unixTimeAndTimeOffsetsCrossDayAndYear() {
        // The string is a date followed by hhmmss, so 000100 on the epoch's first day gives 60
        // seconds.
        assertEquals("60", DateFunctions.getUnixTime("01011970000100", 1));
        assertEquals("<small>Sunday, December 31, 2023 23:59:59<br />+ 00:00:02 =<br />"
                        + "Monday, January 1, 2024 00:00:01</small>",
                DateFunctions.date_time_before_or_after_event("12312023235959", "00:00:02", 1, 1));
        // The breakdown lists every unit, including zero hours, minutes and seconds, and uses
        // singular words for counts of one.
        assertEquals("1 year, 1 month, 1 day, 0 hours, 0 minutes, 0 seconds",
                DateFunctions.time_between_dates("01012023", "02022024", 1));
    }
}
