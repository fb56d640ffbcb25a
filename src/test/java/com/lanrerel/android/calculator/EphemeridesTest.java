/*
 * Runs end-to-end tests of the Ephemerides screen, plus direct checks of its astronomy classes. An
 * HTTPS time-zone server from TimezoneMapper runs around each test for cases where no saved place
 * gives a zone. The screen tests go from the main screen through StartMode to Ephemerides and
 * enter coordinates through CustomKbd. They then set date and time, press OK, and poll until the
 * results activity starts. Its HTML is parsed for rise and set times in minutes. Saved places are
 * written straight through DatabaseHelper before the screen opens and are read back through
 * EphemeridesList.
 */
package com.lanrerel.android.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpsServer;

import com.lanrerel.android.calculator.ephemerides.Equinox;
import com.lanrerel.android.calculator.ephemerides.SunMoonCalcs;
import com.lanrerel.android.calculator.ephemerides.utils.calculations.RiseSetType;
import com.lanrerel.android.calculator.ephemerides.utils.calculations.SunRiseSetTimes;
import com.lanrerel.android.calculator.ephemerides.utils.calculations.calcs.SunTimesCalculations;
import com.lanrerel.android.calculator.ephemerides.utils.coordinates.LatLongCoordinates;
import com.lanrerel.android.calculator.ephemerides.utils.coordinates.Latitude;
import com.lanrerel.android.calculator.ephemerides.utils.coordinates.Longitude;

