/*
 * Inflates one of two toolbar layouts into the activity's laytoolbar container, chosen by theme
 * number. doToolbar adds the chosen layout to whatever the container already holds.
 * doToolbarWithAds first removes all child views and inflates an ad layout, then adds the toolbar
 * layout after it. Both methods use the same theme-to-layout table.
 */
package com.lanrerel.android.calculator;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

public class AddToolbar {
	
	/**
	 * Inflating with a null root skips the parent's layout params, which is what the InflateParams
	 * lint warning is about. addView then gives the view the container's default params.
	 */
	@SuppressLint("InflateParams")
	public static void doToolbar(Activity activity, int currentTheme, String[] customColors) {

		LinearLayout layToolbar = activity.findViewById(R.id.laytoolbar);
		// Listed themes get layout 2131558711. Themes 22, 38, 40 and 42, and any number without a
		// case, get layout 2131558710 through default.
		switch (currentTheme) {
			case 2:
			case 3:
			case 4:
			case 6:
			case 7:
			case 10:
			case 11:
			case 17:
			case 21:
			case 23:
			case 24:
			case 25:
			case 26:
			case 27:
			case 28:
			case 29:
			case 30:
			case 31:
			case 32:
			case 33:
			case 34:
			case 35:
			case 36:
			case 37:
			case 44:
				final LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
				if (inflater != null) {
					final View view = inflater.inflate(2131558711, null);
					layToolbar.addView(view);
				}
				break;
			case 18:
				// customColors is dereferenced here, so theme 18 needs a non-null palette. A black
				// contrasting colour picks the same layout as the listed themes, and white picks
				// the default one.
				if (Utils.blackOrWhiteContrastingColor(Color.parseColor(customColors[11])) == Color.BLACK) {
					final LayoutInflater inflaterBlack = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
					if (inflaterBlack != null) {
						final View view = inflaterBlack.inflate(2131558711, null);
						layToolbar.addView(view);
					}
				} else {
					final LayoutInflater inflaterWhite = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
					if (inflaterWhite != null) {
						final View view = inflaterWhite.inflate(2131558710, null);
						layToolbar.addView(view);
					}
				}
				break;
			case 22:
			case 38:
			case 40:
			case 42:
			default:
				final LayoutInflater inflaterDark = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
				if (inflaterDark != null) {
					final View view = inflaterDark.inflate(2131558710, null);
					layToolbar.addView(view);
				}
				break;
		}
	}

	@SuppressLint("InflateParams")
	public static void doToolbarWithAds(Activity activity, int currentTheme, String[] customColors) {

		LinearLayout layToolbar = activity.findViewById(R.id.laytoolbar);
		// Clearing first means that repeated calls leave one ad view followed by one toolbar view,
		// so views do not pile up.
		layToolbar.removeAllViews();
		// Init ad file
		final LayoutInflater inflater1 = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		if (inflater1 != null) {
			// Added before the switch, so the ad view comes ahead of the toolbar view in the
			// container's child order.
			final View view = inflater1.inflate(2131558429, null);
			layToolbar.addView(view);
		}

		switch (currentTheme) {
			case 2:
			case 3:
			case 4:
			case 6:
			case 7:
			case 10:
			case 11:
			case 17:
			case 21:
			case 23:
			case 24:
			case 25:
			case 26:
			case 27:
			case 28:
			case 29:
			case 30:
			case 31:
			case 32:
			case 33:
			case 34:
			case 35:
			case 36:
			case 37:
			case 44:
				final LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
				if (inflater != null) {
					final View view = inflater.inflate(2131558711, null);
					layToolbar.addView(view);
				}
				break;
			case 18:
				// This reads customColors[11], as doToolbar does, so both methods choose the same
				// layout for a custom palette.
				if (Utils.blackOrWhiteContrastingColor(Color.parseColor(customColors[11])) == Color.BLACK) {
					final LayoutInflater inflaterBlack = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
					if (inflaterBlack != null) {
						final View view = inflaterBlack.inflate(2131558711, null);
						layToolbar.addView(view);
					}
				} else {
					final LayoutInflater inflaterWhite = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
					if (inflaterWhite != null) {
						final View view = inflaterWhite.inflate(2131558710, null);
						layToolbar.addView(view);
					}
				}
				break;
			case 22:
			case 38:
			case 40:
			case 42:
			default:
				final LayoutInflater inflaterDark = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
				if (inflaterDark != null) {
					final View view = inflaterDark.inflate(2131558710, null);
					layToolbar.addView(view);
				}
				break;
		}
	}
}
