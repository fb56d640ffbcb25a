/*
 * Checks the unit price screen opened from the main calculator. Items are entered on its keypad as
 * price, number of packs and pack size, each confirmed with OK, and appear in a RecyclerView
 * priced per display unit, the cheapest flagged as lowest; spinners set the pack size unit, the
 * display unit and the quantity type. Rows are read by binding a fresh view holder, and a
 * comparison is saved to and restored from its history screens with results handed over by hand.
 */
package com.lanrerel.android.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class UnitPriceTest {

    // SciCalculate opens category 39 through StartMode
    private UnitPrice open() {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        SciCalculate main = Robolectric.buildActivity(SciCalculate.class, launch).setup().get();
        StartMode.doStartMode(39, main);
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The start intent must carry from = sci.
        assertEquals("sci", intent.getStringExtra("from"));
        UnitPrice u = Robolectric.buildActivity(UnitPrice.class, intent).setup().get();
        // the list is built half a second after the layout
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return u;
    }

    private static void press(Activity a, int... keys) {
        for (int key : keys) a.findViewById(key).performClick();
        // Runs what the clicks posted once the whole sequence is done.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // price, packs, pack size (ml), then OK adds the item
    private static void addItem(UnitPrice u, int[] price, int[] packs, int[] size) {
        press(u, price);
        press(u, R.id.button_OK);
        press(u, packs);
        press(u, R.id.button_OK);
        press(u, size);
        // The size is confirmed with OK and a further OK; after it the keypad takes the next
        // item's price.
        press(u, R.id.button_OK, R.id.button_OK);
    }

    private static String row(UnitPrice u, int position, int id) {
        RecyclerView rv = u.findViewById(R.id.recyclerView);
        // Unchecked cast so that bindViewHolder can take a plain ViewHolder.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) rv.getAdapter();
        // A new holder of view type 0 is created and bound at the position, so rows can be read
        // without a layout and even when out of view.
        RecyclerView.ViewHolder h = adapter.createViewHolder(rv, 0);
        adapter.bindViewHolder(h, position);
        return ((TextView) h.itemView.findViewById(id)).getText().toString();
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void theBottomKeyRowIsWhole() {
        UnitPrice u = open();
        View zero = u.findViewById(R.id.button_0);
        int[] at = new int[2];
        zero.getLocationInWindow(at);
        // the list was sized without the header above it, which pushed the 0 / OK row half out of the window
        assertTrue(at[1] + " + " + zero.getHeight(), at[1] + zero.getHeight() <= u.getWindow().getDecorView().getHeight());
    }

    @Test
    public void itsIconKeysTakeTheSingleColourDesignsColour() {
        // Single colour designs on, with the design stored as "21"; the help key must then take
        // entry 0 of mono_theme_colors.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("prefs_checkbox73", true).putString("prefs_list23", "21").commit();
        UnitPrice u = open();
        assertEquals(u.getResources().getIntArray(R.array.mono_theme_colors)[0],
                ((ColorDrawable) u.findViewById(R.id.help).getBackground()).getColor());
    }

    @Test
    public void itemsAreComparedPerHundredMillilitres() {
        UnitPrice u = open();
        // 3 for 2 × 1500 ml is 3000 ml, so 3 / 3000 × 100 = 0.1 per 100 ml.
        addItem(u, new int[]{R.id.button_3}, new int[]{R.id.button_2}, new int[]{R.id.button_1, R.id.button_5, R.id.button_0, R.id.button_0});
        // 2 for 1 × 1000 ml gives 0.2, so the first item is the lowest.
        addItem(u, new int[]{R.id.button_2}, new int[]{R.id.button_1}, new int[]{R.id.button_1, R.id.button_0, R.id.button_0, R.id.button_0});
        RecyclerView rv = u.findViewById(R.id.recyclerView);
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals("0.1 / 100 ml", row(u, 0, R.id.unitprice_row_price));
        assertEquals("0.2 / 100 ml", row(u, 1, R.id.unitprice_row_price));
        // The item line reads: number, packs × size with its unit, then price.
        assertEquals("1. 2 × 1500 ml: 3", row(u, 0, R.id.unitprice_row_item));
        assertTrue(u.model.get(0).getIsLowest());
        assertTrue(!u.model.get(1).getIsLowest());
    }

    // selections reach the listeners once laid out, as on a device
    private static void select(UnitPrice u, int spinner, int position) {
        // The property is set only for this one selection and cleared after, so other selections
        // keep the default handling.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        ((Spinner) u.findViewById(spinner)).setSelection(position);
        // Two seconds of looper time let the selection reach its listener and the list reprice.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    @Test
    public void eachItemKeepsItsOwnPackUnitWhenTheDisplayUnitChanges() {
        UnitPrice u = open();
        select(u, R.id.spinner4, 3); // pack size in l
        // 3.49 for 2 × 1.5 l = 3 l: 3.49 / 3 × 100 = 116.333... per 100 l.
        addItem(u, new int[]{R.id.button_3, R.id.button_dec, R.id.button_4, R.id.button_9}, new int[]{R.id.button_2}, new int[]{R.id.button_1, R.id.button_dec, R.id.button_5});
        select(u, R.id.spinner4, 0); // pack size in ml
        // 1.99 for 750 ml = 0.75 l: 1.99 / 0.75 × 100 = 265.333... per 100 l, while the item line
        // keeps ml.
        addItem(u, new int[]{R.id.button_1, R.id.button_dec, R.id.button_9, R.id.button_9}, new int[]{R.id.button_1}, new int[]{R.id.button_7, R.id.button_5, R.id.button_0});
        select(u, R.id.spinner3, 3); // per 100 l
        // Prices here show up to eight decimals.
        assertEquals("116.33333333 / 100 l", row(u, 0, R.id.unitprice_row_price));
        assertEquals("1. 2 × 1.5 l: 3.49", row(u, 0, R.id.unitprice_row_item));
        assertEquals("265.33333333 / 100 l", row(u, 1, R.id.unitprice_row_price));
        assertEquals("2. 1 × 750 ml: 1.99", row(u, 1, R.id.unitprice_row_item));
    }

    @Test
    public void displayUnitStillRepricesAfterTheTypeChangedOnAnEmptyList() {
        UnitPrice u = open();
        // The quantity type is switched away and back while the list is empty.
        select(u, R.id.spinner1, 1); // weight, with no item listed
        select(u, R.id.spinner1, 0); // back to volume
        addItem(u, new int[]{R.id.button_3}, new int[]{R.id.button_2}, new int[]{R.id.button_1, R.id.button_5, R.id.button_0, R.id.button_0});
        assertEquals("0.1 / 100 ml", row(u, 0, R.id.unitprice_row_price));
        select(u, R.id.spinner3, 3); // per 100 l
        // 0.1 per 100 ml is 1000 times that per 100 l, giving 100.
        assertEquals("100 / 100 l", row(u, 0, R.id.unitprice_row_price));
    }

    @Test
    public void zeroIsRefused() {
        UnitPrice u = open();
        // A zero price confirmed with OK is refused.
        press(u, R.id.button_0, R.id.button_OK, R.id.button_5);
        assertEquals("", ((TextView) u.findViewById(R.id.number_input)).getText().toString());
        // After two C presses a price of 5 is kept, but the zero second value is refused and the
        // following 5 does not reach quantity_input.
        press(u, R.id.button_C, R.id.button_C, R.id.button_5, R.id.button_OK, R.id.button_0, R.id.button_OK, R.id.button_5);
        assertEquals("5", ((TextView) u.findViewById(R.id.price_input)).getText().toString());
        assertEquals("", ((TextView) u.findViewById(R.id.quantity_input)).getText().toString());
    }

    @Test
    public void aSavedComparisonComesBackFromTheHistory() {
        UnitPrice u = open();
        addItem(u, new int[]{R.id.button_3}, new int[]{R.id.button_2}, new int[]{R.id.button_1, R.id.button_5, R.id.button_0, R.id.button_0});
        press(u, R.id.save_all);
        ShadowActivity.IntentForResult ask = shadowOf(u).getNextStartedActivityForResult();
        // The save asks for a name on a screen started with request code HISTORY_NAME.
        assertEquals(UnitPrice.HISTORY_NAME, ask.requestCode);
        AddUnitPriceHistory name = Robolectric.buildActivity(AddUnitPriceHistory.class, ask.intent).setup().get();
        ((EditText) name.findViewById(R.id.edittext1)).setText("Milk");
        // button1 sets the naming screen's result, which is delivered to the unit price screen by
        // hand.
        press(name, R.id.button1);
        shadowOf(u).receiveResult(ask.intent, Activity.RESULT_OK, shadowOf(name).getResultIntent());

        // Deleting all items empties the list, so what comes back must come from the history.
        press(u, R.id.delall);
        assertEquals(0, ((RecyclerView) u.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        press(u, R.id.history);
        ShadowActivity.IntentForResult open = shadowOf(u).getNextStartedActivityForResult();
        assertEquals(UnitPrice.HISTORY_RESULT, open.requestCode);
        UnitPrice_History history = Robolectric.buildActivity(UnitPrice_History.class, open.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = history.findViewById(R.id.recycler_view);
        list.measure(0, 0);
        // Laid out at 480 by 600 px so the holder for position 0 exists.
        list.layout(0, 0, 480, 600);
        RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(0);
        assertTrue(((TextView) h.itemView.findViewById(R.id.u_p_h_text1)).getText().toString().startsWith("Milk"));
        // Tapping the saved comparison sets the history's result; delivering it restores the
        // single item.
        h.itemView.performClick();
        shadowOf(u).receiveResult(open.intent, Activity.RESULT_OK, shadowOf(history).getResultIntent());
        assertEquals(1, u.model.size());
        // Its unit price is the 0.1 per 100 ml worked out when it was entered.
        assertEquals("0.1", u.model.get(0).getUnitPrice());
    }
}
