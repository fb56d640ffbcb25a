package com.lanrerel.android.calculator;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.widget.TextViewCompat;

import org.xml.sax.XMLReader;

@SuppressLint({"ClickableViewAccessibility", "SetTextI18n", "RtlHardcoded", "ApplySharedPref"})
public class FeetInches extends AppCompatActivity {

	TextView tv, tv1, tv2, header;
	MyButton mylayoutbutton[];
	/* fractions button */
	ImageButton fractionsbutton;
	Button[] button;
	String[] layout_values;
	/* Set global variables */
	Typeface roboto;
	/* vibrate object */
	Vibration vb;
	/* Calculator display */
	StringBuilder calctext = new StringBuilder();
	/* Define decimal point */
	String point = ".";
	String undefined = "undefined";
	/*
	 * boolean to indicate whether in fraction mode or decimal mode is default is
	 * fraction mode
	 */
	boolean fractions_mode = true;
	int screensize = 0, design = 19, vibration = 3, decimals = 4;
	boolean vibration_mode = true;
	boolean vibrate_after = false;
	boolean threed = true;
	boolean color_brackets = true;
	boolean buttons_bold = false;
	boolean swap_ans = false;
	boolean stacked = false;
	boolean mono_borders = true;
	boolean pressed_color = true;
	String after_cursor = "";
	boolean custom_mono = false;
	boolean moto_g_XT1032 = false;
	int display_size = 0;

	private void doLayout() {

		/* setup fractions button */

		/* custom layouts will ignore this */
		if (design <= 20 && !custom_mono) {

			// Standard themes below 21 that do not use custom mono have their fraction button
			// drawn by ImageButtons; every other theme chooses a fixed image and background below.
			ImageButtons.doFractionButton(fractionsbutton, this, design, threed, layout_values);

		} else {

			/* chooses the proper fractions button image for your theme. */
			if (design == 21 || design == 23 || design == 27 || design == 28 || design == 29 || design == 30
					|| design == 31 || design == 33 || design == 36 || design == 37 || design == 44)
				fractionsbutton.setImageResource(2131230902);
			else
				fractionsbutton.setImageResource(2131230903);

			/* handle color states */
			if (mono_borders) {

				if (pressed_color)
					/* mono colors pressed */
					fractionsbutton.setBackgroundResource(2131231282);
				else
					/* do mono colors default (fake) */
					fractionsbutton.setBackgroundResource(2131231285);

			} else {

				if (pressed_color)
					/* do colors pressed */
					fractionsbutton.setBackgroundResource(2131231281);
				else
					/* do colors default */
					fractionsbutton.setBackgroundResource(2131231287);

			}

		}

		fractionsbutton.setOnClickListener(btn1Listener);

		/* do buttons */
		final float scale = getResources().getDisplayMetrics().density;

		for (int i = 0; i < mylayoutbutton.length; i++) {

			FrameLayout fl = mylayoutbutton[i].findViewById(R.id.btnlayout);

			TextView tvsigma = mylayoutbutton[i].findViewById(R.id.buttonsigma);

			TextView tvmain = mylayoutbutton[i].findViewById(R.id.button_main);

			if (buttons_bold) {

				tvsigma.setTypeface(roboto, Typeface.BOLD);

				tvmain.setTypeface(roboto, Typeface.BOLD);

			} else {

				// Mono themes always show the sigma text in bold, even when buttons_bold is off.
				if (design > 20)
					tvsigma.setTypeface(roboto, Typeface.BOLD);
				else
					tvsigma.setTypeface(roboto);

				tvmain.setTypeface(roboto);

			}

			/* make the layout clickable and touchable */
			fl.setClickable(true);
			fl.setFocusable(true);
			fl.setOnTouchListener(myOnTouchLister);

			/* setup buttons */

			/* custom layouts will ignore this */
			if (design <= 20 && !custom_mono)
				CustomButtons.doButtons(mylayoutbutton[i], this, design, threed, layout_values);

			else {

				// Mono themes above 20 take their text colours from MonoThemes. Custom mono at
				// design 20 or below reads the colours from layout_values 15 and 14, which must
				// hold colour strings parseColor accepts.
				if (design > 20)
					MonoThemes.doTextViews(this, design, tvsigma, tvmain);

				else {

					/* do the button textviews text colors */
					tvsigma.setTextColor(Color.parseColor(layout_values[15]));
					tvmain.setTextColor(Color.parseColor(layout_values[14]));

				}

				/* handle color states */
				if (mono_borders) {

					if (pressed_color)
						/* Setup pressed color. */
						fl.setBackgroundResource(2131231282);

					else
						/* Setup default color (fake). */
						fl.setBackgroundResource(2131231285);

				} else {

					if (pressed_color)
						/* Setup pressed color. */
						fl.setBackgroundResource(2131231281);

					else
						/* Setup default color. */
						fl.setBackgroundResource(2131231287);

				}

			}

			/* add a little space between button main & button sigma */
			if (i == 1) {

				ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) tvmain.getLayoutParams();

				// The three dp gap is converted to pixels and rounded down, so density 2.625 gives
				// 7 pixels.
				int pixel = (int) Math.floor(3 * scale);

				params.setMargins(0, pixel, 0, 0);

			}

			// Button 0 carries ANS and DEL. The label on tvmain must stay in step with what a
			// click does, which is why both the labels and the listeners test swap_ans.
			if (i == 0) {

				/* swap ANS/DEL */
				if (swap_ans) {

					/* swap */
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
						tvmain.setText(Html.fromHtml("<big>ANS</big>", Html.FROM_HTML_MODE_LEGACY));
					else
						tvmain.setText(Html.fromHtml("<big>ANS</big>"));

					tvmain.setContentDescription(
							getString(2131954315) + " " + getString(2131951711) + ", ");

					tvsigma.setText("DEL");

					tvsigma.setContentDescription(
							getString(2131953111) + " " + getString(2131952236) + " "
									+ getString(2131951895));

				}

				else {

					tvsigma.setText("ANS");

					tvsigma.setContentDescription(
							getString(2131953111) + " " + getString(2131951711) + ", ");

					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
						tvmain.setText(Html.fromHtml("<big>DEL</big>", Html.FROM_HTML_MODE_LEGACY));
					else
						tvmain.setText(Html.fromHtml("<big>DEL</big>"));

					tvmain.setContentDescription(
							getString(2131954315) + " " + getString(2131952236) + " "
									+ getString(2131951895));

				}

				/* click and long click do ANS and DEL, swapped when swap_ans is set */
				View.OnClickListener doAnsDel = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// With swap_ans, a click recalls the previous answer and a long press
						// clears; without it the two are reversed.
						if (swap_ans)
							doPrevious();
						else
							doClear();

						if (vibration_mode && vibrate_after)
							vb.doSetVibration(vibration);
					}
				};

