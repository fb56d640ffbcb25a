/*
 * Runs a pH calculator screen. The user picks a chemical from a spinner and types a concentration
 * on a 14-key pad, and OK computes [H3O+] or [OH-] and the pH for a weak acid, a weak base or a
 * strong base, shown as HTML in the results view. Chemical names, types, K values and maximum
 * concentrations come from parallel resource arrays that onStart loads into arrays indexed by
 * spinner position, where index 0 is a placeholder that blocks input. The typed value lives in x
 * with '.' as separator and is only displayed with the locale separator, and the OK flag locks the
 * pad until a reset or a new selection. onStart reloads preferences, restarts the activity when
 * the set of included calculators changes, rebuilds the views and schedules doLayout to apply
 * theme styling once the views have sizes, while back handling and onActivityResult pass a source
 * bundle back along a chain of calculator screens.
 */
package com.lanrerel.android.calculator;
import androidx.preference.PreferenceManager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.ads.MobileAds;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;

import java.util.Locale;
import java.util.Objects;


@SuppressLint({"ClickableViewAccessibility", "RtlHardcoded", "ApplySharedPref"})
public class PhCalculate extends AppCompatActivity {

	// Upper bound of the 0 to 100 sound volume preference, used by the touch listener to turn
	// soundVolume into a logarithmic gain.
	private static final int MAX_VOLUME = 100;
	// Drawer nav
	public static final String PREFERENCES_FILE = "pHPrefs";
	// Views looked up again on every onStart after setContentView; conc shows the typed
	// concentration and results the HTML output of do_OK.
	TextView header, conc_header, conc, results_header, results;
	// Keypad buttons in a fixed order filled in onStart: index 0 is the decimal key, which is
	// relabelled when the locale uses a comma, 1 to 10 are the digits 0 to 9, then reset, clear
	// and OK.
	Button[] button;
	// Parallel arrays indexed by spinner position, one longer than the resource lists so index 0
	// can hold the placeholder; types holds "1", "2" or another code that picks the formula in
	// do_OK, and k_values holds the stored pK as text.
	String[] chem_names, types, k_values, max_conc;
	Spanned[] chemicals;
	// Selected spinner index; 0 is the placeholder, for which every keypad input method returns
	// without effect.
	int chemical_position = 0;
	// Last chosen spinner item, kept in the field across onStart so the rebuilt spinner can select
	// it again.
	Spanned chemical = Html.fromHtml("");
	// max is the maximum concentration text of the chosen chemical. x is the typed concentration,
	// always with '.' as separator so Double.parseDouble can read it, and empty when nothing is
	// typed.
	String max = "", x = "";
	// True once a result is shown; doNumber, doDecimalpoint, doClear and do_OK all return early
	// until reset or a new spinner selection clears it.
	boolean OK = false;
	// Separator shown to the user; it replaces '.' only in the displayed text, never in x.
	String point = ".";
	Spinner spin1;
	AudioManager mAudioManager;
	MediaPlayer mp;
	private Toast toast = null;
	Snackbar toast_snackBar;
	// screensize is the category from Screensize.getSize, with cases 1 to 6 handled below. design
	// is the theme number from preferences, where 18 is the custom theme and values above 20 take
	// the mono branches.
	int userVolume, screensize = 0, design = 19, vibration = 3;
	boolean screen_on = false, full_screen = false, vibration_mode = true;
	Vibration vb;
	Typeface roboto;
	protected ArrayAdapter<CharSequence> mAdapter1;
	boolean threed = true;
	private DrawerLayout mDrawerLayout;
	NavigationView mNavigationView;
	// include_more_calcs is the current preference for extra calculators and
	// previous_include_more_calcs the value saved in pHPrefs; when they differ, onStart restarts
	// the activity. sourcepoint holds the "from" extra, and an empty value means no toolbar,
	// drawer or options menu.
	String include_more_calcs = "", previous_include_more_calcs = "", sourcepoint = "";
	boolean vibrate_after = false, directback = false, actionbar = true, click = false,
			mono_borders = true, pressed_color = true, custom_layout = false,
			custom_mono = false, black_background = false, menu_alphabetic_sorting = false;
	String[] layout_values;
	private Context context;
	// Result extras returned when leaving by back; onCreate puts back_key "notback" in it and the
	// back paths add source.
	Bundle bundle = new Bundle();
	int soundVolume = 50;
	// Set while the music stream is raised to its maximum for the click sound, so onPause and
	// onDestroy restore userVolume once and then clear it.
	boolean userVolumeChanged = false;
	// Lets a held button give its press feedback once, until ACTION_UP rearms it.
	boolean was_clicked = false;
	// Kept so the next onStart can detach the listener it added to the previous root before adding
	// a new one.
	private View.OnLayoutChangeListener mOnLayoutChangeListener;

