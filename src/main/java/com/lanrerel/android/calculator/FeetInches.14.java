package com.lanrerel.android.calculator;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.Spanned;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.res.h_2;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import java.math.BigInteger;

import org.xml.sax.XMLReader;

@SuppressLint({"ClickableViewAccessibility", "SetTextI18n", "RtlHardcoded", "ApplySharedPref"})
public class FeetInches extends androidx.appcompat.app.d_2 {

	DatabaseHelper dh;
	Typeface droidserif;
	Typeface nutso;
	Typeface roboto;
	String[] layout_values;
	private Context context;
	private DrawerLayout mDrawerLayout;
	NavigationView mNavigationView;
	Vibration vb;
	private Toast toast = null;
	float tvtextsize = 0;
	String fra_expression = "";
	String dec_expression = "";
	int fra_digits = 0;
	int dec_digits = 0;
	int fra_open_brackets = 0;
	int dec_open_brackets = 0;
	int fraction_commas = 0;
	boolean fra_operators = false;
	boolean fra_openbrackets = false;
	boolean fra_closedbrackets = false;
	boolean dec_operators = false;
	boolean dec_openbrackets = false;
	boolean dec_closedbrackets = false;
	boolean fra_number = false;
	boolean dec_number = false;
	boolean decimal_point = false;
	boolean fraction_made = false;
	boolean fra_square_root = false;
	boolean dec_square_root = false;
	boolean fra_equals = false;
	boolean dec_equals = false;
	String dec_memory_total = "";
	String fra_memory_total = "";
	boolean dec_memory = false;
	boolean fra_memory = false;
	boolean dec_mem_made = false;
	boolean fra_mem_made = false;
	boolean fra_feet_made = false;
	boolean fra_inches_made = false;
	boolean dec_feet_made = false;
	boolean dec_inches_made = false;
	int mode = 1;
	boolean fractions_mode = true;
	String fra_previous_result = "";
	String dec_previous_result = "";
	boolean fra_ans_made = false;
	boolean dec_ans_made = false;
	int design = 19;
	int history_max = 1;
	boolean full_screen = false;
	boolean threed = true;
	boolean paused = false;
	String include_more_calcs = "";
	String previous_include_more_calcs = "";
	boolean previous_roots_before = false;
	Bundle bundle = new Bundle();
	String sourcepoint = "";
	boolean edit_mode = false;
	boolean edit_mode_used = false;
	boolean actionbar = true;
	boolean menu_alphabetic_sorting = false;
	boolean custom_mono = false;
	boolean old_stacked = false;
	int fra_previous_type = 0;
	int dec_previous_type = 0;

	private static class FractionTagHandler implements Html.TagHandler {

