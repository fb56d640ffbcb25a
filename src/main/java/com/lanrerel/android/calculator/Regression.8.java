package com.lanrerel.android.calculator;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.text.Html;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.drawerlayout.widget.DrawerLayout;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import java.util.ArrayList;

@SuppressLint({"ClickableViewAccessibility", "SetTextI18n", "RtlHardcoded", "ApplySharedPref"})
public class Regression extends androidx.appcompat.app.d_2 {
	private Toast toast = null;
	NavigationView mNavigationView;
	private DrawerLayout mDrawerLayout;
	ScrollView scrollView;
	// Seven input fields, in the order x1 to x6 and then y.
	TextView[] input_data = new TextView[7];
	Snackbar toast_snackBar;
	// Each column holds its values joined by "|", one per observation, in the same row order in
	// every column.
	String x1_data = "", x2_data = "", x3_data = "", x4_data = "", x5_data = "", x6_data = "", y_data = "";
	// variables counts every column in use, y included, so 2 means one x and y. readFileData
	// expects variables - 1 separators on each line.
	int type_position = 0, old_position = 0, input_focused = 1, old_input_focused = 1, variables = 2, digits = 0;
	String regression_mode = "";
	boolean decimal_point = false, bar = false, minus = false, number = false;
	boolean x1_edit = false, x2_edit = false, x3_edit = false, x4_edit = false, x5_edit = false, x6_edit = false, y_edit = false;
	String[] layout_values;
	boolean full_screen = false, actionbar = true, threed = true, custom_mono = false;
	int design = 19;
	boolean menu_alphabetic_sorting = false, paused = false;
	String include_more_calcs = "", previous_include_more_calcs = "";

