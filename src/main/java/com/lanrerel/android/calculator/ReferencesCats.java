/*
 * Shows the reference categories as a drag-to-reorder list inside a dialog-width window and saves
 * the chosen order to shared preferences when the user leaves. getPrefs must run first: it loads
 * the theme number, the exclusion list and the saved order, which onCreate then turns into display
 * labels for the RecyclerView. Each drag swaps entries in both the label list and refs_menu_order,
 * so the two stay aligned by position. Reset rebuilds both from the resource defaults, and back
 * (key or button) writes the order joined with "|" and closes.
 */
package com.lanrerel.android.calculator;
import androidx.preference.PreferenceManager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

@SuppressWarnings("deprecation")
public class ReferencesCats extends AppCompatActivity {

	/**
	 * Theme number parsed in getPrefs. It is static so the static ResourceImageGetter can read it
	 * without an activity reference, and the value is shared by every instance of this activity.
	 */
	static int design = 19;
	boolean language = false;
	/**
	 * Set only to true, in getPrefs, when the colour scheme string contains "D"; nothing here
	 * clears it.
	 */
	boolean black_background = false;
	Context ctx;
	TextView help;
	LinearLayout linearLayout;
	Typeface roboto;
	/**
	 * Pipe-separated category keys that myReferences removes from any order it builds.
	 */
	String include_more_calcs = "";
	private RecyclerView.Adapter mAdapter1;
	RecyclerView recyclerView;
	String[] layout_values;
	boolean custom_mono = false;
	boolean custom_layout = false;

	/**
	 * Rebuilds the list from the default key order in categories_short, minus the excluded keys.
	 * myitems is cleared and refilled rather than replaced because the adapter holds that same
	 * list object.
	 */
	@SuppressLint("NotifyDataSetChanged")
	private void doResetList() {
		// resets list to default
		refs_menu_order = myReferences(getResources().getStringArray(R.array.categories_short));
		// refs_menu and categories_short are parallel arrays: the label for a key sits at the
		// key's index in categories_short.
		items = getResources().getStringArray(R.array.refs_menu);
		int items_length = refs_menu_order.length;
		final String[] a_items = new String[items_length];

		for (int i = 0; i < items_length; i++) {
			a_items[i] = items[getPosition(refs_menu_order[i])];
		}

		final String[] b_items = refs_menu_order;

		myitems.clear();
		mymenu_order.clear();
		for (int i = 0; i < items_length; i++) {
			myitems.add(a_items[i]);
			mymenu_order.add(b_items[i]);
		}

		// A full refresh is needed because the number of rows can change, not just their order.
		mAdapter1.notifyDataSetChanged();
		recyclerView.scrollToPosition(0);
	}

	String[] items = null;
	/**
	 * Category keys in display order. Row i of myitems is the label for refs_menu_order[i], and
	 * onMove keeps the two swapped in step.
	 */
	String[] refs_menu_order;
	ArrayList<String> myitems = new ArrayList<>();
	/**
	 * Filled on create and reset but not updated by onMove, so after a drag only refs_menu_order
	 * reflects the new order.
	 */
	ArrayList<String> mymenu_order = new ArrayList<>();

	/**
	 * Maps each key to its default index and reports true as soon as one index is smaller than the
	 * one before it. Example: indices [0,2,1] gives true because 1 < 2, while [0,1,2] gives false.
	 * An empty array returns false.
	 */
	private boolean getMenuOrder(String[] arr_list) {
		boolean customOrder = false;

		if (arr_list.length == 0) {
			return false;
		}
		int i = 0;
		List<Integer> arr_int = new ArrayList<>();
		for (String s : arr_list) {
			arr_int.add(i++, getPosition(s));
		}
		for (i = 0; i < arr_int.size(); i++) {
			// The i < size-1 guard stops the final iteration from reading past the end.
			if (i < arr_int.size() - 1 && arr_int.get(i + 1) < arr_int.get(i)) {
				customOrder = true;
				break;
			}
		}
		return customOrder;
	}

