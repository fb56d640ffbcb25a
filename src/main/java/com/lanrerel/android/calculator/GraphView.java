/*
 * Draws a function plot: doGraphView stores the function strings, their legend texts and the
 * number format, setWindow sets the visible x and y ranges, and drawGraph asks for a redraw.
 * onDraw first paints the background, grid, axes and tick labels through drawAxes. It then samples
 * each function once per pixel column with a DoubleEvaluator and joins the samples into a path.
 * toX and toY map window coordinates to pixels for both steps, which also share the single Paint,
 * so its style, width and colour are set again before each use.
 */
package com.lanrerel.android.calculator;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;

import org.matheclipse.parser.client.eval.DoubleEvaluator;

/**
 * The plot canvas of the graph screens: a white window with grid, axes and their numbers. GraphDrawMT hands it the
 * parsed functions of x (GraphDrawMT.doParseFunction) and draws each one in its own colour with its text as legend;
 * LineGraphView draws series of points on the same canvas.
 */
public class GraphView extends View {
    // the curve colours, in the order of the functions (the same as GraphDrawFS's series styles)
    static final int[] COLORS = {-3058072, -11114287, -9907882, -46582, -10869516, -776979, -11064831};

    String[] functions = new String[0];
    String[] functiontexts = new String[0];
    int decimals = 4;
    String point = ".";
    /**
     * The visible window in function units; toX and toY divide by x_max - x_min and y_max - y_min,
     * so each maximum must exceed its minimum.
     */
    double x_min = -5, y_min = -5, x_max = 5, y_max = 5;
    final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public GraphView(Context context) {
        super(context);
    }

    public GraphView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void doGraphView(String[] functions, String[] functiontexts, int width, int height, int screensize, int decimals, String point, Activity activity) {
        this.functions = functions;
        this.functiontexts = functiontexts;
        this.decimals = decimals;
        this.point = point == null ? "." : point;
        // The text size grows by 2 per screensize step and is scaled by the display density:
        // screensize 2 at density 2 gives (10 + 4) * 2 = 28 pixels.
        paint.setTextSize((10 + 2 * screensize) * activity.getResources().getDisplayMetrics().density);
        setMinimumWidth(width);
        setMinimumHeight(height);
    }

    public void setWindow(double x_min, double y_min, double x_max, double y_max) {
        this.x_min = x_min;
        this.y_min = y_min;
        this.x_max = x_max;
        this.y_max = y_max;
    }

    /**
     * invalidate only schedules onDraw, so new functions or a new window show on the next frame.
     */
    public void drawGraph() {
        invalidate();
    }

    public static class GraphViewData {
        final double valueX;
        final double valueY;

        public GraphViewData(double valueX, double valueY) {
            this.valueX = valueX;
            this.valueY = valueY;
        }
    }

    /**
     * A linear map with x_min at the left edge and x_max at the right: the window -5..5 on 1000
     * pixels puts x = 0 at 500.
     */
    float toX(double x) {
        return (float) ((x - x_min) / (x_max - x_min) * getWidth());
    }

    /**
     * Flipped so that y_min lands on the bottom edge and y_max on the top, since screen y grows
     * downward.
     */
    float toY(double y) {
        return (float) (getHeight() - (y - y_min) / (y_max - y_min) * getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawAxes(canvas);
        DoubleEvaluator evaluator = new DoubleEvaluator(true);
        float legend = paint.getTextSize() * 1.2f;
        for (int i = 0; i < functions.length; i++) {
            if (functions[i] == null)
                continue;
            paint.setColor(COLORS[i % COLORS.length]);
            Path path = new Path();
            boolean pen = false;
            double last = 0;
            try {
                for (int px = 0; px <= getWidth(); px++) {
                    evaluator.defineVariable("x", x_min + (x_max - x_min) * px / getWidth());
                    double y = evaluator.evaluate(functions[i]);
                    // a gap (undefined, or a jump across the whole window as at a pole) lifts the pen
                    if (Double.isNaN(y) || Double.isInfinite(y) || Math.abs(y - y_min) > 100 * (y_max - y_min)) {
                        pen = false;
                    } else if (pen && Math.abs(y - last) <= y_max - y_min) {
                        path.lineTo(px, toY(y));
                    } else {
                        path.moveTo(px, toY(y));
                        pen = true;
                    }
                    last = y;
                }
            } catch (RuntimeException e) {
                // a function the evaluator cannot read draws no curve, only its legend
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(4);
            canvas.drawPath(path, paint);
            paint.setStyle(Paint.Style.FILL);
            // functiontexts needs an entry at every index of functions. Legend rows are 1.2 text
            // heights apart, and countDrawn skips null functions so there are no empty rows: for
            // {f, null, g}, g takes row 2.
            if (functiontexts[i] != null)
                canvas.drawText("y = " + Html.fromHtml(functiontexts[i].replace("<sup>", "^(").replace("</sup>", ")")).toString(),
                        8, legend * (1 + countDrawn(i)), paint);
        }
    }

    private int countDrawn(int index) {
        int n = 0;
        for (int i = 0; i < index; i++)
            if (functions[i] != null) n++;
        return n;
    }

    void drawAxes(Canvas canvas) {
        canvas.drawColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(1);
        // The grid step is the largest power of ten not above half the window width: a width of 10
        // gives log10(5) = 0.7, floor 0, step 1; a width of 0.5 gives step 0.1.
        double step = Math.pow(10, Math.floor(Math.log10((x_max - x_min) / 2)));
        double ystep = Math.pow(10, Math.floor(Math.log10((y_max - y_min) / 2)));
        paint.setColor(Color.LTGRAY);
        for (double x = Math.ceil(x_min / step) * step; x <= x_max; x += step)
            canvas.drawLine(toX(x), 0, toX(x), getHeight(), paint);
        for (double y = Math.ceil(y_min / ystep) * ystep; y <= y_max; y += ystep)
            canvas.drawLine(0, toY(y), getWidth(), toY(y), paint);
        paint.setColor(Color.BLACK);
        paint.setStrokeWidth(2);
        // Zero is clamped into the window, so an axis whose zero is off screen runs along the
        // nearest edge.
        float x0 = toX(Math.min(Math.max(0, x_min), x_max));
        float y0 = toY(Math.min(Math.max(0, y_min), y_max));
        canvas.drawLine(0, y0, getWidth(), y0, paint);
        canvas.drawLine(x0, 0, x0, getHeight(), paint);
        // Ticks within half a step of zero get no label, which leaves the origin free.
        for (double x = Math.ceil(x_min / step) * step; x <= x_max; x += step)
            if (Math.abs(x) > step / 2) canvas.drawText(label(x), toX(x) + 2, y0 - 4, paint);
        for (double y = Math.ceil(y_min / ystep) * ystep; y <= y_max; y += ystep)
            if (Math.abs(y) > ystep / 2) canvas.drawText(label(y), x0 + 4, toY(y) - 2, paint);
    }

    String label(double value) {
        // Rounding to six decimals hides the drift of repeated x += step: 0.30000000000000004
        // becomes "0.3". Then "2.0" loses its ".0", and with point "," the value 2.5 shows as
        // "2,5".
        String text = Double.toString(Math.round(value * 1e6) / 1e6);
        if (text.endsWith(".0")) text = text.substring(0, text.length() - 2);
        return text.replace(".", point);
    }
}
