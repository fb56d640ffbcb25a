/*
 * Shows the twenty memory slots of one calculator screen in a list. The user can store the current
 * expression and value into a tapped slot or pick a slot to load, clear one slot with a long
 * press, or clear all slots with the reset confirmation. onCreate reads the launch extras "type"
 * (1 store, 2 load) and "screen" (1 to 12, choosing which DatabaseHelper table is read and
 * written), loads preferences through getPrefs, fetches the slot values and hands label/value
 * pairs from getData to RecyclerAdapter. Every write path updates the table, reads it again and
 * rebuilds the adapter from the fresh values. Results go back to the caller through the shared
 * bundle: "memory_id" when a slot is loaded, and "back_key" set to "back" when the back key is
 * released. For screens 3 and 9 the row binder rewrites fraction markup, and FractionTagHandler
 * and FractionSpan draw stacked fractions through a font feature.
 */
package com.lanrerel.android.calculator;
import androidx.preference.PreferenceManager;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AlertDialogLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;

import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xml.sax.XMLReader;

/**
 * All state lives in instance fields shared by onCreate, the adapter, the click handlers and the
 * reset methods, so getPrefs must have filled the display fields before any row is bound or any
 * dialog is styled.
 */
public class Memorylist extends AppCompatActivity {

	/**
	 * Launch mode from the "type" extra: 1 writes into a tapped slot, 2 returns the tapped slot's
	 * id; any other value makes row taps do nothing.
	 */
	int type;
	/**
	 * Selects the memory table, 1 to 12; 2 and 12 are the tables that also keep an operation per
	 * slot, and 3 and 9 get fraction rendering. A value outside 1 to 12 leaves memory_values null,
	 * so getData throws and onCreate cancels the activity.
	 */
	int screen;

	/**
	 * Used only by doParseFraction; being static, every instance of the activity reuses the same
	 * Pattern and Matcher objects.
	 */
	static String       regex   = "";
	static Pattern      pattern;
	static Matcher      matcher;

	Button resetbutton;

	/**
	 * Fallback used by showLongToast when the snackbar cannot be made; a previous toast is
	 * cancelled before a new one is shown.
	 */
	private Toast toast = null;
	/**
	 * Non-null while a snackbar message is on screen; showLongToast drops new messages until the
	 * delayed runnable sets it back to null.
	 */
	Snackbar toast_snackBar;

	Context context;

	/**
	 * Roboto is used for labels and plain values, nutso for stacked fractions and droidserif for
	 * slash-style fractions.
	 */
	Typeface roboto;
	Typeface droidserif;
	Typeface nutso;

	TextView header;
	/**
	 * Reassigned on every bind, so these only point at the views of the row bound most recently.
	 */
	TextView topText;
	TextView bottomText;

	/**
	 * Result extras sent back on finish; they start with back_key "notback", which
	 * onBackKeyPressed overwrites with "back".
	 */
	Bundle bundle       = new Bundle();

	/**
	 * Rows currently shown, one per slot, rebuilt by getData after each reload.
	 */
	TwoTexts[] twoTexts1;
	private RecyclerView recyclerView;

	/**
	 * Slot labels "01:" to "20:", filled in onCreate; their length of 20 sets how many rows
	 * getData builds.
	 */
	String[] memories       = new String[20];
	/**
	 * Display text per slot, read from the database; null until a select succeeds. For screens 2
	 * and 12 each entry has the form "(operation) value".
	 */
	String[] memory_values  = null;

	/**
	 * Parallel lists from the last select, indexed by slot; operations is only filled for screens
	 * 2 and 12.
	 */
	List <String> values;
	List <String> operations;
	/**
	 * Data stored in type 1 mode, taken from the extras with quotes turned into HTML entities;
	 * operation is only read for screens 2 and 12.
	 */
	String expression       = "";
	String numbervalue      = "";
	String operation        = "";
	/**
	 * Colors from the pipe-separated "cc_def" preference, set only when a custom layout is active.
	 * Index 0 is the dialog button-bar color and the base for the message text contrast, 11
	 * decides custom_mono_light, and 15 colors the dialog buttons.
	 */
	String[] layout_values;

	DatabaseHelper dbHelper;

	/**
	 * Theme number. Values above 20 are monochrome designs that get a white list here; getPrefs
	 * forces 18 when a custom layout is on.
	 */
	int design              = 19;
	int decimals            = 4;
	boolean screen_on       = false;
	/**
	 * When true, fractions are drawn through the afrc font feature instead of sup/sub markup.
	 */
	boolean stacked         = false;
	boolean custom_layout   = false;
	boolean custom_mono     = false;
	boolean custom_mono_light = false;
	/**
	 * Set by getPrefs when the background preference contains "D"; the color actually used still
	 * depends on Check4WhiteBackground.
	 */
	boolean black_background = false;

	/**
	 * Scratch values overwritten by doParseFraction for each match.
	 */
	String fraction         = "";
	String numerator        = "";
	String denominator      = "";

	/**
	 * User text scale, multiplied into every size that is set in dp.
	 */
	float textScaleFactor   = 1;
	float scale             = 1;
	/**
	 * Row text size in pixels from resources; it is turned back into dp with scale before
	 * textScaleFactor is applied.
	 */
	float memory_row_text_size	= 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		roboto    = ResourcesCompat.getFont(this, R.font.roboto);;
		droidserif = ResourcesCompat.getFont(this, R.font.droid);
		nutso = ResourcesCompat.getFont(this, R.font.nutso);

		Memorylist.this.context = this;

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		setContentView(R.layout.memorylist_main);