	/**
	 * Linear search over categories_short. A key that is not found yields 0, so it shows the label
	 * of the first category.
	 */
	int getPosition(String menuvalue) {
		// Get the list of menu values
		String[] values = getResources().getStringArray(R.array.categories_short);

		// Search list of menu values for 'menuvalue' and return position

		for (int i = 0; i < values.length; i++) {
			if (values[i].equals(menuvalue)) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * Returns a copy of a_items without the excluded keys, keeping the order. Tokens in
	 * include_more_calcs that are not entries of categories_short are ignored.
	 */
	String[] myReferences(String[] a_items) {
		String[] referencesOrder = getResources().getStringArray(R.array.categories_short);
		String[] referencesExclude = include_more_calcs.split("\\|");
		ArrayList<String> Ref_Arr_List = new ArrayList<>();
		Collections.addAll(Ref_Arr_List, a_items);
		// remove the excluded entries
		if (referencesExclude.length > 0) {
			for (String refE : referencesExclude) {
				for (String refO : referencesOrder) {
					if (refE.equals(refO)) {
						// remove(Object) drops only the first matching occurrence of the key.
						Ref_Arr_List.remove(refO);
						break;
					}
				}
			}
		}
		return Ref_Arr_List.toArray(new String[Ref_Arr_List.size()]);
	}

	/**
	 * Exchanges two entries in place. Both overloads are used by onMove so the labels and keys
	 * move together.
	 */
	private static <T> void swap(T[] arr, int fromIndex, int toIndex) {
		T temp = arr[fromIndex];
		arr[fromIndex] = arr[toIndex];
		arr[toIndex] = temp;
	}

	private static void swap(ArrayList<String> listArray, int fromIndex, int toIndex) {
		String temp = listArray.get(fromIndex);
		listArray.set(fromIndex, listArray.get(toIndex));
		listArray.set(toIndex, temp);
	}

	/**
	 * Supplies the inline image for the help HTML. The source attribute is ignored, so every image
	 * tag renders as the restore icon.
	 */
	private static class ResourceImageGetter implements Html.ImageGetter {
		private final Context context;

		public ResourceImageGetter(Context context) {
			this.context = context;
		}

		// called for every image in html text
		@Override
		public Drawable getDrawable(String source) {
			Drawable drawable = ResourcesCompat.getDrawable(context.getResources(),
					R.drawable.ic_restore_black_24dp, null);
			// These theme numbers get a white tint on the icon; other themes keep the drawable's
			// own colour.
			if (design < 21 || design == 22 || (design > 37 && design < 44)) {
				drawable = setTint(drawable, ContextCompat.getColor(context, R.color.white));
			}
			// set drawable bounds
			float f = context.getResources().getDisplayMetrics().density;
			int IMG_HEIGHT = (int) (f * 20);
			// Base size is 20 dp. Screen class 5 scales it by 10/8 and class 6 by 10/6 using
			// integer division. Example: density 2 gives 40 px, which becomes 50 px for class 5 or
			// 66 px for class 6.
			int screensize = Screensize.getSize(context);
			if (drawable != null) {
				if (screensize == 5) {
					IMG_HEIGHT = 10 * IMG_HEIGHT / 8;
				} else if (screensize == 6) {
					IMG_HEIGHT = 10 * IMG_HEIGHT / 6;
				}
				drawable.setBounds(0, 0, IMG_HEIGHT, IMG_HEIGHT);
			}
			return drawable;
		}
	}

	/**
	 * Loads theme, language flag, exclusions and saved order into fields. It must run before
	 * onCreate builds the list or picks colours.
	 */
	@SuppressLint("ApplySharedPref")
	private void getPrefs() {
		// Get the app's shared preferences
		SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(this);
		String design_string;
		// The checkbox selects which list preference holds the theme number. parseInt throws if
		// the stored string is not numeric.
		if (app_preferences.getBoolean("prefs_checkbox73", false)) {
			design_string = app_preferences.getString("prefs_list23", "21");// default 21
		} else {
			design_string = app_preferences.getString("prefs_list1", "19");// default 19
		}
		Objects.requireNonNull(design_string);
		design = Integer.parseInt(design_string);
		custom_layout = app_preferences.getBoolean("prefs_checkbox46", false);
		language = app_preferences.getBoolean("prefs_checkbox20", false);
		include_more_calcs = app_preferences.getString("prefs_list17", "");
		String new_default = "a|b|c|d|e|f|g|h|i|j|k|l|m|1|2|3|4|5|6|7|8|9|0|A|B|C|D|E|F|G|H|I|J|K|L|M|N|O|P|Q|R|S|T|U|V";
		String refOrder = app_preferences.getString("refs_menu_order", new_default);
		Objects.requireNonNull(refOrder);
		// The stored order is split on "|" and then filtered, so excluded keys never reach the
		// list.
		refs_menu_order = refOrder.split("\\|");
		refs_menu_order = myReferences(refs_menu_order);
		// When exclusions exist, the filtered order is written back with commit(), which writes
		// synchronously before the screen is built.
		if (!include_more_calcs.isEmpty()) {
			StringBuilder sb = new StringBuilder();
			int i;
			for (i = 0; i < refs_menu_order.length; i++) {
				if (i > 0) {
					sb.append("|");
				}
				sb.append(refs_menu_order[i]);
			}
			app_preferences.edit().putString("refs_menu_order", sb.toString()).commit();
		}
		custom_mono = false;
		// A custom layout on an older theme forces design to 18 and reads the custom colour
		// definitions.
		if (custom_layout && design < 21) {
			design = 18;
			String defs = app_preferences.getString("cc_def", "#000000|#000000|#000000|#000000|#000000|#000000|#000000|#000000|#000000|#000000|#FFFFFF|#111D2E|#FFFFFF|#FF0000|#FFFFFF|#503EC8|1|1|0");
			Objects.requireNonNull(defs);
			layout_values = defs.split("\\|");
			custom_mono = CustomMono.doCustomMono(layout_values);
		}
		if (design < 21 && !custom_mono) {
			String color_scheme = app_preferences.getString("prefs_list24", "");
			Objects.requireNonNull(color_scheme);
			if (color_scheme.contains("D")) {
				black_background = true;
			}
		}
	}

	/**
	 * Joins the keys with "|", saves them, clears prefs_checkbox56 when the order differs from the
	 * default sequence, then closes the activity.
	 */
	private void onBackKeyPressed() {
		StringBuilder sb = new StringBuilder();
		int i;
		for (i = 0; i < refs_menu_order.length; i++) {
			if (i > 0) {
				sb.append("|");
			}
			sb.append(refs_menu_order[i]);
		}

		SharedPreferences save_instance = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor ed1;
		ed1 = save_instance.edit();
		ed1.putString("refs_menu_order", sb.toString());
		ed1.apply();

		// The second apply() is needed because the first one has already submitted the string, so
		// the boolean needs its own commit.
		if (getMenuOrder(refs_menu_order)) {
			ed1.putBoolean("prefs_checkbox56", false);
			ed1.apply();
		}
		finish();
	}

	/**
	 * Consumes the first back press and starts tracking it, so onKeyUp can act only on a
	 * completed, uncancelled press.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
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

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ctx = ReferencesCats.this;
		roboto = ResourcesCompat.getFont(this, R.font.roboto_light);

		setContentView(R.layout.activity_categories);
		// The layout must be set before findViewById, and getPrefs must run before design,
		// language and refs_menu_order are read below.
		getPrefs();
		help = findViewById(R.id.category_help);
		help.setTypeface(roboto);

		String instructions = getString(R.string.string_help);
		int screensize = Screensize.getSize(this);

		// On larger screens with a French locale and the language flag off, the existing breaks
		// become spaces and a new break is placed before each " (".
		if (screensize > 4 && !language && Locale.getDefault().getLanguage().equalsIgnoreCase("fr")) {
			instructions = instructions.replaceAll("<br />", " ").replace(" (", ".<br />(");
		}
		// Render HTML elements drawn with drawable tags
		help.setText(Html.fromHtml(instructions,
				new ResourceImageGetter(ReferencesCats.this), null));

		linearLayout = findViewById(R.id.category_linear_layout);

		if (design > 20) {
			// Set the theme colours
			MonoThemes.doLinearLayoutBackground(this, design, linearLayout);
			help.setTextColor(MonoThemes.mycolors(this, design));
		} else {
			if (black_background) {
				// Black background 
				if (Check4WhiteBackground.isWhite(ctx)) {
					linearLayout.setBackgroundColor(Color.WHITE);
					help.setTextColor(Color.BLACK);
				} else {
					linearLayout.setBackgroundColor(Color.BLACK);
					help.setTextColor(Color.WHITE);
				}
			} else {
				// Dark grey background
				linearLayout.setBackgroundColor(0xFF303030);
				help.setTextColor(Color.WHITE);
			}
		}
		// The cast needs the background to be a ColorDrawable; setBackgroundColor provides one in
		// the design ≤ 20 branches.
		int bg_color = ((ColorDrawable) linearLayout.getBackground()).getColor();
		/**
		 *  Save the order and close.
		 */
		final Button back = findViewById(R.id.reset_categories);
		back.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onBackKeyPressed();
					}
				}
		);
		/**
		 *  Reset the list.
		 */
		Button reset = findViewById(R.id.reset_categories_list);

		reset.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						doResetList();
					}
				}
		);
		Drawable icon1;
		icon1 = ContextCompat.getDrawable(this, R.drawable.ic_restore_black_24dp);

		// A black contrasting colour means a light background, so the icon keeps its own colour;
		// otherwise the icon is tinted white.
		if (Utils.blackOrWhiteContrastingColor(bg_color) == Color.BLACK) {
			back.setBackgroundResource(R.drawable.circle_anticlick2);
		} else {
			back.setBackgroundResource(R.drawable.circle_anticlick1);
			icon1 = setTint(icon1, ContextCompat.getColor(this, R.color.white));
		}
		reset.setBackground(icon1);

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int width = metrics.widthPixels;
		WindowManager.LayoutParams params = getWindow()
				.getAttributes();
		// Narrows the window to 95% of the screen width.
		params.width = (int) (width * 0.95);
		getWindow().setAttributes((WindowManager.LayoutParams) params);
		// create your item list
		items = getResources().getStringArray(R.array.refs_menu);
		int itemsLength = refs_menu_order.length;
		final String[] aItems = new String[itemsLength];

		for (int i = 0; i < itemsLength; i++) {
			// Turns each key into its display label through its index in categories_short.
			aItems[i] = items[getPosition(refs_menu_order[i])];
		}

		final String[] bItems = refs_menu_order;

		for (int i = 0; i < itemsLength; i++) {
			myitems.add(i, aItems[i]);
			mymenu_order.add(i, bItems[i]);
		}

		recyclerView = findViewById(R.id.recyclerView1);
		LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(mLayoutManager);

		recyclerView.setHasFixedSize(true);

		// The adapter keeps a reference to myitems, so changes to that list show up after a notify
		// call.
		mAdapter1 = new RecyclerAdapter(myitems);

		recyclerView.setAdapter(mAdapter1);

		DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
		Drawable divider1 = ResourcesCompat.getDrawable(getResources(), R.drawable.dark_yellow_line, null);
		Objects.requireNonNull(divider1);
		dividerItemDecoration.setDrawable(divider1);
		recyclerView.addItemDecoration(dividerItemDecoration);

		// Drag directions 3 mean UP|DOWN, and swipe directions 0 turn swiping off. onSwiped is
		// therefore empty.
		@SuppressLint("NotifyDataSetChanged")
		ItemTouchHelper item = new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(3, 0) {
			@Override
			public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
				final int fromPos = viewHolder.getAdapterPosition();
				final int toPos = target.getAdapterPosition();
				// A drag reports one adjacent step at a time, so swapping fromPos and toPos on
				// each callback moves the row step by step.
				swap(myitems, fromPos, toPos);
				swap(refs_menu_order, fromPos, toPos);
				mAdapter1.notifyItemMoved(fromPos, toPos);
				return fromPos == 0;
			}
			@Override
			public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
			}
		});
		item.attachToRecyclerView(recyclerView);
	}

	/**
	 * mutate() gives the wrapped drawable its own state, so the tint does not spread to other uses
	 * of the same resource.
	 */
	public static Drawable setTint(Drawable d, int color) {
		Drawable wrappedDrawable = DrawableCompat.wrap(d).mutate();
		DrawableCompat.setTint(wrappedDrawable, color);
		return wrappedDrawable;
	}

	/**
	 * Binds the label strings to rows and colours each row by the same theme rules as the window
	 * background.
	 */
	private class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.MyViewHolder> {
		RecyclerAdapter(List<String> strings) {
			mStrings = strings;
		}
		private final List<String> mStrings;

		@NonNull
		@Override
		public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int type) {
			View view = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.recyclerview_layout, parent, false);
			return new MyViewHolder(view);
		}

		@Override
		public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
			int textColor;
			TextView text = holder.myview.findViewById(R.id.recyclerTextView);
			// Themes above 20 use MonoThemes colours. Otherwise the row is black, white or dark
			// grey, matching the choices made in onCreate.
			if (design > 20) {
				MonoThemes.doTextViewBackground(ctx, design, text);
				textColor = MonoThemes.mycolors(ctx, design);
			} else if (black_background) {
				if (Check4WhiteBackground.isWhite(ctx)) {
					text.setBackgroundColor(getResources().getColor(R.color.white));
					textColor = getResources().getColor(R.color.black);
				} else {
					text.setBackgroundColor(getResources().getColor(R.color.black));
					textColor = getResources().getColor(R.color.white);
				}
			} else {
				// Dark grey background
				text.setBackgroundColor(0xFF303030);
				textColor = Color.WHITE;
			}
			text.setTextColor(textColor);
			text.setTypeface(roboto);
			text.setText(mStrings.get(position));
		}

		@Override
		public int getItemCount() {
			return mStrings.size();
		}

		class MyViewHolder extends RecyclerView.ViewHolder {
			View myview;
			MyViewHolder(View v) {
				super(v);
				myview = v;
			}
		}
	}
}
