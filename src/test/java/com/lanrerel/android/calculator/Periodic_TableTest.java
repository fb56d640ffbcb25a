package com.lanrerel.android.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class Periodic_TableTest {

    // Category 12, opened through StartMode from the main screen.
    private Periodic_Table open() {
        SciCalculate main = Robolectric.buildActivity(SciCalculate.class).setup().get();
        StartMode.doStartMode(12, main);
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(Periodic_Table.class, intent).setup().get();
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void legendHasRoomForItsLabel() {
        Periodic_Table table = open();
        shadowOf(Looper.getMainLooper()).idle();
        TextView legend = table.findViewById(R.id.legend);
        // at the height Periodic_Table gives it, the default button's padding left a 16 px grey sliver, no label
        assertTrue(legend.getHeight() + " px", legend.getHeight() - legend.getTotalPaddingTop() - legend.getTotalPaddingBottom()
                >= legend.getTextSize());
    }

    @Test
    public void tappingIronsCellOpensItsInfoAndTheLegendOpensShowLegend() {
        Periodic_Table table = open();
        RecyclerView grid = table.findViewById(R.id.my_recycler_view1);
        grid.measure(0, 0);
        grid.layout(0, 0, 1800, 20000);
        shadowOf(Looper.getMainLooper()).idle();
        // iron: fourth row (index 3 of 18 columns), eighth column
        RecyclerView.ViewHolder cell = grid.findViewHolderForAdapterPosition(3 * 18 + 7);
        assertEquals("26", ((TextView) cell.itemView.findViewById(R.id.first_cell_text)).getText().toString());
        assertEquals("Fe", ((TextView) cell.itemView.findViewById(R.id.second_cell_text)).getText().toString());
        cell.itemView.performClick();
        Intent info = shadowOf(table).getNextStartedActivity();
        assertEquals(Periodic_Table_Info.class.getName(), info.getComponent().getClassName());
        assertEquals(25, info.getIntExtra("info_detail", -1));

        table.findViewById(R.id.legend).performClick();
        Intent legend = shadowOf(table).getNextStartedActivity();
        assertEquals(ShowLegend.class.getName(), legend.getComponent().getClassName());
        assertTrue(legend.getFloatExtra("text_size", 0) > 0);
    }
}
