package com.lanrerel.android.calculator;

import android.annotation.SuppressLint;
import android.text.InputFilter;
import android.text.Layout;
import android.text.Spanned;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

@SuppressLint({"ClickableViewAccessibility", "SetTextI18n", "RtlHardcoded"})
public class CreateFormula extends AppCompatActivity {

	TextView formula;
	TextView tv;
	TextView tv1;
	TextView tv3;

	StringBuilder calctext = new StringBuilder();
	String usable_formula = "";
	String point = ".";
	String undefined = "";
	String division_sign = "\u00F7";
	int digits = 0;
	int open_brackets = 0;
	int open_power_brackets = 0;
	int log = 0;
	boolean trig_calc = false;
	boolean log_x = false;
	boolean operators = false;
	boolean openbrackets = false;
	boolean closedbrackets = false;
	boolean openpowerbrackets = false;
	boolean number = false;
	boolean variable = false;
	boolean computed_number = false;
	boolean constants = false;
	boolean pi = false;
	boolean e = false;
	boolean decimal_point = false;
	boolean power = false;
	boolean root = false;
	boolean exp = false;
	boolean hyperbolic = false;
	boolean equals = false;
	boolean percentage = false;
	String tv1_message = "  ";
	String tv3_message = "  ";

	int decimals = 4;
	int trig = 2;

	boolean color_brackets = true;

	boolean exponententiation = false;

	boolean var_1 = true;
	boolean var_2 = true;
	boolean var_3 = true;
	boolean var_4 = true;
	boolean var_5 = true;
	boolean var_6 = true;
	boolean var_7 = true;

	String variable_1 = "";
	String variable_2 = "";
	String variable_3 = "";
	String variable_4 = "";
	String variable_5 = "";
	String variable_6 = "";
	String variable_7 = "";
	int var_count = 0;

	String after_cursor = "";
	boolean edit_mode = false;
	boolean edit_first_time = false;