import calcserver.TimezoneMapper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class EphemeridesTest {

    private HttpsServer timeZoneServer;

    // the stand-in for www.calcserver.example, started in the test's environment (Robolectric's TLS provider)
    @Before
    public void startTimeZoneServer() throws Exception {
        timeZoneServer = TimezoneMapper.start();
    }

    @After
    public void stopTimeZoneServer() {
        if (timeZoneServer != null) timeZoneServer.stop(0);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Locate opens the keypad; the typed coordinate comes back as it does on a device (stop, restart, result, resume)
    private static void locate(ActivityController<Ephemerides> c, int... keys) {
        Ephemerides eph = c.get();
        eph.findViewById(R.id.button2).performClick();
        Intent request = shadowOf(eph).getNextStartedActivityForResult().intent;
        // The keypad is built from the very intent Ephemerides requested, so its mode is whatever
        // Ephemerides put in the "function" extra.
        CustomKbd kbd = Robolectric.buildActivity(CustomKbd.class, request).setup().get();
        idle();
        for (int key : keys) kbd.findViewById(key).performClick();
        c.pause().stop().restart();
        shadowOf(eph).receiveResult(request, Activity.RESULT_OK, shadowOf(kbd).getResultIntent());
        c.resume();
        idle();
    }

    private static int minutes(String page, String row) {
        // The pattern finds the first row labelled row and reads the hh:mm in the next
        // right-aligned cell. For "Rise" with 05:47 this gives 5 × 60 + 47 = 347. If the row is
        // absent, the assertion fails with the whole page as its message.
        Matcher m = Pattern.compile(row + "</td><td class=\"right\">(\\d\\d):(\\d\\d)").matcher(page);
        assertTrue(page, m.find());
        return Integer.parseInt(m.group(1)) * 60 + Integer.parseInt(m.group(2));
    }

    private static ActivityController<Ephemerides> open(String... savedPlace) {
        // a saved place gives the time zone without the time-zone server
        if (savedPlace.length > 0) {
            DatabaseHelper dh = new DatabaseHelper(RuntimeEnvironment.getApplication());
            // The arguments are latitude, longitude, place name and time zone, in that order.
            dh.insertEpheridesInputs(savedPlace[0], savedPlace[1], savedPlace[2], savedPlace[3]);
            dh.close();
        }
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        SciCalculate main = Robolectric.buildActivity(SciCalculate.class, launch).setup().get();
        StartMode.doStartMode(43, main);
        ActivityController<Ephemerides> c = Robolectric.buildActivity(Ephemerides.class,
                shadowOf(main).getNextStartedActivity()).setup();
        idle();
        return c;
    }

    // Date, time and OK; the results screen as Ephemerides starts it
    private static Ephemerides_Results results(Ephemerides eph) throws InterruptedException {
        eph.findViewById(R.id.button3).performClick();
        idle();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months are counted from 0 here, so 5 is the sixth month.
        date.updateDate(2024, 5, 21);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        eph.findViewById(R.id.button4).performClick();
        idle();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(12, 0);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        while (shadowOf(eph).getNextStartedActivity() != null) ; // the earlier requests
        eph.findViewById(R.id.button5).performClick();
        Intent results = null;
        // The results activity is started asynchronously, so the test polls up to 200 × 50 ms = 10
        // s. It idles the looper each time so a start posted to the main thread can run.
        for (int i = 0; i < 200 && results == null; i++) {
            Thread.sleep(50);
            idle();
            results = shadowOf(eph).getNextStartedActivity();
        }
        assertNotNull(results);
        Ephemerides_Results shown = Robolectric.buildActivity(Ephemerides_Results.class, results).setup().get();
        idle();
        return shown;
    }

    private static String page(Ephemerides_Results shown) {
        // The page is the HTML the results activity last passed to loadDataWithBaseURL, not a
        // rendered view.
        return shadowOf((WebView) shown.findViewById(R.id.ephemerides_results)).getLastLoadDataWithBaseURL().data;
    }

    // the saved places as Ephemerides lists them (type 3): picks the first and hands it back as on a device
    private static Intent pickSavedPlace(ActivityController<Ephemerides> c) {
        Ephemerides eph = c.get();
        ((Spinner) eph.findViewById(R.id.spinner1)).setSelection(3);
        idle();
        Intent request = shadowOf(eph).getNextStartedActivityForResult().intent;
        EphemeridesList list = Robolectric.buildActivity(EphemeridesList.class, request).setup().get();
        idle();
        RecyclerView rows = list.findViewById(R.id.recycler);
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 1000);
        // The rows exist only after the manual measure and layout above; getChildAt(0) is the
        // first saved place.
        rows.getChildAt(0).performClick();
        Intent picked = shadowOf(list).getResultIntent();
        // the list is a dialog: Ephemerides stays paused behind it
        c.pause();
        shadowOf(eph).receiveResult(request, Activity.RESULT_OK, picked);
        c.resume();
        idle();
        return picked;
    }

    @Test
    public void sunriseAndSunsetInParisOnMidsummerDay() throws Exception {
        // no saved place: the zone comes from the time-zone server (its stand-in), and the place is saved with it
        ActivityController<Ephemerides> c = open();
        locate(c, R.id.NO_4, R.id.NO_8, R.id.DECIMALPOINT, R.id.NO_8, R.id.NO_5, R.id.NO_6, R.id.NO_6, R.id.BTN_OK);
        locate(c, R.id.NO_2, R.id.DECIMALPOINT, R.id.NO_3, R.id.NO_5, R.id.NO_2, R.id.NO_2, R.id.BTN_OK);
        String page = page(results(c.get()));
        // published times: sunrise 05:47, sunset 21:58 (CEST)
        assertEquals(5 * 60 + 47, minutes(page, "Rise"), 2);
        assertEquals(21 * 60 + 58, minutes(page, "Set"), 2);
        assertTrue(page, page.contains("Full moon"));
        // the sun entered Gemini on the 21st; its table comes first
        Matcher sign = Pattern.compile("Constellation</td><td class=\"right\">([^<]*)").matcher(page);
        assertTrue(sign.find());
        assertEquals("Gemini", sign.group(1));
        // The place typed with the keypad was saved with the zone returned by the server, so the
        // list now holds it with latitude "48.8566" and "Europe/Paris".
        Intent saved = pickSavedPlace(c);
        assertEquals("48.8566", saved.getStringExtra("latitude"));
        assertEquals("Europe/Paris", saved.getStringExtra("timezone"));
    }

    @Test
    public void savedPlaceInTheSouthFromTheList() throws Exception {
        // A negative latitude and an empty place name; the saved zone means no server lookup is
        // needed.
        ActivityController<Ephemerides> c = open("-33.8688", "151.2093", "", "Australia/Sydney");
        Ephemerides eph = c.get();
        pickSavedPlace(c);
        // The minus sign leaves the text field: the field shows 33.8688, and spinner2 at position
        // 1 is what the page renders as S.
        assertEquals("33.8688", ((TextView) eph.findViewById(R.id.lat_input)).getText().toString());
        assertEquals(1, ((Spinner) eph.findViewById(R.id.spinner2)).getSelectedItemPosition());
        String page = page(results(eph));
        assertTrue(page, page.contains("33.8688\u00b0 S, 151.2093\u00b0 E"));
        // published times for 21 June 2024: sunrise 07:00, sunset 16:54 (AEST)
        assertEquals(7 * 60, minutes(page, "Rise"), 2);
        assertEquals(16 * 60 + 54, minutes(page, "Set"), 2);
    }

    @Test
    public void equinoxesAndSolsticesOf2024() {
        // published instants (UTC): 20 Mar 03:06, 20 Jun 20:51, 22 Sep 12:44, 21 Dec 09:21
        int[][] expected = { { 2, 20, 3, 6 }, { 5, 20, 20, 51 }, { 8, 22, 12, 44 }, { 11, 21, 9, 21 } };
        for (int k = 0; k < 4; k++) {
            Calendar c = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
            // clear() drops the current seconds and milliseconds, so set() alone defines the
            // instant; the 60000 tolerance allows one minute.
            c.clear();
            c.set(2024, expected[k][0], expected[k][1], expected[k][2], expected[k][3]);
            assertEquals((double) c.getTimeInMillis(), Equinox.getMillis(2024, k), 60000);
        }
        // calc gives text in the zone's local time, and its first entry must include the day 20.
        assertTrue(Equinox.calc(2024, TimeZone.getTimeZone("Europe/Paris")).get(0).contains("20"));
    }

    @Test
    public void moonPhasesAndPolarDays() {
        // total solar eclipse of 8 April 2024, 18:17 UTC: new moon
        SunMoonCalcs eclipse = new SunMoonCalcs(2024, 4, 8, 18, 17, 0, 0, 0);
        eclipse.calcSunAndMoon();
        // getMoonPhaseName maps moonAge to an index: 0 near new moon, 4 near full moon, where the
        // age is about 14.77 days, half a lunation.
        assertEquals(0, SunMoonCalcs.getMoonPhaseName(eclipse.moonAge));
        assertTrue(eclipse.moon.illuminationPhase < 1);
        // full moon of 25 January 2024, 17:54 UTC
        SunMoonCalcs full = new SunMoonCalcs(2024, 1, 25, 17, 54, 0, 0, 0);
        full.calcSunAndMoon();
        assertEquals(4, SunMoonCalcs.getMoonPhaseName(full.moonAge));
        assertEquals(14.77, full.moonAge, 0.5);
        // Tromsø: midnight sun in June, polar night in December
        LatLongCoordinates tromso = new LatLongCoordinates(new Latitude(69.65), new Longitude(18.96));
        Calendar june = new GregorianCalendar(TimeZone.getTimeZone("Europe/Oslo"));
        // Only year, month and day are set; the same calendar is reused for the winter case below.
        june.set(2024, 5, 21);
        SunRiseSetTimes day = SunTimesCalculations.calcDay(tromso, june);
        // With the sun up all day there is no rise: getRise is null, the type is RISEN and uptime
        // is 24 hours.
        assertNull(day.getRise());
        assertEquals(RiseSetType.RISEN, day.getRiseSetType());
        assertEquals(24, day.getUptimeHours(), 1e-9);
        june.set(2024, 11, 21);
        SunRiseSetTimes night = SunTimesCalculations.calcDay(tromso, june);
        assertNull(night.getSet());
        assertEquals(RiseSetType.SET, night.getRiseSetType());
        // Even with no set in winter, civil dawn still exists, so the sun does come within
        // civil-twilight depth of the horizon that day.
        assertNotNull(night.getCivDawn());
    }
}