	// Loads rows of numbers into the x1..x6 and y columns. Each list entry is one observation with
	// variables values, the last of which is y.
	private void readFileData(ArrayList<String> file_data) {
		int period_count, square_brackets_count, comma, line_count, digit_count;

		String[] split = {""};

		doAllclear();

		for (line_count = 0; line_count < file_data.size(); line_count++) {
			// A line holding ";" is split on ";" and commas are read as decimal commas; otherwise
			// it is split on ",". A line ending in its separator is rejected, because split()
			// drops trailing empty fields and the column count would be short.
			if (file_data.get(line_count).contains(";")) {
				if (!file_data.get(line_count).isEmpty()) {
					if (file_data.get(line_count).endsWith(";")) {
						showLongToast(getMyString(R.string.error));
						return;
					}
				}

				period_count = 0;

				for (square_brackets_count = 0; square_brackets_count < file_data.get(line_count).length(); square_brackets_count++) {
					if (file_data.get(line_count).charAt(square_brackets_count) == ';') {
						period_count++;
					}
				}
				// Exactly variables - 1 separators are required. Example: with 3 variables,
				// "1;2;3" passes and "1;2" or "1;2;3;4" fail. Any mismatch aborts the whole load
				// with an error toast.
				if (period_count != (variables - 1)) {
					showLongToast(getMyString(R.string.error));
					return;
				}
				split = file_data.get(line_count).split(";");
			} else {
				if (!file_data.get(line_count).isEmpty()) {
					if (file_data.get(line_count).endsWith(",")) {
						showLongToast(getMyString(R.string.error));
						return;
					}
				}
				comma = 0;

				for (square_brackets_count = 0; square_brackets_count < file_data.get(line_count).length(); square_brackets_count++) {
					if (file_data.get(line_count).charAt(square_brackets_count) == ',') {
						comma++;
					}
				}
				if (comma != (variables - 1)) {
					showLongToast(getMyString(R.string.error));
					return;
				}
				split = file_data.get(line_count).split(",");
			}

			// split.length equals variables here, because the separator count was checked to be
			// variables - 1 and the line may not end with a separator. Values for each column are
			// appended with "|" between rows, so row n of every column lines up.
			switch (split.length) {
				case 2:
					// The first row overwrites the column strings; every later row appends to
					// them. doAllclear() runs before the loop, so nothing from an earlier data set
					// survives.
					if (line_count == 0) {
						// Any comma left inside a field becomes a decimal point. This only matters
						// for ";"-separated lines, where a comma can be a decimal separator.
						x1_data = split[0].replace(",", ".");
						y_data = split[1].replace(",", ".");
					} else {
						x1_data += "|" + split[0].replace(",", ".");
						y_data += "|" + split[1].replace(",", ".");
					}
					break;
				case 3:
					if (line_count == 0) {
						x1_data = split[0].replace(",", ".");
						x2_data = split[1].replace(",", ".");
						y_data = split[2].replace(",", ".");
					} else {
						x1_data += "|" + split[0].replace(",", ".");
						x2_data += "|" + split[1].replace(",", ".");
						y_data += "|" + split[2].replace(",", ".");
					}
					break;
				case 4:
					if (line_count == 0) {
						x1_data = split[0].replace(",", ".");
						x2_data = split[1].replace(",", ".");
						x3_data = split[2].replace(",", ".");
						y_data = split[3].replace(",", ".");
					} else {
						x1_data += "|" + split[0].replace(",", ".");
						x2_data += "|" + split[1].replace(",", ".");
						x3_data += "|" + split[2].replace(",", ".");
						y_data += "|" + split[3].replace(",", ".");
					}
					break;
				case 5:
					if (line_count == 0) {
						x1_data = split[0].replace(",", ".");
						x2_data = split[1].replace(",", ".");
						x3_data = split[2].replace(",", ".");
						x4_data = split[3].replace(",", ".");
						y_data = split[4].replace(",", ".");
					} else {
						x1_data += "|" + split[0].replace(",", ".");
						x2_data += "|" + split[1].replace(",", ".");
						x3_data += "|" + split[2].replace(",", ".");
						x4_data += "|" + split[3].replace(",", ".");
						y_data += "|" + split[4].replace(",", ".");
					}
					break;
				case 6:
					if (line_count == 0) {
						x1_data = split[0].replace(",", ".");
						x2_data = split[1].replace(",", ".");
						x3_data = split[2].replace(",", ".");
						x4_data = split[3].replace(",", ".");
						x5_data = split[4].replace(",", ".");
						y_data = split[5].replace(",", ".");
					} else {
						x1_data += "|" + split[0].replace(",", ".");
						x2_data += "|" + split[1].replace(",", ".");
						x3_data += "|" + split[2].replace(",", ".");
						x4_data += "|" + split[3].replace(",", ".");
						x5_data += "|" + split[4].replace(",", ".");
						y_data += "|" + split[5].replace(",", ".");
					}
					break;
				case 7:
					if (line_count == 0) {
						x1_data = split[0].replace(",", ".");
						x2_data = split[1].replace(",", ".");
						x3_data = split[2].replace(",", ".");
						x4_data = split[3].replace(",", ".");
						x5_data = split[4].replace(",", ".");
						x6_data = split[5].replace(",", ".");
						y_data = split[6].replace(",", ".");
					} else {
						x1_data += "|" + split[0].replace(",", ".");
						x2_data += "|" + split[1].replace(",", ".");
						x3_data += "|" + split[2].replace(",", ".");
						x4_data += "|" + split[3].replace(",", ".");
						x5_data += "|" + split[4].replace(",", ".");
						x6_data += "|" + split[5].replace(",", ".");
						y_data += "|" + split[6].replace(",", ".");
					}
					break;
				default:
					break;
			}
		}

		// After parsing, every column may hold only digits, "." and "|". This rejects minus signs,
		// exponents and letters, so negative values cannot be imported. Columns that were never
		// filled stay empty and are skipped. Any failure clears all the data again before
		// reporting the error.
		boolean start = true;

		for (digit_count = 0; digit_count < x1_data.length(); digit_count++) {
			if (!Character.isDigit(x1_data.charAt(digit_count)) && x1_data.charAt(digit_count) != '.' && x1_data.charAt(digit_count) != '|') {
				start = false;
				break;
			}
		}
		if (start) {
			if (!x2_data.isEmpty()) {
				for (digit_count = 0; digit_count < x2_data.length(); digit_count++) {
					if (!Character.isDigit(x2_data.charAt(digit_count)) && x2_data.charAt(digit_count) != '.' && x2_data.charAt(digit_count) != '|') {
						start = false;
						break;
					}
				}
			}
			if (start) {
				if (!x3_data.isEmpty()) {
					for (digit_count = 0; digit_count < x3_data.length(); digit_count++) {
						if (!Character.isDigit(x3_data.charAt(digit_count)) && x3_data.charAt(digit_count) != '.' && x3_data.charAt(digit_count) != '|') {
							start = false;
							break;
						}
					}
				}
				if (start) {
					if (!x4_data.isEmpty()) {
						for (digit_count = 0; digit_count < x4_data.length(); digit_count++) {
							if (!Character.isDigit(x4_data.charAt(digit_count)) && x4_data.charAt(digit_count) != '.' && x4_data.charAt(digit_count) != '|') {
								start = false;
								break;
							}
						}
					}
					if (start) {
						if (!x5_data.isEmpty()) {
							for (digit_count = 0; digit_count < x5_data.length(); digit_count++) {
								if (!Character.isDigit(x5_data.charAt(digit_count)) && x5_data.charAt(digit_count) != '.' && x5_data.charAt(digit_count) != '|') {
									start = false;
									break;
								}
							}
						}
						if (start) {
							if (!x6_data.isEmpty()) {
								for (digit_count = 0; digit_count < x6_data.length(); digit_count++) {
									if (!Character.isDigit(x6_data.charAt(digit_count)) && x6_data.charAt(digit_count) != '.' && x6_data.charAt(digit_count) != '|') {
										start = false;
										break;
									}
								}
							}
							if (start) {
								if (!y_data.isEmpty()) {
									for (digit_count = 0; digit_count < y_data.length(); digit_count++) {
										if (!Character.isDigit(y_data.charAt(digit_count)) && y_data.charAt(digit_count) != '.' && y_data.charAt(digit_count) != '|') {
											start = false;
											break;
										}
									}
								}
								if (!start) {
									doAllclear();
									showLongToast(getMyString(R.string.error));
									return;
								}
							} else {
								doAllclear();
								showLongToast(getMyString(R.string.error));
								return;
							}
						} else {
							doAllclear();
							showLongToast(getMyString(R.string.error));
							return;
						}
					} else {
						doAllclear();
						showLongToast(getMyString(R.string.error));
						return;
					}
				} else {
					doAllclear();
					showLongToast(getMyString(R.string.error));
					return;
				}
			} else {
				doAllclear();
				showLongToast(getMyString(R.string.error));
				return;
			}
		} else {
			doAllclear();
			showLongToast(getMyString(R.string.error));
			return;
		}

		// The text fields are filled only after every column has passed the check, so a rejected
		// file never shows partial data.
		input_data[0].setText(x1_data);
		input_data[1].setText(x2_data);
		input_data[2].setText(x3_data);
		input_data[3].setText(x4_data);
		input_data[4].setText(x5_data);
		input_data[5].setText(x6_data);
		input_data[6].setText(y_data);

		doScrolling();

		// Focus moves to the seventh input, the y column, once the load is done.
		input_focused = 7;
		// Scroll target is one input row's height per variable plus 6 dp of spacing per variable.
		// Example: 48 px rows, 3 variables, density 2.0 gives 48*3 + 3*6*2 = 180 px. Posted to the
		// scroll view so it runs after layout, when getHeight() is no longer zero.
		final int scrollheight = input_data[0].getHeight() * variables + (int) (variables * 6 * getResources().getDisplayMetrics().density);
		scrollView.post(new Runnable() {
			@Override
			public void run() {
				scrollView.scrollTo(0, scrollheight);
			}
		});
	}

