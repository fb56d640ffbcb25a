/*
 * Shows the HTML text passed in the launching intent's "info_detail" extra in a scrolling,
 * full-width window. onCreate loads the font and layout, then calls getPrefs to fill design,
 * screen_on and the custom color fields. It then applies keep-screen-on, a text size chosen by
 * screen size class, and the background and text colors. getPrefs must run before the color step,
 * because that step reads design, custom_mono and layout_values.
 */
package com.lanrerel.android.calculator;
import androidx.preference.PreferenceManager;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import java.util.Objects;

/**
 * Dialog info view.
 */
public class NotationDetails extends Activity
{
	Typeface roboto;

	/**
	 * Color strings split from the stored custom color setting; set only when the custom layout
	 * applies, and entry 0 is used as the background.
	 */
	String[] layout_values = null;

	/**
	 * Holds 19 only until getPrefs overwrites it from preferences.
	 */
	int design = 19;

	boolean screen_on = false;
	boolean custom_layout = false;
	/**
	 * Reset to false on each getPrefs call; becomes true only from CustomMono for the custom color
	 * path.
	 */
	boolean custom_mono = false;

	String info_detail = "";

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// get Roboto
		roboto = ResourcesCompat.getFont(this, R.font.roboto_light);

		setContentView(R.layout.notation_details);

		// Widening the window to match its parent makes the dialog span the screen width.
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		getWindow().setAttributes(params);

		// get extras
		Bundle extras = getIntent().getExtras();
		if (extras != null )
		{
			info_detail = extras.getString("info_detail");
		}

		// get settings
		getPrefs();

		// Keep screen on?
		if ( screen_on )
		{
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		else
		{
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}

		// get text view
		TextView detail_text = (TextView) findViewById(R.id.detail_text);
		detail_text.setTypeface(roboto);
		// text size by screen size
		switch ( Screensize.getSize(this))
		{
			// Size classes not listed here leave the size from the layout unchanged.
			case 6:
			{
				detail_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 50);
				break;
			}
			case 5:
			{
				detail_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
				break;
			}
			case 4:
			{
				detail_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
				break;
			}
			case 3:
			{
				detail_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
				break;
			}
			case 2:
			{
				detail_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
				break;
			}
			case 1:
			{
				detail_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
				break;
			}
		}
		detail_text.setMovementMethod(ScrollingMovementMethod.getInstance());
		detail_text.setClickable(false);
		detail_text.setLongClickable(false);

		// set background
		if ( ( design > 20 ) || ( custom_mono ) )
		{
			if ( design == 18 )
			{
				// custom colors
				detail_text.setBackgroundColor(Color.parseColor(layout_values[0]));
				// Picks black or white text for contrast against the custom background in
				// layout_values[0].
				detail_text.setTextColor(Utils.blackOrWhiteContrastingColor(Color.parseColor(layout_values[0])));
			}
			else
			{
				detail_text.setBackgroundColor(MonoThemes.thecolors(this, design));
				// Design 22 and designs 38 to 43 get white text; every other design here gets
				// black.
				if ( ( design == 22 ) || ( ( design > 37 ) && ( design < 44 ) ) )
				{
					detail_text.setTextColor(Color.WHITE);
				}
				else
				{
					detail_text.setTextColor(Color.BLACK);
				}
			}
		}

		// set text
		// version dependent
		if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.N )
		{
			detail_text.setText(Html.fromHtml(info_detail, Html.FROM_HTML_MODE_LEGACY));
		}
		else
		{
			detail_text.setText(Html.fromHtml(info_detail));
		}

	}

	@Override
	protected void onResume()
	{
		
		super.onResume();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onStart()
	{
		super.onStart();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}

	private void getPrefs()
	{
		// Get the default shared preferences
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		String my_diasys_list = "19";
		if ( prefs.getBoolean("prefs_checkbox73", false))
		{
			my_diasys_list = "21";
			// parseInt throws NumberFormatException if the stored value is not an integer.
			design = Integer.parseInt(Objects.requireNonNull(prefs.getString("prefs_list23", my_diasys_list)));
		}
		else
		{
			design = Integer.parseInt(Objects.requireNonNull(prefs.getString("prefs_list1", my_diasys_list)));
		}

		screen_on = prefs.getBoolean("prefs_checkbox7", false);

		// custom layout
		custom_layout = prefs.getBoolean("prefs_checkbox46", false);

		// custom monochrome colors
		custom_mono = false;

		// make sure custom available for respective themes
		if ( ( custom_layout ) && ( design < 21 ) )
		{
			// dummy value (escape value)
			design = 18;
			// for custom colors
			String colors_values = prefs.getString("cc_def", "#000000|#000000|#000000|#000000|#000000|#000000|#000000|#000000|#000000|#000000|#FFFFFF|#111D2E|#FFFFFF|#FF0000|#FFFFFF|#503EC8|1|1|0");
			Objects.requireNonNull(colors_values);
			// The pipe is escaped because split takes a regex; the default string yields 19
			// entries, with "#000000" first.
			layout_values = colors_values.split("\\|");
			// check monochrome
			custom_mono = CustomMono.doCustomMono(layout_values);
		}

	}

}
