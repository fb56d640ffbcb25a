package com.lanrerel.android.calculator;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Environment;
import android.text.Html;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatRadioButton;
import java.io.File;

@SuppressLint({"ClickableViewAccessibility", "SetTextI18n", "RtlHardcoded", "ApplySharedPref"})
public class Regression extends AppCompatActivity
{

	Button[] button;
	TextView header;
	String[] layout_values;
	TextView radio_text;
	Typeface roboto;
	TextView[] xy_titles = new TextView[7];
	TextView[] input_data = new TextView[7];

	String x1_data = "", x2_data = "", x3_data = "", x4_data = "", x5_data = "", x6_data = "", y_data = "";
	int input_focused = 1, old_input_focused = 1;
	AppCompatRadioButton[] rb = new AppCompatRadioButton[5];

	String background_color= "#373737", text_color = "#FFFFFF", checked_color = "#008000";
	boolean edit_mode = false, edit_first_time = false;
	String after_cursor = "";
	boolean x1_edit = false, x2_edit = false, x3_edit = false, x4_edit = false, x5_edit = false, x6_edit = false, y_edit = false;
	String point = ".";
	int screensize = 0, design = 19;
	boolean threed = true, mono_borders = true, pressed_color = true;
	boolean custom_mono = false;
	private final View.OnTouchListener myOnTouchLister;
	private final View.OnClickListener btn1Listener;

