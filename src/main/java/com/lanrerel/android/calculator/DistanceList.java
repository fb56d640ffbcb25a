/*
 * Shows the distance_array string resource as a styled, scrollable list and hands the user's
 * choice back to the calling activity. onCreate first calls getPrefs, which fills the shared
 * fields design, custom_mono, black_background, layout_values and textScaleFactor. The header and
 * every row bound by the inner adapter are then coloured and sized from those same fields. Tapping
 * a row stores its position in the shared bundle and finishes with RESULT_OK. The back key also
 * finishes with RESULT_OK, but sets back_key to "back".
 */
package com.lanrerel.android.calculator;
import androidx.preference.PreferenceManager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Objects;

public class DistanceList extends AppCompatActivity {
	/**
	 * Result bundle shared by onCreate, which stores the default back_key, and by the click and
	 * back-key handlers, which add to it before finishing.
	 */
	Bundle bundle = new Bundle();
	/**
	 * Theme number, overwritten by getPrefs; 18 means a user-defined colour layout whose colours
	 * are in layout_values.
	 */
	int design = 19;
	Context ctx;
	Typeface roboto;
	boolean screen_on = false;
	boolean custom_layout = false;
	boolean custom_mono = false;
	boolean black_background = false;
	float textScaleFactor = 1.0f;
	String[] layout_values;
    TextView header;
	/**
	 * Display density, set in onCreate and used to turn pixel sizes back into dp; it stays 1 until
	 * then.
	 */
	float scale = 1;
	/**
	 * Row text size in pixels, read in onCreate before the adapter is attached, so every bind sees
	 * the final value.
	 */
	float list_text_size = 0;

	/**
	 * Adapter over a fixed array of labels; each row is styled at bind time from the activity's
	 * fields.
	 */
	private class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.MyViewHolder>{
		private final String[] texts;
		
		RecyclerAdapter(String[] input) {
			texts = input;
		}
		    
		public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
			View myview;
			
			MyViewHolder(View view) {
				super(view);
				myview = view;
				// The holder itself listens for clicks on the whole row view.
				myview.setOnClickListener(this);
			}
			
			@Override
			public void onClick(View v) {
				// The row's current index is also the index into the distance array that is passed
				// back.
				onClickEvent(getAdapterPosition());
			}
		}
	
		@Override
		public MyViewHolder onCreateViewHolder (ViewGroup parent, int viewType) {
			View inflatedView = LayoutInflater.from(parent.getContext()).inflate(R.layout.distance_row_layout_maindrawer, parent, false);
			return new MyViewHolder(inflatedView);
		}
	    
