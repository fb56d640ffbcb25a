/*
 * Picks the text colour of a spinner's selected row at draw time. Unless setTextColor was called
 * from outside, onDraw samples the first mostly opaque background behind the row's centre and
 * picks black or white against it. When that background lies beyond the row and the spinner, the
 * spinner's background tint follows the text colour. Each sample reuses one 1×1 bitmap.
 */
package com.lanrerel.android.calculator;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Spinner;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A spinner's row. The choice a spinner shows takes black or white, whichever reads on what lies behind it
 * (its own background, the spinner's or the layout's the design paints), unless the code gives it a colour;
 * the drop-down rows keep the colours their adapters give them.
 */
public class SpinnerRow extends AppCompatTextView {

    /**
     * Set by any outside setTextColor call; onDraw uses super.setTextColor, so its own choice
     * never sets this flag and the colour is worked out again on every draw.
     */
    private boolean coloured;
    /**
     * The view whose background gave the last sample.
     */
    private View under;
    private final Bitmap dot = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);

    public SpinnerRow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setTextColor(int color) {
        super.setTextColor(color);
        coloured = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drop-down rows do not sit directly under the Spinner, so they skip this and keep their
        // adapter's colours.
        if (!coloured && getParent() instanceof Spinner) {
            int behind = behind();
            if (behind != Color.TRANSPARENT) {
                int text = Utils.blackOrWhiteContrastingColor(behind);
                super.setTextColor(text);
                // a spinner background see-through behind the row (AppCompat's) draws the arrow: in the text's colour too
                View spinner = (View) getParent();
                ColorStateList tint = spinner.getBackgroundTintList();
                // No tint is set when the row's or spinner's own background was sampled, or when
                // the tint already has the text colour.
                if (under != this && under != spinner && (tint == null || tint.getDefaultColor() != text))
                    spinner.setBackgroundTintList(ColorStateList.valueOf(text));
            }
        }
        super.onDraw(canvas);
    }

    /** The colour of the first background that is not see-through at this row's middle, if any. */
    private int behind() {
        // Starts at the row's centre in its own coordinates.
        float x = getWidth() / 2f, y = getHeight() / 2f;
        for (View v = this; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            Drawable background = v.getBackground();
            if (background != null) {
                dot.eraseColor(Color.TRANSPARENT);
                Canvas canvas = new Canvas(dot);
                // Shifts the drawing so that the sampled point lands on the bitmap's only pixel.
                canvas.translate(-x, -y);
                background.setBounds(0, 0, v.getWidth(), v.getHeight());
                background.draw(canvas);
                // Only more than half opaque counts: an alpha of 0x80 ends the search, while 0x7F
                // lets it go on to the parent.
                if (Color.alpha(dot.getPixel(0, 0)) > 0x7F) {
                    under = v;
                    return dot.getPixel(0, 0);
                }
            }
            // Moves the point into the parent's coordinates; for example, centre x 50 in a row at
            // left 10 with no scroll becomes 60.
            x += v.getLeft() - v.getScrollX();
            y += v.getTop() - v.getScrollY();
        }
        // With no opaque background anywhere, onDraw leaves the current text colour as it is.
        return Color.TRANSPARENT;
    }
}
