package com.lanrerel.android.calculator;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.preference.PreferenceManager;

import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

@SuppressWarnings({"DanglingJavadoc", "deprecation"})
@SuppressLint({"ClickableViewAccessibility", "SetTextI18n", "RtlHardcoded"})
public class CreateFormula extends AppCompatActivity {
	//this is the activity where formulas are created or edited

	//declare context
	private Context context;

	//declare database helper
	DatabaseHelper dh;

	//declare typefaces
	Typeface roboto;

	//toasts
	Snackbar toast_snackBar;

	//display texts
	TextView tv;

	//declare custom vibrator
	Vibration vb;

	private Toast toast = null;

	//flags for checking current expression status
	StringBuilder calctext = new StringBuilder();
	int open_brackets = 0;
	int open_power_brackets = 0;
	boolean operators = false;
	boolean openbrackets = false;
	boolean openpowerbrackets = false;
	boolean number = false;
	boolean constants = false;
	boolean power = false;
	boolean root = false;
	boolean equals = false;

	//declare preferences
	int design = 19;
	int vibration = 3;
	int decimals = 4;
	int trig = 2;
	boolean screen_on = false;
	boolean full_screen = false;
	boolean vibration_mode = true;
	boolean landscape = false;
	boolean threed = true;
	boolean divider = false;
	boolean color_brackets = true;
	boolean decimal_mark = false;
	boolean alphabetic_sorting = false;
	boolean alphabetic_sorting_constants = false;
	boolean exponententiation = false;
	boolean autorotate = false;
	boolean swap_arrows = false;
	boolean vibrate_after = false;
	boolean mono_borders = true;
	boolean pressed_color = true;
	int var_count = 0;
	int var_trig = 2;

	Bundle bundle = new Bundle();

	boolean custom_edit = false;
	String edit_formula_id = "";
	String edit_formula_name = "";
	int edit_var_count = 0;
	int edit_var_trig = 2;
	List<String> edit_var_names = new ArrayList<>();
	List<String> edit_vars = new ArrayList<>();
	float height_ratio = 1.0F;
	boolean udf = false;

	//declare display options
	boolean custom_layout = false;
	boolean custom_mono = false;

	//declare other preferences
	boolean click = false;
	int soundVolume = 50;


	// Pairs the two arrays element by element, so array2 must be at least as long as array1. With
	// count 1, an entry "name ~ extra" gives text1 "name" and text2 array2[i] + " extra". With
	// count 2 both texts are copied as they are. Any other count leaves every pair empty.
	private TwoTexts[] getData(String[] array1, String[] array2, int count) {
		//pair the texts of two arrays
		TwoTexts[] twoTexts = new TwoTexts[array1.length];
		for (int i = 0; i < array1.length; i++) {
			twoTexts[i] = new TwoTexts();
			switch (count) {
				case 1 -> {
					// Only the first "~" splits the entry; anything after it goes to the end of
					// text2.
					if (array1[i].contains("~")) {
						twoTexts[i].setText1(array1[i].substring(0, array1[i].indexOf("~")).trim());
						twoTexts[i].setText2(array2[i] + array1[i].substring(array1[i].indexOf("~") + 1));
					} else {
						twoTexts[i].setText1(array1[i]);
						twoTexts[i].setText2(array2[i]);
					}
				}
				case 2 -> {
					twoTexts[i].setText1(array1[i]);
					twoTexts[i].setText2(array2[i]);
				}
			}
		}
		return twoTexts;
	}

	private String getMyString(int id) {
		return getString(id);
	}
	private void getPrefs() {
		//function to get preferences
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);

		// prefs_checkbox73 picks which list the design comes from. The two lists have different
		// defaults (19 and 21).
		if (!sharedPrefs.getBoolean("prefs_checkbox73", false)) {
			String string = sharedPrefs.getString("prefs_list1", "19");
			design = Integer.parseInt(Objects.requireNonNull(string));
		} else {
			String string = sharedPrefs.getString("prefs_list23", "21");
			design = Integer.parseInt(Objects.requireNonNull(string));
		}

		vibration = Integer.parseInt(Objects.requireNonNull(sharedPrefs.getString("prefs_list8", "3")));

		decimals = Integer.parseInt(Objects.requireNonNull(sharedPrefs.getString("prefs_list2", "4")));

		trig = Integer.parseInt(Objects.requireNonNull(sharedPrefs.getString("prefs_list3", "2")));

		screen_on = sharedPrefs.getBoolean("prefs_checkbox7", false);

