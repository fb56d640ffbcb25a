/*
 * Computes a polygon's perimeter and area from vertices typed in one field, as planar x,y pairs in
 * a chosen length unit or as latitude,longitude pairs measured on the WGS84 ellipsoid; a third
 * type only passes a side count on. doCalculate validates the text, works out both figures in
 * metres and square metres, converts them to every listed unit and packs drawing data into extras
 * for PolygonAreaOutput. Typed vertices also go to the polygon history, and a pick from it returns
 * through onActivityResult to refill the field and unit.
 */
package com.lanrerel.android.calculator;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import org.gavaghan.geodesy.Ellipsoid;
import org.gavaghan.geodesy.GeodeticCalculator;
import org.gavaghan.geodesy.GlobalCoordinates;

import java.util.ArrayList;
import java.util.List;

/**
 * Polygon area and perimeter (category 44), written from the screens it opens: the vertices are
 * typed as x,y pairs, as latitude,longitude pairs on the WGS84 ellipsoid, or a number of sides is
 * drawn on PolygonAreaOutput's canvas. Calculate opens PolygonAreaOutput with the extras it reads
 * and stores the input in the polygon history; History opens PolygonAreaHistory to recall one.
 */
public class PolygonArea extends AppCompatActivity {
    public static final int OUTPUT_RESULT = 1;
    public static final int HISTORY_RESULT = 2;
    // metres per unit of R.array.length_units and square metres per unit of R.array.area_units
    static final double[] LENGTH_M = {0.01, 1, 1000, 0.0254, 0.3048, 0.9144, 1609.344};
    static final double[] AREA_M2 = {0.0001, 1.0, 10000.0, 1000000.0, 0.00064516, 0.09290304, 0.83612736, 4046.856422, 2589988.11, 40.46856422};
    // the area unit that is the square of each length unit
    static final int[] AREA_OF_LENGTH = {0, 1, 3, 4, 5, 6, 8};
    Spinner type_spinner;
    Spinner unit_spinner;
    EditText vertices_input;
    String[] types;
    String sourcepoint = "";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getStringExtra("from") != null)
            sourcepoint = getIntent().getStringExtra("from");
        ScienceDrawer.setContentView(this, R.layout.polygon_area, sourcepoint, R.id.polygonarea);
        types = getResources().getStringArray(R.array.polygon_types);
        type_spinner = findViewById(R.id.polygon_type);
        type_spinner.setAdapter(new ArrayAdapter<>(this, R.layout.spinner_item, types));
        unit_spinner = findViewById(R.id.polygon_units);
        unit_spinner.setAdapter(new ArrayAdapter<>(this, R.layout.spinner_item, getResources().getStringArray(R.array.length_units)));
        unit_spinner.setSelection(1);
        vertices_input = findViewById(R.id.polygon_vertices);
        findViewById(R.id.polygon_calculate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doCalculate();
            }
        });
        findViewById(R.id.polygon_history).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PolygonArea.this, PolygonAreaHistory.class);
                intent.putExtra("type", types[type_spinner.getSelectedItemPosition()]);
                // The unit index travels as a string; onActivityResult parses it back with
                // Integer.parseInt.
                intent.putExtra("unit_type", Integer.toString(unit_spinner.getSelectedItemPosition()));
                startActivityForResult(intent, HISTORY_RESULT);
            }
        });
    }

    private void doCalculate() {
        int type = type_spinner.getSelectedItemPosition();
        int unit = unit_spinner.getSelectedItemPosition();
        String text = vertices_input.getText().toString().trim();
        Bundle b = new Bundle();
        // Type 2 takes a side count instead of vertices; text that is not an integer becomes 0, so
        // it fails the 3 to 20 range check with the same message.
        if (type == 2) {
            int sides;
            try {
                sides = Integer.parseInt(text);
            } catch (NumberFormatException e) {
                sides = 0;
            }
            if (sides < 3 || sides > 20) {
                showError(R.string.poly_sides_error);
                return;
            }
            // No area or perimeter is computed for this type; the area unit sent is the square of
            // the chosen length unit.
            b.putString("interactive", "true");
            b.putString("sides", Integer.toString(sides));
            b.putInt("length_unit", unit);
            b.putInt("area_unit", AREA_OF_LENGTH[unit]);
        } else {
            // Latitude and longitude ranges are checked only for type 1; null covers every
            // malformed text.
            double[][] p = parseVertices(text, type == 1);
            if (p == null) {
                showError(type == 1 ? R.string.poly_geo_error : R.string.poly_input_error);
                return;
            }
            int n = p.length;
            double perimeter_m = 0;
            double area_m2;
            boolean simple = isSimple(p);
            StringBuilder names = new StringBuilder();
            if (type == 1) {
                GeodeticCalculator gc = new GeodeticCalculator();
                // The modulo adds the closing edge from the last vertex back to the first;
                // geodesic distances are already metres, so no unit factor applies.
                for (int i = 0; i < n; i++)
                    perimeter_m += gc.calculateGeodeticCurve(Ellipsoid.WGS84, new GlobalCoordinates(p[i][0], p[i][1]),
                            new GlobalCoordinates(p[(i + 1) % n][0], p[(i + 1) % n][1])).getEllipsoidalDistance();
                area_m2 = geodesicArea(p);
                // Each bound starts at the far end of its range, so the first vertex replaces it.
                double west = 180, east = -180, south = 90, north = -90;
                StringBuilder lnglat = new StringBuilder("[");
                // Running to i = n repeats the first vertex, closing the ring, and each pair is
                // written longitude first.
                for (int i = 0; i <= n; i++) {
                    double[] q = p[i % n];
                    west = Math.min(west, q[1]);
                    east = Math.max(east, q[1]);
                    south = Math.min(south, q[0]);
                    north = Math.max(north, q[0]);
                    lnglat.append(i > 0 ? "," : "").append("[").append(q[1]).append(",").append(q[0]).append("]");
                }
                b.putBoolean("geodesic", true);
                b.putString("lnglat", lnglat.append("]").toString());
                // The centre is the bounding box midpoint in longitude,latitude order; long_width
                // is its east-west span in degrees.
                b.putString("center_point", "[" + (west + east) / 2 + "," + (south + north) / 2 + "]");
                b.putString("long_width", Double.toString(east - west));
                b.putInt("length", n);
            } else {
                double xmin = p[0][0], xmax = p[0][0], ymin = p[0][1], ymax = p[0][1], twice_area = 0;
                StringBuilder pts = new StringBuilder("var pts = [");
                for (int i = 0; i < n; i++) {
                    double[] a = p[i], c = p[(i + 1) % n];
                    // Edge lengths are in typed units; LENGTH_M turns them into metres, which are
                    // divided back into the chosen unit for display.
                    perimeter_m += Math.hypot(c[0] - a[0], c[1] - a[1]) * LENGTH_M[unit];
                    // The shoelace sum: for (0,0),(1,0),(1,1),(0,1) the terms are 0, 1, 1 and 0,
                    // so twice_area = 2 and the area is 1 square unit.
                    twice_area += a[0] * c[1] - c[0] * a[1];
                    xmin = Math.min(xmin, a[0]);
                    xmax = Math.max(xmax, a[0]);
                    ymin = Math.min(ymin, a[1]);
                    ymax = Math.max(ymax, a[1]);
                    pts.append(i > 0 ? "," : "").append("[").append(a[0]).append(",").append(a[1]).append("]");
                    // sides are named a, b, c ... while there are letters for them
                    if (n <= 26)
                        names.append(i > 0 ? "," : "").append("'").append((char) ('a' + i)).append("'");
                }
                // The sign of twice_area follows the winding direction, which abs removes; the
                // length factor appears twice because area scales with its square.
                area_m2 = Math.abs(twice_area) / 2 * LENGTH_M[unit] * LENGTH_M[unit];
                // a tenth of the larger span around the polygon
                double pad = Math.max(Math.max(xmax - xmin, ymax - ymin) / 10, 1e-9);
                b.putBoolean("geodesic", false);
                b.putString("vertices", pts.append("];").toString());
                b.putString("points", "pts");
                b.putString("limits", (xmin - pad) + "," + (xmax + pad) + "," + (ymin - pad) + "," + (ymax + pad));
                b.putString("sides", names.toString());
            }
            String[] length_units = getResources().getStringArray(R.array.length_units);
            String[] area_units = getResources().getStringArray(R.array.area_units);
            // the area in the square of the chosen unit first, then in every other area unit
            int first = AREA_OF_LENGTH[unit];
            // Each figure is square metres divided by the unit's size, joined with "|" and with
            // names in the same order: for unit 1 the first entry is area unit 1, then 0, 2, 3 and
            // onwards.
            StringBuilder area = new StringBuilder(format(area_m2 / AREA_M2[first]));
            StringBuilder area_names = new StringBuilder(area_units[first]);
            for (int i = 0; i < AREA_M2.length; i++) {
                if (i != first) {
                    area.append("|").append(format(area_m2 / AREA_M2[i]));
                    area_names.append("|").append(area_units[i]);
                }
            }
            b.putBoolean("isSimple", simple);
            b.putBoolean("checked", true);
            b.putString("perimeter", format(perimeter_m / LENGTH_M[unit]));
            b.putString("perimeter_units", length_units[unit]);
            b.putString("area", area.toString());
            b.putString("area_units", area_names.toString());
            // Only typed vertex lists are stored, with all whitespace removed; side counts are
            // not.
            DatabaseHelper dh = new DatabaseHelper(this);
            dh.insertPolygonAreaHistory(types[type], text.replaceAll("\\s", ""), "");
            dh.close();
        }
        Intent intent = new Intent(this, PolygonAreaOutput.class);
        intent.putExtras(b);
        startActivityForResult(intent, OUTPUT_RESULT);
    }

    private String format(double value) {
        return FormatNumber.doFormatNumber(Double.toString(value), ".", 1, 4, false, 15);
    }

    private void showError(int message) {
        Toast.makeText(this, getString(message), Toast.LENGTH_LONG).show();
    }

    // "x,y; x,y; ..." with at least three vertices; latitudes and longitudes must be in range
    static double[][] parseVertices(String text, boolean geodesic) {
        // Blank pieces between semicolons are skipped, so a trailing ";" is harmless; a pair
        // without exactly one comma or with an unparsable number makes the whole text null, as do
        // fewer than three vertices.
        List<double[]> list = new ArrayList<>();
        for (String pair : text.split(";")) {
            if (pair.trim().isEmpty())
                continue;
            // String.split drops trailing empty strings, so "3,4," still yields two parts and is
            // accepted.
            String[] xy = pair.split(",");
            if (xy.length != 2)
                return null;
            try {
                double[] q = {Double.parseDouble(xy[0].trim()), Double.parseDouble(xy[1].trim())};
                if (geodesic && (Math.abs(q[0]) > 90 || Math.abs(q[1]) > 180))
                    return null;
                list.add(q);
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return list.size() < 3 ? null : list.toArray(new double[0][]);
    }

    // No two sides that do not share a vertex may cross or touch
    static boolean isSimple(double[][] p) {
        int n = p.length;
        // Each pair of sides is checked once, side k running from p[k] to p[(k + 1) % n]; with
        // three vertices every pair shares a vertex, so a triangle is always simple.
        for (int i = 0; i < n; i++)
            for (int j = i + 1; j < n; j++) {
                // Neighbouring sides share a vertex, and the first and last sides meet at p[0], so
                // those pairs are skipped.
                if (j == i + 1 || (i == 0 && j == n - 1))
                    continue;
                double[] a = p[i], b = p[(i + 1) % n], c = p[j], d = p[(j + 1) % n];
                // Each value tells on which side of one segment's line an endpoint of the other
                // lies: positive left, negative right, zero on the line.
                double d1 = cross(c, d, a), d2 = cross(c, d, b), d3 = cross(a, b, c), d4 = cross(a, b, d);
                // Strictly opposite signs both ways mean a proper crossing: for the bowtie
                // (0,0),(1,1),(1,0),(0,1), sides 0 and 2 give d1 = 1, d2 = −1, d3 = −1, d4 = 1.
                if (((d1 > 0 && d2 < 0) || (d1 < 0 && d2 > 0)) && ((d3 > 0 && d4 < 0) || (d3 < 0 && d4 > 0)))
                    return false;
                // A zero means collinear, and between then decides whether that endpoint lies on
                // the other segment, which counts as touching.
                if ((d1 == 0 && between(c, d, a)) || (d2 == 0 && between(c, d, b))
                        || (d3 == 0 && between(a, b, c)) || (d4 == 0 && between(a, b, d)))
                    return false;
            }
        return true;
    }

    /**
     * z component of (a − o) × (b − o), positive when b lies left of the direction from o to a.
     */
    private static double cross(double[] o, double[] a, double[] b) {
        return (a[0] - o[0]) * (b[1] - o[1]) - (a[1] - o[1]) * (b[0] - o[0]);
    }

    /**
     * A bounding-box test; it means "on the segment" only because callers use it after a zero
     * cross product.
     */
    private static boolean between(double[] a, double[] b, double[] q) {
        return Math.min(a[0], b[0]) <= q[0] && q[0] <= Math.max(a[0], b[0]) && Math.min(a[1], b[1]) <= q[1] && q[1] <= Math.max(a[1], b[1]);
    }

    // Area in square metres on the WGS84 ellipsoid: latitudes become authalic latitudes on the
    // sphere of equal area, whose area sum is R² / 2 · Σ Δλ (sin β1 + sin β2)
    static double geodesicArea(double[][] p) {
        double a = Ellipsoid.WGS84.getSemiMajorAxis();
        // e is the first eccentricity, √(2f − f²) from the flattening f.
        double e = Math.sqrt(2 * Ellipsoid.WGS84.getFlattening() - Math.pow(Ellipsoid.WGS84.getFlattening(), 2));
        // qp is q at sin φ = 1; sin β = q / qp turns each latitude into its authalic latitude, and
        // a² · qp / 2 is the squared radius of the equal-area sphere.
        double qp = authalicQ(1, e);
        double radius2 = a * a * qp / 2;
        double sum = 0;
        int n = p.length;
        for (int i = 0; i < n; i++) {
            double[] c = p[i], d = p[(i + 1) % n];
            double dl = Math.toRadians(d[1] - c[1]);
            // the shorter way round across the 180th meridian
            if (dl > Math.PI) dl -= 2 * Math.PI;
            if (dl < -Math.PI) dl += 2 * Math.PI;
            sum += dl * (authalicQ(Math.sin(Math.toRadians(c[0])), e) + authalicQ(Math.sin(Math.toRadians(d[0])), e)) / qp;
        }
        // abs makes clockwise and counter-clockwise input give the same area.
        return Math.abs(sum) / 2 * radius2;
    }

    /**
     * q is odd in sin φ and zero at the equator, so latitudes south of it add with opposite sign.
     */
    private static double authalicQ(double sin, double e) {
        return (1 - e * e) * (sin / (1 - e * e * sin * sin) - Math.log((1 - e * sin) / (1 + e * sin)) / (2 * e));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only a "notback" answer from the history screen refills the form; a blank data or
        // unit_type leaves that field as it was.
        if (requestCode == HISTORY_RESULT && resultCode == RESULT_OK && intent != null
                && "notback".equals(intent.getStringExtra("back_key"))) {
            String data = intent.getStringExtra("data");
            if (data != null && !data.isEmpty())
                vertices_input.setText(data);
            String unit = intent.getStringExtra("unit_type");
            if (unit != null && !unit.isEmpty())
                unit_spinner.setSelection(Integer.parseInt(unit));
        }
    }

    @Override
    public void onBackPressed() {
        ScienceDrawer.onBackPressed(this, sourcepoint);
    }
}
