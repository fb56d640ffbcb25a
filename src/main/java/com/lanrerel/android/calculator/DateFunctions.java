/*
 * Date and time arithmetic for the calculator, built on Joda-Time. The date methods receive dates
 * as digit strings, and an int code picks the layout: 1 is month-day-year, 2 is day-month-year and
 * 3 is year-month-day, eight digits in each case, sometimes followed by hhmm or hhmmss. Each
 * method slices the string into numeric fields, builds Joda values and returns a formatted string
 * or a count. Most methods that build instants use GJChronology for years below 1583, UTC for 1
 * January 1901 and the default zone otherwise, while getDateTime and getUnixTime build every date
 * in UTC. The date-printing methods choose a locale through CheckLanguage and keep their full-date
 * formatter in the static fmt field, and several methods pass parsed dates through the static
 * year, month and day fields. Spans print through PeriodFormatterBuilder, with English unit names
 * or names the caller supplies.
 */
package com.lanrerel.android.calculator;


import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Days;
import org.joda.time.Duration;
import org.joda.time.LocalDate;
import org.joda.time.Months;
import org.joda.time.Period;
import org.joda.time.PeriodType;
import org.joda.time.chrono.GJChronology;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.PeriodFormatter;
import org.joda.time.format.PeriodFormatterBuilder;
import java.util.Objects;


public class DateFunctions {

    /**
     * Full-date formatter that date_time_before_or_after_event, datenday_after_days and
     * datenday_before_days each rebuild and overwrite before printing, so it holds the locale
     * chosen by whichever of those calls ran last.
     */
    static DateTimeFormatter fmt;
    /**
     * Scratch date fields shared by datenday_after_days, datenday_before_days, getDateTime,
     * getUnixTime and time_since_event; each of those writes them in its format switch and then
     * builds a date from them, so calls running at the same time share one set of values.
     */
    private static int year;
    private static int month;
    private static int day;

    /**
     * Prints the current instant converted to zone tz as zero-padded 24-hour time, e.g.
     * "19:05:09"; DateTimeZone.forID throws IllegalArgumentException for an ID it does not
     * recognise.
     */
    public static String current_time(String tz) {
        return DateTimeFormat.forPattern("HH:mm:ss").print(new DateTime().withZone(DateTimeZone.forID(tz)));
    }

    /**
     * Same as current_time but on a 12-hour clock with the AM/PM marker of the default locale,
     * e.g. 19:05:09 prints as "07:05:09 PM"; the "hh" pattern shows 12, not 00, for the hour after
     * midnight.
     */
    static String current_time_ampm(String tz) {
        return DateTimeFormat.forPattern("hh:mm:ss a").print(new DateTime().withZone(DateTimeZone.forID(tz)));
    }