				View.OnLongClickListener doAnsDelLong = new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						if (swap_ans)
							doClear();
						else
							doPrevious();

						if (vibration_mode && vibrate_after)
							vb.doSetVibration(vibration);

						// Returning true consumes the long press, so the click listener does not
						// fire after it.
						return true;
					}
				};

				fl.setOnClickListener(doAnsDel);
				fl.setOnLongClickListener(doAnsDelLong);

			} else {

				if (i == 1) {

					tvsigma.setText(Html.fromHtml("HIST"));

					tvsigma.setContentDescription(getString(2131953111) + " " + getString(2131952861)
							+ ", ");

					tvmain.setText(Html.fromHtml("<big>=</big>"));

					tvmain.setContentDescription(getString(2131954315) + " " + getString(2131952522)
							+ " " + getString(2131951895));

					View.OnClickListener doEquals = new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							doEquals();

							if (vibration_mode && vibrate_after)
								vb.doSetVibration(vibration);
						}
					};

					View.OnLongClickListener doHistory = new View.OnLongClickListener() {
						@Override
						public boolean onLongClick(View v) {
							doHistory();

							if (vibration_mode && vibrate_after)
								vb.doSetVibration(vibration);

							return true;
						}
					};

					fl.setOnClickListener(doEquals);
					fl.setOnLongClickListener(doHistory);

				}

			}

		}

		/* do buttons */
		for (Button aButton : button) {

			/* do the button text */
			if (buttons_bold) {

				aButton.setTypeface(roboto, Typeface.BOLD);

			} else {

				aButton.setTypeface(roboto);

			}

			aButton.setOnTouchListener(myOnTouchLister);
			aButton.setOnClickListener(btn1Listener);

			/* setup buttons */
			/* custom layouts will ignore this */
			if (design <= 20 && !custom_mono)
				Buttons.doButtons(aButton, this, design, threed, layout_values);

			else {

				/* handle color states */
				if (mono_borders) {

					if (pressed_color)
						/* Setup pressed color. */
						aButton.setBackgroundResource(2131231282);

					else
						/* Setup default color. */
						aButton.setBackgroundResource(2131231285);

				} else {

					if (pressed_color)
						/* Setup pressed color. */
						aButton.setBackgroundResource(2131231281);

					else
						/* Setup default color (fake). */
						aButton.setBackgroundResource(2131231287);

				}

				/* do mono buttons textcolor */
				if (design == 18)
					aButton.setTextColor(Color.parseColor(layout_values[14]));

				else if (design == 22 || (design > 37 && design < 44))
					aButton.setTextColor(Color.WHITE);
				else
					aButton.setTextColor(Color.BLACK);

			}

		}

		/* setup layout */
		LinearLayout main = findViewById(R.id.leftlayout);

		// Mono themes colour the layout background separately from the buttons, so the button
		// state backgrounds set above are not overwritten.
		if (design > 20) {

			/*
			 * mono themes do background separately so color buttons will function correctly.
			 */
			MonoThemes.doLinearLayoutBackground(this, design, main);

			MonoThemes.doTextViewTextColor(this, design, header);

			/* OutputTextViews */
			tv.setBackgroundColor(Color.WHITE);
			tv.setTextColor(Color.BLACK);

			tv1.setBackgroundColor(Color.WHITE);
			tv1.setTextColor(ContextCompat.getColor(this, 2131099791));

			tv2.setBackgroundColor(Color.WHITE);
			tv2.setTextColor(ContextCompat.getColor(this, 2131099791));

		} else {

			/* do layout background */
			StandardThemes.doLinearLayoutBackground(main, design, threed, layout_values);

			StandardThemes.doOutputTextViews(tv, design, threed, layout_values);

			StandardThemes.doSubHeaderTextViews(tv1, design, threed, layout_values);

			StandardThemes.doSubHeaderTextViews(tv2, design, threed, layout_values);

			/* do title */
			StandardThemes.doTitleTextViews(header, design, layout_values);

			/* do tablerows */
			if (design == 5 || design == 6 || design == 7) {

				TableRow firsttr = findViewById(R.id.firstrow);
				TableRow secondtr = findViewById(R.id.secondrow);

				StandardThemes.doTableRowBackground(firsttr, design, layout_values);
				StandardThemes.doTableRowBackground(secondtr, design, layout_values);

			}

		}
	}

	private void doLayoutSize() {

		/* do dp buttons */
		final float scale = getResources().getDisplayMetrics().density;
		
		float myscale = 0;

		/* Define size in sp units */
		if (screensize == 1)
			myscale = (17 * scale + 0.5f);

		else if (screensize != 2 && screensize <= 4)
			myscale = (15 * scale + 0.5f);

		else
			myscale = (14 * scale + 0.5f);

		/* add the theme's extra border space */
		if (design == 18) {

			// The border allowance grows with the value in layout_values[16]: a value of 2 gives
			// (2*2-1)*7 = 21 pixels before conversion. The value must parse as an integer, or
			// parseInt throws.
			int plat_pixel = Utils.pixelsToDp(this, ((Integer.parseInt(layout_values[16]) * 2) - 1) * 7);

			myscale = myscale + plat_pixel;

		}
		else if (design == 19 || design == 20) {

			// The five-unit border is counted once for each of the seven rows.
			int platblueblack_pixel = Utils.pixelsToDp(this, 5) * 7;

			myscale = myscale + platblueblack_pixel;

		} else if (design > 20)
			/* handle mono themes */
			myscale = 0;

		// Space left for the seven button rows once the theme border allowance is removed. For
		// example, with display_size 1400, density 3, screensize 1 and design 21, myscale is 0, so
		// ans_size is 1400, each row gets floor(1400 / 7) = 200 and no pixels are left over.
		float ans_size = display_size - myscale;

		/* divide the space by 7 button rows */
		double sq_height = ((float) ans_size / 7);

		/* round down so any odd pixel goes to the last button / text row */
		int final_height_button = (int) Math.floor(sq_height);

		/* get size in inches */
		double screen_inches = Screensize.getMySize(this);

		/* setup fractions button */
		ViewGroup.LayoutParams ansbutton = fractionsbutton.getLayoutParams();

		/* set proper ans button size */
		if (design > 20)
			ansbutton.height = final_height_button + ((int) ans_size - (final_height_button * 7));

		else
			ansbutton.height = final_height_button;

		/* and apply it */
		fractionsbutton.setLayoutParams(ansbutton);

		/* if xlarge screen size more than 5.7" then scale textviews */
		float TEXTVIEW_SIZE_SCALE = 1.0F;

		if (screensize == 4 && screen_inches > 5.70)
			TEXTVIEW_SIZE_SCALE = (5.5F / (float) screen_inches);

		/* all the other buttons */
		for (View button : mylayoutbutton) {

			int final_height_layout = final_height_button;

			/* give the leftover pixels to this button's row */
			if (design > 20 && (button.getId() == R.id.layout_zero))
				final_height_layout = final_height_button + ((int) ans_size - (final_height_button * 7));

			TextView tvmain = button.findViewById(R.id.button_main);
			TextView tvsigma = button.findViewById(R.id.buttonsigma);

			/* setup buttons */
			ViewGroup.LayoutParams mybuttonlayout = button.getLayoutParams();

			ViewGroup.LayoutParams mymain = tvmain.getLayoutParams();

			ViewGroup.LayoutParams mysigma = tvsigma.getLayoutParams();

			if (buttons_bold) {

				tvsigma.setTypeface(roboto, Typeface.BOLD);

				tvmain.setTypeface(roboto, Typeface.BOLD);

			} else {

				if (design > 20)
					tvsigma.setTypeface(roboto, Typeface.BOLD);
				else
					tvsigma.setTypeface(roboto);

				tvmain.setTypeface(roboto);

			}

			/* apply the correct desired size to the button layout */
			mybuttonlayout.height = final_height_layout;
			// Main and sigma text each take half of the button's height, with integer division; an
			// odd height leaves one pixel unassigned.
			mymain.height = mysigma.height = final_height_layout / 2;

			/* add textSize to buttons i.e. TextViews */
			long button_main_size, button_sigma_size;

			if ((screensize == 4 && screen_inches < 4.75)) {

				if (moto_g_XT1032) {

					// Note that button_main_size is worked out from the sigma height but applied
					// to tvsigma, and the sigma size is applied to tvmain; the two halves are the
					// same height, so only the factors differ.
					button_main_size = (long) Math
							.floor(0.50F * (mysigma.height / scale) * TEXTVIEW_SIZE_SCALE);
					button_sigma_size = (long) Math
							.floor(0.54F * (mymain.height / scale) * TEXTVIEW_SIZE_SCALE);

				} else {

					button_main_size = (long) Math
							.floor(0.65F * (mysigma.height / scale) * TEXTVIEW_SIZE_SCALE);
					button_sigma_size = (long) Math.floor(0.70F * (mymain.height / scale) * TEXTVIEW_SIZE_SCALE);

				}

			} else {

				button_main_size = (long) Math
						.floor(0.70F * (mysigma.height / scale) * TEXTVIEW_SIZE_SCALE);
				button_sigma_size = (long) Math.floor(0.75F * (mymain.height / scale) * TEXTVIEW_SIZE_SCALE);

			}

			// On these screens fixed sizes are replaced by autosizing between 8 and 25 dp, so the
			// scale worked out above goes unused.
			if (screensize == 4 && screen_inches > 5.70) {

				/* set range to 8 - 25 */
				TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
						tvsigma, 8, 25,
						1, TypedValue.COMPLEX_UNIT_DIP);

				/* set range to 8 - 25 */
				TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
						tvmain, 8, 25,
						1, TypedValue.COMPLEX_UNIT_DIP);

			} else {

				tvsigma.setTextSize(TypedValue.COMPLEX_UNIT_DIP, button_main_size);
				tvmain.setTextSize(TypedValue.COMPLEX_UNIT_DIP, button_sigma_size);

			}

		}

		for (int i = 0; i < button.length; i++) {

			int final_height_layout = final_height_button;

			/* give the leftover pixels to these buttons' rows */
			if (design > 20 && (i == 0 || i == 10
					|| (i == 19 || i == 20)))
				final_height_layout = final_height_button + ((int) ans_size - (final_height_button * 7));

			/* setup buttons */
			ViewGroup.LayoutParams mybuttonlayout = button[i].getLayoutParams();

			/* apply the correct desired size to the button layout */
			mybuttonlayout.height = final_height_layout;
			button[i].setLayoutParams(mybuttonlayout);
			button[i].setIncludeFontPadding(false);
			button[i].setPadding(0, 0, 0, 0);

			float TEXT_SIZE_SCALE = 1.0F;
			long main_size;

			if (screensize == 4 && screen_inches < 4.75) {

				if (moto_g_XT1032) {

					// Buttons from index 12 on use a smaller text factor than the first twelve,
					// since those labels differ in length.
					if (i >= 12)
						TEXT_SIZE_SCALE = 0.29F;
					else
						TEXT_SIZE_SCALE = 0.40F;

				}

				else {

					if (i < 12)
						TEXT_SIZE_SCALE = 0.52F;
					else
						TEXT_SIZE_SCALE = 0.40F;

				}

				main_size = (long) Math.floor(TEXT_SIZE_SCALE * (mybuttonlayout.height / scale) * TEXTVIEW_SIZE_SCALE);

			}
			else if (screensize == 4 && scale > 2.0 && design < 13) {

				if (i >= 12)
					TEXT_SIZE_SCALE = 0.40F;
				else
					TEXT_SIZE_SCALE = 0.52F;

				main_size = (long) Math.floor(TEXT_SIZE_SCALE * (mybuttonlayout.height / scale) * TEXTVIEW_SIZE_SCALE);

			} else if (screensize == 4 && Build.MANUFACTURER.equalsIgnoreCase("samsung")
					&& Build.MODEL.equalsIgnoreCase("GT-N7100")) {

				TEXT_SIZE_SCALE = 0.52F;

				main_size = (long) Math.floor(TEXT_SIZE_SCALE * (mybuttonlayout.height / scale) * TEXTVIEW_SIZE_SCALE);

			} else if (screensize == 4 && scale > 1.5 && scale < 2.5 && Screensize.getMySize(this) > 5.45) {

				TEXT_SIZE_SCALE = 0.52F;

				main_size = (long) Math.floor(TEXT_SIZE_SCALE * (mybuttonlayout.height / scale) * TEXTVIEW_SIZE_SCALE);

			} else {

				if (i >= 12)
					TEXT_SIZE_SCALE = 0.40F;
				else
					TEXT_SIZE_SCALE = 0.52F;

				main_size = (long) Math.floor(TEXT_SIZE_SCALE * (mybuttonlayout.height / scale) * TEXTVIEW_SIZE_SCALE);

			}

			// Buttons 12, 17, 18 and those above 20 are held to a single line and autosized on
			// screens over 5.4 inches, so their longer labels still fit.
			if (screensize == 4 && screen_inches > 5.4 && (i == 12 || i == 17 || i == 18 || i > 20)) {

				button[i].setMaxLines(1);

				/* set range to 8 - 25 */
				TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
						button[i], 8, 25,
						1, TypedValue.COMPLEX_UNIT_DIP);

			} else
				button[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, main_size);

		}
	}

	private void doLeft() {

		/* set temp int */
		int ilen = 0;

		/* nothing to move over */
		if (calctext.length() == 0)
			return;

		if (calctext.length() > 0) {

			/* move over a whole ~ group at once */

			if (calctext.substring(calctext.length() - 1).equals("~")) {

				/* the text before the closing ~ */
				String temp_string_remainder = calctext.substring(0, calctext.length() - 1);

				/* set remainder to end of temp string from the opening ~ */
				String divider_remainder = (temp_string_remainder.substring(temp_string_remainder.lastIndexOf("~")));

				ilen = divider_remainder.length();

				/* increment it by one for the last cursor position */
				ilen = ilen + 1;

			}/*
				 * handle text replacement escape character sequences instead of doing char by
				 * char
				 */
			else if (calctext.length() > 1
					&& (calctext.substring(calctext.length() - 2, calctext.length()).equals("#[")
							|| calctext.substring(calctext.length() - 2, calctext.length()).equals("]#")
							|| calctext.substring(calctext.length() - 2, calctext.length() - 1).equals("$")))
				ilen = 2;

			else
				ilen = 1;

			/* set remainder to end of string after cursor */
			String remainder = calctext.substring(calctext.length() - ilen, calctext.length());

			/* prepend it to the text after the cursor */
			after_cursor = remainder + after_cursor;

			calctext.delete(calctext.length() - ilen, calctext.length());

			// Settings are saved before redrawing so the moved cursor position survives an
			// activity restart.
			doUpdateSettings();

		}

		// From Android N on, the fromHtml overload that takes flags is used; older releases have
		// only the plain form.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

			if (fractions_mode) {

				// The stacked layout needs FractionTagHandler to turn afrc tags into fraction
				// spans; the inline layout parses without it.
				if (stacked)
					tv.setText(Html.fromHtml(doReplaceFeet(ParseFraction.doParseFraction(calctext.toString() + "‖"
							+ after_cursor, color_brackets).replaceAll("‖", getString(2131952161))),
							Html.FROM_HTML_MODE_LEGACY, null, new FractionTagHandler()));

				else
					tv.setText(Html.fromHtml(doReplaceFeet(ParseFraction.doParseFraction(calctext.toString() + "‖"
							+ after_cursor, color_brackets).replaceAll("‖", getString(2131952161))),
							Html.FROM_HTML_MODE_LEGACY));

			} else {

				tv.setText(Html.fromHtml(doReplaceFeet(ParseNumber.doParseNumber(
						calctext.toString() + "‖" + after_cursor, point, 6, decimals, 1, false,
						color_brackets, false, undefined, false, 15).replaceAll("‖",
								getString(2131952161)).replaceAll("\\.", point)), Html.FROM_HTML_MODE_LEGACY));
			}

		} else {

			if (fractions_mode) {

				if (stacked)
					tv.setText(Html.fromHtml(doReplaceFeet(ParseFraction.doParseFraction(calctext.toString() + "‖"
							+ after_cursor, color_brackets).replaceAll("‖", getString(2131952161))), null,
							new FractionTagHandler()));

				else
					tv.setText(Html.fromHtml(doReplaceFeet(ParseFraction.doParseFraction(calctext.toString() + "‖"
							+ after_cursor, color_brackets).replaceAll("‖", getString(2131952161)))));

			} else {

				tv.setText(Html.fromHtml(
						doReplaceFeet(
								ParseNumber
										.doParseNumber(calctext.toString() + "‖" + after_cursor, point, 6, decimals, 1,
												false, color_brackets, false, undefined, false, 15)
										.replaceAll("‖", getString(2131952161))
										.replaceAll("\\.", point))));
			}

		}

	}
	
	private void doMakeNewActivity() {

		Intent intent = getIntent();

		/* make look like no animation */
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

		// Finishing and then starting the same intent, with both transitions set to 0, rebuilds
		// the activity with no visible animation. This is how the theme and settings are applied
		// again.
		finish();

		overridePendingTransition(0, 0);

		startActivity(intent);

		overridePendingTransition(0, 0);

	}

	/** Fractions enabled Html.TagHandler */
	private static class FractionTagHandler implements Html.TagHandler {

		/* get last element of class type */
		private <T> Object getLast(Editable text, Class<T> kind) {
			/*
			 * This knows that the last returned object from getSpans() will be the most
			 * recently added.
			 */
			Object[] objs = text.getSpans(0, text.length(), kind);

			// No matching span means there was no open fraction tag; the caller then reads a start
			// of -1 from getSpanStart.
			if (objs.length == 0)
				return null;

			else {

				// getSpans returns spans in the order they were added, so walking from the end
				// finds the most recent still-open fraction marker first; only SPAN_MARK_MARK
				// spans count, since closed fractions are re-added as exclusive spans.
				for (int i = objs.length; i > 0; i--) {

					/* must be flagged as Spannable.SPAN_MARK_MARK */
					if (text.getSpanFlags(objs[i - 1]) == Spannable.SPAN_MARK_MARK)
						return objs[i - 1];

				}

				return null;

			}

		}

		@Override
		public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {

			/* fractions are denoted with the afrc tag. Do nothing for others. */
			if (!"afrc".equalsIgnoreCase(tag))
				return;
			// The current end of the output is where the tag sits, so it is both the start of an
			// opening mark and the end of a closing span.
			int len = output.length();

			if (opening)
				output.setSpan(new FractionSpan(), len, len, Spannable.SPAN_MARK_MARK);

			else {

				// The opening tag left a zero-width mark at its start; here that mark is replaced
				// by a span covering the text written since, so nested or later fractions each
				// pair with the latest open mark.
				Object fracSpan = getLast(output, FractionSpan.class);

				int where = output.getSpanStart(fracSpan);
				output.removeSpan(fracSpan);

				// An empty afrc element (start equals end) gets no span at all, because a
				// zero-length exclusive span would wrap nothing.
				if (where != len)
					output.setSpan(new FractionSpan(), where, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			}

		}

	}
}
