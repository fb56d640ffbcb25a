package com.lanrerel.android.calculator;

import android.annotation.SuppressLint;
import android.gesture.GestureOverlayView;
import android.os.Build;
import android.os.Handler;
import android.text.Html;
import android.view.Gravity;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

@SuppressLint({"ClickableViewAccessibility", "ApplySharedPref", "SetTextI18n", "CutPasteId",
		"RtlHardcoded"})
public class TimeCalculate extends AppCompatActivity
		implements GestureOverlayView.OnGesturePerformedListener {

	String[] layout_values;
	Handler handler;
	Runnable runnable;
	boolean ampm;
	String time = "", place = "";
	TextView tv;
	int decimals = 4; // Change this to get more or less decimal places.

	StringBuilder calctext = new StringBuilder();

	String after_cursor = "";

	int open_brackets = 0;

	boolean operators = false;
	boolean openbrackets = false, closedbrackets = false, number = false, decimal_point = false,
			equals = false, from_equals = false;
	int colons = 0, function_type = 0;
	boolean edit_mode = false, time_showing = false, specific_time_showing = false;
	boolean started = false, timer = false, timerset = false, custom_mono = false, ans_made = false;

	int lastindex = 10;

	private void doClear() {

		if (calctext.length() != 0 && !started && !time_showing && !specific_time_showing
				&& !timerset) {

			if (handler != null) {
				handler.removeCallbacks(runnable);
				handler = null;
				runnable = null;
			}
			lastindex = 10;
			final String before = calctext.toString();

			if (equals) {
				String temprun = "";
				if (calctext.toString().contains(".") || calctext.toString().contains("E")
						|| calctext.length() <= 12) {
					if (calctext.toString().contains(".") && !calctext.toString().contains("E")
							&& calctext.substring(0, calctext.indexOf(".")).length() > 12) {
						// An integer part longer than 12 digits becomes scientific form: first
						// digit, ".", remaining digits, "E" and the count of digits moved. For
						// example "1234567890123.5" becomes "1.2345678901235E12".
						temprun = calctext.substring(0, 1) + "."
								+ calctext.substring(1, calctext.indexOf("."))
								+ calctext.substring(calctext.indexOf(".") + 1) + "E"
								+ calctext.substring(1, calctext.indexOf(".")).length();
						decimal_point = true;
					} else if (calctext.toString().contains(".")) {
						// Trims to "decimals" places. With decimals = 4, "3.1415926" becomes
						// "3.1415", truncated and not rounded.
						if (calctext.substring(calctext.indexOf(".")).length() > decimals)
							temprun = calctext.substring(0, calctext.indexOf("."))
									+ calctext.substring(calctext.indexOf("."),
											calctext.indexOf(".") + decimals + 1);
						else
							temprun = calctext.substring(0, calctext.length());
						decimal_point = true;
					} else
						temprun = calctext.toString();
				} else {
					// A long integer with no point or exponent is turned into mantissa form with
					// trailing zeros dropped, looking at no more than 20 digits. For example
					// "12300000000000" becomes "1.23E13".
					int lastgood = 2;
					for (int i = calctext.length() > 20 ? 20 : calctext.length() - 1; i >= 2; i--)
						if (calctext.charAt(i) != '0') {
							lastgood = i;
							break;
						}
					temprun = calctext.substring(0, 1) + "." + calctext.substring(1, lastgood)
							+ "E" + (calctext.length() - 1);
					decimal_point = true;
				}

				calctext.setLength(0);
				calctext.append(temprun);
				setOutputTexts();

				equals = false;
				number = true;
				from_equals = true;
				return;

			} else {

				// An equals-free backspace removes one token: a whole "~...~" operator pair, a
				// bracket opener ("-#[", "-[", "#["), the closing "]#", a colon, or else one
				// character. Longer suffixes are tested before their shorter tails.
				if (calctext.substring(calctext.length() - 1).equals("~")) {
					calctext.delete(calctext.length() - 1, calctext.length());
					// Operators are stored wrapped in '~' on both sides, so after dropping the
					// trailing '~' the opening one is found with lastIndexOf and everything from
					// it is removed.
					if (calctext.toString().contains("~"))
						calctext.delete(calctext.lastIndexOf("~"), calctext.length());
					operators = false;
				} else if (calctext.length() > 2
						&& calctext.substring(calctext.length() - 3).equals("-#[")) {
					calctext.delete(calctext.length() - 3, calctext.length());
				} else if (calctext.length() > 1
						&& calctext.substring(calctext.length() - 2).equals("-[")) {
					calctext.delete(calctext.length() - 2, calctext.length());
				} else if (calctext.length() > 1
						&& calctext.substring(calctext.length() - 2).equals("#[")) {
					calctext.delete(calctext.length() - 2, calctext.length());
				} else if (calctext.length() > 1
						&& calctext.substring(calctext.length() - 2).equals("]#")) {
					calctext.delete(calctext.length() - 2, calctext.length());
				} else if (calctext.substring(calctext.length() - 1).equals(":")) {
					calctext.delete(calctext.length() - 1, calctext.length());
					colons = colons - 1;
				} else {
					calctext.delete(calctext.length() - 1, calctext.length());
				}

				if (function_type > 0) {
					tv.setText(calctext.toString());
				} else {
					setOutputTexts();
				}
			}

			// After removing "]#", open_brackets is rebuilt by counting '[' and ']' after the last
			// "#[" in the old text, leaving out the final two characters, so the group is open
			// again.
			if (before.length() > 2 && before.endsWith("]#") && before.contains("#[")) {
				open_brackets = 0;
				openbrackets = true;
				for (int i = 0; i < before.substring(before.lastIndexOf("#["))
						.length() - 2; i++) {
					if (before.substring(before.lastIndexOf("#[")).startsWith("[", i))
						open_brackets++;
					else if (before.substring(before.lastIndexOf("#[")).startsWith("]", i))
						open_brackets--;
				}
			}
			if (before.length() > 1 && before.endsWith("$\u03c1")) {
				ans_made = false;
			}
			if (calctext.length() > 1
					&& calctext.substring(calctext.length() - 2).equals("$\u03c1")) {
				ans_made = true;
			}

			// The same recount for a lone closing ']', leaving out only that one character.
			if (before.length() > 1 && before.endsWith("]") && before.contains("#[")) {
				open_brackets = 0;
				openbrackets = true;
				for (int i = 0; i < before.substring(before.lastIndexOf("#["))
						.length() - 1; i++) {
					if (before.substring(before.lastIndexOf("#[")).startsWith("[", i))
						open_brackets++;
					else if (before.substring(before.lastIndexOf("#[")).startsWith("]", i))
						open_brackets--;
				}
			}
			// A plain '[' was removed and "#[" is left out of this check, so the count goes down
			// by one. The length > 2 test skips very short inputs.
			if (before.length() > 2 && before.endsWith("[")
					&& !before.endsWith("#["))
				open_brackets = open_brackets - 1;

			if (before.endsWith("."))
				decimal_point = false;

			if (calctext.length() > 1
					&& calctext.substring(calctext.length() - 2).equals("]#")) {
				closedbrackets = true;
				openbrackets = false;
				open_brackets = 0;
			}

			if (calctext.length() > 0) {
				// "number" means the text now ends where a value or a closed group ends, so
				// operator and colon buttons are allowed.
				number = Character.isDigit(calctext.toString().charAt(calctext.length() - 1))
						|| calctext.toString().charAt(calctext.length() - 1) == '.'
						|| calctext.toString().charAt(calctext.length() - 1) == '-'
						|| calctext.toString().charAt(calctext.length() - 1) == ']'
						|| (calctext.length() > 1 && calctext.substring(calctext.length() - 2)
								.equals("]#"));
			}
			if (calctext.length() > 0
					&& calctext.substring(calctext.length() - 1).equals("~")) {
				operators = true;
				number = false;
				decimal_point = false;
				closedbrackets = false;
			}

			String tempblah = "";

			// tempblah is the operand being typed: the text after the last '~' or '[', whichever
			// starts it. It drives the decimal_point and ans_made flags.
			if (!calctext.toString().contains("~")
					|| calctext.substring(calctext.lastIndexOf("~") + 1).contains("]")) {
				if (calctext.toString().contains("[")
						&& !calctext.substring(calctext.lastIndexOf("[") + 1).contains("~")) {
					tempblah = calctext.substring(calctext.lastIndexOf("[") + 1);
				} else if (!calctext.toString().contains("~")) {
					tempblah = calctext.toString();
				}
			} else {
				tempblah = calctext.substring(calctext.lastIndexOf("~") + 1);
			}

			if (tempblah.length() > 1 && tempblah.endsWith("$\u03c1")) {
				ans_made = true;
				number = true;
				operators = false;
			} else {
				decimal_point = tempblah.contains(".");
			}

			// In edit mode an empty buffer only resets the flags, because text after the cursor
			// may still exist. Otherwise it fully clears.
			if (calctext.length() == 0) {
				if (edit_mode) {
					decimal_point = false;
					equals = false;
					number = false;
					openbrackets = false;
					closedbrackets = false;
					open_brackets = 0;
					operators = false;
					colons = 0;
				} else {
					doAllClear();
				}
			}
		}

	}

	private void doClosebracketsbutton() {
		if (function_type <= 0 && !operators && number && openbrackets && !started
				&& !time_showing && !specific_time_showing && !timer && !timerset) {

			if (edit_mode) {
				if (calctext.toString().contains("#[")
						&& !calctext.substring((calctext.lastIndexOf("#["))).contains("]#")) {
					// In edit mode, "]#" closes the outermost group only if no closing "]#"
					// already follows the cursor before the next "#[". Otherwise a plain "]" is
					// added.
					if (after_cursor.contains("#[") && after_cursor
							.substring(0, after_cursor.indexOf("#[")).contains("]#"))
						calctext.append("]");
					else if (!after_cursor.contains("]#"))
						calctext.append("]#");
					else
						calctext.append("]");
				} else {
					calctext.append("]");

				}
				setOutputTexts();
			} else {

				// A trailing "." or ":" would leave an incomplete number inside the bracket, so it
				// is dropped first. A dropped colon also lowers the colon count.
				if (calctext.length() > 0 && calctext.substring(calctext.length() - 1).equals("."))
					calctext.delete(calctext.length() - 1, calctext.length());
				if (calctext.length() > 0
						&& calctext.substring(calctext.length() - 1).equals(":")) {
					calctext.delete(calctext.length() - 1, calctext.length());
					colons--;
				}
				open_brackets = open_brackets - 1;
				doCheck4Colons();

				// Reaching zero open brackets ends the group with "]#" and clears openbrackets.
				// Inner levels close with just "]".
				if (open_brackets == 0) {
					closedbrackets = true;
					calctext.append("]#");
					openbrackets = false;
				} else
					calctext.append("]");
				setOutputTexts();

				number = true;
				if (ans_made)
					ans_made = false;
			}
		}

	}

	private void doColon() {
		if (ans_made)
			return;
		if (function_type > 0) {
			if (function_type == 10)
				return;
			else if (function_type < 4 || function_type == 5 || ((function_type == 6
					|| function_type == 7) && calctext.length() == 0))
				doBar();
			else if ((function_type == 6 || function_type == 7) && (calctext.length() == 11
					|| calctext.length() == 12 || calctext.length() == 13
					|| calctext.length() == 14)) {
				// In function types 6 and 7, an 11 to 14 character entry is padded with zeros to
				// 14 before the '|' separator is added.
				switch (calctext.length()) {
				case 11:
					calctext.append("000");
					break;
				case 12:
					calctext.append("00");
					break;
				case 13:
					calctext.append("0");
					break;
				}
				calctext.append("|");
				tv.setText(calctext.toString());

			} else if ((function_type == 6 || function_type == 7) && calctext.length() > 15
					&& colons < 2) {
				calctext.append(":");
				colons++;
				setOutputTexts();
			}
		} else {
			if (!started && !time_showing && !specific_time_showing && colons != 2
					&& calctext.length() != 0 && !decimal_point && number) {
				if (calctext.length() > 0
						&& calctext.substring(calctext.length() - 1).equals(":"))
					return;
				// In timer mode only one colon is allowed. A single leading digit gets a zero in
				// front of it, so "5" becomes "05:".
				if (timer && colons == 1)
					return;
				if (timer) {
					if (calctext.length() == 1)
						calctext.insert(0, "0");
					calctext.append(":");
					colons++;
					tv.setText(calctext.toString());
				} else {
					calctext.append(":");
					colons++;
					setOutputTexts();
				}
			}
		}
	}

	// Colons are recounted only in the operand after the last '~', or in the whole text if there
	// is no operator. If the text ends in a bracket, the count stays at zero.
	private void doColonCount() {
		colons = 0;
		if (calctext.length() > 0 && !calctext.toString().endsWith("]")
				&& !calctext.toString().endsWith("#")) {
			if (calctext.toString().contains("~")
					&& calctext.substring(calctext.lastIndexOf("~")).contains(":")) {
				String temp3 = calctext.substring(calctext.lastIndexOf("~") + 1);
				for (int j = 0; j < temp3.length(); j++) {
					if (temp3.charAt(j) == ':') {
						colons++;
					}
				}
			} else if (!calctext.toString().contains("~")
					&& calctext.toString().contains(":")) {
				String temp3 = calctext.toString();
				for (int j = 0; j < temp3.length(); j++) {
					if (temp3.charAt(j) == ':') {
						colons++;
					}
				}
			}
		}
	}

	private void doCurrent_time() {

		try {
			tv.setGravity(Gravity.CENTER);
			time_showing = true;
			handler = new Handler();
			runnable = new Runnable() {
				public void run() {

					time = ampm ? getCurrent_Time_AMPM() : getCurrent_Time();
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
						tv.setText(Html.fromHtml(getMyString(R.string.timernow) + " "
								+ place + " " + getMyString(R.string.is) + "<br />"
								+ time, Html.FROM_HTML_MODE_LEGACY));
					else
						//noinspection deprecation
						tv.setText(Html.fromHtml(getMyString(R.string.timernow) + " "
								+ place + " " + getMyString(R.string.is) + "<br />" + time));

					try {
						// The runnable schedules itself again every second until
						// handler.removeCallbacks is called, as in doClear.
						handler.postDelayed(this, 1000);
					} catch (Exception e) {
						doAllClear();
					}
				}
			};
			handler.post(runnable);

		} catch (Exception e) {
			doAllClear();
		}
	}

	private void doCustom_Layout_Values(String values) {
		layout_values = values.split("\\|");
		custom_mono = CustomMono.doCustomMono(layout_values);
	}

	private void doDecimalpoint() {
		if (!ans_made && !started && !time_showing && !specific_time_showing && !timer
				&& !timerset) {
			if (equals)
				doAllClear();

			if (function_type <= 0 && !from_equals && !decimal_point && !closedbrackets) {

				if (calctext.length() > 0 && calctext.substring(calctext.length() - 1).equals("]"))
					return;

				// A decimal point is refused once the operand has one colon.
				if (colons == 1) {
					showLongToast(getString(R.string.decimal7));
					return;
				}
				if (calctext.length() != 0) {
					// A point typed directly after an operator or '[' gets a leading zero, so it
					// becomes "0.".
					if (calctext.length() > 0
							&& calctext.substring(calctext.length() - 1).equals("~"))
						calctext.append("0.");
					else if (calctext.length() > 0
							&& calctext.substring(calctext.length() - 1).equals("["))
						calctext.append("0.");
					else
						calctext.append(".");
				} else
					calctext.append("0.");

				setOutputTexts();
				decimal_point = true;
				operators = false;
			}
		}
	}

}
