/*
 * A list dialog, 80% of the screen wide, lists every entry of the function_library_info resource.
 * Tapping a row returns its index as the string extra "position", and back returns "back_key" as
 * "back". onCreate first calls getPrefs, which sets the theme fields and the user text scale. It
 * then sizes the header and row text from pixel sizes converted to dp and scaled by that factor,
 * and colours the header, background and rows. One bundle, seeded with "back_key" = "notback", is
 * reused for both results, and both are sent with RESULT_OK.
 */
package com.lanrerel.android.calculator;
import androidx.preference.PreferenceManager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Objects;

public class FunctionLibrarylist extends AppCompatActivity {
	Context ctx;
	TextView header;
	Bundle bundle = new Bundle();
	int design = 19;
	boolean screen_on = false;
	boolean custom_layout = false;
	boolean custom_mono = false;
	boolean black_background = false;
	String[] layout_values;
	Typeface roboto;
	/**
	 * Read from prefs_list28 by getPrefs; multiplies every text size set in this dialog.
	 */
	float textScaleFactor = 1.0f;
	/**
	 * Screen density, used to turn pixel sizes back into dp.
	 */
	float scale = 1.0f;
	/**
	 * Row text size in pixels from the library_list_text_size dimension.
	 */
	float list_text_size = 0.0f;


	private void getPrefs() {

		@SuppressLint({"RestrictedApi", "VisibleForTests"})
		SharedPreferences defaultprefs = PreferenceManager.getDefaultSharedPreferences(this);

		String design_def = "19";
		String design_key = "prefs_list1";

		boolean newLP = defaultprefs.getBoolean("prefs_checkbox73", false);

		if (newLP) {
			design_def = "21";
			design_key = "prefs_list23";
		}

		String design_val = defaultprefs.getString(design_key, design_def);
		Objects.requireNonNull(design_val);
		design = Integer.parseInt(design_val);
		screen_on = defaultprefs.getBoolean("prefs_checkbox7", false);
		custom_layout = defaultprefs.getBoolean("prefs_checkbox46", false);

		custom_mono = false;

		// Custom colours apply only below design 21; design becomes 18 and the pipe-separated
		// string (19 fields by default) is split.
		if (custom_layout && design < 21) {

			design = 18;
			String layout_vals;
			String def_layout_values = "#000000|#000000|#000000|#000000|#000000|#000000|#000000|"
					+ "#000000|#000000|#000000|#FFFFFF|#111D2E|#FFFFFF|#FF0000|#FFFFFF|#503EC8|1|1|0";
			layout_vals = defaultprefs.getString("cc_def", def_layout_values);
			Objects.requireNonNull(layout_vals);
			layout_values = layout_vals.split("\\|");
			custom_mono = CustomMono.doCustomMono(layout_values);

		}

		// black_background is set only for non-mono classic designs whose prefs_list24 value
		// contains an "F", and is never cleared here.
		if (design < 21 && !custom_mono) {
			String white = defaultprefs.getString("prefs_list24", "");
			Objects.requireNonNull(white);
			if (white.contains("F")) {
				black_background = true;
			}
		}

		// Must hold a float string such as "1.25", or parseFloat throws NumberFormatException.
		String s_text = defaultprefs.getString("prefs_list28", "1.0");
		Objects.requireNonNull(s_text);
		textScaleFactor = Float.parseFloat(s_text);

	}

