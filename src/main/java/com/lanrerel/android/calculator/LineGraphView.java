/*
 * Plots each series as a polyline within a movable x window held in viewportStart and
 * viewportSize. Touch input changes that window: a one-finger drag shifts the start, and a pinch
 * rescales the size around its middle; each then asks for a redraw. Every onDraw works out the y
 * range from the points inside the window, sets the bounds, draws the axes and then one path per
 * series, so the window state is read fresh on each frame.
 */
package com.lanrerel.android.calculator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import java.util.ArrayList;
import java.util.List;

/**
 * A GraphView that joins the points of each added series with lines. The x window is the view port (start and
 * size), the y window spans the points inside it. Scrollable: a drag moves the view port; scalable: a pinch
 * widens or narrows it. Square: the view is as high as set by setMyheight.
 */
public class LineGraphView extends GraphView {
    final List<GraphViewSeries> series = new ArrayList<>();
    final String title;
    boolean square, scrollable, scalable;
    int myheight;
    double viewportStart = 0, viewportSize = 0;
    private float lastX;
    private final ScaleGestureDetector scaleDetector;

    public LineGraphView(Context context, String title) {
        super(context);
        this.title = title;
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The middle stays fixed. With start 0, size 10 and a scale factor of 2, the
                // middle stays 5, the size becomes 5 and the start 2.5, so spreading the fingers
                // zooms in.
                double middle = viewportStart + viewportSize / 2;
                viewportSize /= detector.getScaleFactor();
                viewportStart = middle - viewportSize / 2;
                invalidate();
                return true;
            }
        });
    }

    public void addSeries(GraphViewSeries graphViewSeries) {
        series.add(graphViewSeries);
        invalidate();
    }

    public void setViewPort(double start, double size) {
        viewportStart = start;
        viewportSize = size;
    }

    public void setSquare(boolean square) {
        this.square = square;
    }

    public void setMyheight(int myheight) {
        this.myheight = myheight;
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    public void setScalable(boolean scalable) {
        this.scalable = scalable;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Only the height is overridden, and only when square is set and the height is positive;
        // the width from super is kept.
        if (square && myheight > 0)
            setMeasuredDimension(getMeasuredWidth(), myheight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (scalable) scaleDetector.onTouchEvent(event);
        // Panning is skipped while a pinch is in progress or more than one finger is down, so a
        // pinch does not also drag the window.
        if (scrollable && event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                // A drag across the full width moves the window by its whole size. The sign makes
                // the content follow the finger, so dragging right lowers the start.
                viewportStart -= (event.getX() - lastX) / getWidth() * viewportSize;
                invalidate();
            }
            // Recorded on every single-finger event, including the down event, so the first move
            // is measured from where the finger landed.
            lastX = event.getX();
        }
        // Claiming the events whenever either gesture is enabled keeps the rest of the gesture
        // coming to this view.
        return scrollable || scalable || super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Set first, because drawAxes and the toX/toY calls below come after them in this frame.
        x_min = viewportStart;
        x_max = viewportStart + viewportSize;
        y_min = Double.MAX_VALUE;
        y_max = -Double.MAX_VALUE;
        // Only finite y values of points inside the x window count towards the range.
        for (GraphViewSeries s : series)
            for (GraphViewData d : s.values)
                if (d != null && d.valueX >= x_min && d.valueX <= x_max && !Double.isNaN(d.valueY) && !Double.isInfinite(d.valueY)) {
                    y_min = Math.min(y_min, d.valueY);
                    y_max = Math.max(y_max, d.valueY);
                }
        // If no point was counted, a default range of -1 to 1 is used.
        if (y_min > y_max) {
            y_min = -1;
            y_max = 1;
        }
        // A flat series would give a zero-height range, so it is widened by 1 each way: if every y
        // is 3, the range becomes 2 to 4 before the margin.
        if (y_max - y_min < 1e-9) {
            y_min -= 1;
            y_max += 1;
        }
        // Adds five percent padding on each side, so y from 0 to 10 becomes -0.5 to 10.5.
        double margin = (y_max - y_min) * 0.05;
        y_min -= margin;
        y_max += margin;
        drawAxes(canvas);
        paint.setStyle(Paint.Style.STROKE);
        for (GraphViewSeries s : series) {
            paint.setColor(s.style.color);
            paint.setStrokeWidth(s.style.thickness);
            Path path = new Path();
            boolean pen = false;
            for (GraphViewData d : s.values) {
                // A missing or non-finite value lifts the pen, so the next valid point starts a
                // new segment instead of joining across the gap.
                if (d == null || Double.isNaN(d.valueY) || Double.isInfinite(d.valueY)) {
                    pen = false;
                } else if (pen) {
                    path.lineTo(toX(d.valueX), toY(d.valueY));
                } else {
                    path.moveTo(toX(d.valueX), toY(d.valueY));
                    pen = true;
                }
            }
            canvas.drawPath(path, paint);
        }
    }
}