	// Toggles edit mode for the given input field (1-6 = x1..x6, 7 = y)
	private void doEditMode(int which)
	{
		switch(which)
		{
			case 1:
				// Edit mode can only be entered on a field that already has data; leaving edit
				// mode is allowed whatever the field holds.
				if(!edit_mode) if(x1_data.isEmpty()) return;
				break;

			case 2:
				if(!edit_mode) if(x2_data.isEmpty()) return;
				break;

			case 3:
				if(!edit_mode) if(x3_data.isEmpty()) return;
				break;

			case 4:
				if(!edit_mode) if(x4_data.isEmpty()) return;
				break;

			case 5:
				if(!edit_mode) if(x5_data.isEmpty()) return;
				break;

			case 6:
				if(!edit_mode) if(x6_data.isEmpty()) return;
				break;

			case 7:
				if(!edit_mode) if(y_data.isEmpty()) return;
				break;
		}

		if(edit_mode)
		{
			edit_mode = false;
			switch(which)
			{
				case 1:
					// after_cursor holds the characters moved right of the cursor by doLeft;
					// appending it restores the full string, e.g. "1,2" + ",3" gives "1,2,3".
					x1_data += after_cursor;
					x1_data = doCheck4Duplicates(x1_data);
					doSetOutputTexts();
					doUpdateSettings();
					x1_edit = false;
					break;

				case 2:
					x2_data += after_cursor;
					x2_data = doCheck4Duplicates(x2_data);
					doSetOutputTexts();
					doUpdateSettings();
					x2_edit = false;
					break;

				case 3:
					x3_data += after_cursor;
					x3_data = doCheck4Duplicates(x3_data);
					doSetOutputTexts();
					doUpdateSettings();
					x3_edit = false;
					break;

				case 4:
					x4_data += after_cursor;
					x4_data = doCheck4Duplicates(x4_data);
					doSetOutputTexts();
					doUpdateSettings();
					x4_edit = false;
					break;

				case 5:
					x5_data += after_cursor;
					x5_data = doCheck4Duplicates(x5_data);
					doSetOutputTexts();
					doUpdateSettings();
					x5_edit = false;
					break;

				case 6:
					x6_data += after_cursor;
					x6_data = doCheck4Duplicates(x6_data);
					doSetOutputTexts();
					doUpdateSettings();
					x6_edit = false;
					break;

				case 7:
					y_data +=after_cursor;
					y_data = doCheck4Duplicates(y_data);
					doSetOutputTexts();
					doUpdateSettings();
					y_edit = false;
					break;
			}
			// Focus returns to the field that had it before editing started, saved in
			// old_input_focused when edit mode was entered.
			input_focused = old_input_focused;
			// Leaving edit mode always rejoins the text behind the cursor to the field first, so
			// doCheck4Duplicates and the redraw see the whole value.
			showLongToast(getString(2131952339));

			Button a1 = findViewById(R.id.a1);
			Button a2 = findViewById(R.id.a2);
			a1.setText("NEXT");
			a2.setText("OK");
			// Only screen sizes 2 and 3 change the a1 text size here; other sizes keep their size.
			// Entering edit mode sets larger sizes (17 and 20) for the arrow glyph.
			if(screensize < 4)
			{
				if(screensize == 2) a1.setTextSize(1, 15);
				else if(screensize == 3) a1.setTextSize(1, 17);
			}
		}
		else
		{
			showLongToast(getString(2131952337));
			edit_mode = true;
			edit_first_time = true;
			// Clearing after_cursor on entry keeps text from an earlier edit from being appended
			// to this field when edit mode ends.
			after_cursor = "";
			Button a1 = findViewById(R.id.a1);
			Button a2 = findViewById(R.id.a2);
			Spanned arrow_left;
			// Html.fromHtml with a flags argument exists only from API 24 (N); older devices use
			// the one-argument form. Both branches pick the same arrow color for each design.
			if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N)
			{
				if(design == 1 || design == 5 || design == 9 || design == 8 || (design > 11 && design < 17) || (design > 18 && design < 21))
								{
												a1.setText(Html.fromHtml("<font color=#FFFFFF>\u25b6</font>", Html.FROM_HTML_MODE_LEGACY));
												arrow_left = Html.fromHtml("<font color=#FFFFFF>\u25c0</font>", Html.FROM_HTML_MODE_LEGACY);
								}
								else

					if(design == 10 || design == 11 || design == 17)
				{
					a1.setText(Html.fromHtml("<font color=#000000>\u25b6</font>", Html.FROM_HTML_MODE_LEGACY));
					arrow_left = Html.fromHtml("<font color=#000000>\u25c0</font>", Html.FROM_HTML_MODE_LEGACY);
				}
				else

          if(design == 18)
          {
            a1.setText(Html.fromHtml("\u25b6", Html.FROM_HTML_MODE_LEGACY));
            arrow_left = Html.fromHtml("\u25c0", Html.FROM_HTML_MODE_LEGACY);
          }
          else

					if(design == 22 || (design > 37 && design < 44))
				{
					a1.setText(Html.fromHtml("<font color=#FFFFFF>\u25b6</font>", Html.FROM_HTML_MODE_LEGACY));
					arrow_left = Html.fromHtml("<font color=#FFFFFF>\u25c0</font>", Html.FROM_HTML_MODE_LEGACY);
				}
				else

        {
        a1.setText(Html.fromHtml("<font color=#000022>\u25b6</font>", Html.FROM_HTML_MODE_LEGACY));
        arrow_left = Html.fromHtml("<font color=#000022>\u25c0</font>", Html.FROM_HTML_MODE_LEGACY);
        }
			}
			else
      {
			if(design == 1 || design == 5 || design == 9 || design == 8 || (design > 11 && design < 17) || (design > 18 && design < 21))
			{
				a1.setText(Html.fromHtml("<font color=#FFFFFF>\u25b6</font>"));
				arrow_left = Html.fromHtml("<font color=#FFFFFF>\u25c0</font>");
			}
			else

			if(design == 10 || design == 11 || design == 17)
			{
				a1.setText(Html.fromHtml("<font color=#000000>\u25b6</font>"));
				arrow_left = Html.fromHtml("<font color=#000000>\u25c0</font>");
			}
    else

    if(design == 18)
    {
      a1.setText(Html.fromHtml("\u25b6"));
      arrow_left = Html.fromHtml("\u25c0");
    }
    else

				if(design == 22 || (design > 37 && design < 44))
			{
				a1.setText(Html.fromHtml("<font color=#FFFFFF>\u25b6</font>"));
				arrow_left = Html.fromHtml("<font color=#FFFFFF>\u25c0</font>");
			}
			else

      {
      a1.setText(Html.fromHtml("<font color=#000022>\u25b6</font>"));
      arrow_left = Html.fromHtml("<font color=#000022>\u25c0</font>");
      }
      }
			// a2 shows the left arrow and a1 the right arrow while editing; both go back to "NEXT"
			// and "OK" when edit mode ends.
			a2.setText(arrow_left);
			if(screensize < 4)
			{
				if(screensize == 2) a1.setTextSize(1, 17);
				else if(screensize == 3) a1.setTextSize(1, 20);
			}

			switch(which)
			{
				case 1:
					// old_input_focused is overwritten on every entry, so the focus saved is the
					// one current when editing began.
					old_input_focused = input_focused;
					input_focused = 1;
					doSetOutputTexts();
					x1_edit = true;
					break;

				case 2:
					old_input_focused = input_focused;
					input_focused = 2;
					doSetOutputTexts();
					x2_edit = true;
					break;

				case 3:
					old_input_focused = input_focused;
					input_focused = 3;
					doSetOutputTexts();
					x3_edit = true;
					break;

				case 4:
					old_input_focused = input_focused;
					input_focused = 4;
					doSetOutputTexts();
					x4_edit = true;
					break;

				case 5:
					old_input_focused = input_focused;
					input_focused = 5;
					doSetOutputTexts();
					x5_edit = true;
					break;

				case 6:
					old_input_focused = input_focused;
					input_focused = 6;
					doSetOutputTexts();
					x6_edit = true;
					break;

				case 7:
					old_input_focused = input_focused;
					input_focused = 7;
					doSetOutputTexts();
					y_edit = true;
					break;
			}
		}
	}

	private void doGetCSVData()
	{
		// With both x1 and y filled the data is exported; otherwise a CSV file is chosen for
		// import.
		if(!x1_data.isEmpty() && !y_data.isEmpty()) export2CSV();
		else
		{
			// From API 30 (R) the system document picker is used with request code 3; older
			// versions use FileChooser on external storage.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
			{
				Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				String[] mimetypes =
				{"text/csv", "text/comma-separated-values"};
				intent.setType("*/*");
				intent.putExtra(Intent.EXTRA_MIME_TYPES, mimetypes);
				startActivityForResult(intent, 3);
			}
			else
			{
			  final FileChooser fc = new FileChooser(this);
				fc.setFileListener(new FileChooser.FileSelectedListener() {
				    @Override public void fileSelected(final File file)
						{
							try
							{
								readFileData(getData(file.getAbsolutePath()));
							}
							catch(Exception e)
							{
								showLongToast(getMyString(2131952137));
							}
							}
						});
				fc.getDialog().setOnKeyListener(new DialogInterface.OnKeyListener()
				{
					@Override
					public boolean onKey(DialogInterface v, int keyCode, KeyEvent event)
					{
						// Back at the storage root closes the dialog; anywhere else it goes up one
						// folder. Returning true consumes every key, so the dialog never handles
						// back itself.
						if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)
						{
							// The chooser title is compared with the storage root path to tell
							// whether the dialog is at the top level.
							if(fc.getTitle().equals(Environment.getExternalStorageDirectory().toString())) fc.getDialog().dismiss();
							else fc.setPreviousLayout();
						}
						return true;
					}
				});
				fc.setExtension(".csv");
				fc.showDialog();
		}
	}
	}

  @SuppressLint("RestrictedApi")
	private void doLayout()
	{
		// With a comma locale the decimal key (button 10) and point both take the localized
		// separator; otherwise point is ".".
		if(CheckForComma.isComma(this))
		{
			button[10].setText(getString(2131952037));
			point = getString(2131952037);
		}
		else point = ".";
		if(design > 17)
		{
			int dip;
			// Design 18 reads its button margin from layout_values[16]; designs above 20 have no
			// margin and 19-20 use 3.
			if(design == 18) dip = Integer.parseInt(layout_values[16]);
			else if(design > 20) dip = 0;
			else dip = 3;

			dip = Utils.pixelsToDp(this, dip);
			for(Button b : button)
			{
				ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)b.getLayoutParams();
				params.setMargins(dip, dip, dip, dip);
				b.setLayoutParams(params);
				b.setPadding(0, 0, 0, 0);
			}
		}
		else
		{
			for(Button b : button) b.setPadding(0, 0, 0, 0);
		}
		for(Button b : button)
		{
			b.setTypeface(roboto);
			b.setOnTouchListener(myOnTouchLister);
			b.setOnClickListener(btn1Listener);
			// Designs above 20, and custom mono, take a background drawable chosen by mono_borders
			// and pressed_color instead of Buttons.doButtons.
			if(design > 20 || custom_mono)
			{
				b.setBackgroundResource(mono_borders ? (pressed_color ? 2131231282 : 2131231285) : (
						pressed_color ? 2131231281 : 2131231287));
				b.setTextColor(design == 18 ? Color.parseColor(layout_values[14]) : (design == 22 || (design > 37 && design < 44) ? Color.WHITE : Color.BLACK));
			}
			else Buttons.doButtons(b, this, design, threed, layout_values);
		}
		LinearLayout linear_layout = findViewById(R.id.linear_layout);
		if(design > 20)
		{
			MonoThemes.doLinearLayoutBackground(this, design, linear_layout);
			MonoThemes.doTextViewTextColor(this, design, header);
			MonoThemes.doTextViewTextColor(this, design, radio_text);
			for(TextView t : xy_titles) MonoThemes.doTextViewTextColor(this, design, t);
			text_color = (design == 22 || (design > 37 && design < 44)) ? "#FFFFFF" : "#000000";
			for(TextView t : input_data) t.setTextColor(Color.parseColor(text_color));
			// Masking with 0xFFFFFF drops the alpha byte so the color formats as six hex digits,
			// e.g. 0xFF202020 gives "#202020".
			background_color = String.format("#%06X", (0xFFFFFF & MonoThemes.thecolors(this, design)));
			checked_color = MonoThemes.myhexcolors(this, design);
		}
		else
		{
			StandardThemes.doLinearLayoutBackground(linear_layout, design, threed, layout_values);
			StandardThemes.doTitleTextViews(header, design, layout_values);
			StandardThemes.doTitleTextViews(radio_text, design, layout_values);
			for(TextView t : input_data)  StandardThemes.doOutputTextViews(t, design, threed, layout_values);
			text_color = StandardThemes.doWebTextColor(design, layout_values);
			background_color = StandardThemes.doWebBackgroundColor(design, threed, layout_values);
		}
		rb[0].setTextColor(Color.parseColor(text_color));
		rb[1].setTextColor(Color.parseColor(text_color));
		rb[2].setTextColor(Color.parseColor(text_color));
		rb[3].setTextColor(Color.parseColor(text_color));
		rb[4].setTextColor(Color.parseColor(text_color));
		// The unchecked state comes first. ColorStateList uses the first matching entry, so radio
		// buttons tint with text_color unless checked, then with checked_color.
		int[][] states = new int[][]{new int[]{-android.R.attr.state_checked}, new int[]{android.R.attr.state_checked}};
		int[] colors = new int[]{Color.parseColor(text_color), Color.parseColor(checked_color)};
		ColorStateList colorStateList = new ColorStateList(states, colors);
		rb[0].setSupportButtonTintList(colorStateList);
		rb[1].setSupportButtonTintList(colorStateList);
		rb[2].setSupportButtonTintList(colorStateList);
		rb[3].setSupportButtonTintList(colorStateList);
		rb[4].setSupportButtonTintList(colorStateList);
		// Mono designs (above 20) already colored xy_titles through MonoThemes, so only standard
		// designs set them here.
		if(design < 21)
		{
			for(TextView t : xy_titles) t.setTextColor(Color.parseColor(text_color));
		}
	}

	private void doLayoutSize()
	{
		Resources resources = getResources();
		float scale = resources.getDisplayMetrics().density;
		for(int i = 0; i < button.length; i++)
		{
			if(screensize == 3 || screensize == 4)
			{
				// Button 15 gets a smaller text size than the rest on screen sizes 2 and 3.
				if(screensize == 3 && i == 15) button[i].setTextSize(1, 17);
				else button[i].setTextSize(1, 20);
			}
			else if(screensize == 2)
			{
				if(i != 15) button[i].setTextSize(1, 17);
				else button[i].setTextSize(1, 15);
			}
			else if(screensize == 5) button[i].setTextSize(1, 25);
			else if(screensize == 6) button[i].setTextSize(1, 35);
			else button[i].setTextSize(1, 15);
			ViewGroup.LayoutParams params = button[i].getLayoutParams();
			// Height is 1.8 times the text size in px, e.g. 20sp at density 2.0 gives
			// floor(20*2*1.8) = 72. The params object is changed in place without setLayoutParams.
			params.height = (int)Math.floor((screensize == 2 || screensize == 3 || screensize == 4) ? ((20.f * scale) * 1.8f) : (screensize == 5 ? ((25.f * scale) * 1.8f) : (screensize == 6 ? ((35.f * scale) * 1.8f) : ((15.f * scale) * 1.8f))));
		}
	}

	// Moves the edit cursor one character to the left in the field being edited
	private void doLeft()
	{
		// Only one *_edit flag is set at a time, so the first true branch is the field being
		// edited. With no field in edit mode nothing changes.
		if(x1_edit)
		{
			if(x1_data.isEmpty()) return;
			try
			{
				String local_data = x1_data;
				// The last character moves from the field to the front of after_cursor, e.g. "12"
				// with "" becomes "1" with "2".
				x1_data = x1_data.substring(0, x1_data.length() - 1);
				after_cursor = local_data.substring(local_data.length() - 1) + after_cursor;
				doUpdateSettings();
			}
			catch(Exception e)
			{
				// On any failure the split text is joined back and the cursor goes to the end, so
				// no characters are lost.
				x1_data += after_cursor;
				after_cursor = "";
				doUpdateSettings();
			}
		}
		else if(x2_edit)
		{
			if(x2_data.isEmpty()) return;
			try
			{
				String local_data = x2_data;
				x2_data = x2_data.substring(0, x2_data.length() - 1);
				after_cursor = local_data.substring(local_data.length() - 1) + after_cursor;
				doUpdateSettings();
			}
			catch(Exception e)
			{
				x2_data += after_cursor;
				after_cursor = "";
				doUpdateSettings();
			}
		}
		else if(x3_edit)
		{
			if(x3_data.isEmpty()) return;
			try
			{
				String local_data = x3_data;
				x3_data = x3_data.substring(0, x3_data.length() - 1);
				after_cursor = local_data.substring(local_data.length() - 1) + after_cursor;
				doUpdateSettings();
			}
			catch(Exception e)
			{
				x3_data += after_cursor;
				after_cursor = "";
				doUpdateSettings();
			}
		}
		else if(x4_edit)
		{
			if(x4_data.isEmpty()) return;
			try
			{
				String local_data = x4_data;
				x4_data = x4_data.substring(0, x4_data.length() - 1);
				after_cursor = local_data.substring(local_data.length() - 1) + after_cursor;
				doUpdateSettings();
			}
			catch(Exception e)
			{
				x4_data += after_cursor;
				after_cursor = "";
				doUpdateSettings();
			}
		}
		else if(x5_edit)
		{
			if(x5_data.isEmpty()) return;
			try
			{
				String local_data = x5_data;
				x5_data = x5_data.substring(0, x5_data.length() - 1);
				after_cursor = local_data.substring(local_data.length() - 1) + after_cursor;
				doUpdateSettings();
			}
			catch(Exception e)
			{
				x5_data += after_cursor;
				after_cursor = "";
				doUpdateSettings();
			}
		}
		else if(x6_edit)
		{
			if(x6_data.isEmpty()) return;
			try
			{
				String local_data = x6_data;
				x6_data = x6_data.substring(0, x6_data.length() - 1);
				after_cursor = local_data.substring(local_data.length() - 1) + after_cursor;
				doUpdateSettings();
			}
			catch(Exception e)
			{
				x6_data += after_cursor;
				after_cursor = "";
				doUpdateSettings();
			}
		}
		else if(y_edit)
		{
			if(y_data.isEmpty()) return;
			try
			{
				String local_data = y_data;
				y_data = y_data.substring(0, y_data.length() - 1);
				after_cursor = local_data.substring(local_data.length() - 1) + after_cursor;
				doUpdateSettings();
			}
			catch(Exception e)
			{
				y_data += after_cursor;
				after_cursor = "";
				doUpdateSettings();
			}
		}
		else return;
		doSetOutputTexts();
	}

}