	// Restores the session from "RegressionPrefs", using the current field values as defaults.
	// Returns true only when saved data exists, as shown by the "x1_data" key. The keys must match
	// the ones written by writeInstanceState.
	private boolean readInstanceState(Context context) {
		SharedPreferences savedSession = context.getSharedPreferences("RegressionPrefs", 0);

		x1_data = savedSession.getString("x1_data", x1_data);
		x2_data = savedSession.getString("x2_data", x2_data);
		x3_data = savedSession.getString("x3_data", x3_data);
		x4_data = savedSession.getString("x4_data", x4_data);
		x5_data = savedSession.getString("x5_data", x5_data);
		x6_data = savedSession.getString("x6_data", x6_data);
		y_data = savedSession.getString("y_data", y_data);

		regression_mode = savedSession.getString("regression_mode", regression_mode);
		previous_include_more_calcs = savedSession.getString("previous_include_more_calcs", previous_include_more_calcs);

		digits = savedSession.getInt("digits", digits);
		type_position = savedSession.getInt("type_position", type_position);
		old_position = savedSession.getInt("old_position", old_position);
		input_focused = savedSession.getInt("input_focused", input_focused);
		old_input_focused = savedSession.getInt("old_input_focused", old_input_focused);
		variables = savedSession.getInt("variables", variables);

		paused = savedSession.getBoolean("paused", paused);
		decimal_point = savedSession.getBoolean("decimal_point", decimal_point);
		bar = savedSession.getBoolean("bar", bar);
		minus = savedSession.getBoolean("minus", minus);
		number = savedSession.getBoolean("number", number);

		x1_edit = savedSession.getBoolean("x1_edit", x1_edit);
		x2_edit = savedSession.getBoolean("x2_edit", x2_edit);
		x3_edit = savedSession.getBoolean("x3_edit", x3_edit);
		x4_edit = savedSession.getBoolean("x4_edit", x4_edit);
		x5_edit = savedSession.getBoolean("x5_edit", x5_edit);
		x6_edit = savedSession.getBoolean("x6_edit", x6_edit);
		y_edit = savedSession.getBoolean("y_edit", y_edit);

		return savedSession.contains("x1_data");
	}