		full_screen = sharedPrefs.getBoolean("prefs_checkbox8", false);

		vibration_mode = sharedPrefs.getBoolean("prefs_checkbox1", true);

		autorotate = sharedPrefs.getBoolean("prefs_checkbox34", false);
		if (!autorotate) {
			landscape = sharedPrefs.getBoolean("prefs_checkbox13", false);
		}

		threed = sharedPrefs.getBoolean("prefs_checkbox15", true);

		custom_layout = sharedPrefs.getBoolean("prefs_checkbox46", false);

		divider = sharedPrefs.getBoolean("prefs_checkbox16", false);

		color_brackets = sharedPrefs.getBoolean("prefs_checkbox18", true);

		decimal_mark = sharedPrefs.getBoolean("prefs_checkbox19", false);

		alphabetic_sorting = sharedPrefs.getBoolean("prefs_checkbox4", false);

		alphabetic_sorting_constants = sharedPrefs.getBoolean("prefs_checkbox58", false);

		exponententiation = sharedPrefs.getBoolean("prefs_checkbox27", false);

		swap_arrows = sharedPrefs.getBoolean("prefs_checkbox35", true);

		vibrate_after = sharedPrefs.getBoolean("prefs_checkbox37", false);

		height_ratio = Float.parseFloat(Objects.requireNonNull(sharedPrefs.getString("prefs_list18",
				"1.0")));

		mono_borders = sharedPrefs.getBoolean("prefs_checkbox74", true);

		pressed_color = sharedPrefs.getBoolean("prefs_checkbox75", true);

		click = sharedPrefs.getBoolean("prefs_checkbox76", false);

		soundVolume = Integer.parseInt(Objects.requireNonNull(sharedPrefs.getString("prefs_list25", "50")));