    // Adds or subtracts an hh:mm:ss interval to a date and time.
    static String date_time_before_or_after_event(String strdate, String interval, int dt_format, int bf_af) {

        // The interval must have three colon-separated integer parts, e.g. "01:30:00"; fewer parts
        // throw ArrayIndexOutOfBoundsException and non-numeric parts throw NumberFormatException.
        // A part may go past its usual range because the plus and minus calls below carry over, so
        // "00:90:00" moves the time by 90 minutes.
        String hours_mins_fracsecs_arr[] = interval.split(":");

        int intval_hours = Integer.parseInt(hours_mins_fracsecs_arr[0]);
        int intval_mins = Integer.parseInt(hours_mins_fracsecs_arr[1]);
        int intval_fracsecs = Integer.parseInt(hours_mins_fracsecs_arr[2]);

        int year;
        int month;
        int day;

        // Convert the date to values for C4 dates.
        switch (dt_format) {
            // strdate holds eight date digits, then hhmm and optionally ss, and the time digits
            // start at index 8 in every layout. Example: "12312023235900" in format 1 gives year
            // 2023, month 12, day 31 and 23:59:00. Any other dt_format sets all three fields to 0,
            // and the DateTime constructor below rejects month 0.
            case 1: // mmddyyyy
                year = Integer.parseInt(strdate.substring(4, 8));
                month = Integer.parseInt(strdate.substring(0, 2));
                day = Integer.parseInt(strdate.substring(2, 4));
                break;
            case 2: // ddmmyyyy
                year = Integer.parseInt(strdate.substring(4, 8));
                month = Integer.parseInt(strdate.substring(2, 4));
                day = Integer.parseInt(strdate.substring(0, 2));
                break;
            case 3: // yyyymmdd
                year = Integer.parseInt(strdate.substring(0, 4));
                month = Integer.parseInt(strdate.substring(4, 6));
                day = Integer.parseInt(strdate.substring(6, 8));
                break;
            default:
                year = 0;
                month = 0;
                day = 0;
        }

        // Set the hour, minute, and second.
        int hour = Integer.parseInt(strdate.substring(8, 10));

        int min;
        int sec;
        // A length of exactly 14 means seconds are present and are read from index 12 to the end;
        // any other length reads only the minutes and leaves seconds at 0, so a 12-character
        // "yyyymmddhhmm"-style input is the short form.
        if (strdate.length() == 14) {
            min = Integer.parseInt(strdate.substring(10, 12));
            sec = Integer.parseInt(strdate.substring(12));
        } else {
            min = Integer.parseInt(strdate.substring(10, 12));
            sec = 0;
        }

        // Start instance will be the supplied date.
        DateTime start_instance;

        // Years below 1583 are built with the GJChronology.getInstance() chronology rather than the default one, so
        // the same digits map to a different calendar system for early dates.
        if (year < 1583) { // dates prior to 1583
            // GJChronology follows the Julian calendar before its cutover and the Gregorian
            // calendar after it, and getInstance() uses the default time zone, so these dates are
            // also local to the device zone.
            start_instance = new DateTime(year, month, day,
                    hour, min, sec, GJChronology.getInstance());

        } else {
            // The first of January 1901 is built with DateTimeZone.UTC instead of the default zone; every
            // other date from 1583 onward uses the default constructor.
            if (year == 1901 && month == 1 && day == 1) {
                start_instance = new DateTime(year, month, day,
                        hour, min, sec, DateTimeZone.UTC);
            } else {
                // All other dates.
                start_instance = new DateTime(year, month, day,
                        hour, min, sec);
            }
        }

        // Start instance transform to the result
        DateTime resulting_inst = null;
        String operator_sign = "";
        // bf_af 1 adds and 2 subtracts, hours first, then minutes, then seconds. Example:
        // 2023-12-31 23:59:00 plus "00:02:30" gives 2024-01-01 00:01:30. Any other bf_af leaves
        // resulting_inst null and operator_sign empty, so the requireNonNull check below throws
        // NullPointerException before any text is built.
        switch (bf_af) {
            case 1: // add the interval
                resulting_inst = new DateTime(start_instance.plusHours(intval_hours).plusMinutes(intval_mins).plusSeconds(intval_fracsecs));
                operator_sign = "+ ";
                break;
            case 2: // subtract the interval
                resulting_inst = new DateTime(start_instance.minusHours(intval_hours).minusMinutes(intval_mins).minusSeconds(intval_fracsecs));
                operator_sign = "- ";
                break;
        }

        // Break the date time accordingly
        int[] starting_date_time = {start_instance.toLocalTime().getHourOfDay(), start_instance.toLocalTime().getMinuteOfHour(),
                start_instance.toLocalTime().getSecondOfMinute()};

        Objects.requireNonNull(resulting_inst);
        // Reading the minute straight from the DateTime gives the same value as going through
        // toLocalTime, because both use the instant's chronology.
        int[] resulting_date_time = {resulting_inst.toLocalTime().getHourOfDay(), resulting_inst.getMinuteOfHour(),
                resulting_inst.toLocalTime().getSecondOfMinute()};

        // The locale is US English unless CheckLanguage reports a non-English setting and the
        // default locale's language is "de", "es", "fr", "pt" or "ru", in which case the default
        // locale is used; any other language still gets US formatting.
        Locale eq = Locale.US;
        if (!CheckLanguage.isEnglish(SciCalculate.getContextOfApplication())) {
            if (Locale.getDefault().getLanguage().equalsIgnoreCase("de") || Locale.getDefault().getLanguage().equalsIgnoreCase("es") || Locale.getDefault().getLanguage().equalsIgnoreCase("fr") || Locale.getDefault().getLanguage().equalsIgnoreCase("pt") || Locale.getDefault().getLanguage().equalsIgnoreCase("ru")) {
                eq = Locale.getDefault();
            }
        }
        // FULL date style prints the weekday, month name, day and year in the chosen locale. The
        // returned HTML puts the start date and time, a line with the sign and the interval
        // exactly as typed, "=", and the result inside small tags with br line breaks. A year
        // below 1583 prints through GJChronology, so its weekday and day are named in that
        // calendar.
        fmt = DateTimeFormat.fullDate().withLocale(eq);

        // Return everything.
        return  "<small>"
                + ((start_instance.getYear() < 1583) ? fmt.withChronology(GJChronology.getInstance()).print(start_instance.toLocalDate()) + " " + twenty_four_hour_time(starting_date_time) : fmt.print(start_instance.toLocalDate()) + " " + twenty_four_hour_time(starting_date_time))
                + "<br />"
                + operator_sign + interval
                + " =<br />"
                + ((resulting_inst.getYear() < 1583) ? fmt.withChronology(GJChronology.getInstance()).print(resulting_inst.toLocalDate()) + " " + twenty_four_hour_time(resulting_date_time) : fmt.print(resulting_inst.toLocalDate()) + " " + twenty_four_hour_time(resulting_date_time))
                + "</small>";
    }

    // Returns the formatted date
    public static String datenday_after_days(String date1, String days, int dt_format) {
        // For formats 1 and 2 the year is everything after index 4, and for format 3 the day is
        // everything after index 6, so extra trailing characters end up in those numbers. days is
        // parsed as an int and may be negative, which moves the date backwards. Example:
        // "01312024" in format 1 plus "30" gives 1 March 2024, because February 2024 has 29 days.
        String date2;

        // Convert the date to values for C4 dates.
        switch (dt_format) {
            case 1: // mmddyyyy
                year = Integer.parseInt(date1.substring(4));
                month = Integer.parseInt(date1.substring(0, 2));
                day = Integer.parseInt(date1.substring(2, 4));
                break;
            case 2: // ddmmyyyy
                year = Integer.parseInt(date1.substring(4));
                month = Integer.parseInt(date1.substring(2, 4));
                day = Integer.parseInt(date1.substring(0, 2));
                break;
            case 3: // yyyymmdd
                year = Integer.parseInt(date1.substring(0, 4));
                month = Integer.parseInt(date1.substring(4, 6));
                day = Integer.parseInt(date1.substring(6));
                break;
        }

        // Add the number of days to the date.
        int datenday = Integer.parseInt(days);
        // LocalDate has no zone, so adding days cannot land in a daylight-saving gap; its
        // three-int constructor uses the ISO calendar, so this arithmetic is proleptic Gregorian
        // even for early years, and only the printing step below switches calendars.
        LocalDate addeddate = new LocalDate(year, month, day).plusDays(datenday);

        Locale eq = Locale.US;
        if (!CheckLanguage.isEnglish(SciCalculate.getContextOfApplication())) {
            if (Locale.getDefault().getLanguage().equalsIgnoreCase("de") || Locale.getDefault().getLanguage().equalsIgnoreCase("es") || Locale.getDefault().getLanguage().equalsIgnoreCase("fr") || Locale.getDefault().getLanguage().equalsIgnoreCase("pt") || Locale.getDefault().getLanguage().equalsIgnoreCase("ru")) {
                eq = Locale.getDefault();
            }
        }
        fmt = DateTimeFormat.fullDate().withLocale(eq);

        // The result depends on what calendar system is in use
        if (addeddate.getYear() < 1583) {
            // The formatter re-expresses the same instant in GJChronology, so for a year below
            // 1583 the printed day and month can differ from the ISO fields computed above.
            date2 = fmt.withChronology(GJChronology.getInstance()).print(addeddate.toDateTimeAtStartOfDay());
        } else {
            date2 = fmt.print(addeddate.toDateTimeAtStartOfDay());
        }
        return date2;
    }