	private final View.OnTouchListener tvOnTouchLister = new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			
			switch (event.getAction()) {
			
			case MotionEvent.ACTION_UP:
				try {
					// A tap only moves the cursor in edit mode; the first tap after entering edit
					// mode is swallowed, and a formula containing "$Ω" is never re-cursored.
					if (!edit_mode || edit_first_time || (calctext.toString() + after_cursor).contains("$\u03A9")) {
						if (edit_mode && edit_first_time) {
							edit_first_time = false;
						}
						return false;
					}
				} catch (Exception usav1) {
					return false;
				}

				try {
					TextView widget = tv;
					Layout layout = widget.getLayout();
					int line, hOffset;
					float x = event.getX() + widget.getScrollX();
					float y = event.getY() + widget.getScrollY();
					line = layout.getLineForVertical((int) y);
					hOffset = layout.getOffsetForHorizontal(line, x);

					String screentext = widget.getText().toString();

					// Clamp so substring(0, hOffset + 1) below cannot run past the screen text; a
					// tap beyond the last character lands on it.
					if (hOffset >= screentext.length()) hOffset = screentext.length() - 1;
					
					String newtext = screentext.substring(0, hOffset + 1);

					// map the offset on the screen text to the offset in the formula text
					int found_extra = 0;

					if (!newtext.isEmpty()) {
						
						// The screen text already shows the cursor bar, which has no counterpart
						// in the formula text, so it is taken back out of the offset.
						if (newtext.contains("\u2016")) {
							found_extra -= 1;
						}
						
					// Each operator is drawn as one character but stored longer in the formula
					// text, so the extra length is added. Example: a tap after "2+3" (3 screen
					// chars) gives offset 2 + 5 = 7 in the formula.
					for (int i = 0; i < newtext.length(); i++) {
						switch (newtext.charAt(i)) {
						case '+':
							found_extra += 5;
							break;
						case '-':
							found_extra += 6;
							break;
						case '\u00D7':
						case '\u00F7':
						case '\u2215':
							found_extra += 2;
							break;
						}
					}

					}

					hOffset += found_extra;

					String all_text = calctext.toString() + after_cursor;

					// The cursor is kept at least one character before the end and after the
					// start, so both calctext and after_cursor stay non-empty.
					if (hOffset == all_text.length()) {
						hOffset--;
					}

					if (hOffset > all_text.length()) {
						hOffset = all_text.length() - 1;
					}

					if (hOffset <= 0) {
						hOffset = 1;
					}

					String new_calctext = all_text.substring(0, hOffset);

					after_cursor = all_text.substring(hOffset);

					calctext.setLength(0);
					calctext.append(new_calctext);

					// A trailing "¿" or "$" is the first half of a token and must not be split
					// from what follows, so it moves behind the cursor.
					if (calctext.length() > 0) {
						if (calctext.substring(calctext.length() - 1).equals("\u00BF")
								|| calctext.substring(calctext.length() - 1).equals("$")) {
							after_cursor = calctext.substring(calctext.length() - 1, calctext.length()) + after_cursor;
							calctext.delete(calctext.length() - 1, calctext.length());
						}
					}

					if (calctext.length() > 1) {
						// move $p and $q behind the cursor
						if (calctext.substring(calctext.length() - 2, calctext.length()).equals("$p")
								|| calctext.substring(calctext.length() - 2, calctext.length()).equals("$q")) {
							after_cursor = calctext.substring(calctext.length() - 2, calctext.length()) + after_cursor;
							calctext.delete(calctext.length() - 2, calctext.length());
						}
					}

					// tildes

					if (calctext.length() > 0) {
						// A tilde that opens an operator token ("p"lus, "m"inus, × or ÷) goes with
						// that token, not before the cursor.
						if (calctext.substring(calctext.length() - 1).equals("~")) {
							if (!after_cursor.isEmpty()) {
								if (after_cursor.startsWith("p")|| after_cursor.startsWith("m")
										|| after_cursor.startsWith("\u00D7") || after_cursor.substring(0, 1).equals(division_sign)) {
									after_cursor = "~" + after_cursor;
									calctext.delete(calctext.length() - 1, calctext.length());
								}
							}
						}
					}

					if (!after_cursor.isEmpty() && after_cursor.startsWith("~")) {
						// The cursor sits inside a tilde-wrapped operator, so everything from the
						// last tilde onward is moved behind the cursor to keep the token whole.
						if ((calctext.length() > 1 && calctext.substring(calctext.length() - 2, calctext.length()).equals("us")) || (calctext.length() > 0 && (calctext.substring(calctext.length() - 1).equals("\u00D7") || calctext.substring(calctext.length() - 1).equals(division_sign)))) {
							String tildes_text = calctext.substring(calctext.lastIndexOf("~"));
							
							after_cursor = tildes_text + after_cursor;
							calctext.delete(calctext.length() - tildes_text.length(), calctext.length());
						}
					}

					if (calctext.length() > 0) {
						// "#" belongs to the "]" before it and is pulled in front of the cursor;
						// the next block does the opposite for "#" that opens a "[".
						if (calctext.substring(calctext.length() - 1).equals("]")) {
							if (!after_cursor.isEmpty()) {
								if (after_cursor.startsWith("#")) {
									after_cursor = after_cursor.substring(1);
									calctext.append("#");
								}
							}
						}
					}

					if (!after_cursor.isEmpty()) {
						if (after_cursor.startsWith("[")) {
							if (calctext.length() > 0) {
								if (calctext.substring(calctext.length() - 1).equals("#")) {
									after_cursor = "#" + after_cursor;
									calctext.delete(calctext.length() - 1, calctext.length());
								}
							}
						}
					}

					if (calctext.length() > 0) {
						// "@" is paired with brackets the same way "#" is paired with square
						// brackets above.
						if (calctext.substring(calctext.length() - 1).equals(")")) {
							if (!after_cursor.isEmpty()) {
								if (after_cursor.startsWith("@")) {
									after_cursor = after_cursor.substring(1);
									calctext.append("@");
								}
							}
						}
					}

					if (!after_cursor.isEmpty()) {
						if (after_cursor.startsWith("(")) {
							if (calctext.length() > 0) {
								if (calctext.substring(calctext.length() - 1).equals("@")) {
									after_cursor = "@" + after_cursor;
									calctext.delete(calctext.length() - 1, calctext.length());
								}
							}
						}
					}

					if (calctext.length() > 0) {
						// These characters end a two-character token, so both characters move
						// behind the cursor.
						if (calctext.substring(calctext.length() - 1).equals("\u00FB") || calctext.substring(calctext.length() - 1).equals("\u00FC")
								|| calctext.substring(calctext.length() - 1).equals("\u00E2") || calctext.substring(calctext.length() - 1).equals("\u00E4")
								|| calctext.substring(calctext.length() - 1).equals("\u0107") || calctext.substring(calctext.length() - 1).equals("\u0109")) {
							after_cursor = calctext.substring(calctext.length() - 2, calctext.length()) + after_cursor;
							calctext.delete(calctext.length() - 2, calctext.length());
						}
					}

					// A cursor that falls inside the spelled-out word "plus" or "minus" is moved
					// back to the tilde that starts the operator. This assumes calctext holds a
					// "~"; if not, lastIndexOf gives -1 and the exception handler below puts the
					// cursor at the end.
					if ((after_cursor.length() > 3 && after_cursor.startsWith("plus"))
							|| (after_cursor.length() > 2 && after_cursor.startsWith("lus"))
							|| (after_cursor.length() > 1 && after_cursor.startsWith("us"))
							|| (after_cursor.length() > 4 && after_cursor.startsWith("minus"))
							|| (after_cursor.length() > 3 && after_cursor.startsWith("inus"))
							|| (after_cursor.length() > 2 && after_cursor.startsWith("nus"))
							|| (calctext.length() > 2 && calctext.substring(calctext.length() - 3).equals("plu") && !after_cursor.isEmpty() && after_cursor.startsWith("s"))
							|| (calctext.length() > 3 && calctext.substring(calctext.length() - 4).equals("minu") && !after_cursor.isEmpty() && after_cursor.startsWith("s"))) {
						String tildes_text = calctext.substring(calctext.lastIndexOf("~"));
						
						after_cursor = tildes_text + after_cursor;
						calctext.delete(calctext.length() - tildes_text.length(), calctext.length());
					}

				} catch (Exception usav4) {
					// on failure the cursor goes back to the end of the formula
					calctext.append(after_cursor);
					after_cursor = "";
				}
				
				try {
					try {
						String formula_text = calctext.toString();

						// The same rewrites run before display in both branches: "$p" is shown as
						// "^" except where it is followed by "@" or "(", where the original form
						// is restored.
						formula_text = formula_text.replaceAll("\u0153", "=");

						formula_text = formula_text.replaceAll("\\$p", "^");
						formula_text = formula_text.replaceAll("\\^@", "\\$p@");
						formula_text = formula_text.replaceAll("\\^\\(", "\\$p\\(");

						// the double bar marks the cursor position
						formula_text += "\u2016" + after_cursor.replaceAll("\u0153", "=");

						// The arguments are passed the same way in the fallback below, so any
						// change here must be made in both places.
						String pasted_calctext = ParseNumber.doParseNumber(formula_text,
								point,
								1,
								decimals,
								trig,
								false, color_brackets, false, undefined, exponententiation, 12);

						// The cursor bar is swapped for the visible variable marker only after
						// parsing, so the parser sees one fixed character.
						pasted_calctext = pasted_calctext.replaceAll("\u2016", getMyString(R.string.variable_marker));

						setOutputTexts(pasted_calctext);

						doUpdateSettings();

					}
					catch(Exception usav2) {
						calctext.append(after_cursor);
						after_cursor = "";

						String formula_text = calctext.toString();

						formula_text = formula_text.replaceAll("\u0153", "=");

						formula_text = formula_text.replaceAll("\\$p", "^");
						formula_text = formula_text.replaceAll("\\^@", "\\$p@");
						formula_text = formula_text.replaceAll("\\^\\(", "\\$p\\(");

						formula_text += "\u2016";

						String pasted_calctext = ParseNumber.doParseNumber(formula_text,
								point,
								1,
								decimals,
								trig,
								false, color_brackets, false, undefined, exponententiation, 12);

						pasted_calctext = pasted_calctext.replaceAll("\u2016", getMyString(R.string.variable_marker));

						setOutputTexts(pasted_calctext);

						doUpdateSettings();
					}
				} catch (Exception usav3) {
					// leave the display unchanged
				}

			break;
			
			}
			
