/*
 * Shows a two-step currency picker and conversion table for the value passed in the launching
 * intent. onCreate reads the value and optional currency and rate arrays, loads display options
 * through getPrefs, then SetupListItems fills the first list, loading currencies from the database
 * when none were passed and ordering them by a saved order, alphabetically or by currency code.
 * The pos array maps each shown row to its index in currencies and rates and stays aligned with
 * items while rows are dragged. The counter x picks the step in onClickEvent: the first tap builds
 * the conversion table, the next returns the chosen positions as the activity result.
 */
package com.lanrerel.android.calculator;
import androidx.preference.PreferenceManager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.text.SpannedString;
import android.util.DisplayMetrics;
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

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;

import java.text.Collator;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class FinConvertlist extends AppCompatActivity {

	Context ctx;
	/**
	 * Result extras collected across both steps; exits without a choice put back_key "back", and
	 * SetupListItems puts "notback" once a list is built.
	 */
	Bundle bundle = new Bundle();
	/**
	 * Working display strings; after SetupListItems they read "CODE - Name", in display order and
	 * parallel to pos.
	 */
	String [] items = null;
	String [] currencies = null;
	String [] rates = null;
	Spanned [] myarray = null;
	TwoTexts [] twoTexts1;
	String input = "";
	int size = 0;
	/**
	 * pos[row] is the index into currencies and rates of the item shown at that row; e.g. saved
	 * order "2,0,1" gives pos = {2,0,1}.
	 */
	int[] pos = null;
	/**
	 * True when a saved order was found under key 17, which makes onClickEvent update that stored
	 * row instead of inserting a new one.
	 */
	boolean list_from_database = false;
	/**
	 * Set by a drag; onClickEvent writes the order to the database only while this is true.
	 */
	boolean cat_list_moved = false;
	private RecyclerView recyclerView;
	private RecyclerView.Adapter mAdapter1;
	TextView header;
	Typeface roboto;
	/**
	 * Theme number from getPrefs; values above 20 take colours from MonoThemes, and 18 is set only
	 * for the custom colour layout held in layout_values.
	 */
	int design = 19;
	boolean screen_on = false;
	int decimals = 4;
	boolean decimal_mark = false;
	boolean alphabetic = false;
	boolean indian_format = false;
	boolean custom_layout = false;
	boolean custom_mono = false;
	boolean black_background = false;
	TextView tt;
	TextView bt;
	String[] layout_values;
	/**
	 * Comma-separated original indices as stored in the database; empty when no order is saved.
	 */
	String index_list = "";
	Snackbar toast_snackBar;
	Button reset_list;
	DatabaseHelper dh;
	/**
	 * User text scale from prefs_list28; text sizes are turned from pixels into dp by dividing by
	 * scale (the display density) and then multiplied by this factor.
	 */
	float textScaleFactor = 1;
	float scale = 1;
	float list_text_size = 0;
	float tt_text_size = 0;
	float bt_text_size = 0;
	private Toast toast = null;
	/**
	 * Step counter: starts at 1, SetupListItems raises it to 2 so the next tap builds the
	 * conversion table and raises it to 3, after which a tap returns the result. ResetList lowers
	 * it first so a rebuild leaves it at 2.
	 */
	int x = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ctx = this;

		roboto = ResourcesCompat.getFont(this, R.font.roboto_light);

		//Get input
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// input must be non-null here because isEmpty is called on it next; currencies and
			// rates may stay null and are then loaded from the database.
			input = extras.getString("value");
			currencies = extras.getStringArray("currencies");
			rates = extras.getStringArray("rates");
		}
		//No value to convert: go back
		if (input.isEmpty()) {
			// finish only schedules the close, so the rest of onCreate still runs after this
			// branch.
			bundle.putString("back_key", "back");
			Intent data = new Intent();
			data.putExtras(bundle);
			setResult(RESULT_OK, data);
			finish();
		}

		// Preferences must be read before any view is styled, because design, custom_mono,
		// black_background and textScaleFactor drive all colours and sizes below.
		getPrefs();

		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		scale = displayMetrics.density;
		list_text_size = getResources().getDimension(R.dimen.mylistText);
		tt_text_size = getResources().getDimension(R.dimen.bigHeaderText);
		bt_text_size = getResources().getDimension(R.dimen.mediumHeaderText);

		if (screen_on)
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		else
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.fin_convert_list);

		header = findViewById(R.id.header_textView);
		header.setTypeface(roboto);
		// getTextSize returns pixels, so dividing by density gives dp before scaling; e.g. 48 px
		// at density 3 is 16 dp, and with factor 1.25 the header becomes 20 dp.
		header.setTextSize(TypedValue.COMPLEX_UNIT_DIP, header.getTextSize() / scale * textScaleFactor);

		reset_list = findViewById(R.id.reset_Button);
		reset_list.setTypeface(roboto);
		reset_list.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ResetList();
			}
		});

		// custom_mono can only be true together with design 18, so the design 18 branch uses the
		// custom colours: entry 0 for the background and entry 15 for the text.
		if (design > 20 || custom_mono) {
			int x;
			if (design == 18) {
				header.setBackgroundColor(Color.parseColor(layout_values[0]));
				x = Color.parseColor(layout_values[15]);
			}
			else {
				header.setBackgroundColor(MonoThemes.thecolors(this, design));
				x = MonoThemes.mycolors(this, design);
			}

			header.setTextColor(x);
		} else {
			// In the plain themes only the black-background option changes the header, choosing
			// white or the dark theme colour depending on Check4WhiteBackground.
			if (black_background) {
				if (Check4WhiteBackground.isWhite(ctx)) {
					header.setBackgroundColor(getResources().getColor(R.color.white));
					header.setTextColor(getResources().getColor(R.color.black));
				}
				else {
					header.setBackgroundColor(getResources().getColor(R.color.darktheme));
				}
			}
		}

		//Stretch the window to full width
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		getWindow().setAttributes(params);

		SetupListItems();

	}

	/**
	 * Deletes the saved order under key 17 and rebuilds the first list in its default order; x is
	 * lowered first because SetupListItems raises it again.
	 */
	private void ResetList() {
		dh = new DatabaseHelper(this);
		dh.delete_myConvList(17);
		dh.close();
		x--;
		SetupListItems();
	}

	/**
	 * Builds the first list: copies or loads the currencies, orders them and fills pos, formats
	 * each entry, then installs the adapter and drag handling. It runs on create and after a
	 * reset, and finishes with back_key "back" when no currencies are available.
	 */
	private void SetupListItems() {
		items = null;

		if (currencies != null && currencies.length > 0) {
			items = new String[currencies.length];
			System.arraycopy(currencies, 0, items, 0, currencies.length);
		}
		else {

			//Load currencies and rates from the database
			try {
				// currencies and rates are filled in parallel by index; any exception is ignored
				// and the arrays keep whatever was assigned before it.
				dh = new DatabaseHelper(this);
				List<String> all_currencies = dh.selectAllCurrencies();
				List<String> all_currency_values = dh.selectAllCurrency_Values();
				currencies = new String[all_currencies.size()];
				rates = new String[all_currencies.size()];

				for (int a = 0; a < all_currencies.size(); a++) {
					currencies[a] = all_currencies.get(a);
					rates[a] = all_currency_values.get(a);
				}
				dh.close();
			} catch (Exception myexc) {}

			if (currencies != null) {
				items = new String[currencies.length];
				System.arraycopy(currencies, 0, items, 0, currencies.length);
			}
		}

		if (items == null || items.length == 0) {
			showLongToast(getString(R.string.nocurrenciesfound));
			bundle.putString("back_key", "back");
			Intent data = new Intent();
			data.putExtras(bundle);
			setResult(RESULT_OK, data);
			finish();
			return;
		}

		// Reset so a rebuild after ResetList starts without the earlier drag or saved-order state.
		list_from_database = false;
		cat_list_moved = false;

		// The reset button stays hidden unless a saved order exists or a row is dragged.
		reset_list.setVisibility(View.GONE);

		//Initialize position matrix
		pos = new int[items.length];

		//Check for existence of order list saved by user
		dh = new DatabaseHelper(this);
		// An empty string from selectConvList is treated as no saved order.
		index_list = dh.selectConvList(17);
		dh.close();
		if (!index_list.isEmpty()) {
			list_from_database = true;
			reset_list.setVisibility(View.VISIBLE);
		}
		//If list exists, order by it
		if (list_from_database) {
			String[] indices_array = index_list.split(",");
			String[] myarray = new String[items.length];

			//Saved list longer than items: keep only the indices of available items
			if (indices_array.length > items.length) {

				// Each current item is mapped to its position in R.array.ConvertOptions, and only
				// saved indices matching one of those positions are kept, in their saved order.
				String[] default_list = getResources().getStringArray(R.array.ConvertOptions);

				List<String> available_list_indices = new ArrayList<>();
				String index;
				for (String s : items) {
					index = Integer.toString(FindArrayIndex.findIndex(default_list, s));
					available_list_indices.add(index);
				}

				List<String> indices_list = Arrays.asList(indices_array);
				List<String> newlist = new ArrayList<>();

				for (int z=0; z < indices_list.size(); z++) {
					if (available_list_indices.contains(indices_list.get(z)))
						newlist.add(indices_list.get(z));
				}

				indices_array = newlist.toArray(new String[0]);

			}

			// Rows past the end of the saved order take the item at their own index, and diff
			// marks that the order was extended so it is written back; e.g. four items with saved
			// "2,0,1" give pos {2,0,1,3} and the stored string "2,0,1,3".
			boolean diff = false;
			for (int w = 0; w < items.length; w++) {
				if (w < indices_array.length) {
					//Use the saved order where available
					myarray[w] = items[Integer.parseInt(indices_array[w])];
					pos[w] = Integer.parseInt(indices_array[w]);
				} else {
					//Items beyond the saved order keep their own position
					myarray[w] = items[w];
					pos[w] = w;
					diff = true;
				}
			}
			// Copied back in one step so that every lookup in the loop read the items in their
			// original order.
			System.arraycopy(myarray, 0, items, 0, items.length);
			//Save the completed order to the database
			if (diff) {
				StringBuilder new_index_list = new StringBuilder();
				for (int u = 0; u < pos.length; u++) {
					new_index_list.append(pos[u]);
					if (u < pos.length - 1)
						new_index_list.append(",");
				}
				try {
					dh = new DatabaseHelper(this);
					dh.updateConvList(17, new_index_list.toString());
					dh.close();
				} catch (Exception q) {}
			}
		} else {

			//Raw positions
			if (alphabetic) {

				//Alphabetical
				Collator collator = MyCollator.getCollator();
				// After the collator sort, pos[w] is the first original index whose text equals
				// the sorted entry, so duplicate names map to the same index.
				ArrayList<String> mylist = new ArrayList<>();
				Collections.addAll(mylist, items);
				Collections.sort(mylist, collator);
				for (int w = 0; w < mylist.size(); w++) {
					for (int z = 0; z < items.length; z++) {
						if (mylist.get(w).equals(items[z])) {
							pos[w] = z;
							break;
						}
					}
				}

				for (int n = 0; n < mylist.size(); n++) {
					items[n] = mylist.get(n);

				}
			}
			else
			{

				//Currency order
				String[] myarray = new String[items.length];
				System.arraycopy(items, 0, myarray, 0, items.length);
				// Sorts by the text between "(" and ")", e.g. "Euro (EUR)" sorts under EUR; every
				// item must contain "(" before ")" or substring throws.
				Arrays.sort(myarray, new Comparator<String>() {
					@Override
					public int compare(String object1, String object2) {
						return object1.substring(object1.indexOf("(")+1, object1.indexOf(")")).compareTo(object2.substring(object2.indexOf("(")+1, object2.indexOf(")")));
					}
				});
				// Same mapping as the alphabetical branch: each sorted entry is traced back to its
				// first original index.
				for (int w = 0; w < myarray.length; w++) {
					for (int z = 0; z < items.length; z++) {
						if (myarray[w].equals(items[z])) {
							pos[w] = z;
							break;
						}
					}
				}
				System.arraycopy(myarray, 0, items, 0, myarray.length);
			}

		}

		//Format the currency items
		doFormatCurrencies();

		// Each row is parsed as HTML, so markup in a currency name is rendered rather than shown.
		myarray = new Spanned[items.length];
		for (int i = 0; i < items.length; i++) {
			myarray[i] = Html.fromHtml(items[i]);
		}

        bundle.putString("back_key", "notback");

		// recyclerView is null only on the first call; the divider and the ItemTouchHelper are
		// added just then, because adding them again on a reset would stack a second divider and a
		// second drag handler on the same view.
		boolean firstSetup = recyclerView == null;
		recyclerView = findViewById(R.id.recycler_view);

		RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(mLayoutManager);

		recyclerView.setHasFixedSize(true);

		//Make dividers
		DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
		itemDecoration.setDrawable(Objects.requireNonNull(ResourcesCompat.getDrawable(getResources(), R.drawable.line, null)));
		if (firstSetup)
			recyclerView.addItemDecoration(itemDecoration);
		mAdapter1 = new RecyclerAdapter(myarray);
		recyclerView.setAdapter(mAdapter1);

		//Drag to reorder
		if (firstSetup)
		new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP|ItemTouchHelper.DOWN, 0) {
			@Override
			public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
				int fromPosition = viewHolder.getAdapterPosition();
				int toPosition = target.getAdapterPosition();

				// Swapping myarray, pos and items together keeps row text, original index and
				// display string aligned for onClickEvent; myarray here is the same array the
				// adapter shows.
				swap(myarray, fromPosition, toPosition);
				swap(pos, fromPosition, toPosition);
				swap(items, fromPosition, toPosition);

				mAdapter1.notifyItemMoved(fromPosition, toPosition);

				// Marks the order as changed so the next tap in this list saves it.
				cat_list_moved = true;
				reset_list.setVisibility(View.VISIBLE);

				return fromPosition == 0;
			}

			@Override
			public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

			}

		}).attachToRecyclerView(recyclerView);

		// Row count of the first list, reused as the length of the conversion results.
		size = items.length;

		x++;

	}

	//Calculate the final values
	private String doComputations(String value, int to_currency, int from_currency) {

		// Any text up to and including "[" is dropped, e.g. "abc[12.5" becomes "12.5".
		if (value.contains("["))
			value = value.substring(value.indexOf("[")+1);

		String double_rates[] = new String[rates.length];
		System.arraycopy(rates, 0, double_rates, 0, rates.length);

		//Something is wrong or unavailable
		if (double_rates.length == 0) {
			// No rates at all: the activity ends with "back" and the value is returned
			// unconverted.
			bundle.putString("back_key", "back");

			Intent data = new Intent();
			data.putExtras(bundle);
			setResult(RESULT_OK, data);
			finish();
			return value;
		}

		// The indices are original positions taken from pos, so they index rates directly.
		String FromRateV = double_rates[from_currency];
		String ToRateV = double_rates[to_currency];

		// An empty rate ends the activity with "back"; finish does not return, so parsing still
		// runs below and lands in the catch.
		if (FromRateV.isEmpty() || ToRateV.isEmpty()) {
			bundle.putString("back_key", "back");

			Intent data = new Intent();
			data.putExtras(bundle);
			setResult(RESULT_OK, data);
			finish();
		}

		try {
			// Result is value times the from rate divided by the to rate; e.g. value "10", from
			// rate "2" and to rate "4" give 5.0, returned as "5.0".
			double finalans = Double.parseDouble(value) * Double.parseDouble(FromRateV) / Double.parseDouble(ToRateV);
			value = Double.toString(finalans);
		} catch (Exception nu) {
			// A non-numeric value or rate ends with "back" and returns the value as it stood after
			// the "[" trim.
			bundle.putString("back_key", "back");

			Intent data = new Intent();
			data.putExtras(bundle);
			setResult(RESULT_OK, data);
			finish();
		}

		return value;
	}

	/**
	 * Rewrites every item in place from "Name (CODE)" to "CODE - Name", e.g. "Euro (EUR)" becomes
	 * "EUR - Euro". Each item must contain both brackets, so this can run only once on a given
	 * array: its output has none left.
	 */
	private void doFormatCurrencies() {

		String currencyName;

		for (int i = 0; i < items.length; i++) {

			//Get the currency code between "(" and ")"
			currencyName = items[i].substring(items[i].indexOf("(") + 1, items[i].indexOf(")"));

			//Get the currency name before "("
			String bigtext = items[i].substring(0, items[i].indexOf("("));
			//Remove whitespace
			bigtext = bigtext.trim();

			//Rebuild the currency list item
			items[i] = currencyName + " - " + bigtext;
		}
	}

	//Format a number for display
	private String formatNumber(String tobeFormatted) {
		// Any exception below leaves this unformatted input as the result.
		String newresult = tobeFormatted;
		String locale;

		try {

			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
			// prefs_list20 holds a locale as language_COUNTRY, e.g. "de_DE"; the default "X" sends
			// formatting to the default-locale branches.
			locale = preferences.getString("prefs_list20", "X");
			// The Indian-format checkbox is switched off and its effect moved into prefs_list22 =
			// "4", so everything below reads only declength.
			if (indian_format) {
				SharedPreferences.Editor editor = preferences.edit();
				editor.putBoolean("prefs_checkbox64", false);
				indian_format = false;
				editor.putString("prefs_list22", "4");
				editor.apply();
			}
			String decimalplaces = preferences.getString("prefs_list22", "2");
			// declength picks the grouping: 1 gives none, 3 groups of four digits, 4 the Indian
			// format applied after formatting, anything else groups of three.
			int declength = Integer.parseInt(Objects.requireNonNull(decimalplaces));

			DecimalFormat df;

			// The chosen locale's separators are used only when a locale is set and the Indian
			// format is off.
			if (!Objects.equals(locale, "X") && declength != 4) {
				assert locale != null;
				String language = locale.substring(0, locale.indexOf("_"));
				String country = locale.substring(locale.indexOf("_") + 1);
				Locale mylocale = new Locale(language, country);

				df = (DecimalFormat) NumberFormat.getNumberInstance(mylocale);
				df.applyPattern("#,###" + ".0000");
				if (declength == 1)
					df.applyPattern("#" + ".0000");
				if (declength == 3)
					df.applyPattern("#,####" + ".0000");

			} else {
				// Otherwise the default locale is used, except that Arabic default locales and the
				// Indian format get fixed "." and "," separators.
				if (!Locale.getDefault().getLanguage().equalsIgnoreCase("ar") && declength != 4) {
					df = new DecimalFormat("#,###" + ".0000");
					if (declength == 1)
						df = new DecimalFormat("#" + ".0000");
					if (declength == 3)
						df = new DecimalFormat("#,####" + ".0000");
				}
				else {
					Locale symbolsLocale = Locale.getDefault();
					DecimalFormatSymbols symbols = new DecimalFormatSymbols(symbolsLocale);
					symbols.setDecimalSeparator('.');
					symbols.setGroupingSeparator(',');
					df = new DecimalFormat("#,###" + ".0000", symbols);
					if (declength == 1)
						df = new DecimalFormat("#" + ".0000", symbols);
					if (declength == 3)
						df = new DecimalFormat("#,####" + ".0000", symbols);
				}
			}
			// Every pattern keeps four decimals, e.g. 1234.5 with declength 2 and an English
			// locale gives "1,234.5000".
			newresult = df.format(Double.parseDouble(tobeFormatted));

			//Show zero as plain "0"
			if (newresult.equals("0.0000"))
				newresult = "0";

			//Hack to make "x.0000" display as "x"
			if (newresult.contains("."))
				if (newresult.substring(newresult.indexOf(".") + 1).equals("0000"))
					newresult = newresult.substring(0, newresult.indexOf("."));

			//Add a leading zero
			if (!newresult.isEmpty() && (newresult.startsWith(".") || newresult.startsWith(","))) {
				// The patterns have no required integer digit, so 0.5 formats as ".5000" and
				// becomes "0.5000" here.
				newresult = "0" + newresult;
			}

			//If in Indian decimal format
			if (declength == 4)
				newresult = FormatNumber.getIndianFormat(newresult);
			//Get rid of negative zero
			if (newresult.equals("-0"))
				newresult = "0";
			if (newresult.equals("-0.0"))
				newresult = "0";
		} catch (Exception ae) {}
		return newresult;
	}

	@Override
	public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
		// Tracking only the first press lets onKeyUp act on a full, uncancelled press of back.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			event.startTracking();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.isTracking() && !event.isCanceled()) {
			onBackKeyPressed();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Leaves with back_key "back" and no currency choice.
	 */
	private void onBackKeyPressed() {
		bundle.putString("back_key", "back");

		Intent data = new Intent();
		data.putExtras(bundle);
		setResult(RESULT_OK, data);
		finish();
	}

	/**
	 * Pairs Texts1[i] with Texts2[i]; Texts2 must be at least as long as Texts1.
	 */
	private TwoTexts[] getData(String [] Texts1, String [] Texts2) {
		TwoTexts[] mydata = new TwoTexts[Texts1.length];
		for (int i=0;i<Texts1.length;i++){
			TwoTexts texts = new TwoTexts();
			texts.setText1(Texts1[i]);
			texts.setText2(Texts2[i]);
			mydata[i]=texts;
		}
		return mydata;
	}

	/**
	 * Loads every display option into fields. The design comes from prefs_list23 when
	 * prefs_checkbox73 is set, otherwise from prefs_list1; a custom layout replaces designs below
	 * 21 with 18 and fills layout_values from cc_def. black_background is set only for designs
	 * below 21 that are not custom mono, when prefs_list24 contains "D".
	 */
	private void getPrefs() {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		String mydesign;
		boolean color_uses_array = preferences.getBoolean("prefs_checkbox73", false);

		if (color_uses_array)
			mydesign = preferences.getString("prefs_list23", "21");
		else
			mydesign = preferences.getString("prefs_list1", "19");
		assert mydesign != null;
		design = Integer.parseInt(mydesign);
		screen_on = preferences.getBoolean("prefs_checkbox7", false);
		String stuff = preferences.getString("prefs_list2", "4");
		assert stuff != null;
		decimals = Integer.parseInt(stuff);
		decimal_mark = preferences.getBoolean("prefs_checkbox19", false);
		alphabetic = preferences.getBoolean("prefs_checkbox87", false);
		indian_format = preferences.getBoolean("prefs_checkbox64", false);
		custom_layout = preferences.getBoolean("prefs_checkbox46", false);
		custom_mono = false;

		if (custom_layout && design < 21) {
			design = 18;
			String mycustom_layout_def = "#000000|#000000|#000000|#000000|#000000|#000000|#000000|#000000|#000000|#000000|#FFFFFF|#111D2E|#FFFFFF|#FF0000|#FFFFFF|#503EC8|1|1|0";
			String mycustom_layout_colors = preferences.getString("cc_def", mycustom_layout_def);
			assert mycustom_layout_colors != null;
			// The "|" is escaped because split takes a regular expression.
			layout_values = mycustom_layout_colors.split("\\|");
			custom_mono = CustomMono.doCustomMono(layout_values);
		}

		//Do the following if design < 21 and not custom mono
		if (design < 21 && !custom_mono) {
			String mystuff = preferences.getString("prefs_list24", "");
			assert mystuff != null;
			if (mystuff.contains("D"))
				black_background = true;
		}

		String tscale = preferences.getString("prefs_list28", "1.0");
		textScaleFactor = Float.parseFloat(Objects.requireNonNull(tscale));
	}

	/**
	 * Handles a tap in either list. At x == 2 a tap in the first list saves any dragged order,
	 * records from_position, swaps to the second layout and fills it with one converted line per
	 * currency; otherwise the tap records to_position with the currencies and rates and finishes
	 * with the result.
	 */
	private void onClickEvent(int position) {
		if (x == 2) {
			if (cat_list_moved) {
				//Save the modified order
				StringBuilder new_index_list = new StringBuilder();
				for (int u = 0; u < pos.length; u++) {
					new_index_list.append(pos[u]);
					if (u < pos.length - 1)
						new_index_list.append(",");
				}
				// The stored row is updated when the order came from the database and created
				// otherwise; index_list is reread so the rebuild below uses exactly what was
				// stored.
				dh = new DatabaseHelper(this);
				if (list_from_database)
					dh.updateConvList(17, new_index_list.toString());
				else
					dh.newConvList(17, new_index_list.toString());

				index_list = dh.selectConvList(17);

				dh.close();
				cat_list_moved = false;
			}

			// pos maps the tapped row back to its index in currencies and rates.
			bundle.putString("from_position", Integer.toString(pos[position]));

			// setContentView replaces the whole layout, so the header and list views are looked up
			// again and restyled.
			setContentView(R.layout.fin_convert_list2);
			header = findViewById(R.id.header_textView2);
			header.setTypeface(roboto);
			header.setTextSize(TypedValue.COMPLEX_UNIT_DIP, header.getTextSize() / scale * textScaleFactor);

			if (design > 20 || custom_mono) {
				int x;
				if (design == 18) {
					header.setBackgroundColor(Color.parseColor(layout_values[0]));
					x = Color.parseColor(layout_values[15]);
				}
				else {
					header.setBackgroundColor(MonoThemes.thecolors(this, design));
					x = MonoThemes.mycolors(this, design);
				}

				header.setTextColor(x);
			} else {
				if (black_background) {
					if (Check4WhiteBackground.isWhite(ctx)) {
						header.setBackgroundColor(getResources().getColor(R.color.white));
						header.setTextColor(getResources().getColor(R.color.black));
					}
					else {
						header.setBackgroundColor(getResources().getColor(R.color.darktheme));
						header.setTextColor(getResources().getColor(R.color.white));
					}
				}
			}

			String results[] = new String[size];

			// With a saved order, items are rebuilt from the raw currencies and formatted again,
			// because items already holds formatted text that doFormatCurrencies cannot parse
			// twice; the saved list must cover every item. With no saved order the current items
			// and pos are reused.
			if (!index_list.isEmpty()) {
				items = new String[currencies.length];
				System.arraycopy(currencies, 0, items, 0, currencies.length);
				String[] indices_array = index_list.split(",");
				String[] myarray = new String[items.length];
				for (int y = 0; y < items.length; y++) {
					myarray[y] = items[Integer.parseInt(indices_array[y])];
					pos[y] = Integer.parseInt(indices_array[y]);
				}
				System.arraycopy(myarray, 0, items, 0, items.length);

				//Format the currency items
				doFormatCurrencies();
			}

			//Currency code of the selected item
			String take_from_end = items[position];
			// The selected code is the text before "-", e.g. "EUR - Euro" gives " EUR".
			take_from_end = " " + take_from_end.substring(0, take_from_end.indexOf("-")).trim();

			// Each line reads "<input> <selected code> = <converted> <row item>", where the
			// converted value uses the row's rate as the from rate and the selected currency's
			// rate as the to rate.
			for (int index = 0; index < size; index++) {
				String rest = " " + items[index];
				if (pos[index] == position)
					results[index] = "N/A";
				String answer = doComputations(input, pos[position], pos[index]);
				results[index] = formatNumber(input) + take_from_end + " = " + formatNumber(answer) + rest;
			}

			twoTexts1 = getData(items, results);

			recyclerView = findViewById(R.id.recycler_view1);

			RecyclerView.LayoutManager mLayoutManager1 = new LinearLayoutManager(this);
			recyclerView.setLayoutManager(mLayoutManager1);

			recyclerView.setHasFixedSize(true);

			//Make dividers
			DividerItemDecoration itemDecoration1 = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
			itemDecoration1.setDrawable(Objects.requireNonNull(ResourcesCompat.getDrawable(getResources(), R.drawable.line, null)));
			// This block runs once per activity because x then moves past 2, so the second list
			// gets a single divider decoration.
			recyclerView.addItemDecoration(itemDecoration1);

			recyclerView.setAdapter(new RecyclerAdapter1(twoTexts1));

			x++;
		}
		else
		{

			// The bundle already holds from_position from the first tap; to_position and both
			// arrays are added and the activity finishes with them.
			bundle.putString("to_position", Integer.toString(pos[position]));
			bundle.putStringArray("currencies", currencies);
			bundle.putStringArray("rates", rates);

			Intent data = new Intent();
			data.putExtras(bundle);
			setResult(RESULT_OK, data);
			finish();
		}
	}

	/**
	 * Shows text as a top-aligned custom snackbar for 3500 ms. While one is pending a call does
	 * nothing; the field is cleared when it hides, so a later call builds a new one. If building
	 * it throws IllegalStateException, a custom Toast is shown instead, cancelling any earlier
	 * one.
	 */
	private void showLongToast(String text){
		try {
			if (toast_snackBar == null) {
				toast_snackBar = Snackbar.make((LinearLayout) findViewById(R.id.main_layout), "", 3500);

				LayoutInflater inflater = getLayoutInflater();
				@SuppressLint("InflateParams") View layout = inflater.inflate(R.layout.custom_snack_bar,
						(ViewGroup) findViewById(R.id.snackbar));

				//Hide the snackbar until layout is in place
				final View mysnackbarView = toast_snackBar.getView();
				// Hidden and transparent at first so the default snackbar frame is not seen before
				// the custom view is in place.
				mysnackbarView.setVisibility(View.INVISIBLE);
				mysnackbarView.setBackgroundColor(Color.TRANSPARENT);

				final Snackbar.SnackbarLayout sLayout = (Snackbar.SnackbarLayout) toast_snackBar.getView();
				sLayout.setPadding(0, 0, 0, 0);
				TextView text_view = layout.findViewById(R.id.snack_bar_text2);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					text_view.setText(Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY));
				} else {
					text_view.setText(Html.fromHtml(text));
				}
				// add our custom view
				sLayout.addView(layout, 0);

				// Position the snackbar at the top
				FrameLayout.LayoutParams parentParams = (FrameLayout.LayoutParams) mysnackbarView.getLayoutParams();
				// The cast requires the snackbar's parent to use FrameLayout params; the gravity
				// then moves it to the top.
				parentParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
				mysnackbarView.setLayoutParams(parentParams);

				//Show the view once the snackbar is shown and hide it again after the duration
				toast_snackBar.addCallback(new Snackbar.Callback() {
					@Override
					public void onShown(Snackbar snackbar) {
						super.onShown(snackbar);
						mysnackbarView.setVisibility(View.VISIBLE);
						// The Handler hides the view after the same 3500 ms and clears the field.
						new Handler().postDelayed(new Runnable() {
							public void run() {
								mysnackbarView.setVisibility(View.INVISIBLE);
								toast_snackBar = null;
							}
						}, 3500);

					}
				});
				toast_snackBar.show();
			}

		} catch (IllegalStateException ise) {
			LayoutInflater inflater = getLayoutInflater();
			@SuppressLint("InflateParams") View layout = inflater.inflate(R.layout.custom_toast_layout,
					(ViewGroup) findViewById(R.id.toast_view));

			TextView text_view = layout.findViewById(R.id.toast_text);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				text_view.setText(Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY));
			} else {
				text_view.setText(Html.fromHtml(text));
			}
			if (toast != null) {
				toast.cancel();
				toast = null;
			}

			toast = new Toast(getApplicationContext());
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R)
				toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
			toast.setDuration(Toast.LENGTH_LONG);
			toast.setView(layout);
			//noinspection AndroidLintShowToast
			toast.show();
		}
	}

	/**
	 * Adapter for the first list: one styled text row per Spanned, each tap passing its adapter
	 * position to onClickEvent.
	 */
	private class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.MyViewHolder> {

		private final Spanned[] texts;

		public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

			View myview;

			MyViewHolder(View v) {
				super(v);
				myview = v;
				myview.setOnClickListener(this);
			}

			@Override
			public void onClick(View v) {
				onClickEvent(getAdapterPosition());
			}

		}

		RecyclerAdapter(Spanned[] texts) {
			// Keeps the array reference, so swaps made in onMove show after notifyItemMoved.
			this.texts = texts;
		}

		@Override
		public RecyclerAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent,
															   int viewType) {
			View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item, parent, false);

			return new MyViewHolder(v);
		}

		@Override
		public int getItemCount() {
			return texts.length;
		}

		@Override
		public void onBindViewHolder(@NonNull RecyclerAdapter.MyViewHolder holder, int position) {

			TextView Text = holder.myview.findViewById(R.id.ListTextView);
			// Same pixel-to-dp conversion as the header, from the mylistText dimension.
			Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, list_text_size / scale * textScaleFactor);

			if (design > 20 || custom_mono) {

				if (design != 18) {
					MonoThemes.doTextViewBackground(ctx, design, Text);
					MonoThemes.doTextViewTextColor(ctx, design, Text);
				}
				else {
					Text.setBackgroundColor(Color.parseColor(layout_values[0]));
					//Now get the text
					int col = Color.parseColor(layout_values[0]);
					int z = Utils.blackOrWhiteContrastingColor(col);
					Text.setTextColor(z);
				}

			}
			else {
				if (black_background) {
					if (Check4WhiteBackground.isWhite(ctx)) {
						Text.setBackgroundColor(getResources().getColor(R.color.white));
						Text.setTextColor(getResources().getColor(R.color.black));
					}
					else {
						Text.setBackgroundColor(getResources().getColor(R.color.black));
						Text.setTextColor(getResources().getColor(R.color.white));
					}
				}
			}

			Text.setTypeface(roboto);
			Text.setText(texts[position]);
		}
	}

	/**
	 * Overloads used by onMove to swap the same two rows in pos and in the object arrays.
	 */
	private static void swap(int arr[], int i, int j) {
		int t = arr[i];
		arr[i] = arr[j];
		arr[j] = t;
	}

	private static <T> void swap(T[] arr, int i, int j) {
		T t = arr[i];
		arr[i] = arr[j];
		arr[j] = t;
	}

	/**
	 * Adapter for the conversion list: each row shows the currency name on top and its result line
	 * below, and a tap calls onClickEvent again, which now returns the result.
	 */
	private class RecyclerAdapter1 extends RecyclerView.Adapter<RecyclerAdapter1.MyViewHolder> {

		private final TwoTexts[] items;

		public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

			View myview;

			MyViewHolder(View v) {
				super(v);
				myview = v;
				myview.setOnClickListener(this);
			}

			@Override
			public void onClick(View v) {
				onClickEvent(getAdapterPosition());
			}

		}

		RecyclerAdapter1(TwoTexts[] items) {
			this.items = items;
		}

		@Override
		public RecyclerAdapter1.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item1, parent, false);

			return new MyViewHolder(v);
		}

		@Override
		public int getItemCount() {
			return items.length;
		}

		@Override
		public void onBindViewHolder(@NonNull RecyclerAdapter1.MyViewHolder holder, int position) {
			TwoTexts texts = items[position];
			if(texts != null) {

				Spanned Text1Text = Html.fromHtml(texts.getText1());
				Spanned Text2Text = Html.fromHtml(texts.getText2());

				// tt and bt are activity fields reassigned on every bind, so they refer only to
				// the row being bound.
				tt = holder.myview.findViewById(R.id.TopTextView);
				bt = holder.myview.findViewById(R.id.BottomTextView);
				if (tt != null) {
					tt.setTypeface(roboto);
					tt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, tt_text_size / scale * textScaleFactor);

					if (design > 20 || custom_mono) {
						if (design != 18) {
							MonoThemes.doTextViewBackground(ctx, design, tt);
							MonoThemes.doTextViewTextColor(ctx, design, tt);
						}
						else {
							tt.setBackgroundColor(Color.parseColor(layout_values[0]));
							// In the custom layout the top text uses colour entry 14, while the
							// bottom text below uses entry 15 like the header.
							tt.setTextColor(Color.parseColor(layout_values[14]));
						}

					}
					else {
						if (black_background) {
							if (Check4WhiteBackground.isWhite(ctx)) {
								tt.setBackgroundColor(getResources().getColor(R.color.white));
								tt.setTextColor(getResources().getColor(R.color.black));
							}
							else
								tt.setBackgroundColor(getResources().getColor(R.color.darktheme));
						}
					}

					tt.setText(Text1Text, TextView.BufferType.SPANNABLE);
				}
				if (bt != null) {
					bt.setTypeface(roboto);
					bt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, bt_text_size / scale * textScaleFactor);
					if (black_background) {
						if (Check4WhiteBackground.isWhite(ctx)) {
							bt.setBackgroundColor(getResources().getColor(R.color.white));
							bt.setTextColor(getResources().getColor(R.color.black));
						}
						else
							bt.setBackgroundColor(getResources().getColor(R.color.darktheme));
					}

					// In the plain themes the bottom text gets the colour 0xffdf7401 only when the
					// whole line equals the formatted input.
					if (design <= 20 && !custom_mono) {

						//Highlight the row whose text equals the formatted input
						if (Text2Text.equals(new SpannedString(formatNumber(input))))
							bt.setTextColor(0xffdf7401);

					}
					else {
						if (design == 18) {
							bt.setBackgroundColor(Color.parseColor(layout_values[0]));
							bt.setTextColor(Color.parseColor(layout_values[15]));
						} else {
							MonoThemes.doTextViewBackground(ctx, design, bt);
							bt.setTextColor(MonoThemes.mycolors(ctx, design));
						}
					}

					bt.setText(Text2Text, TextView.BufferType.SPANNABLE);
				}
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Pending messages are removed when the activity stops so neither stays on screen;
		// clearing the fields lets showLongToast build fresh ones.
		if (toast_snackBar != null) {
			toast_snackBar.dismiss();
			toast_snackBar = null;
		}
		if (toast != null) {
			toast.cancel();
			toast = null;
		}
	}
}