	/**
	 * The result also carries "back_key" = "notback", set in onCreate.
	 */
	private void onClickEvent(int position){

		String myposition = Integer.toString(position);
		Intent data = new Intent();

		bundle.putString("position", myposition);
		data.putExtras(bundle);
		setResult(RESULT_OK, data);
		finish();

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ctx = this;
		roboto = ResourcesCompat.getFont(this, R.font.roboto_light);

		this.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
				WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

		setContentView(R.layout.nmode_listdialog);
		// Default marker, so a selection result reports that back was not pressed.
		bundle.putString("back_key", "notback");

		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		int width = displayMetrics.widthPixels;
		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
		// Floor of 80% of the screen width; for example 1080 px gives 864 px.
		lp.width = (int)Math.floor(0.8*width);
		this.getWindow().setAttributes(lp);

		// Must run before density, text sizes and colours are applied below, because they read the
		// fields it sets.
		getPrefs();

		scale = getResources().getDisplayMetrics().density;

		list_text_size = getResources().getDimension(R.dimen.library_list_text_size);

		// Set header themes

		header = findViewById(R.id.dialog_header);
		header.setTypeface(roboto);
		// getTextSize is in pixels, so dividing by density gives dp before scaling. Example: 48 px
		// at density 3.0 is 16 dp; a factor of 1.25 makes it 20 dp.
		header.setTextSize(TypedValue.COMPLEX_UNIT_DIP, header.getTextSize() / scale * textScaleFactor);

		// Mono designs also colour the list background behind the rows, so the whole dialog
		// matches.
		if (design > 20 || custom_mono) {

			LinearLayout linearLayout;

			linearLayout = findViewById(R.id.list_background);

			if (design == 18) {

				linearLayout.setBackgroundColor(Color.parseColor(layout_values[0]));
				header.setBackgroundColor(Color.parseColor(layout_values[0]));
				header.setTextColor(Color.parseColor(layout_values[15]));

			} else {

				linearLayout.setBackgroundColor(MonoThemes.thecolors(this, design));
				header.setBackgroundColor(MonoThemes.thecolors(this, design));
				header.setTextColor(MonoThemes.mycolors(this, design));

			}


		} else if (black_background) {

			// On a black background the header is light gray, or white with black text when
			// Check4WhiteBackground reports white.
			if (!Check4WhiteBackground.isWhite(ctx)) {
				header.setBackgroundColor(getResources().getColor(R.color.lightgray));
			} else {
				header.setBackgroundColor(getResources().getColor(R.color.white));
				header.setTextColor(getResources().getColor(R.color.black));

			}

		}

		if (screen_on) {
			this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} else {
			this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}

		// The returned position indexes this array.
		String[] function_library_info = getResources().getStringArray(R.array.function_library_info);

		RecyclerView recyclerView = findViewById(R.id.my_recycler_view);
		recyclerView.setLayoutManager(new LinearLayoutManager(FunctionLibrarylist.this));
		recyclerView.setHasFixedSize(true);

		DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(
				FunctionLibrarylist.this,
				LinearLayoutManager.VERTICAL);

		@SuppressLint("UseCompatLoadingForDrawables") Drawable mDivider = ResourcesCompat.getDrawable(getResources(), R.drawable.list_divider, null);

		Objects.requireNonNull(mDivider);
		dividerItemDecoration.setDrawable(mDivider);
		recyclerView.addItemDecoration(dividerItemDecoration);

		RecyclerView.Adapter adapter = new FunctionLibrarylist.RecyclerAdapter(function_library_info);
		recyclerView.setAdapter(adapter);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Handles only the first key-down; the caller tells back from a selection by "back_key",
		// since both results use RESULT_OK.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

			bundle.putString("back_key", "back");
			Intent data = new Intent();
			data.putExtras(bundle);
			setResult(RESULT_OK, data);
			finish();

			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	private class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.MyViewHolder> {

		private final String[] texts;

		public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
			View myview;

			MyViewHolder(View view) {
				super(view);
				myview = view;
				myview.setOnClickListener(this);
			}

			@Override
			public void onClick(View view) {
				// The position goes through unchanged, including NO_POSITION (-1) when the holder
				// has none.
				onClickEvent(getAdapterPosition());
			}

		}

		RecyclerAdapter(String[] strings) {
			texts = strings;
		}

		@Override
		public int getItemCount() {
			return texts.length;
		}

		@Override
		public void onBindViewHolder(@NonNull FunctionLibrarylist.RecyclerAdapter.MyViewHolder holder, int position) {
			TextView textView = holder.myview.findViewById(R.id.textview);
			textView.setTypeface(roboto);
			// Same conversion as the header. Example: 42 px at density 3.0 is 14 dp, and a factor
			// of 1.0 keeps 14 dp.
			textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, list_text_size / scale * textScaleFactor);

			// Classic designs change colour only when black_background is set.
			if (design <= 20 && !custom_mono) {

				if (black_background) {

					if (!Check4WhiteBackground.isWhite(ctx)) {
						textView.setBackgroundColor(getResources().getColor(R.color.black));
						textView.setTextColor(getResources().getColor(R.color.white));
					} else {
						textView.setBackgroundColor(getResources().getColor(R.color.white));
						textView.setTextColor(getResources().getColor(R.color.black));

					}

				}

			} else {

				if (design != 18) {

					MonoThemes.doTextViewBackground(ctx, design, textView);
					MonoThemes.doTextViewTextColor(ctx, design, textView);

				} else {

					// Design 18 rows use custom colour index 0, with black or white text picked by
					// Utils for contrast.
					textView.setBackgroundColor(Color.parseColor(layout_values[0]));
					int contrast = Utils.blackOrWhiteContrastingColor(Color.parseColor(layout_values[0]));
					textView.setTextColor(contrast);
				}

			}

			textView.setText(texts[position]);
		}

		@NonNull
		@Override
		public FunctionLibrarylist.RecyclerAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			// attachToRoot is false because RecyclerView adds the row view itself.
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_row, parent, false);

			return new FunctionLibrarylist.RecyclerAdapter.MyViewHolder(view);
		}

	}

}