		custom_mono = false;
		// A custom layout only overrides designs below 21. It forces design 18 and takes its
		// colours from the "cc_def" string, which is '|'-separated.
		if (custom_layout && design < 21) {
			design = 18;
			doCustom_Layout_Values(Objects.requireNonNull(sharedPrefs.getString("cc_def", "#000000|#000000|#000000|#000000" +
					"|#000000|#000000|#000000|#000000|#000000|#000000|#FFFFFF|#111D2E|#FFFFFF" +
					"|#FF0000|#FFFFFF|#503EC8|1|1|0")));
		}
	}

	// Numbers the Greek variables α to η in the order they first appear, counting each one only
	// once. For example "β+α·β" gives β=1, α=2 and var_count=2. Letters outside α to η are not
	// counted.
	private void getVarCount() {
		//get var_count and assign variables by looking for Greek letters
		String content = calctext.toString(),
				alpha = "α",
				beta = "β",
				gamma = "γ",
				delta = "δ",
				epsilon = "ε",
				zeta = "ζ",
				eta = "η";
		boolean alpha_present = false,
				beta_present = false,
				gamma_present = false,
				delta_present = false,
				epsilon_present = false,
				zeta_present = false,
				eta_present = false;
		int var_number = 0;
		for (int c = 0; c < content.length(); c++) {
			if (content.charAt(c) == alpha.charAt(0) && !alpha_present) {
				alpha_present = true;
				var_number = var_number + 1;
				doAssignVariable(alpha, var_number);
			} else if (content.charAt(c) == beta.charAt(0) && !beta_present) {
				beta_present = true;
				var_number = var_number + 1;
				doAssignVariable(beta, var_number);
			} else if (content.charAt(c) == gamma.charAt(0) && !gamma_present) {
				gamma_present = true;
				var_number = var_number + 1;
				doAssignVariable(gamma, var_number);
			} else if (content.charAt(c) == delta.charAt(0) && !delta_present) {
				delta_present = true;
				var_number = var_number + 1;
				doAssignVariable(delta, var_number);
			} else if (content.charAt(c) == epsilon.charAt(0) && !epsilon_present) {
				epsilon_present = true;
				var_number = var_number + 1;
				doAssignVariable(epsilon, var_number);
			} else if (content.charAt(c) == zeta.charAt(0) && !zeta_present) {
				zeta_present = true;
				var_number = var_number + 1;
				doAssignVariable(zeta, var_number);
			} else if (content.charAt(c) == eta.charAt(0) && !eta_present) {
				eta_present = true;
				var_number = var_number + 1;
				doAssignVariable(eta, var_number);
			}
		}
		// An expression with no Greek letters leaves var_count at 0.
		var_count = var_number;
	}

	// Returns to the caller with the shared bundle, which holds back_key "notback" and source
	// "indirect".
	private void onBackKeyPressed() {
		bundle.putString("source", "indirect");
		Intent backIntent = new Intent();
		backIntent.putExtras(bundle);
		setResult(RESULT_OK, backIntent);
		finish();
	}

	private void setOutputTexts(String stringtoShow) {
		//set output texts
		if (stringtoShow.contains("^")) {
			// Moves what follows "^" into superscript. It matches an optional signed number, then
			// an optional signed letter or Greek variable. For example "x^-2" becomes
			// "x<sup><small>-2</small></sup>". Only the single character before "^" is kept as the
			// base.
			String regex = "(.)(\\^)(((-)?((\\d+)(\\.\\d+)?))?((-)?[a-zA-Z" +
							"\u03b1\u03b2\u03b3\u03b4\u03b5\u03b6\u03b7])?)",
					substit = "$1<sup><small>$3</small></sup>";
			stringtoShow = stringtoShow.replaceAll(regex, substit);
		}

		// The flags overload of fromHtml only exists from API 24, so older devices use the
		// one-argument form.
		if (Build.VERSION.SDK_INT >= 24) {
			tv.setText(Html.fromHtml(stringtoShow, 0));
		} else {
			tv.setText(Html.fromHtml(stringtoShow));
		}
	}

	private void showLongToast(String messageString) {
		//show a toast
		try {
			// Only one snackbar is shown at a time. While one is active, new messages are dropped
			// until the delayed runnable clears toast_snackBar.
			if (toast_snackBar == null) {
				toast_snackBar = Snackbar.make(
						(LinearLayout) findViewById(R.id.snack_clayout),
						"",
						3500);
				ViewGroup new_group = findViewById(R.id.new_custom_group);
				View custom_view = getLayoutInflater().inflate(R.layout.custom_toast, new_group);
				View top_view = toast_snackBar.getView();
				// The snackbar view stays invisible until onShown, so only the custom view
				// appears. It is pinned to the top of the layout.
				top_view.setVisibility(View.INVISIBLE);
				top_view.setBackgroundColor(0);
				Snackbar.SnackbarLayout snackLayout = (Snackbar.SnackbarLayout) toast_snackBar.getView();
				snackLayout.setPadding(0, 0, 0, 0);
				TextView text =  custom_view.findViewById(R.id.display);
				if (Build.VERSION.SDK_INT >= 24) {
					text.setText(Html.fromHtml(messageString, 0));
				} else {
					text.setText(Html.fromHtml(messageString));
				}
				snackLayout.addView(custom_view, 0);
				FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) top_view.getLayoutParams();
				params.gravity = Gravity.TOP|Gravity.CENTER;
				top_view.setLayoutParams(params);
				toast_snackBar.addCallback(new Snackbar.Callback() {
					@Override
					public void onShown(Snackbar snackbar) {
						super.onShown(snackbar);
						top_view.setVisibility(View.VISIBLE);
						// 3500 ms matches the duration given to Snackbar.make, so the view is
						// hidden and the slot freed when it ends.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								top_view.setVisibility(View.INVISIBLE);
								toast_snackBar = null;
							}
						}, 3500);
					}
				});
				toast_snackBar.show();
			}
		} catch (IllegalStateException ex) {
			// Fallback when the snackbar cannot be built; it uses a classic Toast with the same
			// message.
			LayoutInflater inflater = getLayoutInflater();
			@SuppressLint("InflateParams") View layout = inflater.inflate(R.layout.toast_layout,
					(ViewGroup) findViewById(R.id.toast_layout_root));
			// set the text of the TextView of the message
			TextView text =  layout.findViewById(R.id.toast_text);
			if (Build.VERSION.SDK_INT >= 24) {
				text.setText(Html.fromHtml(messageString, 0));
			} else {
				text.setText(Html.fromHtml(messageString));
			}
			// Cancels any earlier toast so that messages replace each other instead of queueing.
			if (toast != null) {
				toast.cancel();
				toast = null;
			}
			toast = new Toast(getApplicationContext());
			// Gravity is only applied below API 30.
			if (Build.VERSION.SDK_INT < 30) {
				toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
			toast.setDuration(Toast.LENGTH_LONG);
			toast.setView(layout);
			toast.show();
		}
	}

	@Override
	protected void onActivityResult (int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are only acted on when the child returned RESULT_OK with back_key "notback". Any
		// other return leaves the expression unchanged.
		if(resultCode == RESULT_OK) {
			Bundle bundle = data.getExtras();
			if (bundle != null && bundle.getString("back_key") != null &&
					Objects.equals(bundle.getString("back_key"), "notback")) {
				int x;
				switch (requestCode) {
					case 1 -> {
						//for receiving the intent from the constants activity
						String simplecount = bundle.getString("type_position");
						int position = Integer.parseInt(Objects.requireNonNull(simplecount));
						String specific_constant = bundle.getString("constant_position");
						int pposition = Integer.parseInt(Objects.requireNonNull(specific_constant));
						int char_test = 0;
						String check_char;
						// If the expression ends in a letter a to o, the constant is wrapped in
						// brackets. It uses "[...]" inside open brackets, otherwise "#[...]#". The
						// closing part is appended at char_test below.
						if (calctext.length() > 0) {
							check_char = calctext.substring(calctext.length() - 1);
							switch (check_char) {
								case "a":
								case "b":
								case "c":
								case "d":
								case "e":
								case "f":
								case "g":
								case "h":
								case "i":
								case "j":
								case "k":
								case "l":
								case "m":
								case "n":
								case "o":
									char_test = 1;
									if (openbrackets) {
										calctext.append("[");
									} else {
										calctext.append("#[");
									}
									break;
							}
						}
						// position selects the source: 0 built-in constants, 1 visited numbers, 2
						// time constants, 3 database constants. pposition indexes into that list
						// after any sorting. So the sort flags here must match the ones used by
						// the picking activity, or a different entry is taken.
						if (position == 0) {
							TwoTexts[] twoTexts;
							twoTexts = getData(getResources().getStringArray(
									R.array.constants_names),
									getResources().getStringArray(R.array.constants),
									2);
							if (alphabetic_sorting_constants) {
								Arrays.sort(twoTexts, new TwoTextsComparator());
							}
							String constant, value;
							constant = twoTexts[pposition].getText1();
							value = twoTexts[pposition].getText2();

							// After a power or root, a power bracket "@(" is opened once. Later
							// inserts reuse it while openpowerbrackets is true.
							if ((power || root) && !openpowerbrackets) {
								calctext.append("@(");
								openpowerbrackets = true;
								++open_power_brackets;
							}
							if (constant.contains("~")) {
								// A constant is stored as the token "$Ω_value§£symbol~=~value
								// unit¥§". The symbol is taken between the first "(" and ")" of
								// the name, so names without both would throw here.
								calctext.append("$Ω_").append(value).append("§£").append(constant.
												substring(constant.indexOf("(") + 1, constant.indexOf(")"))).
										append("~=~").append(value).append(" ").
										append(constant.substring(constant.indexOf("~") + 2)).
										append("¥§");
							} else {
								calctext.append("$Ω_").append(value).append("§£").append(constant.
												substring(constant.indexOf("(") + 1, constant.indexOf(")"))).
										append("~=~").append(value).append("¥§");
							}
						} else if (position == 3) {
							//constant from the database
							try {
								// Any failure while reading the database is swallowed, and then
								// nothing is appended.
								dh = new DatabaseHelper(context);
								List<String> databaseentries = dh.selectNames();
								List<String> databasevalues = dh.selectValues();
								String[] names_array = databaseentries.toArray(new String[0]);
								String[] values_array = databasevalues.toArray(new String[0]);
								String value;
								// Names and values are read by the same index, so the two queries
								// must return rows in the same order.
								value = values_array[pposition];
								if ((power || root) && !openpowerbrackets) {
									calctext.append("@(");
									openpowerbrackets = true;
									++open_power_brackets;
								}
								calctext.append("$Ω_").append(value).
										append("§£").append(names_array[pposition]).append("~=~").
										append(value).append("¥§");
								dh.close();
							} catch (Exception ignored) {}
						} else if (position == 2) {
							String[] stringarraytimes = getResources().getStringArray
									(R.array.times_constants),
									stringarraytimestexts = getResources().getStringArray
											(R.array.times_constants_texts);
							String timevalue, timename;
							timevalue = stringarraytimes[pposition];
							timename = stringarraytimestexts[pposition];
							if ((power || root) && !openpowerbrackets) {
								calctext.append("@(");
								openpowerbrackets = true;
								++open_power_brackets;
							}
							calctext.append("$Ω_").append(timename).
									append("§£").append(timevalue).
									append("~•~").append(getString(R.string.shortcut_time_units)).append(timename).
									append("~").append(getString(R.string.seconds_short).substring(0, 2)).
									append("¥§");
						} else if (position == 1) {
							TwoTexts[] twoTexts;
							twoTexts = getData(getResources().getStringArray(R.array.
											visited_nums_names),
									getResources().getStringArray(R.array.visited_nums), 2);
							if (alphabetic_sorting) {
								Arrays.sort(twoTexts, new TwoTextsComparator());
							}
							String text, constant;
							text = twoTexts[pposition].getText1();
							constant = twoTexts[pposition].getText2();
							if ((power || root) && !openpowerbrackets) {
								calctext.append("@(");
								openpowerbrackets = true;
								++open_power_brackets;
							}
							calctext.append("$Ω_").append(constant).append("§£").
									append(text.substring(text.indexOf("(") + 1,
											text.indexOf(")"))).append("~=~").append(constant).append(" u").
									append("¥§");
						}
						if (char_test == 1) {
							if (openbrackets) {
								calctext.append("]");
							} else {
								calctext.append("]#");
							}
						}
						// Whatever was inserted, the expression now counts as ending in a
						// number/constant, so an operator may follow.
						number = true;
						constants = true;
						operators = false;
					}
					case 2 -> {
						//for receiving the results of a function selection
						x = bundle.getInt("function_position");
						String tostring = "";
						int charTest = 0;
						switch (x) {
							// Function positions 0 to 5 map to these internal markers. Any other
							// position inserts just the opening bracket.
							case 0 -> tostring = "$û";
							case 1 -> tostring = "$ü";
							case 2 -> tostring = "$â";
							case 3 -> tostring = "$ä";
							case 4 -> tostring = "$ć";
							case 5 -> tostring = "$ĉ";
						}
						if (calctext.length() > 0) {
							String testing = calctext.substring(calctext.length() - 1);
							// After "p" or "q" the function goes inside a new power bracket. That
							// opens two brackets, "@(" and the function's "(", so the count rises
							// by 2.
							if (testing.equals("p") || testing.equals("q")) {
								charTest = 1;
								calctext.append("@(").append(tostring).append("(");
								openpowerbrackets = true;
								open_power_brackets += 2;
							}
						}
						if (charTest == 0) {
							// Inside a power bracket, functions open "(". Otherwise they open "[",
							// and the first one also adds "#" and sets openbrackets.
							if (openpowerbrackets) {
								calctext.append(tostring).append("(");
								++open_power_brackets;
							} else if (openbrackets) {
								calctext.append(tostring).append("[");
								++open_brackets;
							} else {
								calctext.append(tostring).append("#[");
								++open_brackets;
								openbrackets = true;
							}
						}
					}
				}
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		roboto = ResourcesCompat.getFont(this, R.font.roboto);
		vb = new Vibration(this);
		context = this;
		// Set up front so that a later back press is reported to the caller as "notback" plus
		// source "indirect".
		bundle.putString("back_key","notback");
		getPrefs();
		if (getIntent().getBooleanExtra("udf", false)) {
			udf = true;
		}
		// Edit mode needs the extras bundle; without it the activity finishes at once.
		if (getIntent().getBooleanExtra("edit", false)) {
			custom_edit = true;
			Bundle edit_bundle = getIntent().getExtras();
			if (edit_bundle != null) {
				edit_formula_id = edit_bundle.getString("formula_id");
				edit_formula_name = edit_bundle.getString("formula_name");
				calctext.setLength(0);
				String string = edit_bundle.getString("expression");
				// Stored expressions use "œ" for "=". "=" is only converted when no "œ" is
				// present, so an already converted expression is left as it is.
				if (string != null && string.contains("=") && !string.contains("œ")) {
					calctext.append(string.replaceAll("=", "œ"));
				} else {
					calctext.append(string);
				}
				// A user-defined function keeps its own variable data but not var_trig. Other
				// formulas also restore var_trig and mark the expression as already holding an
				// equals sign.
				if (udf) {
					edit_var_count = edit_bundle.getInt("var_count");
					edit_var_names = edit_bundle.getStringArrayList("var_names");
					edit_vars = edit_bundle.getStringArrayList("vars");
					var_count = edit_var_count;
				} else {
					equals = true;
					edit_var_count = edit_bundle.getInt("var_count");
					edit_var_trig = edit_bundle.getInt("var_trig");
					edit_var_names = edit_bundle.getStringArrayList("var_names");
					edit_vars = edit_bundle.getStringArrayList("vars");
					var_count = edit_var_count;
					var_trig = edit_var_trig;
				}
			} else {
				finish();
			}
		} else {
			// New non-UDF formulas take the trig mode from the global preference.
			if (!udf) {
				var_trig = trig;
			}
		}
	}
}
