/*
 * Tests the quick converter, opened through StartMode category 7. Pressing convert starts
 * Convertlist for a result; its rows are tapped for category, from-unit and to-unit, its result
 * goes back through receiveResult, and then the result text is read. A long press on a favourite
 * button opens FavConversions, whose three spinners pick the conversion. The choice is stored in
 * the database, and a plain press then converts with it. Tests also cover recreation while
 * FavConversions is open, and favourites written straight through DatabaseHelper.
 */
package com.lanrerel.android.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class QuickConvertTest {

    private static QuickConvert start() {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        SciCalculate main = Robolectric.buildActivity(SciCalculate.class, launch).setup().get();
        StartMode.doStartMode(7, main);
        // The intent that StartMode queued on the main screen's shadow builds QuickConvert.
        return Robolectric.buildActivity(QuickConvert.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private static void tap(Activity a, int row) {
        RecyclerView rv = a.findViewById(R.id.my_recycler_view);
        rv.measure(0, 0);
        // The list has no parent, so it is measured and laid out at 1000 × 5000 px by hand.
        // Without that, findViewHolderForAdapterPosition finds no holder to click.
        rv.layout(0, 0, 1000, 5000);
        rv.findViewHolderForAdapterPosition(row).itemView.performClick();
    }

    /** Types the value, picks category, from- and to-row in Convertlist and hands its answer back. */
    private static String convert(QuickConvert qc, String value, int... rows) {
        ((EditText) qc.findViewById(R.id.qc_value)).setText(value);
        qc.findViewById(R.id.qc_convert).performClick();
        // Convertlist is started for a result, so the intent is taken together with its request
        // from the shadow.
        ShadowActivity.IntentForResult sent = shadowOf(qc).getNextStartedActivityForResult();
        Convertlist list = Robolectric.buildActivity(Convertlist.class, sent.intent).setup().get();
        for (int row : rows) {
            // Once Convertlist is finishing, after a refusal or after its last row, no further
            // rows are tapped.
            if (!list.isFinishing()) tap(list, row);
        }
        // The result code and intent that Convertlist set are delivered to QuickConvert's result
        // handling, as a device would.
        shadowOf(qc).receiveResult(sent.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        return ((TextView) qc.findViewById(R.id.qc_result)).getText().toString();
    }

    @Test
    public void convertsUnitsOfACategory() {
        QuickConvert qc = start();
        // Category row 2, from row 1 and to row 0 convert kilometres to metres: 5 km is 5000 m.
        assertEquals("5 Kilometre (km) = 5000 Metre (m)", convert(qc, "5", 2, 1, 0));
        // 212 °F is (212 − 32) × 5 / 9 = 100 °C.
        assertEquals("212 Fahrenheit (°F) = 100 Celsius (°C)", convert(qc, "212", 12, 1, 0));
        // The Delisle scale puts water's boiling point at 0, so 0 °De is 100 °C.
        assertEquals("0 Delisle (°De) = 100 Celsius (°C)", convert(qc, "0", 12, 6, 0));
        // mpg (US) is about 235.2145833 divided by L/100 km, so 10 gives 23.52145833.
        assertEquals("10 L/100 km = 23.52145833 mpg (US)", convert(qc, "10", 18, 1, 7));
        // 0.5125° is 30.75′ and 0.75′ is 45″, giving 12° 30′ 45″.
        assertEquals("12.5125 Decimal degrees (°) = 12° 30' 45\" Degrees, minutes, seconds (° ′ ″)", convert(qc, "12.5125", 15, 0, 3));
    }

    @Test
    public void convertsCurrenciesAtTheShippedRatesOfTheirDay() {
        QuickConvert qc = start();
        // the ECB's rates of 19 June 2009: 1.3932 US dollars to the euro
        assertEquals("100 Euro (EUR) = 139.32 US Dollar (USD)", convert(qc, "100", 17, 7, 22));
        // the category list names the day of the rates
        qc.findViewById(R.id.qc_convert).performClick();
        // Convert is pressed again only to reopen the category list, whose row 17 is read without
        // choosing it.
        Convertlist list = Robolectric.buildActivity(Convertlist.class, shadowOf(qc).getNextStartedActivityForResult().intent).setup().get();
        RecyclerView rv = list.findViewById(R.id.my_recycler_view);
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 5000);
        String header = ((TextView) rv.findViewHolderForAdapterPosition(17).itemView.findViewById(R.id.categories)).getText().toString();
        assertTrue(header, header.startsWith("Exchange rates") && header.contains("June 19, 2009"));
    }

    @Test
    public void refusesNegativeValuesWhereTheyMeanNothing() {
        // Only the category row is tapped. With -3 typed, choosing it is refused, and the refusal
        // becomes the result text.
        assertEquals("This category converts positive values only", convert(start(), "-3", 16));
    }

    /** Long press on a favourite opens FavConversions; category, from and to are picked there. */
    private static void chooseFavourite(QuickConvert qc, int button, int... rows) {
        // A long press, not a plain one, starts FavConversions for a result.
        qc.findViewById(button).performLongClick();
        ShadowActivity.IntentForResult sent = shadowOf(qc).getNextStartedActivityForResult();
        // selections reach the listeners once laid out, as on a device
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        // The property is set before FavConversions is built, so its spinners follow it from the
        // start.
        FavConversions fc = Robolectric.buildActivity(FavConversions.class, sent.intent).setup().get();
        int[] spinners = {R.id.fc_spin1, R.id.fc_spin2, R.id.fc_spin3};
        for (int i = 0; i < 3; i++) {
            ((Spinner) fc.findViewById(spinners[i])).setSelection(rows[i]);
            // Idling after each selection lets that spinner's listener run before the next spinner
            // is set.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Clearing the property returns later spinners in the same run to Robolectric's default
        // handling.
        System.clearProperty("robolectric.useRealSpinnerSelection");
        fc.findViewById(R.id.fc_ok_button).performClick();
        // FavConversions' result goes back to QuickConvert, which stores the choice and relabels
        // the button.
        shadowOf(qc).receiveResult(sent.intent, shadowOf(fc).getResultCode(), shadowOf(fc).getResultIntent());
    }

    private static String pressFavourite(QuickConvert qc, int button, String value) {
        ((EditText) qc.findViewById(R.id.qc_value)).setText(value);
        // A plain press converts at once with the stored favourite; no list opens.
        qc.findViewById(button).performClick();
        return ((TextView) qc.findViewById(R.id.qc_result)).getText().toString();
    }

    @Test
    public void favouriteConvertsWithTheConversionChosenAndStored() {
        QuickConvert qc = start();
        // In FavConversions, Distance is category row 9, not row 2 as in Convertlist.
        chooseFavourite(qc, R.id.fav2, 9, 1, 0); // Distance: Kilometre to Metre
        assertEquals("Kilometre (km) → Metre (m)", ((TextView) qc.findViewById(R.id.fav2)).getText().toString());
        assertEquals("3 Kilometre (km) = 3000 Metre (m)", pressFavourite(qc, R.id.fav2, "3"));
        // kept in the database for the next visit
        assertEquals("2 Kilometre (km) = 2000 Metre (m)", pressFavourite(start(), R.id.fav2, "2"));
        chooseFavourite(qc, R.id.fav3, 16, 1, 0); // Frequency: Kilohertz to Hertz
        assertEquals("Kilohertz (kHz) → Hertz (Hz)", ((TextView) qc.findViewById(R.id.fav3)).getText().toString());
        // 2.5 kHz × 1000 = 2500 Hz.
        assertEquals("2.5 Kilohertz (kHz) = 2500 Hertz (Hz)", pressFavourite(qc, R.id.fav3, "2.5"));
    }

    @Test
    public void favouritePickedWhileTheScreenIsRecreatedIsStoredOnItsButton() {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        SciCalculate main = Robolectric.buildActivity(SciCalculate.class, launch).setup().get();
        StartMode.doStartMode(7, main);
        // The controller is kept so the activity can be recreated in the middle of the test.
        ActivityController<QuickConvert> c = Robolectric.buildActivity(QuickConvert.class, shadowOf(main).getNextStartedActivity()).setup();
        c.get().findViewById(R.id.fav2).performLongClick();
        // The request is taken before recreation, and its result is delivered to the new instance.
        ShadowActivity.IntentForResult sent = shadowOf(c.get()).getNextStartedActivityForResult();
        c.recreate();   // the device is turned while FavConversions is open
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        FavConversions fc = Robolectric.buildActivity(FavConversions.class, sent.intent).setup().get();
        int[] spinners = {R.id.fc_spin1, R.id.fc_spin2, R.id.fc_spin3};
        int[] rows = {9, 1, 0};   // Distance: Kilometre to Metre
        for (int i = 0; i < 3; i++) {
            ((Spinner) fc.findViewById(spinners[i])).setSelection(rows[i]);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.clearProperty("robolectric.useRealSpinnerSelection");
        fc.findViewById(R.id.fc_ok_button).performClick();
        // c.get() now returns the recreated QuickConvert, which must take the result and label
        // fav2.
        shadowOf(c.get()).receiveResult(sent.intent, shadowOf(fc).getResultCode(), shadowOf(fc).getResultIntent());
        assertEquals("Kilometre (km) → Metre (m)", ((TextView) c.get().findViewById(R.id.fav2)).getText().toString());
    }

    @Test
    public void favouritesOfOwnCategoriesAndTheirErrors() {
        // Favourites are written straight to the database before QuickConvert starts, as
        // "category,from,to" strings for slots 1 to 3.
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        db.selectFavConversions();
        db.updateFavConversions("27,0,1", "1"); // Roman numeral to decimal
        db.updateFavConversions("4,3,0", "2"); // hexadecimal to binary
        db.updateFavConversions("12,0,1", "3"); // power, positive values only
        // Closing it first leaves QuickConvert to read the stored rows through its own connection.
        db.close();
        QuickConvert qc = start();
        // XIV is 10 + 4 = 14.
        assertEquals("XIV Roman numeral = 14 Decimal", pressFavourite(qc, R.id.fav1, "XIV"));
        // IIII is not accepted as a Roman numeral, so the result is only Error.
        assertEquals("Error", pressFavourite(qc, R.id.fav1, "IIII"));
        // 1F is 16 + 15 = 31, which is 11111 in binary.
        assertEquals("1F Hexadecimal = 11111 Binary", pressFavourite(qc, R.id.fav2, "1F"));
        // G is not a hexadecimal digit, so the result is Error.
        assertEquals("Error", pressFavourite(qc, R.id.fav2, "1G"));
        assertEquals("This category converts positive values only", pressFavourite(qc, R.id.fav3, "-1"));
        assertEquals("Error", pressFavourite(qc, R.id.fav4, "5")); // nothing chosen yet
        // the same unit twice is refused: the favourite stays as it was
        chooseFavourite(qc, R.id.fav1, 9, 1, 1);
        // Rows 9, 1, 1 pick Kilometre for both ends. The refusal keeps fav1's earlier
        // Roman-numeral label.
        assertEquals("Roman numeral → Decimal", ((TextView) qc.findViewById(R.id.fav1)).getText().toString());
    }
}