    // Returns the formatted date
    public static String datenday_before_days(String date1, String days, int dt_format) {
        // Mirror of datenday_after_days that subtracts the day count, so a negative count moves
        // forward. Example: "03012024" in format 1 minus "1" gives 29 February 2024, printed in
        // the full style of the chosen locale.
        String date2;

        // Convert the date to values for C4 dates.
        switch (dt_format) {
            case 1: // mmddyyyy
                year = Integer.parseInt(date1.substring(4));
                month = Integer.parseInt(date1.substring(0, 2));
                day = Integer.parseInt(date1.substring(2, 4));
                break;
            case 2: // ddmmyyyy
                year = Integer.parseInt(date1.substring(4));
                month = Integer.parseInt(date1.substring(2, 4));
                day = Integer.parseInt(date1.substring(0, 2));
                break;
            case 3: // yyyymmdd
                year = Integer.parseInt(date1.substring(0, 4));
                month = Integer.parseInt(date1.substring(4, 6));
                day = Integer.parseInt(date1.substring(6));
                break;
        }

        // Subtract the number of days from the date.
        int datenday = Integer.parseInt(days);
        LocalDate subtracteddate = new LocalDate(year, month, day).minusDays(datenday);

        Locale eq = Locale.US;
        if (!CheckLanguage.isEnglish(SciCalculate.getContextOfApplication())) {
            if (Locale.getDefault().getLanguage().equalsIgnoreCase("de") || Locale.getDefault().getLanguage().equalsIgnoreCase("es") || Locale.getDefault().getLanguage().equalsIgnoreCase("fr") || Locale.getDefault().getLanguage().equalsIgnoreCase("pt") || Locale.getDefault().getLanguage().equalsIgnoreCase("ru")) {
                eq = Locale.getDefault();
            }
        }
        fmt = DateTimeFormat.fullDate().withLocale(eq);

        // The result depends on what calendar system is in use
        if (subtracteddate.getYear() < 1583) {
            date2 = fmt.withChronology(GJChronology.getInstance()).print(subtracteddate.toDateTimeAtStartOfDay());
        } else {
            date2 = fmt.print(subtracteddate.toDateTimeAtStartOfDay());
        }
        return date2;
    }

    /**
     * Returns the signed count of whole days from date1 to date2 as a decimal string, negative
     * when date2 is earlier; e.g. "01012023" and "01312023" in format 1 give "30". For formats 1
     * and 2 the year is read from index 4 to the end of each string.
     */
    public static String days_between_dates(String date1, String date2, int dt_format) {
        int year1 = 0, month1 = 0, day1 = 0, year2 = 0, month2 = 0, day2 = 0;
        DateTime date1a = null;
        DateTime date2a = null;
        boolean use_standard = true;

        switch (dt_format) {
            case 1: // mmddyyyy
                year1 = Integer.parseInt(date1.substring(4));
                year2 = Integer.parseInt(date2.substring(4));
                month1 = Integer.parseInt(date1.substring(0, 2));
                month2 = Integer.parseInt(date2.substring(0, 2));
                day1 = Integer.parseInt(date1.substring(2, 4));
                day2 = Integer.parseInt(date2.substring(2, 4));
                break;
            case 2: // ddmmyyyy
                year1 = Integer.parseInt(date1.substring(4));
                year2 = Integer.parseInt(date2.substring(4));
                month1 = Integer.parseInt(date1.substring(2, 4));
                month2 = Integer.parseInt(date2.substring(2, 4));
                day1 = Integer.parseInt(date1.substring(0, 2));
                day2 = Integer.parseInt(date2.substring(0, 2));
                break;
            case 3: // yyyymmdd
                year1 = Integer.parseInt(date1.substring(0, 4));
                year2 = Integer.parseInt(date2.substring(0, 4));
                month1 = Integer.parseInt(date1.substring(4, 6));
                month2 = Integer.parseInt(date2.substring(4, 6));
                day1 = Integer.parseInt(date1.substring(6));
                day2 = Integer.parseInt(date2.substring(6));
                break;
        }

        // Dates before 1583 use a separate calendar system.
        // If either date can't be built, fall back to plain dates below.
        try {
            if ((year1 >= 1583)) { // dates from 1583 onward.
                if (!(year1 == 1901 && month1 == 1 && day1 == 1))
                {
                    // The time is already midnight, so withTimeAtStartOfDay changes nothing here;
                    // it only normalises the value to the first instant of the day.
                    date1a = new DateTime(year1, month1, day1, 0, 0, 0).withTimeAtStartOfDay();
                } else {
                    date1a = new DateTime(year1, month1, day1, 0, 0, 0, DateTimeZone.UTC).withTimeAtStartOfDay();
                }
            } else { // dates prior to 1583
                date1a = new DateTime(year1, month1, day1, 0, 0, 0, GJChronology.getInstance()).withTimeAtStartOfDay();
            }
            if ((year2 >= 1583)) { // dates from 1583 onward.
                if (!(year2 == 1901 && month2 == 1 && day2 == 1))
                {
                    date2a = new DateTime(year2, month2, day2, 0, 0, 0).withTimeAtStartOfDay();
                } else {
                    date2a = new DateTime(year2, month2, day2, 0, 0, 0, DateTimeZone.UTC).withTimeAtStartOfDay();
                }
            } else { // dates prior to 1583
                date2a = new DateTime(year2, month2, day2, 0, 0, 0, GJChronology.getInstance()).withTimeAtStartOfDay();
            }
            // This is set only after both dates are built, so a failure on either date sends both
            // through the fallback.
            use_standard = false;
        } catch (IllegalArgumentException ex) {
            use_standard = true;
        }

        Days interval;
        if (use_standard) {
            LocalDate date1b = new LocalDate(year1, month1, day1);
            LocalDate date2b = new LocalDate(year2, month2, day2);
            // The fallback builds both dates in the ISO calendar with no split at 1583, and an
            // out-of-range field throws again here and leaves the method.
            interval = Days.daysBetween(date1b.toDateTimeAtStartOfDay(), date2b.toDateTimeAtStartOfDay());
        } else {
            // daysBetween returns whole days, so any part of a day between the two start-of-day
            // instants is dropped.
            interval = Days.daysBetween(date1a, date2a);
        }

        return Integer.toString(interval.getDays());
    }

