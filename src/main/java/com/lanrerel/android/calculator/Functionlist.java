/*
 * Shows a two-level, themed list of calculator function categories and returns the user's pick to
 * the calling activity as a result. onCreate reads preferences through getPrefs, styles the
 * header, fills the long-press help lists from string arrays and shows the top-level list from
 * function_types. A tap at the top level swaps the adapter for a sub-list and records the depth in
 * sort_position. A tap in a sub-list, or on a top-level row from the tenth on, finishes with
 * sort_position and type_position in the result. A long press opens InlineHelp with text chosen by
 * sort_position and the row index, and the back key finishes with back_key set to "back".
 */
package com.lanrerel.android.calculator;
import androidx.preference.PreferenceManager;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class Functionlist extends AppCompatActivity {
	DatabaseHelper dh;
	/**
	 * Result extras build up here across calls: onCreate sets back_key to "notback", and
	 * onBackKeyPressed overwrites it with "back" before finishing.
	 */
	Bundle bundle = new Bundle();
	Context ctx;
	TextView header;
	Typeface roboto, droidserif;
	/**
	 * items holds the strings of the list loaded most recently; layout_values is set only when
	 * getPrefs applies a custom layout, and the design 18 branches index into it.
	 */
	String[] items = null, layout_values;
	/**
	 * 0 means the top-level list is showing; 1 to 9 name the sub-list, each one more than the
	 * top-level row that opened it.
	 */
	int sort_position = 0;
	/**
	 * Each help list is indexed by row position in its matching sub-list and is filled once in
	 * onCreate.
	 */
	ArrayList<String> help_nf = new ArrayList<>();
	ArrayList<String> help_asf = new ArrayList<>();
	ArrayList<String> help_statf = new ArrayList<>();
    ArrayList<String> help_2d = new ArrayList<>();
    ArrayList<String> help_3d = new ArrayList<>();
	ArrayList<String> help_sf = new ArrayList<>();
	/**
	 * Holds the second entry of function_categ_statf_LI, which is left out of help_statf and shown
	 * for the top-level row at index 5.
	 */
	String bessel_help = "";
	int design = 19;
	boolean screen_on, custom_layout, custom_mono, black_background;
	private RecyclerView recyclerView;
	/**
	 * scale is the display density, used with textScaleFactor to turn pixel sizes into scaled dp
	 * text sizes.
	 */
	float textScaleFactor = 1.0F, scale = 1.0F, list_text_size;

	/**
	 * Sets design, the theme flags and textScaleFactor, which onCreate and the adapter read when
	 * styling views, so it must run before any view is styled.
	 */
	private void getPrefs() {
		String design_key, design_prefs;
		SharedPreferences SP = PreferenceManager.getDefaultSharedPreferences(this);
		// The theme number comes from one of two list preferences, chosen by a checkbox, each with
		// its own default (21 or 19).
		if (SP.getBoolean("prefs_checkbox73", false)) {
			design_key = "prefs_list23";
			design_prefs = "21";
		} else {
			design_key = "prefs_list1";
			design_prefs = "19";
		}
		design = Integer.parseInt(Objects.requireNonNull(SP.getString(design_key, design_prefs)));
		screen_on = SP.getBoolean("prefs_checkbox7", false);
		custom_layout = SP.getBoolean("prefs_checkbox46", false);
		custom_mono = false;
		// A custom layout only applies below design 21; it forces design 18 and reads the colour
		// list split on "|", where index 0 is the background and index 15 the header text colour.
		if (custom_layout && design < 21) {
			design = 18;
			layout_values = SP.getString("cc_def", "#000000|#000000|#000000|#000000|#000000|#000000|#000000|#000000|#000000|#000000|#FFFFFF|#111D2E|#FFFFFF|#FF0000|#FFFFFF|#503EC8|1|1|0").split("\\|");
			custom_mono = CustomMono.doCustomMono(layout_values);
		}
		// black backgrounds
		if ((design < 21) && !custom_mono) {
			// A black background applies only when the theme preference string contains "D"; an
			// empty string leaves it off.
			final String mySLP = SP.getString("prefs_list24", "");
			Objects.requireNonNull(mySLP);
			if (mySLP.contains("D"))
				black_background = true;
		}
		String def_scale = "1.0";
		// The stored scale string is parsed as a float, so "1.25" enlarges every text size set
		// later by a quarter.
		String ScalePrefs = SP.getString("prefs_list28", def_scale);
		Objects.requireNonNull(ScalePrefs);
		textScaleFactor = Float.parseFloat(ScalePrefs);
	}

	/**
	 * Finishes with RESULT_OK carrying back_key "back", so the caller can tell a back press from a
	 * selection.
	 */
	private void onBackKeyPressed() {
		bundle.putString("back_key", "back");
		Intent intent = new Intent();
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
		finish();

	}

	/**
	 * Moves one level down or finishes with the choice, depending on sort_position; tapping
	 * top-level row 3, for example, loads function_categ_statf and sets sort_position to 4.
	 */
	private void onClickEvent(int position) {
		// Any tap inside a sub-list ends the activity, returning the list id and the tapped row
		// index.
		if (sort_position > 0) {
			bundle.putInt("sort_position", sort_position);
			bundle.putInt("type_position", position);
			Intent intent = new Intent();
			intent.putExtras(bundle);
			setResult(RESULT_OK, intent);
			finish();
		} else if (position == 0) {
			sort_position = 1;// counts the levels of menu depth
			// If the database read throws, udf stays empty and the list shows only its two fixed
			// rows.
			List<String> udf = new ArrayList<>();
			try {
				dh = new DatabaseHelper(this);
				udf = dh.selectAllUDFNames();
				dh.close();
			} catch (Exception ignored) {
			}
			// Two fixed rows come first, so user-defined name i sits at row i + 2, and the
			// returned type_position is offset the same way.
			Spanned[] mySpan = new Spanned[udf.size() + 2];
			mySpan[0] = Html.fromHtml(getString(R.string.functiondesc4));
			mySpan[1] = Html.fromHtml(getString(R.string.functiondesc3));
			for (int i = 0; i < udf.size(); i++)
				mySpan[i + 2] = Html.fromHtml(udf.get(i));
			recyclerView.setAdapter(new RecyclerAdapter(mySpan));
		} else if (position == 1) {
			sort_position = 2;
			items = getResources().getStringArray(R.array.function_categ_nf);
			Spanned[] mySpan = new Spanned[items.length];
			for (int i = 0; i < items.length; i++) {
				mySpan[i] = Html.fromHtml(items[i]);
			}
			recyclerView.setAdapter(new RecyclerAdapter(mySpan));
		} else if (position == 2) {
			sort_position = 3;
			items = getResources().getStringArray(R.array.function_categ_asf);
			Spanned[] mySpan = new Spanned[items.length];
			for (int i = 0; i < items.length; i++) {
				mySpan[i] = Html.fromHtml(items[i]);
			}
			recyclerView.setAdapter(new RecyclerAdapter(mySpan));
		} else if (position == 3) {
			sort_position = 4;
			items = getResources().getStringArray(R.array.function_categ_statf);
			Spanned[] mySpan = new Spanned[items.length];
			for (int i = 0; i < items.length; i++) {
				mySpan[i] = Html.fromHtml(items[i]);
			}
			recyclerView.setAdapter(new RecyclerAdapter(mySpan));
		} else if (position == 4) {
			sort_position = 5;
			items = getResources().getStringArray(R.array.stats_function);
			Spanned[] mySpan = new Spanned[items.length];
			for (int i = 0; i < items.length; i++) {
				mySpan[i] = Html.fromHtml(items[i]);
			}
			recyclerView.setAdapter(new RecyclerAdapter(mySpan));
		} else if (position == 5) {
			sort_position = 6;
			items = getResources().getStringArray(R.array.bessel_type);
			Spanned[] mySpan = new Spanned[items.length];
			for (int i = 0; i < items.length; i++) {
				// Swaps the English phrase in each entry for the localized Bessel string before
				// the HTML is parsed.
				mySpan[i] = Html.fromHtml(items[i].replace("Bessel Function", getString(R.string.bessel_functions)));
			}
			recyclerView.setAdapter(new RecyclerAdapter(mySpan));
        } else if (position == 6) {
            sort_position = 7;
            items = getResources().getStringArray(R.array.func2d);
            Spanned[] mySpan = new Spanned[items.length];
            for (int i = 0; i < items.length; i++) {
                mySpan[i] = Html.fromHtml(items[i]);
            }
            recyclerView.setAdapter(new RecyclerAdapter(mySpan));
        } else if (position == 7) {
            sort_position = 8;
            items = getResources().getStringArray(R.array.func3d);
            Spanned[] mySpan = new Spanned[items.length];
            for (int i = 0; i < items.length; i++) {
                mySpan[i] = Html.fromHtml(items[i]);
            }
            recyclerView.setAdapter(new RecyclerAdapter(mySpan));
        } else if (position == 8) {
            sort_position = 9;
            items = getResources().getStringArray(R.array.sand_func);
            Spanned[] mySpan = new Spanned[items.length];
            for (int i = 0; i < items.length; i++) {
                mySpan[i] = Html.fromHtml(items[i]);
            }
            recyclerView.setAdapter(new RecyclerAdapter(mySpan));
        } else {
			// Top-level rows past index 8 have no sub-list and are returned directly, with
			// sort_position still 0.
			bundle.putInt("sort_position", sort_position);
			bundle.putInt("type_position", position);
			Intent intent = new Intent();
			intent.putExtras(bundle);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	/**
	 * Returns true only when help text was found and InlineHelp was started, which marks the long
	 * press as consumed.
	 */
	private boolean onLongClickEvent(int index) {
		String help;
		Bundle user_data = new Bundle();
		// sort_position tells which list is showing, so it picks the help source. Levels 4 and 6
		// have no help of their own, level 1 only for its first row. The get(index) calls assume
		// each help array is at least as long as the matching list.
		if (sort_position == 2)
			help = help_nf.get(index);
		else if (sort_position == 3)
			help = help_asf.get(index);
		else if (sort_position == 5)
			help = help_statf.get(index);
        else if (sort_position == 7)
            help = help_2d.get(index);
        else if (sort_position == 8)
            help = help_3d.get(index);
		else if (sort_position == 9)
			help = help_sf.get(index);
        else if (sort_position < 2 && index == 0)
			help = getString(R.string.functiondesc2);
		else if (sort_position == 0 && index == 2)
			help = getString(R.string.function_categ_asf__LI);
		else if (sort_position == 0 && index == 5)
			help = bessel_help;
		else
			help = "";
		// The help HTML is restyled so underlined or bold titles become centred h4 headings.
		if (!help.isEmpty()) {
			String html_help = help.replace("<u>", "<center><h4>")
					.replace("</u>", "</h4></center>")
					.replace("<b>", "<center><h4>")
					.replace("</b>", "</h4></center>");
			// Only help opened from the list at depth 8 is tagged with an info_source extra.
			if (sort_position == 8)
				user_data.putString("info_source", "sand");
			user_data.putString("info_detail", html_help);
			Intent intent = new Intent(this, InlineHelp.class);
			intent.putExtras(user_data);
			startActivity(intent);
		}
		return !help.isEmpty();
	}

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		ctx = this;
		roboto = ResourcesCompat.getFont( this, R.font.roboto_regular);
		droidserif = ResourcesCompat.getFont( this, R.font.droid_serif_regular);
		// Hardware acceleration is requested on the window before the content view is set.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
				WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		setContentView(R.layout.functionlist);
		getPrefs();// get preferences
		// Density turns pixel sizes into dp; for example a 48 px header at density 3 is 16 dp, and
		// a textScaleFactor of 1.25 makes it 20 dp.
		scale = getResources().getDisplayMetrics().density;
		header = findViewById(R.id.functionlist_header);
		header.setTypeface(roboto);
		// Modify text size for font scale, set in preferences
		header.setTextSize(
                TypedValue.COMPLEX_UNIT_DIP,( header.getTextSize() / scale) * textScaleFactor);
		list_text_size = getResources().getDimension(R.dimen.function_size);
		// A custom monochrome layout takes its colours from layout_values, while other mono themes
		// (design above 20) take them from MonoThemes for that design number.
		if ((design > 20) || custom_mono) {
			if (design == 18) {
                header.setBackgroundColor(Color.parseColor(layout_values[0]));
                header.setTextColor(Color.parseColor(layout_values[15]));
            } else {
				header.setBackgroundColor(MonoThemes.thecolors(this, design));
				header.setTextColor(MonoThemes.mycolors(this, design));
			}
		} else if (black_background) {
            // On a black-background theme the header turns white with black text if
            // Check4WhiteBackground reports white, otherwise it takes the black background colour.
            if (Check4WhiteBackground.isWhite(ctx)) {
                header.setBackgroundColor(getResources().getColor(R.color.white));
                header.setTextColor(getResources().getColor(R.color.black));
            } else
                header.setBackgroundColor(getResources().getColor(R.color.black_background));
        }
		if (screen_on)
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		else
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Stretches the window to the full screen width.
		WindowManager.LayoutParams params = getWindow().getAttributes();

		params.width = WindowManager.LayoutParams.MATCH_PARENT;

		getWindow().setAttributes(params);


		String [] x;
		x = getResources().getStringArray(R.array.function_categ_nf__LI);
		for (int i1 = 0; i1 < x.length; i1++) {
			help_nf.add(x[i1]);
		}
		x = getResources().getStringArray(R.array.function_categ_asf__LI);
		for (int i1 = 0; i1 < x.length; i1++) {
			help_asf.add(x[i1]);
		}
		// Index 1 goes to bessel_help and not to help_statf, so from index 2 on each entry moves
		// down one slot: x[3] becomes help_statf[2].
		x = getResources().getStringArray(R.array.function_categ_statf_LI);
		for (int i1 = 0; i1 < x.length; i1++) {
			// The listed indices, for example 2 to 5 and 24 to 28, get the function_categ_statf_RI
			// text appended after their own help.
			if (i1 == 1) {
                bessel_help = x[i1];
            } else if ((i1 > 1 && i1 < 6) ||
					i1 == 7 || i1 == 8 || (i1 > 10 && i1 < 19) ||
					i1 == 21 || i1 == 22 || (i1 > 23 && i1 < 29))
			{
				help_statf.add(x[i1] + getString(R.string.function_categ_statf_RI));
			}
			else {
                help_statf.add(x[i1]);
            }
		}
		x = getResources().getStringArray(R.array.file_functions);
		for (int i1 = 0; i1 < x.length; i1++) {
			help_2d.add(x[i1]);
		}
		x = getResources().getStringArray(R.array.file_functions_3d);
		for (int i1 = 0; i1 < x.length; i1++) {
			help_3d.add(x[i1]);
		}
		x = getResources().getStringArray(R.array.utils_info);
		for (int i1 = 0; i1 < x.length; i1++) {
			help_sf.add(x[i1]);
		}
		try {
			// If the top-level array cannot be read, the activity finishes with back_key "back" as
			// a back press would.
			items = getResources().getStringArray(R.array.function_types);
		} catch (Exception ex) {
			bundle.putString("back_key", "back");
			Intent intent = new Intent();
			intent.putExtras(bundle);
			setResult(RESULT_OK, intent);
			finish();
		}
		Spanned[] mySpan = new Spanned[items.length];
		for (int i = 0; i < items.length; i++) {
			mySpan[i] = Html.fromHtml(items[i]);
		}

		// Marks results from this point as selections unless the back handler overwrites the key.
		bundle.putString("back_key", "notback");

		recyclerView = findViewById(R.id.rv_function_list);

		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(layoutManager);
		// The list size never changes while an adapter is attached; moving between levels replaces
		// the whole adapter.
		recyclerView.setHasFixedSize(true);
		DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this,
				LinearLayoutManager.VERTICAL);
		// Rows are separated by the line_divider drawable, which is required to exist.
		Drawable drawable = ResourcesCompat.getDrawable(this.getResources(), R.drawable.line_divider, null);
		Objects.requireNonNull(drawable);
		dividerItemDecoration.setDrawable(drawable);
		recyclerView.addItemDecoration(dividerItemDecoration);

		RecyclerAdapter mAdapter = new RecyclerAdapter(mySpan);
		recyclerView.setAdapter(mAdapter);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back press is only tracked here; the activity reacts on key release, and
		// repeated key-down events for a held key fall through to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			event.startTracking();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Finishes only for a tracked back press that was not cancelled, so a cancelled press
		// leaves the list open.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.isTracking()
				&& !event.isCanceled()) {
			onBackKeyPressed();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * A TypefaceSpan that applies a given Typeface object rather than a family name, so the span
	 * can use a bundled font.
	 */
	private static class CustomTypefaceSpan extends TypefaceSpan {

		private final Typeface newType;

		CustomTypefaceSpan(String family, Typeface type ) {
			super(family);
			newType = type;
		}

		@Override
		public void updateDrawState(@NonNull TextPaint ds) {
			applyCustomTypeFace(ds, newType);
		}

		@Override
		public void updateMeasureState(@NonNull TextPaint paint) {
			applyCustomTypeFace(paint, newType);
		}

		/**
		 * Bits present in the old style but missing from the new font are faked; for example an
		 * old BOLD_ITALIC (3) over a NORMAL font (0) gives fake 3, so bold is synthesized and the
		 * text skewed by -0.25.
		 */
		private static void applyCustomTypeFace(Paint paint, Typeface tf) {
			int oldStyle;
			Typeface old = paint.getTypeface();
			if (old == null) {
				oldStyle = 0;
			}
			else {
				oldStyle = old.getStyle();
			}

			int fake = oldStyle & ~tf.getStyle();
			if ((fake & Typeface.BOLD) != 0) {
				paint.setFakeBoldText(true);
			}

			if ((fake & Typeface.ITALIC) != 0) {
				paint.setTextSkewX(-0.25f);
			}

			paint.setTypeface(tf);
		}
	}

	/**
	 * Shows an array of styled strings, one per row; clicks and long presses go back to the
	 * activity's handlers through the row position.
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

		@Override
		public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
			// Each bind resets typeface, size and colours, since a recycled row view may still
			// carry another row's settings.
			TextView tv = holder.myview.findViewById(R.id.tv_list_item);
			tv.setTypeface(roboto);
			// Modify text size for font scale, set in preferences
			tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (list_text_size / scale) * textScaleFactor);
			if ((design > 20) || custom_mono) {
				if (design == 18) {
					tv.setBackgroundColor(Color.parseColor(layout_values[0]));
					// The row text turns black or white, whichever contrasts with the custom
					// background colour.
					tv.setTextColor(Utils.blackOrWhiteContrastingColor(Color.parseColor(layout_values[0])));
				} else {
					MonoThemes.doTextViewBackground(ctx, design, tv);
					MonoThemes.doTextViewTextColor(ctx, design, tv);
				}
			} else if (black_background) {
				if (Check4WhiteBackground.isWhite(ctx)) {
					tv.setBackgroundColor(getResources().getColor(R.color.white));
					tv.setTextColor(getResources().getColor(R.color.black));
				} else {
					tv.setBackgroundColor(getResources().getColor(R.color.black));
					tv.setTextColor(getResources().getColor(R.color.white));
				}
			}
			Spanned span;
			// Html.toHtml writes non-ASCII characters as numeric references, and &#967; is χ; any
			// row containing it is replaced by a fixed label.
			if (Html.toHtml(texts[position]).contains("&#967;")) {
				span = new SpannableStringBuilder("Loi du χ²");
				// Offsets 7 to 8 cover only the χ in the label, which is drawn in the serif font
				// while the rest stays roboto.
				int start = 7;
				int end = 8;
				((SpannableStringBuilder) span).setSpan(
						new CustomTypefaceSpan("", droidserif), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			} else {
				span = texts[position];
			}
			tv.setText(span);
		}

		@NonNull
		@Override
		public RecyclerAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			Context context = parent.getContext();
			LayoutInflater inflater = LayoutInflater.from(context);
			// Inflate the custom layout
			View contactView = inflater.inflate(R.layout.list_item_layout, parent, false);
			// Return a new holder instance
			return new MyViewHolder(contactView);
		}

		public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,View.OnLongClickListener  {

			View myview;

			/**
			 * The holder listens for both taps and long presses on the whole row view.
			 */
			MyViewHolder(View view) {
				super(view);
				myview = view;
				myview.setOnClickListener(this);
				myview.setOnLongClickListener(this);
			}

			@Override
			public void onClick(View view) {
				// The adapter position names the row in the current list, which onClickEvent reads
				// together with sort_position.
				onClickEvent(getAdapterPosition());
			}

			@Override
			public boolean onLongClick(View view) {
				// A long press that shows help is consumed, so no click is delivered afterwards.
				return onLongClickEvent(getAdapterPosition());
			}
		}
	}
}
