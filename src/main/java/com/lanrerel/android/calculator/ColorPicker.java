/*
 * hsv holds the chosen hue and saturation. Touches write it, onDraw reads it to place the marker,
 * and getColor converts it to a colour. onSizeChanged rebuilds the wheel shader for the new centre
 * and radius: a sweep of hues under a radial fade from white. onDraw then only draws one circle
 * and the marker.
 */
package com.lanrerel.android.calculator;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The colour wheel of ColorPickerActivity: hue round the circle, saturation from the white centre
 * out to the rim. A touch picks the colour under the finger; resetColorWheel goes back to white.
 */
public class ColorPicker extends View
{
	private final Paint wheel = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint marker = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * The value component is never changed, so every colour picked is at full brightness.
	 */
	private final float[] hsv = { 0f, 0f, 1f };

	public ColorPicker(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		marker.setStyle(Paint.Style.STROKE);
		marker.setStrokeWidth(3f);
	}

	public int getColor()
	{
		return Color.HSVToColor(hsv);
	}

	public void resetColorWheel()
	{
		hsv[0] = 0f;
		hsv[1] = 0f;
		invalidate();
	}

	private float radius()
	{
		return Math.min(getWidth(), getHeight()) / 2f;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		// The radius is at least 1 because RadialGradient needs a positive radius.
		float cx = w / 2f, cy = h / 2f, r = Math.max(1f, Math.min(w, h) / 2f);
		Shader hue = new SweepGradient(cx, cy, new int[] { Color.RED, Color.MAGENTA, Color.BLUE,
				Color.CYAN, Color.GREEN, Color.YELLOW, Color.RED }, null);
		Shader white = new RadialGradient(cx, cy, r, Color.WHITE, 0x00FFFFFF, Shader.TileMode.CLAMP);
		wheel.setShader(new ComposeShader(hue, white, PorterDuff.Mode.SRC_OVER));
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		float cx = getWidth() / 2f, cy = getHeight() / 2f, r = radius();
		canvas.drawCircle(cx, cy, r, wheel);
		// Hue runs counterclockwise on screen while screen y grows downward, hence the negated
		// angle. The marker sits saturation × radius from the centre.
		double angle = Math.toRadians(-hsv[0]);
		marker.setColor(Utils.blackOrWhiteContrastingColor(getColor()));
		canvas.drawCircle(cx + (float) Math.cos(angle) * hsv[1] * r,
				cy + (float) Math.sin(angle) * hsv[1] * r, 10f, marker);
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		float dx = event.getX() - getWidth() / 2f, dy = event.getY() - getHeight() / 2f;
		// −dy makes hue 90 point straight up, matching the wheel, whose clockwise sweep red,
		// magenta, blue… reads red, yellow, green… counterclockwise. atan2's −180..180 is shifted
		// into 0..360.
		float hue = (float) Math.toDegrees(Math.atan2(-dy, dx));
		hsv[0] = hue < 0 ? hue + 360f : hue;
		// Saturation is capped at 1, so a touch outside the circle picks the rim. Example: a touch
		// at dx = 0, dy = −r/2 gives hue 90 and saturation 0.5.
		hsv[1] = Math.min(1f, (float) Math.hypot(dx, dy) / Math.max(1f, radius()));
		invalidate();
		return true;
	}
}