    // Returns the days between two dates on a 360-day year basis.
    public static String days_between_dates_360(String date1, String date2, int method, int dt_format) {
        // dt_format: 1 = mmddyyyy
        // dt_format: 2 = ddmmyyyy
        // dt_format: 3 = yyyymmdd

        // method: 1 = US (NASD), otherwise European

        int year1 = 0, month1 = 0, day1 = 0, year2 = 0, month2 = 0, day2 = 0, days360 = 0;

        // Computes a 30/360 day count in which every month counts as 30 days and every year as
        // 360, after the end-of-month adjustments below; the result is negative when date2 is
        // earlier. For formats 1 and 2 the year is read from index 4 to the end.
        switch (dt_format) {
            case 1: // mmddyyyy
                year1 = Integer.parseInt(date1.substring(4));
                year2 = Integer.parseInt(date2.substring(4));
                month1 = Integer.parseInt(date1.substring(0, 2));
                month2 = Integer.parseInt(date2.substring(0, 2));
                day1 = Integer.parseInt(date1.substring(2, 4));
                day2 = Integer.parseInt(date2.substring(2, 4));
                break;
            case 2: // ddmmyyyy
                year1 = Integer.parseInt(date1.substring(4));
                year2 = Integer.parseInt(date2.substring(4));
                month1 = Integer.parseInt(date1.substring(2, 4));
                month2 = Integer.parseInt(date2.substring(2, 4));
                day1 = Integer.parseInt(date1.substring(0, 2));
                day2 = Integer.parseInt(date2.substring(0, 2));
                break;
            case 3: // yyyymmdd
                year1 = Integer.parseInt(date1.substring(0, 4));
                year2 = Integer.parseInt(date2.substring(0, 4));
                month1 = Integer.parseInt(date1.substring(4, 6));
                month2 = Integer.parseInt(date2.substring(4, 6));
                day1 = Integer.parseInt(date1.substring(6));
                day2 = Integer.parseInt(date2.substring(6));
                break;
        }

        // Rule: if date1 is 31, change the date to 30.
        // Rule: if date2 is 31, it becomes the 1st of the next month (US, date1 not 30) or 30.
        if (day1 == 31) {
            // A 31st becomes the 30th under both methods, before the February rule is even tested.
            day1 = day1 - 1;
        } else { // date1 is not 31
            // Rule: if date1 is last day of Feb., then date1 = 30 (US only).
            if (method == 1)
            {
                // US method only: the last day of February counts as the 30th, whether it is the
                // 29th or, in a year isLeapYear rejects, the 28th; e.g. 02/28/2023 gives day1 =
                // 30.
                if ((month1 == 2) && ((day1 == 29) || (day1 == 28 && !isLeapYear(year1))))
                {
                    day1 = 30;
                }
            }
        }
        if (day2 == 31) {
            // Rolling to the 1st of the next month counts one day more than setting day2 to 30.
            // For example, US 01/15/2023 to 01/31/2023 becomes 01/15 to 02/01 and gives 16, while
            // the European method gives 15. A December 31st rolls into January of the next year,
            // e.g. 12/31/2023 becomes 01/01/2024.
            if (method == 1 && day1 != 30) {
                if (month2 == 12) {
                    year2 = year2 + 1;
                    month2 = 1;
                } else {
                    month2 = month2 + 1;
                }
                day2 = 1;
            } else {
                day2 = 30;
            }
        }

        // Each date maps to 360*year + 30*(month-1) + (day-1), and the result is the difference.
        // Example: European 01/31/2023 to 03/31/2023 has both days set to 30, so the result is
        // (60+29) - (0+29) = 60.
        days360 = 360 * year2 + ((month2 - 1) * 30) + day2 - 1 -
                (360 * year1 + ((month1 - 1) * 30) + day1 - 1);
        return Integer.toString(days360);
    }

