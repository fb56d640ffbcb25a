/*
 * Checks what DistanceList hands back when a row is tapped. It is built from a plain explicit
 * intent, its RecyclerView is laid out, and a row is clicked so the result the activity sets can
 * be read.
 */
package com.lanrerel.android.calculator;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DistanceListTest {

    // No screen in the build opens the picker yet: it is started as a child screen would start it.
    @Test
    public void aTappedUnitIsReturnedByPosition() {
        DistanceList list = Robolectric.buildActivity(DistanceList.class,
                new Intent(RuntimeEnvironment.getApplication(), DistanceList.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rv = list.findViewById(R.id.distance_recycle_view);
        // Layout is done by hand because the activity has no real window; rows are only bound
        // inside the 480×800 bounds, so row 4 must fall within them.
        rv.measure(0, 0);
        rv.layout(0, 0, 480, 800);
        RecyclerView.ViewHolder row = rv.findViewHolderForAdapterPosition(4);
        assertEquals("Miles", ((TextView) row.itemView.findViewById(R.id.row_layout_text)).getText().toString());
        row.itemView.performClick();
        Intent result = shadowOf(list).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        // The result carries the row's position, not its label "Miles", plus back_key "notback". A
        // caller must map 4 back through the same list order to know the unit.
        assertEquals(4, result.getIntExtra("position", -1));
        assertEquals("notback", result.getStringExtra("back_key"));
    }
}