		@Override
		public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
			TextView textView = (TextView) holder.myview.findViewById(R.id.row_layout_text);
			textView.setTypeface(roboto);
			// getDimension gives pixels, so dividing by density yields dp before the user factor
			// is applied: 18dp at density 2 is 36px, 36/2 = 18, and a factor of 1.5 gives 27dp.
			textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (list_text_size/scale) * textScaleFactor);
			// Mono themes (design above 20) and custom mono layouts style rows explicitly. Design
			// 18 reaches this branch only with custom_mono: the first custom colour becomes the
			// background, and the text is black or white for contrast. Otherwise only
			// black_background changes the colours, with two variants chosen by
			// Check4WhiteBackground.
			if(design > 20 || custom_mono) {
				if(design == 18) {
					textView.setBackgroundColor(Color.parseColor(layout_values[0]));
					textView.setTextColor(Utils.blackOrWhiteContrastingColor(Color.parseColor(layout_values[0])));
				} else {
					MonoThemes.doTextViewBackground(ctx, design, textView);
					MonoThemes.doTextViewTextColor(ctx, design, textView);
				}
			} else if(black_background) {
				if(Check4WhiteBackground.isWhite(ctx)) {
					textView.setBackgroundColor(getResources().getColor(R.color.text_color_semi_trans_white));
					textView.setTextColor(getResources().getColor(R.color.AliceWhite));
				} else {
					textView.setBackgroundColor(getResources().getColor(R.color.background_color_semi_trans_black));
					textView.setTextColor(getResources().getColor(R.color.text_color_semi_trans_white));
				}
			}
			// For example, "light year" is shown as "Light Year".
			String data = toTitleCase(texts[position]);
			textView.setText(data);
		}
		
		@Override
		public int getItemCount() {
			return texts.length;
		}
	}
	

	/**
	 * Ends the list with the tapped index under "position"; back_key keeps the "notback" value set
	 * in onCreate.
	 */
	private void onClickEvent(int position) {
		Intent intent = new Intent();
		bundle.putInt("position", position);
		intent.putExtras(bundle);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}	

	private void getPrefs() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		String value;
		// With checkbox73 set, the theme comes from prefs_list23 (default 21); otherwise it comes
		// from prefs_list1 (default 19). A non-numeric stored value makes parseInt throw.
		if(prefs.getBoolean("prefs_checkbox73", false)) {
			String val = "21";
			design = Integer.parseInt(Objects.requireNonNull(prefs.getString("prefs_list23", val)));
		} else {
			String val = "19";
            design = Integer.parseInt(Objects.requireNonNull(prefs.getString("prefs_list1", val)));
		}
		screen_on = prefs.getBoolean("prefs_checkbox7", false);
		custom_layout = prefs.getBoolean("prefs_checkbox46", false);
		custom_mono = false;
		// A custom layout overrides only non-mono themes. Design becomes 18, and the stored
		// '|'-separated colour list (19 fields by default) is split into layout_values, from which
		// CustomMono decides custom_mono.
		if(custom_layout && design < 21) {
			design = 18;
			String def_vals = "#000000|#000000|#000000|#000000|#000000|#000000|#000000|#000000|#000000|#000000|#FFFFFF|#111D2E|#FFFFFF|#FF0000|#FFFFFF|#503EC8|1|1|0";
			value = prefs.getString("cc_def", def_vals);
			Objects.requireNonNull(value);
			layout_values = value.split("\\|");
			custom_mono = CustomMono.doCustomMono(layout_values);
		}
		// black_background is considered only for non-mono themes and is set when prefs_list24
		// contains "F"; this method never clears it.
		if(design < 21 && !custom_mono) {
			value = prefs.getString("prefs_list24", "");
			Objects.requireNonNull(value);
			if(value.contains("F")) {
				black_background = true;
			}
	    }
		value = prefs.getString("prefs_list28", "1.0");
		Objects.requireNonNull(value);
		// A stored "1.25" scales header and row text by 1.25; a non-numeric value throws
		// NumberFormatException.
		textScaleFactor = Float.parseFloat(value);
	}

	/**
	 * Title-cases the first character after each Unicode space separator and leaves all other
	 * characters as they are. Tabs are not space separators, so they do not start a new word. An
	 * empty input gives an empty string.
	 */
	public static String toTitleCase(String input) {
		StringBuilder titleCase = new StringBuilder(input.length());
		boolean nextTitleCase = true;
	
		for (char c : input.toCharArray()) {
	    		if (Character.isSpaceChar(c)) {
	        		nextTitleCase = true;
	    		} else if (nextTitleCase) {
	        		c = Character.toTitleCase(c);
	        		nextTitleCase = false;
	    		}
	
			titleCase.append(c);
		}
	
		return titleCase.toString();
	}		
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ctx = this;
		// The font is loaded once and shared by the header and every row.
		roboto = ResourcesCompat.getFont(this, R.font.main_font);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		setContentView(R.layout.activity_distance_list);
		
		// Default result marker: the list was not left with the back key
		bundle.putString("back_key", "notback");
		
		android.view.WindowManager.LayoutParams wmlp = getWindow().getAttributes();
		wmlp.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
		// Stretches the window to the full screen width.
		getWindow().setAttributes(wmlp);

		// getPrefs must run before the header and adapter read design, the colours and
		// textScaleFactor.
		getPrefs();		
		scale = getResources().getDisplayMetrics().density;
		header = findViewById(R.id.main_drawer_header_text);
		header.setTypeface(roboto);
		// Converts the header's pixel size back to dp before scaling: 40px at density 2 is 20dp,
		// and a factor of 1.2 makes it 24dp.
		float size = (header.getTextSize()/scale);
		header.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size * textScaleFactor);
		list_text_size = getResources().getDimension(R.dimen.main_drawer_textsize);
		// The header follows the same theme choice as the rows. In a custom layout, however, its
		// text takes layout_values[15] instead of a contrast colour. With black_background on a
		// non-white background, only the header background changes.
		if(design > 20 || custom_mono) {
			if(design == 18) {
				header.setBackgroundColor(Color.parseColor(layout_values[0]));
				header.setTextColor(Color.parseColor(layout_values[15]));
			} else {
				header.setBackgroundColor(MonoThemes.thecolors(this, design));
				header.setTextColor(MonoThemes.mycolors(this, design));
			}
		} else if(black_background) {
			if(!Check4WhiteBackground.isWhite(ctx)) {
				header.setBackgroundColor(getResources().getColor(R.color.background_color_semi_trans_black));
			} else {
					header.setBackgroundColor(getResources().getColor(R.color.text_color_semi_trans_white));
					header.setTextColor(getResources().getColor(R.color.AliceWhite));
			}
		}
		// The flag is either added or cleared, so the window always matches the current
		// preference.
		if(screen_on) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		String[] items = getResources().getStringArray(R.array.distance_array);

		RecyclerView recyclerView = findViewById(R.id.distance_recycle_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        Drawable dividerDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.line_divider, null);
        // A missing divider resource fails here instead of when the list is drawn.
        Objects.requireNonNull(dividerDrawable);
        dividerItemDecoration.setDrawable(dividerDrawable);
        recyclerView.addItemDecoration(dividerItemDecoration);

        RecyclerAdapter adapter = new RecyclerAdapter(items);
        recyclerView.setAdapter(adapter);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first down event of a back press is handled (repeat count 0), so holding the
		// key cannot finish twice. The result is still RESULT_OK, so the caller tells a back press
		// from a row choice by the "back" value of back_key.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			bundle.putString("back_key", "back");
			Intent intent = new Intent();
			intent.putExtras(bundle);
			setResult(Activity.RESULT_OK, intent);
			finish();					
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
