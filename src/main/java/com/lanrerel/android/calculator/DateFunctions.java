package com.lanrerel.android.calculator;

import C4.a_2;
import C4.p_2;

import java.util.Locale;
import java.util.Objects;

import x4.b_2;
import x4.f_2;
import x4.g_2;
import x4.h_2;
import x4.o_2;
import x4.q_2;
import x4.s_2;
import x4.t_2;
import z4.n_2;

public class DateFunctions {

    static C4.b_2 fmt;
    private static int year;
    private static int month;
    private static int day;

    public static String current_time(String tz) {
        return a_2.e("HH:mm:ss").g(new b_2().p0(f_2.g(tz)));
    }

    static String current_time_ampm(String tz) {
        return a_2.e("hh:mm:ss a").g(new b_2().p0(f_2.g(tz)));
    }

    // Adds or subtracts an hh:mm:ss interval to a date and time.
    static String date_time_before_or_after_event(String strdate, String interval, int dt_format, int bf_af) {

        String hours_mins_fracsecs_arr[] = interval.split(":");

        int intval_hours = Integer.parseInt(hours_mins_fracsecs_arr[0]);
        int intval_mins = Integer.parseInt(hours_mins_fracsecs_arr[1]);
        int intval_fracsecs = Integer.parseInt(hours_mins_fracsecs_arr[2]);

        int year;
        int month;
        int day;

        // Convert the date to values for C4 dates.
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
            // An unknown format leaves year, month and day at 0, which is then passed to the date
            // constructor as is.
            default:
                year = 0;
                month = 0;
                day = 0;
        }

        // Set the hour, minute, and second.
        int hour = Integer.parseInt(strdate.substring(8, 10));

        int min;
        int sec;
        // A 14-character input carries seconds in its last two digits; otherwise seconds default
        // to 0 and the string must still contain hours and minutes at positions 8 to 12.
        if (strdate.length() == 14) {
            min = Integer.parseInt(strdate.substring(10, 12));
            sec = Integer.parseInt(strdate.substring(12));
        } else {
            min = Integer.parseInt(strdate.substring(10, 12));
            sec = 0;
        }

        // Start instance will be the supplied date.
        b_2 start_instance;

        // Years below 1583 are built with the n_2.E0() chronology rather than the default one, so
        // the same digits map to a different calendar system for early dates.
        if (year < 1583) { // dates prior to 1583
            start_instance = new b_2(year, month, day,
                    hour, min, sec, n_2.E0());

        } else {
            // The first of January 1901 is built with f_2.b instead of the default zone; every
            // other date from 1583 onward uses the default constructor.
            if (year == 1901 && month == 1 && day == 1) {
                start_instance = new b_2(year, month, day,
                        hour, min, sec, f_2.b);
            } else {
                // All other dates.
                start_instance = new b_2(year, month, day,
                        hour, min, sec);
            }
        }

        // Start instance transform to the result
        b_2 resulting_inst = null;
        // Stays empty if bf_af is neither 1 nor 2, in which case resulting_inst also stays null.
        String operator_sign = "";
        switch (bf_af) {
            case 1: // add the interval
                resulting_inst = new b_2(start_instance.f0(intval_hours).g0(intval_mins).h0(intval_fracsecs));
                operator_sign = "+ ";
                break;
            case 2: // subtract the interval
                resulting_inst = new b_2(start_instance.U(intval_hours).W(intval_mins).Z(intval_fracsecs));
                operator_sign = "- ";
                break;
        }

        // Break the date time accordingly
        int[] starting_date_time = {start_instance.k0().c(), start_instance.k0().e(),
                start_instance.k0().g()};

        // Throws NullPointerException when bf_af was neither 1 nor 2 and no result was computed.
        Objects.requireNonNull(resulting_inst);
        // The minute field here is read from resulting_inst directly, while hour and second go
        // through k0() as in starting_date_time.
        int[] resulting_date_time = {resulting_inst.k0().c(), resulting_inst.e(),
                resulting_inst.k0().g()};

