/*
 * Shows a two-level list picker in a themed window and hands the chosen entry back to the calling
 * activity as a result. onCreate reads preferences through getPrefs, styles the header from them,
 * and fills a RecyclerView from a string-array resource. RecyclerAdapter applies the same
 * preference-driven styling to each row. A tap goes to onClickEvent, which at the top level either
 * loads one of eleven sub-lists and records it in sort_position, or finishes; once a sub-list is
 * showing, the next tap finishes. Every result is RESULT_OK with a shared Bundle whose back_key
 * tells a pick ("notback") from a back-key exit ("back").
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
import android.text.Html;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Objects;

public class FinFunctionlist extends AppCompatActivity {
	Context ctx;
    Typeface roboto;
    TextView header;
	/**
	 * Result extras shared by every exit path. onCreate seeds back_key, and the click or back path
	 * adds to it before it is attached to the returned Intent.
	 */
	Bundle bundle = new Bundle();
	/**
	 * Raw HTML strings of the list currently shown; replaced whenever a sub-list is loaded.
	 */
	String[] items = null;
    private RecyclerView recyclerView;
	/**
	 * 0 while the top-level list is shown, and 1 to 11 once onClickEvent has loaded a sub-list,
	 * which changes what the next tap does.
	 */
	int sort_position = 0;
	
	/**
	 * Theme number from preferences. getPrefs forces it to 18 for a custom layout, and values of
	 * 21 or more select the MonoThemes colours.
	 */
	int design = 19;
	
	boolean screen_on = false;
	
	boolean custom_layout = false;
	boolean custom_mono = false;
	/**
	 * Fields of the custom colour string split on '|'. Only set when getPrefs takes the
	 * custom-layout path; the header reads indices 0 and 15.
	 */
	String[] layout_values;
	
	/**
	 * Set by getPrefs when prefs_list24 contains "D" and no custom mono theme is active.
	 */
	boolean black_background = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        ctx = this;
        roboto = ResourcesCompat.getFont(this, 2131296259) ;
		setContentView(2131558535);
		
		// Get preferences
		getPrefs();
		
		// getPrefs has just filled the fields that the code below reads. Density converts pixels
		// to dp here and in the rows.
		scale = getResources().getDisplayMetrics().density;
		list_text_size = getResources().getDimension(2131165406);

		header = (TextView) findViewById(R.id.fragment_header);
        header.setTypeface(roboto);
       
        // getTextSize returns pixels, so dividing by density gives dp before the user scale is
        // applied: 40 px at density 2.0 with factor 1.2 becomes 20 dp × 1.2 = 24 dp.
        header.setTextSize(TypedValue.COMPLEX_UNIT_DIP, header.getTextSize() / scale * textScaleFactor);
        
        // Plain themes (20 or below without a custom mono theme) are only recoloured when
        // black_background is set, with the colour pair chosen by Check4WhiteBackground. Design 18
        // reaches the second branch only when custom_mono is true and takes colours from
        // layout_values. Themes of 21 and above use MonoThemes.
        if (
        	(design <= 20 
        			&& !custom_mono)
        	) {
			if (black_background) {
                if(!Check4WhiteBackground.isWhite(ctx)) {
                    header.setBackgroundColor(getResources().getColor(2131100486));
                } else {
                    header.setBackgroundColor(getResources().getColor(2131100532));
                    header.setTextColor(getResources().getColor(2131099683));
                }
            }
        } else if (design == 18) {
			header.setBackgroundColor(Color.parseColor(layout_values[0]));
			header.setTextColor(Color.parseColor(layout_values[15]));
		} else {
			header.setBackgroundColor(MonoThemes.thecolors(this, design));
			header.setTextColor(MonoThemes.mycolors(this, design));
		}

		// Keep-screen-on follows prefs_checkbox7 and is cleared explicitly when it is off.
		if (screen_on) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		
		android.view.WindowManager.LayoutParams params = getWindow().getAttributes();
		params.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
		getWindow().setAttributes(params);
		
		// Set types of functions
		items = getResources().getStringArray(2130903129);
		// Each entry is parsed as HTML so markup in the resource strings shows as styled text.
		Spanned[] finfunctions = new Spanned[items.length];
		for (int i = 0; i < items.length; i++) {
			finfunctions[i] = Html.fromHtml(items[i]);
		}

		// Marks the result as a pick; onBackKeyPressed overwrites it with "back".
		bundle.putString("back_key", "notback");
		
		recyclerView = (RecyclerView) findViewById(R.id.rv);
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setHasFixedSize(true);
		
		DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
		Drawable horizontalDivider = ResourcesCompat.getDrawable(getResources(), 2131230996, null);
		// Fails fast with NullPointerException if the divider drawable cannot be loaded, instead
		// of passing null to setDrawable.
		Objects.requireNonNull(horizontalDivider);
		dividerItemDecoration.setDrawable(horizontalDivider);
		
		recyclerView.addItemDecoration(dividerItemDecoration);
		
		RecyclerAdapter recyclerViewAdapter = new RecyclerAdapter(finfunctions);
		recyclerView.setAdapter(recyclerViewAdapter);
	}

    /**
     * Defaults until onCreate and getPrefs overwrite them; list_text_size is in pixels, read from
     * a dimension resource.
     */
    float scale = 1;
    float textScaleFactor = 1;
    float list_text_size = 0;

    /**
     * With prefs_checkbox73 set, the theme number comes from prefs_list23 (default "21"), else
     * from prefs_list1 (default "19"). A non-numeric value makes parseInt throw
     * NumberFormatException.
     */
    private void getPrefs(){
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
		// Get DISPLAY option preference
		boolean prefs_checkbox73 = settings.getBoolean("prefs_checkbox73", false);
		String prefs_list1;
		if (prefs_checkbox73) {
			prefs_list1 = settings.getString("prefs_list23", "21");
		} else {
			prefs_list1 = settings.getString("prefs_list1", "19");
		}
		Objects.requireNonNull(prefs_list1);
		design = Integer.parseInt(prefs_list1);
		
		screen_on = settings.getBoolean("prefs_checkbox7", false);
		
		// Get custom layout options preference
		custom_layout = settings.getBoolean("prefs_checkbox46", false);
		// Get custom theme preference
		custom_mono = false;
		// A custom layout only applies to themes below 21. It forces design to 18 and splits the
		// saved colour string, or the 19-field default, on '|', which is escaped because split
		// takes a regex.
		if (custom_layout && design < 21) {
			design = 18;
		
			String cc_default = "#000000|#000000|#000000|#000000|#000000|#000000|#000000|#000000|#000000|#000000|#FFFFFF|#111D2E|#FFFFFF|#FF0000|#FFFFFF|#503EC8|1|1|0";
			String cc_string = settings.getString("cc_def", cc_default);
			Objects.requireNonNull(cc_string);
			layout_values = cc_string.split("\\|");
			
			// custom_mono decides later whether the header uses layout_values (true) or the
			// plain-theme branch.
			custom_mono = CustomMono.doCustomMono(layout_values);
		}
		
		// black_background is read only for plain themes, matching the only branch that uses it.
		// Any value containing D turns it on.
		if (design < 21 && !custom_mono) {
			String prefs_list24 = settings.getString("prefs_list24", "");
			Objects.requireNonNull(prefs_list24);
			if (prefs_list24.contains("D")) {
				black_background = true;
			}
		}

		// Text scale is stored as a string, e.g. "1.0"; parseFloat throws on non-numeric text.
		String prefs_list = settings.getString("prefs_list28", "1.0");
		Objects.requireNonNull(prefs_list);
		textScaleFactor = Float.parseFloat(prefs_list);
	}

	/**
	 * Adapter over one fixed array of parsed strings. onClickEvent replaces the whole adapter
	 * rather than changing its data.
	 */
	private class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.MyViewHolder> {
		private final Spanned[] texts;

		RecyclerAdapter(Spanned[] texts) {
			this.texts = texts;
		}

		@Override
		public int getItemCount() {
			return texts.length;
		}

		public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
			View myview;
			
			MyViewHolder(View itemView) {
				super(itemView);
				myview = itemView;
				myview.setOnClickListener(this);
			}

			@Override
			public void onClick(View view) {
				// getAdapterPosition gives the row's current index, which onClickEvent maps to a
				// sub-list or a result.
				onClickEvent(getAdapterPosition());
			}
		}

		@Override
		public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			View view = inflater.inflate(2131558572, parent, false);
			return new MyViewHolder(view);
		}
		
		@Override
		public void onBindViewHolder(MyViewHolder holder, int position) {
        	// Styling is set on every bind, since the same row view is reused for different
        	// positions.
        	TextView myTextView = holder.myview.findViewById(R.id.thelist);
        	myTextView.setTypeface(roboto);
			// Same dp conversion as the header, but starting from the dimension resource, e.g. 32
			// px / 2.0 × 1.0 = 16 dp.
			myTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, list_text_size / scale * textScaleFactor);
            
            if (
        		(design <= 20 
        				&& !custom_mono)
        		) {
				if (black_background) {
	            	if(Check4WhiteBackground.isWhite(ctx)) {
	            		myTextView.setBackgroundColor(getResources().getColor(2131100532));
	            		myTextView.setTextColor(getResources().getColor(2131099683));
	            	} else {
	            		myTextView.setBackgroundColor(getResources().getColor(2131099683));
	            		myTextView.setTextColor(getResources().getColor(2131100532));
	            	}
				}
			} else if (design == 18) {
				// Custom mono rows use a fixed white background with black text; only the header
				// reads layout_values.
				myTextView.setBackgroundColor(Color.WHITE);
				myTextView.setTextColor(Color.BLACK);
			} else {
				MonoThemes.doTextViewBackground(ctx, design, myTextView);
				MonoThemes.doTextViewTextColor(ctx, design, myTextView);
			}
               
        	myTextView.setText(texts[position]);
        }
    }

	/**
	 * Returns RESULT_OK rather than cancelling, with back_key set to "back" so the caller can tell
	 * this exit from a pick.
	 */
	private void onBackKeyPressed(){
		bundle.putString("back_key", "back");
		Intent passback = new Intent();
		passback.putExtras(bundle);
		setResult(Activity.RESULT_OK, passback);
		finish();
	}
	
	/**
	 * When a sub-list is already showing (sort_position above 0), the tap finishes with both
	 * indices. For example, tapping row 4 of sub-list 3 returns sort_position 3 and type_position
	 * 4.
	 */
	private void onClickEvent(int position) {
		if (sort_position > 0) {
			bundle.putInt("sort_position", sort_position);
			bundle.putInt("type_position", position);
			Intent passback = new Intent();
			passback.putExtras(bundle);
			setResult(Activity.RESULT_OK, passback);
			finish();
		} else {
			// At the top level, rows 1 to 11 each load their own string-array resource into a new
			// adapter and record the row in sort_position; the activity stays open.
			if (position == 1) {
				sort_position = 1;
				items = getResources().getStringArray(2130903076);
				Spanned[] finfunctions = new Spanned[items.length];
				for(int i = 0; i < items.length; i++) {
					finfunctions[i] = Html.fromHtml(items[i]);
				}
				RecyclerAdapter recyclerViewAdapter = new RecyclerAdapter(finfunctions);
				recyclerView.setAdapter(recyclerViewAdapter);
			} else if (position == 2) {
				sort_position = 2;
				items = getResources().getStringArray(2130903072);
				Spanned[] finfunctions = new Spanned[items.length];
				for(int i = 0; i < items.length; i++) {
					finfunctions[i] = Html.fromHtml(items[i]);
				}
				RecyclerAdapter recyclerViewAdapter = new RecyclerAdapter(finfunctions);
				recyclerView.setAdapter(recyclerViewAdapter);
			} else if (position == 3) {
				sort_position = 3;
				items = getResources().getStringArray(2130903044);
				Spanned[] finfunctions = new Spanned[items.length];
				for(int i = 0; i < items.length; i++) {
					finfunctions[i] = Html.fromHtml(items[i]);
				}
				RecyclerAdapter recyclerViewAdapter = new RecyclerAdapter(finfunctions);
				recyclerView.setAdapter(recyclerViewAdapter);
			} else if (position == 4) {
				sort_position = 4;
				items = getResources().getStringArray(2130903152);
				Spanned[] finfunctions = new Spanned[items.length];
				for(int i = 0; i < items.length; i++) {
					finfunctions[i] = Html.fromHtml(items[i]);
				}
				RecyclerAdapter recyclerViewAdapter = new RecyclerAdapter(finfunctions);
				recyclerView.setAdapter(recyclerViewAdapter);
			} else if (position == 5) {
				sort_position = 5;
				items = getResources().getStringArray(2130903086);
				Spanned[] finfunctions = new Spanned[items.length];
				for(int i = 0; i < items.length; i++) {
					finfunctions[i] = Html.fromHtml(items[i]);
				}
				RecyclerAdapter recyclerViewAdapter = new RecyclerAdapter(finfunctions);
				recyclerView.setAdapter(recyclerViewAdapter);
			} else if (position == 6) {
				sort_position = 6;
				items = getResources().getStringArray(2130903066);
				Spanned[] finfunctions = new Spanned[items.length];
				for(int i = 0; i < items.length; i++) {
					finfunctions[i] = Html.fromHtml(items[i]);
				}
				RecyclerAdapter recyclerViewAdapter = new RecyclerAdapter(finfunctions);
				recyclerView.setAdapter(recyclerViewAdapter);
			} else if (position == 7) {
				sort_position = 7;
				items = getResources().getStringArray(2130903103);
				Spanned[] finfunctions = new Spanned[items.length];
				for(int i = 0; i < items.length; i++) {
					finfunctions[i] = Html.fromHtml(items[i]);
				}
				RecyclerAdapter recyclerViewAdapter = new RecyclerAdapter(finfunctions);
				recyclerView.setAdapter(recyclerViewAdapter);
			} else if (position == 8) {
				sort_position = 8;
				items = getResources().getStringArray(2130903065);
				Spanned[] finfunctions = new Spanned[items.length];
				for(int i = 0; i < items.length; i++) {
					finfunctions[i] = Html.fromHtml(items[i]);
				}
				RecyclerAdapter recyclerViewAdapter = new RecyclerAdapter(finfunctions);
				recyclerView.setAdapter(recyclerViewAdapter);
			} else if (position == 9) {
				sort_position = 9;
				items = getResources().getStringArray(2130903128);
				Spanned[] finfunctions = new Spanned[items.length];
				for(int i = 0; i < items.length; i++) {
					finfunctions[i] = Html.fromHtml(items[i]);
				}
				RecyclerAdapter recyclerViewAdapter = new RecyclerAdapter(finfunctions);
				recyclerView.setAdapter(recyclerViewAdapter);
			} else if (position == 10) {
				sort_position = 10;
				items = getResources().getStringArray(2130903165);
				Spanned[] finfunctions = new Spanned[items.length];
				for(int i = 0; i < items.length; i++) {
					finfunctions[i] = Html.fromHtml(items[i]);
				}
				RecyclerAdapter recyclerViewAdapter = new RecyclerAdapter(finfunctions);
				recyclerView.setAdapter(recyclerViewAdapter);
			} else if (position == 11) {
				sort_position = 11;
				items = getResources().getStringArray(2130903193);
				Spanned[] finfunctions = new Spanned[items.length];
				for(int i = 0; i < items.length; i++) {
					finfunctions[i] = Html.fromHtml(items[i]);
				}
				RecyclerAdapter recyclerViewAdapter = new RecyclerAdapter(finfunctions);
				recyclerView.setAdapter(recyclerViewAdapter);
			} else {
				// Any other top-level row, including row 0, finishes at once with sort_position 0.
				bundle.putInt("sort_position", sort_position);
				bundle.putInt("type_position", position);
				Intent passback = new Intent();
				passback.putExtras(bundle);
				setResult(Activity.RESULT_OK, passback);
				finish();
			}
		} 
	}
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first down event starts tracking and is consumed; auto-repeat events fall
        // through to the default handling.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
        	if (event.getRepeatCount() == 0) {
        		event.startTracking();
        		return true;
        	}
        } 
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
    	if (KeyEvent.KEYCODE_BACK == keyCode) {
			// Acts only on a tracked, uncanceled release, so a canceled back press does not close
			// the picker with a result.
			if (event.isTracking() 
					&& !event.isCanceled()) {
                onBackKeyPressed();
			    return true;
			}
		}
		return super.onKeyUp(keyCode, event);
    }
}
