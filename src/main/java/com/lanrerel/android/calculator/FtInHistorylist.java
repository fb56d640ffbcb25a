/*
 * A list dialog shows the two entries of the FtIn_array resource, themed from the user's
 * preferences. Tapping a row returns that row's index as the string extra "position". Pressing
 * back returns the extra "back_key" as "back". onCreate calls getPrefs before styling the header
 * and before the adapter binds rows, because both read design, custom_mono, black_background and
 * layout_values. One shared bundle carries "back_key" (set to "notback" at start) into whichever
 * result is sent, and every result is sent with RESULT_OK.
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

public class FtInHistorylist extends AppCompatActivity {
	Context ctx;
	TextView header;
	Bundle bundle = new Bundle();
	/**
	 * Overwritten by getPrefs: 18 means the custom colour layout, values above 20 select a
	 * MonoThemes palette, and lower values use the classic styling.
	 */
	int design = 19;
	boolean screen_on = false;
	boolean custom_layout = false;
	boolean custom_mono = false;
	boolean black_background = false;
	/**
	 * Filled only when the custom layout branch in getPrefs runs; index 0 is read as a background
	 * colour and index 15 as the header text colour.
	 */
	String[] layout_values;
	Typeface roboto;

	private void getPrefs() {

		SharedPreferences defaultprefs = PreferenceManager.getDefaultSharedPreferences(this);
		String design_def = "19";
		String design_key = "prefs_list1";

		// When this checkbox is set, the design is read from prefs_list23 with default 21 instead
		// of prefs_list1 with default 19.
		boolean newLP = defaultprefs.getBoolean("prefs_checkbox73", false);

		if (newLP) {
			design_def = "21";
			design_key = "prefs_list23";
		}

		String design_val = defaultprefs.getString(design_key, design_def);
		Objects.requireNonNull(design_val);
		// The stored value must be a decimal integer string, or parseInt throws
		// NumberFormatException.
		design = Integer.parseInt(design_val);
		screen_on = defaultprefs.getBoolean("prefs_checkbox7", false);
		custom_layout = defaultprefs.getBoolean("prefs_checkbox46", false);

		custom_mono = false;

		// The custom layout only applies to designs below 21; it forces design 18 and splits the
		// pipe-separated colour string, whose default has 19 fields.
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

		// A black background is chosen only for non-mono classic designs whose prefs_list24 value
		// contains an "F"; the flag is never set back to false here.
		if (design < 21 && !custom_mono) {
			String white = defaultprefs.getString("prefs_list24", "");
			Objects.requireNonNull(white);
			if (white.contains("F")) {
				black_background = true;
			}
		}

	}

	/**
	 * The result keeps the "back_key" value "notback" put in the bundle by onCreate, so the caller
	 * sees both keys.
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
		// Default marker, so that a selection result reports that back was not pressed.
		bundle.putString("back_key", "notback");
		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		this.getWindow().setAttributes(lp);

		// Must come before the theming below, which depends on the fields it sets.
		getPrefs();

		// Set header themes
		header = findViewById(R.id.dialog_header);
		header.setTypeface(roboto);

		// Design 18 uses the custom colours (index 0 as background, index 15 as text); other mono
		// designs take both colours from MonoThemes.
		if (design > 20 || custom_mono) {

			if (design == 18) {
				header.setBackgroundColor(Color.parseColor(layout_values[0]));
				header.setTextColor(Color.parseColor(layout_values[15]));
			} else {
				header.setBackgroundColor(MonoThemes.thecolors(this, design));
				header.setTextColor(MonoThemes.mycolors(this, design));
			}


		} else if (black_background) {
			// On a black background the header is light gray, unless Check4WhiteBackground reports
			// white, in which case it is white with black text.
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

		String[] FtInArray = new String[2];

		FtInArray[0] = getResources().getStringArray(R.array.FtIn_array)[0];
		FtInArray[1] = getResources().getStringArray(R.array.FtIn_array)[1];

		// ---------- Set Up RecyclerView and Adapter ----------------------

		RecyclerView recyclerView = findViewById(R.id.my_recycler_view);
		recyclerView.setLayoutManager(new LinearLayoutManager(FtInHistorylist.this));
		recyclerView.setHasFixedSize(true);

		RecyclerView.Adapter adapter = new RecyclerAdapter(FtInArray);
		@SuppressLint("UseCompatLoadingForDrawables") DividerItemDecoration
				dividerItemDecoration = new DividerItemDecoration(
				FtInHistorylist.this,
				LinearLayoutManager.VERTICAL
		);

		Drawable mDivider = ResourcesCompat.getDrawable(getResources(), R.drawable.list_divider, null);

		Objects.requireNonNull(mDivider);
		dividerItemDecoration.setDrawable(mDivider);
		recyclerView.addItemDecoration(dividerItemDecoration);
		recyclerView.setAdapter(adapter);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first key-down of a press is handled; the result is still RESULT_OK, so the
		// caller must tell back from a selection by the "back_key" extra.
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
				// The adapter position is passed on unchanged; RecyclerView reports NO_POSITION
				// (-1) for a holder that has no current position.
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
		public void onBindViewHolder(@NonNull RecyclerAdapter.MyViewHolder holder, int position) {
			TextView textView = holder.myview.findViewById(R.id.textview);
			textView.setTypeface(roboto);

			// Classic designs are recoloured only when black_background is set, using the same
			// white check as the header.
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

					// Custom layout rows take background index 0, with black or white text chosen
					// by Utils to contrast with it.
					textView.setBackgroundColor(Color.parseColor(layout_values[0]));
					int contrast = Utils.blackOrWhiteContrastingColor(Color.parseColor(layout_values[0]));
					textView.setTextColor(contrast);
				}
			}

			textView.setText(texts[position]);
		}

		@NonNull
		@Override
		public RecyclerAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			// attachToRoot is false because RecyclerView attaches the row itself.
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_row, parent, false);

			return new MyViewHolder(view);
		}

	}

}