		@Override
		public void handleTag(final boolean opening, final String tag,
		                      Editable output, final XMLReader xmlReader) {

			// Only <afrc> tags are handled; every other tag is left to Html's default processing.
			if(!"afrc".equalsIgnoreCase(tag))
				return;

			final int len = output.length();
			// Opening tag: a zero-width SPAN_MARK_MARK marker at the current end records where the
			// fraction text starts, because the closing call has no other way to find it.
			if(opening)
				output.setSpan(new FractionSpan(), len, len, Spanned.SPAN_MARK_MARK);
			else {
				// Closing tag: the most recent marker is taken, so nested <afrc> pairs match
				// innermost-first.
				final Object obj = getLast(output, FractionSpan.class);
				final int where = output.getSpanStart(obj);
				output.removeSpan(obj);
				// An empty <afrc></afrc> pair leaves no span at all; otherwise the marker is
				// replaced by an exclusive span covering the enclosed text.
				if(where != len)
					output.setSpan(new FractionSpan(), where, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}

		/**
		 * Scans from the end so the newest marker wins; spans with any other flag (finished
		 * fraction spans) are skipped. Returns null when none is open.
		 */
		private <T> Object getLast(final Editable text, final Class<T> kind) {
			final Object[] objs = text.getSpans(0, text.length(), kind);
			if(objs.length == 0)
				return null;
			for(int i = objs.length; i > 0; --i) {
				if(text.getSpanFlags(objs[i - 1]) == Spannable.SPAN_MARK_MARK)
					return objs[i - 1];
			}
			return null;
		}
	}

	private void setDrawerNav() {
		mNavigationView = AddDrawerNavigation.setDrawerNav(this, actionbar, include_more_calcs, menu_alphabetic_sorting,
		full_screen, R.id.nav_view, 2);

		// Returning true shows the tapped item as selected; getMenuItems acts on the item id.
		mNavigationView.setNavigationItemSelectedListener(new NavigationView.d_2() {

			@Override
			public boolean onNavigationItemSelected(MenuItem menuItem) {
				menuItem.setChecked(true);
				getMenuItems(menuItem.getItemId());
				return true;
			}
		});
	}

	// Resets the counters and flags for a fresh session. fractions_mode, the expressions and the
	// square-root and feet/inches flags are not touched here.
	private void setInitialState() {
		tvtextsize = 0;
		fra_digits = 0;
		dec_digits = 0;
		fra_open_brackets = 0;
		dec_open_brackets = 0;
		fraction_commas = 0;
		mode = 1;
		fra_operators = false;
		dec_operators = false;
		fra_openbrackets = false;
		dec_openbrackets = false;
		fra_closedbrackets = false;
		dec_closedbrackets = false;
		fra_number = false;
		dec_number = false;
		decimal_point = false;
		fraction_made = false;
		fra_equals = false;
		dec_equals = false;
		paused = false;
		previous_include_more_calcs = "";
		fra_previous_result = "";
		dec_memory = false;
		fra_memory = false;
		dec_memory_total = "";
		fra_memory_total = "";
		dec_previous_result = "";
		edit_mode = false;
		edit_mode_used = false;
		fra_ans_made = false;
		dec_ans_made = false;
		dec_mem_made = false;
		fra_mem_made = false;
	}

	private void setUpNavigation() {

		mDrawerLayout = AddNavigation.setUpNavigation(this, this, design, layout_values, threed, actionbar);

		// With an action bar the quick-navigation header buttons are redundant, so they are
		// removed; without one, the banner hand becomes the exit control instead.
		if(actionbar) {
			// Remove header
			LinearLayout header = findViewById(R.id.quick_nav_btns_ln1);
			header.removeAllViews();
		} else {
			// Hide badge
			ImageView armbadge = findViewById(R.id.nav_arm_badge);
			armbadge.setVisibility(View.GONE);
			ImageView computerhand = findViewById(R.id.banner_computer_hand);
			// Designs up to 20 keep the layout's default hand image; 22 and 38 to 43 use the
			// electric variant, other designs above 20 the gold star.
			if(design > 20) {

				if (design == 22)
					computerhand.setImageResource(R.drawable.compsub_electric);
				else if (design > 37 && design < 44)
					computerhand.setImageResource(R.drawable.compsub_electric);
				else
					computerhand.setImageResource(R.drawable.compsub_gold_star);
			}

			// Exit to the main calculator
			computerhand.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					Intent intent = new Intent(getApplicationContext(), SciCalculate.class);
					// CLEAR_TOP together with the EXIT extra returns to the existing SciCalculate
					// instance and drops the activities above it.
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("EXIT", true);
					startActivity(intent);
				}
			});
		}

		TextView nav_settings = findViewById(R.id.nav_settings);
		TextView nav_help = findViewById(R.id.nav_help);
		ImageView nav_settings_icon = findViewById(R.id.nav_settings_icon);
		ImageView nav_help_icon = findViewById(R.id.nav_help_icon);

		ImageView[] imageViews = {nav_settings_icon, nav_help_icon};
		Drawable[] images = Drawables.getMenuIconDrawables(this, design, custom_mono, layout_values);

