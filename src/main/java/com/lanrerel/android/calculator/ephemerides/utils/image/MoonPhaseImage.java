/*
 * Draws the moon drawable into a square bitmap. It then darkens each pixel row outside the lit
 * part with translucent black, one row at a time down the disc.
 */
package com.lanrerel.android.calculator.ephemerides.utils.image;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import androidx.core.content.res.ResourcesCompat;

/** The moon's picture with its unlit part shaded for a phase. */
public class MoonPhaseImage {

	/**
	 * @param phase fraction of the lunar month since new moon (0 new, 0.25 first quarter, 0.5 full)
	 * @param southern mirror left and right, as the moon is seen from the southern hemisphere
	 */
	public static Bitmap makeImage(Resources res, int drawableId, double phase, boolean southern) {
		Drawable moon = ResourcesCompat.getDrawable(res, drawableId, null);
		// Falls back to a 128-pixel square when the drawable is missing or reports no width. The
		// height is always taken equal to the width.
		int size = moon != null && moon.getIntrinsicWidth() > 0 ? moon.getIntrinsicWidth() : 128;
		Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		if (moon != null) {
			moon.setBounds(0, 0, size, size);
			moon.draw(canvas);
		}
		Paint shade = new Paint();
		shade.setColor(Color.argb(200, 0, 0, 0));
		// k places the terminator as a fraction of each row's half-width from the centre. Phase 0
		// gives k = 1, 0.25 gives 0 and 0.5 gives −1.
		double r = size / 2.0, k = Math.cos(2 * Math.PI * phase);
		for (int row = 0; row < size; row++) {
			// y is the row's centre measured from the disc centre, and w is the disc's half-width
			// on that row.
			double y = row + 0.5 - r, w = Math.sqrt(Math.max(0, r * r - y * y));
			// Waxing, the lit part runs from the terminator (w * k) to the right limb; waning, from the left limb to -w * k
			double litFrom = phase < 0.5 ? w * k : -w, litTo = phase < 0.5 ? w : -w * k;
			// Negating and swapping the two ends mirrors the lit interval about the vertical
			// centre line.
			if (southern) {
				double f = litFrom;
				litFrom = -litTo;
				litTo = -f;
			}
			// Two shaded runs are drawn: left limb to litFrom, and litTo to right limb. At phase
			// 0.25, litFrom = 0 and litTo = w, so only the left half darkens. At phase 0 the first
			// run covers the whole row and the second is empty.
			canvas.drawLine((float) (r - w), row, (float) (r + litFrom), row, shade);
			canvas.drawLine((float) (r + litTo), row, (float) (r + w), row, shade);
		}
		return bitmap;
	}
}