    /**
     * The input must be at least 14 characters, date digits followed by hhmmss; the zone is always
     * DateTimeZone.UTC, with no calendar switch for early years.
     */
    static DateTime getDateTime(String strdate, int dt_format) {
        // Seconds are read from index 12 to the end of the string, and the date fields go into the
        // shared static year, month and day.
        int hour;
        int min;
        int sec;

        // Set the date to values for C4 dates.
        hour = Integer.parseInt(strdate.substring(8, 10));
        min = Integer.parseInt(strdate.substring(10, 12));
        sec = Integer.parseInt(strdate.substring(12));

        switch (dt_format) {
            case 1: // mmddyyyy
                year = Integer.parseInt(strdate.substring(4, 8));
                month = Integer.parseInt(strdate.substring(0, 2));
                day = Integer.parseInt(strdate.substring(2, 4));
                break;
            case 2: // ddmmyyyy
                year = Integer.parseInt(strdate.substring(4, 8));
                month = Integer.parseInt(strdate.substring(2, 4));
                day = Integer.parseInt(strdate.substring(0, 2));
                break;
            case 3: // yyyymmdd
                year = Integer.parseInt(strdate.substring(0, 4));
                month = Integer.parseInt(strdate.substring(4, 6));
                day = Integer.parseInt(strdate.substring(6, 8));
                break;
        }

        // Built in UTC with the ISO calendar, so no daylight-saving gap can reject the time and
        // early years get no Julian handling; e.g. "20240229123000" in format 3 gives
        // 2024-02-29T12:30:00Z.
        return new DateTime(year, month, day, hour, min, sec, DateTimeZone.UTC);
    }

    // Unix time: number of seconds since 1970-01-01 00:00:00.
    static String getUnixTime(String strdate, int dt_format) {
        // The epoch and the target are both UTC, so the result does not depend on the device zone.
        // Example: "01021970000000" in format 1 is 1970-01-02 00:00:00 and gives "86400"; dates
        // before 1970 give negative values.
        int hour;
        int min;
        int sec;

        DateTimeZone intz = DateTimeZone.UTC;

        // Epoch time, January 1, 1970 (midnight)
        DateTime epoch_time = new DateTime(1970, 1, 1, 0, 0, 0, intz);

        // Set the date to values for C4 dates.
        hour = Integer.parseInt(strdate.substring(8, 10));
        min = Integer.parseInt(strdate.substring(10, 12));
        sec = Integer.parseInt(strdate.substring(12));

        switch (dt_format) {
            case 1: // mmddyyyy
                year = Integer.parseInt(strdate.substring(4, 8));
                month = Integer.parseInt(strdate.substring(0, 2));
                day = Integer.parseInt(strdate.substring(2, 4));
                break;
            case 2: // ddmmyyyy
                year = Integer.parseInt(strdate.substring(4, 8));
                month = Integer.parseInt(strdate.substring(2, 4));
                day = Integer.parseInt(strdate.substring(0, 2));
                break;
            case 3: // yyyymmdd
                year = Integer.parseInt(strdate.substring(0, 4));
                month = Integer.parseInt(strdate.substring(4, 6));
                day = Integer.parseInt(strdate.substring(6, 8));
                break;
        }

        DateTime date_target = new DateTime(year, month, day, hour, min, sec, intz);
        Duration interval = new Duration(epoch_time, date_target);
        // Both instants have whole-second precision, so the millisecond difference is an exact
        // multiple of 1000 and the division loses nothing.
        return Long.toString(interval.getMillis() / 1000);
    }

    /**
     * Gregorian leap rule: divisible by 4 but not by 100, or divisible by 400, with && binding
     * tighter than ||; e.g. 2024 and 2000 give true, 1900 and 2023 give false.
     * days_between_dates_360 uses it for the US February rule.
     */
    static boolean isLeapYear(int year) {
        if (year % 4 == 0 && year % 100 != 0 || year % 400 == 0) {
            return true; // Leap year
        } else {
            return false;
        }
    }

