/*
 * Shows the periodic table as an 18-column grid of 180 cells in a RecyclerView. A spinner of
 * element names highlights the matching cell, and tapping an element cell opens a detail screen.
 * Almost all setup runs in onStart: getPrefs reads the settings, then the toolbar and drawer are
 * built, cell sizes are worked out from the screen width, and doStart_Layout fills the parallel
 * numbers/values arrays and binds them to the grid. Grid position, not atomic number, is the
 * shared key: setData, onClickEvent and onBindViewHolder each hard-code the same position layout,
 * so a change to one must be made in all three. Leaving the screen either returns a result bundle
 * to the caller, jumps straight to SciCalculate, or follows the user's swipe order.
 */
package com.lanrerel.android.calculator;
import androidx.preference.PreferenceManager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.gesture.Prediction;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * Activity that also receives gestures from the overlay view. Most fields are settings copied from
 * shared preferences by getPrefs or sizes computed in onStart, and the two inner adapters read
 * them later.
 */
@SuppressLint("RtlHardcoded")
public class Periodic_Table extends AppCompatActivity implements
		GestureOverlayView.OnGesturePerformedListener {

	/**
	 * Assigned in setUpNavigation during onStart; onBackKeyPressed and getMenuItems use it, so
	 * they depend on onStart having run first.
	 */
	private DrawerLayout mDrawerLayout;
	NavigationView mNavigationView;
	Vibration vibrationHelper;
	protected ArrayAdapter<CharSequence> mAdapter1;
	/**
	 * numbers and values are parallel 180-entry arrays indexed by grid position, filled by
	 * setData. numbers holds the atomic-number text that onBindViewHolder compares with the
	 * spinner selection.
	 */
	String[] numbers;
	Spinner spin1;
	Button show_legend;
	private RecyclerView recyclerView;
	TwoTexts[] twoTexts1;
	/**
	 * Index of the spinner selection into element_names and at_nos. Index 0 is the default entry,
	 * which onBindViewHolder treats as "nothing highlighted".
	 */
	int type_position = 0;
	/**
	 * Survives across onStart calls, so the spinner can be set back to the same entry after the
	 * layout is rebuilt.
	 */
	String element_name = "";
	String[] elements, values, element_names;
	/**
	 * Atomic-number text for each spinner entry, aligned with element_names; at_nos[0] is "0" for
	 * the default entry.
	 */
	String[] at_nos;
	/**
	 * Size bucket from Screensize.getSize; values 1 to 6 choose the text sizes in doStart_Layout
	 * and in the spinner adapter.
	 */
	int screensize = 0;
	float tt_textsize = 0, bt_textsize = 0;
	/**
	 * Reassigned on every bind to the views of the cell being bound, so after binding they hold
	 * only the most recently bound cell.
	 */
	TextView topText, bottomText;
	/**
	 * Theme number. Values above 20 switch icons and colours in several places; a custom layout
	 * forces it to 18.
	 */
	int design = 19;
	int vibration = 3;
	boolean vibration_mode = true;
	boolean threed = true;
	boolean screen_on = false;
	boolean full_screen = false;
	boolean actionbar = true;
	/**
	 * Screen ids split from a "|"-separated preference; doForwardActivity looks for the entry that
	 * follows "10".
	 */
	String[] swipe_order;
	Typeface roboto;
	/**
	 * Pixel sizes of one cell's top and bottom text area; the highlight drawables are rendered to
	 * bitmaps of these sizes.
	 */
	int tt_width, tt_height, bt_width, bt_height;
	boolean swiping = false;
	private GestureLibrary mLibrary;
	String include_more_calcs = "";
	String previous_include_more_calcs = "";
	boolean custom_layout = false;
	boolean custom_mono = false;
	boolean menu_alphabetic_sorting = false;
	boolean directback = false;
	boolean black_background=false;
	boolean pressed_color = true;
	boolean paused = false;
	boolean talkback = false;
	/**
	 * Extras returned to the caller. onCreate puts back_key="notback", and each exit path adds
	 * "source" before passing it to setResult or a new intent.
	 */
	Bundle bundle = new Bundle();
	/**
	 * Value of the launching intent's "from" extra. "sci" makes results report source "direct"; an
	 * empty value turns off the direct jump back in onBackKeyPressed.
	 */
	String sourcepoint = "";
	/**
	 * Filled only when a custom layout applies to a design below 21. custom_mono can only be true
	 * after it is filled, which the colour check on layout_values[11] in setUpNavigation relies
	 * on.
	 */
	String[] layout_values;
	/**
	 * Set in onStart for one device model and locale; it lowers the cell text size at screensize 4
	 * from 15 to 11.
	 */
	boolean moto_g_XT1032 = false;
	/**
	 * Kept so the spinner adapter can pass the activity to Check4WhiteBackground.
	 */
	Context context;


	/**
	 * Moves to the screen that follows "10" in the swipe order. Example: with "3|10|5", the loop
	 * finds "10" at index 1 and picks "5". With the default "0|1|...|10", "10" is last, so result
	 * stays null and the else branch opens SciCalculate.
	 */
	private void doForwardActivity() {

		String result = null;
		Intent i;
		for (int j = 0; j < swipe_order.length; j++) {
			if (swipe_order[j].equals("10")) {
				if ((j + 1) < swipe_order.length) {
					result = swipe_order[(j + 1)];
					break;
				}
			}
		}

		// When getIntents returns an intent, the next screen is started for a result with request
		// code 5000, so onActivityResult can pass a "direct" result back up, and this activity
		// stays open. A null intent does nothing.
		if (result != null && !result.isEmpty()) {
			i = GestureIntents.getIntents(this, result);
			if (i != null) {
				i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				// This local bundle hides the field of the same name, so the next screen gets only
				// from="any" and not back_key or source.
				Bundle bundle = new Bundle();
				bundle.putString("from", "any");
				i.putExtras(bundle);
				startActivityForResult(i, 5000);
			}
		} else {
			// Uses the field bundle, so back_key="notback" and any source set earlier go along to
			// SciCalculate in basic mode. Unlike the branch above, this one finishes the activity.
			bundle.putString("basic", "1");
			i = new Intent(this, SciCalculate.class);
			i.putExtras(bundle);
			i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			i.putExtra("EXIT", false);
			startActivity(i);
			finish();
		}
	}

	/**
	 * Handles the right-to-left swipe: returns RESULT_OK with the shared bundle, marking the
	 * source "direct" only when this screen was opened from "sci", then finishes.
	 */
	private void doReturnActivity() {
		if (sourcepoint.equals("sci"))
			bundle.putString("source", "direct");
		else
			bundle.putString("source", "indirect");
		Intent i = new Intent();
		i.putExtras(bundle);
		setResult(RESULT_OK, i);
		finish();
	}

	/**
	 * Chooses the bottom-text size from the screensize bucket, derives the top size from it, then
	 * builds the grid. Example: screensize 3 gives bt 12 and tt 12 × 0.67 = 8.04. Any other bucket
	 * keeps the previous bt_textsize, which is 0 on the first start.
	 */
	private void doStart_Layout() {
		switch (screensize) {
			case 6:
				bt_textsize = 30F;
				break;
			case 5:
				bt_textsize = 23F;
				break;
			case 4:
				if (moto_g_XT1032)
					bt_textsize = 11F;
				else
				bt_textsize = 15F;
				break;
			case 3:
				bt_textsize = 12F;
				break;
			case 2:
			case 1:
				bt_textsize = 11.5F;
				break;
			default:
				break;
		}
		tt_textsize = bt_textsize * 0.67F;
		// Requires show_legend to be found already, which is why onStart calls this method last.
		show_legend.setTextSize(TypedValue.COMPLEX_UNIT_DIP, bt_textsize);

		// setData must run before getData, because getData walks the numbers and values arrays and
		// both must hold 180 entries.
		setData();
		twoTexts1 = getData(numbers, values);

		recyclerView = findViewById(R.id.my_recycler_view1);
		// With 18 columns, position p sits in row p/18 and column p%18 (both zero-based). Example:
		// 56 is row 3, column 2, which setData fills with atomic number 21.
		recyclerView.setLayoutManager(new GridLayoutManager(this, 18));
		recyclerView.setHasFixedSize(true);
		// A new adapter is made on every onStart and holds the array built just above.
		RecyclerAdapter adapter = new RecyclerAdapter(twoTexts1);
		recyclerView.setAdapter(adapter);

	}

	/**
	 * Wraps each position's number and symbol into one TwoTexts. element1 must be at least as long
	 * as elementnumber1, or the loop throws ArrayIndexOutOfBoundsException.
	 */
	private TwoTexts[] getData(String[] elementnumber1, String[] element1) {

		final TwoTexts[] texts = new TwoTexts[elementnumber1.length];
		for (int i = 0; i < elementnumber1.length; i++) {
			texts[i] = new TwoTexts();
			texts[i].setText1(elementnumber1[i]);
			texts[i].setText2(element1[i]);
		}
		return texts;
	}

	/**
	 * The periodictable entry only closes the drawer because this screen is already showing; every
	 * other id goes to MenuItems with the "others" tag.
	 */
	private void getMenuItems(int item_id) {
		if (item_id == R.id.periodictable) {
			mDrawerLayout.closeDrawer(Gravity.LEFT);
		} else {
			MenuItems.getMenuItems(this, item_id, "others");
		}
	}

	private String getMyString(int resource) {
		return getString(resource);
	}

	/**
	 * Reads every setting into fields; it runs on each onStart, so changes made in Preferences
	 * show when the user returns. parseInt throws NumberFormatException if a stored list value is
	 * not a whole number.
	 */
	private void getPrefs() {
		// Stuff that updates when a setting changes
		SharedPreferences mySharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		String my_design;
		// prefs_checkbox73 decides which list supplies the design, and the two lists have
		// different defaults (21 and 19).
		if(mySharedPreferences.getBoolean("prefs_checkbox73",false)){
			my_design=mySharedPreferences.getString("prefs_list23", "21");
		}
		else{
			my_design=mySharedPreferences.getString("prefs_list1", "19");
		}
		Objects.requireNonNull(my_design);
		design = Integer.parseInt(my_design);
		String my_vibration = mySharedPreferences.getString("prefs_list8", "3");
		Objects.requireNonNull(my_vibration);
		vibration = Integer.parseInt(my_vibration);
		vibration_mode = mySharedPreferences.getBoolean("prefs_checkbox1", true);
		threed = mySharedPreferences.getBoolean("prefs_checkbox15", true);
		screen_on = mySharedPreferences.getBoolean("prefs_checkbox7",
				false);
		full_screen = mySharedPreferences.getBoolean("prefs_checkbox8",
				false);
		actionbar = mySharedPreferences.getBoolean("prefs_checkbox31",
				true);
		swiping = mySharedPreferences.getBoolean("prefs_checkbox32", false);
		include_more_calcs = mySharedPreferences.getString(
				"prefs_list17", "");
		custom_layout = mySharedPreferences.getBoolean("prefs_checkbox46",
				false);
		menu_alphabetic_sorting = mySharedPreferences.getBoolean(
				"prefs_checkbox53", false);
		directback = mySharedPreferences.getBoolean("prefs_checkbox69",
				false);
		String my_order = mySharedPreferences.getString("swipe_order", "0|1|2|3|4|5|6|7|8|9|10");
		Objects.requireNonNull(my_order);
		// split takes a regex, so the pipe is escaped; "0|1|2" gives ["0","1","2"].
		swipe_order = my_order.split("\\|");
		pressed_color = mySharedPreferences.getBoolean("prefs_checkbox75", true);
		// Reset on every call, so turning the custom layout off also stops mono handling.
		custom_mono = false;
		if (custom_layout) {
			// Custom colours apply only to designs below 21. They force design 18 and load the
			// 19-field "|"-separated colour string that CustomMono inspects.
			if (design < 21) {
				design = 18;
				String cc_def="#000000|#000000|#000000|#000000|#000000|#000000|#000000|#000000|#000000|#000000|#FFFFFF|#111D2E"+
						"|#FFFFFF|#FF0000|#FFFFFF|#503EC8|1|1|0";
				cc_def = mySharedPreferences.getString("cc_def", cc_def);
				Objects.requireNonNull(cc_def);
				layout_values = cc_def.split("\\|");
				custom_mono = CustomMono.doCustomMono(layout_values);
			}
		}

		// The spinner drop-down uses a dark style only when the primary layout list contains "D"
		// and the layout is not custom mono.
		if (design < 21 && !custom_mono) {

			String my_primary_layout_list = mySharedPreferences.getString("prefs_list24", "");
			Objects.requireNonNull(my_primary_layout_list);

			if (my_primary_layout_list.contains("D")) {
				black_background=true;
			}
		}
	}


	/**
	 * Back order: an open drawer is closed first. Otherwise the directback setting jumps to
	 * SciCalculate, and without it the activity returns its result bundle and finishes.
	 */
	private void onBackKeyPressed() {
		if ((mDrawerLayout.isDrawerOpen(Gravity.LEFT))) {
			mDrawerLayout.closeDrawer(Gravity.LEFT);
		}else {
			// Both conditions are needed: a screen opened without a "from" extra always uses the
			// result path. This branch starts SciCalculate with CLEAR_TOP and does not call finish
			// itself.
			if (directback && !sourcepoint.isEmpty()) {
				Intent i = new Intent(getApplicationContext(), SciCalculate.class);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				i.putExtra("EXIT", false);
				i.putExtra("screen","other");
				startActivity(i);
			} else {
				if (sourcepoint.equals("sci"))
					bundle.putString("source", "direct");
				else
					bundle.putString("source", "indirect");
				Intent i = new Intent();
				i.putExtras(bundle);
				setResult(RESULT_OK, i);
				finish();
			}

		}
	}

	/**
	 * Turns a tapped grid position into an atomic number and opens Periodic_Table_Info with that
	 * number minus one. The early returns drop empty cells and the two range-label cells 92 and
	 * 110, so those neither vibrate nor open anything.
	 */
	private void onClickEvent(int position) {
		boolean view = false;
		int type = 0;
		if (position > 0 && position < 17)
			return;
		if (position > 19 && position < 30)
			return;
		if (position > 37 && position < 48)
			return;
		if (position == 92 || position == 110)
			return;
		if (position > 125 && position < 146)
			return;
		if (position > 160 && position < 164)
			return;
		if (position == 179)
			return;

		// Every position that passes the filters vibrates, including one no case matches (such as
		// -1 from getAdapterPosition); such a position opens nothing because view stays false.
		if (vibration_mode)
			vibrationHelper.doSetVibration(vibration);

		// type equals the atomic number setData puts at that position. Examples: 93 gives 72, 146
		// gives 57, 164 gives 89.
		switch (position) {
			case 0:
				view = true;
				type = 1;
				break;
			case 17:
				view = true;
				type = 2;
				break;
			case 18:
				view = true;
				type = 3;
				break;
			case 19:
				view = true;
				type = 4;
				break;
			case 30:
				view = true;
				type = 5;
				break;
			case 31:
				view = true;
				type = 6;
				break;
			case 32:
				view = true;
				type = 7;
				break;
			case 33:
				view = true;
				type = 8;
				break;
			case 34:
				view = true;
				type = 9;
				break;
			case 35:
				view = true;
				type = 10;
				break;
			case 36:
				view = true;
				type = 11;
				break;
			case 37:
				view = true;
				type = 12;
				break;
			case 48:
				view = true;
				type = 13;
				break;
			case 49:
				view = true;
				type = 14;
				break;
			case 50:
				view = true;
				type = 15;
				break;
			case 51:
				view = true;
				type = 16;
				break;
			case 52:
				view = true;
				type = 17;
				break;
			case 53:
				view = true;
				type = 18;
				break;
			case 54:
				view = true;
				type = 19;
				break;
			case 55:
				view = true;
				type = 20;
				break;
			case 56:
				view = true;
				type = 21;
				break;
			case 57:
				view = true;
				type = 22;
				break;
			case 58:
				view = true;
				type = 23;
				break;
			case 59:
				view = true;
				type = 24;
				break;
			case 60:
				view = true;
				type = 25;
				break;
			case 61:
				view = true;
				type = 26;
				break;
			case 62:
				view = true;
				type = 27;
				break;
			case 63:
				view = true;
				type = 28;
				break;
			case 64:
				view = true;
				type = 29;
				break;
			case 65:
				view = true;
				type = 30;
				break;
			case 66:
				view = true;
				type = 31;
				break;
			case 67:
				view = true;
				type = 32;
				break;
			case 68:
				view = true;
				type = 33;
				break;
			case 69:
				view = true;
				type = 34;
				break;
			case 70:
				view = true;
				type = 35;
				break;
			case 71:
				view = true;
				type = 36;
				break;
			case 72:
				view = true;
				type = 37;
				break;
			case 73:
				view = true;
				type = 38;
				break;
			case 74:
				view = true;
				type = 39;
				break;
			case 75:
				view = true;
				type = 40;
				break;
			case 76:
				view = true;
				type = 41;
				break;
			case 77:
				view = true;
				type = 42;
				break;
			case 78:
				view = true;
				type = 43;
				break;
			case 79:
				view = true;
				type = 44;
				break;
			case 80:
				view = true;
				type = 45;
				break;
			case 81:
				view = true;
				type = 46;
				break;
			case 82:
				view = true;
				type = 47;
				break;
			case 83:
				view = true;
				type = 48;
				break;
			case 84:
				view = true;
				type = 49;
				break;
			case 85:
				view = true;
				type = 50;
				break;
			case 86:
				view = true;
				type = 51;
				break;
			case 87:
				view = true;
				type = 52;
				break;
			case 88:
				view = true;
				type = 53;
				break;
			case 89:
				view = true;
				type = 54;
				break;
			case 90:
				view = true;
				type = 55;
				break;
			case 91:
				view = true;
				type = 56;
				break;
			case 93:
				view = true;
				type = 72;
				break;
			case 94:
				view = true;
				type = 73;
				break;
			case 95:
				view = true;
				type = 74;
				break;
			case 96:
				view = true;
				type = 75;
				break;
			case 97:
				view = true;
				type = 76;
				break;
			case 98:
				view = true;
				type = 77;
				break;
			case 99:
				view = true;
				type = 78;
				break;
			case 100:
				view = true;
				type = 79;
				break;
			case 101:
				view = true;
				type = 80;
				break;
			case 102:
				view = true;
				type = 81;
				break;
			case 103:
				view = true;
				type = 82;
				break;
			case 104:
				view = true;
				type = 83;
				break;
			case 105:
				view = true;
				type = 84;
				break;
			case 106:
				view = true;
				type = 85;
				break;
			case 107:
				view = true;
				type = 86;
				break;
			case 108:
				view = true;
				type = 87;
				break;
			case 109:
				view = true;
				type = 88;
				break;
			case 111:
				view = true;
				type = 104;
				break;
			case 112:
				view = true;
				type = 105;
				break;
			case 113:
				view = true;
				type = 106;
				break;
			case 114:
				view = true;
				type = 107;
				break;
			case 115:
				view = true;
				type = 108;
				break;
			case 116:
				view = true;
				type = 109;
				break;
			case 117:
				view = true;
				type = 110;
				break;
			case 118:
				view = true;
				type = 111;
				break;
			case 119:
				view = true;
				type = 112;
				break;
			case 120:
				view = true;
				type = 113;
				break;
			case 121:
				view = true;
				type = 114;
				break;
			case 122:
				view = true;
				type = 115;
				break;
			case 123:
				view = true;
				type = 116;
				break;
			case 124:
				view = true;
				type = 117;
				break;
			case 125:
				view = true;
				type = 118;
				break;
			case 146:
				view = true;
				type = 57;
				break;
			case 147:
				view = true;
				type = 58;
				break;
			case 148:
				view = true;
				type = 59;
				break;
			case 149:
				view = true;
				type = 60;
				break;
			case 150:
				view = true;
				type = 61;
				break;
			case 151:
				view = true;
				type = 62;
				break;
			case 152:
				view = true;
				type = 63;
				break;
			case 153:
				view = true;
				type = 64;
				break;
			case 154:
				view = true;
				type = 65;
				break;
			case 155:
				view = true;
				type = 66;
				break;
			case 156:
				view = true;
				type = 67;
				break;
			case 157:
				view = true;
				type = 68;
				break;
			case 158:
				view = true;
				type = 69;
				break;
			case 159:
				view = true;
				type = 70;
				break;
			case 160:
				view = true;
				type = 71;
				break;
			case 164:
				view = true;
				type = 89;
				break;
			case 165:
				view = true;
				type = 90;
				break;
			case 166:
				view = true;
				type = 91;
				break;
			case 167:
				view = true;
				type = 92;
				break;
			case 168:
				view = true;
				type = 93;
				break;
			case 169:
				view = true;
				type = 94;
				break;
			case 170:
				view = true;
				type = 95;
				break;
			case 171:
				view = true;
				type = 96;
				break;
			case 172:
				view = true;
				type = 97;
				break;
			case 173:
				view = true;
				type = 98;
				break;
			case 174:
				view = true;
				type = 99;
				break;
			case 175:
				view = true;
				type = 100;
				break;
			case 176:
				view = true;
				type = 101;
				break;
			case 177:
				view = true;
				type = 102;
				break;
			case 178:
				view = true;
				type = 103;
				break;
		}

		// info_detail is zero-based, so tapping position 0 sends 0. The device language code goes
		// along as "lingo".
		if (view) {
			Bundle mybundle = new Bundle();
			String lingo = Locale.getDefault().getLanguage();
			mybundle.putInt("info_detail", type - 1);
			mybundle.putString("lingo", lingo);
			Intent myIntent = new Intent(this, Periodic_Table_Info.class);
			myIntent.putExtras(mybundle);
			startActivity(myIntent);
		}
	}

	/**
	 * Lays out all 180 positions. Empty cells get a single space, and 92 and 110 hold the range
	 * labels "57 -"/"71" and "89 -"/"103" for the two rows at the bottom. The positions must match
	 * onClickEvent and onBindViewHolder.
	 */
	private void setData() {
		numbers = new String[180];
		values = new String[180];
		for (int i = 0; i < 180; i++) {
			switch (i) {
				case 0:
					numbers[i] = "1";
					values[i] = "H";
					break;
				case 17:
					numbers[i] = "2";
					values[i] = "He";
					break;
				case 18:
					numbers[i] = "3";
					values[i] = "Li";
					break;
				case 19:
					numbers[i] = "4";
					values[i] = "Be";
					break;
				case 30:
					numbers[i] = "5";
					values[i] = "B";
					break;
				case 31:
					numbers[i] = "6";
					values[i] = "C";
					break;
				case 32:
					numbers[i] = "7";
					values[i] = "N";
					break;
				case 33:
					numbers[i] = "8";
					values[i] = "O";
					break;
				case 34:
					numbers[i] = "9";
					values[i] = "F";
					break;
				case 35:
					numbers[i] = "10";
					values[i] = "Ne";
					break;
				case 36:
					numbers[i] = "11";
					values[i] = "Na";
					break;
				case 37:
					numbers[i] = "12";
					values[i] = "Mg";
					break;
				case 48:
					numbers[i] = "13";
					values[i] = "Al";
					break;
				case 49:
					numbers[i] = "14";
					values[i] = "Si";
					break;
				case 50:
					numbers[i] = "15";
					values[i] = "P";
					break;
				case 51:
					numbers[i] = "16";
					values[i] = "S";
					break;
				case 52:
					numbers[i] = "17";
					values[i] = "Cl";
					break;
				case 53:
					numbers[i] = "18";
					values[i] = "Ar";
					break;
				case 54:
					numbers[i] = "19";
					values[i] = "K";
					break;
				case 55:
					numbers[i] = "20";
					values[i] = "Ca";
					break;
				case 56:
					numbers[i] = "21";
					values[i] = "Sc";
					break;
				case 57:
					numbers[i] = "22";
					values[i] = "Ti";
					break;
				case 58:
					numbers[i] = "23";
					values[i] = "V";
					break;
				case 59:
					numbers[i] = "24";
					values[i] = "Cr";
					break;
				case 60:
					numbers[i] = "25";
					values[i] = "Mn";
					break;
				case 61:
					numbers[i] = "26";
					values[i] = "Fe";
					break;
				case 62:
					numbers[i] = "27";
					values[i] = "Co";
					break;
				case 63:
					numbers[i] = "28";
					values[i] = "Ni";
					break;
				case 64:
					numbers[i] = "29";
					values[i] = "Cu";
					break;
				case 65:
					numbers[i] = "30";
					values[i] = "Zn";
					break;
				case 66:
					numbers[i] = "31";
					values[i] = "Ga";
					break;
				case 67:
					numbers[i] = "32";
					values[i] = "Ge";
					break;
				case 68:
					numbers[i] = "33";
					values[i] = "As";
					break;
				case 69:
					numbers[i] = "34";
					values[i] = "Se";
					break;
				case 70:
					numbers[i] = "35";
					values[i] = "Br";
					break;
				case 71:
					numbers[i] = "36";
					values[i] = "Kr";
					break;
				case 72:
					numbers[i] = "37";
					values[i] = "Rb";
					break;
				case 73:
					numbers[i] = "38";
					values[i] = "Sr";
					break;
				case 74:
					numbers[i] = "39";
					values[i] = "Y";
					break;
				case 75:
					numbers[i] = "40";
					values[i] = "Zr";
					break;
				case 76:
					numbers[i] = "41";
					values[i] = "Nb";
					break;
				case 77:
					numbers[i] = "42";
					values[i] = "Mo";
					break;
				case 78:
					numbers[i] = "43";
					values[i] = "Tc";
					break;
				case 79:
					numbers[i] = "44";
					values[i] = "Ru";
					break;
				case 80:
					numbers[i] = "45";
					values[i] = "Rh";
					break;
				case 81:
					numbers[i] = "46";
					values[i] = "Pd";
					break;
				case 82:
					numbers[i] = "47";
					values[i] = "Ag";
					break;
				case 83:
					numbers[i] = "48";
					values[i] = "Cd";
					break;
				case 84:
					numbers[i] = "49";
					values[i] = "In";
					break;
				case 85:
					numbers[i] = "50";
					values[i] = "Sn";
					break;
				case 86:
					numbers[i] = "51";
					values[i] = "Sb";
					break;
				case 87:
					numbers[i] = "52";
					values[i] = "Te";
					break;
				case 88:
					numbers[i] = "53";
					values[i] = "I";
					break;
				case 89:
					numbers[i] = "54";
					values[i] = "Xe";
					break;
				case 90:
					numbers[i] = "55";
					values[i] = "Cs";
					break;
				case 91:
					numbers[i] = "56";
					values[i] = "Ba";
					break;
				// Range-label cell: the top text carries the start of the range and the bottom
				// text the end, unlike element cells where the bottom holds a symbol.
				case 92:
					numbers[i] = "57 -";
					values[i] = "71";
					break;
				case 93:
					numbers[i] = "72";
					values[i] = "Hf";
					break;
				case 94:
					numbers[i] = "73";
					values[i] = "Ta";
					break;
				case 95:
					numbers[i] = "74";
					values[i] = "W";
					break;
				case 96:
					numbers[i] = "75";
					values[i] = "Re";
					break;
				case 97:
					numbers[i] = "76";
					values[i] = "Os";
					break;
				case 98:
					numbers[i] = "77";
					values[i] = "Ir";
					break;
				case 99:
					numbers[i] = "78";
					values[i] = "Pt";
					break;
				case 100:
					numbers[i] = "79";
					values[i] = "Au";
					break;
				case 101:
					numbers[i] = "80";
					values[i] = "Hg";
					break;
				case 102:
					numbers[i] = "81";
					values[i] = "Tl";
					break;
				case 103:
					numbers[i] = "82";
					values[i] = "Pb";
					break;
				case 104:
					numbers[i] = "83";
					values[i] = "Bi";
					break;
				case 105:
					numbers[i] = "84";
					values[i] = "Po";
					break;
				case 106:
					numbers[i] = "85";
					values[i] = "At";
					break;
				case 107:
					numbers[i] = "86";
					values[i] = "Rn";
					break;
				case 108:
					numbers[i] = "87";
					values[i] = "Fr";
					break;
				case 109:
					numbers[i] = "88";
					values[i] = "Ra";
					break;
				case 110:
					numbers[i] = "89 -";
					values[i] = "103";
					break;
				case 111:
					numbers[i] = "104";
					values[i] = "Rf";
					break;
				case 112:
					numbers[i] = "105";
					values[i] = "Db";
					break;
				case 113:
					numbers[i] = "106";
					values[i] = "Sg";
					break;
				case 114:
					numbers[i] = "107";
					values[i] = "Bh";
					break;
				case 115:
					numbers[i] = "108";
					values[i] = "Hs";
					break;
				case 116:
					numbers[i] = "109";
					values[i] = "Mt";
					break;
				case 117:
					numbers[i] = "110";
					values[i] = "Ds";
					break;
				case 118:
					numbers[i] = "111";
					values[i] = "Rg";
					break;
				case 119:
					numbers[i] = "112";
					values[i] = "Cn";
					break;
				case 120:
					numbers[i] = "113";
					values[i] = "Nh";
					break;
				case 121:
					numbers[i] = "114";
					values[i] = "Fl";
					break;
				case 122:
					numbers[i] = "115";
					values[i] = "Mc";
					break;
				case 123:
					numbers[i] = "116";
					values[i] = "Lv";
					break;
				case 124:
					numbers[i] = "117";
					values[i] = "Ts";
					break;
				case 125:
					numbers[i] = "118";
					values[i] = "Og";
					break;
				// Row 9 starts at 144; its first two columns stay empty, so the series begins at
				// 146 and ends at 160.
				case 146:
					numbers[i] = "57";
					values[i] = "La";
					break;
				case 147:
					numbers[i] = "58";
					values[i] = "Ce";
					break;
				case 148:
					numbers[i] = "59";
					values[i] = "Pr";
					break;
				case 149:
					numbers[i] = "60";
					values[i] = "Nd";
					break;
				case 150:
					numbers[i] = "61";
					values[i] = "Pm";
					break;
				case 151:
					numbers[i] = "62";
					values[i] = "Sm";
					break;
				case 152:
					numbers[i] = "63";
					values[i] = "Eu";
					break;
				case 153:
					numbers[i] = "64";
					values[i] = "Gd";
					break;
				case 154:
					numbers[i] = "65";
					values[i] = "Tb";
					break;
				case 155:
					numbers[i] = "66";
					values[i] = "Dy";
					break;
				case 156:
					numbers[i] = "67";
					values[i] = "Ho";
					break;
				case 157:
					numbers[i] = "68";
					values[i] = "Er";
					break;
				case 158:
					numbers[i] = "69";
					values[i] = "Tm";
					break;
				case 159:
					numbers[i] = "70";
					values[i] = "Yb";
					break;
				case 160:
					numbers[i] = "71";
					values[i] = "Lu";
					break;
				// Row 10 starts at 162 and also skips two columns, running from 164 to 178.
				case 164:
					numbers[i] = "89";
					values[i] = "Ac";
					break;
				case 165:
					numbers[i] = "90";
					values[i] = "Th";
					break;
				case 166:
					numbers[i] = "91";
					values[i] = "Pa";
					break;
				case 167:
					numbers[i] = "92";
					values[i] = "U";
					break;
				case 168:
					numbers[i] = "93";
					values[i] = "Np";
					break;
				case 169:
					numbers[i] = "94";
					values[i] = "Pu";
					break;
				case 170:
					numbers[i] = "95";
					values[i] = "Am";
					break;
				case 171:
					numbers[i] = "96";
					values[i] = "Cm";
					break;
				case 172:
					numbers[i] = "97";
					values[i] = "Bk";
					break;
				case 173:
					numbers[i] = "98";
					values[i] = "Cf";
					break;
				case 174:
					numbers[i] = "99";
					values[i] = "Es";
					break;
				case 175:
					numbers[i] = "100";
					values[i] = "Fm";
					break;
				case 176:
					numbers[i] = "101";
					values[i] = "Md";
					break;
				case 177:
					numbers[i] = "102";
					values[i] = "No";
					break;
				case 178:
					numbers[i] = "103";
					values[i] = "Lr";
					break;
				// A space rather than an empty string, so the cell still gets a text and a
				// one-character content description.
				default:
					numbers[i] = " ";
					values[i] = " ";
					break;

			}
		}
	}

	/**
	 * Builds the navigation view through AddDrawerNavigation with the current settings. Every
	 * selection is marked checked and routed through getMenuItems, the same path the options menu
	 * uses.
	 */
	private void setDrawerNav(){

		mNavigationView = AddDrawerNavigation.setDrawerNav(this, actionbar, include_more_calcs, menu_alphabetic_sorting, full_screen, R.id.periodictable, 2);
		mNavigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
			@Override
			public boolean onNavigationItemSelected(final MenuItem menuItem) {
				menuItem.setChecked(true);
				getMenuItems(menuItem.getItemId());
				return true;
			}
		});
	}

	/**
	 * With an action bar, the custom top header is emptied. Without one, the plain close icon is
	 * hidden and close_w_drawer starts SciCalculate with EXIT=true.
	 */
	private void setUpNavigation(){
		mDrawerLayout = AddNavigation.setUpNavigation(this, this, design, layout_values, threed, actionbar);

		if (actionbar) {
			LinearLayout header = findViewById(R.id.top_header);
			header.removeAllViews();
		} else {
			ImageView close_icon = findViewById(R.id.close_image);
			close_icon.setVisibility(View.GONE);
			ImageView close_w_drawer = findViewById(R.id.close_w_drawer);
			// Design 22 and designs 38 to 43 use the x_b image, other designs above 20 use x_w,
			// and designs of 20 or less keep the layout's own image.
			if(design > 20) {
				if (design == 22 || (design > 37 && design < 44))
					close_w_drawer.setImageResource(R.drawable.x_b);
				else
					close_w_drawer.setImageResource(R.drawable.x_w);
			}
			close_w_drawer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(getApplicationContext(), SciCalculate.class);
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					i.putExtra("EXIT", true);
					startActivity(i);
				}
			});
		}
		TextView settings_drawer = findViewById(R.id.settings_drawer);
		TextView help_drawer = findViewById(R.id.help_drawer);

		ImageView[] menu_pictures = new ImageView[2];

		menu_pictures[0] = findViewById(R.id.menu_settings);
		menu_pictures[1] = findViewById(R.id.menu_help);
		// The helper's array is read in the same order as menu_pictures: settings first, then
		// help.
		Drawable[] menu_drawables =
				Drawables.getMenuIconDrawables(this, design, custom_mono, layout_values);
		for (int i = 0; i < menu_pictures.length; i++) {
			menu_pictures[i].setImageDrawable(menu_drawables[i]);
		}
		// Drawer labels turn black for designs 21 to 37 except 22, for design 44, or for a custom
		// mono layout whose colour field 11 contrasts best with black. Example: design 25 gives
		// black; design 22 or 40 keeps the default.
		if ((custom_mono || design > 20) &&
				((design > 20 && design < 38 &&
				design != 22) ||
				design == 44 ||
				(custom_mono && (Utils.blackOrWhiteContrastingColor(Color.
				parseColor(layout_values[11]))==Color.BLACK)))) {
			settings_drawer.setTextColor(getResources().getColor(R.color.black));
			help_drawer.setTextColor(getResources().getColor(R.color.black));

		}

		settings_drawer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent settings = new Intent().setClass(Periodic_Table.this,
						Preferences.class);
				startActivity(settings);

			}
		});

		help_drawer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent help = new Intent().setClass(Periodic_Table.this,
						Helplist.class);
				startActivity(help);
			}
		});
	}

	/**
	 * Passes a child's "direct" result further up. When the finished screen returned back_key
	 * "notback" with source "direct", its extras are reused as this screen's result and this
	 * screen closes too, so a chain of screens unwinds together.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK){
			try{
				Bundle extras = data.getExtras();
				if (extras != null) {
					String back_type = extras.getString("back_key");
					if (back_type != null){
						if (back_type.equals("notback")) {
							String source = extras.getString("source");
							if (source != null && source.equals("direct")) {
								Intent i = new Intent();
								i.putExtras(extras);
								setResult(RESULT_OK, i);
								finish();
							}
						}
					}
				}
			}catch (Exception e) {
				if (sourcepoint.equals("sci"))
					bundle.putString("source", "direct");
				else
					bundle.putString("source", "indirect");
				Intent i = new Intent();
				i.putExtras(bundle);
				setResult(RESULT_OK, i);
				finish();
			}
		}
	}

	/**
	 * Only sets up state that must exist once: the font, the vibration helper, the launch source
	 * and the back_key flag. The views are built in onStart.
	 */
	@Override
	public void onCreate(Bundle savedState) {
		super.onCreate(savedState);

		roboto = ResourcesCompat.getFont(this, R.font.roboto_regular);
		vibrationHelper = new Vibration(this);

		Bundle extras = getIntent().getExtras();
		if(extras != null && extras.getString("from") != null) {
			sourcepoint = extras.getString("from");
		}
		bundle.putString("back_key", "notback");
		context = this;
	}

	/**
	 * Index 0 is given the settings icon and index 1 the close icon, so the order of items in
	 * R.menu.main matters. The quick-settings item is removed here.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.main, menu);
		if (design > 20) {
			if (design == 22 || (design > 37 && design < 44)) {
				menu.getItem(1).setIcon(
						ContextCompat.getDrawable(this, R.drawable.x_b));
				menu.getItem(0).setIcon(
						ContextCompat.getDrawable(this, R.drawable.ic_settings_b));
			} else {
				menu.getItem(1).setIcon(
						ContextCompat.getDrawable(this, R.drawable.x_w));
				menu.getItem(0).setIcon(
						ContextCompat.getDrawable(this, R.drawable.ic_settings_w));
			}
		}
		menu.removeItem(R.id.menu_qsettings);
		return true;
	}

	/**
	 * Reacts only when swiping is on, and only to the top prediction. left_right goes forward
	 * through the swipe order, and right_left returns to the caller.
	 */
	@Override
	public void onGesturePerformed(GestureOverlayView overlay, Gesture gesture) {
		if (swiping) {
			ArrayList<Prediction> predictions = mLibrary.recognize(gesture);
			if (!predictions.isEmpty()) {
				Prediction prediction = predictions.get(0);
				// A prediction scoring 1.0 or less is ignored.
				if (prediction.score > 1.0) {
					String action = prediction.name;
					if ("left_right".equals(action)) {
						doForwardActivity();
					} else if ("right_left".equals(action)) {
						doReturnActivity();
					}
				}
			}
		}
	}

	/**
	 * Only the first down event of the back key starts tracking, so holding the key does not
	 * produce repeated handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			event.startTracking();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The back action runs on release, and only for a press that was tracked and not canceled.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (event.isTracking()
					&& !event.isCanceled()) {
				onBackKeyPressed();
				return true;
			}
		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Sends the current bottom-text size to ShowLegend so the legend uses the same scale as the
	 * grid.
	 */
	@SuppressLint("NonConstantResourceId")
	public void onLegendClick(View v) {
		Intent i;
		if (vibration_mode)
			vibrationHelper.doSetVibration(vibration);
		switch (v.getId()) {

			case R.id.legend:
				Bundle mybundle = new Bundle();
				mybundle.putFloat("text_size", bt_textsize);
				i = new Intent(this, ShowLegend.class);
				i.putExtras(mybundle);
				startActivity(i);
				break;
		}
	}

	/**
	 * Routes through the same getMenuItems used by the drawer, then lets the superclass handle the
	 * item as well.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int item_id = item.getItemId();
		getMenuItems(item_id);
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Stores the drawer's calculator list as it was when the screen was left.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		previous_include_more_calcs = include_more_calcs;
	}

	/**
	 * The paused flag is the only custom state kept through a save and restore.
	 */
	@Override
	public void onRestoreInstanceState(Bundle state) {
		super.onRestoreInstanceState(state);
		paused = state.getBoolean("paused");
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle state) {
		state.putBoolean("paused", paused);
		super.onSaveInstanceState(state);
	}

	/**
	 * Runs every time the screen becomes visible and rebuilds everything. Settings are read before
	 * any window flag or view is touched, the toolbar and drawers come next, and the grid comes
	 * last once sizes are known.
	 */
	@SuppressLint({ "NonConstantResourceId", "NotifyDataSetChanged" })
	@Override
	protected void onStart() {
		super.onStart();
		Window window = getWindow();
		window.setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
				WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

		// Matches one device model only when both language and country are "es"; an exception
		// leaves the flag false.
		try {
			if ((Build.MANUFACTURER.equalsIgnoreCase("motorola") &&
					Build.MODEL.equalsIgnoreCase("XT1032") &&
					(Locale.getDefault().getLanguage().equalsIgnoreCase("es")) &&
					(Locale.getDefault().getCountry().equalsIgnoreCase("es")))) {
				moto_g_XT1032=true;
			}
		}catch (Exception ignored){
		}

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		getPrefs();
		if (screen_on)
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		else
			getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		if (full_screen)
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		else
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Replaces the whole view tree on each start, so every findViewById result and listener
		// below is set up again for the new views.
		setContentView(R.layout.drawer_layout);

		AddToolbar.doToolbar(this, design, layout_values);

		setUpNavigation();

		setDrawerNav();

		// If the gesture file fails to load, the activity finishes; the listener is attached only
		// when swiping is on, matching the check in onGesturePerformed.
		if (swiping) {
			mLibrary = GestureLibraries.fromRawResource(this, R.raw.gestures);
			if (!mLibrary.load()) {
				finish();
			}
			((GestureOverlayView) findViewById(R.id.gestures))
					.addOnGesturePerformedListener(this);
		}

		try {
			AccessibilityManager mgr = (AccessibilityManager) getSystemService( Context.ACCESSIBILITY_SERVICE );
			// Touch exploration has to be on as well as the service; then the title gets a spoken
			// prefix.
			if ( mgr!=null && mgr.isEnabled() && mgr.isTouchExplorationEnabled()){
				talkback = true;
			}
		} catch (Exception ignored){
		}
		if(talkback){
			setTitle(getString(R.string.talkback_text) + " " + getString(R.string.periodic_table_name));
		}

		// Example: a width of 1920 px gives spinner_width 640 and maxAxis 1920/18 = 106. Then
		// tt_height = 106/10*8/2 = 40 in integer steps (10, 80, 40), so each cell is 106 by 80 px
		// of text area.
		screensize = Screensize.getSize(this);
		DisplayMetrics display = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(display);
		int width = display.widthPixels;

		int spinner_width = width / 3;

		// the grid has 18 columns; each cell holds two stacked texts
		int maxAxis=width / 18;
		tt_width = maxAxis ;
		tt_height = maxAxis/10*8/2;
		bt_width = maxAxis;
		// Derived from tt_width, so bt_height always equals tt_height.
		bt_height = tt_width/10*8/2;

		LinearLayout range = findViewById(R.id.range);
		// Indents the range row by two and a half cell widths; with 106 px that is round(265.0) =
		// 265 px.
		int range_value = (int) Math.round((tt_width * 2.5));
		range.setPadding(range_value, 0, 0, 0);

		show_legend = findViewById(R.id.legend);

		if(design > 20 && !pressed_color){
			show_legend.setBackgroundResource(R.drawable.row);
		}

		show_legend.setTypeface(roboto);
		// Matches the legend button to one full cell (top plus bottom text); 80 px in the example
		// above.
		show_legend.getLayoutParams().height=tt_height*2;

		spin1 = findViewById(R.id.spinner);
		spin1.setMinimumWidth(spinner_width);
		spin1.setMinimumHeight(tt_height*2);


		// Entries are sorted with MyCollator and written back into elements, so spinner order
		// follows that collator rather than the resource order.
		elements= getResources().getStringArray(R.array.periodic_table);
		String temp_element;
		List<String> listOfString = new ArrayList<>(Arrays.asList(elements));
		Collections.sort(listOfString, MyCollator.getCollator());
		for(int i=0;i<listOfString.size();i++){
			temp_element=listOfString.get(i);
			elements[i]=temp_element;
		}
		element_names = new String[elements.length + 1];
		at_nos = new String[elements.length + 1];
		element_names[0] = getString(R.string.default_element);
		at_nos[0] = "0";

		// Each entry must contain "~", or substring(0, -1) throws StringIndexOutOfBoundsException.
		// The name is the text before "~", and the number is everything after the first ":"; with
		// no ":" the whole entry is kept. Example: "Name ~ x : 26" gives "Name" and "26".
		for (int i = 0; i < elements.length; i++) {
			element_names[i + 1] = elements[i].substring(0,
					elements[i].indexOf("~")).trim();
			at_nos[i + 1] = elements[i].substring(elements[i].indexOf(":") + 1)
					.trim();
		}
		mAdapter1 = new CustomArrayAdapter<>(this, element_names);

		spin1.setAdapter(mAdapter1);
		// On the first start element_name is empty and the spinner stays at entry 0. Later starts
		// reselect the saved name.
		int spinnerPosition1 = mAdapter1.getPosition(element_name);
		if (!element_name.isEmpty()) {
			spin1.setSelection(spinnerPosition1);
		}
		spin1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			@SuppressLint("NotifyDataSetChanged")
			public void onItemSelected(AdapterView<?> arg0, View arg1,
									   int position, long arg3) {

				// Stores the choice and rebinds every cell so the highlight moves to the cell
				// whose numbers text equals at_nos[position].
				element_name = element_names[position];
				type_position = position;
				if(recyclerView!=null) {
					Objects.requireNonNull(recyclerView.getAdapter()).notifyDataSetChanged();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});


		// Last because it needs show_legend, screensize and the cell sizes set above.
		doStart_Layout();
	}

	@Override
	protected void onStop() {
		super.onStop();

	}

	/**
	 * Spinner adapter that applies the activity's font, theme colours and screensize text sizes to
	 * both the closed spinner and its drop-down rows.
	 */
	class CustomArrayAdapter<T> extends ArrayAdapter<T> {

		public CustomArrayAdapter(Context mContext, T [] mObjects) {

			super(mContext, R.layout.spinner_item, mObjects);

		}

		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent) {

			// Builds drop-down rows with super.getView, so they use the same spinner_item layout
			// and drop_down_item TextView as the closed spinner.
			View view = super.getView(position, convertView, parent);
			TextView tv = view.findViewById(R.id.drop_down_item);
			tv.setTypeface(roboto);
			// The dark style is black on black background only when the app background is not
			// white; otherwise rows get the light colours.
			if (black_background) {
				if (!Check4WhiteBackground.isWhite(context)) {
					tv.setBackgroundColor(getResources().getColor(R.color.black));
					tv.setTextColor(getResources().getColor(R.color.holo_dark_background));
				} else {
					tv.setBackgroundColor(getResources().getColor(R.color.holo_dark_background));
					tv.setTextColor(getResources().getColor(R.color.black));
				}
			} else{
				tv.setBackgroundColor(getResources().getColor(R.color.holo_dark_background));
				tv.setTextColor(getResources().getColor(R.color.black));
			}
			// 5 dp converted to pixels; at a density of 2.0 that is 10 px on each side.
			float scale = getResources().getDisplayMetrics().density;
			int dpAsPixels = (int) (5 * scale);
			tv.setPadding(dpAsPixels, 0, dpAsPixels, 0);
			// Same sizes as doStart_Layout, except screensize 4 always gets 15 here. Other buckets
			// keep the layout's own size.
			switch (screensize) {
				case 6:
					tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30F);
					break;
				case 5:
					tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 23F);
					break;
				case 4:
					tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15F);
					break;
				case 3:
					tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12F);
					break;
				case 2:
				case 1:
					tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11.5F);
					break;
			}
			return view;

		}

		/**
		 * Closed-spinner view: centred text with font padding, sized by the same screensize table.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View view = super.getView(position, convertView, parent);
			TextView tv = view.findViewById(R.id.drop_down_item);
			tv.setTypeface(roboto);
			tv.setGravity(Gravity.CENTER);
			tv.setIncludeFontPadding(true);
			switch (screensize) {
				case 6:
					tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30F);
					break;
				case 5:
					tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 23F);
					break;
				case 4:
						tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15F);
					break;
				case 3:
					tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12F);
					break;
				case 2:
				case 1:
					tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11.5F);
					break;
			}
			return view;

		}

	}


	/**
	 * Binds the 180 TwoTexts to grid cells. It picks a background by the position's group and
	 * replaces it with the group's two highlight bitmaps when the cell matches the spinner
	 * selection.
	 */
	private class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.MyViewHolder> {

		private final TwoTexts[] items;

		RecyclerAdapter(TwoTexts[] items) {

			this.items = items;

		}

		@Override
		public int getItemCount() {

			return items.length;

		}

		@Override
		public void onBindViewHolder(MyViewHolder myViewHolder, int position) {

      // A position with no TwoTexts is left as the recycled view had it.
      TwoTexts twoTexts = items[position];
            if (twoTexts == null) {
                return;
            }
			Drawable mytransdrawable;
			Drawable myreddrawable;
			Bitmap my_one_bitmap;
			Bitmap my_two_bitmap;

			topText = myViewHolder.myview.findViewById(R.id.first_cell_text);
			bottomText = myViewHolder.myview.findViewById(R.id.second_cell_text);
			topText.setTypeface(roboto);
			bottomText.setTypeface(roboto);

			// Row 8 (positions 126 to 143) holds only blanks and draws its text at 35% size.
			if (position > 125 && position < 144) {
				topText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, tt_textsize * .35f);
				bottomText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, bt_textsize * .35f);
			}
			else{
				// The range-label cells centre the top text and use the same reduced size for both
				// lines.
				if(position == 92 || position == 110){
					topText.setGravity(Gravity.CENTER);
					topText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,bt_textsize/1.2f);
					bottomText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,bt_textsize/1.2f);
				}
				else{
					topText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, tt_textsize);
					bottomText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, bt_textsize);
				}
			}

			topText.setText(twoTexts.getText1());
			bottomText.setText(twoTexts.getText2());

			// Spells the bottom text with spaces between characters, uppercases it, and replaces
			// each "A" with the cd_a string. Example: "Na" becomes "N A ", then the A is replaced.
			// Blank cells give "  " and still get a description.
			StringBuilder strbuilder=new StringBuilder();
			if(twoTexts.getText2() != null) {
				for (char aChar : twoTexts.getText2().toCharArray()) {
					strbuilder.append(aChar);
					strbuilder.append(" ");
				}
			}

			if(strbuilder.length()>0)
				bottomText.setContentDescription(strbuilder.toString().toUpperCase(Locale.getDefault())
					.replaceAll("A", getMyString(R.string.cd_a)));

			// The first matching group wins. Each group either draws its top/bottom drawables as
			// bitmaps sized tt_width × tt_height and bt_width × bt_height for the selected
			// element, or fills both texts with a fixed ARGB colour.
			if (position > 163 && position < 179 ) {
				// Matches by text, not position: for example at_nos "26" matches the cell whose
				// numbers entry is "26". type_position 0 never highlights.
				if(type_position>0 && numbers[position].equals(at_nos[type_position])) {
					mytransdrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.acti_top, null);
					myreddrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.acti_bottom, null);
					my_one_bitmap = DrawableToBitmap.drawableToBitmap(mytransdrawable, tt_width, tt_height);
					BitmapDrawable myBitmapDrawable1 = new BitmapDrawable(getResources(), my_one_bitmap);
					topText.setBackground(myBitmapDrawable1);
					my_two_bitmap = DrawableToBitmap.drawableToBitmap(myreddrawable, bt_width, bt_height);
					BitmapDrawable myBitmapDrawable2 = new BitmapDrawable(getResources(), my_two_bitmap);
					bottomText.setBackground(myBitmapDrawable2);
				}
				else{
					topText.setBackgroundColor(-12337209);
					bottomText.setBackgroundColor(-12337209);
				}
			} else if (position == 18 || position == 36 || position == 54|| position == 72 || position == 90 || position == 108) {
				if(type_position>0 && numbers[position].equals(at_nos[type_position])) {
					mytransdrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.alkali_metal_top, null);
					myreddrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.alkali_metal_bottom, null);
					my_one_bitmap = DrawableToBitmap.drawableToBitmap(mytransdrawable, tt_width, tt_height);
					BitmapDrawable myBitmapDrawable1 = new BitmapDrawable(getResources(), my_one_bitmap);
					topText.setBackground(myBitmapDrawable1);
					my_two_bitmap = DrawableToBitmap.drawableToBitmap(myreddrawable, bt_width, bt_height);
					BitmapDrawable myBitmapDrawable2 = new BitmapDrawable(getResources(), my_two_bitmap);
					bottomText.setBackground(myBitmapDrawable2);
				}
				else{
					topText.setBackgroundColor(-11468801);
					bottomText.setBackgroundColor(-11468801);
				}
			} else if ((position > 145 && position < 161)) {
				if(type_position>0 && numbers[position].equals(at_nos[type_position])) {
					mytransdrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.lanth_serie_top, null);
					myreddrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.lanth_serie_bottom, null);
					my_one_bitmap = DrawableToBitmap.drawableToBitmap(mytransdrawable, tt_width, tt_height);
					BitmapDrawable myBitmapDrawable1 = new BitmapDrawable(getResources(), my_one_bitmap);
					topText.setBackground(myBitmapDrawable1);
					my_two_bitmap = DrawableToBitmap.drawableToBitmap(myreddrawable, bt_width, bt_height);
					BitmapDrawable myBitmapDrawable2 = new BitmapDrawable(getResources(), my_two_bitmap);
					bottomText.setBackground(myBitmapDrawable2);
				}
				else {
					topText.setBackgroundColor(-8993852);
					bottomText.setBackgroundColor(-8993852);
				}
			} else if((position > 55 && position < 66) || (position > 73 && position < 84) || (position > 92 && position < 102) || (position > 110 && position < 120)){
				if(type_position>0 && numbers[position].equals(at_nos[type_position])) {
					mytransdrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.tran_top, null);
					myreddrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.tran_bottom, null);
					my_one_bitmap = DrawableToBitmap.drawableToBitmap(mytransdrawable, tt_width, tt_height);
					BitmapDrawable myBitmapDrawable1 = new BitmapDrawable(getResources(), my_one_bitmap);
					topText.setBackground(myBitmapDrawable1);
					my_two_bitmap = DrawableToBitmap.drawableToBitmap(myreddrawable, bt_width, bt_height);
					BitmapDrawable myBitmapDrawable2 = new BitmapDrawable(getResources(), my_two_bitmap);
					bottomText.setBackground(myBitmapDrawable2);
				}
				else {
					topText.setBackgroundColor(-7866601);
					bottomText.setBackgroundColor(-7866601);
				}
			} else if (position == 34 || position == 52 || position == 70 || position == 88 || position == 106) {
				if(type_position>0 && numbers[position].equals(at_nos[type_position])) {
					mytransdrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.steel_top, null);
					myreddrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.steel_bottom, null);
					my_one_bitmap = DrawableToBitmap.drawableToBitmap(mytransdrawable, tt_width, tt_height);
					BitmapDrawable myBitmapDrawable1 = new BitmapDrawable(getResources(), my_one_bitmap);
					topText.setBackground(myBitmapDrawable1);
					my_two_bitmap = DrawableToBitmap.drawableToBitmap(myreddrawable, bt_width, bt_height);
					BitmapDrawable myBitmapDrawable2 = new BitmapDrawable(getResources(), my_two_bitmap);
					bottomText.setBackground(myBitmapDrawable2);
				}
				else {
					topText.setBackgroundColor(-1747887);
					bottomText.setBackgroundColor(-1747887);
				}
			} else if (position == 30 || position == 49 || position == 67 || position == 68 || position == 86 || position == 87 || position == 105) {
				if(type_position>0 && numbers[position].equals(at_nos[type_position])) {
					mytransdrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.metal_top, null);
					myreddrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.metal_bottom, null);
					my_one_bitmap = DrawableToBitmap.drawableToBitmap(mytransdrawable, tt_width, tt_height);
					BitmapDrawable myBitmapDrawable1 = new BitmapDrawable(getResources(), my_one_bitmap);
					topText.setBackground(myBitmapDrawable1);
					my_two_bitmap = DrawableToBitmap.drawableToBitmap(myreddrawable, bt_width, bt_height);
					BitmapDrawable myBitmapDrawable2 = new BitmapDrawable(getResources(), my_two_bitmap);
					bottomText.setBackground(myBitmapDrawable2);
				}
				else {
					topText.setBackgroundColor(-31905);
					bottomText.setBackgroundColor(-31905);
				}
			} else if (position == 19 || position == 37 || position == 55 || position == 73 || position == 91 || position == 109) {
				if(type_position>0 && numbers[position].equals(at_nos[type_position])) {
					mytransdrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.alki_earth_top, null);
					myreddrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.alki_earth_bottom, null);
					my_one_bitmap = DrawableToBitmap.drawableToBitmap(mytransdrawable, tt_width, tt_height);
					BitmapDrawable myBitmapDrawable1 = new BitmapDrawable(getResources(), my_one_bitmap);
					topText.setBackground(myBitmapDrawable1);
					my_two_bitmap = DrawableToBitmap.drawableToBitmap(myreddrawable, bt_width, bt_height);
					BitmapDrawable myBitmapDrawable2 = new BitmapDrawable(getResources(), my_two_bitmap);
					bottomText.setBackground(myBitmapDrawable2);
				}
				else {
					topText.setBackgroundColor(-3111075);
					bottomText.setBackgroundColor(-3111075);
				}
			} else if (position == 48 || position == 66 || position == 84 || position == 85 || position == 102 || position == 103 || position == 104) {
				if(type_position>0 && numbers[position].equals(at_nos[type_position])) {
					mytransdrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.poor_metal_top, null);
					myreddrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.poor_metal_bottom, null);
					my_one_bitmap = DrawableToBitmap.drawableToBitmap(mytransdrawable, tt_width, tt_height);
					BitmapDrawable myBitmapDrawable1 = new BitmapDrawable(getResources(), my_one_bitmap);
					topText.setBackground(myBitmapDrawable1);
					my_two_bitmap = DrawableToBitmap.drawableToBitmap(myreddrawable, bt_width, bt_height);
					BitmapDrawable myBitmapDrawable2 = new BitmapDrawable(getResources(), my_two_bitmap);
					bottomText.setBackground(myBitmapDrawable2);
				}
				else {
					topText.setBackgroundColor(-22877);
					bottomText.setBackgroundColor(-22877);
				}
			} else if (position == 17 || position == 35 || position == 53 || position == 71 || position == 89 || position == 107) {
				if(type_position>0 && numbers[position].equals(at_nos[type_position])) {
					mytransdrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.nobility_top, null);
					myreddrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.nobility_bottom, null);
					my_one_bitmap = DrawableToBitmap.drawableToBitmap(mytransdrawable, tt_width, tt_height);
					BitmapDrawable myBitmapDrawable1 = new BitmapDrawable(getResources(), my_one_bitmap);
					topText.setBackground(myBitmapDrawable1);
					my_two_bitmap = DrawableToBitmap.drawableToBitmap(myreddrawable, bt_width, bt_height);
					BitmapDrawable myBitmapDrawable2 = new BitmapDrawable(getResources(), my_two_bitmap);
					bottomText.setBackground(myBitmapDrawable2);
				}
				else {
					topText.setBackgroundColor(-32001);
					bottomText.setBackgroundColor(-32001);
				}
			} else if (position > 119 && position < 126) {
				if(type_position>0 && numbers[position].equals(at_nos[type_position])) {
					mytransdrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.halogen_top, null);
					myreddrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.halogen_bottom, null);
					my_one_bitmap = DrawableToBitmap.drawableToBitmap(mytransdrawable, tt_width, tt_height);
					BitmapDrawable myBitmapDrawable1 = new BitmapDrawable(getResources(), my_one_bitmap);
					topText.setBackground(myBitmapDrawable1);
					my_two_bitmap = DrawableToBitmap.drawableToBitmap(myreddrawable, bt_width, bt_height);
					BitmapDrawable myBitmapDrawable2 = new BitmapDrawable(getResources(), my_two_bitmap);
					bottomText.setBackground(myBitmapDrawable2);
				}
				else {
					topText.setBackgroundColor(-7753);
					bottomText.setBackgroundColor(-7753);
				}
			} else if (position == 0 || position == 31 || position == 32 || position == 33 || position == 50 || position == 51 || position == 69) {
				if(type_position>0 && numbers[position].equals(at_nos[type_position])) {
					mytransdrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.non_ordinary_top, null);
					myreddrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.non_ordinary_bottom, null);
					my_one_bitmap = DrawableToBitmap.drawableToBitmap(mytransdrawable, tt_width, tt_height);
					BitmapDrawable myBitmapDrawable1 = new BitmapDrawable(getResources(), my_one_bitmap);
					topText.setBackground(myBitmapDrawable1);
					my_two_bitmap = DrawableToBitmap.drawableToBitmap(myreddrawable, bt_width, bt_height);
					BitmapDrawable myBitmapDrawable2 = new BitmapDrawable(getResources(), my_two_bitmap);
					bottomText.setBackground(myBitmapDrawable2);
				}
				else {
					topText.setBackgroundColor(-4210882);
					bottomText.setBackgroundColor(-4210882);
				}
			} else {
				topText.setBackgroundColor(Color.WHITE);
				bottomText.setBackgroundColor(Color.WHITE);
			}
		}

		/**
		 * Inflates one periodic_table_list cell per view holder; its two texts are looked up again
		 * on each bind.
		 */
		@Override
		public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

			View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.periodic_table_list, parent, false);
			return new MyViewHolder(v);

		}

		/**
		 * Holds a cell view and sends its taps to onClickEvent.
		 */
		public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

			View myview;

			MyViewHolder(View view) {

				super(view);
				myview = view;
				view.setOnClickListener(this);

			}

			@Override
			public void onClick(View v) {

				// The adapter position can be -1 while the list is changing; onClickEvent then
				// only vibrates and opens nothing.
				onClickEvent(getAdapterPosition());
			}

		}

	}
}
