/*
 * Holds one line-plot series, set once in the constructor: a title, a colour and thickness style,
 * and its points.
 */
package com.lanrerel.android.calculator;

/** One curve of a LineGraphView: its title, its style and its points in order of x. */
public class GraphViewSeries {
    final String description;
    final GraphViewSeriesStyle style;
    /**
     * The array is kept by reference, not copied, and its points are read in array order.
     */
    final GraphView.GraphViewData[] values;

    public GraphViewSeries(String description, GraphViewSeriesStyle style, GraphView.GraphViewData[] values) {
        this.description = description;
        this.style = style;
        this.values = values;
    }

    /** The colour (ARGB) and line thickness (pixels) a series is drawn with. */
    public static class GraphViewSeriesStyle {
        final int color;
        final int thickness;

        public GraphViewSeriesStyle(int color, int thickness) {
            this.color = color;
            this.thickness = thickness;
        }
    }
}
