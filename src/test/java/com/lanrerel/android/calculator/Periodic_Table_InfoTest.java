/*
 * Builds Periodic_Table_Info and ShowLegend directly, with the extras Periodic_Table sends. It
 * checks the HTML the element page loads and the legend's text size, then checks ElectronShells
 * for elements whose ground states break the plain filling order.
 */
package com.lanrerel.android.calculator;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Periodic_Table_InfoTest {

    // The intents Periodic_Table sends for a tapped element and for its legend.
    @Test
    public void ironInfoShowsItsDataAndShells() {
        SciCalculate main = Robolectric.buildActivity(SciCalculate.class).setup().get();
        // info_detail 25 is iron's zero-based index (atomic number 26), and lingo selects the
        // English text.
        Intent intent = new Intent(main, Periodic_Table_Info.class).putExtra("info_detail", 25).putExtra("lingo", "en");
        Periodic_Table_Info info = Robolectric.buildActivity(Periodic_Table_Info.class, intent).setup().get();
        WebView webView = info.findViewById(R.id.webview);
        // The page is loaded with loadDataWithBaseURL, so the shadow's last such call holds the
        // generated HTML.
        String html = shadowOf(webView).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("<h3 style=\"margin:0; padding:0\">Iron</h3>"));
        assertTrue(html, html.contains("Atomic number: 26"));
        assertTrue(html, html.contains("Atomic weight: 55.845"));
        // 1811 K minus 273.15 gives 1537.85 °C.
        assertTrue(html, html.contains("Melting point: 1811 K (1537.85 °C)"));
        assertTrue(html, html.contains("[Ar] 3d<sup>6</sup> 4s<sup>2</sup>"));
        // The shell counts 2 + 8 + 14 + 2 add up to iron's 26 electrons.
        assertTrue(html, html.contains("Fe: K 2, L 8, M 14, N 2"));

        intent = new Intent(main, ShowLegend.class).putExtra("text_size", 21f);
        ShowLegend legend = Robolectric.buildActivity(ShowLegend.class, intent).setup().get();
        TextView halogens = legend.findViewById(R.id.textView9);
        assertEquals(legend.getString(R.string.legend_halogens), halogens.getText().toString());
        // getTextSize is in pixels, so dividing by the display density must give back the 21
        // passed in, within 0.01.
        assertEquals(21f, halogens.getTextSize() / legend.getResources().getDisplayMetrics().density, 0.01f);
    }

    @Test
    public void shellsFollowTheGroundStatesThatBreakTheFillingOrder() {
        // Each array lists seven shells, K to Q, and sums to the atomic number: chromium's 2 + 8 +
        // 13 + 1 = 24 has one 4s electron moved into 3d.
        assertArrayEquals(new int[]{2, 8, 13, 1, 0, 0, 0}, ElectronShells.getShells(24));   // Cr
        assertArrayEquals(new int[]{2, 8, 18, 18, 0, 0, 0}, ElectronShells.getShells(46));  // Pd
        // Gold ends in 18 + 1 rather than 17 + 2: a full 5d subshell with a single 6s electron.
        assertArrayEquals(new int[]{2, 8, 18, 32, 18, 1, 0}, ElectronShells.getShells(79)); // Au
        assertArrayEquals(new int[]{2, 8, 18, 32, 18, 10, 2}, ElectronShells.getShells(90)); // Th
        assertArrayEquals(new int[]{2, 8, 18, 32, 32, 18, 8}, ElectronShells.getShells(118)); // Og
    }
}
