/*
 * Shows a two-level picker: first a list of category names, then the items of the chosen category
 * with formatted values, and returns the choice to the calling activity as result extras. onCreate
 * reads preferences through getPrefs, themes the header and fills the list with RecyclerAdapter.
 * On the first tap, onClickEvent builds TwoTexts rows with getData and formatNumber and swaps in
 * RecyclerAdapter1; the second tap finishes with the chosen positions. A long tap on an item opens
 * an HTML detail page built by getElementInfo, getSolarSystemInfo or the info array, or, for
 * records from DatabaseHelper, offers to delete the record. The field bundle collects result keys
 * across these steps, and the back key finishes with "back_key" set to "back".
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
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AlertDialogLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * Every exit path shown here calls setResult with -1, which is Activity.RESULT_OK. The caller
 * tells a back press or deletion ("back") from a pick ("notback") through "back_key".
 */
public class Constantlist extends AppCompatActivity {
	/**
	 * Tap stage: 1 while the category names are shown, 2 after a category's items replace them.
	 * onClickEvent reads it to decide whether a tap opens a category or ends the activity.
	 */
	int x = 1;
	/**
	 * Result extras built up across taps: "back_key" from onCreate, "type_position" from the first
	 * tap and "constant_position" from the second, then attached to the returned Intent.
	 */
	Bundle bundle = new Bundle();
	private RecyclerView recyclerView;
	/**
	 * Rows of each category as onClickEvent last built them, possibly sorted. They are kept so a
	 * long tap can map an on-screen position back to the row shown there.
	 */
	TwoTexts[] twoTexts1, twoTexts2, twoTexts3, twoTexts4;
	DatabaseHelper dh;
	/**
	 * tt and bt are reassigned on every bind in RecyclerAdapter1, so they only hold the most
	 * recently bound row's views.
	 */
	TextView header, tt, bt;
	/**
	 * Category chosen on the first tap: 0 the constants array, 1 elements, 2 planets, 3 records
	 * from DatabaseHelper. onLongClickEvent switches on it.
	 */
	int type_position = 0;
	/**
	 * These defaults hold until getPrefs overwrites them. A design above 20 selects MonoThemes
	 * colours, 18 marks a custom layout, and decimals drives the leading-zero test in
	 * formatNumber.
	 */
	int design = 19, decimals = 4;
	boolean alphabetic_sorting = false, screen_on = false, decimal_mark = false, alphabetic_sorting_constants = false, indian_format = false;
	boolean custom_layout = false, custom_mono = false, custom_mono_light = false, black_background = false;
	String point = ".", mylocale = "";
	int screensize = 0;
	/**
	 * The three sizes hold pixel values from getDimension. They are divided by scale, the display
	 * density, to get dp before textScaleFactor is applied.
	 */
	float textScaleFactor = 1.0f, scale = 1.0f, list_text_size = 0, tt_text_size = 0, bt_text_size = 0;
	Context context;
	Typeface roboto;
	/**
	 * Colour strings from the "cc_def" preference, split on "|". They are only set when a custom
	 * layout is active, which is also the only case where custom_mono can become true, so every
	 * read of them sits behind custom_mono being true.
	 */
	String[] layout_values;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept so adapter and dialog code running in inner classes can pass the activity to
		// MonoThemes and Check4WhiteBackground.
		context = this;
		roboto = ResourcesCompat.getFont(this, R.font.roboto);

		// Requests hardware-accelerated drawing for this window before the content view is set.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
				WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

		setContentView(R.layout.constantlist);
		// The layout params are read, changed and set back, because editing the copy alone does
		// not resize the window.
		WindowManager.LayoutParams wmlp = getWindow().getAttributes();
		wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
		getWindow().setAttributes(wmlp);

		// Preferences must be loaded before any code below reads design, screen_on, custom_mono,
		// black_background or textScaleFactor.
		getPrefs();

		scale = getResources().getDisplayMetrics().density;
		list_text_size = getResources().getDimension(R.dimen.list_text_size);
		tt_text_size = getResources().getDimension(R.dimen.tt_text_size);
		bt_text_size = getResources().getDimension(R.dimen.bt_text_size);

		// The keep-screen-on flag is cleared explicitly when the preference is off, so the window
		// never keeps it from elsewhere.
		if (screen_on) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		// The field point feeds the separator choice in formatNumber. The detail builders use the
		// local value from getPoint instead.
		point = CheckForComma.isComma(this) ? getString(R.string.button_comma) : ".";

		// The default marks a normal pick. A back press and a deletion overwrite it with "back".
		bundle.putString("back_key", "notback");