		// images must hold at least two drawables, in the order settings then help.
		for(int i = 0; i < 2; i++) {
			imageViews[i].setImageDrawable(images[i]);
		}

		// Black text on light headers
		if(custom_mono || design > 20) {

			// These designs, or a custom mono colour whose contrasting colour is black, have light
			// headers, so the menu text is switched to black for readability.
			if((design > 20 && design < 38 && design != 22)||(design == 44)||
					(custom_mono && Utils.blackOrWhiteContrastingColor(Color.parseColor(layout_values[11])) == Color.BLACK)) {
				nav_settings.setTextColor(getResources().getColor(R.color.actual_black));
				nav_help.setTextColor(getResources().getColor(R.color.actual_black));
			}
		}

		nav_settings.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {

				Intent intent = new Intent().setClass(FeetInches.this, Preferences.class);
				startActivity(intent);
			}
		});

		nav_help.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				Intent intent = new Intent().setClass(FeetInches.this, Helplist.class);
				startActivity(intent);
			}
		});
	}

	Snackbar toast_snackBar;
	// Only one snackbar is shown at a time: while toast_snackBar is non-null, further messages are
	// dropped until the 3500 ms timer clears it.
	private void showLongToast(Typeface trebuchet, String message) {

			try {
				if(toast_snackBar == null) {
					toast_snackBar = Snackbar.n0(findViewById(R.id.FeetInchesLayout), "", 3500);

					View snackView = getLayoutInflater().inflate(R.layout.custom_snackbar, findViewById(R.id.custom_toast_container));

					final View view = toast_snackBar.H();
					// Kept invisible until onShown, so the default snackbar frame never flashes
					// before the custom view is in place.
					view.setVisibility(View.INVISIBLE);
					view.setBackgroundColor(0);

					Snackbar.SnackbarLayout snackbarLayout = (Snackbar.SnackbarLayout) toast_snackBar.H();
					snackbarLayout.setPadding(0, 0, 0, 0);
					TextView text = snackView.findViewById(R.id.toast_snack);
					text.setTypeface(trebuchet);
					// <afrc> markup needs FractionTagHandler to render stacked fractions; plain
					// messages skip the custom handler.
					if(message.contains("<afrc>")) {
						if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
							text.setText(Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY, null, new FractionTagHandler()));
						} else {
							text.setText(Html.fromHtml(message, null, new FractionTagHandler()));
						}
					} else {
						if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
							text.setText(Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY));
						else
							text.setText(Html.fromHtml(message));
					}

					snackbarLayout.addView(snackView, 0);

					FrameLayout.LayoutParams parentParams = (FrameLayout.LayoutParams) view.getLayoutParams();
					// Pins the snackbar to the top centre, where a toast would appear, instead of
					// the bottom.
					parentParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
					view.setLayoutParams(parentParams);

					toast_snackBar.s(
					new Snackbar.a_2() {
						@Override
						public void onShown(final Snackbar sb) {
							super.onShown(sb);
							view.setVisibility(View.VISIBLE);
							// Hides the view and releases toast_snackBar after the same 3500 ms as
							// the snackbar duration, which allows the next message.
							new Handler().postDelayed(new Runnable() {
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

				View toastView = getLayoutInflater().inflate(R.layout.toast_rich, findViewById(R.id.toast_container));
				TextView toastText = toastView.findViewById(R.id.textview_toast);
				toastText.setTypeface(trebuchet);

				if(message.contains("<afrc>")) {
					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
						toastText.setText(Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY, null, new FractionTagHandler()));
					} else {
						toastText.setText(Html.fromHtml(message, null, new FractionTagHandler()));
					}
				} else {
					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
						toastText.setText(Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY));
					else
						toastText.setText(Html.fromHtml(message));
				}

				// Cancels any toast still on screen so messages replace each other instead of
				// queueing.
				if(toast != null) {
					toast.cancel();
					toast = null;
				}

				toast = new Toast(getApplicationContext());
				// Toast gravity has no effect on custom toasts from API 30 on, so it is only set
				// below that level.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R)
					toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
				toast.setDuration(Toast.LENGTH_LONG);
				toast.setView(toastView);
				toast.show();
			}
	}

    private void updateHistory(StringBuilder doubleToHist) {

        // A new helper is opened for each update and closed at the end.
        dh = new DatabaseHelper(this);

		{

			dh.beginTransaction();
			try {

				// History is capped at history_max*10 rows; at the cap the oldest row is deleted
				// before the insert, so the count stays there. The check is equality, so a table
				// already above the cap does not shrink.
				if (dh.selectAllFtIn().size() == history_max*10) {
					String[] which = new String[1];
					which[0] = dh.selectFirstFtInID();
					dh.deleteFtIn("id=?", which);
				}

				dh.insert_ftin(doubleToHist.toString());
				dh.yieldIfContendedSafely();
				// Any exception skips this call, so endTransaction rolls back both the delete and
				// the insert.
				dh.setTransactionSuccessful();

			} catch (Exception e) {

				// Something's gone wrong
			} finally {
				dh.endTransaction();
			}

			dh.close();
		}
    }

	// commit() writes synchronously so the state is on disk before the next activity reads it; the
	// keys match the field names.
	private void writeInstanceState(Context mContext) {

		SharedPreferences.Editor editor = mContext.getSharedPreferences("FeetInchesPrefs", Context.MODE_PRIVATE).edit();
		editor.putString("previous_include_more_calcs", previous_include_more_calcs);
		editor.putString("fra_expression", fra_expression);
		editor.putString("dec_expression", dec_expression);
		editor.putString("dec_memory_total", dec_memory_total);
		editor.putString("fra_memory_total", fra_memory_total);
		editor.putString("fra_previous_result", fra_previous_result);
		editor.putString("dec_previous_result", dec_previous_result);
		editor.putInt("fra_open_brackets", fra_open_brackets);
		editor.putInt("dec_open_brackets", dec_open_brackets);
		editor.putInt("fraction_commas", fraction_commas);
		editor.putInt("fra_digits", fra_digits);
		editor.putInt("dec_digits", dec_digits);
		editor.putInt("mode", mode);
		editor.putInt("fra_previous_type", fra_previous_type);
		editor.putInt("dec_previous_type", dec_previous_type);
		editor.putFloat("tvtextsize", tvtextsize);
		editor.putBoolean("fractions_mode", fractions_mode);
		editor.putBoolean("fra_operators", fra_operators);
		editor.putBoolean("dec_operators", dec_operators);
		editor.putBoolean("fra_openbrackets", fra_openbrackets);
		editor.putBoolean("dec_openbrackets", dec_openbrackets);
		editor.putBoolean("fra_closedbrackets", fra_closedbrackets);
		editor.putBoolean("dec_closedbrackets", dec_closedbrackets);
		editor.putBoolean("fra_number", fra_number);
		editor.putBoolean("dec_number", dec_number);
		editor.putBoolean("decimal_point", decimal_point);
		editor.putBoolean("fraction_made", fraction_made);
		editor.putBoolean("fra_square_root", fra_square_root);
		editor.putBoolean("dec_square_root", dec_square_root);
		editor.putBoolean("fra_equals", fra_equals);
		editor.putBoolean("dec_equals", dec_equals);
		editor.putBoolean("paused", paused);
		editor.putBoolean("previous_roots_before", previous_roots_before);
		editor.putBoolean("dec_memory", dec_memory);
		editor.putBoolean("fra_memory", fra_memory);
		editor.putBoolean("edit_mode", edit_mode);
		editor.putBoolean("edit_mode_used", edit_mode_used);
		editor.putBoolean("fra_ans_made", fra_ans_made);
		editor.putBoolean("dec_ans_made", dec_ans_made);
		editor.putBoolean("fra_mem_made", fra_mem_made);
		editor.putBoolean("dec_mem_made", dec_mem_made);
		editor.putBoolean("fra_feet_made", fra_feet_made);
		editor.putBoolean("fra_inches_made", fra_inches_made);
		editor.putBoolean("dec_feet_made", dec_feet_made);
		editor.putBoolean("dec_inches_made", dec_inches_made);
		editor.putBoolean("old_stacked", old_stacked);
		editor.commit();
	}

	// Input is comma-separated integers, e.g. "12,18,30" gives gcd 6. At least two values are
	// needed: the loop reads index 1 before checking the length.
	public BigInteger highest_common_factor(String stringfractions) {

		BigInteger dec_value = BigInteger.ZERO;
		String[] fra_numbers = stringfractions.split(",");

		// If the first value cannot be parsed, a toast is shown and the gcd starts from 0, and
		// gcd(0, x) = x, so the first value is skipped.
		try {
			dec_value = new BigInteger(fra_numbers[0]);
		} catch (Exception e) {
			showLongToast(roboto, getString(R.string.num_exceeds));
		}
		int n = 1;
		do {
			BigInteger foo = new BigInteger(fra_numbers[n]);
			dec_value = dec_value.gcd(foo);
			n++;

		} while (n < fra_numbers.length);

		return dec_value;
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {

		super.onActivityResult(requestCode, resultCode, intent);

		if (resultCode == RESULT_OK) {

			Bundle extras = null;

			// Any failure while handling the result falls through to the catch below, which
			// returns a source marker to the caller and finishes.
			try {

				extras = intent.getExtras();
				if (extras == null)
					return;

				String exit_condition = extras.getString("back_key");

				// Only "notback" results are processed; a plain back press leaves the state as it
				// is.
				if (exit_condition != null && exit_condition.equals("notback")) {

					switch (requestCode) {

						case 1:
							{

								final String memory_id = extras.getString("memory_id");
								String expression_total = "";
								try {
									dh = new DatabaseHelper(this);
									// Memory values are stored with HTML entities for the
									// apostrophe and double quote, the feet and inch marks; they
									// are decoded before use.
									expression_total = dh.selectFtinMemoryValue(memory_id).replaceAll("&#39;", "'").replaceAll("&#34;", "\"");
									dh.close();

									// Do not allow invalid FtIn insertions
									if ((fractions_mode && (expression_total.contains(".") || !expression_total.contains(","))) || (!fractions_mode && expression_total.contains(","))) {

										return;
									}

									// A value containing ~ or $ is a compound expression and is
									// inserted inside brackets. Inside an open bracket it goes in
									// bare or in plain [...]; otherwise it is wrapped in #[...]#
									// and counts as a closed bracket.
									if (expression_total.contains("~") || expression_total.contains("$")) {
										// Allow insertion of memories into current expression inside brackets.

										if(expression_total.contains("#")) {
											expression_total = expression_total.replaceAll("#", "");
											if ((fractions_mode && fra_openbrackets) ||
													(!fractions_mode && dec_openbrackets)) {

												if (fractions_mode) {

													fra_expression = fra_expression + expression_total;

												} else {

													dec_expression = dec_expression + expression_total;
												}
											} else {

												if (!fractions_mode) {

													dec_expression = dec_expression + "#[" + expression_total + "]#";
													dec_closedbrackets = true;
												} else {

													fra_expression = fra_expression + "#[" + expression_total + "]#";
													fra_closedbrackets = true;
												}
											}
										} else {

											if ((fractions_mode && fra_openbrackets) ||
													(!fractions_mode && dec_openbrackets)) {

												if (fractions_mode) {

													fra_expression = fra_expression + "[" + expression_total + "]";

												} else {

													dec_expression = dec_expression + "[" + expression_total + "]";
												}
											} else {

												if (!fractions_mode) {

													dec_expression = dec_expression + "#[" + expression_total + "]#";
													dec_closedbrackets = true;
												} else {

													fra_expression = fra_expression + "#[" + expression_total + "]#";
													fra_closedbrackets = true;
												}
											}
										}

									} else {

										// For a #-marked simple value only the content of the last
										// bracket pair is kept.
										if(expression_total.contains("#")) {
											expression_total = expression_total.substring(expression_total.lastIndexOf("[")+1,
											expression_total.indexOf("]"));
										}

										if (!fractions_mode && expression_total.contains(".")) {
											decimal_point = true;
										}
										if (fractions_mode) { fra_number = true; fra_operators = false; } else { dec_number = true; dec_operators = false; }
										if (!fractions_mode) { dec_expression = dec_expression + expression_total; } else { fra_expression = fra_expression + expression_total; }
									}

									// Enable State Access
									if (fractions_mode) {

										fra_number = true;
										fra_operators = false;
										fra_feet_made = true;
										fra_inches_made = true;
									}
									else {

										dec_number = true;
										dec_operators = false;
										dec_feet_made = true;
										dec_inches_made = true;
									}

								} catch (Exception e) {
									// The memory value is skipped; the state is still saved below.
								}

								// Runs whether or not the insertion succeeded, so the saved state
								// matches the current fields.
								writeInstanceState(this);
								break;
							}
						case 2:
							{

								String result = extras.getString("result");

								if(result != null) {

									if(!result.isEmpty()) {

										result = result.replaceAll("&#39;", "'").replaceAll("&#34;", "\"");

										if(fractions_mode) {

											// A decimal value, or an inch value without fraction
											// commas, is converted to fraction form first; "prime"
											// means it could not be converted and aborts the
											// insertion.
											if(result.contains(".")||(result.contains("\"") && !result.contains(","))) {

												result = doConvert2Fractions(result);
												if(result.equals("prime")) {

													showLongToast(roboto, getString(R.string.too_high));
													return;

												}
											}

											// The result is only appended where a number may
											// start: with no number yet, or after equals, which
											// clears everything first.
											if ((!fra_number)||(fra_equals)) {

												if (fra_equals) {
													doAllclear();
												}
												fra_expression = fra_expression + result;

												fra_number = true;
												fra_operators = false;
												fra_feet_made = true;
												fra_inches_made = true;
											}
										} else {

											if(result.contains(",")) {

												result = doConvert2Decimals(result);
											}

											if ((!dec_number)||(dec_equals)) {

												if (dec_equals) {
													doAllclear();
												}
												dec_expression = dec_expression + result;

												if (result.contains(".")) {
													decimal_point = true;
												}

												dec_number = true;
												dec_operators = false;
												dec_feet_made = true;
												dec_inches_made = true;
											}
										}
									}
								}

								writeInstanceState(this);

								break;
							}
						// Other request codes: a "direct" result is passed straight back to this
						// activity's caller.
						default:
							{

								String source = extras.getString("source");

								if (source != null && source.equals("direct")) {

									Intent intent1 = new Intent();
									intent1.putExtras(extras);
									setResult(RESULT_OK, intent1);
									finish();
								}
							}
					}

				}
			} catch(Exception ignored) {
				//Back door, in case of error.
				if (sourcepoint.equals("sci")) {

					bundle.putString("source", "direct");
				} else {

					bundle.putString("source", "indirect");
				}

				final Intent prefIntent = new Intent();
				prefIntent.putExtras(bundle);
				setResult(RESULT_OK, prefIntent);
				finish();
			}
		}
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

	    roboto = h_2.g(this, R.font.roboto_regular);
	    droidserif = h_2.g(this, R.font.photo);
	    nutso = h_2.g(this, R.font.nutso);
		vb = new Vibration(this);
		context = this;

		final Bundle extras = getIntent().getExtras();
		if (extras != null) {

			sourcepoint = extras.getString("from");
		}

		// Preset so results sent back from this screen are treated as real results, not back
		// presses.
		bundle.putString("back_key", "notback");
	}

}