        // Output uses US formatting unless the app is not in English and the device language is
        // one of de, es, fr, pt or ru.
        Locale eq = Locale.US;
        if (!CheckLanguage.isEnglish(SciCalculate.getContextOfApplication())) {
            if (Locale.getDefault().getLanguage().equalsIgnoreCase("de") || Locale.getDefault().getLanguage().equalsIgnoreCase("es") || Locale.getDefault().getLanguage().equalsIgnoreCase("fr") || Locale.getDefault().getLanguage().equalsIgnoreCase("pt") || Locale.getDefault().getLanguage().equalsIgnoreCase("ru")) {
                eq = Locale.getDefault();
            }
        }
        // fmt is a shared static field, so it is replaced on every call and concurrent callers can
        // see each other's formatter.
        fmt = a_2.g().r(eq);

        // Return everything.
        return  "<small>"
                + ((start_instance.h() < 1583) ? fmt.q(n_2.E0()).h(start_instance.j0()) + " " + twenty_four_hour_time(starting_date_time) : fmt.h(start_instance.j0()) + " " + twenty_four_hour_time(starting_date_time))
                + "<br />"
                + operator_sign + interval
                + " =<br />"
                + ((resulting_inst.h() < 1583) ? fmt.q(n_2.E0()).h(resulting_inst.j0()) + " " + twenty_four_hour_time(resulting_date_time) : fmt.h(resulting_inst.j0()) + " " + twenty_four_hour_time(resulting_date_time))
                + "</small>";
    }

    // Returns the formatted date
    public static String datenday_after_days(String date1, String days, int dt_format) {
        String date2;

        // Convert the date to values for C4 dates.
        switch (dt_format) {
            // year, month and day here are the static fields, not locals; the values persist after
            // the call and an unknown format reuses whatever the last call left.
            case 1: // mmddyyyy
                // The year is taken as everything after position 4 with no upper bound, so years
                // of more than four digits are accepted in this format.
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
        // A negative day count moves the date backwards.
        o_2 addeddate = new o_2(year, month, day).g(datenday);

        Locale eq = Locale.US;
        if (!CheckLanguage.isEnglish(SciCalculate.getContextOfApplication())) {
            if (Locale.getDefault().getLanguage().equalsIgnoreCase("de") || Locale.getDefault().getLanguage().equalsIgnoreCase("es") || Locale.getDefault().getLanguage().equalsIgnoreCase("fr") || Locale.getDefault().getLanguage().equalsIgnoreCase("pt") || Locale.getDefault().getLanguage().equalsIgnoreCase("ru")) {
                eq = Locale.getDefault();
            }
        }
        fmt = a_2.g().r(eq);

        // The result depends on what calendar system is in use
        if (addeddate.d() < 1583) {
            date2 = fmt.q(n_2.E0()).g(addeddate.h());
        } else {
            date2 = fmt.g(addeddate.h());
        }
        return date2;
    }

    // Returns the formatted date
    public static String datenday_before_days(String date1, String days, int dt_format) {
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
        // A negative day count moves the date forwards.
        o_2 subtracteddate = new o_2(year, month, day).e(datenday);

        Locale eq = Locale.US;
        if (!CheckLanguage.isEnglish(SciCalculate.getContextOfApplication())) {
            if (Locale.getDefault().getLanguage().equalsIgnoreCase("de") || Locale.getDefault().getLanguage().equalsIgnoreCase("es") || Locale.getDefault().getLanguage().equalsIgnoreCase("fr") || Locale.getDefault().getLanguage().equalsIgnoreCase("pt") || Locale.getDefault().getLanguage().equalsIgnoreCase("ru")) {
                eq = Locale.getDefault();
            }
        }
        fmt = a_2.g().r(eq);

        // The result depends on what calendar system is in use
        if (subtracteddate.d() < 1583) {
            date2 = fmt.q(n_2.E0()).g(subtracteddate.h());
        } else {
            date2 = fmt.g(subtracteddate.h());
        }
        return date2;
    }

    public static String days_between_dates(String date1, String date2, int dt_format) {
        int year1 = 0, month1 = 0, day1 = 0, year2 = 0, month2 = 0, day2 = 0;
        b_2 date1a = null;
        b_2 date2a = null;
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
                    date1a = new b_2(year1, month1, day1, 0, 0, 0).o0();
                } else {
                    date1a = new b_2(year1, month1, day1, 0, 0, 0, f_2.b).o0();
                }
            } else { // dates prior to 1583
                date1a = new b_2(year1, month1, day1, 0, 0, 0, n_2.E0()).o0();
            }
            if ((year2 >= 1583)) { // dates from 1583 onward.
                if (!(year2 == 1901 && month2 == 1 && day2 == 1))
                {
                    date2a = new b_2(year2, month2, day2, 0, 0, 0).o0();
                } else {
                    date2a = new b_2(year2, month2, day2, 0, 0, 0, f_2.b).o0();
                }
            } else { // dates prior to 1583
                date2a = new b_2(year2, month2, day2, 0, 0, 0, n_2.E0()).o0();
            }
            // Reached only when both dates were built, so a failure on either date sends both
            // through the fallback.
            use_standard = false;
        } catch (IllegalArgumentException ex) {
            use_standard = true;
        }

        g_2 interval;
        if (use_standard) {
            o_2 date1b = new o_2(year1, month1, day1);
            o_2 date2b = new o_2(year2, month2, day2);
            // Both fallback dates are converted with x() before measuring, so the two paths
            // measure days in different ways and may differ for the same input.
            interval = g_2.m(date1b.x(), date2b.x());
        } else {
            interval = g_2.m(date1a, date2a);
        }

        // The result is signed: a date2 earlier than date1 gives a negative count.
        return Integer.toString(interval.x());
    }

    // Returns the days between two dates on a 360-day year basis.
    public static String days_between_dates_360(String date1, String date2, int method, int dt_format) {
        // dt_format: 1 = mmddyyyy
        // dt_format: 2 = ddmmyyyy
        // dt_format: 3 = yyyymmdd

        // method: 1 = US (NASD), otherwise European

        int year1 = 0, month1 = 0, day1 = 0, year2 = 0, month2 = 0, day2 = 0, days360 = 0;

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
            // A day1 of 31 always becomes 30 under both methods, before the day2 rule is checked,
            // because the US day2 rule reads the adjusted day1.
            day1 = day1 - 1;
        } else { // date1 is not 31
            // Rule: if date1 is last day of Feb., then date1 = 30 (US only).
            if (method == 1)
            {
                // The last day of February is 29 in a leap year or 28 otherwise; either is treated
                // as day 30 so February counts as a full 30-day month.
                if ((month1 == 2) && ((day1 == 29) || (day1 == 28 && !isLeapYear(year1))))
                {
                    day1 = 30;
                }
            }
        }
        if (day2 == 31) {
            // Under the US method a day2 of 31 rolls to the 1st of the following month only when
            // day1 was not already adjusted to 30; for example 01/31 to 03/31 becomes 01/30 to
            // 03/30, giving 60.
            if (method == 1 && day1 != 30) {
                // A 31st in December rolls into January of the next year, so the year must be
                // advanced together with the month.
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

        // Day-count 30/360: each year is 360 days and each month 30, so 01/15/2020 to 03/15/2020
        // gives (2*30 + 15 - 1) - (0*30 + 15 - 1) = 60 days, regardless of actual month lengths.
        days360 = 360 * year2 + ((month2 - 1) * 30) + day2 - 1 -
                (360 * year1 + ((month1 - 1) * 30) + day1 - 1);
        return Integer.toString(days360);
    }

    /**
     * The input must be at least 14 characters, date digits followed by hhmmss; the zone is always
     * f_2.b, with no calendar switch for early years.
     */
    static x4.b_2 getDateTime(String strdate, int dt_format) {
        int hour;
        int min;
        int sec;

        // Set the date to values for C4 dates.
        hour = Integer.parseInt(strdate.substring(8, 10));
        min = Integer.parseInt(strdate.substring(10, 12));
        sec = Integer.parseInt(strdate.substring(12));

        switch (dt_format) {
            case 1: // mmddyyyy
                // Writes the shared static year, month and day fields as a side effect.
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

        return new x4.b_2(year, month, day, hour, min, sec, f_2.b);
    }

    // Unix time: number of seconds since 1970-01-01 00:00:00.
    static String getUnixTime(String strdate, int dt_format) {
        int hour;
        int min;
        int sec;

        // Both the epoch and the target use the same zone, so the difference does not depend on
        // the device zone.
        f_2 intz = f_2.b;

        // Epoch time, January 1, 1970 (midnight)
        b_2 epoch_time = new b_2(1970, 1, 1, 0, 0, 0, intz);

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

        b_2 date_target = new b_2(year, month, day, hour, min, sec, intz);
        h_2 interval = new h_2(epoch_time, date_target);
        // The interval is in milliseconds; dividing by 1000 gives whole seconds and drops the
        // remainder toward zero, so dates before the epoch give negative values.
        return Long.toString(interval.f() / 1000);
    }

    static boolean isLeapYear(int year) {
        // Gregorian rule: divisible by 4 but not by 100, unless divisible by 400; 1900 is not a
        // leap year, 2000 is.
        if (year % 4 == 0 && year % 100 != 0 || year % 400 == 0) {
            return true; // Leap year
        } else {
            return false;
        }
    }

    static int months_between_dates(String date1, String date2, int dt_format) {
        int result;

        b_2 date1a;
        b_2 date2a;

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

            date1a = new b_2(Integer.parseInt(strY1),
                    Integer.parseInt(strM1),
                    Integer.parseInt(strD1), 0, 0, 0, n_2.E0());
        } else { // dates from 1583 onward.
            if (Integer.parseInt(strY1) == 1901 && Integer.parseInt(strM1) == 1 && Integer.parseInt(strD1) == 1) {
                date1a = new b_2(Integer.parseInt(strY1),
                        Integer.parseInt(strM1),
                        Integer.parseInt(strD1), 0, 0, 0, f_2.b);
            } else {
                date1a = new b_2(Integer.parseInt(strY1),
                        Integer.parseInt(strM1),
                        Integer.parseInt(strD1), 0, 0, 0);
            }
        }

        if ((Integer.parseInt(strY2) < 1583)) { // dates prior to 1583
            date2a = new b_2(Integer.parseInt(strY2),
                    Integer.parseInt(strM2),
                    Integer.parseInt(strD2), 0, 0, 0, n_2.E0());
        } else { // dates from 1583 onward.
            if (Integer.parseInt(strY2) == 1901 && Integer.parseInt(strM2) == 1 && Integer.parseInt(strD2) == 1) {
                date2a = new b_2(Integer.parseInt(strY2),
                        Integer.parseInt(strM2),
                        Integer.parseInt(strD2), 0, 0, 0, f_2.b);
            } else {
                date2a = new b_2(Integer.parseInt(strY2),
                        Integer.parseInt(strM2),
                        Integer.parseInt(strD2), 0, 0, 0);
            }
        }

        // Both dates are converted with o0() before counting whole months between them.
        result = q_2.x(date1a.o0(), date2a.o0()).h();

        return result;
    }

    // Elapsed time from the given instant until now, as hh:mm:ss.
    public static String stopwatch(x4.b_2 inst) {

        s_2 duration;
        String tstr = null;
        C4.o_2 formatter;

        // Builds an hours:minutes:seconds printer; hours are not folded into days by this pattern.
        formatter = new p_2()
                .w().e().l(":").g().l(":").j()
                .x();

        b_2 instantStart = new b_2();

        // Set the duration between the two instants.
        duration = new s_2(inst, instantStart, t_2.j());
        tstr = formatter.e(duration);

        return tstr;
    }

    static String time_between_dates(String date1, String date2, int dt_format) {
        String result;

        // English unit words fixed in this overload; the other overload takes the words from the
        // caller.
        String[] yymmddhhmmss = {"year", "month", "day", "hour", "minute", "second"};
        String[] yymmddhhmmss_plural = {"years", "months", "days", "hours", "minutes", "seconds"};

        int year1 = 0, month1 = 0, day1 = 0, year2 = 0, month2 = 0, day2 = 0;
        // This overload never reads a time of day, so both instants are at midnight and
        // differences are in whole days.
        int hour1 = 0, min1 = 0, sec1 = 0;

        b_2 date1a;
        b_2 date2a;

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

        p_2 builder = new p_2();
        // Each unit is printed with its singular or plural word and joined with ", ".
        C4.o_2 formatter =
                builder.w().s()
                        .q(" " + yymmddhhmmss[0], " " + yymmddhhmmss_plural[0])
                        .l(", ")
                        .h()
                        .q(" " + yymmddhhmmss[1], " " + yymmddhhmmss_plural[1])
                        .l(", ")
                        .b()
                        .q(" " + yymmddhhmmss[2], " " + yymmddhhmmss_plural[2])
                        .l(", ")
                        .e()
                        .q(" " + yymmddhhmmss[3], " " + yymmddhhmmss_plural[3])
                        .l(", ")
                        .g()
                        .q(" " + yymmddhhmmss[4], " " + yymmddhhmmss_plural[4])
                        .l(", ")
                        .i()
                        .q(" " + yymmddhhmmss[5], " " + yymmddhhmmss_plural[5])
                        .x();

        // Dates before 1583 use a separate calendar system.
        if ((year1 < 1583)) { // dates prior to 1583
            date1a = new b_2(year1, month1, day1, hour1, min1, sec1, n_2.E0());
        } else { // dates from 1583 onward.
            if (year1 == 1901 && month1 == 1 && day1 == 1) {
                date1a = new b_2(year1, month1, day1, hour1, min1, sec1, f_2.b);
            } else {
                date1a = new b_2(year1, month1, day1, hour1, min1, sec1);
            }
        }

        // Dates before 1583 use a separate calendar system.
        if ((year2 < 1583)) { // dates prior to 1583
            // The second date reuses hour1, min1 and sec1, which are all 0 here, so both ends
            // share the same time of day.
            date2a = new b_2(year2, month2, day2, hour1, min1, sec1, n_2.E0());
        } else { // dates from 1583 onward.
            if (year2 == 1901 && month2 == 1 && day2 == 1) {
                date2a = new b_2(year2, month2, day2, hour1, min1, sec1, f_2.b);
            } else {
                date2a = new b_2(year2, month2, day2, hour1, min1, sec1);
            }
        }

        s_2 duration;

        // The duration is split into years, months, days, hours, minutes and seconds by the
        // t_2.k() period type.
        duration = new s_2(date1a, date2a, t_2.k());
        result = formatter.e(duration);

        return result;
    }

    /**
     * Both inputs must be at least 14 characters: eight date digits followed by hhmmss.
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

        b_2 date1a;
        b_2 date2a;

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

        p_2 builder = new p_2();
        C4.o_2 formatter =
                builder.w().s()
                        .q(" " + yymmddhhmmss[0], " " + yymmddhhmmss_plural[0])
                        .l(", ")
                        .h()
                        .q(" " + yymmddhhmmss[1], " " + yymmddhhmmss_plural[1])
                        .l(", ")
                        .b()
                        .q(" " + yymmddhhmmss[2], " " + yymmddhhmmss_plural[2])
                        .l(", ")
                        .e()
                        .q(" " + yymmddhhmmss[3], " " + yymmddhhmmss_plural[3])
                        .l(", ")
                        .g()
                        .q(" " + yymmddhhmmss[4], " " + yymmddhhmmss_plural[4])
                        .l(", ")
                        .i()
                        .q(" " + yymmddhhmmss[5], " " + yymmddhhmmss_plural[5])
                        .x();

        // Dates before 1583 use a separate calendar system.
        if ((year1 < 1583)) { // dates prior to 1583
            date1a = new b_2(year1, month1, day1, hour1, min1, sec1, n_2.E0());
        } else { // dates from 1583 onward.
            if (year1 == 1901 && month1 == 1 && day1 == 1) {
                date1a = new b_2(year1, month1, day1, hour1, min1, sec1, f_2.b);
            } else {
                date1a = new b_2(year1, month1, day1, hour1, min1, sec1);
            }
        }

        // Dates before 1583 use a separate calendar system.
        if ((year2 < 1583)) { // dates prior to 1583
            date2a = new b_2(year2, month2, day2, hour2, min2, sec2, n_2.E0());
        } else { // dates from 1583 onward.
            if (year2 == 1901 && month2 == 1 && day2 == 1) {
                date2a = new b_2(year2, month2, day2, hour2, min2, sec2, f_2.b);
            } else {
                date2a = new b_2(year2, month2, day2, hour2, min2, sec2);
            }
        }

        s_2 duration;

        duration = new s_2(date1a, date2a, t_2.k());
        result = formatter.e(duration);

        return result;
    }

    /**
     * strdate needs at least 12 characters; seconds are read only when it is exactly 14 long,
     * otherwise they stay 0.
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
            // An unknown format leaves the static year, month and day from an earlier call, so the
            // result depends on prior calls.
            default:
                break;
        }

        p_2 builder = new p_2();
        C4.o_2 formatter =
                builder.w().s()
                        .q(" " + yymmddhhmmss[0], " " + yymmddhhmmss_plural[0])
                        .l(", ")
                        .h()
                        .q(" " + yymmddhhmmss[1], " " + yymmddhhmmss_plural[1])
                        .l(", ")
                        .b()
                        .q(" " + yymmddhhmmss[2], " " + yymmddhhmmss_plural[2])
                        .l(", ")
                        .e()
                        .q(" " + yymmddhhmmss[3], " " + yymmddhhmmss_plural[3])
                        .l(", ")
                        .g()
                        .q(" " + yymmddhhmmss[4], " " + yymmddhhmmss_plural[4])
                        .l(", ")
                        .i()
                        .q(" " + yymmddhhmmss[5], " " + yymmddhhmmss_plural[5])
                        .x();

        b_2 instantForwardInTime = null;

        // Dates before 1583 use a separate calendar system.
        if ((year < 1583)) { // dates prior to 1583
            instantForwardInTime = new b_2(year, month, day, hour, min, sec, n_2.E0());
        } else { // dates from 1583 onward.
            if (year == 1901 && month == 1 && day == 1) {
                instantForwardInTime = new b_2(year, month, day, hour, min, sec, f_2.b);
            } else {
                instantForwardInTime = new b_2(year, month, day, hour, min, sec);
            }
        }

        b_2 instantCurrent = new b_2();

        // Set the duration between the event and now.
        s_2 duration;

        // Measured from the event to now; an event in the future yields negative fields.
        duration = new s_2(instantForwardInTime, instantCurrent, t_2.k());
        result = formatter.e(duration);

        return result;
    }

    /**
     * Expects hour, minute and second in that order; each is padded to two digits, so 7, 5, 9
     * becomes "07:05:09".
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