		header = findViewById(R.id.title);
		header.setTypeface(roboto);
		header.setText(getString(R.string.mylist));
		// getTextSize returns pixels, so it is converted to dp before scaling. For example, 48 px
		// at density 2 with factor 1.25 gives 24 × 1.25 = 30 dp.
		header.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (header.getTextSize() / scale) * textScaleFactor);

		screensize = Screensize.getSize(this);

		// Custom mono layouts (design 18) use layout_values entries 0 and 15, and other mono
		// designs above 20 use MonoThemes. Otherwise only the dark-background preference changes
		// colours, giving a maroon header when Check4WhiteBackground.isWhite is true.
		if (design > 20 || custom_mono) {
			if (design == 18) {
				header.setBackgroundColor(Color.parseColor(layout_values[0]));
				header.setTextColor(Color.parseColor(layout_values[15]));
			} else {
				header.setBackgroundColor(MonoThemes.thecolors(this, design));
				header.setTextColor(MonoThemes.mycolors(this, design));
			}
		} else {
			if (black_background) {
				if (!Check4WhiteBackground.isWhite(this)) {
					header.setBackgroundColor(getResources().getColor(R.color.black2));
				} else {
					header.setBackgroundColor(getResources().getColor(R.color.maroon));
					header.setTextColor(getResources().getColor(R.color.white2));
				}
			}
		}

		// These names form the first-level list. Their order must match the case numbers in
		// onClickEvent and onLongClickEvent.
		String[] type = getResources().getStringArray(R.array.type);

		// Use this setting to improve performance if you know that changes
		// in content do not change the layout size of the RecyclerView
		RecyclerView.LayoutManager mLayoutManager;

		recyclerView = findViewById(R.id.recyclerView);
		mLayoutManager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(mLayoutManager);
		recyclerView.setHasFixedSize(true);
		DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
		// requireNonNull makes a missing divider drawable fail here rather than inside
		// DividerItemDecoration.
		Drawable dr = ResourcesCompat.getDrawable(getResources(), R.drawable.line_divider, null);
		dividerItemDecoration.setDrawable(Objects.requireNonNull(dr));
		recyclerView.addItemDecoration(dividerItemDecoration);
		// This adapter shows only category names, and the first tap replaces it with a
		// RecyclerAdapter1.
		RecyclerView.Adapter mAdapter = new RecyclerAdapter(type);
		recyclerView.setAdapter(mAdapter);
	}

	/**
	 * Adapter for the plain category list. Each row is themed like the header, and a tap passes
	 * the row's adapter position to onClickEvent as the category number.
	 */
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
				// getAdapterPosition gives the row's current position in the adapter at tap time.
				int position = getAdapterPosition();
				onClickEvent(position);
			}
		}

		RecyclerAdapter(String[] texts) {
			this.texts = texts;
		}

		@NonNull
		@Override
		public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			View itemView = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.recylerview_textview, parent, false);
			return new MyViewHolder(itemView);
		}

		@Override
		public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
			TextView textView = holder.myview.findViewById(R.id.textview);
			// Same pixel-to-dp conversion as the header, using the list text dimension.
			textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (list_text_size / scale) * textScaleFactor);
			textView.setTypeface(roboto);

			// The theme branches mirror onCreate, except that design 18 picks a black or white
			// text colour from the background through Utils.blackOrWhiteContrastingColor.
			if (design > 20 || custom_mono) {
				if (design == 18) {
					textView.setBackgroundColor(Color.parseColor(layout_values[0]));
					textView.setTextColor(Utils.blackOrWhiteContrastingColor(Color.parseColor(layout_values[0])));
				} else {
					MonoThemes.doTextViewBackground(context, design, textView);
					MonoThemes.doTextViewTextColor(context, design, textView);
				}
			} else {
				if (black_background) {
					// On a non-white dark background the row text is maroon on black, while the
					// header keeps its own text colour.
					if (!Check4WhiteBackground.isWhite(context)) {
						textView.setBackgroundColor(getResources().getColor(R.color.black2));
						textView.setTextColor(getResources().getColor(R.color.maroon));
					} else {
						textView.setBackgroundColor(getResources().getColor(R.color.maroon));
						textView.setTextColor(getResources().getColor(R.color.white2));
					}
				}
			}
			textView.setText(texts[position]);
		}

		@Override
		public int getItemCount() {
			return texts.length;
		}

	}

	/**
	 * Adapter for a category's items, two HTML texts per row: tt shows the name and bt the
	 * formatted value. A tap goes to onClickEvent, and a long tap goes to onLongClickEvent.
	 */
	private class RecyclerAdapter1 extends RecyclerView.Adapter<RecyclerAdapter1.MyViewHolder> {
		private final TwoTexts[] items;

		RecyclerAdapter1(TwoTexts[] items) {
			this.items = items;
		}

		@NonNull
		@Override
		public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recylerview1_textview, parent, false);
			return new MyViewHolder(itemView);
		}

		/**
		 * The suppression covers the one-argument Html.fromHtml, which newer Android APIs
		 * deprecate.
		 */
		@SuppressWarnings("deprecation")
		@Override
		public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
			TwoTexts currentItem = items[position];
			// A null slot is skipped, leaving the recycled views as they were.
			if (currentItem != null) {
				// Both texts are parsed as HTML, so the tags formatNumber emits for powers of ten
				// show as a raised exponent.
				Spanned sp1 = Html.fromHtml(currentItem.getText1()), sp2 = Html.fromHtml(currentItem.getText2());
				tt = holder.myview.findViewById(R.id.tt);
				bt = holder.myview.findViewById(R.id.bt);
				if (tt != null) {
					tt.setTypeface(roboto);
					tt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (tt_text_size / scale) * textScaleFactor);
					if (design > 20 || custom_mono) {
						if (design == 18) {
							tt.setBackgroundColor(Color.parseColor(layout_values[0]));
							// With design 18 the name text uses layout_values entry 14, while the
							// value text below uses entry 15.
							tt.setTextColor(Color.parseColor(layout_values[14]));
						} else {
							MonoThemes.doTextViewBackground(context, design, tt);
							MonoThemes.doTextViewTextColor(context, design, tt);
						}
					} else {
						if (black_background) {
							if (!Check4WhiteBackground.isWhite(context)) {
								tt.setBackgroundColor(getResources().getColor(R.color.black2));
							} else {
								tt.setBackgroundColor(getResources().getColor(R.color.maroon));
								tt.setTextColor(getResources().getColor(R.color.white2));
							}
						}
					}
					tt.setText(sp1, TextView.BufferType.SPANNABLE);
				}
				if (bt != null) {
					bt.setTypeface(roboto);
					bt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (bt_text_size / scale) * textScaleFactor);
					if (design > 20 || custom_mono) {
						if (design == 18) {
							bt.setBackgroundColor(Color.parseColor(layout_values[0]));
							bt.setTextColor(Color.parseColor(layout_values[15]));
						} else {
							MonoThemes.doTextViewBackground(context, design, bt);
							// The value text colour comes from MonoThemes.mycolors, while the name
							// above uses doTextViewTextColor.
							bt.setTextColor(MonoThemes.mycolors(context, design));
						}
					} else {
						if (black_background) {
							if (!Check4WhiteBackground.isWhite(context)) {
								bt.setBackgroundColor(getResources().getColor(R.color.black2));
							} else {
								bt.setBackgroundColor(getResources().getColor(R.color.maroon));
								bt.setTextColor(getResources().getColor(R.color.white2));
							}
						}
					}
					bt.setText(sp2, TextView.BufferType.SPANNABLE);
				}
			}
		}

		@Override
		public int getItemCount() {
			return items.length;
		}

		public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
			View myview;

			MyViewHolder(View view) {
				super(view);
				myview = view;
				myview.setOnClickListener(this);
				this.myview.setOnLongClickListener(this);
			}

			@Override
			public void onClick(View view) {
				int position = getAdapterPosition();
				onClickEvent(position);
			}

			@Override
			public boolean onLongClick(View view) {
				int position = getAdapterPosition();
				onLongClickEvent(position);
				// Returning true marks the long press as handled, so no ordinary click fires after
				// it.
				return true;
			}
		}
	}

	/**
	 * The first tap loads the chosen category into a RecyclerAdapter1. Any later tap returns the
	 * picked item's position and finishes.
	 */
	private void onClickEvent(int postion) {
		if (x == 1) {
			// Stored as a string because the caller reads the result extras as strings.
			bundle.putString("type_position", Integer.toString(postion));
			type_position = postion;
			switch (postion) {
				case 0:
					// Method 1 splits constant names on "~", so text after it is appended to the
					// value.
					twoTexts1 = getData(getResources().getStringArray(R.array.constants),
							getResources().getStringArray(R.array.constant_values), 1);
					header.setText(getString(R.string.userconstants));

					// Constants and elements have separate sort preferences, and planets are never
					// sorted. This is why onLongClickEvent remaps positions only for categories 0
					// and 1.
					if (alphabetic_sorting_constants) {
						Arrays.sort(twoTexts1, new TwoTextsComparator());
					}
					recyclerView.setAdapter(new RecyclerAdapter1(twoTexts1));
					break;
				case 1:
					twoTexts2 = getData(getResources().getStringArray(R.array.elements),
							getResources().getStringArray(R.array.atomic_weights), 2);
					header.setText(getString(R.string.elements));
					if (alphabetic_sorting) {
						Arrays.sort(twoTexts2, new TwoTextsComparator());
					}
					recyclerView.setAdapter(new RecyclerAdapter1(twoTexts2));
					break;
				case 2:
					twoTexts3 = getData(getResources().getStringArray(R.array.planets),
							getResources().getStringArray(R.array.mass), 2);
					header.setText(getString(R.string.solar_system));
					recyclerView.setAdapter(new RecyclerAdapter1(twoTexts3));
					break;
				case 3:
					try {
						// Names and values are fetched as separate lists and paired by index in
						// getData. If any exception occurs, the list and header stay as they were,
						// but x still advances.
						dh = new DatabaseHelper(this);
						List<String> mNames = dh.selectNames();
						List<String> mValues = dh.selectValues();
						String[] nameStringArray = mNames.toArray(new String[0]);
						String[] valueStringArray = mValues.toArray(new String[0]);
						// An empty table still installs an adapter, with zero rows under the
						// no_user_constants header.
						if (mNames.isEmpty()) {
							header.setText(getString(R.string.no_user_constants));
						} else {
							header.setText(getString(R.string.my_constants));
						}
						twoTexts4 = getData(nameStringArray, valueStringArray, 2);
						recyclerView.setAdapter(new RecyclerAdapter1(twoTexts4));
						// The database is closed only after the arrays have been built from its
						// lists.
						dh.close();
					} catch (Exception e) {
						// do nothing;
					}
					break;
			}
			// After any first tap x is 2, so the next tap on the item list takes the else branch.
			x++;
		} else { //x = 2
			// The position is in the order shown, which is the sorted order when a sort preference
			// is on.
			bundle.putString("constant_position", Integer.toString(postion));
			Intent comingBack = new Intent();
			comingBack.putExtras(bundle);
			setResult(-1, comingBack);
			finish();
		}
	}

	private void onLongClickEvent(int postion) {
		String info = "";
		Intent intent;
		// This local Bundle shadows the field, so extras for the detail page never reach the
		// activity result.
		Bundle bundle = new Bundle();

		switch (type_position) {
			case 0:
				// The info array follows resource order, so a sorted position is mapped back by
				// matching the shown name. An entry "Name ~ unit" matches a row whose first text
				// is "Name". If nothing matches, the sorted position is used unchanged.
				if (alphabetic_sorting_constants) {
					String[] array = getResources().getStringArray(R.array.constants);
					for (int i = 0; i < array.length; i++) {
						if ((array[i].contains("~") && array[i].substring(0, array[i].indexOf("~")).trim()
								.equals(twoTexts1[postion].getText1()))
								|| array[i].equals(twoTexts1[postion].getText1())) {
							postion = i;
							break;
						}
					}
				}
				String[] moreInfo = getResources().getStringArray(R.array.info);
				// For example, "<h4>Title</h4>body" becomes
				// "<center><h4>Title</h4></center><p>body</p>" once the closing tag below is
				// added.
				info = moreInfo[postion].replace("<h4>", "<center><h4>").replace("</h4>", "</h4></center><p>");
				info = info + "</p>";
				break;
			case 1:
				if (alphabetic_sorting) {
					// Element rows keep the whole entry as their first text, so whole strings are
					// compared here.
					String[] array = getResources().getStringArray(R.array.elements);
					for (int i = 0; i < array.length; i++) {
						if (array[i].equals(twoTexts2[postion].getText1())) {
							postion = i;
							break;
						}
					}
				}
				info = getElementInfo(postion);
				break;
			case 2:
				// Planets are never sorted, so the position indexes the resource arrays directly.
				info = getSolarSystemInfo(postion);
				break;
			case 3:
				// The position is copied into a final local so the anonymous listener can read it
				// after this method returns. The name is looked up in twoTexts4 when Delete is
				// pressed.
				final int recordtodelete = postion;
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(MonoThemes.getStyledContext(this, design,
						custom_mono, custom_mono_light, black_background));
				alertDialog.setMessage(getString(R.string.alert_delete)
						+ " '" + twoTexts4[postion].getText1() + "' " + getString(R.string.alert_delete2) + " " + getString(R.string.delete));
				alertDialog.setPositiveButton(getString(R.string.delete),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								doDeleterecord(twoTexts4[recordtodelete].getText1());
							}
						});

				alertDialog.setNegativeButton(getString(R.string.cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// Canceled.
							}
						});
				// The dialog is created before it is shown, so the show listener can restyle views
				// that only exist once it is on screen.
				final Dialog dialog = alertDialog.create();
				dialog.setOnShowListener(new DialogInterface.OnShowListener() {
					@Override
					public void onShow(DialogInterface dialog) {
						final AlertDialog alert = (AlertDialog) dialog;
						final TextView message = alert.findViewById(android.R.id.message);
						if (message != null) {
							message.setGravity(Gravity.CENTER_HORIZONTAL);
							if (design > 20) {
								message.setTextColor(MonoThemes.mycolors(context, design));
							} else if (custom_mono) {
								message.setTextColor(Utils.blackOrWhiteContrastingColor(Color.parseColor(layout_values[0])));
							}
							// Change dialog text size
							if (screensize > 4) {
								// Large screens get bigger dialog text: 30 dp when screensize is
								// 6, and 25 dp for 5 or any other value above 4.
								float dialogSize = (screensize == 6) ? 30 : 25;
								message.setTextSize(TypedValue.COMPLEX_UNIT_DIP, dialogSize);
								alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_DIP, dialogSize);
								alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_DIP, dialogSize);
							}
						}
						if (design > 20) {
							alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(MonoThemes.mycolors(context, design));
							alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(MonoThemes.mycolors(context, design));
						} else if (custom_mono) {
							// Custom mono layouts repaint the dialog's parent panel with
							// layout_values entry 0 and colour both buttons with entry 15.
							AlertDialogLayout mAlertDialogLayout = alert.findViewById(androidx.appcompat.R.id.parentPanel);
							if (mAlertDialogLayout != null) {
								mAlertDialogLayout.setBackground(new ColorDrawable(Color.parseColor(layout_values[0])));
							}
							alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.parseColor(layout_values[15]));
							alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.parseColor(layout_values[15]));
						}
					}
				});
				dialog.show();
				break;
		}
		// Only categories 0 to 2 open InlineHelp. Category 3 just shows the delete dialog above.
		if (type_position < 3) {
			bundle.putString("info_detail", info);
			intent = new Intent(this, InlineHelp.class);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	/**
	 * Deletes the record by name, then finishes with "back_key" set to "back" instead of
	 * refreshing the list.
	 */
	private void doDeleterecord(String name) {
		dh = new DatabaseHelper(this);
		// delete record in database
		dh.delete_myconstant("myconstants", "name=", name);
		dh.close();
		bundle.putString("back_key", "back");
		Intent comingBack1 = new Intent();
		comingBack1.putExtras(bundle);
		setResult(-1, comingBack1);
		// finish activity
		finish();
	}

	/**
	 * Builds the HTML detail page for an element at its resource-order index. Every parallel array
	 * is indexed with the same position, so all of them must list elements in the same order.
	 */
	private String getElementInfo(int postion) {
		StringBuilder elementinfo = new StringBuilder();
		String info1, info2, info3, info4;
		String info5, info6, info7, info8, info9, info10, info11, info12, info13, info14, info15;
		// This local mark is "," or "." from getPoint, so the field point is not used in this
		// method.
		String point = getPoint();
		String[] elements = getResources().getStringArray(R.array.elements);
		String[] atomicmass = getResources().getStringArray(R.array.atomic_weights);
		String[] boiling = getResources().getStringArray(R.array.b_points);
		String[] density = getResources().getStringArray(R.array.densities);
		String[] electroneg = getResources().getStringArray(R.array.electroneg);
		String[] atomicradius = getResources().getStringArray(R.array.atomicradius);
		String[] oxidation = getResources().getStringArray(R.array.oxidation_states);
		String[] acidbase = getResources().getStringArray(R.array.acids);
		String[] electronsnumber = getResources().getStringArray(R.array.electronsnumber);
		String[] phasechange = getResources().getStringArray(R.array.phasechange);
		String[] crystalstructure = getResources().getStringArray(R.array.crystal_structures);
		String[] iso = getResources().getStringArray(R.array.isotopes);
		String[] discovers = getResources().getStringArray(R.array.discoverers);
		String[] connected = getResources().getStringArray(R.array.jointly);
		String[] references = getResources().getStringArray(R.array.reference);

		// An entry such as "Hydrogen (H): 1" gives the name "Hydrogen", the symbol "H" and atomic
		// number "1".
		String name = (elements[postion].substring(0, elements[postion].indexOf("("))).trim();
		String symbol = elements[postion].substring(elements[postion].indexOf("(") + 1, elements[postion].indexOf(")"));
		String atomicnumber = elements[postion].substring(elements[postion].indexOf(":") + 1).trim();
		info1 = name;

		// Values without a decimal point are shown in brackets
		info2 = atomicmass[postion];
		// For example, "294" becomes "(294)", and "1.008" becomes "1,008" when the decimal mark is
		// a comma.
		if (!info2.contains(".")) {
			info2 = "(" + info2 + ")";
		} else {
			info2 = info2.replaceAll("\\.", point);
		}
		info3 = boiling[postion].replaceAll("\\.", point);
		info4 = density[postion].replaceAll("\\.", point);
		info5 = electroneg[postion].replaceAll("\\.", point);
		info6 = atomicradius[postion];
		// replaceAll swaps every occurrence of the letters "or" for the localized word.
		info7 = oxidation[postion].replaceAll("or", getString(R.string.or));
		info8 = acidbase[postion];
		// The full "depending" phrase contains "amphoteric", so it must be tested first, or only
		// part of it would be translated. Only the first matching phrase in this chain is
		// replaced.
		if (info8.contains("depending")) {
			info8 = info8.replace("acidic, basic or amphoteric depending on the oxidation state", getString(R.string.chtxt211));
		} else if (info8.contains("amphoteric")) {
			info8 = info8.replace("amphoteric", getString(R.string.amphoteric));
		} else if (info8.contains("mildly basic")) {
			info8 = info8.replace("mildly basic", getString(R.string.mildly_basic));
		} else if (info8.contains("weakly basic")) {
			info8 = info8.replace("weakly basic", getString(R.string.weakly_basic));
		} else if (info8.contains("strongly basic")) {
			info8 = info8.replace("strongly basic", getString(R.string.strongly_basic));
		} else if (info8.contains("mildly acidic")) {
			info8 = info8.replace("mildly acidic", getString(R.string.mildly_acidic));
		} else if (info8.contains("strongly acidic")) {
			info8 = info8.replace("strongly acidic", getString(R.string.strongly_acidic));
		} else if (info8.contains("neutral")) {
			info8 = info8.replace("neutral", getString(R.string.neutral));
		}

		// This check runs outside the chain, so it can apply together with one of the replacements
		// above.
		if (info8.contains("rarely more than 0")) {
			info8 = info8.replace("rarely more than 0", getString(R.string.chtxt223));
		}
		info9 = electronsnumber[postion];
		info10 = phasechange[postion].replaceAll("\\.", point);
		info15 = crystalstructure[postion].replaceAll("\\.", point);
		// The markers "art_trace" and "art_only" are replaced by the element name plus a localized
		// sentence. Any other isotope text is shown as is.
		if (iso[postion].equals("art_trace")) {
			info11 = name + " " + getString(R.string.art_trace);
		} else if (iso[postion].equals("art_only")) {
			info11 = name + " " + getString(R.string.art_only);
		} else {
			info11 = iso[postion];
		}
		info12 = discovers[postion];

		// The replacements run in sequence on the previous result. Longer phrases containing
		// "independently" come before the bare word, and text inserted by an earlier step can be
		// matched by a later one.
		info13 = connected[postion].replaceAll("&amp;", getString(R.string.and));
		info13 = info13.replaceAll("both teams independently", getString(R.string.independently));
		info13 = info13.replaceAll("all independently", getString(R.string.all_Independently));
		info13 = info13.replaceAll("independently", getString(R.string.jointly));
		info13 = info13.replaceAll("jointly", getString(R.string.independently2));
		info14 = references[postion];
		elementinfo.append("<center><h4>").append(info1).append("</h4></center>").append(getString(R.string.symbol)).append(" ")
				.append(symbol).append("<br />").append(getString(R.string.atomic_number)).append(" ").append(atomicnumber).append("<br />")
				.append(getString(R.string.atomic_mass)).append(" ").append(info2).append("<br />").append(getString(R.string.boilingpoint))
				.append(" ").append(info3).append("<br />").append(getString(R.string.density)).append(" ").append(info4).append("<br />")
				.append(getString(R.string.electronegativity)).append(" ").append(info5).append("<br />").append(getString(R.string.atomicradius))
				.append(" ").append(info6).append("<br />").append(getString(R.string.possible_oxidation_numbers)).append(" ")
				.append(info7).append("<br />").append(getString(R.string.acid_base_properties))
				.append(" ").append(info8).append("<br />").append(getString(R.string.number_of_electrons)).append(" ").append(info9)
				.append("<br />").append(getString(R.string.phase_at_STP)).append(" ").append(info10).append("<br />")
				.append(getString(R.string.crystal_structure)).append(" ").append(info15).append("<br />")
				.append(getString(R.string.stable_isotopes)).append(" ").append(info11.replaceAll("\\.", point)).append("<br />")
				.append(getString(R.string.discovered)).append(" ").append(info12).append("<br />")
				.append(getString(R.string.known_as)).append(" ").append(info13).append("<br />");
		// The reference line is added only when the entry is non-empty, so the page ends after the
		// last "<br />" otherwise.
		if (!info14.isEmpty()) {
			elementinfo.append(getString(R.string.reference)).append(" ").append(info14);
		}
		return elementinfo.toString();
	}

	/**
	 * Builds the HTML detail page for a planet from arrays that share the planets array's order.
	 */
	private String getSolarSystemInfo(int postion) {
		StringBuilder planetinfo = new StringBuilder();
		String point = getPoint();

		String[] planets = getResources().getStringArray(R.array.planets);
		String[] mass = getResources().getStringArray(R.array.mass);
		String[] ad = getResources().getStringArray(R.array.ad);
		String[] pd = getResources().getStringArray(R.array.pd);
		String[] sd = getResources().getStringArray(R.array.sd);
		String[] op = getResources().getStringArray(R.array.op);
		String[] rp = getResources().getStringArray(R.array.rp);
		String[] moons = getResources().getStringArray(R.array.moon);
		String[] approach = getResources().getStringArray(R.array.approach);
		String[] discovered = getResources().getStringArray(R.array.discovered);
		String[] reference = getResources().getStringArray(R.array.reference2);

		// Mass goes through formatNumber, so very small values and exponents are shown as powers
		// of ten. The other values only swap the decimal dot.
		planetinfo.append("<center><h4>").append(planets[postion]).append("</h4></center>").append(getString(R.string.p_mass)).append(" ")
				.append(formatNumber(mass[postion])).append("<br />").append(getString(R.string.p_ad)).append(" ")
				.append(ad[postion].replaceAll("\\.", point)).append("<br />").append(getString(R.string.p_pd)).append(" ")
				.append(pd[postion].replaceAll("\\.", point)).append("<br />").append(getString(R.string.p_sd)).append(" ")
				.append(sd[postion].replaceAll("\\.", point)).append("<br />").append(getString(R.string.p_op)).append(" ")
				.append(op[postion].replaceAll("\\.", point)).append("<br />");
		// One of two labels is chosen for the rp entry, depending on whether it contains "/".
		if (rp[postion].contains("/"))
			planetinfo.append(getString(R.string.p_rp1));
		else
			planetinfo.append(getString(R.string.p_rp2));
		planetinfo.append(" ").append(rp[postion]).append("<br />").append(getString(R.string.p_moons)).append(" ")
				.append(moons[postion]).append("<br />").append(getString(R.string.known_as))
				.append(" ").append(approach[postion].replaceAll("&amp;", (getString(R.string.and))))
				.append("<br />");
		String date = discovered[postion];
		// A date starting with a digit is read as "month,day,year". For example, "03,13,1781"
		// shows as "March 13 1781", or "13 March 1781" in the French order.
		if ((Character.isDigit(date.charAt(0)))) {
			String[] separate = date.split(",");
			// The day-first order applies only when the device language is French and
			// CheckLanguage.isEnglish is false.
			if (Locale.getDefault().getLanguage().equalsIgnoreCase("fr") && !CheckLanguage.isEnglish(this)) {
				planetinfo.append(getString(R.string.discovered)).append(" ").append(separate[1]).append(" ")
						.append(formatMonth(separate[0])).append(" ").append(separate[2]);
			} else {
				planetinfo.append(getString(R.string.discovered)).append(" ").append(formatMonth(separate[0])).append(" ")
						.append(separate[1]).append(" ").append(separate[2]);
			}
		} else {
			planetinfo.append(getString(R.string.discovered)).append(" ").append(date);
		}

		planetinfo.append("<br />");
// check reference length before adding
		if (!reference[postion].isEmpty()) {
			planetinfo.append(getString(R.string.reference)).append(" ").append(reference[postion]);
		}
		return planetinfo.toString();
	}

	/**
	 * Strips one leading zero, parses the month number and returns the full US-English month name,
	 * so "03" gives "March". If parsing fails or yields null, the possibly stripped input is
	 * returned.
	 */
	private String formatMonth(String date) {
		try {
			if (date.startsWith("0")) {
				date = date.substring(1);
			}
			DateFormat inFormat = new SimpleDateFormat("MM", Locale.US);
			DateFormat outFormat = new SimpleDateFormat("MMMM", Locale.US);
			Date month = inFormat.parse(date);
			Objects.requireNonNull(month);
			return outFormat.format(month);
		} catch (Exception e) {
			return date;
		}
	}

	private String getPoint() {
		// Returns a plain comma rather than the button_comma string that onCreate uses for the
		// field point.
		return CheckForComma.isComma(this) ? "," : ".";
	}

	// Formats a number for display; very small decimals and exponents are
	// shown as a power of ten in HTML.
	private String formatNumber(String number) {

		boolean scientific = false;
		String converted = number;
		String exact = "";
		int indianformat;
		double real = 0;
		DecimalFormatSymbols symbols;
		DecimalFormat df;
		// The locale preference is read on every call, and the value "X" means no chosen locale.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		mylocale = prefs.getString("prefs_list20", "X");
		// When the checkbox is set, it is cleared and the list preference is set to "4". This call
		// and later ones then take the value 4 path.
		if (indian_format) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("prefs_checkbox64", false);
			indian_format = false;
			editor.putString("prefs_list22", "4");
			editor.apply();
		}

		// Grouping styles: 1 means no grouping, 3 means groups of four, 4 means Indian grouping
		// through FormatNumber, and any other value means groups of three.
		String thousands = prefs.getString("prefs_list22", "2");
		Objects.requireNonNull(thousands);
		indianformat = Integer.parseInt(thousands);

		// A value like 0.0000123 with enough leading zeros is turned into 1.23E-5
		if (number.contains(".") && number.substring(0, number.indexOf(".")).equals("0")) {
			// Worked example with decimals 4: "0.000012" has length 8, which is above 4, and is
			// tested for three zeros after the point.
			if (number.length() > decimals) {
				String test_value;
				switch (decimals) {
					case 2:
						test_value = "0";
						break;
					case 3:
						test_value = "00";
						break;
					case 4:
						test_value = "000";
						break;
					case 5:
						test_value = "0000";
						break;
					case 6:
						test_value = "00000";
						break;
					case 7:
						test_value = "000000";
						break;
					case 8:
						test_value = "0000000";
						break;
					case 9:
						test_value = "00000000";
						break;
					case 10:
						test_value = "000000000";
						break;
					case 11:
						test_value = "0000000000";
						break;
					case 12:
						test_value = "00000000000";
						break;
					case 13:
						test_value = "000000000000";
						break;
					case 14:
						test_value = "0000000000000";
						break;
					case 15:
						test_value = "00000000000000";
						break;
					default:
						test_value = "";
						break;
				}
				// The substring takes decimals − 1 digits after the point and compares them with
				// test_value's decimals − 1 zeros. When decimals is outside 2 to 15, both are
				// empty and the test always passes.
				if (number.substring(number.indexOf(".") + 1, number.indexOf(".") + decimals).equals(test_value)) {
					int count = 0;
					String before_value = "";
					String after_value = number.substring(number.indexOf(".") + 1);
					// Counts the leading zeros and splits off the first non-zero digit. In
					// "000012", count is 4, before_value is "1" and after_value is "2", giving
					// "1.2E-5".
					for (int i = 0; i < after_value.length(); i++) {
						if (after_value.startsWith("0", i)) {
							count++;
						} else {
							before_value = after_value.substring(i, i + 1);
							after_value = after_value.substring(i + 1);
							break;
						}
					}
					// For "0.0001", nothing follows the 1, so "0" is used and the result is
					// "1.0E-4".
					if (after_value.isEmpty()) {
						after_value = "0";
					}
					if (!before_value.isEmpty()) {
						converted = before_value + "." + after_value + "E-" + (count + 1);
					} else {
						// When every digit after the point is zero, there is no leading digit, and
						// the converted text becomes "0".
						converted = "0";
					}
				}
			}
		}
		// Splits mantissa and exponent. "1.2E-5" gives 1.2 and "-5", "3E+8" gives 3 and "8", and a
		// bare "E" form counts as scientific only when its exponent is above 11.
		if (converted.contains("E-")) {
			real = Double.parseDouble(converted.substring(0, converted.indexOf("E")));
			exact = converted.substring(converted.indexOf("E") + 1);
			scientific = true;
		} else if (converted.contains("E+")) {
			real = Double.parseDouble(converted.substring(0, converted.indexOf("E")));
			exact = converted.substring(converted.indexOf("E") + 2);
			scientific = true;
		} else if (converted.contains("E")
				&& Integer.parseInt(converted.substring(converted.indexOf("E") + 1)) > 11) {
			real = Double.parseDouble(converted.substring(0, converted.indexOf("E")));
			exact = converted.substring(converted.indexOf("E") + 1);
			scientific = true;
		}

		// Sets how many optional decimal places the pattern gets. "1.2E-5" leaves "2E-5", so there
		// are four '#', and "5.972" gives ".###". Text with no "." counts its full length.
		int length = converted.substring(converted.indexOf(".") + 1).length();

		String keepfixing = ".";
		for (int i = 0; i < length; i++) {
			keepfixing = keepfixing + "#";
		}

		// The chosen locale must look like "lang_COUNTRY", for example "de_DE", because it is
		// split at the first underscore.
		if (!mylocale.equals("X") && indianformat != 4) {
			String mylocale_lang = mylocale.substring(0, mylocale.indexOf("_"));
			String mylocale_dom = mylocale.substring(mylocale.indexOf("_") + 1);
			Locale my_mylocale = new Locale(mylocale_lang, mylocale_dom);
			df = (DecimalFormat) NumberFormat.getNumberInstance(my_mylocale);
			df.applyPattern("#,###" + keepfixing);

			if (indianformat == 1) {
				df.applyPattern("#" + keepfixing);
			} else if (indianformat == 3) {
				df.applyPattern("#,####" + keepfixing);
			}

		} else if (!Locale.getDefault().getLanguage().equalsIgnoreCase("ar")
				&& (!point.equals(".") || !IsComma()) && indianformat != 4) {
			// Uses the default locale's symbols when the language is not Arabic and either the
			// field point is not "." or IsComma is false.
			df = new DecimalFormat("#,###" + keepfixing);
			if (indianformat == 1) {
				df = new DecimalFormat("#" + keepfixing);
			} else if (indianformat == 3) {
				df = new DecimalFormat("#,####" + keepfixing);
			}
		} else {
			// All other cases, including grouping style 4, force a "." decimal mark and ","
			// grouping so the text has a known shape.
			symbols = new DecimalFormatSymbols(Locale.getDefault());
			symbols.setDecimalSeparator('.');
			symbols.setGroupingSeparator(',');
			df = new DecimalFormat("#,###" + keepfixing, symbols);
			if (indianformat == 1) {
				df = new DecimalFormat("#" + keepfixing, symbols);
			} else if (indianformat == 3) {
				df = new DecimalFormat("#,####" + keepfixing, symbols);
			}
		}

		if (scientific) {
			// For example, 1.2 with exponent "-5" becomes
			// "1.2×<small>10</small><sup><small>-5</small></sup>".
			number = df.format(real) + "\u00D7<small>10</small><sup><small>" + exact + "</small></sup>";
		} else {
			// The non-scientific path parses the original argument, not the converted text.
			real = Double.parseDouble(number);
			number = df.format(real);
			if (indianformat == 4) {
				// The Indian regrouping is applied to the text already formatted with "," grouping
				// and a "." mark.
				number = FormatNumber.getIndianFormat(number);
			}
		}
		// Negative zero from formatting is shown as plain "0".
		if (number.equals("-0") || number.equals("-0.0")) {
			number = "0";
		}
		return number;
	}

	/* Use this to check if comma is separator.
	   */
	private static boolean IsComma() {
		// 123.456 is below 1000, so no grouping mark appears. The output contains "," only when
		// the default locale's decimal mark is a comma, as in "123,456".
		DecimalFormat nf = new DecimalFormat("#,###.###");
		double myComma = Double.parseDouble("123.456");
		String myComma2 = nf.format(myComma);
		boolean test = false;
		if (myComma2.contains(",")) {
			test = true;
		}
		return test;
	}

	/**
	 * Pairs names with formatted values by index, so string2 must have at least as many entries as
	 * string1. Any method other than 1 or 2 leaves every TwoTexts empty.
	 */
	private TwoTexts[] getData(String[] string1, String[] string2, int method) {
		TwoTexts[] twoTexts = new TwoTexts[string1.length];
		for (int i = 0; i < string1.length; i++) {
			twoTexts[i] = new TwoTexts();
			switch (method) {
				case 1:
					if (string1[i].contains("~")) {
						// Use part of the string;
						twoTexts[i].setText1(string1[i].substring(0, string1[i].indexOf("~")).trim());
						// For example, "Name ~ unit" with value "0.000012" gives the first text
						// "Name" and the second text the power-of-ten HTML followed by " unit".
						twoTexts[i].setText2(formatNumber(string2[i]) + string1[i].substring(string1[i].indexOf("~") + 1));
					} else {
						twoTexts[i].setText1(string1[i]);
						twoTexts[i].setText2(formatNumber(string2[i]));
					}
					break;
				case 2:
					twoTexts[i].setText1(string1[i]);
					twoTexts[i].setText2(formatNumber(string2[i]));
					break;
			}
		}
		return twoTexts;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)  //will take care of read repeating (long presses)
		{
			// Tracking the first press lets onKeyUp act on a short press only.
			event.startTracking();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// A canceled or untracked release falls through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.isTracking() && !event.isCanceled()) {
			onBackKeyPressed();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Ends with "back_key" set to "back" and the rest of the bundle as collected so far.
	 */
	private void onBackKeyPressed() {
		// Back button was pressed and we didn't use the long press.
		bundle.putString("back_key", "back");
		Intent comingBack = new Intent();
		comingBack.putExtras(bundle);
		setResult(-1, comingBack);
		finish();
	}

	/**
	 * Loads every display preference the activity uses. It must run before any theming, sizing or
	 * formatting.
	 */
	private void getPrefs() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

		String fancy;
		// The checkbox decides which list holds the design number, and each list has its own
		// default: "21" or "19".
		if (prefs.getBoolean("prefs_checkbox73", false)) {
			fancy = "prefs_list23";
		} else {
			fancy = "prefs_list1";
		}
		String designString;
		if (fancy.equals("prefs_list23")) {
			designString = prefs.getString(fancy, "21");
		} else {
			designString = prefs.getString(fancy, "19");
		}
		Objects.requireNonNull(designString);
		design = Integer.parseInt(designString);
		String decimalsString = prefs.getString("prefs_list2", "4");
		Objects.requireNonNull(decimalsString);
		decimals = Integer.parseInt(decimalsString);
		alphabetic_sorting = prefs.getBoolean("prefs_checkbox4", false);
		alphabetic_sorting_constants = prefs.getBoolean("prefs_checkbox58", false);
		screen_on = prefs.getBoolean("prefs_checkbox7", false);
		decimal_mark = prefs.getBoolean("prefs_checkbox19", false);
//      Sets the thousands separator for indian numbers
		indian_format = prefs.getBoolean("prefs_checkbox64", false);
		custom_layout = prefs.getBoolean("prefs_checkbox46", false);

		// A custom layout only takes over when the design is below 21. It then forces design 18
		// and loads layout_values.
		if (custom_layout) {
			custom_mono = false;
			if (design < 21) {
				design = 18;
				String cc_def_temp = "#000000|#000000|#000000|#000000|#000000|#000000|#000000|#000000|#000000|#000000|#FFFFFF|#111D2E|#FFFFFF|#FF0000|#FFFFFF|#503EC8|1|1|0";
				String cc_def = prefs.getString("cc_def", cc_def_temp);
				//noinspection ConstantConditions
				layout_values = cc_def.split("\\|");
				custom_mono = CustomMono.doCustomMono(layout_values);
				if (custom_mono) {
					// custom_mono_light is set when entry 11's contrasting colour is black.
					if (Utils.blackOrWhiteContrastingColor(Color.parseColor(layout_values[11])) == Color.BLACK) {
						custom_mono_light = true;
					}
				}
			}
		} else {
			custom_mono = false;
		}

		// The dark background applies only to non-mono designs below 21, when the list value
		// contains "D". It is never reset to false here.
		if (design < 21 && !custom_mono) {
			//noinspection ConstantConditions
			if (prefs.getString("prefs_list24", "").contains("D")) {
				black_background = true;
			}
		}

		String textScaleString = prefs.getString("prefs_list28", "1.0");
		Objects.requireNonNull(textScaleString);
		// The scale factor defaults to 1.0 and multiplies every dp text size set in this activity.
		textScaleFactor = Float.parseFloat(textScaleString);
	}

}