    /**
     * Returns the signed count of whole months from date1 to date2; e.g. "01152023" to "03142023"
     * in format 1 gives 1, because 15 March has not been reached. The fields stay as strings and
     * are parsed where they are used, and an out-of-range date or a midnight missing from the
     * default zone throws IllegalArgumentException.
     */
    static int months_between_dates(String date1, String date2, int dt_format) {
        int result;

        DateTime date1a;
        DateTime date2a;

        String strD1 = "";
        String strD2 = "";
        String strM1 = "";
        String strM2 = "";
        String strY1 = "";
        String strY2 = "";

        switch (dt_format) {
            case 1: // mmddyyyy
                strY1 = date1.substring(4);
                strY2 = date2.substring(4);
                strM1 = date1.substring(0, 2);
                strM2 = date2.substring(0, 2);
                strD1 = date1.substring(2, 4);
                strD2 = date2.substring(2, 4);
                break;
            case 2: // ddmmyyyy
                strY1 = date1.substring(4);
                strY2 = date2.substring(4);
                strM1 = date1.substring(2, 4);
                strM2 = date2.substring(2, 4);
                strD1 = date1.substring(0, 2);
                strD2 = date2.substring(0, 2);
                break;
            case 3: // yyyymmdd
                strY1 = date1.substring(0, 4);
                strY2 = date2.substring(0, 4);
                strM1 = date1.substring(4, 6);
                strM2 = date2.substring(4, 6);
                strD1 = date1.substring(6);
                strD2 = date2.substring(6);
                break;
        }

        // Dates before 1583 use a separate calendar system.
        if ((Integer.parseInt(strY1) < 1583)) { // dates prior to 1583

            date1a = new DateTime(Integer.parseInt(strY1),
                    Integer.parseInt(strM1),
                    Integer.parseInt(strD1), 0, 0, 0, GJChronology.getInstance());
        } else { // dates from 1583 onward.
            if (Integer.parseInt(strY1) == 1901 && Integer.parseInt(strM1) == 1 && Integer.parseInt(strD1) == 1) {
                date1a = new DateTime(Integer.parseInt(strY1),
                        Integer.parseInt(strM1),
                        Integer.parseInt(strD1), 0, 0, 0, DateTimeZone.UTC);
            } else {
                date1a = new DateTime(Integer.parseInt(strY1),
                        Integer.parseInt(strM1),
                        Integer.parseInt(strD1), 0, 0, 0);
            }
        }

        if ((Integer.parseInt(strY2) < 1583)) { // dates prior to 1583
            date2a = new DateTime(Integer.parseInt(strY2),
                    Integer.parseInt(strM2),
                    Integer.parseInt(strD2), 0, 0, 0, GJChronology.getInstance());
        } else { // dates from 1583 onward.
            if (Integer.parseInt(strY2) == 1901 && Integer.parseInt(strM2) == 1 && Integer.parseInt(strD2) == 1) {
                date2a = new DateTime(Integer.parseInt(strY2),
                        Integer.parseInt(strM2),
                        Integer.parseInt(strD2), 0, 0, 0, DateTimeZone.UTC);
            } else {
                date2a = new DateTime(Integer.parseInt(strY2),
                        Integer.parseInt(strM2),
                        Integer.parseInt(strD2), 0, 0, 0);
            }
        }

        // monthsBetween counts only complete months between the two start-of-day instants and
        // drops any remaining days.
        result = Months.monthsBetween(date1a.withTimeAtStartOfDay(), date2a.withTimeAtStartOfDay()).getMonths();

        return result;
    }

    // Elapsed time from the given instant until now, as hh:mm:ss.
    public static String stopwatch(DateTime inst) {

        // The time() period type holds only hours, minutes, seconds and millis, so elapsed days
        // fold into the hours, e.g. 26 hours prints as 26 and not as a day count. printZeroAlways
        // prints zero fields instead of skipping them, and the seconds carry the milliseconds as a
        // fraction. If inst lies in the future the fields come out negative.
        Period duration;
        String tstr = null;
        PeriodFormatter formatter;

        formatter = new PeriodFormatterBuilder()
                .printZeroAlways().appendHours().appendSeparator(":").appendMinutes().appendSeparator(":").appendSecondsWithMillis()
                .toFormatter();

        // The end instant is read from the clock on each call, so repeated calls with the same
        // start return growing values.
        DateTime instantStart = new DateTime();

        // Set the duration between the two instants.
        duration = new Period(inst, instantStart, PeriodType.time());
        tstr = formatter.print(duration);

        return tstr;
    }

    /**
     * Reads only the eight date digits: hour1, min1 and sec1 stay 0 and are used for both dates,
     * so both instants sit at midnight and the hour, minute and second parts normally print 0.
     * Labels are fixed English, and each suffix uses the singular form for a value of 1 and the
     * plural otherwise, e.g. "1 year, 2 months, 0 days, 0 hours, 0 minutes, 0 seconds".
     */
    static String time_between_dates(String date1, String date2, int dt_format) {
        String result;

        String[] yymmddhhmmss = {"year", "month", "day", "hour", "minute", "second"};
        String[] yymmddhhmmss_plural = {"years", "months", "days", "hours", "minutes", "seconds"};

        int year1 = 0, month1 = 0, day1 = 0, year2 = 0, month2 = 0, day2 = 0;
        int hour1 = 0, min1 = 0, sec1 = 0;

        DateTime date1a;
        DateTime date2a;

        switch (dt_format) {
            case 1: // mmddyyyy
                year1 = Integer.parseInt(date1.substring(4, 8));
                year2 = Integer.parseInt(date2.substring(4, 8));
                month1 = Integer.parseInt(date1.substring(0, 2));
                month2 = Integer.parseInt(date2.substring(0, 2));
                day1 = Integer.parseInt(date1.substring(2, 4));
                day2 = Integer.parseInt(date2.substring(2, 4));
                break;
            case 2: // ddmmyyyy
                year1 = Integer.parseInt(date1.substring(4, 8));
                year2 = Integer.parseInt(date2.substring(4, 8));
                month1 = Integer.parseInt(date1.substring(2, 4));
                month2 = Integer.parseInt(date2.substring(2, 4));
                day1 = Integer.parseInt(date1.substring(0, 2));
                day2 = Integer.parseInt(date2.substring(0, 2));
                break;
            case 3: // yyyymmdd
                year1 = Integer.parseInt(date1.substring(0, 4));
                year2 = Integer.parseInt(date2.substring(0, 4));
                month1 = Integer.parseInt(date1.substring(4, 6));
                month2 = Integer.parseInt(date2.substring(4, 6));
                day1 = Integer.parseInt(date1.substring(6, 8));
                day2 = Integer.parseInt(date2.substring(6, 8));
                break;
        }

        PeriodFormatterBuilder builder = new PeriodFormatterBuilder();
        PeriodFormatter formatter =
                builder.printZeroAlways().appendYears()
                        .appendSuffix(" " + yymmddhhmmss[0], " " + yymmddhhmmss_plural[0])
                        .appendSeparator(", ")
                        .appendMonths()
                        .appendSuffix(" " + yymmddhhmmss[1], " " + yymmddhhmmss_plural[1])
                        .appendSeparator(", ")
                        .appendDays()
                        .appendSuffix(" " + yymmddhhmmss[2], " " + yymmddhhmmss_plural[2])
                        .appendSeparator(", ")
                        .appendHours()
                        .appendSuffix(" " + yymmddhhmmss[3], " " + yymmddhhmmss_plural[3])
                        .appendSeparator(", ")
                        .appendMinutes()
                        .appendSuffix(" " + yymmddhhmmss[4], " " + yymmddhhmmss_plural[4])
                        .appendSeparator(", ")
                        .appendSeconds()
                        .appendSuffix(" " + yymmddhhmmss[5], " " + yymmddhhmmss_plural[5])
                        .toFormatter();

        // Dates before 1583 use a separate calendar system.
        if ((year1 < 1583)) { // dates prior to 1583
            date1a = new DateTime(year1, month1, day1, hour1, min1, sec1, GJChronology.getInstance());
        } else { // dates from 1583 onward.
            if (year1 == 1901 && month1 == 1 && day1 == 1) {
                date1a = new DateTime(year1, month1, day1, hour1, min1, sec1, DateTimeZone.UTC);
            } else {
                date1a = new DateTime(year1, month1, day1, hour1, min1, sec1);
            }
        }

        // Dates before 1583 use a separate calendar system.
        if ((year2 < 1583)) { // dates prior to 1583
            date2a = new DateTime(year2, month2, day2, hour1, min1, sec1, GJChronology.getInstance());
        } else { // dates from 1583 onward.
            if (year2 == 1901 && month2 == 1 && day2 == 1) {
                date2a = new DateTime(year2, month2, day2, hour1, min1, sec1, DateTimeZone.UTC);
            } else {
                date2a = new DateTime(year2, month2, day2, hour1, min1, sec1);
            }
        }

        Period duration;

        // The duration is split into years, months, days, hours, minutes and seconds by the
        // PeriodType.yearMonthDayTime() period type.
        duration = new Period(date1a, date2a, PeriodType.yearMonthDayTime());
        result = formatter.print(duration);

        return result;
    }

