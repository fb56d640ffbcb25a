/*
 * Tests the periodic table screen, reached from the main calculator either through StartMode
 * category 12 or through the navigation drawer's periodic-table item. The checks cover four
 * things: the legend button is tall enough for its text; tapping a cell or the legend starts
 * Periodic_Table_Info or ShowLegend with the expected extras; the toolbar's quit cross returns to
 * SciCalculate with EXIT set; and the toolbar icons contrast with the toolbar in several designs.
 * Where layout matters, a qualifier fixes the screen size.
 */
package com.lanrerel.android.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class Periodic_TableTest {

    // Category 12, opened through StartMode from the main screen.
    private Periodic_Table open() {
        SciCalculate main = Robolectric.buildActivity(SciCalculate.class).setup().get();
        StartMode.doStartMode(12, main);
        Intent intent = shadowOf(main).getNextStartedActivity();
        // visible() attaches the window, so views get real sizes that the legend and toolbar tests
        // can measure.
        return Robolectric.buildActivity(Periodic_Table.class, intent).setup().visible().get();
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void legendHasRoomForItsLabel() {
        Periodic_Table table = open();
        // Idling the main looper runs the layout passes that were posted, so heights are real
        // before they are read.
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
        // The grid has no parent, so it is measured and laid out here at 1800 × 20000 px. That
        // makes the adapter bind enough cells for findViewHolderForAdapterPosition to return
        // iron's holder.
        grid.measure(0, 0);
        grid.layout(0, 0, 1800, 20000);
        shadowOf(Looper.getMainLooper()).idle();
        // iron: fourth row (index 3 of 18 columns), eighth column
        RecyclerView.ViewHolder cell = grid.findViewHolderForAdapterPosition(3 * 18 + 7);
        // Adapter position 3 × 18 + 7 = 61 must hold atomic number 26.
        assertEquals("26", ((TextView) cell.itemView.findViewById(R.id.first_cell_text)).getText().toString());
        assertEquals("Fe", ((TextView) cell.itemView.findViewById(R.id.second_cell_text)).getText().toString());
        cell.itemView.performClick();
        Intent info = shadowOf(table).getNextStartedActivity();
        assertEquals(Periodic_Table_Info.class.getName(), info.getComponent().getClassName());
        // The extra is 25, one less than the 26 shown in the cell, so Periodic_Table_Info receives
        // a zero-based element index.
        assertEquals(25, info.getIntExtra("info_detail", -1));

        table.findViewById(R.id.legend).performClick();
        Intent legend = shadowOf(table).getNextStartedActivity();
        assertEquals(ShowLegend.class.getName(), legend.getComponent().getClassName());
        // The legend receives a text size from the table, and only a positive value is required.
        assertTrue(legend.getFloatExtra("text_size", 0) > 0);
    }

    @Test
    public void toolbarsCloseFromTheDrawersPeriodicTableExits() {
        SciCalculate main = Robolectric.buildActivity(SciCalculate.class).setup().get();
        ((NavigationView) main.findViewById(R.id.navview)).getMenu().performIdentifierAction(R.id.periodictable, 0);
        Periodic_Table table = Robolectric.buildActivity(Periodic_Table.class, shadowOf(main).getNextStartedActivity())
                .setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        // the cross was named close, which nothing handles
        table.findViewById(R.id.quit).performClick();
        Intent exit = shadowOf(table).getNextStartedActivity();
        // The quit cross does more than finish: it starts SciCalculate with EXIT set to true.
        assertEquals(SciCalculate.class.getName(), exit.getComponent().getClassName());
        assertTrue(exit.getBooleanExtra("EXIT", false));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the toolbar drawn as it shows
    @Config(qualifiers = "w411dp-h891dp")
    public void closeAndSettingsIconsShowOnTheToolbarOfEachDesign() {
        // single-colour 22, Light orange (28) and Dark azure (40); the default design (19) and Sand (4)
        for (String design : new String[]{"22", "28", "40", "19", "4"}) {
            // Both design keys get the same value, and prefs_checkbox73 is true only for the
            // numbers above 20. commit() writes synchronously, so open() reads the new values.
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                    .putBoolean("prefs_checkbox73", Integer.parseInt(design) > 20)
                    .putString("prefs_list23", design).putString("prefs_list1", design).commit();
            Periodic_Table table = open();
            shadowOf(Looper.getMainLooper()).idle();
            View bar = table.findViewById(R.id.toolbar);
            // Native graphics mode draws the toolbar into a real bitmap, so the actual pixel
            // colours can be sampled.
            Bitmap shown = Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888);
            bar.draw(new Canvas(shown));
            // The pixel at (1, 1) stands for the toolbar background, and
            // blackOrWhiteContrastingColor reduces it to either black or white.
            int background = Utils.blackOrWhiteContrastingColor(shown.getPixel(1, 1));
            // the close cross and the settings icon (the menu's first item) each draw in the colour that reads on the toolbar
            for (int item : new int[]{R.id.quit, R.id.hide_keyboard}) {
                View icon = table.findViewById(item);
                int[] at = new int[2];
                icon.getLocationInWindow(at);
                int reads = 0;
                for (int x = at[0]; x < at[0] + icon.getWidth(); x++) {
                    for (int y = at[1]; y < at[1] + icon.getHeight(); y++) {
                        // A pixel counts as part of the icon when its contrasting colour differs
                        // from the background's, meaning it lies on the other side of the
                        // light/dark split.
                        if (Utils.blackOrWhiteContrastingColor(shown.getPixel(x, y)) != background) reads++;
                    }
                }
                // More than 60 such pixels inside the icon's bounds show it stands out. An icon
                // tinted like the toolbar would score near zero.
                assertTrue(design + " " + table.getResources().getResourceEntryName(item) + ": " + reads, reads > 60);
            }
        }
    }
}
