/*
 * Tests the polygon area screen, opened through StartMode category 44 from a main screen started
 * with the package's launch intent. calculate() picks the polygon type, types the vertices,
 * presses calculate and returns the intent it started, or null if nothing started. page() builds
 * PolygonAreaOutput from that intent and returns the HTML its WebView loaded. Other checks call
 * PolygonArea's static parsing, area and simplicity helpers directly.
 */
package com.lanrerel.android.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PolygonAreaTest {

    // SciCalculate opens category 44 through StartMode
    private PolygonArea open() {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        SciCalculate main = Robolectric.buildActivity(SciCalculate.class, launch).setup().get();
        StartMode.doStartMode(44, main);
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(PolygonArea.class, intent).setup().get();
    }

    private static Intent calculate(PolygonArea pa, int type, String vertices) {
        ((Spinner) pa.findViewById(R.id.polygon_type)).setSelection(type);
        ((EditText) pa.findViewById(R.id.polygon_vertices)).setText(vertices);
        pa.findViewById(R.id.polygon_calculate).performClick();
        // The result is null when the input is refused and no screen opens, which the last test
        // relies on.
        return shadowOf(pa).getNextStartedActivity();
    }

    private static String page(Intent intent) {
        PolygonAreaOutput out = Robolectric.buildActivity(PolygonAreaOutput.class, intent).setup().get();
        // Idling the main looper runs any posted work before the WebView's last loaded data is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf((WebView) out.findViewById(R.id.poly_area_output_web_view)).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void areaAndPerimeterOfTypedVertices() {
        PolygonArea pa = open();
        String shown = page(calculate(pa, 0, "0,0; 4,0; 4,3"));
        // The 4-3-5 right triangle has perimeter 12 and area 4 × 3 / 2 = 6 m², and 6 × 10.7639
        // gives 64.5835 ft².
        assertTrue(shown, shown.contains(">12.0</td><td class=\"left_inner\">m<"));
        assertTrue(shown, shown.contains(">6.0</td><td class=\"left_inner\">m²<"));
        assertTrue(shown, shown.contains(">64.5835</td><td class=\"left_inner\">ft²<"));
        // The page's data names the three vertices 'a', 'b' and 'c'.
        assertTrue(shown, shown.contains("'a','b','c'"));
    }

    @Test
    public void storedInputComesBackFromHistory() {
        PolygonArea pa = open();
        calculate(pa, 0, "0,0; 4,0; 4,3");
        pa.findViewById(R.id.polygon_history).performClick();
        Intent intent = shadowOf(pa).getNextStartedActivity();
        PolygonAreaHistory history = Robolectric.buildActivity(PolygonAreaHistory.class, intent).setup().get();
        RecyclerView list = history.findViewById(R.id.recycler_view);
        // The list has no parent, so it is measured and laid out by hand before its first row can
        // be clicked.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        list.getChildAt(0).performClick();
        Intent result = shadowOf(history).getResultIntent();
        // Clicking a row returns the stored input in the data extra, with its spaces removed.
        assertEquals("0,0;4,0;4,3", result.getStringExtra("data"));
        ((EditText) pa.findViewById(R.id.polygon_vertices)).setText("");
        // receiveResult hands the history's answer to PolygonArea's result handling, as on a
        // device.
        shadowOf(pa).receiveResult(intent, Activity.RESULT_OK, result);
        assertEquals("0,0;4,0;4,3", ((EditText) pa.findViewById(R.id.polygon_vertices)).getText().toString());
    }

    @Test
    public void geodesicAndCrossedPolygons() {
        // a one-degree cell at the equator covers 12308.8 km² of the WGS84 ellipsoid
        double[][] cell = PolygonArea.parseVertices("0,0; 0,1; 1,1; 1,0", true);
        assertEquals(12308.8e6, PolygonArea.geodesicArea(cell), 0.5e6);
        PolygonArea pa = open();
        Intent map = calculate(pa, 1, "0,0; 0,1; 1,1; 1,0");
        assertTrue(map.getBooleanExtra("geodesic", false));
        // 0.5, 0.5 is the middle of the one-degree cell.
        assertEquals("[0.5,0.5]", map.getStringExtra("center_point"));
        // a bow tie crosses itself: no area is given
        assertFalse(PolygonArea.isSimple(PolygonArea.parseVertices("0,0; 2,2; 2,0; 0,2", false)));
        assertTrue(page(calculate(pa, 0, "0,0; 2,2; 2,0; 0,2")).contains("not a simple polygon"));
        // Two vertices cannot form a polygon, so parsing gives null.
        assertNull(PolygonArea.parseVertices("0,0; 1,1", false));
        // With type 1, a coordinate of 91 lies past 90 degrees, so no screen starts and calculate
        // returns null.
        assertNull(calculate(pa, 1, "0,0; 0,1; 91,1"));
    }
}