    /**
     * Both strings need at least 14 characters, the date digits followed by hhmmss, and both label
     * arrays need six entries ordered from year to second. Example: "01012023000000" to
     * "01022023013005" in format 1 with English labels prints "0 years, 0 months, 1 day, 1 hour,
     * 30 minutes, 5 seconds".
     */
    static String time_between_dates(String date1, String date2, String[] yymmddhhmmss, String[] yymmddhhmmss_plural, int dt_format) {
        String result;

        int year1 = 0, month1 = 0, day1 = 0, year2 = 0, month2 = 0, day2 = 0;
        int hour1 = 0, min1 = 0, sec1 = 0;
        int hour2 = 0, min2 = 0, sec2 = 0;

        hour1 = Integer.parseInt(date1.substring(8, 10));
        min1 = Integer.parseInt(date1.substring(10, 12));
        sec1 = Integer.parseInt(date1.substring(12, 14));

        hour2 = Integer.parseInt(date2.substring(8, 10));
        min2 = Integer.parseInt(date2.substring(10, 12));
        sec2 = Integer.parseInt(date2.substring(12, 14));

        DateTime date1a;
        DateTime date2a;

        switch (dt_format) {
            case 1: // mmddyyyy
                year1 = Integer.parseInt(date1.substring(4, 8));
                year2 = Integer.parseInt(date2.substring(4, 8));
                month1 = Integer.parseInt(date1.substring(0, 2));
                month2 = Integer.parseInt(date2.substring(0, 2));
                day1 = Integer.parseInt(date1.substring(2, 4));
                day2 = Integer.parseInt(date2.substring(2, 4));
                break;
            case 2: // ddmmyyyy
                year1 = Integer.parseInt(date1.substring(4, 8));
                year2 = Integer.parseInt(date2.substring(4, 8));
                month1 = Integer.parseInt(date1.substring(2, 4));
                month2 = Integer.parseInt(date2.substring(2, 4));
                day1 = Integer.parseInt(date1.substring(0, 2));
                day2 = Integer.parseInt(date2.substring(0, 2));
                break;
            case 3: // yyyymmdd
                year1 = Integer.parseInt(date1.substring(0, 4));
                year2 = Integer.parseInt(date2.substring(0, 4));
                month1 = Integer.parseInt(date1.substring(4, 6));
                month2 = Integer.parseInt(date2.substring(4, 6));
                day1 = Integer.parseInt(date1.substring(6, 8));
                day2 = Integer.parseInt(date2.substring(6, 8));
                break;
        }

        PeriodFormatterBuilder builder = new PeriodFormatterBuilder();
        PeriodFormatter formatter =
                builder.printZeroAlways().appendYears()
                        .appendSuffix(" " + yymmddhhmmss[0], " " + yymmddhhmmss_plural[0])
                        .appendSeparator(", ")
                        .appendMonths()
                        .appendSuffix(" " + yymmddhhmmss[1], " " + yymmddhhmmss_plural[1])
                        .appendSeparator(", ")
                        .appendDays()
                        .appendSuffix(" " + yymmddhhmmss[2], " " + yymmddhhmmss_plural[2])
                        .appendSeparator(", ")
                        .appendHours()
                        .appendSuffix(" " + yymmddhhmmss[3], " " + yymmddhhmmss_plural[3])
                        .appendSeparator(", ")
                        .appendMinutes()
                        .appendSuffix(" " + yymmddhhmmss[4], " " + yymmddhhmmss_plural[4])
                        .appendSeparator(", ")
                        .appendSeconds()
                        .appendSuffix(" " + yymmddhhmmss[5], " " + yymmddhhmmss_plural[5])
                        .toFormatter();

        // Dates before 1583 use a separate calendar system.
        if ((year1 < 1583)) { // dates prior to 1583
            date1a = new DateTime(year1, month1, day1, hour1, min1, sec1, GJChronology.getInstance());
        } else { // dates from 1583 onward.
            if (year1 == 1901 && month1 == 1 && day1 == 1) {
                date1a = new DateTime(year1, month1, day1, hour1, min1, sec1, DateTimeZone.UTC);
            } else {
                date1a = new DateTime(year1, month1, day1, hour1, min1, sec1);
            }
        }

        // Dates before 1583 use a separate calendar system.
        if ((year2 < 1583)) { // dates prior to 1583
            date2a = new DateTime(year2, month2, day2, hour2, min2, sec2, GJChronology.getInstance());
        } else { // dates from 1583 onward.
            if (year2 == 1901 && month2 == 1 && day2 == 1) {
                date2a = new DateTime(year2, month2, day2, hour2, min2, sec2, DateTimeZone.UTC);
            } else {
                date2a = new DateTime(year2, month2, day2, hour2, min2, sec2);
            }
        }

        Period duration;

        // yearMonthDayTime keeps separate year and month fields, so a 13-month span prints as 1
        // year and 1 month rather than as a count of days.
        duration = new Period(date1a, date2a, PeriodType.yearMonthDayTime());
        result = formatter.print(duration);

        return result;
    }

