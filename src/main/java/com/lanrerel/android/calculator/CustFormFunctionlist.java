/*
 * Shows a themed, scrollable list of function names from a string-array resource and returns the
 * tapped row's index to the calling activity. onCreate calls getPrefs first, because the fields it
 * fills (design, custom_mono, layout_values, black_background, textScaleFactor) set the colours
 * and sizes of the header view and of every row the inner adapter binds. A row click calls
 * onClickEvent, which adds the position to the shared bundle and finishes with RESULT_OK. A
 * tracked back-key release instead sets "back_key" to "back" and also finishes with RESULT_OK, so
 * callers tell the two exits apart by that key.
 */
package com.lanrerel.android.calculator;
import androidx.preference.PreferenceManager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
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


public class CustFormFunctionlist extends AppCompatActivity {

	Bundle bundle = new Bundle();
	/**
	 * Replaced in getPrefs; values above 20 pick a mono theme, and 18 marks the custom-colour
	 * case.
	 */
	int design = 19;
	boolean screen_on = false;
	boolean custom_layout = false;
	boolean custom_mono = false;
	boolean black_background = false;
	float textScaleFactor = 1.0f;
	float scale = 1.0f;
	/**
	 * Kept in pixels from the dimension resource and turned into dp per row in onBindViewHolder.
	 */
	float list_text_size = 0;
	String[] layout_values;
	Context ctx;
	TextView selection;
	Typeface roboto;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ctx = CustFormFunctionlist.this;

		roboto = ResourcesCompat.getFont(this, R.font.roboto);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

		setContentView(R.layout.activity_custformfunctionlist_2);
		
		getPrefs();
		
		scale = getResources().getDisplayMetrics().density;
		