	// Works as a backspace on the typed value; for example x "0.25" becomes "0.2", and removing
	// the last character shows the zero text in conc again instead of a blank field.
	private void doClear() {

		// Input is ignored once a result is shown or while the placeholder is selected; the same
		// guard opens each input method.
		if (OK || chemical_position == 0) {
			return;
		}

		if (x.isEmpty()) {
			return;
		}

		x = x.substring(0, x.length() - 1);

		if (x.isEmpty()) {

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				conc.setText(Html.fromHtml(getMyString(R.string.conc_zero), Html.FROM_HTML_MODE_LEGACY));
			} else {
				conc.setText(Html.fromHtml(getMyString(R.string.conc_zero)));
			}

		} else {

			conc.setText(x.replace(".", point));

		}

	}

	// Splits the custom theme string on '|' into layout_values. The default in getPrefs has 19
	// fields; other methods read index 11 as the background color, 14 as the button text color and
	// 16 as a margin in dp.
	private void doCustom_Layout_Values(String theme_values) {

		layout_values = theme_values.split("\\|");
		custom_mono = CustomMono.doCustomMono(layout_values);

	}

	// Adds the decimal point only if x has none yet; an empty x becomes "0." so the value stays
	// parseable and shows a leading zero.
	private void doDecimalpoint() {

		if (OK || chemical_position == 0) {
			return;
		}

		if (x.contains(".")) {
			return;
		}

		if (x.isEmpty()) {
			x = "0.";
		} else {
			x = x + ".";
		}

		conc.setText(x.replace(".", point));

	}

	// Styles the screen once the views have sizes: the headers, output views and rows get theme
	// colors, then each button gets the font, the touch and click listeners, a height and text
	// size for the screen category, and a background and text color. It runs from the one-shot
	// global layout listener that onStart sets up.
	@SuppressWarnings("deprecation")
	private void doLayout() {

		// Density converts dp into pixels; for example, at density 2.0 the 40 dp default button
		// height becomes 80 px.
		final float scale = getResources().getDisplayMetrics().density;

		// PH Calculations
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.indicator_linear_layout);
		TableRow tableRow1 = (TableRow) findViewById(R.id.r1c);
		TableRow tableRow2 = (TableRow) findViewById(R.id.r2c);

		// Standard themes cover designs up to 20 unless the custom theme turned out to be mono;
		// every other case takes the mono path below.
		if (design <= 20 && !custom_mono) {

			StandardThemes.doLinearLayoutBackground(linearLayout, design, threed, layout_values);
			StandardThemes.doTitleTextViews(header, design, layout_values);
			StandardThemes.doTitleTextViews(conc_header, design, layout_values);
			StandardThemes.doTitleTextViews(results_header, design, layout_values);
			StandardThemes.doOutputTextViews(conc, design, threed, layout_values);
			StandardThemes.doOutputTextViews(results, design, threed, layout_values);

			// Only these three standard designs also color the two table rows.
			if (design == 5 | design == 6 | design == 7) {
				StandardThemes.doTableRowBackground(tableRow1, design, layout_values);
				StandardThemes.doTableRowBackground(tableRow2, design, layout_values);
			}

		} else {

			// Reaching here with design 18 means a mono custom theme: the background comes from
			// layout_values[11], and each text view gets black or white, whichever contrasts with
			// it.
			if (design == 18) {

				linearLayout.setBackgroundColor(Color.parseColor(layout_values[11]));
				header.setTextColor(Utils.blackOrWhiteContrastingColor(Color.parseColor(layout_values[11])));
				conc_header.setTextColor(Utils.blackOrWhiteContrastingColor(Color.parseColor(layout_values[11])));
				conc.setTextColor(Utils.blackOrWhiteContrastingColor(Color.parseColor(layout_values[11])));
				results_header.setTextColor(Utils.blackOrWhiteContrastingColor(Color.parseColor(layout_values[11])));
				results.setTextColor(Utils.blackOrWhiteContrastingColor(Color.parseColor(layout_values[11])));

			} else {

				MonoThemes.doLinearLayoutBackground(this, design, linearLayout);
				MonoThemes.doTextViewTextColor(this, design, header);
				MonoThemes.doTextViewTextColor(this, design, conc_header);
				MonoThemes.doTextViewTextColor(this, design, conc);
				MonoThemes.doTextViewTextColor(this, design, results_header);
				MonoThemes.doTextViewTextColor(this, design, results);

				// Design 21 also gives the table rows a fixed light gray.
				if (design == 21) {
					tableRow1.setBackgroundColor(Color.parseColor("#C0C0C0"));
					tableRow2.setBackgroundColor(Color.parseColor("#C0C0C0"));
				}

			}

		}

		for (Button butn : button) {

			butn.setTypeface(roboto);

			// The touch listener handles press feedback and returns false, so the click listener
			// still receives the same tap and performs the input.
			butn.setOnTouchListener(myOnTouchLister);
			butn.setOnClickListener(btn1Listener);

			ViewGroup.LayoutParams params = butn.getLayoutParams();

			// Categories 1 to 3 and unknown values share the smallest size; each step up adds 10
			// dp of height and 5 dp of text, so category 5 gives buttons 60 dp tall with 30 dp
			// text.
			switch (screensize) {

				case 1:
				case 2:
				case 3:
				default:
					params.height = (int) Math.floor(40 * scale);
					butn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
					break;

				case 4:
					params.height = (int) Math.floor(50 * scale);
					butn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
					break;

				case 5:
					params.height = (int) Math.floor(60 * scale);
					butn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
					break;

				case 6:
					params.height = (int) Math.floor(70 * scale);
					butn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 35);
					break;

			}

			if (design <= 20 && !custom_mono) {

				Buttons.doButtons(butn, this, design, threed, layout_values);

			} else {

				// The four background drawables cover two choices: whether borders are drawn and
				// whether a pressed color is shown.
				if (mono_borders) {

					if (pressed_color) {
						butn.setBackgroundResource(R.drawable.active_button);
					} else {
						butn.setBackgroundResource(R.drawable.active_button_bw);
					}

				} else {

					if (pressed_color) {
						butn.setBackgroundResource(R.drawable.active_button_transparent);
					} else {
						butn.setBackgroundResource(R.drawable.active_button_transparent_bw);
					}

				}

				// A custom mono theme takes the button text color from layout_values[14]; designs
				// 22 and 38 to 43 use white text and the other mono designs black.
				if (design == 18) {
					butn.setTextColor(Color.parseColor(layout_values[14]));
				} else if (design == 22 | (design > 37 && design < 44)) {
					butn.setTextColor(Color.WHITE);
				} else {
					butn.setTextColor(Color.BLACK);
				}

			}

		}

	}

	// Restarts this activity from its own intent; overridePendingTransition(0, 0) around
	// startActivity, together with the no-animation flag, keeps both the closing and the new
	// instance from animating.
	private void doMakeNewActivity() {

		Intent i = getIntent();
		// Restart the activity without animations
		i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		finish();

		overridePendingTransition(0, 0);
		startActivity(i);
		overridePendingTransition(0, 0);

	}

	// Appends one digit if the value with that digit stays within the chemical's maximum, and
	// otherwise shows a message naming the maximum. With max "1", x "0." plus 5 gives 0.5 and is
	// kept, but x "1" plus 0 gives 10 and is refused.
	private void doNumber(String digit) {

		if (OK || chemical_position == 0) {
			return;
		}

		if (Double.parseDouble(x + digit) > Double.parseDouble(max)) {
			showLongToast(getString(R.string.maximum_concentration_allowed_for) + " " + chem_names[chemical_position] + " = " + max_conc[chemical_position]);
			return;
		}

		// Limits input to 10 decimals: splitter is the text after the point, and at length 10 the
		// digit is dropped. This test runs after the maximum check.
		if (x.contains(".")) {

			String splitter = x.substring(x.indexOf(".") + 1);

			// At most 10 decimal places
			if (splitter.length() == 10) {
				return;
			}

		}

		x = x + digit;

		// Only the displayed copy uses the locale separator.
		conc.setText(x.replace(".", point));

	}

	// Computes the result for concentration C = x from the chemical's type and stored constant,
	// writes it as HTML into results and sets OK. Empty input or a value of zero leaves OK false
	// and shows nothing, and a trailing point is dropped first, so "0." counts as zero.
	private void do_OK() {

		if ((OK) || (chemical_position == 0)) {
			return;
		}

		if (x.isEmpty()) {
			return;
		}

		if (x.endsWith(".")) {
			x = x.substring(0, x.length() - 1);
		}

		if (Double.parseDouble(x) == 0) {
			return;
		}

		String k = k_values[chemical_position];
		String type = types[chemical_position];

		StringBuilder theResults = new StringBuilder();

		switch (type) {

			case "1":
				// Type 1 is a weak acid whose stored text is pKa, so Ka = 10^-pKa; for example,
				// pKa 4.76 gives Ka ≈ 1.74e-5.
				double Ka = Math.pow(10, -(Double.parseDouble(k)));
				double Hplus, pH;

				// Below 1e-7 the water term matters, so [H3O+] solves h² − C·h − Kw = 0 with Kw =
				// 1e-14; for example, C = 1e-8 gives h = (1e-8 + √4.01e-14)/2 ≈ 1.05e-7 and a pH
				// of about 6.98 rather than 8.
				if (Double.parseDouble(x) < 1e-07) {
					Hplus = (Double.parseDouble(x) + Math.pow((Math.pow((Double.parseDouble(x)), 2) + 4 * Math.pow(10, -14)), (double) 1 / 2)) / 2;
				} else {
					// Otherwise h is the positive root of h² + Ka·h − Ka·C = 0, with water
					// ignored; for example, Ka 1.74e-5 and C 0.1 give h ≈ 1.31e-3 and a pH of
					// about 2.88.
					Hplus = (-Ka + Math.pow((Math.pow(Ka, 2) + 4 * Ka * (Double.parseDouble(x))), (double) 1 / 2)) / 2;
				}

				pH = -Math.log10(Hplus);

				// pK and pH values pass 2 in the fourth argument of doFormatNumber, while
				// constants and concentrations pass 6.
				theResults.append("pK<sub>a</sub> = ").append(FormatNumber.doFormatNumber(k, point, 1, 2, false, 10)).append("<br />");
				theResults.append("K<sub>a</sub> = ").append(FormatNumber.doFormatNumber(Double.toString(Ka), point, 1, 6, false, 10)).append("<br />");
				theResults.append("[H<sub>3</sub>O<sup>+</sup>] = ").append(FormatNumber.doFormatNumber(Double.toString(Hplus), point, 1, 6, false, 10)).append("<br />");
				theResults.append("pH = ").append(FormatNumber.doFormatNumber(Double.toString(pH), point, 1, 2, false, 10));

				break;

			case "2":
				// For bases the stored value is pKb
				double Kb = Math.pow(10, -(Double.parseDouble(k)));
				// Type 2 mirrors the acid case with Kb and [OH-]: below 1e-7 it uses the water
				// form, and otherwise the positive root of y² + Kb·y − Kb·C = 0.
				double Kw = Math.pow(10, -14);
				double Oh, pKw = 14;

				if (Double.parseDouble(x) < 1e-07) {
					Oh = (Double.parseDouble(x) + Math.pow((Math.pow((Double.parseDouble(x)), 2) + 4 * Kw), (double) 1 / 2)) / 2;
				} else {
					Oh = (-Kb + Math.pow((Math.pow(Kb, 2) + 4 * Kb * (Double.parseDouble(x))), (double) 1 / 2)) / 2;
				}

				// pH holds pOH at first and becomes 14 − pOH on the next line; for example, Kb
				// 1.78e-5 and C 0.1 give [OH-] ≈ 1.32e-3, pOH ≈ 2.88 and pH ≈ 11.12.
				pH = -Math.log10(Oh);

				pH = (pKw - pH);

				// The matching pKa is 14 − pKb, passed on as text in the same form as k; for
				// example, pKb 4.75 gives pKa 9.25.
				String pKa = Double.toString(pKw - (Double.parseDouble(k)));
				Ka = (Math.pow(10, -(Double.parseDouble(pKa))));

				// The acid and base constants each share one line, separated by three non-breaking
				// spaces.
				theResults.append("pK<sub>a</sub> = ").append(FormatNumber.doFormatNumber(pKa, point, 1, 2, false, 10)).append(";&#160;&#160;&#160;");
				theResults.append("K<sub>a</sub> = ").append(FormatNumber.doFormatNumber(Double.toString(Ka), point, 1, 6, false, 10)).append("<br />");
				theResults.append("pK<sub>b</sub> = ").append(FormatNumber.doFormatNumber(k, point, 1, 2, false, 10)).append(";&#160;&#160;&#160;");
				theResults.append("K<sub>b</sub> = ").append(FormatNumber.doFormatNumber(Double.toString(Kb), point, 1, 6, false, 10)).append("<br />");
				theResults.append("[OH<sup>-</sup>] = ").append(FormatNumber.doFormatNumber(Double.toString(Oh), point, 1, 6, false, 10)).append("<br />");
				theResults.append("pH = ").append(FormatNumber.doFormatNumber(Double.toString(pH), point, 1, 2, false, 10));

				break;

			// Any other type code is handled as a strong base with full release of hydroxide:
			// [OH-] = (C + √(C² + 4Kw))/2, which is close to C once C is well above 1e-7. For
			// example, C = 0.01 gives [OH-] ≈ 0.01 and a pH of about 12.
			default:

				// A name containing Ca(OH)2 skips the halving, giving about 2C for C well above
				// 1e-7, which matches two hydroxides per formula unit; C = 0.01 gives about 0.02
				// and a pH of about 12.30.
				if (chem_names[chemical_position].contains("Ca(OH)<sub>2</sub>")) {

					Oh = Double.parseDouble(x) + (Math.pow((Math.pow((Double.parseDouble(x)), 2) + (Math.pow(10, -14) * 4)), (double) 1 / 2));

				} else {

					Oh = ((Double.parseDouble(x)) + (Math.pow((Math.pow((Double.parseDouble(x)), 2) + (Math.pow(10, -14) * 4)), (double) 1 / 2))) / 2;

				}

				pH = -Math.log10(Oh);
				pH = (14 - pH);

				theResults.append("[OH<sup>-</sup>] = ").append(FormatNumber.doFormatNumber(Double.toString(Oh), point, 1, 6, false, 10)).append("<br />");
				theResults.append("pH = ").append(FormatNumber.doFormatNumber(Double.toString(pH), point, 1, 2, false, 10));

				break;

		}

		// Html.fromHtml with a mode flag exists from API 24, and older devices use the
		// one-argument form; the same split recurs wherever HTML text is set.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			results.setText(Html.fromHtml(theResults.toString(), Html.FROM_HTML_MODE_LEGACY));
		} else {
			results.setText(Html.fromHtml(theResults.toString()));
		}

		// From here on, the pad stays locked until reset or a new spinner selection.
		OK = true;

	}

	// Handles menu ids from both the drawer and the options menu: the pH entry only closes the
	// drawer because this screen is already shown, and any other id goes to MenuItems with
	// "others".
	private void getMenuItems(int itemId) {

		if (itemId == R.id.ph) {

			mDrawerLayout.closeDrawer(Gravity.LEFT);

		} else {

			MenuItems.getMenuItems(this, itemId, "others");

		}

	}

	private String getMyString(int resource) {

		return getString(resource);

	}

	// Retrieve preferences
	private void getPrefs() {

		// Get the app's shared preferences
		SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(this);

		// Get the value for which theme should be used
		String theme_key;
		// A checkbox chooses which list preference holds the theme and its default: prefs_list23
		// with default 21 when it is set, and prefs_list1 with default 19 otherwise.
		int theme_check73;

		if (app_preferences.getBoolean("prefs_checkbox73", false)) {

			theme_key = "prefs_list23";
			theme_check73 = 21;

		} else {

			theme_key = "prefs_list1";
			theme_check73 = 19;

		}

		// Both onStart and onResume call getPrefs, so the fields below are refreshed on every
		// return to the screen.
		String theme_preference = app_preferences.getString(theme_key, String.valueOf(theme_check73));
		Objects.requireNonNull(theme_preference);
		design = Integer.parseInt(theme_preference);

		// Get the value for how long the vibration should last
		String vibrate_preference = app_preferences.getString("prefs_list8", "3");
		Objects.requireNonNull(vibrate_preference);
		vibration = Integer.parseInt(vibrate_preference);

		// Get the value for whether the phone should vibrate when pressing a button or not
		vibration_mode = app_preferences.getBoolean("prefs_checkbox1", true);

		// Get the value for whether the theme should be three-dimensional or not
		threed = app_preferences.getBoolean("prefs_checkbox15", true);

		// Get the value for whether the Android device's screen should remain on or not
		screen_on = app_preferences.getBoolean("prefs_checkbox7", false);

		// Get the value for whether full screen mode should be used or not
		full_screen = app_preferences.getBoolean("prefs_checkbox8", false);

		// Get the value for which other calculators the user wants to be included
		include_more_calcs = app_preferences.getString("prefs_list17", "");

		// Get the value for whether the toolbar should be shown
		actionbar = app_preferences.getBoolean("prefs_checkbox31", true);

		// Get the value for whether the custom themes should be used or not
		custom_layout = app_preferences.getBoolean("prefs_checkbox46", false);

		// Get the value for whether the vibration should happen after the button press
		vibrate_after = app_preferences.getBoolean("prefs_checkbox37", false);

		// Get the alphabetic sorting preference
		menu_alphabetic_sorting = app_preferences.getBoolean("prefs_checkbox53", false);

		// Get the preference on whether the user will return
		// to the scientific calculator directly from
		// the current calculator or not
		directback = app_preferences.getBoolean("prefs_checkbox69", false);

		// Get whether to show borders or not
		mono_borders = app_preferences.getBoolean("prefs_checkbox74", true);

		// Get whether to show pressed color or not
		pressed_color = app_preferences.getBoolean("prefs_checkbox75", true);

		click = app_preferences.getBoolean("prefs_checkbox76", false);

		// Get the sound volume selected
		String soundVol = app_preferences.getString("prefs_list25", "50");
		Objects.requireNonNull(soundVol);
		soundVolume = Integer.parseInt(soundVol);

		// Disable vibration mode on this Amazon device
		if (Build.MANUFACTURER.equals("Amazon") && Build.MODEL.equals("KFSOWI")) {
			vibration_mode = false;
		}

		// custom_mono is recomputed on each call and only becomes true through
		// doCustom_Layout_Values below.
		custom_mono = false;

		// With custom themes on, any design below 21 is forced to 18 and layout_values is filled
		// from the "cc_def" string; mono designs 21 and above keep their number and leave
		// layout_values as it was.
		if (custom_layout) {

			// Check for appropriate custom layout theme selection
			// if needed, and retrieve values if necessary
			if (design < 21) {
				// Design 18 is the custom theme
				design = 18;
				String custom_theme_preference = app_preferences.getString("cc_def", "#000000|#000000|#000000|#000000|#000000|#000000|#000000|#000000|#000000|#000000|#FFFFFF|#111D2E|#FFFFFF|#FF0000|#FFFFFF|#503EC8|1|1|0");
				Objects.requireNonNull(custom_theme_preference);
				// The custom layout values are retrieved
				doCustom_Layout_Values(custom_theme_preference);
			}

		}

		// The black drop-down background applies only to non-mono themes; it is switched on here
		// when the stored list value contains "D".
		if (design < 21 && !custom_mono) {

			// Get the app's black background preference; default is empty
			String black_background_preference = app_preferences.getString("prefs_list24", "");
			Objects.requireNonNull(black_background_preference);

			if (black_background_preference.contains("D")) {
				black_background = true;
			}

		}

	}

	// On back release, an open drawer is closed first. Otherwise, when direct return is on and the
	// screen was opened with a "from" extra, it jumps to SciCalculate and clears the activities
	// above it; in any other case it finishes with RESULT_OK and the result bundle.
	private void onBackKeyPressed() {

		// Close drawer if it is open
		if (mDrawerLayout != null && mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {

			mDrawerLayout.closeDrawer(Gravity.LEFT);

		} else {

			if (directback && !sourcepoint.isEmpty()) {

				Intent intent = new Intent(getApplicationContext(), SciCalculate.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("EXIT", false);
				intent.putExtra("screen", "other");
				startActivity(intent);

			} else {

				// The source is "direct" only when this screen was opened from "sci"; the
				// receiving onActivityResult uses it to decide whether to keep unwinding.
				if (sourcepoint.equals("sci")) {
					bundle.putString("source", "direct");
				} else {
					bundle.putString("source", "indirect");
				}
				Intent returnIntent = new Intent();
				returnIntent.putExtras(bundle);
				setResult(RESULT_OK, returnIntent);
				finish();

			}

		}

	}

	// Loads previous_include_more_calcs from the private pHPrefs file, with the current field
	// value as default. It returns whether the key was ever written, so callers can fall back to
	// the empty initial value on first run.
	private boolean readInstanceState(Context c) {

		// Read drawer nav values
		SharedPreferences settings = c.getSharedPreferences(PREFERENCES_FILE,
				Context.MODE_PRIVATE);

		previous_include_more_calcs = settings.getString("previous_include_more_calcs",
				previous_include_more_calcs);

		return settings.contains("previous_include_more_calcs");

	}

	// Builds the drawer menu with R.id.ph as the current screen; each selected item is checked and
	// routed through getMenuItems, and returning true shows it as selected.
	private void setDrawerNav() {

		mNavigationView = AddDrawerNavigation.setDrawerNav(this, actionbar, include_more_calcs,
				menu_alphabetic_sorting, full_screen, R.id.ph, 2);

		mNavigationView.setNavigationItemSelectedListener(
				new NavigationView.OnNavigationItemSelectedListener() {

					// This method will trigger on item Click of navigation menu
					@Override
					public boolean onNavigationItemSelected(MenuItem menuItem) {

						// Set item in checked state
						menuItem.setChecked(true);

						getMenuItems(menuItem.getItemId());

						return true;

					}

				});

	}

	// On first run the saved list is empty, so any non-empty calculator list differs from it and
	// triggers one restart in onStart.
	private void setInitialState() {

		previous_include_more_calcs = "";

	}

	// Sets up the drawer and the action views beside it. With the toolbar on, the ad container is
	// emptied; without it, the logo is hidden and the close_drawer image opens SciCalculate with
	// EXIT true, showing a help icon on mono designs. The preferences and help entries open their
	// own screens.
	private void setUpNavigation() {

		// Set up the drawer layout
		mDrawerLayout = AddNavigation.setUpNavigation(this, this, design, layout_values, threed, actionbar);

		if (actionbar) {

			// Remove the views of the ad layout
			LinearLayout weblayout = (LinearLayout) findViewById(R.id.newad);
			weblayout.removeAllViews();

		} else {

			// Hide the ActionBar logo
			ImageView action_bar_logo_view = (ImageView) findViewById(R.id.action_bar_logo_view);
			action_bar_logo_view.setVisibility(View.GONE);

			// Set up the close drawer button
			ImageView close_drawer_button = (ImageView) findViewById(R.id.close_drawer);

			if (design > 20) {
				if (design == 22 | (design > 37 && design < 44)) {
					close_drawer_button.setImageResource(R.drawable.ic_action_help_2);
				} else {
					close_drawer_button.setImageResource(R.drawable.ic_action_help);
				}
			}

			close_drawer_button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(getApplicationContext(), SciCalculate.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("EXIT", true);
					startActivity(intent);
				}
			});

		}

		// Initialize static view(s) and, if necessary, prepare the view(s) for drawable creation
		TextView preferences_text = (TextView) findViewById(R.id.preferences_text);
		TextView helpscreens_text = (TextView) findViewById(R.id.helpscreens_text);
		ImageView[] action_images = {(ImageView) findViewById(R.id.action_preferences), (ImageView) findViewById(R.id.action_help)};

		// Create and display drawables
		Drawable[] action_drawables = Drawables.getMenuIconDrawables(this, design, custom_mono, layout_values);

		for (int i = 0; i < action_images.length; i++) {
			action_images[i].setImageDrawable(action_drawables[i]);
		}

		// Use black text where needed
		if ((design > 20 && design < 38 && design != 22) | (design == 44) | (custom_mono && Utils.blackOrWhiteContrastingColor(Color.parseColor(layout_values[11])) == Color.BLACK)) {
			// Black text is used for light mono designs (21 to 37 except 22, and 44) and for a
			// custom mono theme whose background at layout_values[11] contrasts best with black.
			preferences_text.setTextColor(this.getResources().getColor(R.color.black));
			helpscreens_text.setTextColor(this.getResources().getColor(R.color.black));
		}

		preferences_text.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent1 = new Intent().setClass(PhCalculate.this, Preferences.class);
						startActivity(intent1);
					}
				});

		helpscreens_text.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent2 = new Intent().setClass(PhCalculate.this, Helplist.class);
						startActivity(intent2);
					}
				});

	}

	// Show a message near the top of the screen
	private void showLongToast(String to_print) {

		// Shows to_print as HTML at the top center for 3.5 s, using a Snackbar whose own view is
		// made transparent, with an inflated layout added at index 0. While toast_snackBar is
		// non-null no new one is built, so later messages are not shown until it clears. If the
		// setup throws IllegalStateException, a long Toast with another layout is shown instead.
		try {

			if (toast_snackBar == null) {

				toast_snackBar = Snackbar.make(findViewById(R.id.indicator_linear_layout), "", 3500);

				View view;
				LayoutInflater inflater = getLayoutInflater();
				final View layout = inflater.inflate(R.layout.toast_center, findViewById(R.id.toast_layout));

				view = toast_snackBar.getView();
				view.setVisibility(View.INVISIBLE);
				view.setBackgroundColor(Color.TRANSPARENT);

				Snackbar.SnackbarLayout snackbarLayout = (Snackbar.SnackbarLayout) toast_snackBar.getView();

				snackbarLayout.setPadding(0, 0, 0, 0);
				TextView tv = (TextView) layout.findViewById(R.id.toast_text);

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					tv.setText(Html.fromHtml(to_print, Html.FROM_HTML_MODE_LEGACY));
				} else {
					tv.setText(Html.fromHtml(to_print));
				}

				snackbarLayout.addView(layout, 0);

				ViewGroup.LayoutParams layout_params = view.getLayoutParams();

				FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layout_params;
				// Top and horizontal-center gravity moves the message away from the bottom edge,
				// where a Snackbar normally appears.
				params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
				view.setLayoutParams(params);

				toast_snackBar.addCallback(new Snackbar.Callback() {

					@Override
					public void onShown(Snackbar snackbar) {
						super.onShown(snackbar);

						// The view stays invisible until the Snackbar reports it as shown.
						view.setVisibility(View.VISIBLE);

						new android.os.Handler().postDelayed(
								new Runnable() {
									@Override
									public void run() {
										// Hide the message after 3.5 s
										view.setVisibility(View.INVISIBLE);
										// Clearing the field lets showLongToast build its next
										// message.
										toast_snackBar = null;
									}
								},
								3500);

					}

				});

				toast_snackBar.show();

			}

		} catch (IllegalStateException e) {

			LayoutInflater inflater = getLayoutInflater();
			View layout = inflater.inflate(R.layout.toast_layout2, findViewById(R.id.toast_layout2));

			TextView text = (TextView) layout.findViewById(R.id.toast_text2);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				text.setText(Html.fromHtml(to_print, Html.FROM_HTML_MODE_LEGACY));
			} else {
				text.setText(Html.fromHtml(to_print));
			}

			// Any earlier Toast is cancelled so the new message replaces it instead of waiting
			// behind it.
			if (toast != null) {

				toast.cancel();
				toast = null;

			}

			toast = new Toast(getApplicationContext());

			// Gravity is only applied below Android 11 (API 30).
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {

				toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);

			}

			toast.setDuration(Toast.LENGTH_LONG);

			toast.setView(layout);
			toast.show();

		}

	}

	// Saves previous_include_more_calcs with commit, which writes synchronously, so the value is
	// stored before onStart compares it or the activity restarts.
	private void writeInstanceState(Context c) {

		SharedPreferences settings = c.getSharedPreferences(PREFERENCES_FILE,
				Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = settings.edit();

		// Write drawer nav values

		editor.putString("previous_include_more_calcs", previous_include_more_calcs);

		editor.commit();

	}

	// Relays a child calculator's result: when it returns RESULT_OK with back_key "notback" and
	// source "direct", this activity finishes with the same bundle so the chain unwinds further;
	// other results keep this screen open.
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
	                                Intent returnIntent) {

		super.onActivityResult(requestCode, resultCode, returnIntent);

		if (resultCode == RESULT_OK) {

			String go_to_sci = "";

			try {

				// This local bundle shadows the field; in the catch below, bundle refers to the
				// field again.
				Bundle bundle = returnIntent.getExtras();

				if (bundle != null) {

					String back_key = bundle.getString("back_key");

					if (back_key != null) {

						if (back_key.equals("notback")) {

							String source = bundle.getString("source");

							if (source != null) {

								if (source.equals("direct")) {
									go_to_sci = "YES";
								}

								if (go_to_sci.equals("YES")) {

									Intent returnIntent_original = new Intent();
									returnIntent_original.putExtras(bundle);
									setResult(RESULT_OK, returnIntent_original);
									finish();

								}

							}

						}

					}

				}

			} catch (Exception e) {

				// Any exception here, such as one from a null returnIntent, makes this screen
				// finish with its own bundle and a source based on how it was opened.
				if (sourcepoint.equals("sci")) {
					bundle.putString("source", "direct");
				} else {
					bundle.putString("source", "indirect");
				}

				Intent returnIntent_original = new Intent();
				returnIntent_original.putExtras(bundle);
				setResult(RESULT_OK, returnIntent_original);
				finish();

			}

		}

	}

	// Shows an ad with ad audio muted when Check4Ads allows it, and ignores any failure there. It
	// then loads the font, the vibration helper and the "from" extra; the views are built later in
	// onStart.
	@Override
	public void onCreate(Bundle savedInstanceState) {

		// Set up ads if they are enabled
		try {

			if (Check4Ads.doCheck4Ads(this)) {
				MobileAds.setAppVolume(0);
				AdManager.getAd().show(this);
			}

		} catch (Exception e) {

			// do nothing

		}

		super.onCreate(savedInstanceState);

		roboto = ResourcesCompat.getFont(this, R.font.roboto_regular);

		vb = new Vibration(this);

		context = this;

		Bundle extras = getIntent().getExtras();
		if (extras != null) {

			sourcepoint = extras.getString("from", "");

		}

		// Each result this screen returns carries back_key "notback", the key that
		// onActivityResult looks for in results from child screens.
		bundle.putString("back_key", "notback");

	}

	// The options menu is only inflated when the screen was opened with a "from" extra. Mono
	// designs swap in their own settings and help icons at item positions 0 and 1, so the menu
	// resource must keep that order, and the entry back to the scientific calculator is removed.
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Inflate the menu; this adds items to the action bar if it is
		// present.
		if (!sourcepoint.isEmpty()) {

			getMenuInflater().inflate(R.menu.main, menu);

			if (design > 20) {

				if (design == 22 | (design > 37 && design < 44)) {

					menu.getItem(1).setIcon(
							androidx.core.content.ContextCompat.getDrawable(this, R.drawable.ic_action_help_2));
					menu.getItem(0).setIcon(
							androidx.core.content.ContextCompat.getDrawable(this, R.drawable.ic_action_settings_2));

				} else {

					menu.getItem(1).setIcon(
							androidx.core.content.ContextCompat.getDrawable(this, R.drawable.ic_action_help));
					menu.getItem(0).setIcon(
							androidx.core.content.ContextCompat.getDrawable(this, R.drawable.ic_action_settings));

				}

			}

			menu.removeItem(R.id.menu_sci);

		}

		return true;

	}

	// With click sound on, releases the player and restores the music volume that the touch
	// listener raised, fetching the AudioManager if no press ever did.
	@Override
	protected void onDestroy() {

		super.onDestroy();

		if (click) {

			if (mp != null) {

				// release the media player
				// in onDestroy
				mp.release();
				mp = null;

			}

			if (mAudioManager == null) {
				mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			}

			// Restore the user's volume
			if (userVolumeChanged) {

				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
						userVolume, 0);
				userVolumeChanged = false;

			}

		}

	}

	// Listen for back click
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back is consumed on press and tracked, so the action fires once in onKeyUp on release;
		// repeated key events from holding the key go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {

			event.startTracking();
			return true;

		}

		return super.onKeyDown(keyCode, event);

	}

	// Listen for back release
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		// Cancelled or untracked releases fall through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.isTracking() && !event.isCanceled()) {

			onBackKeyPressed();
			return true;

		}

		return super.onKeyUp(keyCode, event);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem m) {

		getMenuItems(m.getItemId());

		return super.onOptionsItemSelected(m);

	}

	// Cleans up the click sound the same way onDestroy does, then records the current calculator
	// list as seen, so a return with unchanged preferences does not restart the activity.
	@Override
	protected void onPause() {

		super.onPause();

		if (click) {

			if (mp != null) {

				// release the media player
				// in onPause
				mp.release();
				mp = null;

			}

			if (mAudioManager == null) {
				mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			}

			if (userVolumeChanged) {

				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
						userVolume, 0);
				userVolumeChanged = false;

			}

		}

		// Write drawer nav values
		previous_include_more_calcs = include_more_calcs;

		writeInstanceState(this);

	}

	// Loads preferences again after onStart has done so; only fields are refreshed here, and the
	// views built in onStart are not restyled.
	@Override
	protected void onResume() {

		super.onResume();

		// Read previous drawer nav values
		if (!readInstanceState(this)) {
			setInitialState();
		}

		// Load preferences
		getPrefs();

	}

	// Rebuilds the whole screen on every start: it loads preferences, restarts the activity if the
	// calculator list changed, applies window flags, inflates the layout with or without toolbar
	// and drawer, fills the chemical arrays and spinner, sizes the text views, collects the
	// buttons, sets their margins and schedules doLayout.
	@SuppressLint("SourceLockedOrientationActivity")
	@Override
	protected void onStart() {

		super.onStart();

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

		// Read previous drawer nav values
		if (!readInstanceState(this)) {
			setInitialState();
		}

		// Load preferences
		getPrefs();

		// Restart the activity if the included calculators have changed
		if (!include_more_calcs.equals(previous_include_more_calcs)) {

			// Write drawer nav values
			previous_include_more_calcs = include_more_calcs;

			// Saving first means the restarted instance finds equal values and does not restart
			// again.
			writeInstanceState(this);
			doMakeNewActivity();

		}

		// Keep the screen in portrait orientation
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

		if (full_screen) {
			this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		if (screen_on) {
			this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} else {
			this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}

		setContentView(R.layout.ph_calculations);

		// When opened without a "from" extra, the drawer content and the toolbar are stripped from
		// the layout, and any failure while doing so is ignored.
		if (!sourcepoint.isEmpty()) {

			// Add toolbar
			AddToolbar.doToolbar(this, design, layout_values);

			// Set up the drawer nav
			setUpNavigation();
			setDrawerNav();

		} // remove toolbar and drawer nav (if any)
		else {

			try {

				ViewGroup linear_level1 = (LinearLayout) findViewById(R.id.only_main);

				ViewGroup linear_level2 = (LinearLayout) findViewById(R.id.drawer_content);

				LinearLayout toolbar_layout = (LinearLayout) findViewById(R.id.toolbar_layout);

				DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);

				// First empty the drawer content and remove it from the drawer,
				// then remove the toolbar from the main layout
				linear_level2.removeAllViews();
				drawerLayout.removeView(linear_level2);
				linear_level1.removeView(toolbar_layout);

			} catch (Exception e) {

				// do nothing

			}

		}

		// Get screen size category
		screensize = Screensize.getSize(this);

		// Presets and spinners
		String[] pHchemicals = getResources().getStringArray(R.array.basenames);
		String[] k_value = getResources().getStringArray(R.array.Ks);
		String[] max = getResources().getStringArray(R.array.basemax);
		// Each array gets one extra slot so that spinner position i maps to resource entry i − 1.
		chemicals = new Spanned[pHchemicals.length + 1];
		chem_names = new String[pHchemicals.length + 1];
		types = new String[pHchemicals.length + 1];
		k_values = new String[pHchemicals.length + 1];
		max_conc = new String[pHchemicals.length + 1];

		chemicals[0] = Html.fromHtml(getString(R.string.choose_a_chemical));
		chem_names[0] = getString(R.string.choose_a_chemical);
		types[0] = "0";
		k_values[0] = "0";
		max_conc[0] = "0";

		// Each entry is "name~type"
		for (int i = 1; i < chemicals.length; i++) {
			// Each basenames entry is "name~type"; for example "X~2" gives name X and type "2". Ks
			// and basemax are read at the same index, so the three resource arrays must match in
			// length and order.
			chemicals[i] = Html.fromHtml(pHchemicals[i - 1].substring(0, pHchemicals[i - 1].indexOf("~")));
			chem_names[i] = pHchemicals[i - 1].substring(0, pHchemicals[i - 1].indexOf("~"));
			types[i] = pHchemicals[i - 1].substring(pHchemicals[i - 1].indexOf("~") + 1);
			k_values[i] = k_value[i - 1];
			max_conc[i] = max[i - 1];
		}

		spin1 = findViewById(R.id.indicator_spinner);

		if (design > 20) {
			spin1.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.overlay_default_dark, null));
		}

		mAdapter1 = new CustomArrayAdapter<>(this, chemicals);
		spin1.setAdapter(mAdapter1);

		// getPosition looks up the item kept in chemical from before the rebuild; it is only
		// selected when chemical differs from an empty SpannedString.
		int spinnerPosition1 = mAdapter1.getPosition(chemical);
		if (!chemical.equals(new SpannedString(""))) {
			spin1.setSelection(spinnerPosition1);
		}

		spin1.setOnItemSelectedListener(
				new Spinner.OnItemSelectedListener() {

					@Override
					public void onItemSelected(
							@SuppressWarnings("rawtypes") AdapterView arg0, View arg1,
							int position, long arg3) {

						// A new selection clears the typed value, the result and the OK lock, and
						// loads the chemical's maximum.
						chemical_position = position;
						chemical = chemicals[position];
						PhCalculate.this.max = max_conc[position];
						x = "";
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
							conc.setText(Html.fromHtml(getMyString(R.string.conc_zero), Html.FROM_HTML_MODE_LEGACY));
						} else {
							conc.setText(Html.fromHtml(getMyString(R.string.conc_zero)));
						}
						OK = false;
						results.setText("");

					}

					@Override
					public void onNothingSelected(@SuppressWarnings("rawtypes") AdapterView arg0) {

					}

				});

		final float scale = getResources().getDisplayMetrics().density;

		// Layout
		header = findViewById(R.id.calcs_header);
		conc_header = (TextView) findViewById(R.id.conc_header);
		conc = (TextView) findViewById(R.id.conc);
		results_header = (TextView) findViewById(R.id.results_header);
		results = (TextView) findViewById(R.id.results);
		// Scrolling lets long result text be read inside the fixed height set below.
		results.setMovementMethod(ScrollingMovementMethod.getInstance());
		results.setClickable(false);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			// French without the English override gets a fixed French title with a subscript a and
			// no underlines; all other languages get underlined resource strings.
			if (Locale.getDefault().getLanguage().equalsIgnoreCase("fr") && !CheckLanguage.isEnglish(this)) {
				header.setText(Html.fromHtml("Calculs de pH et de pK<sub><small><small>a</small></small></sub>", Html.FROM_HTML_MODE_LEGACY));
				conc_header.setText(Html.fromHtml(getString(R.string.conc), Html.FROM_HTML_MODE_LEGACY));
				results_header.setText(Html.fromHtml(getString(R.string.results), Html.FROM_HTML_MODE_LEGACY));
			} else {
				header.setText(Html.fromHtml("<u>" + getString(R.string.ph_calcs) + "</u>", Html.FROM_HTML_MODE_LEGACY));
				conc_header.setText(Html.fromHtml("<u>" + getString(R.string.conc) + "</u>", Html.FROM_HTML_MODE_LEGACY));
				results_header.setText(Html.fromHtml("<u>" + getString(R.string.results) + "</u>", Html.FROM_HTML_MODE_LEGACY));
			}
		} else {
			if (Locale.getDefault().getLanguage().equalsIgnoreCase("fr") && !CheckLanguage.isEnglish(this)) {
				header.setText(Html.fromHtml("Calculs de pH et de pK<sub><small><small>a</small></small></sub>"));
				conc_header.setText(Html.fromHtml(getString(R.string.conc)));
				results_header.setText(Html.fromHtml(getString(R.string.results)));
			} else {
				header.setText(Html.fromHtml("<u>" + getString(R.string.ph_calcs) + "</u>"));
				conc_header.setText(Html.fromHtml("<u>" + getString(R.string.conc) + "</u>"));
				results_header.setText(Html.fromHtml("<u>" + getString(R.string.results) + "</u>"));
			}
		}

		// Sizes the text and fixes the heights of conc and results for each screen category; the
		// minimum height of results is four times the height of conc, for example 40 dp and 160 dp
		// in category 4.
		switch (screensize) {

			case 1:
				header.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
				conc_header.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
				conc.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
				conc.setMinHeight((int) (Math.floor(24 * scale)));
				conc.setMaxHeight((int) (Math.floor(24 * scale)));
				results_header.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
				results.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
				results.setMinHeight((int) (Math.floor(96 * scale)));
				results.setMaxHeight((int) (Math.floor(96 * scale)));
				break;

			case 2:
			case 3:
				header.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
				conc_header.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
				conc.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
				conc.setMinHeight((int) (Math.floor(30 * scale)));
				conc.setMaxHeight((int) (Math.floor(30 * scale)));
				results_header.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
				results.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
				results.setMinHeight((int) (Math.floor(120 * scale)));
				results.setMaxHeight((int) (Math.floor(120 * scale)));
				break;

			case 4:
				header.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
				conc_header.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
				conc.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
				conc.setMinHeight((int) (Math.floor(40 * scale)));
				conc.setMaxHeight((int) (Math.floor(40 * scale)));
				results_header.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
				results.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
				results.setMinHeight((int) (Math.floor(160 * scale)));
				results.setMaxHeight((int) (Math.floor(160 * scale)));
				break;

			case 5:
				header.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
				conc_header.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
				conc.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
				conc.setMinHeight((int) (Math.floor(50 * scale)));
				conc.setMaxHeight((int) (Math.floor(50 * scale)));
				results_header.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
				results.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
				results.setMinHeight((int) (Math.floor(200 * scale)));
				results.setMaxHeight((int) (Math.floor(200 * scale)));
				break;

			case 6:
				header.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
				conc_header.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
				conc.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
				conc.setMinHeight((int) (Math.floor(60 * scale)));
				conc.setMaxHeight((int) (Math.floor(60 * scale)));
				results_header.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
				results.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
				results.setMinHeight((int) (Math.floor(240 * scale)));
				results.setMaxHeight((int) (Math.floor(0 * scale)));
				break;

			default:
				break;

		}

		button = new Button[14];

		button[0] = (Button) findViewById(R.id.dot);
		button[1] = (Button) findViewById(R.id.zero);
		button[2] = (Button) findViewById(R.id.one);
		button[3] = (Button) findViewById(R.id.two);
		button[4] = (Button) findViewById(R.id.three);
		button[5] = (Button) findViewById(R.id.four);
		button[6] = (Button) findViewById(R.id.five);
		button[7] = (Button) findViewById(R.id.six);
		button[8] = (Button) findViewById(R.id.seven);
		button[9] = (Button) findViewById(R.id.eight);
		button[10] = (Button) findViewById(R.id.nine);
		button[11] = (Button) findViewById(R.id.reset);
		button[12] = (Button) findViewById(R.id.clear);
		button[13] = (Button) findViewById(R.id.ok);

		// Set margins programmatically
		if (design > 17) {

			int margin_size;

			// The custom theme's margin in dp comes from layout_values[16]; mono designs get none,
			// and designs 19 and 20 get 3 dp.
			if (design == 18) {

				margin_size = Integer.parseInt(layout_values[16]);

			} else if (design > 20) {

				margin_size = 0;

			} else {

				margin_size = 3;

			}

			int ViewMarginPixel = Utils.dpToPixels(this, margin_size);

			for (Button x_button : button) {

				ViewGroup.MarginLayoutParams layoutParams =
						(ViewGroup.MarginLayoutParams) x_button.getLayoutParams();

				layoutParams.setMargins(ViewMarginPixel, ViewMarginPixel, ViewMarginPixel, ViewMarginPixel);
				x_button.setLayoutParams(layoutParams);

				// Set extra padding to zero
				x_button.setPadding(0, 0, 0, 0);

			}

		} else {

			for (Button x_button : button) {

				x_button.setPadding(0, 0, 0, 0);

			}

		}

		// Locales that use a comma relabel the decimal key and set point, which only changes what
		// conc displays.
		if (CheckForComma.isComma(this)) {
			button[0].setText(getString(R.string.locale_specific_comma));

			point = getString(R.string.locale_specific_comma);
		} else {
			point = ".";
		}

		LinearLayout root = (LinearLayout) findViewById(R.id.indicator_linear_layout);

		// onStart can run many times, and removing the previous listener before adding a new one
		// keeps only one attached; errors during removal are ignored.
		if (mOnLayoutChangeListener != null) {

			try {

				root.removeOnLayoutChangeListener(mOnLayoutChangeListener);

			} catch (Exception e) {

				// do nothing

			}

			mOnLayoutChangeListener = null;

		}

		// Initialize the OnLayoutChangeListener
		// with the global layout listener
		mOnLayoutChangeListener = new View.OnLayoutChangeListener() {

			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

				// Only a real change of bounds schedules doLayout, which then runs on the next
				// global layout pass, after which the inner listener removes itself.
				if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {

					// Dimensions set or updated;
					// so, add global layout listener
					root.getViewTreeObserver().addOnGlobalLayoutListener(
							new ViewTreeObserver.OnGlobalLayoutListener() {
										@Override
										public void onGlobalLayout() {
											doLayout();

											root.getViewTreeObserver().removeOnGlobalLayoutListener(this);
										}
									}

							);

				}

			}

		};

		root.addOnLayoutChangeListener(mOnLayoutChangeListener);
		

	}

	@Override
	protected void onStop() {

		super.onStop();

		if (toast_snackBar != null) {

			toast_snackBar.dismiss();
			toast_snackBar = null;

		}

		if (toast != null) {

			toast.cancel();
			toast = null;

		}

	}

	// Press feedback: the first ACTION_DOWN of a press vibrates, unless vibration is set to come
	// after the click, and can play a click sound; ACTION_UP rearms it and stops the vibration.
	private final View.OnTouchListener myOnTouchLister = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {

			if (event.getAction() == MotionEvent.ACTION_DOWN) {

				// Only react to the first press until the button is released
				if (!was_clicked) {

					was_clicked = true;

					if (vibration_mode && !vibrate_after) {
						vb.doSetVibration(vibration);
					}

					if (click) {

						double log1;

						if (mAudioManager == null) {
							mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
						}

						// When no music is playing, the music stream is raised to its maximum once
						// and the user's level saved in userVolume; onPause and onDestroy restore
						// it.
						if (!mAudioManager.isMusicActive() && !userVolumeChanged) {

							userVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
							mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
									mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
							userVolumeChanged = true;

						}

						// Any previous player is stopped and released before a new one is created
						// for each press, so at most one click sound plays at a time.
						if (mp != null) {

							if (mp.isPlaying()) {
								mp.stop();
							}

							mp.reset();
							mp.release();
							mp = null;

						}

						mp = MediaPlayer.create(context, R.raw.bubble2);

						// Logarithmic volume scale
						log1 = Math.log(MAX_VOLUME - (soundVolume)) / Math.log(MAX_VOLUME);

						// The gain is 1 − ln(100 − v)/ln(100); for example, soundVolume 50 gives 1
						// − 0.8495 ≈ 0.15, and 0 gives 0.
						float volume = (float) (1 - log1);

						mp.setVolume(volume, volume);

						mp.start();

					}

				}

			}

			if (event.getAction() == MotionEvent.ACTION_UP) {

				was_clicked = false;

				if (vibration_mode && !vibrate_after) {
					vb.doCancelVibration();
				}

			}

			// Returning false leaves the event to the button, so its click listener still runs.
			return false;

		}
	};

	// Maps each button id to its input action; reset clears the input, the result and the OK lock
	// but keeps the chosen chemical. With vibrate-after on, the vibration fires here after the
	// action instead of on touch.
	private final View.OnClickListener btn1Listener = new View.OnClickListener() {

		public void onClick(View v) {

			if (v.getId() == R.id.dot) {
				doDecimalpoint();
			} else {
				if (v.getId() == R.id.zero) {
					doNumber("0");
				} else {
					if (v.getId() == R.id.one) {
						doNumber("1");
					} else {
						if (v.getId() == R.id.two) {
							doNumber("2");
						} else {
							if (v.getId() == R.id.three) {
								doNumber("3");
							} else {
								if (v.getId() == R.id.four) {
									doNumber("4");
								} else {
									if (v.getId() == R.id.five) {
										doNumber("5");
									} else {
										if (v.getId() == R.id.six) {
											doNumber("6");
										} else {
											if (v.getId() == R.id.seven) {
												doNumber("7");
											} else {
												if (v.getId() == R.id.eight) {
													doNumber("8");
												} else {
													if (v.getId() == R.id.nine) {
														doNumber("9");
													} else {
														if (v.getId() == R.id.clear) {
															doClear();
														} else {
															if (v.getId() == R.id.reset) {
																x = "";
																if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
																	conc.setText(Html.fromHtml(getMyString(R.string.conc_zero), Html.FROM_HTML_MODE_LEGACY));
																} else {
																	conc.setText(Html.fromHtml(getMyString(R.string.conc_zero)));
																}
																results.setText("");
																OK = false;
															} else {
																if (v.getId() == R.id.ok) {
																	do_OK();
																}
															}
														}
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}

			if (vibration_mode && vibrate_after) {
				vb.doSetVibration(vibration);
			}

		}
	};

	// Spinner adapter over the chemical names that restyles each row with the loaded font and
	// sizes it by screen category. The closed spinner shows centered text, and drop-down rows are
	// black on white, or white on black when the black background preference is on and the
	// background check does not report white.
	class CustomArrayAdapter<T> extends ArrayAdapter<T> {

		public CustomArrayAdapter(Context ctx, T[] objects) {
			super(ctx, R.layout.showgroup_spinner, objects);
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getDropDownView(int position, View convertView,
		                            @NonNull ViewGroup parent) {

			// Drop-down rows reuse the closed-view layout from the superclass getView and are then
			// restyled.
			View v = super.getView(position, convertView, parent);

			TextView tv = v.findViewById(R.id.spinner_target);
			tv.setTypeface(roboto);

			int text_color;

			if (black_background) {

				if (!Check4WhiteBackground.isWhite(context)) {
					tv.setBackgroundColor(getResources().getColor(R.color.black));
					text_color = getResources().getColor(R.color.white);
				} else {
					tv.setBackgroundColor(getResources().getColor(R.color.white));
					text_color = getResources().getColor(R.color.black);
				}

			} else {

				tv.setBackgroundColor(getResources().getColor(R.color.white));
				text_color = getResources().getColor(R.color.black);

			}

			tv.setTextColor(text_color);

			final float scale = getResources().getDisplayMetrics().density;
			// Adds 3·density + 0.5 px of extra line spacing with a multiplier of 1.
			tv.setLineSpacing(3 * scale + 0.5f, 1);

			switch (screensize) {

				case 1:
				case 2:
				case 3:
					// Set a minimum height for each list item
					tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
					// Adding 0.5 before the int cast rounds to the nearest pixel; at density 1.5,
					// 30 dp gives 45.5 and so 45 px.
					tv.setMinHeight((int) (30 * scale + 0.5f));
					break;

				case 4:
					tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
					tv.setMinHeight((int) (40 * scale + 0.5f));
					break;

				case 5:
					tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
					tv.setMinHeight((int) (50 * scale + 0.5f));
					break;

				case 6:
					tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
					tv.setMinHeight((int) (60 * scale + 0.5f));
					break;

				default:
					break;

			}

			return v;

		}

		@Override
		public View getView(int position, View convertView,
		                    @NonNull ViewGroup parent) {

			View v = super.getView(position, convertView, parent);

			TextView tv = (TextView) v.findViewById(R.id.spinner_target);
			tv.setTypeface(roboto);

			// Only the closed spinner centers its text; drop-down rows keep the layout's own
			// gravity.
			tv.setGravity(Gravity.CENTER);

			final float scale = getResources().getDisplayMetrics().density;
			tv.setLineSpacing(3 * scale + 0.5f, 1);

			switch (screensize) {

				case 1:
				case 2:
				case 3:
					// Set a minimum height for each list item
					tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
					tv.setMinHeight((int) (30 * scale + 0.5f));
					break;

				case 4:
					tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
					tv.setMinHeight((int) (40 * scale + 0.5f));
					break;

				case 5:
					tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
					tv.setMinHeight((int) (50 * scale + 0.5f));
					break;

				case 6:
					tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
					tv.setMinHeight((int) (60 * scale + 0.5f));
					break;

				default:
					break;

			}

			return v;

		}

	}

}
