/*
 * Presents the calculator's settings as a list of headers, each opening a SettingsFragment section
 * whose list-type choices are edited in dialog fragments that write back to the default
 * SharedPreferences. The activity's onCreate calls getPrefs before super.onCreate, so the theme
 * picked from the stored design number is applied before any view is inflated. getPrefs fills
 * static fields that the nested static fragments, adapters and dialogs read directly, so they
 * depend on the activity having run it first. Header rows come from onBuildHeaders and are drawn
 * by PrefsHeaderAdapter through setListAdapter. Changes that alter the look restart the activity
 * with its own intent, and onPause/onResume keep a snapshot of the previous look in a separate
 * preferences file so a change made elsewhere also triggers a restart.
 */
package com.lanrerel.android.calculator;
import androidx.preference.PreferenceManager;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentBreadCrumbs;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreference;
import android.text.Html;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;


import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * Settings screen built on a header list. Its static fields hold the current look (theme number,
 * custom colors, orientation, size class), and every nested fragment, dialog and adapter shares
 * them. Its instance fields hold the look captured at pause, which onResume compares against.
 */
@SuppressLint("ViewHolder")
public class Preferences extends AppCompatPreferenceActivity
{
	/**
	 * Name of a private preferences file, separate from the default preferences. Only
	 * readInstanceState and writeInstanceState use it, to hold the look captured at the last
	 * pause.
	 */
	public static final String PREFERENCES_FILE = "MyPrefs";

	static boolean custom_layout;
	static boolean screen_on;
	static boolean full_screen;
	static boolean landscape;
	static boolean autorotate;
	static boolean language;
	static boolean black_background;
	static boolean nav_bar_color;
	static boolean custom_mono;
	static boolean custom_mono_light;
	static boolean prefs_black_background;
	/**
	 * Theme number. In this class, values up to 20 are predefined color themes and 21 to 44 select
	 * the mono styles set in onCreate. getPrefs forces 18 when a custom layout is on. The initial
	 * 19 matches the getPrefs default for prefs_list1.
	 */
	static int design = 19;
	/**
	 * Fields of the custom color string split on "|". Index 0 is the background color, 11 is
	 * tested for light or dark, and 15 colors titles, icons and button text, so a custom string
	 * needs at least 16 fields.
	 */
	static String[] layout_values;
	static String custom_settings = "";
	/**
	 * Pipe-separated codes read from prefs_list24. getPrefs tests it for "A" and "B" with
	 * contains, and "B" turns on prefs_black_background for predefined themes.
	 */
	static String black_components = "";
	/**
	 * Preselected row of the next single-choice dialog. getEntryvalues resets it to 0 and then
	 * sets it to the stored value's index, so that call must come before setSingleChoiceItems
	 * reads it.
	 */
	static int mClickedDialogEntryIndex;
	/**
	 * Set by SettingsFragment.onCreate so that the pause and resume caused by opening a sub-screen
	 * skip the snapshot and the restart test. onPause clears it again.
	 */
	static boolean fragment_present;
	/**
	 * Marks that a sub-screen is open in single-pane mode on API above 25. The next Up press
	 * clears it instead of finishing the activity.
	 */
	static boolean fragment_showing;
	/**
	 * 3D flag, reloaded by getPrefs and passed to NavBarColor in onCreate.
	 */
	static boolean threed = true;
	/**
	 * Header list captured in onBuildHeaders so setListAdapter can build its own adapter over the
	 * same objects.
	 */
	private static List<Header> _headers;
	/**
	 * Size class from Screensize.getSize, set at the end of onCreate. Code here compares it with 1
	 * to 6, and treats 6 in landscape as the two-pane layout.
	 */
	static int screensize;
	Context context;
	/**
	 * Snapshot of the look at the last pause. A design of 0 means no snapshot, which keeps
	 * onResume from counting a design change.
	 */
	int old_design = 0;
	boolean old_full_screen = false;
	boolean old_prefs_black_background = false;

	public Preferences()
	{
	}

	/**
	 * Keys of the PreferenceScreen entries whose titles are recolored under a custom mono palette.
	 * The trailing numbers only mark array positions; the recolor loop walks the whole array, so
	 * order does not matter there.
	 */
	public static String[] myPrefKeys()
	{
		return new String[] {  "standard_themes", //0
							   "prefs_custom_color", //1
							   "single_color_themes",//2
							   "button_size",//3
							   "max_lines",//4
							   "output_height",//5
							   "choose_graphs",//6
							   "choose_calcs",//7
							   "prefs_qf_custom_color",//8
							   "qf_textsize", //9
							   "start_mode", //10
							   "decimal_places", //11
							   "max_digits", //12
							   "reg_number_format", //13
							   "digit_group_separator", //14
							   "display_format", //15
							   "angles", //16
							   "bit_depth", //17
							   "plot_zoom", //18
							   "complex_format", //19
							   "date_format", //20
							   "cust_form_pos", //21
							   "hist_records", //22
							   "vibration", //23
							   "choose_black_background" }; //24
	}

	/**
	 * Keeps a reference to the header list before it is filled from the XML resource, because
	 * setListAdapter needs the same list to build PrefsHeaderAdapter.
	 */
	@Override
	public void onBuildHeaders(final List<Header> headers)
	{
		_headers = headers;
		loadHeadersFromResource(2132148233, headers);
	}