		selection = findViewById(R.id.selection);
		selection.setTypeface(roboto);
		// getTextSize is in pixels, so dividing by density gives dp before the user factor
		// applies; for example, 48 px at density 3.0 gives 16 dp, and a factor of 1.25 makes it 20
		// dp.
		selection.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (selection.getTextSize() / scale) * textScaleFactor);
		list_text_size = getResources().getDimension(R.dimen.textview_text_size1);

		// In this branch design is 18 only when getPrefs found custom mono colours, because
		// custom_mono can become true only where design is forced to 18.
		if (design > 20 || custom_mono) {

			if (design == 18) {

				// Entries 0 and 15 of the split custom-colour string serve as background and text
				// colour.
				selection.setBackgroundColor(Color.parseColor(layout_values[0]));
				selection.setTextColor(Color.parseColor(layout_values[15]));
			} else {

				selection.setBackgroundColor(MonoThemes.thecolors(CustFormFunctionlist.this, design));
				selection.setTextColor(MonoThemes.mycolors(CustFormFunctionlist.this, design));
			}
		} else {

			// black_background can only be true when design is below 21 and custom_mono is false.
			if (black_background) {

				if (!Check4WhiteBackground.isWhite(ctx)) {

					selection.setBackgroundColor(getResources().getColor(R.color.night_mode_background_color));
				} else {

					selection.setBackgroundColor(getResources().getColor(R.color.theme_color_background_color));
					selection.setTextColor(getResources().getColor(R.color.background_color));
				}
			}
		}

		if (screen_on) {

			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		} else {

			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}

		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		getWindow().setAttributes(params);
		
		// Marks a normal exit; the same bundle is sent on a row click, so that result carries
		// "notback".
		bundle.putString("back_key", "notback");
		
		String[] functionlist = getResources().getStringArray(R.array.function_list);
        RecyclerView recyclerView = findViewById(R.id.recyclerview);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
		dividerItemDecoration.setDrawable(Objects.requireNonNull(ResourcesCompat.getDrawable(getResources(), R.drawable.line_divider, null)));
		recyclerView.addItemDecoration(dividerItemDecoration);

        // The adapter reads the activity's theme fields while binding, so it is created only after
        // getPrefs and the scale lookup have run.
        RecyclerView.Adapter<RecyclerAdapter.MyViewHolder> adapter = new RecyclerAdapter(functionlist);

        recyclerView.setAdapter(adapter);
	}
	
	private void getPrefs() {

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(CustFormFunctionlist.this);

		String layout = "prefs_list1";
		String default_layout = "19";

		// This checkbox switches which preference holds the design number, and the default along
		// with it.
		if (prefs.getBoolean("prefs_checkbox73", false)) {

			layout = "prefs_list23";
			default_layout = "21";
		}

		// parseInt throws if the stored string is not an integer.
		design = Integer.parseInt(Objects.requireNonNull(prefs.getString(layout, default_layout)));
		screen_on = prefs.getBoolean("prefs_checkbox7", false);
		custom_layout = prefs.getBoolean("prefs_checkbox46", false);
		custom_mono = false;

		// With a custom layout and a built-in design below 21, design 18 marks the custom-colour
		// case and layout_values gets filled.
		if (custom_layout && design < 21) {

			design = 18;

			// The default string splits into 19 fields, so indexes 0 and 15 exist when it is used.
			layout_values = Objects.requireNonNull(prefs.getString("cc_def", "#000000|#000000|#000000|#000000|#000000|#000000|#000000|#000000|#000000|#000000|#FFFFFF|#111D2E|#FFFFFF|#FF0000|#FFFFFF|#503EC8|1|1|0")).split("\\|");
			custom_mono = CustomMono.doCustomMono(layout_values);
		}
		
		if (design < 21 && !custom_mono) {

			String lightNode = Objects.requireNonNull(prefs.getString("prefs_list24", ""));
			
			// The check is for any "D" in the stored value, not an exact match.
			if (lightNode.contains("D")) {

				black_background = true;
			}
		}
		
		// The stored scale factor is a string; parseFloat throws if it is not a number.
		textScaleFactor = Float.parseFloat(Objects.requireNonNull(prefs.getString("prefs_list28", "1.0")));
	}
	
	private void onClickEvent(int holders) {

		Intent intent = new Intent();
		
		// The position is written into the activity-wide bundle, which still holds the "back_key"
		// value set in onCreate.
		bundle.putInt("function_position", holders);
		intent.putExtras(bundle);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}
	
	private void onBackKeyPressed() {
		
		bundle.putString("back_key", "back");
		Intent intent = new Intent();
		intent.putExtras(bundle);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	private class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.MyViewHolder> {

		private final String[] texts;

		RecyclerAdapter(String[] texts) {

			this.texts = texts;
		}

		@Override
		public int getItemCount() {

			return texts.length;
		}

		@NonNull
		@Override
		public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			View view = inflater.inflate(R.layout.textview2, parent, false);

			return new MyViewHolder(view);
		}

		public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

			TextView textviews = holder.myview.findViewById(R.id.text_field);

			textviews.setTypeface(roboto);
			// Uses the same px-to-dp conversion as the header; for example, 42 px at density 2.0
			// gives 21 dp.
			textviews.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (list_text_size / scale) * textScaleFactor);

			if (design > 20 || custom_mono) {

				if (design == 18) {

					textviews.setBackgroundColor(Color.parseColor(layout_values[0]));
					// Unlike the header, row text takes a black or white colour chosen for
					// contrast with the background instead of entry 15.
					textviews.setTextColor(Utils.blackOrWhiteContrastingColor(Color.parseColor(layout_values[0])));
				} else {

					MonoThemes.doTextViewBackground(ctx, design, textviews);
					MonoThemes.doTextViewTextColor(ctx, design, textviews);
				}
			} else {

				if (black_background) {

					if (!Check4WhiteBackground.isWhite(ctx)) {

						textviews.setBackgroundColor(getResources().getColor(R.color.night_mode_background_color));
						textviews.setTextColor(getResources().getColor(R.color.theme_color_background_color));
					} else {

						textviews.setBackgroundColor(getResources().getColor(R.color.theme_color_background_color));
						textviews.setTextColor(getResources().getColor(R.color.background_color));

					}
				}
			}

			textviews.setText(texts[position]);
		}

		public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

			View myview;

			MyViewHolder(View itemView) {

				super(itemView);
				myview = itemView;
				itemView.setOnClickListener(MyViewHolder.this);
				myview.setOnClickListener(MyViewHolder.this);
			}

			@Override
			public void onClick(View v) {

				// The adapter position indexes the function_list array, so the caller can map it
				// back to a name.
				onClickEvent(getAdapterPosition());
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {

        // Tracking the first back press lets onKeyUp act only on a press that began here; repeats
        // fall through to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {

            event.startTracking();
            return true;
        } else {

            return super.onKeyDown(keyCode, event);
        }
    }
	
	@Override
	public boolean onKeyUp(int keyCode, @NonNull KeyEvent event) {
		
		// Only a tracked and uncancelled release ends the screen, so a cancelled back gesture
		// leaves it open.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.isTracking() && !event.isCanceled()) {
			
			onBackKeyPressed();
			return true;
		} else {
		
			return super.onKeyUp(keyCode, event);
		}
	}
}