    /**
     * Span from the event to the current clock, printed with the caller's six singular and six
     * plural labels. strdate holds eight date digits and hhmm, plus ss only when it is 14
     * characters long; otherwise seconds stay 0. The date fields pass through the shared static
     * year, month and day, and a future event gives negative fields.
     */
    static String time_since_event(String strdate, String[] yymmddhhmmss, String[] yymmddhhmmss_plural, int date_format) {
        String result;

        int hour = 0, min = 0, sec = 0;

        hour = Integer.parseInt(strdate.substring(8, 10));
        min = Integer.parseInt(strdate.substring(10, 12));
        if (strdate.length() == 14) {
            sec = Integer.parseInt(strdate.substring(12));
        }

        // Set the date to values for C4 dates.
        switch (date_format) {
            case 1: // mmddyyyy
                year = Integer.parseInt(strdate.substring(4, 8));
                month = Integer.parseInt(strdate.substring(0, 2));
                day = Integer.parseInt(strdate.substring(2, 4));
                break;
            case 2: // ddmmyyyy
                year = Integer.parseInt(strdate.substring(4, 8));
                month = Integer.parseInt(strdate.substring(2, 4));
                day = Integer.parseInt(strdate.substring(0, 2));
                break;
            case 3: // yyyymmdd
                year = Integer.parseInt(strdate.substring(0, 4));
                month = Integer.parseInt(strdate.substring(4, 6));
                day = Integer.parseInt(strdate.substring(6, 8));
                break;
            default:
                break;
        }

        PeriodFormatterBuilder builder = new PeriodFormatterBuilder();
        PeriodFormatter formatter =
                builder.printZeroAlways().appendYears()
                        .appendSuffix(" " + yymmddhhmmss[0], " " + yymmddhhmmss_plural[0])
                        .appendSeparator(", ")
                        .appendMonths()
                        .appendSuffix(" " + yymmddhhmmss[1], " " + yymmddhhmmss_plural[1])
                        .appendSeparator(", ")
                        .appendDays()
                        .appendSuffix(" " + yymmddhhmmss[2], " " + yymmddhhmmss_plural[2])
                        .appendSeparator(", ")
                        .appendHours()
                        .appendSuffix(" " + yymmddhhmmss[3], " " + yymmddhhmmss_plural[3])
                        .appendSeparator(", ")
                        .appendMinutes()
                        .appendSuffix(" " + yymmddhhmmss[4], " " + yymmddhhmmss_plural[4])
                        .appendSeparator(", ")
                        .appendSeconds()
                        .appendSuffix(" " + yymmddhhmmss[5], " " + yymmddhhmmss_plural[5])
                        .toFormatter();

        DateTime instantForwardInTime = null;

        // Dates before 1583 use a separate calendar system.
        if ((year < 1583)) { // dates prior to 1583
            instantForwardInTime = new DateTime(year, month, day, hour, min, sec, GJChronology.getInstance());
        } else { // dates from 1583 onward.
            if (year == 1901 && month == 1 && day == 1) {
                instantForwardInTime = new DateTime(year, month, day, hour, min, sec, DateTimeZone.UTC);
            } else {
                instantForwardInTime = new DateTime(year, month, day, hour, min, sec);
            }
        }

        // The current instant uses the default zone and ISO calendar, and it is read after the
        // event instant is built, so the span ends at the moment of this call.
        DateTime instantCurrent = new DateTime();

        // Set the duration between the event and now.
        Period duration;

        duration = new Period(instantForwardInTime, instantCurrent, PeriodType.yearMonthDayTime());
        result = formatter.print(duration);

        return result;
    }

    /**
     * Expects {hour, minute, second} and left-pads any single-digit value with a 0; e.g. {7, 5,
     * 30} gives "07:05:30".
     */
    private static String twenty_four_hour_time(int[] date_time_fields) {
        String tHours = Integer.toString(date_time_fields[0]);
        String tMinutes = Integer.toString(date_time_fields[1]);
        String tSeconds = Integer.toString(date_time_fields[2]);
        if (tHours.length() == 1) tHours = "0" + tHours;
        if (tMinutes.length() == 1) tMinutes = "0" + tMinutes;
        if (tSeconds.length() == 1) tSeconds = "0" + tSeconds;
        return tHours + ":" + tMinutes + ":" + tSeconds;
    }

}