	/**
	 * Swaps the framework adapter for PrefsHeaderAdapter over the headers saved in onBuildHeaders.
	 * A null adapter is passed through as null, so clearing the list still works.
	 */
	@Override
	public void setListAdapter(ListAdapter adapter)
	{
		// Replace the default header adapter with the themed one
		super.setListAdapter(adapter == null ? null : new PrefsHeaderAdapter(this, _headers));
		// With a custom mono palette, the window and header list are painted with custom field 0,
		// matching the color the sub-screens and dialogs use.
		if (custom_mono)
		{
			getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor(layout_values[0])));
			getListView().setBackgroundDrawable(new ColorDrawable(Color.parseColor(layout_values[0])));
		}
	}

	/**
	 * PreferenceActivity launches a fragment named by a header only when this returns true. Any
	 * new fragment class referenced from the header XML has to be listed here.
	 */
	@Override
	protected boolean isValidFragment(final String fragmentName)
	{
		return PreferenceFragment.class.getName().equals(fragmentName)
				|| SettingsFragment.class.getName().equals(fragmentName);
	}

	/**
	 * Two panes are used only for an extra-large screen held in landscape. The landscape flag
	 * comes from getPrefs, either from the checkbox or from the display size.
	 */
	@Override
	public boolean onIsMultiPane()
	{
		return isXLargeTablet(this);
	}

	private boolean isXLargeTablet(final Context context)
	{
		return landscape
				&& (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
				>= Configuration.SCREENLAYOUT_SIZE_XLARGE;
	}

	/**
	 * On API above 25, Up while a single-pane sub-screen is open clears fragment_showing and
	 * leaves navigation to the superclass; otherwise Up finishes the activity. Below API 26, Up
	 * always finishes here, and SettingsFragment also enables its own menu that does the same.
	 */
	@Override
	public boolean onOptionsItemSelected(final MenuItem item)
	{
		if (Build.VERSION.SDK_INT > 25)
		{
			if (item.getItemId() == android.R.id.home)
			{
				// Is fragment(sub-settings screen) showing?
				if (fragment_showing)
				{
					fragment_showing = false;
				}
				else
				{
					finish();
				}
			}
		}
		else
		{
			if (item.getItemId() == android.R.id.home)
			{
				finish();
			}
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Saves the current look to the snapshot file when leaving the activity. Writing to the file,
	 * instead of keeping the instance fields, lets a newly created instance compare against the
	 * look it replaced.
	 */
	@Override
	protected void onPause()
	{
		super.onPause();

		if (!fragment_present)
		{
			old_design = design;
			old_full_screen = full_screen;
			// The black background state only matters for predefined themes without custom mono.
			// The same test guards it in readInstanceState, writeInstanceState and onResume.
			if(design < 21 && !custom_mono)
			{
				old_prefs_black_background = prefs_black_background;
			}
			writeInstanceState(Preferences.this);
		}
		else
		{
			// The pause caused by a sub-screen opening is consumed here without touching the
			// snapshot.
			fragment_present = false;
		}
	}

	/**
	 * Reloads the snapshot and refreshes the static settings. The activity restarts when the look
	 * changed since the last pause. The keep-screen-on and full-screen window flags are reapplied
	 * on every resume, so changes made in a sub-screen take effect when the user returns.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();

		if (!fragment_present)
		{
			// readInstanceState returns false when no design above 0 was stored; setInitialState
			// then zeroes the snapshot. It runs before getPrefs, so its theme test sees the values
			// from the previous load.
			if (!readInstanceState(this))
			{
				setInitialState();
			}
			getPrefs();

			// Recreate the activity when the look has changed
			if ((old_design > 0 && old_design != design)
					|| old_full_screen != full_screen
					|| (design < 21 && !custom_mono && old_prefs_black_background != prefs_black_background))
			{
				// Reached, for example, when the snapshot holds design 19 and getPrefs now reads
				// 3, or when full screen was toggled. A stored design of 0 never counts as a
				// design change.
				doMakeNewActivity();
			}
		}
		else
		{
			// While a sub-screen is open, only the static settings are refreshed and the restart
			// test is skipped.
			getPrefs();
		}

		if (language)
		{
			// When the flag is set, resources are switched to "en" on each resume as well as in
			// onCreate, so a recreated activity keeps the same language.
			CheckLanguage.updateResources(this, "en");
		}

		// Both window flags follow the values just loaded, so turning an option off also clears a
		// flag set earlier.
		if (screen_on)
		{
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		else
		{
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}

		if (full_screen)
		{
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		else
		{
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	/**
	 * Loads the settings first, because setTheme only takes effect before super.onCreate inflates
	 * the layout. Theme priority is: light custom mono, then black background, then the mono style
	 * numbered 21 to 44. Otherwise the theme declared for the activity is kept.
	 */
	@Override
	@SuppressLint("ApplySharedPref")
	public void onCreate(final Bundle savedInstanceState)
	{
		getPrefs();

		if (language)
		{
			CheckLanguage.updateResources(Preferences.this, "en");
		}

		// Check for a custom mono theme
		if (custom_mono && custom_mono_light)
		{
			setTheme(2132017621);
		}
		else if(prefs_black_background)
		{
			// A failing setTheme is swallowed, leaving the declared theme in place.
			try
			{
				setTheme(2132017607);
			}
			catch (Exception ex)
			{
			}
		}
		else if(design > 20) //Mono theme
		{
			// Each mono design number maps to its own style, and design 22 reuses the
			// black-background style. A number without a case keeps the declared theme.
			switch (design)
			{
				case 21: setTheme(2132017631); break;
				case 22: setTheme(2132017607); break;
				case 23: setTheme(2132017623); break;
				case 24: setTheme(2132017617); break;
				case 25: setTheme(2132017609); break;
				case 26: setTheme(2132017612); break;
				case 27: setTheme(2132017620); break;
				case 28: setTheme(2132017616); break;
				case 29: setTheme(2132017618); break;
				case 30: setTheme(2132017619); break;
				case 31: setTheme(2132017629); break;
				case 32: setTheme(2132017615); break;
				case 33: setTheme(2132017625); break;
				case 34: setTheme(2132017626); break;
				case 35: setTheme(2132017628); break;
				case 36: setTheme(2132017622); break;
				case 37: setTheme(2132017630); break;
				case 38: setTheme(2132017627); break;
				case 39: setTheme(2132017613); break;
				case 40: setTheme(2132017608); break;
				case 41: setTheme(2132017610); break;
				case 42: setTheme(2132017611); break;
				case 43: setTheme(2132017614); break;
				case 44: setTheme(2132017624); break;
			}
		}

		// From here on the action bar exists, so the home indicator, title and toolbar text
		// appearance can be set.
		super.onCreate(savedInstanceState);

		// support back button
		getSupportActionBar().setHomeAsUpIndicator(ResourcesCompat.getDrawable(
				getResources(), 2131231149, null));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// Requests hardware acceleration for the window; setFlags with the same value as mask
		// turns on just that flag.
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
				WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		getSupportActionBar().setTitle(getString(2131954301));

		Toolbar toolbar = findViewById(R.id.toolbar);
		if (toolbar != null)
		{
			toolbar.setTitleTextAppearance(this, 2132018052);
		}

		// Kept for the white-background check below and for code that needs the activity as a
		// Context.
		context = this;

		// With the navigation bar color option on, predefined themes get a fixed color chosen by
		// the black background flag and by Check4WhiteBackground. Mono and custom mono themes hand
		// the design, custom colors and 3D flag to NavBarColor.
		if (nav_bar_color)
		{
			if ((design <= 20) && !custom_mono)
			{
				if (black_background)
				{
					// Clears all system UI visibility flags before the navigation bar color is
					// set.
					getWindow().getDecorView().setSystemUiVisibility(0);
					if (Check4WhiteBackground.isWhite(context))
					{
						getWindow().setNavigationBarColor(
								ContextCompat.getColor(this, 2131100532));
					}
					else
					{
						getWindow().setNavigationBarColor(
								ContextCompat.getColor(this, 2131100485));
					}
				}
				else
				{
					getWindow().getDecorView().setSystemUiVisibility(0);
					getWindow().setNavigationBarColor(
							ContextCompat.getColor(this, 2131100510));
				}
			}
			else
			{
				NavBarColor.doNavBarColor(this, design, layout_values, threed);
			}
		}
		else
		{
			// Without the color option, API 26+ devices that report a navigation bar get a fixed
			// color in night mode; other night modes keep the default. Any exception in this block
			// is ignored.
			try
			{
				if (Build.VERSION.SDK_INT >= 26)
				{
					if (NavBar.hasNavigationBar())
					{
						final int night_mode_flags = getResources().getConfiguration().uiMode
								& Configuration.UI_MODE_NIGHT_MASK;

						switch (night_mode_flags)
						{
							case Configuration.UI_MODE_NIGHT_YES:
								getWindow().getDecorView().setSystemUiVisibility(0);
								getWindow().setNavigationBarColor(
										ContextCompat.getColor(this, 2131100485));
								break;
						}
					}
				}
			}
			catch (Exception ex)
			{
			}
		}

		// Computed after the layout is built. PrefsHeaderAdapter and the fragments read this
		// static value, which is 0 until the first onCreate.
		screensize = Screensize.getSize(this);
	}

	/**
	 * Copies the default SharedPreferences into the static fields; onCreate calls it before
	 * super.onCreate and onResume calls it on every resume. Stored design strings are parsed with
	 * Integer.parseInt, so a non-numeric value throws NumberFormatException.
	 */
	@SuppressLint({"ApplySharedPref", "SourceLockedOrientationActivity"})
	public void getPrefs()
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

		// Design
		if (prefs.getBoolean("prefs_checkbox73", false))
		{
			// With prefs_checkbox73 set, the single-color list prefs_list23 supplies the design
			// (default 21); otherwise prefs_list1 does (default 19).
			design = Integer.parseInt(prefs.getString("prefs_list23", "21"));
		}
		else
		{
			design = Integer.parseInt(prefs.getString("prefs_list1", "19"));
		}

		// Screen on
		screen_on = prefs.getBoolean("prefs_checkbox7", false);
		full_screen = prefs.getBoolean("prefs_checkbox8", false);
		autorotate = prefs.getBoolean("prefs_checkbox34", false);

		// With autorotate on, landscape is not read from the checkbox but derived below from the
		// display size.
		if (!autorotate)
		{
			landscape = prefs.getBoolean("prefs_checkbox13", false);
		}

		language = prefs.getBoolean("prefs_checkbox20", false);
		black_background = prefs.getBoolean("prefs_checkbox65", false);

		custom_layout = prefs.getBoolean("prefs_checkbox46", false);
		// Both custom mono flags are reset on every load, so they reflect the current custom
		// colors and not an earlier load.
		custom_mono = false;
		custom_mono_light = false;

		// A custom layout applies only on top of a predefined theme; mono themes above 20 skip it.
		if(custom_layout && (design < 21))
		{
			design = 18; // makes editing custom theme an option for all pre-defined color themes

			// The fallback string has 19 pipe-separated fields, so the indexes the code reads (0,
			// 11 and 15) exist before the user saves custom colors.
			custom_settings = prefs
					.getString(
							"cc_def",
							"#000000|#000000|#000000|#000000|#000000|#000000|#000000|#000000|#000000|#000000|#FFFFFF|#111D2E|#FFFFFF|#FF0000|#FFFFFF|#503EC8|1|1|0");

			// requireNonNull throws NullPointerException if the stored value is null, before the
			// split in doCustom_Layout_Values.
			Objects.requireNonNull(custom_settings);
			doCustom_Layout_Values(custom_settings);
		}

		// The two older flags below are folded into this code string and then cleared, leaving the
		// "A" and "B" codes as the single place those options are kept.
		black_components = prefs.getString("prefs_list24", "");
		boolean qf_mono = prefs.getBoolean("prefs_checkbox71", false);

		if(black_background || qf_mono)
		{
			SharedPreferences.Editor edit = prefs.edit();

			if(qf_mono)
			{
				// "A" is prepended and "B" appended, so existing codes keep their order. For
				// example, "A" plus the black background flag becomes "A|B", and an empty string
				// plus the mono flag becomes "A".
				if(!black_components.contains("A"))
				{
					if(black_components.isEmpty())
					{
						black_components = "A";
					}
					else
					{
						black_components = "A|" + black_components;
					}
					edit.putString("prefs_list24", black_components).commit();
				}
				// Each commit is synchronous, so the folded codes and the cleared flag are stored
				// before the activity restarts below.
				edit.putBoolean("prefs_checkbox71", false).commit();
			}
			if(black_background)
			{
				if(!black_components.contains("B"))
				{
					if (black_components.isEmpty())
					{
						black_components = "B";
					}
					else
					{
						black_components = black_components + "|B";
					}
					edit.putString("prefs_list24", black_components).commit();
				}
				edit.putBoolean("prefs_checkbox65", false).commit();
			}

			// The activity restarts itself once after folding. Since the flags are now cleared,
			// the next getPrefs skips this block and does not loop.
			Intent intent = getIntent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			finish();
			startActivity(intent);
			overridePendingTransition(0, 0);
		}
		// True only for a predefined theme without custom mono whose codes contain "B". For
		// example, design 3 with "A|B" gives true; design 25 with the same codes gives false.
		prefs_black_background = (!custom_mono) && (design < 21) && (black_components.contains("B"));

		if (!autorotate)
		{
			// With autorotate off, orientation is locked to sensor landscape or sensor portrait
			// according to the checkbox.
			setRequestedOrientation(landscape ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		}
		else
		{
			// With autorotate on, landscape means the current display is wider than it is tall.
			// For example, 2340x1080 gives true and 1080x2340 gives false.
			final DisplayMetrics displayMetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay()
					.getMetrics(displayMetrics);

			if (displayMetrics.widthPixels > displayMetrics.heightPixels)
			{
				landscape = true;
			}
			else
			{
				landscape = false;
			}
		}

		// The 3D flag defaults to true when its key is absent. The navigation bar color option
		// defaults to false.
		threed = prefs.getBoolean("prefs_checkbox15", true);
		nav_bar_color = prefs.getBoolean("prefs_checkbox82", false);
	}

	/**
	 * Splits the custom color string and asks CustomMono whether it is a mono palette. For a mono
	 * palette, the background at index 11 is tested: a black contrasting color means a light
	 * background, which selects the light custom mono theme in onCreate.
	 */
	public void doCustom_Layout_Values(String custom_colors)
	{
		layout_values = custom_colors.split("\\|");
		custom_mono = CustomMono.doCustomMono(layout_values);

		if(custom_mono)
		{
			int backgroundcolor = Color.parseColor(layout_values[11]);
			int code = Utils.blackOrWhiteContrastingColor(backgroundcolor);
			if (code == Color.BLACK)
			{
				custom_mono_light = true;
			}
		}
	}

	/**
	 * Restarts this activity with the same intent and no animation. The first
	 * overridePendingTransition suppresses the closing animation of finish, the second the opening
	 * animation of startActivity.
	 */
	public void doMakeNewActivity()
	{
		Intent intent = getIntent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		finish();
		overridePendingTransition(0, 0);
		startActivity(intent);
		overridePendingTransition(0, 0);
	}

	/**
	 * Restarts the whole task from the package's launch intent, then ends the process so every
	 * activity is rebuilt with the new language setting. requireNonNull throws
	 * NullPointerException if the package has no launch intent.
	 */
	public static void triggerRebirth(Context context)
	{
		Intent launch_intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Objects.requireNonNull(launch_intent);
		launch_intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		Intent restart_intent = Intent.makeRestartActivityTask(launch_intent.getComponent());
		restart_intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		context.startActivity(restart_intent);
		Runtime.getRuntime().exit(0);
	}

	/**
	 * Gives 0 in full screen. Otherwise it uses the system status_bar_height dimension in pixels,
	 * or falls back to 24 dp rounded. For example, density 2.75 gives floor(66 + 0.5) = 66 and
	 * density 1.5 gives floor(36.5) = 36.
	 */
	public int getStatusBarHeight()
	{
		if(full_screen)
		{
			return 0;
		}
		else
		{
			int resourceId = 0;
			try
			{
				resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
			}
			catch (Exception ex)
			{
			}

			if (resourceId > 0)
			{
				return getResources().getDimensionPixelSize(resourceId);
			}

			float scale = getResources().getDisplayMetrics().density;
			return (int) Math.floor(24 * scale + 0.5f);
		}
	}

	/**
	 * Loads each snapshot value only if its key exists, otherwise keeping the current field.
	 * Reports whether a positive design was stored. The black background value is read under the
	 * same theme condition used when writing it.
	 */
	public boolean readInstanceState(Context context)
	{
		SharedPreferences sp = context.getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE);
		if (sp.contains("old_design"))
		{
			old_design = sp.getInt("old_design", old_design);
		}
		if (sp.contains("old_full_screen"))
		{
			old_full_screen = sp.getBoolean("old_full_screen", old_full_screen);
		}
		if (sp.contains("old_prefs_black_background") && design < 21 && !custom_mono)
		{
			old_prefs_black_background = sp.getBoolean("old_prefs_black_background", old_prefs_black_background);
		}
		return old_design > 0;
	}

	/**
	 * Clears the snapshot so onResume's design comparison cannot fire; the full-screen and
	 * black-background fields return to false.
	 */
	public void setInitialState()
	{
		old_design = 0;
		old_full_screen = false;
		old_prefs_black_background = false;
	}

	/**
	 * Writes the snapshot with commit, so the result reports whether it reached storage. For mono
	 * or custom mono themes, the stored black background entry is left as it was.
	 */
	public boolean writeInstanceState(Context context)
	{
		SharedPreferences.Editor edit = context.getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE).edit();
		edit.putInt("old_design", old_design);
		edit.putBoolean("old_full_screen", old_full_screen);
		if (design < 21 && !custom_mono)
		{
			edit.putBoolean("old_prefs_black_background", old_prefs_black_background);
		}
		return edit.commit();
	}

	/**
	 * Draws each header row with an icon from Drawables and a title. It is an inner class because
	 * its field initializers call the activity's getResources and getStatusBarHeight.
	 */
	public class PrefsHeaderAdapter extends ArrayAdapter<Header>
	{
		final float scale = getResources().getDisplayMetrics().density;
		/**
		 * Minimum row height so that eight rows fill the screen below the status bar, a 56 dp
		 * allowance and 8 dp. Example: 1920 px height, density 3 and a 72 px status bar give (1920
		 * - 72 - 168 - 24) / 8 = 207 px. The cast truncates the float difference before the
		 * integer division.
		 */
		int height = (int) (Resources.getSystem().getDisplayMetrics().heightPixels
				- getStatusBarHeight() - 56 * scale - scale * 8) / 8;
		/**
		 * Icons are indexed by header position, so the array needs at least as many entries as the
		 * header XML has headers.
		 */
		Drawable[] drawables = Drawables.getPrefIconDrawables(getContext(), design, custom_mono, layout_values);
		private final LayoutInflater mInflater;

		PrefsHeaderAdapter(Context context, List<Header> headers)
		{
			super(context, 0, headers);
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			Header header = getItem(position);
			// A new row is inflated on every call and convertView is not reused, which is what the
			// class-level ViewHolder lint suppression covers.
			View view = mInflater.inflate(2131558657, parent, false);

			if (header != null)
			{
				((ImageView) view.findViewById(2131363100)).setImageDrawable(drawables[position]);
				((TextView) view.findViewById(2131364054)).setText(header.getTitle(getContext().getResources()));
				// Rows are stretched to the computed height only for size classes below 5; larger
				// screens keep the layout's own height.
				if (screensize < 5)
				{
					view.findViewById(2131362959).setMinimumHeight(height);
				}
			}

			// Mono and custom mono themes tint the icon. Custom mono uses custom field 15; mono
			// themes use the color MonoThemes returns for the design.
			if (custom_mono || design > 20)
			{
				ImageView icon = view.findViewById(2131363100);
				int icon_color;
				if (custom_mono)
				{
					icon_color = Color.parseColor(layout_values[15]);
				}
				else
				{
					icon_color = MonoThemes.mycolors(getContext(), design);
				}
				icon.setColorFilter(icon_color, PorterDuff.Mode.SRC_ATOP);
			}

			TextView title = view.findViewById(2131364054);
			// Title color is white for predefined themes and the mono text color for designs above
			// 20. For custom mono, which getPrefs sets only after forcing design 18, it is the
			// black or white that contrasts with custom field 0.
			if (design <= 20 && !custom_mono)
			{
				title.setTextColor(Color.WHITE);
			}
			else if (design != 18)
			{
				MonoThemes.doTextViewTextColor(getContext(), design, title);
			}
			else
			{
				title.setTextColor(Utils.blackOrWhiteContrastingColor(Color.parseColor(layout_values[0])));
			}
			return view;
		}
	}

	/**
	 * One settings sub-screen, chosen by the "header" argument. The boolean fields record which
	 * section was loaded, so onCreate wires only that section's preferences.
	 */
	public static class SettingsFragment extends PreferenceFragment
	{
		boolean themes = false;
		boolean screen_mode = false;
		boolean gen_settings = false;
		boolean output_display = false;
		boolean buttons = false;
		boolean calc_params = false;
		boolean history = false;
		boolean alphabetical = false;

		public SettingsFragment()
		{
		}

		/**
		 * Reached only below API 26, where onCreate enables the options menu. Up closes the whole
		 * settings activity.
		 */
		@Override
		public boolean onOptionsItemSelected(MenuItem item)
		{
			switch (item.getItemId())
			{
				// Respond to the action bar's Up/Home button
				case android.R.id.home:
					getActivity().finish();
					return true;
			}
			return super.onOptionsItemSelected(item);
		}

		@Override
		public void onCreate(final Bundle savedInstanceState)
		{
			super.onCreate(savedInstanceState);

			// Tells the activity that its coming pause and resume belong to this sub-screen, so
			// the snapshot and restart logic is skipped.
			fragment_present = true;
			final Preferences myactivity = (Preferences) getActivity();
			final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(myactivity);
			Bundle extras = getArguments();
			assert extras != null;
			// The "header" argument comes from the header XML; a missing key skips all setup,
			// leaving an empty screen.
			String key = extras.getString("header");
			if (key != null)
			{
				// Is phone and landscape orientation?
				if (Build.VERSION.SDK_INT > 25)
				{
					// On API above 25, every size class below 6, and size 6 in portrait, is
					// single-pane, so Up must first leave this sub-screen.
					if ((screensize)
							< 6 || ((screensize) == 6 && !landscape))
					{
						fragment_showing = true;
					}
				}
				// The key picks the preference XML for the section. An unknown key loads nothing
				// and leaves every section flag false, so none of the wiring below runs.
				switch (key)
				{
					case "themes":
						themes = true;
						addPreferencesFromResource(2132148234);
						break;
					case "screen_mode":
						screen_mode = true;
						addPreferencesFromResource(2132148232);
						break;
					case "gen_settings":
						gen_settings = true;
						addPreferencesFromResource(2132148227);
						break;
					case "buttons":
						buttons = true;
						addPreferencesFromResource(2132148225);
						break;
					case "calc_params":
						calc_params = true;
						addPreferencesFromResource(2132148226);
						break;
					case "history":
						history = true;
						addPreferencesFromResource(2132148228);
						break;
					case "alphabetical":
						alphabetical = true;
						addPreferencesFromResource(2132148224);
						break;
					case "output_display":
						output_display = true;
						addPreferencesFromResource(2132148231);
						break;
				}

				// Below API 26 the fragment's own options menu handles Up.
				if (Build.VERSION.SDK_INT < 26)
				{
					setHasOptionsMenu(true);
				}

				// In the two-pane layout the framework breadcrumbs are hidden. If the title view
				// is not a FragmentBreadCrumbs, the cast fails and the exception is ignored.
				if ((screensize) == 6 && landscape)
				{
					final View breadCrumbs = getActivity().findViewById(android.R.id.title);
					try
					{
						FragmentBreadCrumbs fragment_breadcrumbs  = (FragmentBreadCrumbs) breadCrumbs;
						fragment_breadcrumbs.setVisibility(View.GONE);
					}
					catch(Exception e)
					{
					}
				}

				if (themes)
				{
					final PreferenceScreen single_themes_prefs = (PreferenceScreen) findPreference("themes_preferences");
					final PreferenceCategory color_mode_cat = (PreferenceCategory) findPreference("prefs_cat6");
					final PreferenceCategory bw_options_cat = (PreferenceCategory) findPreference("prefs_cat7");
					final PreferenceScreen preference_standard_themes = (PreferenceScreen) findPreference("standard_themes");
					final PreferenceScreen preference_buttonsize = (PreferenceScreen) findPreference("button_size");
					final PreferenceScreen preference_maxlines = (PreferenceScreen) findPreference("max_lines");
					final PreferenceScreen preference_custom_color = (PreferenceScreen) findPreference("prefs_custom_color");
					final PreferenceScreen preference_custom = (PreferenceScreen) findPreference("prefs_qf_custom_color");
					final PreferenceScreen preference_single_color_themes = (PreferenceScreen) findPreference("single_color_themes");
					CheckBoxPreference QF_checkbox = (CheckBoxPreference) findPreference("prefs_checkbox73");
					CheckBoxPreference custom_layout_checkbox = (CheckBoxPreference) findPreference("prefs_checkbox46");
					CheckBoxPreference nav_bar_color = (CheckBoxPreference) findPreference("prefs_checkbox15");
					CheckBoxPreference black_bkgnd_checkbox = (CheckBoxPreference) findPreference("prefs_checkbox65");
					CheckBoxPreference qr_checkbox = (CheckBoxPreference) findPreference("prefs_checkbox71");
					final CheckBoxPreference itemlist35 = (CheckBoxPreference) findPreference("prefs_checkbox66"); // prefs_qf_custom
					final PreferenceScreen preference_black_background_prefs = (PreferenceScreen) findPreference("choose_black_background");
					final CheckBoxPreference ripple_effect_custom = (CheckBoxPreference) findPreference("prefs_checkbox85"); // Custom Ripple Effect
					final PreferenceScreen ripple_effect_colors = (PreferenceScreen) findPreference("ripple_effect_colors");

					// In two-pane mode the category gets a title string; in single-pane mode it
					// gets a custom layout instead. The same choice is repeated in every section
					// below.
					if ((screensize) == 6 && landscape)
					{
						color_mode_cat.setTitle(getActivity().getString(2131953856));
					}
					else
					{
						color_mode_cat.setLayoutResource(2131558655);
					}

					// These entries are removed in every case, so their values are not edited from
					// this section.
					bw_options_cat.removePreference(black_bkgnd_checkbox);
					bw_options_cat.removePreference(qr_checkbox);

					bw_options_cat.removePreference(findPreference("prefs_list26"));

					// Single-color mode or a custom mono palette enables the single-color theme
					// list and removes the options category. It also disables the standard theme,
					// size, custom color and ripple controls. Under custom mono the custom layout
					// checkbox stays enabled, so it can still be turned off.
					if (QF_checkbox.isChecked() || custom_mono)
					{
						// Single color theme
						preference_single_color_themes.setEnabled(true);

						single_themes_prefs.removePreference(bw_options_cat);

						preference_standard_themes.setEnabled(false);
						preference_custom_color.setEnabled(false);
						if (!custom_mono)
						{
							custom_layout_checkbox.setEnabled(false);
						}
						nav_bar_color.setEnabled(false);
						preference_buttonsize.setEnabled(false);
						preference_maxlines.setEnabled(false);
						itemlist35.setEnabled(false);
						preference_custom.setEnabled(false);
					}
					else if (!QF_checkbox.isChecked()
							&& !custom_mono)
					{
						preference_single_color_themes.setEnabled(false);
						preference_standard_themes.setEnabled(true);
						preference_custom_color.setEnabled(true);
						custom_layout_checkbox.setEnabled(true);
						nav_bar_color.setEnabled(true);
						preference_buttonsize.setEnabled(true);
						preference_maxlines.setEnabled(true);
						itemlist35.setEnabled(true);
						preference_custom.setEnabled(true);
						// In this branch, button size and max lines are also removed for the
						// design group tested by showScrollableChoices.
						showScrollableChoices(bw_options_cat, preference_buttonsize, preference_maxlines);
					}

					// A checked and enabled custom layout overrides the states set above. Standard
					// themes, navigation bar, max lines and the ripple options are turned off,
					// while the custom color entry stays on.
					if (custom_layout_checkbox.isEnabled()
							&& custom_layout_checkbox.isChecked())
					{
						preference_standard_themes.setEnabled(false);
						preference_custom_color.setEnabled(true);
						nav_bar_color.setEnabled(false);
						preference_maxlines.setEnabled(false);
						ripple_effect_custom.setEnabled(false);
						ripple_effect_colors.setEnabled(false);
					}

					final Preferences finalMyactivity = myactivity;
					// Switching custom layout or single-color mode changes the theme chosen in
					// onCreate, so the listener restarts the activity with its own intent.
					// Returning true lets the new value be saved.
					custom_layout_checkbox
							.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
							{
								@Override
								public boolean onPreferenceChange(
										Preference preference, Object newValue)
								{
									Intent intent = finalMyactivity.getIntent();
									intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
									finalMyactivity.finish();
									startActivity(intent);
									finalMyactivity.overridePendingTransition(0, 0);
									return true;
								}

							});

					QF_checkbox
							.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
							{
								@Override
								public boolean onPreferenceChange(
										Preference preference, Object newValue)
								{
									Intent intent = finalMyactivity.getIntent();
									intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
									finalMyactivity.finish();
									startActivity(intent);
									finalMyactivity.overridePendingTransition(0, 0);
									return true;
								}
							});
					// Type 3 of the multiple-choice dialog edits the prefs_list24 codes read by
					// getPrefs.
					preference_black_background_prefs
							.setOnPreferenceClickListener(new OnPreferenceClickListener()
							{
								@Override
								public boolean onPreferenceClick(
										Preference preference)
								{
									showMultiDialog(3);
									return false;
								}
							});

					// The custom ripple screen starts out following its checkbox; the listener
					// below then keeps the two in step.
					boolean use_custom_ripple = itemlist35.isChecked();
					preference_custom.setEnabled(use_custom_ripple);
					final PreferenceScreen itemlist36 = preference_custom;

					itemlist35
							.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
							{
								@Override
								public boolean onPreferenceChange(
										Preference preference, Object newValue)
								{
									// onPreferenceChange runs before the new value is stored, so
									// isChecked still returns the old state. A checked box here is
									// being unchecked, so the dependent screen is disabled.
									if (itemlist35.isChecked())
									{
										itemlist35.setChecked(false);
										itemlist36.setEnabled(false);
									}
									else
									{
										itemlist35.setEnabled(true);
										itemlist36.setEnabled(true);
									}
									return true;
								}
							});

					// These list preferences are removed from the screen. prefs_list1 and
					// prefs_list23 are written by the single-choice and themed dialogs in this
					// class.
					color_mode_cat
							.removePreference(findPreference("prefs_list1"));
					color_mode_cat
							.removePreference(findPreference("prefs_list23"));
					color_mode_cat
							.removePreference(findPreference("cc_def"));

					// Same pattern as the custom ripple pair above: the color screen follows the
					// checkbox, and the listener reads the old state.
					boolean ripple_custom = ripple_effect_custom.isChecked();
					ripple_effect_colors.setEnabled(ripple_custom);
					final CheckBoxPreference ripple_effect_custom_final = ripple_effect_custom;
					final PreferenceScreen ripple_effect_colors_final = ripple_effect_colors;

					ripple_effect_custom
							.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
							{
								@Override
								public boolean onPreferenceChange(
										Preference preference, Object newValue)
								{
									if (ripple_effect_custom_final.isChecked())
									{
										ripple_effect_custom_final.setChecked(false);
										ripple_effect_colors_final.setEnabled(false);
									}
									else
									{
										ripple_effect_custom_final.setEnabled(true);
										ripple_effect_colors_final.setEnabled(true);
									}
									return true;

								}
							});

					// Outside single-color and custom mono modes, the single-color options are
					// removed from the options category.
					if (!QF_checkbox.isChecked() && !custom_mono)
					{
						bw_options_cat.removePreference(findPreference("prefs_list5"));
						bw_options_cat.removePreference(findPreference("prefs_list7"));
						bw_options_cat.removePreference(findPreference("prefs_list24"));
						bw_options_cat.removePreference(findPreference("qfcc_def"));
					}

					// Type 1 of the single-choice dialog stores prefs_list1 and may restart the
					// activity when the design group changes.
					preference_standard_themes
							.setOnPreferenceClickListener(new OnPreferenceClickListener()
							{
								@Override
								public boolean onPreferenceClick(
										Preference preference)
								{
									showDialog(1);
									return false;
								}

							});

					// Button size and max lines get click handlers only outside single-color mode,
					// where those entries are disabled anyway.
					if (!QF_checkbox.isChecked())
					{
						preference_buttonsize
								.setOnPreferenceClickListener(new OnPreferenceClickListener()
								{
									@Override
									public boolean onPreferenceClick(
											Preference preference)
									{
										showDialog(2);
										return false;
									}

								});
						preference_maxlines
								.setOnPreferenceClickListener(new OnPreferenceClickListener()
								{
									@Override
									public boolean onPreferenceClick(
											Preference preference)
									{
										showDialog(3);
										return false;
									}

								});
					}

					// single themes
					preference_single_color_themes
							.setOnPreferenceClickListener(new OnPreferenceClickListener()
							{
								// QF single color themes
								@Override
								public boolean onPreferenceClick(
										Preference preference)
								{
									// Shown with a fixed tag so the dialog's button handlers can
									// find and remove this fragment.
									ThemedDialogFragment.newInstance()
											.show(getActivity()
															.getFragmentManager(),
													"ThemedDialogFragment");
									return false;
								}

							});

					ripple_effect_colors_final
							.setOnPreferenceClickListener(new OnPreferenceClickListener()

							{
								// Ripple Effect Custom Colors
								@Override
								public boolean onPreferenceClick(final Preference preference)
								{
									// Same tagged-show pattern for the ripple color picker, which
									// stores prefs_list26.
									RippleDialogFragment.newInstance().show(getActivity().getFragmentManager(), "RippleDialogFragment");

									return false;
								}
							});
				}
				else if (screen_mode)
				{
					final PreferenceCategory general_cat_screen_mode = (PreferenceCategory) findPreference("prefs_cat1");
					final CheckBoxPreference display_action_bar = (CheckBoxPreference) findPreference("prefs_checkbox31");
					final CheckBoxPreference itemlist12 = (CheckBoxPreference) findPreference("prefs_checkbox13");
					final CheckBoxPreference itemlist16 = (CheckBoxPreference) findPreference("prefs_checkbox34");
					final CheckBoxPreference full_screen_checkbox = (CheckBoxPreference) findPreference("prefs_checkbox8");
					final CheckBoxPreference NavigationBar_checkbox = (CheckBoxPreference) findPreference("prefs_checkbox82");
					final CheckBoxPreference swiping_enabled = (CheckBoxPreference) findPreference("prefs_checkbox32");
					final PreferenceScreen kitkat_horizontal_swiping_list = (PreferenceScreen) findPreference("prefs_swipe_order");

					// The swipe, main menu and reference menu order entries are removed from this
					// category.
					general_cat_screen_mode
							.removePreference(findPreference("swipe_order"));
					general_cat_screen_mode
							.removePreference(findPreference("main_menu_order"));
					general_cat_screen_mode
							.removePreference(findPreference("refs_menu_order"));

					// The swipe order screen follows the swiping checkbox. The listener sets the
					// negation of isChecked because the old value is still in place when it runs.
					kitkat_horizontal_swiping_list.setEnabled(swiping_enabled.isChecked());

					swiping_enabled.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
					{
						@Override
						public boolean onPreferenceChange(
								Preference preference, Object newValue)
						{
							kitkat_horizontal_swiping_list.setEnabled(!swiping_enabled.isChecked());

							return true;
						}

					});

					// The navigation bar option is kept only on API 26+ devices that report a
					// navigation bar. Changing it restarts the activity so onCreate applies the
					// new color.
					if (Build.VERSION.SDK_INT >= 26)
					{
						if (NavBar.hasNavigationBar())
						{

							final Preferences finalMyactivity2 = myactivity;
							NavigationBar_checkbox
									.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
									{
										@Override
										public boolean onPreferenceChange(
												Preference preference,
												Object newValue)
										{
											Intent intent = finalMyactivity2.getIntent();
											intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
											finalMyactivity2.finish();
											startActivity(intent);
											finalMyactivity2.overridePendingTransition(0, 0);

											return true;
										}

									});
						}
						else
						{
							general_cat_screen_mode
									.removePreference(NavigationBar_checkbox);
						}
					}
					else
					{
						general_cat_screen_mode
								.removePreference(NavigationBar_checkbox);
					}

					if ((screensize) == 6 && landscape)
					{
						general_cat_screen_mode.setTitle(getActivity().getString(2131953857));

					}
					else
					{
						general_cat_screen_mode.setLayoutResource(2131558655);
					}

					final Preferences finalMyactivity1 = myactivity;
					// Full screen changes window flags and the status bar height used for header
					// rows, so a change restarts the activity.
					full_screen_checkbox
							.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
							{
								@Override
								public boolean onPreferenceChange(
										Preference preference, Object newValue)
								{
									Intent intent = finalMyactivity1.getIntent();
									intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
									finalMyactivity1.finish();
									startActivity(intent);
									finalMyactivity1.overridePendingTransition(0, 0);
									return true;
								}

							});
					// When the English override is off and the device language is French, the
					// title is replaced and "Afficher" in the summary becomes "Activer".
					if (!language
							&& Locale.getDefault().getLanguage()
							.equalsIgnoreCase("fr"))
					{
						display_action_bar.setTitle("Barre d'Action");
						display_action_bar
								.setSummary(getString(2131952835)
										.replace("Afficher", "Activer"));
					}

					// Autorotate takes over orientation, so the landscape checkbox is disabled
					// while it is on.
					if (itemlist16.isChecked())
					{
						itemlist12.setEnabled(false);
					}

					itemlist16
							.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
							{
								@Override
								public boolean onPreferenceChange(
										Preference preference, Object newValue)
								{
									// Old value again: a checked autorotate box is being turned
									// off, so the landscape checkbox becomes usable. When it is
									// being turned on, the landscape checkbox is disabled.
									if (itemlist16.isChecked())
									{
										itemlist16.setChecked(false);
										itemlist12.setEnabled(true);
									}
									else
									{
										itemlist16.setEnabled(true);
										itemlist12.setEnabled(false);
									}
									return true;
								}

							});
				}
				else if (gen_settings)
				{
					PreferenceCategory screen_mode_cat = (PreferenceCategory) findPreference("prefs_cat2");
					CheckBoxPreference language_checkbox = (CheckBoxPreference) findPreference("prefs_checkbox20");
					final PreferenceScreen start_mode = (PreferenceScreen) findPreference("start_mode");
					final PreferenceScreen include_graphs_prefs = (PreferenceScreen) findPreference("choose_graphs");
					final PreferenceScreen include_calcs_prefs = (PreferenceScreen) findPreference("choose_calcs");
					final PreferenceScreen export_prefs = (PreferenceScreen) findPreference("prefs_export");
					final PreferenceScreen import_prefs = (PreferenceScreen) findPreference("prefs_import");

					if ((screensize) == 6 && landscape)
					{
						screen_mode_cat.setTitle(getActivity().getString(2131953858));
					}
					else
					{
						screen_mode_cat.setLayoutResource(2131558655);
					}

					// Export and import open the same ExportSettings activity and are told apart
					// by the "origin" extra: "1" for export, "2" for import.
					export_prefs
							.setOnPreferenceClickListener(new OnPreferenceClickListener()
							{
								@Override
								public boolean onPreferenceClick(
										Preference preference)
								{
									Bundle extras1 = new Bundle();
									extras1.putString("origin", "1");
									Intent i1 = new Intent()
											.setClass(getActivity(),
													ExportSettings.class);
									i1.putExtras(extras1);
									startActivity(i1);
									return true;
								}
							});

					import_prefs
							.setOnPreferenceClickListener(new OnPreferenceClickListener()
							{
								@Override
								public boolean onPreferenceClick(
										Preference preference)
								{
									Bundle extras2 = new Bundle();
									extras2.putString("origin", "2");
									Intent i2 = new Intent()
											.setClass(getActivity(),
													ExportSettings.class);
									i2.putExtras(extras2);
									startActivity(i2);
									return true;
								}
							});


					final Preferences finalMyactivity = myactivity;
					language_checkbox
							.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
							{
								@SuppressLint("ApplySharedPref")
								@Override
								public boolean onPreferenceChange(
										Preference preference, Object newValue)
								{
									// Writes the negation of isChecked because the old state is
									// still in place. commit is used instead of apply because
									// triggerRebirth ends the process right after, which could
									// drop an asynchronous write.
									SharedPreferences.Editor edit = prefs.edit();
									edit.putBoolean("prefs_checkbox20", !language_checkbox.isChecked());
									edit.commit();

									triggerRebirth(finalMyactivity);
									return true;
								}

							});
					// Removes the language checkbox unless it is already on or the device language
					// is one of the five tested in showLangCheckbox.
					showLangCheckbox(screen_mode_cat, language_checkbox);
					start_mode
							.setOnPreferenceClickListener(new OnPreferenceClickListener()
							{
								@Override
								public boolean onPreferenceClick(
										Preference preference)
								{
									// Type 6 stores the start mode in prefs_list15.
									showDialog(6);
									return false;
								}
							});
					include_graphs_prefs
							.setOnPreferenceClickListener(new OnPreferenceClickListener()
							{
								@Override
								public boolean onPreferenceClick(
										Preference preference)
								{
									// Types 1 and 2 of the multiple-choice dialog edit
									// prefs_list16 and prefs_list17; type 2 also rebuilds the menu
									// orders.
									showMultiDialog(1);
									return false;
								}

							});
					include_calcs_prefs
							.setOnPreferenceClickListener(new OnPreferenceClickListener()
							{
								@Override
								public boolean onPreferenceClick(
										Preference preference)
								{
									showMultiDialog(2);
									return false;
								}

							});


					// The underlying list preferences are removed. Their values are written by the
					// single-choice and multiple-choice dialogs.
					screen_mode_cat
							.removePreference(findPreference("prefs_list15"));
					screen_mode_cat
							.removePreference(findPreference("prefs_list16"));
					screen_mode_cat
							.removePreference(findPreference("prefs_list17"));
				}
				else if (output_display)
				{
					final PreferenceCategory output_cat = (PreferenceCategory) findPreference("prefs_cat8");
					final Preference Height_pref = (PreferenceScreen) findPreference("output_height");
					final Preference fontsize = (PreferenceScreen) findPreference("qf_textsize");
					final CheckBoxPreference rt_plus_qf_checkbox = (CheckBoxPreference) findPreference("prefs_checkbox10");
					final CheckBoxPreference rt_only_checkbox = (CheckBoxPreference) findPreference("prefs_checkbox6");
					final CheckBoxPreference rt_font_size_checkbox = (CheckBoxPreference) findPreference("prefs_checkbox43");
					final CheckBoxPreference rt_drag = (CheckBoxPreference) findPreference("prefs_checkbox17");
					final CheckBoxPreference digit_grouping_checkbox = (CheckBoxPreference) findPreference("prefs_checkbox72");
					final PreferenceScreen rt_font_size = (PreferenceScreen) findPreference("rt_font_size");
					final PreferenceScreen popup_font_size = (PreferenceScreen) findPreference("popup_textsize");

					if ((screensize) == 6 && landscape)
					{
						output_cat.setTitle(getActivity().getString(2131953859));
					}
					else
					{
						output_cat.setLayoutResource(2131558655);
					}

					output_cat.removePreference(findPreference("prefs_checkbox2"));

					// The two result-display checkboxes exclude each other: the checked one stays
					// enabled, and the other is unchecked and disabled. If neither is checked,
					// neither block runs and both keep their states.
					if (rt_plus_qf_checkbox.isChecked()
							&& !rt_only_checkbox.isChecked())
					{
						rt_plus_qf_checkbox.setChecked(true);
						rt_plus_qf_checkbox.setEnabled(true);

						rt_only_checkbox.setChecked(false);
						rt_only_checkbox.setEnabled(false);
					}
					if (rt_only_checkbox.isChecked())
					{
						rt_plus_qf_checkbox.setChecked(false);
						rt_plus_qf_checkbox.setEnabled(false);

						rt_only_checkbox.setChecked(true);
						rt_only_checkbox.setEnabled(true);
					}

					rt_plus_qf_checkbox
							.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
							{
								@Override
								public boolean onPreferenceChange(
										Preference preference, Object newValue)
								{
									// Old state again: unchecking this box re-enables the other
									// one, and checking it disables the other.
									if (rt_plus_qf_checkbox.isChecked())
									{
										rt_plus_qf_checkbox.setChecked(false);
										rt_only_checkbox.setEnabled(true);
									}
									else
									{
										rt_plus_qf_checkbox.setEnabled(true);
										rt_only_checkbox.setEnabled(false);
									}
									return true;
								}

							});
					rt_only_checkbox
							.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
							{
								@Override
								public boolean onPreferenceChange(
										Preference preference, Object newValue)
								{
									if (rt_only_checkbox.isChecked())
									{
										rt_only_checkbox.setChecked(false);
										rt_plus_qf_checkbox.setEnabled(true);
									}
									else
									{
										rt_only_checkbox.setEnabled(true);
										rt_plus_qf_checkbox.setEnabled(false);
									}
									return true;
								}

							});
					// The custom font size screen follows its checkbox. Both are removed below for
					// size classes under 4, as reported by Screensize.getMySize.
					rt_font_size.setEnabled(rt_font_size_checkbox.isChecked());
					rt_font_size_checkbox
							.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
							{
								@Override
								public boolean onPreferenceChange(
										Preference preference, Object newValue)
								{
									rt_font_size
											.setEnabled(!rt_font_size_checkbox
													.isChecked());

									return true;
								}

							});
					if (Screensize.getMySize(myactivity) < 4)
					{
						output_cat.removePreference(rt_font_size_checkbox);
						output_cat.removePreference(rt_font_size);
					}

					if (!language
							&& Locale.getDefault().getLanguage()
							.equalsIgnoreCase("fr"))
					{
						Height_pref
								.setTitle("Hauteur de la Page des Résultats");
						rt_drag.setTitle("Résultats Calculés");
					}

					// Types 4, 5, 21 and 22 store output height, quick function text size, result
					// font size and popup text size.
					Height_pref
							.setOnPreferenceClickListener(new OnPreferenceClickListener()
							{
								@Override
								public boolean onPreferenceClick(
										Preference preference)
								{
									showDialog(4);
									return false;
								}

							});
					fontsize.setOnPreferenceClickListener(new OnPreferenceClickListener()
					{
						@Override
						public boolean onPreferenceClick(Preference preference)
						{
							showDialog(5);
							return false;
						}

					});
					rt_font_size.setOnPreferenceClickListener(new OnPreferenceClickListener()
					{
						@Override
						public boolean onPreferenceClick(Preference preference)
						{
							showDialog(21);
							return false;
						}

					});
					popup_font_size.setOnPreferenceClickListener(new OnPreferenceClickListener()
					{
						@Override
						public boolean onPreferenceClick(Preference preference)
						{
							showDialog(22);
							return false;
						}

					});

					// Removes the output height entry on size classes above 4 and for designs
					// below 5, 9 and 11. The same design group appears in the buttons section and
					// in doSingleChoiceResults.
					if (Screensize.getSize(myactivity) > 4
							|| design < 5 || design == 9
							|| design == 11)
					{
						output_cat.removePreference(Height_pref);
					}

					// These stored values are edited only through the single-choice dialog types
					// wired above.
					output_cat.removePreference(findPreference("prefs_list18"));
					output_cat.removePreference(findPreference("prefs_list21"));
					output_cat.removePreference(findPreference("prefs_list27"));
					output_cat.removePreference(findPreference("prefs_list28"));
				}
				else if (buttons)
				{
					final PreferenceScreen up_level_key_options = (PreferenceScreen) findPreference("button_options_preferences");
					final PreferenceCategory general_cat_buttons_keyboard = (PreferenceCategory) findPreference("prefs_cat4");
					final PreferenceCategory default_btn_operation_cat = (PreferenceCategory) findPreference("prefs_cat9");
					final PreferenceCategory vibrate_prefs = (PreferenceCategory) findPreference("prefs_cat11");
					final PreferenceScreen vibration_length = (PreferenceScreen) findPreference("vibration");
					final PreferenceScreen sound_level = (PreferenceScreen) findPreference("sound_level");
					final CheckBoxPreference vibrate = (CheckBoxPreference) findPreference("prefs_checkbox1");
					final CheckBoxPreference key_and_click_sound = (CheckBoxPreference) findPreference("prefs_checkbox25");
					final CheckBoxPreference keyboard_sound = (CheckBoxPreference) findPreference("prefs_checkbox26");
					final CheckBoxPreference amplitude = (CheckBoxPreference) findPreference("prefs_checkbox37");
					final CheckBoxPreference touch_down_vibration = (CheckBoxPreference) findPreference("prefs_checkbox47");
					final CheckBoxPreference fast_repeat = (CheckBoxPreference) findPreference("prefs_checkbox49");
					final CheckBoxPreference prevent_deletion_checkbox = (CheckBoxPreference) findPreference("prefs_checkbox91");
					final SeekBarPreference seekbar = (SeekBarPreference) findPreference("amplitude_seekbar");

					if ((screensize) == 6 && landscape)
					{
						default_btn_operation_cat.setTitle(getActivity().getString(2131953860));
					}
					else
					{
						default_btn_operation_cat.setLayoutResource(2131558655);
					}

					// For these mono designs (21, 23 to 37, and 44) the seekbar summary is drawn
					// in black through HTML.
					if ((design == 21) || (design > 22 && design < 38) || (design == 44))
					{
						seekbar.setSummary(Html.fromHtml("<font color='black'>" + getActivity().getString(2131951947) + "</font>"));
					}

					if (!language
							&& Locale.getDefault().getLanguage()
							.equalsIgnoreCase("fr"))
					{
						fast_repeat
								.setTitle("Utilisation Répétitive de la Touche =");
					}

					// The vibration controls are wired, and the vibration length list preference
					// removed, only when the device model differs from the one excluded by name.
					if (!Build.MODEL.equals("KFSOWI"))
					{

						// vibrate checkbox
						if (vibrate.isChecked())
						{
							vibration_length.setEnabled(true);
							seekbar.setEnabled(true);
							amplitude.setEnabled(true);
						}
						else if (!vibrate.isChecked())
						{
							vibration_length.setEnabled(false);
							seekbar.setEnabled(false);
							amplitude.setEnabled(false);
						}

						vibrate.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
						{
							@Override
							public boolean onPreferenceChange(
									Preference preference, Object newValue)
							{
								// Old state again: a checked box means vibration is being turned
								// off, so length, amplitude and the seekbar are disabled.
								if (vibrate.isChecked())
								{
									vibration_length.setEnabled(false);
									seekbar.setEnabled(false);
									amplitude.setEnabled(false);
								}
								else
								{
									vibration_length.setEnabled(true);
									seekbar.setEnabled(true);
									amplitude.setEnabled(true);
								}

								return true;
							}

						});
						// Type 20 stores the sound level in prefs_list25; type 19 below stores
						// vibration length in prefs_list8.
						sound_level
								.setOnPreferenceClickListener(new OnPreferenceClickListener()
								{
									@Override
									public boolean onPreferenceClick(
											Preference preference)
									{
										showDialog(20);
										return false;
									}
								});
						general_cat_buttons_keyboard
								.removePreference(findPreference("prefs_list8"));
					}

					// vibration length
					vibration_length
							.setOnPreferenceClickListener(new OnPreferenceClickListener()
							{
								@Override
								public boolean onPreferenceClick(
										Preference preference)
								{
									showDialog(19);
									return false;

								}
							});

					// Below API 26 the amplitude seekbar is removed from the keyboard category.
					if (Build.VERSION.SDK_INT < 26)
					{
						general_cat_buttons_keyboard
								.removePreference(seekbar);
					}

					vibrate_prefs
							.removePreference(findPreference("prefs_list25"));

					// Hide the key options category on the Amazon KFSOWI device
					if (Build.MANUFACTURER.equals("Amazon") && Build.MODEL.equals("KFSOWI"))
					{
						up_level_key_options
								.removePreference(general_cat_buttons_keyboard);
					}

					// For size classes above 4 or designs below 5, 9 and 11, the sound, touch-down
					// vibration and deletion-prevention checkboxes are removed.
					if (Screensize.getSize(myactivity) > 4
							|| design < 5 || design == 9
							|| design == 11)
					{
						default_btn_operation_cat
								.removePreference(key_and_click_sound);
						default_btn_operation_cat
								.removePreference(keyboard_sound);
						default_btn_operation_cat
								.removePreference(touch_down_vibration);
						default_btn_operation_cat
								.removePreference(prevent_deletion_checkbox);
					}
				}
				else if (calc_params)
				{
					final PreferenceCategory general_cat_front_panel = (PreferenceCategory) findPreference("prefs_cat10");
					final PreferenceScreen date_format = (PreferenceScreen) findPreference("date_format");
					final PreferenceScreen custom_form_pos = (PreferenceScreen) findPreference("cust_form_pos");
					final PreferenceScreen reg_number_format = (PreferenceScreen) findPreference("reg_number_format");
					final PreferenceScreen thousands_separator = (PreferenceScreen) findPreference("digit_group_separator");
					final PreferenceScreen decimal_places = (PreferenceScreen) findPreference("decimal_places");
					final PreferenceScreen max_digits = (PreferenceScreen) findPreference("max_digits");
					final PreferenceScreen display_format = (PreferenceScreen) findPreference("display_format");
					final PreferenceScreen default_angle = (PreferenceScreen) findPreference("angles");
					final PreferenceScreen bits = (PreferenceScreen) findPreference("bit_depth");
					final PreferenceScreen plot_zoom_prefs = (PreferenceScreen) findPreference("plot_zoom");
					final PreferenceScreen imaginary_display = (PreferenceScreen) findPreference("complex_format");
					final PreferenceScreen operator_prefs = (PreferenceScreen) findPreference("operand_priority");
					CheckBoxPreference Decimal = (CheckBoxPreference) findPreference("prefs_checkbox3");
					CheckBoxPreference second_decimal = (CheckBoxPreference) findPreference("prefs_checkbox12");
					CheckBoxPreference eval_checkbox = (CheckBoxPreference) findPreference("prefs_checkbox64");
					CheckBoxPreference full_numbers = (CheckBoxPreference) findPreference("prefs_checkbox19");

					general_cat_front_panel.removePreference(plot_zoom_prefs);

					if ((screensize) == 6 && landscape)
					{
						general_cat_front_panel.setTitle(getActivity().getString(2131953861));
					}
					else
					{
						general_cat_front_panel.setLayoutResource(2131558655);
					}

					// The second decimal option follows the decimal checkbox. The listener negates
					// isChecked because of the old-value rule.
					second_decimal.setEnabled(Decimal.isChecked());
					Decimal.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
					{
						@Override
						public boolean onPreferenceChange(Preference preference, Object newValue)
						{
							second_decimal.setEnabled(!Decimal.isChecked());
							return true;
						}

					});

					// Any change of date format marks the database with "Yes" through
					// DatabaseHelper. Failures are ignored and the change is still accepted.
					date_format.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
					{
						@Override
						public boolean onPreferenceChange(Preference preference, Object newValue)
						{
							try
							{
								DatabaseHelper myDb = new DatabaseHelper(getActivity());
								myDb.updateDateFormat_change("Yes");
								myDb.close();
							}
							catch (Exception ex)
							{
							}

							return true;
						}
					});

					// A checked eval option is cleared and prefs_list22 is set to "4" before the
					// checkbox is removed from the screen.
					if (eval_checkbox.isChecked())
					{
						eval_checkbox.setChecked(false);
						final SharedPreferences.Editor edit = prefs.edit();
						edit.putString("prefs_list22", "4").apply();
					}

					general_cat_front_panel.removePreference(eval_checkbox);
					// Keeps the full-numbers checkbox only where the locale's formatting test in
					// showDecCheckbox shows a comma.
					showDecCheckbox(general_cat_front_panel, full_numbers);

					// Each entry opens the single-choice dialog of its type. The type number
					// selects entries, values and title, and the key written in
					// doSingleChoiceResults.
					date_format.setOnPreferenceClickListener(new OnPreferenceClickListener()
					{
						@Override
						public boolean onPreferenceClick(Preference preference)
						{
							showDialog(16);
							return false;
						}

					});
					custom_form_pos.setOnPreferenceClickListener(new OnPreferenceClickListener()
					{
						@Override
						public boolean onPreferenceClick(Preference preference)
						{
							showDialog(17);
							return false;
						}
					});
					reg_number_format.setOnPreferenceClickListener(new OnPreferenceClickListener()
					{
						@Override
						public boolean onPreferenceClick(Preference preference)
						{
							showDialog(9);
							return false;
						}
					});
					thousands_separator.setOnPreferenceClickListener(new OnPreferenceClickListener()
					{
						@Override
						public boolean onPreferenceClick(Preference preference)
						{
							showDialog(10);
							return false;
						}
					});
					decimal_places.setOnPreferenceClickListener(new OnPreferenceClickListener()
					{
						@Override
						public boolean onPreferenceClick(Preference preference)
						{
							showDialog(7);
							return false;
						}
					});
					max_digits.setOnPreferenceClickListener(new OnPreferenceClickListener()
					{
						@Override
						public boolean onPreferenceClick(Preference preference)
						{
							showDialog(8);
							return false;
						}
					});
					display_format.setOnPreferenceClickListener(new OnPreferenceClickListener()
					{
						@Override
						public boolean onPreferenceClick(Preference preference)
						{
							showDialog(11);
							return false;
						}
					});
					default_angle.setOnPreferenceClickListener(new OnPreferenceClickListener()
					{
						@Override
						public boolean onPreferenceClick(Preference preference)
						{
							showDialog(12);
							return false;
						}
					});
					bits.setOnPreferenceClickListener(new OnPreferenceClickListener()
					{
						@Override
						public boolean onPreferenceClick(Preference preference)
						{
							showDialog(13);
							return false;
						}
					});
					imaginary_display.setOnPreferenceClickListener(new OnPreferenceClickListener()
					{
						@Override
						public boolean onPreferenceClick(Preference preference)
						{
							showDialog(15);
							return false;
						}
					});
					operator_prefs.setOnPreferenceClickListener(new OnPreferenceClickListener()
					{
						@Override
						public boolean onPreferenceClick(Preference preference)
						{
							showDialog(23);
							return false;
						}
					});

					general_cat_front_panel.removePreference(findPreference("prefs_list2"));

					general_cat_front_panel.removePreference(findPreference("prefs_list3"));
					general_cat_front_panel.removePreference(findPreference("prefs_list9"));
					general_cat_front_panel.removePreference(findPreference("prefs_list10"));
					general_cat_front_panel.removePreference(findPreference("prefs_list11"));
					general_cat_front_panel.removePreference(findPreference("prefs_list12"));
					general_cat_front_panel.removePreference(findPreference("prefs_list13"));
					general_cat_front_panel.removePreference(findPreference("prefs_list14"));
					general_cat_front_panel.removePreference(findPreference("prefs_list19"));
					general_cat_front_panel.removePreference(findPreference("prefs_list20"));
					general_cat_front_panel.removePreference(findPreference("prefs_list22"));
					general_cat_front_panel.removePreference(findPreference("prefs_list29"));
				}
				else if (history)
				{
					final PreferenceCategory general_cat_show_history = (PreferenceCategory) findPreference("prefs_cat3");
					final PreferenceScreen number_of_history_records = (PreferenceScreen) findPreference("hist_records");
					final CheckBoxPreference history_checkbox = (CheckBoxPreference) findPreference("prefs_checkbox42");

					if ((screensize) == 6 && landscape)
					{
						general_cat_show_history.setTitle(getActivity().getString(2131953862));
					}
					else
					{
						general_cat_show_history.setLayoutResource(2131558655);
					}

					// The history checkbox is removed for size classes under 4.
					if (Screensize.getMySize(myactivity) < 4)
					{
						general_cat_show_history.removePreference(history_checkbox);
					}

					// Type 18 lists the record counts from history_values and stores the choice in
					// prefs_list4.
					number_of_history_records
							.setOnPreferenceClickListener(new OnPreferenceClickListener()
							{
								@Override
								public boolean onPreferenceClick(Preference preference)
								{
									showDialog(18);
									return false;
								}
							});

					general_cat_show_history.removePreference(findPreference("prefs_list4"));
				}
				else if (alphabetical)
				{
					final PreferenceCategory general_cat_alphabetical = (PreferenceCategory) findPreference("prefs_cat5");
					final SwitchPreference alpha_menu = (SwitchPreference) findPreference("prefs_checkbox59");
					final SwitchPreference constants_etc = (SwitchPreference) findPreference("prefs_checkbox58");

					if ((screensize) == 6 && landscape)
					{
						general_cat_alphabetical.setTitle(getActivity().getString(2131953863));
					}
					else
					{
						general_cat_alphabetical.setLayoutResource(2131558655);
					}

					// In mono themes, ten alphabetical-menu switches get a layout picked by the
					// design. The first loop collects them by key, the second applies the layout,
					// and a design without a case keeps the default layout.
					if (design > 20)
					{
						final SwitchPreference[] alpha_menu_mono = new SwitchPreference[10];

						for (int i = 0; i < 10; i++)
						{
							switch (i)
							{
								case 0:
									alpha_menu_mono[i] = (SwitchPreference) findPreference("prefs_checkbox53");
									break;
								case 1:
									alpha_menu_mono[i] = (SwitchPreference) findPreference("prefs_checkbox55");
									break;
								case 2:
									alpha_menu_mono[i] = (SwitchPreference) findPreference("prefs_checkbox56");
									break;
								case 3:
									alpha_menu_mono[i] = (SwitchPreference) findPreference("prefs_checkbox58");
									break;
								case 4:
									alpha_menu_mono[i] = (SwitchPreference) findPreference("prefs_checkbox4");
									break;
								case 5:
									alpha_menu_mono[i] = (SwitchPreference) findPreference("prefs_checkbox5");
									break;
								case 6:
									alpha_menu_mono[i] = (SwitchPreference) findPreference("prefs_checkbox57");
									break;
								case 7:
									alpha_menu_mono[i] = (SwitchPreference) findPreference("prefs_checkbox87");
									break;
								case 8:
									alpha_menu_mono[i] = (SwitchPreference) findPreference("prefs_checkbox59");
									break;
								case 9:
									alpha_menu_mono[i] = (SwitchPreference) findPreference("prefs_checkbox60");
									break;
							}
						}
						for (int i2 = 0; i2 < 10; i2++)
						{
							final SwitchPreference preference_item = alpha_menu_mono[i2];
							switch (design)
							{
								case 21:
									preference_item.setLayoutResource(2131558485);
									break;
								case 22:
									preference_item.setLayoutResource(2131558462);
									break;
								case 23:
									preference_item.setLayoutResource(2131558477);
									break;
								case 24:
									preference_item.setLayoutResource(2131558472);
									break;
								case 25:
									preference_item.setLayoutResource(2131558464);
									break;
								case 26:
									preference_item.setLayoutResource(2131558467);
									break;
								case 27:
									preference_item.setLayoutResource(2131558475);
									break;
								case 28:
									preference_item.setLayoutResource(2131558471);
									break;
								case 29:
									preference_item.setLayoutResource(2131558473);
									break;
								case 30:
									preference_item.setLayoutResource(2131558474);
									break;
								case 31:
									preference_item.setLayoutResource(2131558483);
									break;
								case 32:
									preference_item.setLayoutResource(2131558470);
									break;
								case 33:
									preference_item.setLayoutResource(2131558479);
									break;
								case 34:
									preference_item.setLayoutResource(2131558480);
									break;
								case 35:
									preference_item.setLayoutResource(2131558482);
									break;
								case 36:
									preference_item.setLayoutResource(2131558476);
									break;
								case 37:
									preference_item.setLayoutResource(2131558484);
									break;
								case 38:
									preference_item.setLayoutResource(2131558481);
									break;
								case 39:
									preference_item.setLayoutResource(2131558468);
									break;
								case 40:
									preference_item.setLayoutResource(2131558463);
									break;
								case 41:
									preference_item.setLayoutResource(2131558465);
									break;
								case 42:
									preference_item.setLayoutResource(2131558466);
									break;
								case 43:
									preference_item.setLayoutResource(2131558469);
									break;
								case 44:
									preference_item.setLayoutResource(2131558478);
									break;
							}
						}
					}
					// Disabled when the stored main menu order is not ascending, as reported by
					// getMenuOrder.
					Preference displayed_alphas = (SwitchPreference) findPreference("prefs_checkbox53");
					String ordermainmenu = prefs.getString("main_menu_order",
							"0|1|2|3|4|5|6|7|8|9|10|11|12");

					assert(ordermainmenu != null);
					boolean custom_menu_order = getMenuOrder(ordermainmenu);

					displayed_alphas.setEnabled(!custom_menu_order);

					if (!language
							&& Locale.getDefault().getLanguage()
							.equalsIgnoreCase("fr"))
					{
						constants_etc.setTitle("Constantes Physiques, Etc.");
					}

					String qf_option = prefs.getString("prefs_list19", "1");

					assert(qf_option != null);
					// With form position "3", the alphabetical menu switch is forced on and
					// locked.
					if (qf_option.equals("3"))
					{
						alpha_menu.setChecked(true);
						alpha_menu.setEnabled(false);
					}
					else
					{
						alpha_menu.setEnabled(true);
					}

					general_cat_alphabetical
							.removePreference(findPreference("prefs_checkbox60"));
				}

				// Color all preference titles with the custom mono text color
				if (custom_mono)
				{
					// Keys prefs_checkbox1 to prefs_checkbox92 are probed; slot 0 of the 93-slot
					// array stays unused. A key with no preference on this sub-screen gives null
					// and is skipped.
					CheckBoxPreference[] checkboxes = new CheckBoxPreference[93];
					ArrayList<SwitchPreference> switches = new ArrayList<>();
					StringBuilder key_builder = new StringBuilder();
					for (int i = 1; i < 93; i++)
					{
						key_builder.setLength(0);
						key_builder.append("prefs_checkbox");
						key_builder.append(i);
						// The ten excluded numbers are the SwitchPreference keys also used by the
						// alphabetical section. Casting them to CheckBoxPreference would throw
						// ClassCastException, so they are gathered as switches.
						if (i != 4 && i != 5 && i != 53 && i != 55 && i != 56 && i != 57 && i != 58 && i != 59
								&& i != 60 && i != 87)
						{
							checkboxes[i] = (CheckBoxPreference) findPreference(key_builder.toString());
							if (checkboxes[i] != null)
							{
								// Each title is rebuilt as a SpannableString colored with custom
								// field 15 across its full length.
								SpannableString title = new SpannableString(checkboxes[i].getTitle().toString());
								title.setSpan(new ForegroundColorSpan(Color.parseColor(layout_values[15])),
										0, title.length(), 0);
								checkboxes[i].setTitle(title);
							}
						}
						else
						{
							switches.add((SwitchPreference) findPreference(key_builder.toString()));
						}
					}
					for (int i = 0; i < switches.size(); i++)
					{
						if (switches.get(i) != null)
						{
							SpannableString title = new SpannableString(switches.get(i).getTitle().toString());
							title.setSpan(new ForegroundColorSpan(Color.parseColor(layout_values[15])),
									0, title.length(), 0);
							switches.get(i).setTitle(title);
						}
					}
					// PreferenceScreen entries from myPrefKeys and eight more keys are recolored
					// the same way. findPreference returns null for keys not on this sub-screen.
					String[] pref_keys = myPrefKeys();
					PreferenceScreen[] pref_screens = new PreferenceScreen[pref_keys.length];
					for (int i = 0; i < pref_keys.length; i++)
					{
						pref_screens[i] = (PreferenceScreen) findPreference(pref_keys[i]);
						if (pref_screens[i] != null)
						{
							SpannableString title = new SpannableString(pref_screens[i].getTitle().toString());
							title.setSpan(new ForegroundColorSpan(Color.parseColor(layout_values[15])),
									0, title.length(), 0);
							pref_screens[i].setTitle(title);
						}
					}
					PreferenceScreen[] other_screens = {(PreferenceScreen) findPreference("rt_font_size"),
							(PreferenceScreen) findPreference("popup_textsize"),
							(PreferenceScreen) findPreference("prefs_swipe_order"),
							(PreferenceScreen) findPreference("prefs_main_menu_order"),
							(PreferenceScreen) findPreference("prefs_refs_menu_order"),
							(PreferenceScreen) findPreference("sound_level"),
							(PreferenceScreen) findPreference("prefs_export"),
							(PreferenceScreen) findPreference("prefs_import")};
					for (int i = 0; i < 8; i++)
					{
						Preference other_screen = other_screens[i];
						if (other_screen != null)
						{
							SpannableString title = new SpannableString(other_screen.getTitle().toString());
							title.setSpan(new ForegroundColorSpan(Color.parseColor(layout_values[15])),
									0, title.length(), 0);
							other_screen.setTitle(title);
						}
					}
					Preference amplitude_seekbar = (SeekBarPreference) findPreference("amplitude_seekbar");
					if (amplitude_seekbar != null)
					{
						SpannableString title = new SpannableString(amplitude_seekbar.getTitle().toString());
						title.setSpan(new ForegroundColorSpan(Color.parseColor(layout_values[15])),
								0, title.length(), 0);
						amplitude_seekbar.setTitle(title);
					}
					// The window background also takes custom field 0, matching the header list.
					myactivity.getWindow()
							.setBackgroundDrawable(new ColorDrawable(Color.parseColor(layout_values[0])));
				}
			}
		}

		/**
		 * Passes the type in the arguments bundle, where SingleChoiceDialogFragment.onCreateDialog
		 * reads it. The fixed tag lets the dialog's handlers remove the fragment later.
		 */
		public void showDialog(int type)
		{
			Bundle dialog_args = new Bundle();
			dialog_args.putInt("type", type);
			SingleChoiceDialogFragment fragment = SingleChoiceDialogFragment.newInstance();
			fragment.setArguments(dialog_args);
			fragment.show(getActivity().getFragmentManager(), "SingleChoiceDialogFragment");
		}

		/**
		 * Same as showDialog, for the three multiple-choice types.
		 */
		public void showMultiDialog(int type)
		{
			Bundle dialog_args = new Bundle();
			dialog_args.putInt("type", type);
			MultipleChoiceDialogFragment fragment = MultipleChoiceDialogFragment.newInstance();
			fragment.setArguments(dialog_args);
			fragment.show(getActivity().getFragmentManager(), "MultipleChoiceDialogFragment");
		}
	}

	/**
	 * Reports whether a stored main menu order differs from ascending order. For example, "0|2|1"
	 * sorts to 0,1,2 and differs at index 1, giving true; an empty string gives false. A
	 * non-numeric field throws NumberFormatException.
	 */
	private static boolean getMenuOrder(String main_menu_order)
	{
		if(main_menu_order.isEmpty())
		{
			return false;
		}
		else
		{
			ArrayList<Integer> numbers = new ArrayList<>();
			ArrayList<Integer> original_numbers = new ArrayList<>();
			String order[] = main_menu_order.split("\\|"); //\\ escapes the \ character

			for (String value: order)
			{
				numbers.add(Integer.parseInt(value));
				original_numbers.add(Integer.parseInt(value));
			}

			Collections.sort(numbers);

			for (int i = 0; i < numbers.size(); i++)
			{
				if(!(numbers.get(i).equals(original_numbers.get(i))))
				{
					return true;
				}
			}

			return false;
		}
	}

	/**
	 * Single-color theme picker with colored rows. A choice writes prefs_list23 and restarts the
	 * activity when it differs from the stored one; a long press opens ThemePreview.
	 */
	public static class ThemedDialogFragment extends DialogFragment
	{
		public static ThemedDialogFragment newInstance()
		{
			return new ThemedDialogFragment();
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState)
		{
			final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
			final String[] nentries = getActivity().getResources().getStringArray(2130903183);
			final String[] nentryvalues = getActivity().getResources().getStringArray(2130903181);
			assert prefs != null;
			String q = prefs.getString("prefs_list23", "21");
			int myindex = 0;
			// Finds the stored value's position in the values array. A value that is not found
			// leaves row 0 preselected.
			for (int i = 0; i < nentryvalues.length; i++)
			{
				assert(q != null);
				if (q.equals(nentryvalues[i]))
				{
					myindex = i;
					break;
				}
			}
			// Adapter variant 1 uses the theme color list for row backgrounds and marks the
			// preselected row.
			CustomListAdapter adapter = new CustomListAdapter(getActivity(),
					2131558575, nentries, 1, myindex);
			// The dialog is built in a context styled from the current theme flags, so it matches
			// the settings screen.
			final Context styledContext = MonoThemes.getStyledContext(getActivity(), design, custom_mono, custom_mono_light, prefs_black_background);
			final AlertDialog.Builder builder = new AlertDialog.Builder(styledContext);
			final float scale = getResources().getDisplayMetrics().density;
			String message = getActivity().getString(2131953412);
			final TextView text = new TextView(getActivity());
			text.setMaxLines(4);
			text.setPadding((int) (10 * scale), (int) (10 * scale),
					(int) (10 * scale), (int) (10 * scale));
			text.setTextSize(20f);
			text.setText(Html.fromHtml(message));
			builder.setCustomTitle(text);

			final int myindex_final = myindex;
			// A one-element array, so the anonymous listener can write the clicked index.
			final int[] clicked_index = new int[1];
			clicked_index[0] = myindex;
			DialogInterface.OnClickListener adapterListener = new DialogInterface.OnClickListener() {
				@SuppressLint("ApplySharedPref")
				@Override
				public void onClick(DialogInterface dialog, int which) {
					SharedPreferences.Editor edit = prefs.edit();
					// Saved with commit so the restarted activity reads the new value in getPrefs.
					edit.putString("prefs_list23", nentryvalues[which]).commit();
					clicked_index[0] = which;

					dialog.dismiss();

					// remove the dialog fragment
					final Fragment prev = getActivity().getFragmentManager().findFragmentByTag("ThemedDialogFragment");
					if (prev != null)
					{
						getFragmentManager().beginTransaction().remove(prev).commit();
					}

					// Picking the theme that is already selected closes the dialog without a
					// restart.
					if (myindex_final != which)
					{
						Intent intent = getActivity().getIntent();
						intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
						getActivity().finish();
						startActivity(intent);
						getActivity().overridePendingTransition(0, 0);
					}
				}
			};

			builder.setSingleChoiceItems(adapter, clicked_index[0], adapterListener);

			// There is no positive button: tapping a row confirms, and the negative button only
			// closes the dialog.
			builder.setPositiveButton(null, null);

			builder.setNegativeButton(getActivity().getString(2131951919),
					new DialogInterface.OnClickListener()
					{
						public void onClick(
								DialogInterface dialog,
								int which)
						{
							dialog.dismiss();

							// remove the dialog fragment
							final Fragment prev = getActivity().getFragmentManager().findFragmentByTag("ThemedDialogFragment");
							if (prev != null)
							{
								getFragmentManager().beginTransaction().remove(prev).commit();
							}
						}
					});
			final AlertDialog mydialog = builder.create();
			mydialog.setOnShowListener(new DialogInterface.OnShowListener()
			{
				@Override
				public void onShow(DialogInterface dialog_in)
				{
					final AlertDialog dialog = (AlertDialog) dialog_in;
					ListView the_list = dialog.getListView();
					// A long press passes preview type 2 and the row position to ThemePreview
					// without changing the stored theme.
					the_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
					{
						@Override
						public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
						{
							Intent theme_preview = new Intent(getActivity(), ThemePreview.class);

							Bundle theme_preview_data = new Bundle();
							theme_preview_data.putInt("type", 2);
							theme_preview_data.putInt("position", position);
							theme_preview.putExtras(theme_preview_data);

							startActivity(theme_preview);

							return true;
						}
					});
				}
			});

			return mydialog;
		}
	}


	/**
	 * Picker for the custom ripple color stored in prefs_list26 (default "8"). It is built like
	 * the themed dialog, but uses adapter variant 2 and does not restart.
	 */
	public static class RippleDialogFragment extends DialogFragment
	{
		public static RippleDialogFragment newInstance()
		{
			return new RippleDialogFragment();
		}

		@SuppressLint("ApplySharedPref")
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState)
		{
			final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
			final String[] nentries = getActivity().getResources().getStringArray(2130903238);
			final String[] nentryvalues = getActivity().getResources().getStringArray(2130903236);

			String message = getActivity().getString(2131954201);
			final TextView text = new TextView(getActivity());
			text.setMaxLines(4);
			text.setPadding(10, 10, 10, 10);
			text.setGravity(Gravity.CENTER);
			text.setTextSize(20f);
			text.setText(message);

			assert(prefs != null);
			String q = prefs.getString("prefs_list26", "8");
			int myindex = 0;
			for (int i = 0; i < nentryvalues.length; i++)
			{
				assert(q != null);
				if (q.equals(nentryvalues[i]))
				{
					myindex = i;
					break;
				}
			}
			CustomListAdapter adapter = new CustomListAdapter(getActivity(), 2131558575, nentries, 2, myindex);

			final Context styledContext = MonoThemes.getStyledContext(getActivity(), design, custom_mono, custom_mono_light, prefs_black_background);
			final AlertDialog.Builder builder = new AlertDialog.Builder(styledContext);
			builder.setCustomTitle(text);

			final int[] clickedIndex = new int[1];
			clickedIndex[0] = myindex;

			DialogInterface.OnClickListener adapterListener = new DialogInterface.OnClickListener()
			{
				@SuppressLint("ApplySharedPref")
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					prefs.edit().putString("prefs_list26",
									nentryvalues[which])
							.commit();

					dialog.dismiss();

					// remove the dialog fragment
					final Fragment prev = getActivity().getFragmentManager().findFragmentByTag("RippleDialogFragment");
					if (prev != null)
					{
						getFragmentManager().beginTransaction().remove(prev).commit();
					}

				}
			};

			builder.setSingleChoiceItems(adapter, clickedIndex[0], adapterListener);

			builder.setPositiveButton(null, null);

			builder.setNegativeButton(getActivity().getString(2131951919),
					new DialogInterface.OnClickListener()
					{
						public void onClick(
								final DialogInterface dialog,
								final int which)
						{
							dialog.dismiss();

							// remove the dialog fragment
							final Fragment prev = getActivity().getFragmentManager().findFragmentByTag("RippleDialogFragment");
							if (prev != null)
							{
								getFragmentManager().beginTransaction().remove(prev).commit();
							}
						}
					});

			return builder.create();
		}
	}

	/**
	 * Single-choice row adapter that gives each row its own background color and a check box image
	 * on the row marked selected at construction.
	 */
	public static class CustomListAdapter extends ArrayAdapter<String>
	{
		CheckedTextView myitem;
		String[] items;
		int selection;
		int[] mColors;

		CustomListAdapter(final Context context, final int textViewResourced, final String[] objects,
						  final int ripple_effect, final int myindex)
		{
			super(context, textViewResourced, objects);
			items = objects;
			selection = myindex;

			// Variant 2 uses the ripple color list and any other value the theme color list.
			// Colors are indexed by row, so the color array needs an entry for each item. The
			// TypedArray is recycled after copying.
			TypedArray ta = context.getResources().obtainTypedArray(2130903182);
			if (ripple_effect == 2)
			{
				ta = context.getResources().obtainTypedArray(2130903237);
			}

			mColors = new int[ta.length()];
			// loop through all the colors
			for (int i = 0; i < ta.length(); i++)
			{

				mColors[i] = ta.getColor(i, 0);
			}
			ta.recycle();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// Rows are reused through convertView; only text, background and check image change
			// per position.
			if (convertView == null)
			{
				convertView = View.inflate(getContext(), 2131558575, null);
			}
			String item = items[position];
			if (item != null)
			{
				myitem = convertView.findViewById(R.id.text1);
				if (myitem != null)
				{
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

					myitem.setLayoutParams(lp);

					myitem.setText(item);

					myitem.setBackgroundColor(mColors[position]);

					myitem.setChecked(position == selection);

					// The check state comes from the stored selection, and the built-in Android
					// checkbox drawable is placed to the left to show it.
					int checkMarkDrawableResId = myitem.isChecked() ? android.R.drawable.checkbox_on_background
							: android.R.drawable.checkbox_off_background;
					myitem.setCompoundDrawablesWithIntrinsicBounds(checkMarkDrawableResId,
							0, 0, 0);

				}
			}
			return convertView;
		}
	}

	/**
	 * Multi-select dialog for types 1 to 3. Its OK handler joins the checked values with "|" and
	 * stores them; type 2 also rebuilds the main and reference menu orders.
	 */
	public static class MultipleChoiceDialogFragment extends DialogFragment
	{
		int type = 0;

		public MultipleChoiceDialogFragment()
		{
		}

		public static MultipleChoiceDialogFragment newInstance()
		{
			return new MultipleChoiceDialogFragment();
		}

		/**
		 * Searches backwards in the alphabetical menu array from the entry just before s. Returns
		 * the array position plus one of the first entry found in menuList, or 0. Example: for s
		 * at position 5 it tests positions 4, 3, 2 and 1, so a hit at 3 gives 4.
		 */
		private int getIndex(ArrayList<String> menuList, String s)
		{
			String[] alphamenu = getResources().getStringArray(2130903233);
			int myindex = 0;
			int j_index = 1;
			myindex = getPosition(s) - j_index;
			do
			{
				if(menuList.contains(alphamenu[myindex]))
				{
					return myindex +1;
				}
				else
				{
					j_index = j_index + 1;
					myindex = getPosition(s) - j_index;
				}
			} while (myindex > 0);
			return 0;
		}

		/**
		 * Position of s in the alphabetical menu array, or 0 when absent, which looks the same as
		 * the first entry.
		 */
		private int getPosition(String s)
		{
			String[] alphamenu = getResources().getStringArray(2130903233);
			int pos = 0;
			for(int i = 0; i < alphamenu.length; i++)
			{
				if(alphamenu[i].equals(s))
				{
					pos = i;
					break;
				}
			}
			return pos;
		}

		/**
		 * True when the list is out of alphabetical menu array order, judged by adjacent pairs.
		 * Positions 0, 2, 1 give true at the second pair; 0, 1, 2 give false.
		 */
		private boolean getRefsMenuOrder(ArrayList<String> native_refs)
		{
			if(native_refs.isEmpty())
			{
				return false;
			}
			else
			{
				ArrayList<Integer> numbers = new ArrayList<>();
				for(int i = 0; i < native_refs.size(); i++)
				{
					int pos = getPosition(native_refs.get(i));
					numbers.add(pos);
				}

				for(int i = 0; i < numbers.size(); i++)
				{
					if(i < (numbers.size() - 1))
					{
						if(numbers.get(i+1) < (numbers.get(i)))
						{
							return true;
						}
					}
				}
			}
			return false;
		}

		@SuppressLint("ApplySharedPref")
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState)
		{
			Bundle extras = getArguments();
			if (extras != null)
			{
				type = extras.getInt("type");
			}
			final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
			// Only types 1 to 3 have values; for any other type this method returns null and no
			// dialog is built.
			final String[] nentryvalues = getMultipleEntryvalues(type,
					getActivity());
			final String[] nentries;
			final String title;
			String qf_prefs;
			if (nentryvalues != null)
			{
				switch (type)
				{
					case 1:
						nentries = getActivity().getResources().getStringArray(2130903150);
						qf_prefs = prefs.getString("prefs_list16", "1|2|3|4|5");
						title = getActivity().getString(2131952783);
						break;
					case 2:
						nentries = getActivity().getResources().getStringArray(2130903070);
						qf_prefs = prefs.getString("prefs_list17", "");
						title = getActivity().getString(2131951658);
						break;
					case 3:
						nentries = getActivity().getResources().getStringArray(2130903061);
						qf_prefs = prefs.getString("prefs_list24", "");
						title = getActivity().getString(2131951716);
						break;
					default:
						nentries = null;
						qf_prefs = null;
						title = null;
						break;
				}
				final boolean[] mMultipleCheckedItems = new boolean[nentryvalues.length];
				for (int j = 0; j < nentryvalues.length; j++)
				{
					if (qf_prefs != null)
					{
						// A value counts as checked when the stored pipe string contains it as
						// text; for example, "1|2|3|4|5" checks value "3".
						mMultipleCheckedItems[j] = qf_prefs.contains(nentryvalues[j]);
					}
				}
				final AlertDialog.Builder builder = new AlertDialog.Builder(MonoThemes.getStyledContext(getActivity(), design,
						custom_mono, custom_mono_light, prefs_black_background));
				builder.setMultiChoiceItems(
						nentries,
						mMultipleCheckedItems,
						new DialogInterface.OnMultiChoiceClickListener()
						{
							public void onClick(
									final DialogInterface dialog,
									final int which,
									final boolean isChecked)
							{
								// The OK handler captures this array, so it holds the live
								// selection until the button is pressed.
								mMultipleCheckedItems[which] = isChecked;
							}
						});
				// The dialog is not cancelable, so back or an outside tap does not close it; the
				// OK and cancel buttons do.
				builder.setCancelable(false);
				// The alphabetical menu list uses a custom title view
				if (type == 2)
				{
					final float scale = getResources().getDisplayMetrics().density;
					final TextView text = new TextView(getActivity());
					text.setPadding((int) (20 * scale), (int) (10 * scale), (int) (20 * scale), 0);
					// Title size grows with the size class, from 12 dp for classes 1 and 2 to 23
					// dp for class 6. Other values keep the default size.
					switch (screensize)
					{
						case 1:
						case 2:
							text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0f);
							break;
						case 3:
							text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15.0f);
							break;
						case 4:
							text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0f);
							break;
						case 5:
							text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20.0f);
							break;
						case 6:
							text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 23.0f);
							break;
					}
					Typeface mytype = ResourcesCompat.getFont(getActivity(),
							2131296259);
					text.setTypeface(mytype, Typeface.BOLD);
					text.setText(getActivity().getString(2131951658));

					builder.setCustomTitle(text);

				}
				else
				{
					builder.setTitle(title);
				}

				DialogInterface.OnClickListener OnClick = new DialogInterface.OnClickListener()
				{
					@SuppressLint("ApplySharedPref")
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						// Example: values "1", "2" and "3" with the first and third checked give
						// "1|3".
						StringBuilder item_string = new StringBuilder();
						String menu_order1;
						for (int i = 0; i < mMultipleCheckedItems.length; i++)
						{
							if (mMultipleCheckedItems[i])
							{
								if (item_string.length() > 0)
									item_string.append("|");
								item_string.append(nentryvalues[i]);
							}
						}

						switch (type)
						{
							case 1:
								prefs.edit().putString("prefs_list16", item_string.toString()).commit();
								break;
							case 2:
								prefs.edit().putString("prefs_list17", item_string.toString()).commit();
								menu_order1 = prefs.getString("main_menu_order",
										"0|1|2|3|4|5|6|7|8|9|10|11|12");
								assert(menu_order1 != null);
								// The main menu order is a pipe list of numbers; the codes chosen
								// here are converted to those numbers below.
								String[] main_menu_order = menu_order1.split("\\|"); //\\ escapes the \ character
								String[] new_main_menu_options = item_string.toString().split("\\|"); //\\ escapes the \ character
								// The copy keeps the original codes for the reference menu update
								// after the array is converted in place.
								String[] new_mm_options_copy = new String[new_main_menu_options.length];
								System.arraycopy(new_main_menu_options, 0, new_mm_options_copy, 0, new_main_menu_options.length);
								// Codes map to numbers above 12: "0" to 22, "1" through "9" to 13
								// through 21, and "A" through "V" to 23 through 44. Other codes
								// keep their text.
								for(int i = 0; i < new_main_menu_options.length; i++)
								{
									String option = new_main_menu_options[i];
									switch(option)
									{
										case "0":
											new_main_menu_options[i] = "22";
											break;
										case "1":
											new_main_menu_options[i] = "13";
											break;
										case "2":
											new_main_menu_options[i] = "14";
											break;
										case "3":
											new_main_menu_options[i] = "15";
											break;
										case "4":
											new_main_menu_options[i] = "16";
											break;
										case "5":
											new_main_menu_options[i] = "17";
											break;
										case "6":
											new_main_menu_options[i] = "18";
											break;
										case "7":
											new_main_menu_options[i] = "19";
											break;
										case "8":
											new_main_menu_options[i] = "20";
											break;
										case "9":
											new_main_menu_options[i] = "21";
											break;
										case "A":
											new_main_menu_options[i] = "23";
											break;
										case "B":
											new_main_menu_options[i] = "24";
											break;
										case "C":
											new_main_menu_options[i] = "25";
											break;
										case "D":
											new_main_menu_options[i] = "26";
											break;
										case "E":
											new_main_menu_options[i] = "27";
											break;
										case "F":
											new_main_menu_options[i] = "28";
											break;
										case "G":
											new_main_menu_options[i] = "29";
											break;
										case "H":
											new_main_menu_options[i] = "30";
											break;
										case "I":
											new_main_menu_options[i] = "31";
											break;
										case "J":
											new_main_menu_options[i] = "32";
											break;
										case "K":
											new_main_menu_options[i] = "33";
											break;
										case "L":
											new_main_menu_options[i] = "34";
											break;
										case "M":
											new_main_menu_options[i] = "35";
											break;
										case "N":
											new_main_menu_options[i] = "36";
											break;
										case "O":
											new_main_menu_options[i] = "37";
											break;
										case "P":
											new_main_menu_options[i] = "38";
											break;
										case "Q":
											new_main_menu_options[i] = "39";
											break;
										case "R":
											new_main_menu_options[i] = "40";
											break;
										case "S":
											new_main_menu_options[i] = "41";
											break;
										case "T":
											new_main_menu_options[i] = "42";
											break;
										case "U":
											new_main_menu_options[i] = "43";
											break;
										case "V":
											new_main_menu_options[i] = "44";
											break;
									}
								}
								// Numbers not yet in the stored order are appended. For example,
								// "0|…|12" with codes "1" and "A" gains "|13|23".
								for(String str : new_main_menu_options)
								{
									boolean bstr = false;
									for (String s : main_menu_order)
									{
										if (str.equals(s))
										{
											bstr = true;
										}
									}
									if(!bstr)
									{
										menu_order1 = menu_order1 + "|" + str;
									}
								}
								// The combined order is rebuilt in ascending numeric order. A
								// non-numeric field here throws NumberFormatException.
								String[] main_array = menu_order1.split("\\|"); //\\ escapes the \ character
								int[] numbers = new int[main_array.length];
								for(int i = 0; i < main_array.length; i++)
								{
									numbers[i] = Integer.parseInt(main_array[i]);
								}
								Arrays.sort(numbers);

								StringBuilder sb = new StringBuilder();
								for(int n = 0; n < main_array.length; n++)
								{
									sb.append(numbers[n]);
									if (n < main_array.length - 1)
									{
										sb.append("|");
									}
								}
								menu_order1 = sb.toString();

								main_array = menu_order1.split("\\|");
								List<String> list = Arrays.asList(new_main_menu_options);
								// Numbers above 12 that are no longer selected are blanked by text
								// replacement, then doubled, leading and trailing separators are
								// cleaned up. For example, "…|12|13|23" with only "1" selected
								// becomes "…|12|13".
								for( String item : main_array)
								{
									if( Integer.parseInt(item) > 12 && !(list.contains(item)))
									{
										menu_order1 = menu_order1.replace(item, "");
									}
								}
								while (menu_order1.contains("||"))
								{
									menu_order1 = menu_order1.replaceAll("\\|\\|", "|");
								}
								if(menu_order1.startsWith("|"))
								{
									menu_order1 = menu_order1.substring(1);
								}
								if(menu_order1.endsWith("|"))
								{
									menu_order1 = menu_order1.substring(0, menu_order1.length() - 1);
								}

								// The reference menu order is rebuilt only when the main menu
								// order actually changed.
								if(!(menu_order1.equals(prefs.getString("main_menu_order", "0|1|2|3|4|5|6|7|8|9|10|11|12"))))
								{
									prefs.edit().putString("main_menu_order", menu_order1).commit();

									String refs_menu_order = prefs.getString("refs_menu_order", "a|b|c|d|e|f|g|h|i|j|k|l|m|1|2|3|4|5|6|7|8|9|0|A|B|C|D|E|F|G|H|I|J|K|L|M|N|O|P|Q|R|S|T|U|V");

									assert(refs_menu_order != null);
									String[] current_order_array = refs_menu_order.split("\\|"); //\\ escapes the \ character

									ArrayList<String> current_order = new ArrayList<String>();

									Collections.addAll(current_order, current_order_array);

									// Each selected code is removed once from the reference order,
									// since it now sits in the main menu.
									for(int i = 0; i < new_mm_options_copy.length; i++)
									{
										String s = new_mm_options_copy[i];
										for (int j = 0; j < current_order.size(); j++)
										{
											if (s.equals(current_order.get(j)))
											{
												current_order.remove(current_order.get(j));
												break;
											}
										}
									}

									// Menu entries found in neither the remaining order nor the
									// selection are collected to be put back.
									String[] alphamenu = getResources().getStringArray(2130903233);
									ArrayList<String> native_refs = new ArrayList<>();
									for (String s : alphamenu)
									{
										if (!(current_order.contains(s)) && !(Arrays.asList(new_mm_options_copy).contains(s)) )
										{
											native_refs.add(s);
										}
									}

									// If the remaining order is out of array order, returned
									// entries are appended at the end; otherwise each is inserted
									// at the index from getIndex.
									boolean reverse_order = getRefsMenuOrder(current_order);

									if (!native_refs.isEmpty())
									{
										for (String s : native_refs)
										{
											if (reverse_order)
											{
												current_order.add(s);
											}
											else
											{
												current_order.add(getIndex(current_order, s), s);
											}
										}
									}
									item_string = new StringBuilder();
									for (int n = 0; n < current_order.size(); n++)
									{
										if (n > 0)
										{
											item_string.append("|");
										}
										item_string.append(current_order.get(n));
									}
									// The rebuilt reference order is joined with "|" and committed
									// alongside the new main menu order.
									prefs.edit().putString("refs_menu_order", item_string.toString()).commit();
								}
								break;
							case 3:
								prefs.edit().putString("prefs_list24", item_string.toString()).commit();
								// Restarts only when "B" was added to or removed from the codes,
								// compared with the value getPrefs read; for example, "A" to "A|B"
								// restarts.
								if((item_string.toString().contains("B")) && !(black_components.contains("B"))
										|| !(item_string.toString().contains("B")) && black_components.contains("B"))
								{
									Intent intent = getActivity().getIntent();
									intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
									getActivity().finish();

									startActivity(intent);
									getActivity().overridePendingTransition(0, 0);
								}
								break;
						}

						dialog.dismiss();

						// remove the dialog fragment
						final Fragment prev = getActivity().getFragmentManager().findFragmentByTag("MultipleChoiceDialogFragment");
						if (prev != null)
						{
							getFragmentManager().beginTransaction().remove(prev).commit();
						}
					}
				};

				// OK is the positive button and cancel the neutral one; the negative slot is left
				// empty.
				builder.setPositiveButton(getActivity().getString(2131953632), OnClick);
				builder.setNegativeButton(null, null);
				builder.setNeutralButton(getActivity().getString(2131951919), new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();

						// remove the dialog fragment
						final Fragment prev = getActivity().getFragmentManager().findFragmentByTag("MultipleChoiceDialogFragment");
						if (prev != null)
						{
							getFragmentManager().beginTransaction().remove(prev).commit();
						}
					}
				});
				final AlertDialog mydialog = builder.create();
				// With custom mono, once the dialog is shown, its panel, title, scroll area, list
				// and both buttons take the custom colors, for those views that exist.
				mydialog.setOnShowListener(new DialogInterface.OnShowListener()
				{
					@Override
					public void onShow(DialogInterface dialog_in)
					{
						if (custom_mono)
						{
							final AlertDialog dialog = (AlertDialog) dialog_in;
							final LinearLayout MyDialog = (LinearLayout) dialog.findViewById(R.id.parentPanel);
							if (MyDialog != null)
							{
								MyDialog.setBackground(new ColorDrawable(Color.parseColor(layout_values[0])));
							}
							final TextView alerttitle = (TextView) dialog.findViewById(R.id.alertTitle);
							if (alerttitle != null)
							{
								alerttitle.setTextColor(Color.parseColor(layout_values[15]));
							}
							final ScrollView scrollView = (ScrollView) dialog.findViewById(R.id.scrollView);
							if (scrollView != null)
							{
								scrollView.setBackground(new ColorDrawable(Color.parseColor(layout_values[0])));
							}
							dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.parseColor(layout_values[15]));
							dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setTextColor(Color.parseColor(layout_values[15]));
							dialog.getListView().setBackground(new ColorDrawable(Color.parseColor(layout_values[0])));
						}
					}
				});
				return mydialog;
			}
			return null;
		}
	}

	/**
	 * Single-choice dialog for types 1 to 23. getEntries gives the labels and getEntryvalues the
	 * stored values and the preselected row; a tap stores the value through doSingleChoiceResults.
	 */
	public static class SingleChoiceDialogFragment extends DialogFragment
	{
		/**
		 * Adapter for the operand priority list (type 23), whose entries are HTML strings.
		 */
		public static class RichTextAdapter extends ArrayAdapter<String>
		{
			private final LayoutInflater inflater;

			public RichTextAdapter(Context context, String[] items)
			{
				super(context, 0, items);
				inflater = LayoutInflater.from(context);
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent)
			{
				if (convertView == null)
				{
					convertView = inflater.inflate(2131558647, parent, false);
				}
				CheckedTextView textView = convertView.findViewById(android.R.id.text1);
				// Predefined themes use white text; mono themes use the design's text color.
				if(design < 21)// detect pre-defined theme
				{
					textView.setTextColor(Color.WHITE);
				}
				else // mono theme, get corresponding color
				{
					MonoThemes.doTextViewTextColor(getContext(), Preferences.design, textView);
				}

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
				{
					textView.setText(Html.fromHtml(getItem(position), Html.FROM_HTML_MODE_LEGACY));
				}
				else
				{
					textView.setText(Html.fromHtml(getItem(position)));
				}

				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
				assert(prefs != null);
				// prefs_list29 holds a 1-based row number, so "1" checks row 0. A non-numeric
				// value throws NumberFormatException.
				String q = prefs.getString("prefs_list29", "1");
				assert(q != null);
				int myindex = Integer.parseInt(q);
				final ListView list_view = (ListView) parent;
				if (myindex == (position + 1))
				{
					list_view.setItemChecked(position, true);
				}
				else
				{
					list_view.setItemChecked(position, false);
				}

				return convertView;
			}
		}



		int type = 0;

		public SingleChoiceDialogFragment()
		{
		}

		public static SingleChoiceDialogFragment newInstance()
		{
			return new SingleChoiceDialogFragment();
		}

		/**
		 * Maps the dialog type to its preference key and commits the chosen value; unknown types
		 * write nothing.
		 */
		@SuppressLint("ApplySharedPref")
		public void doSingleChoiceResults(final int type2, String values)
		{
			final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
			switch (type2)
			{
				case 1: // Standard themes
					// The current design is read before the write. The restart test splits designs
					// into {5 to 8, 10, 12 and above} and {below 5, 9, 11} and restarts only when
					// the choice crosses between them; for example, 3 to 6 restarts but 3 to 9
					// does not.
					final int design2 = design;
					final int designxlarge = Integer.parseInt(values);

					SharedPreferences.Editor edit1 = prefs
							.edit();
					edit1.putString("prefs_list1", values).commit();

					// Restart if the new design belongs to a different design group than the old one
					if (((designxlarge) > 4 && (designxlarge) < 9
							|| (designxlarge) == 10 || (designxlarge) > 11)
							&& (design2 < 5 || design2 == 9 || design2 == 11)
							|| (design2 > 4 && design2 < 9 || design2 == 10 || design2 > 11)
							&& ((designxlarge) < 5 || (designxlarge) == 9 || (designxlarge) == 11))
					{
						Intent intent = getActivity().getIntent();
						intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
						getActivity().finish();
						startActivity(intent);
						getActivity().overridePendingTransition(0, 0);
					}
					break;
				case 2: // Button Size
					SharedPreferences.Editor edit2 = prefs
							.edit();
					edit2.putString("prefs_list7", values).commit();
					break;
				case 3: // Max Lines
					SharedPreferences.Editor edit3 = prefs
							.edit();
					edit3.putString("prefs_list5", values).commit();
					break;
				case 4: // Output Height
					SharedPreferences.Editor edit4 = prefs
							.edit();
					edit4.putString("prefs_list18", values).commit();
					break;
				case 5: // Quick Function Text Size
					SharedPreferences.Editor edit5 = prefs
							.edit();
					edit5.putString("prefs_list21", values).commit();
					break;
				case 6: // Start Mode
					SharedPreferences.Editor edit6 = prefs
							.edit();
					edit6.putString("prefs_list15", values).commit();
					break;
				case 7: // Decimal Places
					SharedPreferences.Editor edit7 = prefs
							.edit();
					edit7.putString("prefs_list2", values).commit();
					break;
				case 8: // Max Digits
					SharedPreferences.Editor edit8 = prefs
							.edit();
					edit8.putString("prefs_list14", values).commit();
					break;
				case 9: // Number Format
					SharedPreferences.Editor edit9 = prefs
							.edit();
					edit9.putString("prefs_list20", values).commit();
					break;
				case 10: // Digit Grouping
					SharedPreferences.Editor edit10 = prefs
							.edit();
					edit10.putString("prefs_list22", values).commit();
					break;
				case 11: // Display Format
					SharedPreferences.Editor edit11 = prefs
							.edit();
					edit11.putString("prefs_list9", values).commit();
					break;
				case 12: // Angles
					SharedPreferences.Editor edit12 = prefs
							.edit();
					edit12.putString("prefs_list3", values).commit();
					break;
				case 13: // Bits
					SharedPreferences.Editor edit13 = prefs
							.edit();
					edit13.putString("prefs_list10", values).commit();
					break;
				case 14: // Plot Zoom
					SharedPreferences.Editor edit14 = prefs
							.edit();
					edit14.putString("prefs_list12", values).commit();
					break;
				case 15: // Complex form
					SharedPreferences.Editor edit15 = prefs
							.edit();
					edit15.putString("prefs_list11", values).commit();
					break;
				case 16: // Date Formatting
					SharedPreferences.Editor edit16 = prefs
							.edit();
					edit16.putString("prefs_list13", values).commit();
					break;
				case 17: // Form Position
					SharedPreferences.Editor edit17 = prefs
							.edit();
					edit17.putString("prefs_list19", values).commit();
					break;
				case 18: // Number of history records
					SharedPreferences.Editor edit18 = prefs
							.edit();
					edit18.putString("prefs_list4", values).commit();
					break;
				case 19: // Vibration Length
					SharedPreferences.Editor edit19 = prefs
							.edit();
					edit19.putString("prefs_list8", values).commit();
					break;
				case 20: // Sound Level
					SharedPreferences.Editor edit20 = prefs
							.edit();
					edit20.putString("prefs_list25", values).commit();
					break;
				case 21: // RT Text Size
					SharedPreferences.Editor edit21 = prefs
							.edit();
					edit21.putString("prefs_list27", values).commit();
					break;
				case 22: // Popup Text Size
					SharedPreferences.Editor edit22 = prefs
							.edit();
					edit22.putString("prefs_list28", values).commit();
					break;
				case 23: // Operand Priority
					SharedPreferences.Editor edit23 = prefs
							.edit();
					edit23.putString("prefs_list29", values).commit();
					break;
			}
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState)
		{
			Bundle extras = getArguments();
			if (extras != null)
			{
				type = extras.getInt("type");
			}
			// getEntryvalues must run before setSingleChoiceItems because it sets
			// mClickedDialogEntryIndex.
			String[] nentries = getEntries(type, getActivity());
			final String[] nentryvalues = getEntryvalues(type, getActivity());

			final AlertDialog.Builder builder = new AlertDialog.Builder(
					MonoThemes.getStyledContext(getActivity(), design, custom_mono, custom_mono_light, prefs_black_background));

			String message;

			// Types 1 and 19 get a custom HTML title view, centered for type 19; other types use a
			// plain title.
			if (type == 1 || type == 19)
			{
				float scale = getResources().getDisplayMetrics().density;
				message = getAlertDialogTitle(type, getActivity());
				TextView text = new TextView(getActivity());
				text.setMaxLines(4);
				text.setPadding((int) (10 * scale), (int) (10 * scale),
						(int) (10 * scale), (int) (10 * scale));
				if (this.type == 19) // Vibration Length
				{
					text.setGravity(Gravity.CENTER);
				}
				text.setTextSize(20f);
				text.setText(Html.fromHtml(message));
				builder.setCustomTitle(text);
			}
			else
			{
				// Types without a title case (22 and 23) get a null title.
				message = Preferences.getAlertDialogTitle(type, getActivity());
				builder.setTitle(message);
			}

			DialogInterface.OnClickListener adapterListener = new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					// Any exception while saving only closes the dialog, and the fragment is not
					// removed.
					try
					{
						doSingleChoiceResults(type, nentryvalues[which]);
						dialog.dismiss();

						// remove the dialog fragment
						final Fragment prev = getActivity().getFragmentManager().findFragmentByTag("SingleChoiceDialogFragment");
						if (prev != null)
						{
							getFragmentManager().beginTransaction().remove(prev).commit();
						}
					}
					catch (Exception ex)
					{
						dialog.dismiss();
					}
				}
			};

			// Type 23 uses RichTextAdapter so HTML entries render and its check state follows
			// prefs_list29.
			if (type == 23)
			{
				RichTextAdapter adapter = new RichTextAdapter(getActivity(), nentries);
				builder.setSingleChoiceItems(adapter, mClickedDialogEntryIndex, adapterListener);
			}
			else
			{
				builder.setSingleChoiceItems(nentries, mClickedDialogEntryIndex,
						adapterListener);
			}
			builder.setPositiveButton(null, null);

			builder.setNegativeButton(getActivity().getString(2131951919),
					new DialogInterface.OnClickListener()
					{
						public void onClick(final DialogInterface dialog, final int which)
						{
							dialog.dismiss();

							// remove the dialog fragment
							final Fragment prev = getActivity().getFragmentManager().findFragmentByTag("SingleChoiceDialogFragment");
							if (prev != null)
							{
								getFragmentManager().beginTransaction().remove(prev).commit();
							}
						}
					});
			final AlertDialog mydialog = builder.create();

			mydialog.setOnShowListener(new DialogInterface.OnShowListener()
			{
				@Override
				public void onShow(DialogInterface dialog_in)
				{
					// For the standard theme list in portrait on size classes below 6, with a
					// French UI and the English override off, the dialog is resized to full width
					// and 91% of the screen height. For example, 2340 px gives floor(2129.4) =
					// 2129.
					if ((type == 1) && !landscape && (screensize) < 6
							&& !language
							&& Locale.getDefault().getLanguage()
							.equalsIgnoreCase("fr"))
					{
						try
						{
							int ScreenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
							int ScreenHeight = (int) Math.floor(Resources.getSystem().getDisplayMetrics().heightPixels * 0.91);
							if (mydialog.getWindow() != null)
							{
								mydialog.getWindow().setLayout(ScreenWidth, ScreenHeight);
							}
						}
						catch (Exception ex)
						{
						}
					}
					if (custom_mono)
					{
						final AlertDialog dialog = (AlertDialog) dialog_in;
						final LinearLayout MyDialog = (LinearLayout) dialog.findViewById(R.id.parentPanel);
						if (MyDialog != null)
						{
							MyDialog.setBackground(new ColorDrawable(Color.parseColor(layout_values[0])));
						}
						final TextView alerttitle = (TextView) dialog.findViewById(R.id.alertTitle);
						if (alerttitle != null)
						{
							alerttitle.setTextColor(Color.parseColor(layout_values[15]));
						}
						final ScrollView scrollView = (ScrollView) dialog.findViewById(R.id.scrollView);
						if (scrollView != null)
						{
							scrollView.setBackground(new ColorDrawable(Color.parseColor(layout_values[0])));
						}
						dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.parseColor(layout_values[15]));
						dialog.getListView().setBackground(new ColorDrawable(Color.parseColor(layout_values[0])));
					}
					// A long press on a standard theme opens ThemePreview with type 1 and the row
					// position.
					if (type == 1)
					{
						ListView list_view = ((AlertDialog) dialog_in).getListView();
						list_view.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
						{
							@Override
							public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
							{
								Intent theme_preview = new Intent(getActivity(), ThemePreview.class);

								Bundle theme_preview_data = new Bundle();
								theme_preview_data.putInt("type", 1);
								theme_preview_data.putInt("position", position);
								theme_preview.putExtras(theme_preview_data);

								startActivity(theme_preview);

								return true;
							}
						});
					}
				}
			});
			return mydialog;
		}
	}

	/**
	 * Values for the three multiple-choice types; any other type gives null, which makes the
	 * dialog return null.
	 */
	public static String[] getMultipleEntryvalues(int type, Context context)
	{
		String[] result = null;
		switch (type)
		{
			case 1:
				result = context.getResources().getStringArray(2130903151);
				break;
			case 2:
				result = context.getResources()
						.getStringArray(2130903071);
				break;
			case 3:
				result = context.getResources().getStringArray(2130903062);
				break;
		}
		return result;
	}

	/**
	 * Title string for types 1 to 21, with type 19 depending on API level. Other types leave the
	 * id at 0 and return null.
	 */
	public static String getAlertDialogTitle(int type, Context context)
	{
		int myint = 0;
		String myString = null;

		switch (type)
		{
			case 1:
				myint = 2131952272;
				break;
			case 2:
				myint = 2131951893;
				break;
			case 3:
				myint = 2131953315;
				break;
			case 4:
				myint = 2131951674;
				break;
			case 5:
				myint = 2131954095;
				break;
			case 6:
				myint = 2131954384;
				break;
			case 7:
				myint = 2131952226;
				break;
			case 8:
				myint = 2131953313;
				break;
			case 9:
				myint = 2131952123;
				break;
			case 10:
				myint = 2131952282;
				break;
			case 11:
				myint = 2131954258;
				break;
			case 12:
				myint = 2131951697;
				break;
			case 13:
				myint = 2131951840;
				break;
			case 14:
				myint = 2131953780;
				break;
			case 15:
				myint = 2131952066;
				break;
			case 16:
				myint = 2131952179;
				break;
			case 17:
				myint = 2131952162;
				break;
			case 18:
				myint = 2131952841;
				break;
			case 19:
				if (Build.VERSION.SDK_INT < 26)
				{
					myint = 2131952948;
				}
				else
				{
					myint = 2131952949;
				}
				break;
			case 20:
				myint = 2131951890;
				break;
			case 21:
				myint = 2131954230;
				break;
		}

		if (myint > 0)
		{
			myString = context.getString(myint);
		}
		return myString;
	}

	/**
	 * Labels for each single-choice type, matched by position with getEntryvalues; unknown types
	 * give null.
	 */
	public static String[] getEntries(int type, Context context)
	{
		String[] result = null;
		switch (type)
		{
			case 1: // Standard themes
				result = context.getResources().getStringArray(2130903105);
				break;
			case 2: // Button Size
				result = context.getResources().getStringArray(2130903068);
				break;
			case 3: // Max Lines
				result = context.getResources().getStringArray(2130903247);
				break;
			case 4: // Output Height
				result = context.getResources().getStringArray(2130903155);
				break;
			case 5: // Quick Function Text Size
				result = context.getResources().getStringArray(2130903220);
				break;
			case 6: // Start Mode
				result = context.getResources().getStringArray(2130903273);
				break;
			case 7: // Decimal Places
				result = context.getResources().getStringArray(2130903100);
				break;
			case 8: // Max Digits
				result = context.getResources().getStringArray(2130903178);
				break;
			case 9: // Number Format
				// With the English override off and one of five languages, the number format names
				// are sorted for the locale. getEntryvalues applies the same test to pick values
				// sorted to match.
				String lang = Locale.getDefault().getLanguage();
				if (!language
						&& (lang.equalsIgnoreCase("fr")
						|| lang.equalsIgnoreCase("de")
						|| lang.equalsIgnoreCase("es")
						|| lang.equalsIgnoreCase("pt") || lang
						.equalsIgnoreCase("ru")))
				{
					result = getSortedCountries(context);
				}
				else
				{
					result = context.getResources().getStringArray(2130903084);
				}
				break;
			case 10: // Digit Grouping
				result = context.getResources().getStringArray(2130903107);
				break;
			case 11: // Display Format
				result = context.getResources().getStringArray(2130903133);
				break;
			case 12: // Angles
				result = context.getResources().getStringArray(2130903287);
				break;
			case 13: // bits
				result = context.getResources().getStringArray(2130903059);
				break;
			case 14: // Plot Zoom
				result = context.getResources().getStringArray(2130903208);
				break;
			case 15: // complex
				result = context.getResources().getStringArray(2130903074);
				break;
			case 16: // Date Format
				result = context.getResources().getStringArray(2130903096);
				break;
			case 17: // Form Position
				result = context.getResources().getStringArray(2130903089);
				break;
			case 18: // # of History Records
				// History entries come from history_values, which localizes the word in each
				// label.
				result = history_values(context);
				break;
			case 19: // Vibration Length
				result = context.getResources().getStringArray(2130903296);
				break;
			case 20: // Sound Level
				result = context.getResources().getStringArray(2130903267);
				break;
			case 21: // RT Font Size
				// Under a decimal-comma locale the font size labels show commas, e.g. "1.5"
				// becomes "1,5". getEntryvalues keeps the dot form, so stored values keep the dot.
				String[] rt_font_sizes = context.getResources().getStringArray(2130903245);
				String point = Preferences.getPoint();
				if(point.equals(","))
				{
					for (int i = 0; i < rt_font_sizes.length; i++)
					{
						rt_font_sizes[i] = rt_font_sizes[i].replace(".", point);
					}
				}
				result = rt_font_sizes;
				break;
			case 22: // Popup Font Sizes
				result = context.getResources().getStringArray(2130903214);
				break;
			case 23: // Operand Priority
				result = context.getResources().getStringArray(2130903191);
				break;
		}
		return result;
	}

	/**
	 * Returns the stored values for a type and sets mClickedDialogEntryIndex to the stored value's
	 * position. When nothing matches, or the type is unknown, the index stays 0.
	 */
	public static String[] getEntryvalues(int type, Context context)
	{
		mClickedDialogEntryIndex = 0;
		String[] result = null;
		String q = "";
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		switch (type)
		{
			case 1: // Standard themes
				result = context.getResources().getStringArray(2130903104);
				assert(prefs != null);
				q = prefs.getString("prefs_list1", "19");
				break;
			case 2: // Button Size
				result = context.getResources().getStringArray(2130903069);
				assert(prefs != null);
				q = prefs.getString("prefs_list7", "1");
				break;
			case 3: // Max Lines
				// Max lines uses the same values array as button size, with its own key,
				// prefs_list5.
				result = context.getResources().getStringArray(2130903069);
				assert(prefs != null);
				q = prefs.getString("prefs_list5", "1");
				break;
			case 4: // Output Height
				result = context.getResources().getStringArray(2130903156);
				assert(prefs != null);
				q = prefs.getString("prefs_list18", "1.0");
				break;
			case 5: // qf_textsize
				result = context.getResources().getStringArray(2130903221);
				assert(prefs != null);
				q = prefs.getString("prefs_list21", "1.0");
				break;
			case 6: // Start Mode
				result = context.getResources().getStringArray(2130903274);
				assert(prefs != null);
				q = prefs.getString("prefs_list15", "1");
				break;
			case 7: // Decimal Places
				result = context.getResources().getStringArray(2130903099);
				assert(prefs != null);
				q = prefs.getString("prefs_list2", "4");
				break;
			case 8: // Max Digits
				result = context.getResources().getStringArray(2130903179);
				assert(prefs != null);
				q = prefs.getString("prefs_list14", "12");
				break;
			case 9: // Number Format
				// Uses the same language test as getEntries so labels and values stay aligned.
				String lang = Locale.getDefault().getLanguage();
				if (!language
						&& (lang.equalsIgnoreCase("fr")
						|| lang.equalsIgnoreCase("de")
						|| lang.equalsIgnoreCase("es")
						|| lang.equalsIgnoreCase("pt") || lang
						.equalsIgnoreCase("ru")))
				{
					result = getSortedCountryRatios(context);
				}
				else
				{
					result = context.getResources().getStringArray(2130903085);
				}
				assert(prefs != null);
				q = prefs.getString("prefs_list20", "X");
				break;
			case 10: // Digit Grouping
				result = context.getResources().getStringArray(2130903108);
				assert(prefs != null);
				q = prefs.getString("prefs_list22", "2");
				break;
			case 11: // Display Format
				result = context.getResources().getStringArray(2130903134);
				assert(prefs != null);
				q = prefs.getString("prefs_list9", "1");
				break;
			case 12: // Angles
				result = context.getResources().getStringArray(2130903288);
				assert(prefs != null);
				q = prefs.getString("prefs_list3", "2");
				break;
			case 13: // bits
				result = context.getResources().getStringArray(2130903060);
				assert(prefs != null);
				q = prefs.getString("prefs_list10", "3");
				break;
			case 14: // Plot Zoom
				result = context.getResources().getStringArray(2130903209);
				assert(prefs != null);
				q = prefs.getString("prefs_list12", "5");
				break;
			case 15: // complex
				result = context.getResources().getStringArray(2130903075);
				assert(prefs != null);
				q = prefs.getString("prefs_list11", "1");
				break;
			case 16: // Date Format
				result = context.getResources().getStringArray(2130903097);
				assert(prefs != null);
				q = prefs.getString("prefs_list13", "1");
				break;
			case 17: // Form Position
				result = context.getResources().getStringArray(2130903090);
				assert(prefs != null);
				q = prefs.getString("prefs_list19", "1");
				break;
			case 18: // # of History Records
				result = context.getResources().getStringArray(2130903160);
				assert(prefs != null);
				q = prefs.getString("prefs_list4", "1");
				break;
			case 19: // Vibration Length
				result = context.getResources().getStringArray(2130903297);
				assert(prefs != null);
				q = prefs.getString("prefs_list8", "3");
				break;
			case 20: // Sound Level
				result = context.getResources().getStringArray(2130903268);
				assert(prefs != null);
				q = prefs.getString("prefs_list25", "50");
				break;
			case 21: // rt_font_size
				result = context.getResources().getStringArray(2130903245);
				assert(prefs != null);
				q = prefs.getString("prefs_list27", "1.0");
				break;
			case 22: // popup_textsize
				result = context.getResources().getStringArray(2130903215);
				assert(prefs != null);
				q = prefs.getString("prefs_list28", "1.0");
				break;
			case 23: // Operand Priority
				result = context.getResources().getStringArray(2130903192);
				assert(prefs != null);
				q = prefs.getString("prefs_list29", "1");
				break;
		}
		if (result != null)
		{
			for (int i = 0; i < result.length; i++)
			{
				if (result[i].equals(q))
				{
					mClickedDialogEntryIndex = i;
					break;
				}
			}
		}
		return result;
	}

	/**
	 * Formats 123.456 with "#,###.###" in the default locale. Since 123 has no grouping separator,
	 * a comma can only be the decimal separator, as in "123,456". When no comma appears, the
	 * checkbox is removed.
	 */
	public static void showDecCheckbox(final PreferenceCategory general_cat_front_panel,
									   final CheckBoxPreference remove_dec_checkbox)
	{
		String check = "123.456";
		DecimalFormat f = new DecimalFormat("#,###.###");
		double value = Double.parseDouble(check);
		String myresult = f.format(value);

		assert(myresult != null);
		if(!(myresult.contains(",")))
		{
			general_cat_front_panel.removePreference(remove_dec_checkbox);
		}
	}

	/**
	 * Removes the language checkbox unless it is already on or the device language is Spanish,
	 * Portuguese, Russian, German or French.
	 */
	public static void showLangCheckbox(PreferenceCategory screen_mode_cat, CheckBoxPreference language_checkbox)
	{
		String lang = Locale.getDefault().getLanguage();
		if (!language
				&& (!lang.equalsIgnoreCase("es")
				&& !lang.equalsIgnoreCase("pt")
				&& !lang.equalsIgnoreCase("ru")
				&& !lang.equalsIgnoreCase("de") && !lang
				.equalsIgnoreCase("fr")))
		{
			screen_mode_cat
					.removePreference(language_checkbox);
		}
	}

	/**
	 * Removes the button size and max lines entries for designs 5 to 8, 10 and above 11.
	 */
	public static void showScrollableChoices(PreferenceCategory bw_options_cat, PreferenceScreen preference_buttonsize,
											 PreferenceScreen preference_maxlines)
	{
		if (design > 4 && design < 9 || design == 10 || design > 11)
		{
			bw_options_cat.removePreference(preference_buttonsize);
			bw_options_cat.removePreference(preference_maxlines);
		}
	}

	/**
	 * Collates a copy of the number format names. Slot 0 keeps the array's first entry, and slots
	 * 1 to n-1 take the first n-1 names of the sorted copy.
	 */
	public static String[] getSortedCountries(Context context)
	{
		String[] countries1 = context.getResources().getStringArray(2130903084);
		List<String> countryList = new ArrayList<String>();
		Collections.addAll(countryList, countries1);
		Collections.sort(countryList, MyCollator.getCollator());

		for (int i = 1; i < countries1.length; i++)
		{
			countries1[i] = countryList.get(i - 1);
		}
		return countries1;
	}

	/**
	 * Reorders the ratio values to follow getSortedCountries: each sorted name is matched to its
	 * original index (the last match if repeated), and the ratio at that index is taken. For names
	 * X, B, A with ratios x, b, a, the sorted names are X, A, B and the ratios x, a, b.
	 */
	public static String[] getSortedCountryRatios(Context context)
	{
		String[] country_ratios = context.getResources().getStringArray(2130903085);

		int[] mySorted = new int[country_ratios.length];
		String[] sorted_ratios = new String[country_ratios.length];

		String[] sortedCountries = context.getResources().getStringArray(2130903084);
		String[] my_list20_entries = context.getResources().getStringArray(2130903084);

		List<String> countryList = new ArrayList<String>();
		Collections.addAll(countryList, sortedCountries);

		Collections.sort(countryList, MyCollator.getCollator());

		for (int i = 1; i < sortedCountries.length; i++)
		{
			sortedCountries[i] = countryList.get(i - 1);
		}

		for(int i = 0; i < sortedCountries.length; i++)
		{
			for(int j = 0; j < my_list20_entries.length; j++)
			{
				if(sortedCountries[i].equals(my_list20_entries[j]))
				{
					mySorted[i] = j;
				}
			}
		}

		for(int i = 0; i < country_ratios.length; i++)
		{
			sorted_ratios[i] = country_ratios[mySorted[i]];
		}

		return sorted_ratios;
	}

	/**
	 * Replaces the word "Records" in each history entry with the localized string.
	 */
	public static String[] history_values(Context context)
	{
		String[] result = context.getResources().getStringArray(2130903159);
		CharSequence[] sorted = new CharSequence[result.length];
		for (int i = 0; i < result.length; i++)
		{
			sorted[i] = result[i].replaceAll("Records", context.getString(2131952859));
		}
		for (int i = 0; i < result.length; i++)
		{
			result[i] = sorted[i].toString();
		}
		return result;
	}

	/**
	 * Uses the same 123.456 formatting test as showDecCheckbox to return "," for decimal-comma
	 * locales and "." otherwise.
	 */
	public static String getPoint()
	{
		String point = ".";
		String check = "123.456";
		DecimalFormat f = new DecimalFormat("#,###.###");
		double value = Double.parseDouble(check);
		String myresult = f.format(value);
		if(myresult.contains(","))
		{
			point = ",";
		}
		return point;
	}
}