		// Both extras arrive as strings and are parsed to ints. A missing extra throws from
		// requireNonNull and a non-number throws from parseInt, after the layout is set but before
		// anything else runs.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			this.type = Integer.parseInt(Objects.requireNonNull(extras.getString("type")));
			this.screen = Integer.parseInt(Objects.requireNonNull(extras.getString("screen")));
		} else {
			// finish() only marks the activity to close; the rest of onCreate still runs, and the
			// second extras check below calls it again.
			finish();
		}

		// Must run before the views are styled, since design, the colors and the text scale used
		// below all come from it.
		getPrefs();

		scale = getResources().getDisplayMetrics().density;

		memory_row_text_size = getResources().getDimension(R.dimen.memory_row_text_size);

		header = findViewById(R.id.memory_text);
		header.setTypeface(roboto);
		// getTextSize() gives pixels, and dividing by density turns them into dp before scaling.
		// With 48 px at density 3 and a factor of 1.2, the result is 48/3*1.2 = 19.2 dp.
		header.setTextSize(TypedValue.COMPLEX_UNIT_DIP, header.getTextSize()/scale*textScaleFactor);

		resetbutton = findViewById(R.id.resetbutton);
		resetbutton.setTypeface(roboto);

		// Monochrome designs (above 20) and custom mono layouts get a white list and header.
		// Otherwise black_background picks black, or white when Check4WhiteBackground reports
		// white.
		if(design > 20 || this.custom_mono) {
			LinearLayout linearLayout = findViewById(R.id.memorylist_main);
			linearLayout.setBackgroundColor(Color.WHITE);
			header.setBackgroundColor(Color.WHITE);
			header.setTextColor(Color.BLACK);
		} else {
			if(black_background) {
				LinearLayout linearLayout = findViewById(R.id.memorylist_main);
				if(!Check4WhiteBackground.isWhite(context)) {
					linearLayout.setBackgroundColor(Color.BLACK);
				} else {
					linearLayout.setBackgroundColor(Color.WHITE);
					header.setBackgroundColor(Color.WHITE);
					header.setTextColor(Color.BLACK);
				}
			}
		}

		if (screen_on) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}

		if (extras != null) {

			// Type 1 shows the store title and keeps the data to store; type 2 shows the load
			// title. Both read the operation only for screens 2 and 12, which onClickEvent writes
			// or compares.
			switch (this.type) {
				case 1: {

					header.setText(getString(R.string.title_edit_memorylist));

					String query_expression = extras.getString("expression");
					String query_number = extras.getString("value");

					if (query_expression != null) {
						// Single and double quotes are held as &#39; and &#34;. When rows are
						// bound, Html.fromHtml turns them back into quote characters, and
						// doReplaceFeet decodes &#39; for screen 9.
						query_expression = query_expression.replaceAll("'", "&#39;");
						query_expression = query_expression.replaceAll("\"", "&#34;");
						this.expression = query_expression;
					}
					if (query_number != null) {
						query_number = query_number.replaceAll("'", "&#39;");
						query_number = query_number.replaceAll("\"", "&#34;");
						this.numbervalue = query_number;
					}

					if (screen == 2 || screen == 12) {
						this.operation = extras.getString("operation");
					}

					break;
				}
				case 2: {

					header.setText(getString(R.string.title_load_memorylist));

					if (screen == 2 || screen == 12) {
						this.operation = extras.getString("operation");
					}

					break;
				}
				default:
					break;
			}
		} else {
			finish();
		}

		// Stretches the activity window to the full screen width.
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		getWindow().setAttributes((android.view.WindowManager.LayoutParams) params);

		// Slots 1 to 9 are zero-padded so the labels line up: x = 0 gives "01:" and x = 9 gives
		// "10:".
		for(int x=0; x<20; x++) {

			if(x < 9) {
				memories[x] = "0" + (x + 1) + ":";
			} else {
				memories[x] = (x + 1) + ":";
			}
		}

		// A database failure here is swallowed. If it happens before memory_values is filled,
		// getData fails in the next try block, which cancels the activity.
		try {

			DatabaseHelper db = new DatabaseHelper(this);
			dbHelper = db;

			// Each screen has its own select. Screens 1 and 3 to 11 convert the list directly, so
			// that list needs at least 20 entries for getData.
			switch (this.screen) {
				case 1: {

					// Select memory item
					values = dbHelper.selectSciMemoryExpressions();
					memory_values = values.toArray(new String[0]);

					break;

				}
				case 2: {

					// Select memory item
					values = dbHelper.selectHexMemoryExpressions();
					operations = dbHelper.selectHexMemoryOperators();

					// Fixed at length 20, with each value prefixed by its slot's operation from
					// the parallel list; operation "Any" and value "1F" give "(Any) 1F". Entries
					// past values.size() stay null.
					memory_values = new String[20];
					for (int i = 0; i < values.size(); i++) {
						memory_values[i] = "(" + operations.get(i) + ") " + values.get(i);
					}

					break;

				}
				case 3: {

					values = dbHelper.selectMatMemoryExpressions();
					memory_values = values.toArray(new String[0]);

					break;

				}
				case 4: {

					values = dbHelper.selectTimeMemoryExpressions();
					memory_values = values.toArray(new String[0]);

					break;

				}
				case 5: {

					values = dbHelper.selectComplexMemoryExpressions();
					memory_values = values.toArray(new String[0]);

					break;

				}
				case 6: {

					values = dbHelper.selectGraphMemoryExpressions();
					memory_values = values.toArray(new String[0]);

					break;

				}
				case 7: {

					values = dbHelper.selectInterpolateMemoryExpressions();
					memory_values = values.toArray(new String[0]);

					break;

				}
				case 8: {

					values = dbHelper.selectFinMemoryExpressions();
					memory_values = values.toArray(new String[0]);

					break;

				}
				case 9: {

					values = dbHelper.selectFtinMemoryExpressions();
					memory_values = values.toArray(new String[0]);

					break;

				}
				case 10: {

					values = dbHelper.selectBasicRPNMemoryExpressions();
					memory_values = values.toArray(new String[0]);

					break;

				}
				case 11: {

					values = dbHelper.selectRPNMemoryExpressions();
					memory_values = values.toArray(new String[0]);

					break;
				}
				case 12: {

					// Select memory item
					values = dbHelper.selectHexRPNMemoryExpressions();
					operations = dbHelper.selectHexRPNMemoryOperators();

					memory_values = new String[20];
					for (int i = 0; i < values.size(); i++) {
						memory_values[i] = "(" + operations.get(i) + ") " + values.get(i);
					}

					break;

				}
			}

			dbHelper.close();

		} catch (Exception e) {
		}

		// Default result when a slot is chosen; only a back-key release replaces it.
		this.bundle.putString("back_key", "notback");

		try {

			// getData pairs each label with the value at the same index, so a null or shorter
			// memory_values throws here and lands in the catch below.
			twoTexts1 = getData(memories, memory_values);

			recyclerView = (RecyclerView) findViewById(R.id.rv);

			LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
			recyclerView.setLayoutManager(mLayoutManager);

			// use this setting to improve performance if you know that changes
			// in content do not change the layout size of the RecyclerView
			recyclerView.setHasFixedSize(true);
			DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this,
					DividerItemDecoration.VERTICAL);
			// requireNonNull turns a missing divider drawable into an exception, so the catch
			// below cancels the activity.
			Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.line_divider, null);
			Objects.requireNonNull(drawable);
			dividerItemDecoration.setDrawable(drawable);
			recyclerView.addItemDecoration(dividerItemDecoration);

			// specify an adapter
			RecyclerAdapter mAdapter = new RecyclerAdapter(twoTexts1);

			recyclerView.setAdapter(mAdapter);

		} catch (Exception e) {
			// Any failure while building the list returns RESULT_CANCELED with an empty intent, so
			// the caller gets neither memory_id nor back_key.
			Intent intent = new Intent();
			setResult(RESULT_CANCELED, intent);
			finish();
		}
	}

	/**
	 * The array is fixed at construction, so every data change builds a new adapter instead of
	 * notifying this one.
	 */
	private class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.MyViewHolder> {

		private final TwoTexts[] items;

		public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

			View myview;

			MyViewHolder(View itemView) {

				super(itemView);
				this.myview = itemView;

				// The holder itself is both listeners. It forwards the adapter position to the
				// activity, which uses position + 1 as the record id.
				myview.setOnClickListener(this);
				myview.setOnLongClickListener(this);

			}

			@Override
			public void onClick(View view) {
				onClickEvent(getAdapterPosition());
			}

			@Override
			public boolean onLongClick(View view) {
				// Returning true consumes the long press, so no plain click follows it.
				onLongClickEvent(getAdapterPosition());
				return true;
			}
		}

		RecyclerAdapter(TwoTexts[] items) {
			this.items = items;
		}
		
		// Create new views (invoked by the layout manager)
		@Override
		public RecyclerAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.memory_rows, parent, false);
			return new MyViewHolder(itemView);
		}
		
		@Override
		public void onBindViewHolder(RecyclerAdapter.MyViewHolder holder, int position) {

			// Repeats the background choice from onCreate for each row, so the rows match the list
			// background.
			if(design > 20 || Memorylist.this.custom_mono) {

				holder.myview.setBackgroundColor(Color.WHITE);
			} else {

				if (black_background) {

					if (!Check4WhiteBackground.isWhite(context)) {

						holder.myview.setBackgroundColor(Color.BLACK);

					} else {

						holder.myview.setBackgroundColor(Color.WHITE);
					}
				}
			}

			TwoTexts item = items[position];
			Spanned sp;

			if (item != null) {

				sp = Html.fromHtml(item.getText1());
				topText = holder.myview.findViewById(R.id.rowTextView1);
				bottomText = holder.myview.findViewById(R.id.rowTextView2);

				if (topText != null) {
					topText.setTypeface(roboto);
					// Uses the same px-to-dp conversion as the header: a 36 px dimension at
					// density 2 with factor 1 gives 18 dp.
					topText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, memory_row_text_size/scale*textScaleFactor);
					topText.setText(sp, TextView.BufferType.SPANNABLE);
				}

				if (bottomText != null) {

					// Black value text for every case in which a white row was drawn above.
					if (design > 20 || Memorylist.this.custom_mono || (Memorylist.this.black_background && Check4WhiteBackground.isWhite(context))) {

						bottomText.setTextColor(Color.BLACK);
					}

					bottomText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, memory_row_text_size/scale*textScaleFactor);
					// Fraction rendering applies only to screens 3 and 9, and only when the value
					// holds a comma, a "&frasl;" or an <afrc>. The `stacked` preference decides
					// whether <afrc> font-feature spans or sup/sub markup are produced.
					if (
							((screen == 3 || screen == 9) && (item.getText2().contains(",") || item.getText2().contains("&frasl;") || item.getText2().contains("<afrc>"))
							)) {
						// Stacked mode brings every form to <afrc> markup, which
						// FractionTagHandler turns into FractionSpan. Comma input goes through
						// doParseFraction and then doChange2Stacked, and for screen 9 foot marks
						// are spaced before doChange2Stacked runs.
						if (stacked) {

							bottomText.setTypeface(nutso);
							if (item.getText2().contains("<afrc>")) {
								if (screen == 3) {
									sp = Html.fromHtml(item.getText2(), null, new FractionTagHandler());
								} else if (screen == 9) {
									sp = Html.fromHtml(doReplaceFeet(item.getText2()), null, new FractionTagHandler());
								} else {
									return;
								}
							} else if (item.getText2().contains("&frasl;")) {
								if (screen == 3) {
									sp = Html.fromHtml(doChange2Stacked(item.getText2()), null, new FractionTagHandler());
								} else if (screen == 9) {
									sp = Html.fromHtml(doChange2Stacked(doReplaceFeet(item.getText2())), null, new FractionTagHandler());
								} else {
									return;
								}
							} else {
								if (screen == 3) {
									sp = Html.fromHtml(doChange2Stacked(doParseFraction(item.getText2())), null, new FractionTagHandler());
								} else if (screen == 9) {
									sp = Html.fromHtml(doChange2Stacked(doReplaceFeet(doParseFraction(item.getText2()))), null, new FractionTagHandler());
								} else {
									return;
								}
							}
						} else {

							// Unstacked mode ends with sup/small/frasl/sub markup. Stored <afrc>
							// text is converted back by doChangeFromStacked, and comma text on
							// screen 3 is converted by doParseFraction.
							bottomText.setTypeface(droidserif);
							if (item.getText2().contains("<afrc>")) {
								if (screen == 3) {
									sp = Html.fromHtml(doChangeFromStacked(item.getText2()));
								} else if (screen == 9) {
									sp = Html.fromHtml(doReplaceFeet(doChangeFromStacked(item.getText2())));
								} else {
									return;
								}
							} else if (item.getText2().contains("&frasl;")) {
								if (screen == 3) {
									sp = Html.fromHtml(item.getText2());
								} else if (screen == 9) {
									sp = Html.fromHtml(doReplaceFeet(item.getText2()));
								} else {
									return;
								}
							} else {
								if (screen == 3) {
									sp = Html.fromHtml(doParseFraction(item.getText2()));
								} else if (screen == 9) {
									sp = Html.fromHtml(doReplaceFeet(item.getText2()));
								} else {
									return;
								}
							}
						}
					} else {
						// Values on other screens, or without any fraction marker, are rendered as
						// plain HTML in roboto.
						sp = Html.fromHtml(item.getText2());
						bottomText.setTypeface(roboto);
					}

					bottomText.setText(sp, TextView.BufferType.SPANNABLE);
				}
			}
		}
	
		// Return the size of your items set (invoked by the layout manager)
		@Override
		public int getItemCount() {
			return items.length;
		}
	}

	/**
	 * Turns sup/sub fraction markup into a hair space (U+200A) followed by <afrc>n/d</afrc>, then
	 * puts spaces around + - ÷ × and =. For 3/4, the two replaceAll calls turn the full markup
	 * into "<sup><small>3/4</afrc>". The match "<sup><small>3/" is then swapped for the hair space
	 * plus "<afrc>3/", giving <afrc>3/4</afrc> behind the hair space.
	 */
	private String doChange2Stacked(String html) {

		html = html.replaceAll("</small></sup><small>&frasl;</small><sub><small>","/");
		html = html.replaceAll("</small></sub>","</afrc>");

		// The matcher scans the string as it was before the loop, and replace() swaps every copy
		// of each match, so the reassigned html is never rescanned.
		Matcher matcher = Pattern.compile("(<sup><small>\\d+/)").matcher(html);
		while (matcher.find()) {

			String chunk = matcher.group(1);
			assert chunk != null;
			// substring(12) drops "<sup><small>", which is exactly 12 characters long, and keeps
			// only the numerator and the slash.
			String chunk_new = "\u200A"+"<afrc>" + chunk.substring(12);
			html = html.replace(Objects.requireNonNull(matcher.group(0)), chunk_new);

		}

		// Operators are spaced only after the fraction rewrite; doChangeFromStacked removes
		// exactly these single spaces again.
		html = html.replaceAll("\\+", " + ");
		html = html.replaceAll("-", " - ");
		html = html.replaceAll("÷", " ÷ ");
		html = html.replaceAll("×", " × ");
		html = html.replaceAll("=", " = ");

		return html;

	}

	/**
	 * Reverses doChange2Stacked. A hair space plus <afrc>3/4</afrc> first gets its closing tag
	 * turned into "</small></sub>". The matched hair space, tag and "3/4" are then rewritten to
	 * "<sup><small>3</small></sup><small>&frasl;</small><sub><small>4", which restores the full
	 * markup.
	 */
	private String doChangeFromStacked(String html) {

		html = html.replaceAll("</afrc>","</small></sub>");

		// Needs the hair space that doChange2Stacked writes. The slash replacement runs only
		// inside the matched chunk, so other slashes in the string are kept.
		Matcher matcher = Pattern.compile("(\u200A"+"<afrc>\\d+/\\d+)").matcher(html);
		while (matcher.find()) {

			String chunk = matcher.group(1);
			assert chunk != null;
			String chunk_new = chunk.replace("\u200A"+"<afrc>","<sup><small>");
			chunk_new = chunk_new.replace("/","</small></sup><small>&frasl;</small><sub><small>");
			html = html.replace(Objects.requireNonNull(matcher.group(0)), chunk_new);

		}

		// Removes only a single space on each side of each operator, matching what
		// doChange2Stacked added.
		html = html.replaceAll(" \\+ ", "+");
		html = html.replaceAll(" - ", "-");
		html = html.replaceAll(" ÷ ", "÷");
		html = html.replaceAll(" × ", "×");
		html = html.replaceAll(" = ", "=");

		return html;
	}

	/**
	 * Rewrites each comma fraction such as "3,4" into
	 * "<sup><small>3</small></sup><small>&frasl;</small><sub><small>4</small></sub>". Digits on
	 * either side are optional, so a lone comma becomes a fraction with empty parts. The outer
	 * loop repeats while any comma is left, and each pass replaces every comma the regex finds.
	 */
	private String doParseFraction (String html) {

		while(html.contains(",") && html.contains(",")
				&& (html.contains(","))) {

			// Group 1 takes optional digits, an optional U+2016 character on each side of the
			// comma, and optional digits. The numerator keeps everything before the last comma,
			// including those characters.
			regex = "((\\d+)?(\u2016)?,(\u2016)?(\\d+)?)";
			pattern = Pattern.compile(regex);

			matcher = pattern.matcher(html);
			while (matcher.find()) {

				fraction = matcher.group(1);
				assert fraction != null;
				numerator = fraction.substring(0,
						fraction.lastIndexOf(","));

				denominator = fraction.substring(fraction.lastIndexOf(",") + 1);
				String measure_string = "";
				if(denominator.contains("\"")) {
					denominator = denominator.substring(0, denominator.length() - 1);
					measure_string = denominator.substring(denominator.length() - 1);
				}

				fraction = "<sup><small>" + numerator + "</small></sup><small>&frasl;</small><sub><small>" + denominator + "</small></sub>" + measure_string;
				// replace() swaps every identical occurrence at once, so repeated copies of a
				// fraction are all converted by their first match.
				html = html.replace(Objects.requireNonNull(matcher.group(0)), fraction);

			}

		}

		return html;

	}

	/**
	 * Decodes "&#39;" to a foot mark and puts a space after it whenever a tag or a digit follows.
	 * For example, "5'3" becomes "5' 3".
	 */
	private String doReplaceFeet (String html) {

		if(html.contains("'") || html.contains("&#39;")) {

			html = html.replaceAll("&#39;", "'");
			html = html.replaceAll("'<", "' <");
			html = html.replaceAll("'0", "' 0");
			html = html.replaceAll("'1", "' 1");
			html = html.replaceAll("'2", "' 2");
			html = html.replaceAll("'3", "' 3");
			html = html.replaceAll("'4", "' 4");
			html = html.replaceAll("'5", "' 5");
			html = html.replaceAll("'6", "' 6");
			html = html.replaceAll("'7", "' 7");
			html = html.replaceAll("'8", "' 8");
			html = html.replaceAll("'9", "' 9");

		}

		// A string that opens with "<af" gets an extra leading <test> tag. FractionTagHandler
		// returns early for any tag other than afrc, so this tag adds no span.
		if(html.length() > 2) {

			if(html.startsWith("<af")) {
				html = "<test>" + html;
			}
		}

		return html;

	}

	/**
	 * Pairs labels and values by index into TwoTexts rows, producing items1.length entries. items2
	 * must be at least as long as items1, or an ArrayIndexOutOfBoundsException is thrown; a null
	 * items2 throws a NullPointerException.
	 */
	private TwoTexts[] getData(String[] items1,String[] items2) {

		TwoTexts[] abstracts = new TwoTexts[items1.length];

		for (int a = 0;a<items1.length;a++) {

			TwoTexts abstract_item = new TwoTexts();

			abstract_item.setText1(items1[a]);
			abstract_item.setText2(items2[a]);
			abstracts[a] = abstract_item;

		}

		return abstracts;
	}

	/**
	 * Loads every display preference used by this screen. The order matters because custom_mono
	 * depends on design, and black_background depends on both.
	 */
	private void getPrefs() {

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

		// Checkbox73 switches between two design lists with defaults "21" and "19"; with the box
		// off and no saved value, design is 19.
		String design_string = prefs.getBoolean("prefs_checkbox73", false) ? prefs.getString("prefs_list23", "21") : prefs.getString("prefs_list1", "19");

		design = Integer.parseInt(Objects.requireNonNull(design_string));
		decimals = Integer.parseInt(Objects.requireNonNull(prefs.getString("prefs_list2", "4")));
		screen_on = prefs.getBoolean("prefs_checkbox7", false);
		stacked = prefs.getBoolean("prefs_checkbox72", false);
		custom_layout = prefs.getBoolean("prefs_checkbox46", false);
		custom_mono = false;

		// A custom layout applies only to non-monochrome designs. It overrides design with 18 and
		// reads the color list, whose default holds 19 fields.
		if(custom_layout && (design < 21)) {

			design = 18;

			String layout_is = prefs.getString("cc_def", "#000000|#000000|#000000|#000000|#000000|#000000|#000000|#000000|#000000|#000000|#FFFFFF|#111D2E|#FFFFFF|#FF0000|#FFFFFF|#503EC8|1|1|0");
			assert layout_is != null;
			layout_values = layout_is.split("\\|");

			custom_mono = CustomMono.doCustomMono(layout_values);

			if (custom_mono) {
				// custom_mono_light is set when black text contrasts best with color 11; it is
				// only ever set to true here and is never reset.
				if (Utils.blackOrWhiteContrastingColor(Color.parseColor(layout_values[11])) == Color.BLACK) {
					custom_mono_light = true;
				}
			}

		}

		if(design < 21 && !custom_mono) {

			String backgroundColorString = prefs.getString("prefs_list24","");
			assert backgroundColorString != null;
			// Any value containing "D" turns on the black background choice; the check is skipped
			// for monochrome designs and custom mono layouts.
			if (backgroundColorString.contains("D")) {
				black_background = true;
			}
		}

		String text_scale_string = prefs.getString("prefs_list28", "1.0");
		// Parsed as a float, so the default "1.0" leaves all sizes unchanged.
		textScaleFactor = Float.parseFloat(Objects.requireNonNull(text_scale_string));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press is tracked and consumed here; the activity closes on key up,
		// in onKeyUp.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			event.startTracking();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Returns RESULT_OK with back_key "back" plus whatever else the bundle holds, so the caller
	 * can tell a back exit from a slot choice.
	 */
	private void onBackKeyPressed() {

		bundle.putString("back_key", "back");
		Intent intent = new Intent();
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
		finish();

	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Closes only if onKeyDown tracked the press and the event was not cancelled.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.isTracking() && !event.isCanceled()) {
			onBackKeyPressed();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Handles a tap on row recordtorecall, which is 0-based; the database record id is always
	 * recordtorecall + 1, so row 0 is record "1".
	 */
	private void onClickEvent(int recordtorecall) {

		Intent intent;

		switch (this.type) {

			// Store mode writes the expression and value, plus the operation for screens 2 and 12,
			// into the tapped slot, then rereads and rebuilds the list. The activity stays open so
			// more slots can be written, and any failure leaves the old list in place.
			case 1: {
				try {

					DatabaseHelper db = new DatabaseHelper(this);
					dbHelper = db;

					switch (this.screen) {

						case 1: {
							// Update memory item
							dbHelper.updateSciMemoryValues(this.expression, this.numbervalue, Integer.toString(recordtorecall + 1));

							values = dbHelper.selectSciMemoryExpressions();
							memory_values = values.toArray(new String[0]);

							break;
						}
						case 2: {
							// Update memory item
							dbHelper.updateHexMemoryValues(this.operation, this.expression, this.numbervalue, Integer.toString(recordtorecall + 1));

							values = dbHelper.selectHexMemoryExpressions();
							operations = dbHelper.selectHexMemoryOperators();

							memory_values = new String[20];
							for (int i = 0; i < values.size(); i++) {
								memory_values[i] = "(" + operations.get(i) + ") " + values.get(i);
							}

							break;
						}
						case 3: {
							// Update memory item
							dbHelper.updateMatMemoryValues(this.expression, this.numbervalue, Integer.toString(recordtorecall + 1));

							values = dbHelper.selectMatMemoryExpressions();
							memory_values = values.toArray(new String[0]);

							break;
						}
						case 4: {
							// Update memory item
							dbHelper.updateTimeMemoryValues(this.expression, this.numbervalue, Integer.toString(recordtorecall + 1));

							values = dbHelper.selectTimeMemoryExpressions();
							memory_values = values.toArray(new String[0]);

							break;
						}
						case 5: {
							// Update memory item
							dbHelper.updateComplexMemoryValues(this.expression, this.numbervalue, Integer.toString(recordtorecall + 1));

							values = dbHelper.selectComplexMemoryExpressions();
							memory_values = values.toArray(new String[0]);

							break;
						}
						case 6: {
							// Update memory item
							dbHelper.updateGraphMemoryValues(this.expression, this.numbervalue, Integer.toString(recordtorecall + 1));

							values = dbHelper.selectGraphMemoryExpressions();
							memory_values = values.toArray(new String[0]);

							break;
						}
						case 7: {
							// Update memory item
							dbHelper.updateInterpolateMemoryValues(this.expression, this.numbervalue, Integer.toString(recordtorecall + 1));

							values = dbHelper.selectInterpolateMemoryExpressions();
							memory_values = values.toArray(new String[0]);

							break;
						}
						case 8: {
							// Update memory item
							dbHelper.updateFinMemoryValues(this.expression, this.numbervalue, Integer.toString(recordtorecall + 1));

							values = dbHelper.selectFinMemoryExpressions();
							memory_values = values.toArray(new String[0]);

							break;
						}
						case 9: {
							// Update memory item
							dbHelper.updateFtinMemoryValues(this.expression, this.numbervalue, Integer.toString(recordtorecall + 1));

							values = dbHelper.selectFtinMemoryExpressions();
							memory_values = values.toArray(new String[0]);

							break;
						}
						case 10: {
							// Update memory item
							dbHelper.updateBasicRPNMemoryValues(this.expression, this.numbervalue, Integer.toString(recordtorecall + 1));

							values = dbHelper.selectBasicRPNMemoryExpressions();
							memory_values = values.toArray(new String[0]);

							break;
						}
						case 11: {
							// Update memory item
							dbHelper.updateRPNMemoryValues(this.expression, this.numbervalue, Integer.toString(recordtorecall + 1));

							values = dbHelper.selectRPNMemoryExpressions();
							memory_values = values.toArray(new String[0]);

							break;
						}
						case 12: {
							// Update memory item
							dbHelper.updateHexRPNMemoryValues(this.operation, this.expression, this.numbervalue, Integer.toString(recordtorecall + 1));

							values = dbHelper.selectHexRPNMemoryExpressions();
							operations = dbHelper.selectHexRPNMemoryOperators();

							memory_values = new String[20];
							for (int i = 0; i < values.size(); i++) {
								memory_values[i] = "(" + operations.get(i) + ") " + values.get(i);
							}

							break;
						}
					}

					dbHelper.close();

					// Rebuilds the whole RecyclerView setup with a new adapter over the fresh
					// values, using the same steps as onCreate.
					twoTexts1 = getData(memories, memory_values);

					recyclerView = (RecyclerView) findViewById(R.id.rv);

					LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
					recyclerView.setLayoutManager(mLayoutManager);

					// use this setting to improve performance if you know that changes
					// in content do not change the layout size of the RecyclerView
					recyclerView.setHasFixedSize(true);
					DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this,
							DividerItemDecoration.VERTICAL);
					Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.line_divider, null);
					Objects.requireNonNull(drawable);
					dividerItemDecoration.setDrawable(drawable);
					recyclerView.addItemDecoration(dividerItemDecoration);

					// specify an adapter
					RecyclerAdapter mAdapter = new RecyclerAdapter(twoTexts1);

					recyclerView.setAdapter(mAdapter);

				} catch (Exception e) {
				}

				break;

			}
			// Load mode returns the slot id to the caller with RESULT_OK and finishes, except when
			// the hex operation check below refuses the slot.
			case 2: {
				switch (this.screen) {
					case 1: {

						bundle.putString("memory_id", Integer.toString(recordtorecall + 1));

						intent = new Intent();
						intent.putExtras(bundle);
						setResult(RESULT_OK, intent);
						finish();

						break;
					}
					case 2: {

						DatabaseHelper db = new DatabaseHelper(this);
						dbHelper = db;

						// For the hex screens, the slot's stored operation must equal the current
						// one or be "Any". Otherwise the message names both (XXX is the slot's
						// operation, YYY the current one) and the activity stays open.
						String hex_operation = dbHelper.selectHexMemoryOperation(Integer.toString(recordtorecall + 1));
						dbHelper.close();

						if(!hex_operation.equals(operation) && !hex_operation.equals("Any")) {
							String message = getString(R.string.HexMemoryListStringXXX).replace("XXX", hex_operation).replace("YYY", operation);
							showLongToast(message);
						} else {

							bundle.putString("memory_id", Integer.toString(recordtorecall + 1));

							intent = new Intent();
							intent.putExtras(bundle);
							setResult(RESULT_OK, intent);
							finish();
						}

						break;
					}
					case 3: {

						bundle.putString("memory_id", Integer.toString(recordtorecall + 1));

						intent = new Intent();
						intent.putExtras(bundle);
						setResult(RESULT_OK, intent);
						finish();

						break;
					}
					case 4: {

						bundle.putString("memory_id", Integer.toString(recordtorecall + 1));

						intent = new Intent();
						intent.putExtras(bundle);
						setResult(RESULT_OK, intent);
						finish();

						break;
					}
					case 5: {

						bundle.putString("memory_id", Integer.toString(recordtorecall + 1));

						intent = new Intent();
						intent.putExtras(bundle);
						setResult(RESULT_OK, intent);
						finish();

						break;
					}
					case 6: {

						bundle.putString("memory_id", Integer.toString(recordtorecall + 1));

						intent = new Intent();
						intent.putExtras(bundle);
						setResult(RESULT_OK, intent);
						finish();

						break;
					}
					case 7: {

						bundle.putString("memory_id", Integer.toString(recordtorecall + 1));

						intent = new Intent();
						intent.putExtras(bundle);
						setResult(RESULT_OK, intent);
						finish();

						break;
					}
					case 8: {

						bundle.putString("memory_id", Integer.toString(recordtorecall + 1));

						intent = new Intent();
						intent.putExtras(bundle);
						setResult(RESULT_OK, intent);
						finish();

						break;
					}
					case 9: {

						bundle.putString("memory_id", Integer.toString(recordtorecall + 1));

						intent = new Intent();
						intent.putExtras(bundle);
						setResult(RESULT_OK, intent);
						finish();

						break;
					}
					case 10: {

						bundle.putString("memory_id", Integer.toString(recordtorecall + 1));

						intent = new Intent();
						intent.putExtras(bundle);
						setResult(RESULT_OK, intent);
						finish();

						break;
					}
					case 11: {

						bundle.putString("memory_id", Integer.toString(recordtorecall + 1));

						intent = new Intent();
						intent.putExtras(bundle);
						setResult(RESULT_OK, intent);
						finish();

						break;
					}
					case 12: {

						DatabaseHelper db = new DatabaseHelper(this);
						dbHelper = db;

						String hex_operation = dbHelper.selectHexRPNMemoryOperation(Integer.toString(recordtorecall + 1));
						dbHelper.close();

						if (!hex_operation.equals(operation) && !hex_operation.equals("Any")) {
							String message = getString(R.string.HexMemoryListStringXXX).replace("XXX", hex_operation).replace("YYY", operation);
							showLongToast(message);
						} else {

							bundle.putString("memory_id", Integer.toString(recordtorecall + 1));

							intent = new Intent();
							intent.putExtras(bundle);
							setResult(RESULT_OK, intent);
							finish();
						}

						break;
					}
				}

				break;
			}

			default:
				break;

		}
	}

	/**
	 * Asks for confirmation before clearing one slot. OK passes the 1-based record id to
	 * doResetThisrecord; Cancel just closes the dialog.
	 */
	private void onLongClickEvent(int recordtodelete) {

		Dialog dialog;

		// The builder's context is themed by MonoThemes from the same preferences that colored the
		// list.
		AlertDialog.Builder builder =
				new AlertDialog.Builder(MonoThemes.getStyledContext(this, design, custom_mono, custom_mono_light, black_background));

		String confirm_ = getString(R.string.memory_checkbox1) + " " + getString(R.string.ok);

		builder.setMessage(confirm_);

		builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {

				doResetThisrecord(Integer.toString(recordtodelete + 1));
			}
		});

		builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		});

		dialog = builder.create();
		// Styling runs in onShow because the message view and the buttons only exist once the
		// dialog is shown; getButton returns null before that.
		dialog.setOnShowListener( new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialogInterface) {

				AlertDialog alertDialog = (AlertDialog) dialogInterface;

				// Set the text size for dialog message
				TextView textView = (TextView) alertDialog.findViewById(android.R.id.message);
				if (textView != null ) {
					if(design > 20) {
						textView.setTextColor(MonoThemes.mycolors(context, design));
					} else {
						if (custom_mono) {
							textView.setTextColor(Utils.blackOrWhiteContrastingColor(Color.parseColor(layout_values[0])));
						}
					}

					// Screen size classes above 4 get larger dialog text: 25 dp, or 30 dp for
					// class 6.
					int screen_size = Screensize.getSize(Memorylist.this.context);
					if (screen_size > 4) {
						int dialog_text_size = 25;
						if (screen_size == 6) {
							dialog_text_size = 30;
						}
						textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, dialog_text_size);
						Objects.requireNonNull(alertDialog.getButton(DialogInterface.BUTTON_POSITIVE)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, dialog_text_size);
						Objects.requireNonNull(alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, dialog_text_size);
					}
				}

				if(design > 20) {
					Objects.requireNonNull(alertDialog.getButton(DialogInterface.BUTTON_POSITIVE)).setTextColor(MonoThemes.mycolors(Memorylist.this.context, design));
					Objects.requireNonNull(alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE)).setTextColor(MonoThemes.mycolors(Memorylist.this.context, design));
				} else {
					// Custom mono layouts paint the button bar with color 0 of layout_values and
					// the button text with color 15.
					if(custom_mono) {
						AlertDialogLayout dialogLayout = alertDialog.findViewById(R.id.buttonPanel);
						if (dialogLayout != null) {
							dialogLayout.setBackground(new ColorDrawable(Color.parseColor(layout_values[0])));
						}
						Objects.requireNonNull(alertDialog.getButton(DialogInterface.BUTTON_POSITIVE)).setTextColor(Color.parseColor(layout_values[15]));
						Objects.requireNonNull(alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE)).setTextColor(Color.parseColor(layout_values[15]));
					}
				}
			}
		} );
		dialog.show();
	}

	/**
	 * Shows the same confirmation dialog as onLongClickEvent with a different message. OK clears
	 * every slot of the current screen through doResetAllrecords. The View parameter is not used.
	 */
	public void onButtonClick(View V) {

		Dialog dialog;

		AlertDialog.Builder builder =
				new AlertDialog.Builder(MonoThemes.getStyledContext(this, design, custom_mono, custom_mono_light, black_background));

		String confirm_ = getString(R.string.memory_checkbox) + " " + getString(R.string.ok);

		builder.setMessage(confirm_);

		builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {

				doResetAllrecords();
			}
		});

		builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		});

		dialog = builder.create();
		dialog.setOnShowListener( new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialogInterface) {

				AlertDialog alertDialog = (AlertDialog) dialogInterface;

				// Set the text size for dialog message
				TextView textView = (TextView) alertDialog.findViewById(android.R.id.message);
				if (textView != null ) {
					if(design > 20) {
						textView.setTextColor(MonoThemes.mycolors(context, design));
					} else {
						if (custom_mono) {
							textView.setTextColor(Utils.blackOrWhiteContrastingColor(Color.parseColor(layout_values[0])));
						}
					}

					int screen_size = Screensize.getSize(Memorylist.this.context);
					if (screen_size > 4) {
						int dialog_text_size = 25;
						if (screen_size == 6) {
							dialog_text_size = 30;
						}
						textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, dialog_text_size);
						Objects.requireNonNull(alertDialog.getButton(DialogInterface.BUTTON_POSITIVE)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, dialog_text_size);
						Objects.requireNonNull(alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, dialog_text_size);
					}
				}

				if(design > 20) {
					Objects.requireNonNull(alertDialog.getButton(DialogInterface.BUTTON_POSITIVE)).setTextColor(MonoThemes.mycolors(Memorylist.this.context, design));
					Objects.requireNonNull(alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE)).setTextColor(MonoThemes.mycolors(Memorylist.this.context, design));
				} else {
					if(custom_mono) {
						AlertDialogLayout dialogLayout = alertDialog.findViewById(R.id.buttonPanel);
						if (dialogLayout != null) {
							dialogLayout.setBackground(new ColorDrawable(Color.parseColor(layout_values[0])));
						}
						Objects.requireNonNull(alertDialog.getButton(DialogInterface.BUTTON_POSITIVE)).setTextColor(Color.parseColor(layout_values[15]));
						Objects.requireNonNull(alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE)).setTextColor(Color.parseColor(layout_values[15]));
					}
				}
			}
		} );
		dialog.show();
	}

	/**
	 * Writes "0" as expression and value into the given record, then rereads and rebuilds the
	 * list; errors are ignored. The hex screens also reset the operation to "Any", which
	 * onClickEvent then accepts for any current operation.
	 */
	private void doResetThisrecord(String recordtoreset) {

		try {

			DatabaseHelper db = new DatabaseHelper(this);
			dbHelper = db;

			switch (this.screen) {

				case 1: {
					// Update memory item
					dbHelper.updateSciMemoryValues("0", "0", recordtoreset);

					values = dbHelper.selectSciMemoryExpressions();
					memory_values = values.toArray(new String[0]);

					break;
				}
				case 2: {
					// Update memory item
					dbHelper.updateHexMemoryValues("Any", "0", "0", recordtoreset);

					values = dbHelper.selectHexMemoryExpressions();
					operations = dbHelper.selectHexMemoryOperators();

					memory_values = new String[20];
					for (int i = 0; i < values.size(); i++) {
						memory_values[i] = "(" + operations.get(i) + ") " + values.get(i);
					}

					break;
				}
				case 3: {
					// Update memory item
					dbHelper.updateMatMemoryValues("0", "0", recordtoreset);

					values = dbHelper.selectMatMemoryExpressions();
					memory_values = values.toArray(new String[0]);

					break;
				}
				case 4: {
					// Update memory item
					dbHelper.updateTimeMemoryValues("0", "0", recordtoreset);

					values = dbHelper.selectTimeMemoryExpressions();
					memory_values = values.toArray(new String[0]);

					break;
				}
				case 5: {
					// Update memory item
					dbHelper.updateComplexMemoryValues("0", "0", recordtoreset);

					values = dbHelper.selectComplexMemoryExpressions();
					memory_values = values.toArray(new String[0]);

					break;
				}
				case 6: {
					// Update memory item
					dbHelper.updateGraphMemoryValues("0", "0", recordtoreset);

					values = dbHelper.selectGraphMemoryExpressions();
					memory_values = values.toArray(new String[0]);

					break;
				}
				case 7: {
					// Update memory item
					dbHelper.updateInterpolateMemoryValues("0", "0", recordtoreset);

					values = dbHelper.selectInterpolateMemoryExpressions();
					memory_values = values.toArray(new String[0]);

					break;
				}
				case 8: {
					// Update memory item
					dbHelper.updateFinMemoryValues("0", "0", recordtoreset);

					values = dbHelper.selectFinMemoryExpressions();
					memory_values = values.toArray(new String[0]);

					break;
				}
				case 9: {
					// Update memory item
					dbHelper.updateFtinMemoryValues("0", "0", recordtoreset);

					values = dbHelper.selectFtinMemoryExpressions();
					memory_values = values.toArray(new String[0]);

					break;
				}
				case 10: {
					// Update memory item
					dbHelper.updateBasicRPNMemoryValues("0", "0", recordtoreset);

					values = dbHelper.selectBasicRPNMemoryExpressions();
					memory_values = values.toArray(new String[0]);

					break;
				}
				case 11: {
					// Update memory item
					dbHelper.updateRPNMemoryValues("0", "0", recordtoreset);

					values = dbHelper.selectRPNMemoryExpressions();
					memory_values = values.toArray(new String[0]);

					break;
				}
				case 12: {

					// Update memory item
					dbHelper.updateHexRPNMemoryValues("Any", "0", "0", recordtoreset);

					values = dbHelper.selectHexRPNMemoryExpressions();
					operations = dbHelper.selectHexRPNMemoryOperators();

					memory_values = new String[20];
					for (int i = 0; i < values.size(); i++) {
						memory_values[i] = "(" + operations.get(i) + ") " + values.get(i);
					}

					break;
				}
			}

			dbHelper.close();

			twoTexts1 = getData(memories, memory_values);

			recyclerView = (RecyclerView) findViewById(R.id.rv);

			LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
			recyclerView.setLayoutManager(mLayoutManager);

			// use this setting to improve performance if you know that changes
			// in content do not change the layout size of the RecyclerView
			recyclerView.setHasFixedSize(true);
			DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this,
					DividerItemDecoration.VERTICAL);
			Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.line_divider, null);
			Objects.requireNonNull(drawable);
			dividerItemDecoration.setDrawable(drawable);
			recyclerView.addItemDecoration(dividerItemDecoration);

			// specify an adapter
			RecyclerAdapter mAdapter = new RecyclerAdapter(twoTexts1);

			recyclerView.setAdapter(mAdapter);

		} catch (Exception e) {
		}
	}

	/**
	 * Clears all slots of the current screen with the matching updateAll call, then rereads and
	 * rebuilds the list the same way as doResetThisrecord; errors are ignored and leave the old
	 * list.
	 */
	private void doResetAllrecords() {

		try {

			DatabaseHelper db = new DatabaseHelper(this);
			dbHelper = db;

			switch (this.screen) {
				case 1: {
					// Update memory item
					dbHelper.updateAllSciMemoryValues();

					values = dbHelper.selectSciMemoryExpressions();
					memory_values = values.toArray(new String[0]);

					break;

				}
				case 2: {
					// Update memory item
					dbHelper.updateAllHexMemoryValues();

					values = dbHelper.selectHexMemoryExpressions();
					operations = dbHelper.selectHexMemoryOperators();

					memory_values = new String[20];
					for (int i = 0; i < values.size(); i++) {
						memory_values[i] = "(" + operations.get(i) + ") " + values.get(i);
					}

					break;

				}
				case 3: {
					// Update memory item
					dbHelper.updateAllMatMemoryValues();

					values = dbHelper.selectMatMemoryExpressions();
					memory_values = values.toArray(new String[0]);

					break;

				}
				case 4: {
					// Update memory item
					dbHelper.updateAllTimeMemoryValues();

					values = dbHelper.selectTimeMemoryExpressions();
					memory_values = values.toArray(new String[0]);

					break;

				}
				case 5: {
					// Update memory item
					dbHelper.updateAllComplexMemoryValues();

					values = dbHelper.selectComplexMemoryExpressions();
					memory_values = values.toArray(new String[0]);

					break;

				}
				case 6: {
					// Update memory item
					dbHelper.updateAllGraphMemoryValues();

					values = dbHelper.selectGraphMemoryExpressions();
					memory_values = values.toArray(new String[0]);

					break;

				}
				case 7: {
					// Update memory item
					dbHelper.updateAllInterpolateMemoryValues();

					values = dbHelper.selectInterpolateMemoryExpressions();
					memory_values = values.toArray(new String[0]);

					break;

				}

				case 8: {
					// Update memory item
					dbHelper.updateAllFinMemoryValues();

					values = dbHelper.selectFinMemoryExpressions();
					memory_values = values.toArray(new String[0]);

					break;

				}
				case 9: {
					// Update memory item
					dbHelper.updateAllFtinMemoryValues();

					values = dbHelper.selectFtinMemoryExpressions();
					memory_values = values.toArray(new String[0]);

					break;

				}
				case 10: {
					// Update memory item
					dbHelper.updateAllBasicRPNMemoryValues();

					values = dbHelper.selectBasicRPNMemoryExpressions();
					memory_values = values.toArray(new String[0]);

					break;
				}
				case 11: {
					// Update memory item
					dbHelper.updateAllRPNMemoryValues();

					values = dbHelper.selectRPNMemoryExpressions();
					memory_values = values.toArray(new String[0]);

					break;
				}
				case 12: {
					// Update memory item
					dbHelper.updateAllHexRPNMemoryValues();

					values = dbHelper.selectHexRPNMemoryExpressions();
					operations = dbHelper.selectHexRPNMemoryOperators();

					memory_values = new String[20];
					for (int i = 0; i < values.size(); i++) {
						memory_values[i] = "(" + operations.get(i) + ") " + values.get(i);
					}

					break;

				}

			}

			dbHelper.close();

			twoTexts1 = getData(memories, memory_values);

			recyclerView = (RecyclerView) findViewById(R.id.rv);

			LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
			recyclerView.setLayoutManager(mLayoutManager);

			// use this setting to improve performance if you know that changes
			// in content do not change the layout size of the RecyclerView
			recyclerView.setHasFixedSize(true);
			DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this,
					DividerItemDecoration.VERTICAL);
			Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.line_divider, null);
			Objects.requireNonNull(drawable);
			dividerItemDecoration.setDrawable(drawable);
			recyclerView.addItemDecoration(dividerItemDecoration);

			// specify an adapter
			RecyclerAdapter mAdapter = new RecyclerAdapter(twoTexts1);

			recyclerView.setAdapter(mAdapter);

		} catch (Exception e) {
		}
	}

	/**
	 * Shows message as HTML in a custom snackbar view pinned to the top of the list layout for
	 * 3500 ms, and drops further messages while one is visible. If building the snackbar throws
	 * IllegalStateException, a long custom-view Toast shows the message instead.
	 */
	private void showLongToast(String message) {

		try {
			if (toast_snackBar == null) {
				// If none is showing, present the snackbar
				LinearLayout mainLayout = findViewById(R.id.memorylist_main);
				// The duration is given in milliseconds, and the empty text is covered by the
				// custom view added below.
				toast_snackBar = Snackbar.make(mainLayout, "", 3500);

				View customView = getLayoutInflater().inflate(R.layout.snackbar_layout,
						(ViewGroup) findViewById(R.id.snackbar_layout_id));

				Snackbar.SnackbarLayout sl = (Snackbar.SnackbarLayout) toast_snackBar.getView();
				final View snackbarView = toast_snackBar.getView();
				// The view stays invisible until onShown makes it visible, and is hidden again
				// 3500 ms later.
				snackbarView.setVisibility(View.INVISIBLE);

				sl.setPadding(0, 0, 0, 0);
				sl.setBackgroundColor(Color.TRANSPARENT);
				TextView textView = customView.findViewById(R.id.snackbar_text_view_id);

				// From API 24 the parse takes a mode flag, and FROM_HTML_MODE_LEGACY matches the
				// older one-argument parse.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					textView.setText(Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY));
				} else {
					textView.setText(Html.fromHtml(message));
				}

				sl.addView(customView, 0);

				FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) snackbarView.getLayoutParams();
				params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
				snackbarView.setLayoutParams(params);

				toast_snackBar.addCallback(new Snackbar.Callback() {
					@Override
					public void onShown(Snackbar snackbar) {

						super.onShown(snackbar);
						snackbarView.setVisibility(View.VISIBLE);
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								snackbarView.setVisibility(View.INVISIBLE);
								// Clearing the field is what lets the next call create a new
								// snackbar.
								toast_snackBar = null;
							}
						}, 3500);
					}
				});

				toast_snackBar.show();

			}

		} catch (java.lang.IllegalStateException e) {
			LayoutInflater inflater = getLayoutInflater();
			View layout = inflater.inflate(R.layout.custom_toast_layout,
					(ViewGroup) findViewById(R.id.custom_toast_layout_id));

			// set a message
			TextView text = layout.findViewById(R.id.text_view_id);

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				text.setText(Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY));
			} else {
				text.setText(Html.fromHtml(message));
			}

			// Toast...
			if (toast != null) {
				toast.cancel();
				toast = null;
			}

			toast = new Toast(getApplicationContext());
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
				toast.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.TOP, 0, 0);
			}
			toast.setDuration(Toast.LENGTH_LONG);
			toast.setView(layout);
			toast.show();
		}
	}

	/**
	 * Turns each <afrc>...</afrc> pair into one FractionSpan over the enclosed text; Html passes
	 * only tags it does not know itself to this handler.
	 */
	private static class FractionTagHandler implements Html.TagHandler {

		@Override
		public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {

			if(!"afrc".equalsIgnoreCase(tag)) {
				return;
			}

			int end = output.length();
			if(opening) {

				// On an opening tag, a zero-length SPAN_MARK_MARK span records where the fraction
				// starts.
				output.setSpan(new FractionSpan(),end,end, Spanned.SPAN_MARK_MARK);

			} else {

				// On a closing tag, the latest mark gives the start, and it is replaced by a real
				// span from start to the current end unless the fraction is empty. If the mark
				// sits at offset 5 and the closing tag arrives at length 8, the span covers the
				// three characters "3/4".
				final Object obj = getLast(output,FractionSpan.class);
				final int start = output.getSpanStart(obj);
				output.removeSpan(obj);
				if(start!=end) {
					output.setSpan(new FractionSpan(),start,end,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}

			}
		}


		/**
		 * Walks the spans of the given kind from the end of the array backward and returns the
		 * first one still flagged SPAN_MARK_MARK, which is the most recent unclosed opening. It
		 * returns null when there is none.
		 */
		private <T> Object getLast(Editable text,Class<T> kind) {

			final Object[] objs = text.getSpans(0,text.length(),kind);
			if(objs.length == 0) {

				return null;

			} else {

				for(int i = objs.length;i>0;i--) {

					if(text.getSpanFlags(objs[i-1])==Spanned.SPAN_MARK_MARK) {

						return objs[i-1];

					}
				}

				return null;
			}
		}
	}

	/**
	 * Applies the OpenType "afrc" (alternative fractions) feature to the text it covers. Setting
	 * it for both measuring and drawing keeps the laid-out width equal to what is drawn.
	 */
	private static class FractionSpan extends MetricAffectingSpan {

		private static final String FONT_FEATURE_SETTINGS = "afrc";

		@Override
		public void updateDrawState(TextPaint tp) {

			apply(tp);
		}

		@Override
		public void updateMeasureState(TextPaint p) {

			apply(p);
		}

		private void apply(TextPaint paint) {

			paint.setFontFeatureSettings(FONT_FEATURE_SETTINGS);
		}
	}

}