			// Returning false lets the TextView go on with its own touch handling.
			return false;
			
		}
	};

	InputFilter maxLengthFilter = new InputFilter.LengthFilter(2);
	InputFilter maxLengthFilter10 = new InputFilter.LengthFilter(10);
	InputFilter maxLengthFilter40 = new InputFilter.LengthFilter(40);
	InputFilter maxLengthFilter50 = new InputFilter.LengthFilter(50);
	// Rejects the whole input chunk if any character is not a letter, a digit or a space;
	// returning null keeps the input unchanged.
	InputFilter filter_textnumbers = new InputFilter() {

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		for (int i = start; i < end; i++) {
			if (!Character.isLetterOrDigit(source.charAt(i)) && source.charAt(i) != ' ') {
				return "";
			}
		}
		return null;
	}
};

	// Same as above but spaces are rejected as well.
	InputFilter filter_textnumbers_noblanks = new InputFilter() {

		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			for (int i = start; i < end; i++) {
				if (!Character.isLetterOrDigit(source.charAt(i))) {
					return "";
				}
			}
			return null;
		}
	};

	// True if the text, with whitespace removed, holds any character that is neither a letter nor
	// a digit. Empty text gives false.
	private boolean check4others(String text) {
		text = text.replaceAll("\\s+","");
		for(int k = 0; k < text.length(); k++) {
			if (!Character.isDigit(text.charAt(k)) && !Character.isLetter(text.charAt(k))) { // special character

              return true;
			}
		}
		return false;
	}


	// Resets all input state, the messages and the variable-slot flags; the stored variable values
	// are kept.
	private void doAllclear() {

		tv.setText("");
		decimal_point = false;
		equals = false;
		number = false;
		computed_number = false;
        variable = false;
		hyperbolic = false;
		constants = false;
		pi = false;
		e = false;
		calctext.setLength(0);
		usable_formula = "";
		openbrackets = false;
		open_brackets = 0;
		open_power_brackets = 0;
		power = false;
		root = false;
		exp = false;
		tv.scrollTo(0, 0);
		closedbrackets = false;
		openpowerbrackets = false;
		operators = false;
		percentage = false;
		digits = 0;
		trig_calc = false;
		log_x = false;
		log = 0;
		tv1_message = "  ";
		tv1.setText("  ");
		tv3_message = "  ";
		tv3.setText("  ");

		var_1 = true;
		var_2 = true;
		var_3 = true;
		var_4 = true;
		var_5 = true;
		var_6 = true;
		var_7 = true;
		
		var_count = 0;
		
		doTrigLogButtons();


		// Leaving edit mode drops the text after the cursor and puts the normal bracket labels
		// back on the brace buttons.
		if (edit_mode) {
			edit_mode = false;
			after_cursor = "";

			Button l_brace = (Button) findViewById(R.id.left_brace);
			Button r_brace = (Button) findViewById(R.id.right_brace);

			l_brace.setText("(");
			r_brace.setText(")");

			l_brace.setContentDescription(getString(R.string.btnLeftParen));
			r_brace.setContentDescription(getString(R.string.btnRightParen));
		}
	}

	// Slots are numbered 1 to 7; any other number is ignored.
	private void doAssignVariable(String num_str, int var_num) {
		switch (var_num) {
		case 1:
			variable_1 = num_str;
			break;
		case 2:
			variable_2 = num_str;
			break;
		case 3:
			variable_3 = num_str;
			break;
		case 4:
			variable_4 = num_str;
			break;
		case 5:
			variable_5 = num_str;
			break;
		case 6:
			variable_6 = num_str;
			break;
		case 7:
			variable_7 = num_str;
			break;

		}
		
	}

}