	private void setDrawerNav() {
		mNavigationView = AddDrawerNavigation.setDrawerNav(this, actionbar, include_more_calcs, menu_alphabetic_sorting, full_screen, 2131363683, 2);

		// Every drawer selection is marked as checked and passed to getMenuItems by its item id.
		mNavigationView.setNavigationItemSelectedListener(new NavigationView.d_2() {
			@Override
			public boolean onNavigationItemSelected(MenuItem menuItem) {
				menuItem.setChecked(true);
				getMenuItems(menuItem.getItemId());
				return true;
			}
		});
	}

	// Empties every column and resets the entry flags. It does not touch variables, type_position
	// or the input_focused fields, so the chosen layout is kept.
	private void setInitialState() {
		paused = false;
		number = false;
		decimal_point = false;
		bar = false;
		digits = 0;
		x1_data = "";
		x2_data = "";
		x3_data = "";
		x4_data = "";
		x5_data = "";
		x6_data = "";
		y_data = "";
		regression_mode = "";
	}

	private void setUpNavigation() {
		mDrawerLayout = AddNavigation.setUpNavigation(this, this,design, layout_values, threed, actionbar);

		if (actionbar) {
			((LinearLayout) findViewById(R.id.title_layout)).removeAllViews();
		} else {
			((ImageView) findViewById(R.id.settings_gear)).setVisibility(View.GONE);
			ImageView back_title = findViewById(R.id.action_back);

			// Designs above 20 pick a white back arrow, except design 22 and designs 38 to 43,
			// which get a black one.
			if (design > 20) {
				back_title.setImageResource((design != 22 && (design <= 37 || design >= 44)) ? R.drawable.ic_arrow_back_white_32dp : R.drawable.ic_arrow_back_black_32dp);
			}

			back_title.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Returns to SciCalculate with CLEAR_TOP, so the activities above it are
					// closed. The "EXIT" extra is passed along with the intent.
					Intent mainIntent = new Intent(getApplicationContext(), SciCalculate.class);
					mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					mainIntent.putExtra("EXIT", true);
					startActivity(mainIntent);
				}
			});
		}

		TextView settings = findViewById(R.id.preferences);
		TextView help = findViewById(R.id.help);

		ImageView settings_cog = findViewById(2131362724), help_question_mark = findViewById(R.id.help_question_mark);
		ImageView[] settings_icons = new ImageView[]{settings_cog, help_question_mark};

		Drawable[] icons = Drawables.getMenuIconDrawables(this, design, custom_mono, layout_values);

		for (int icon = 0; icon < 2; icon++) {
			settings_icons[icon].setImageDrawable(icons[icon]);
		}

		if (custom_mono || design > 20) {
			// Text turns black for designs 21 to 37 other than 22, for design 44, or when the
			// custom mono color layout_values[11] needs black text for contrast.
			if ((design > 20 && design < 38 && design != 22) || design == 44 || (custom_mono && Utils.blackOrWhiteContrastingColor(Color.parseColor(layout_values[11])) == Color.BLACK)) {
				settings.setTextColor(getResources().getColor(R.color.black));
				help.setTextColor(getResources().getColor(R.color.black));
			}
		}

		settings.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent preferencesSettings = new Intent().setClass(Regression.this, Preferences.class);
				startActivity(preferencesSettings);
			}
		});

		help.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent helpList = new Intent().setClass(Regression.this, Helplist.class);
				startActivity(helpList);
			}
		});
	}

	// Shows a message in a custom view laid over a Snackbar at the top of the screen. While
	// toast_snackBar is non-null, later calls are ignored, and it is cleared again 3.5 s after the
	// bar appears. The message is read as HTML.
	private void showLongToast(String toast_message) {
		try {
			if (toast_snackBar == null) { // Toast hasn't been used yet

				toast_snackBar = Snackbar.n0((LinearLayout) findViewById(R.id.main_layout), "", 3500);

				View snackView = getLayoutInflater().inflate(R.layout.toast_layout, (ViewGroup) findViewById(R.id.toast_layout_root));

				final View view = toast_snackBar.H();

				// The bar stays invisible with a transparent background until onShown. Only the
				// inflated toast_layout is ever seen.
				view.setVisibility(View.INVISIBLE);
				view.setBackgroundColor(0);

				Snackbar.SnackbarLayout group = (Snackbar.SnackbarLayout) toast_snackBar.H();
				group.setPadding(0, 0, 0, 0);

				TextView text = snackView.findViewById(R.id.text);

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					text.setText(Html.fromHtml(toast_message, Html.FROM_HTML_MODE_LEGACY));
				} else {
					text.setText(Html.fromHtml(toast_message));
				}

				group.addView(snackView, 0);

				FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
				params.gravity = Gravity.TOP | Gravity.CENTER;
				view.setLayoutParams(params);

				toast_snackBar.s(new Snackbar.a_2() {
					@Override
					public void onShown(Snackbar snackbar) {
						super.onShown(snackbar);

						view.setVisibility(View.VISIBLE);

						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								view.setVisibility(View.INVISIBLE);
								toast_snackBar = null;
							}
						}, 3500);
					}
				});

				toast_snackBar.Y();
			}
		} catch (IllegalStateException e) {
			View layout = getLayoutInflater().inflate(R.layout.toast_layout_2, (ViewGroup) findViewById(R.id.toast_layout_root_2));

			TextView text = layout.findViewById(R.id.text_2);

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				text.setText(Html.fromHtml(toast_message, Html.FROM_HTML_MODE_LEGACY));
			} else {
				text.setText(Html.fromHtml(toast_message));
			}

			if (toast != null) {
				toast.cancel();
				toast = null;
			}

			toast = new Toast(getApplicationContext());

			// setGravity is applied only below Android R. From R on, the system ignores gravity on
			// toasts that use a custom view.
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.R){
				toast.setGravity(Gravity.TOP|Gravity.CENTER,0, 0);
			}

			toast.setDuration(Toast.LENGTH_LONG);
			toast.setView(layout);
			toast.show();
		}
	}

	// Writes exactly the keys that readInstanceState reads. commit() is synchronous, so the values
	// are on disk before this method returns.
	private void writeInstanceState(Context context) {
		SharedPreferences savedSession = context.getSharedPreferences("RegressionPrefs", 0);
		SharedPreferences.Editor saveState = savedSession.edit();

		saveState.putString("x1_data", x1_data);
		saveState.putString("x2_data", x2_data);
		saveState.putString("x3_data", x3_data);
		saveState.putString("x4_data", x4_data);
		saveState.putString("x5_data", x5_data);
		saveState.putString("x6_data", x6_data);
		saveState.putString("y_data", y_data);

		saveState.putString("regression_mode", regression_mode);
		saveState.putString("previous_include_more_calcs", previous_include_more_calcs);

		saveState.putInt("digits", digits);
		saveState.putInt("type_position", type_position);
		saveState.putInt("old_position", old_position);
		saveState.putInt("input_focused", input_focused);
		saveState.putInt("old_input_focused", old_input_focused);
		saveState.putInt("variables", variables);

		saveState.putBoolean("paused", paused);
		saveState.putBoolean("decimal_point", decimal_point);
		saveState.putBoolean("bar", bar);
		saveState.putBoolean("minus", minus);
		saveState.putBoolean("number", number);

		saveState.putBoolean("x1_edit", x1_edit);
		saveState.putBoolean("x2_edit", x2_edit);
		saveState.putBoolean("x3_edit", x3_edit);
		saveState.putBoolean("x4_edit", x4_edit);
		saveState.putBoolean("x5_edit", x5_edit);
		saveState.putBoolean("x6_edit", x6_edit);
		saveState.putBoolean("y_edit", y_edit);
		saveState.commit();
	}
}
