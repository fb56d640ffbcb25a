/*
 * Runs a keypad page for building a formula or a user defined function, then a naming page where
 * each variable gets a symbol and a description before the entry is saved through DatabaseHelper.
 * Key handlers append tokens to the encoded text in calctext, guided by flags and counters that
 * describe its last token, and redraw it through ParseNumber.doParseNumber and setOutputTexts. In
 * edit mode the text is split at a cursor into calctext and after_cursor, and doUpdateSettings
 * rebuilds the flags from the text. doSubmitformula checks the formula and switches pages, and
 * doSubmitNamedFormula validates and stores it. onStart rebuilds the layout through
 * doStartup_layout on each start.
 */
package com.lanrerel.android.calculator;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;

import android.text.InputFilter;
import android.text.Layout;
import android.text.Spanned;
import android.content.Intent;
import android.os.Build;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TableLayout;
import java.util.Locale;
import android.graphics.Color;
import android.text.InputType;
import android.content.pm.ActivityInfo;
import android.view.WindowManager;
import android.app.Activity;
import java.util.HashSet;
import java.util.Set;
import android.widget.FrameLayout;
import androidx.core.content.ContextCompat;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.LayoutInflater;
import androidx.core.content.res.ResourcesCompat;
import androidx.preference.PreferenceManager;
import java.util.Arrays;
import java.util.Objects;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
/**
 * The suppressed lint checks match what follows: keys and the display get touch listeners that
 * return false without calling performClick, several texts are set from literals or concatenated
 * strings, and the display gravity is set to RIGHT rather than END.
 */
@SuppressLint({"ClickableViewAccessibility", "SetTextI18n", "RtlHardcoded"})
public class CreateFormula extends AppCompatActivity {

    // Intent request codes
    public static final int CHOOSE_CONSTANT = 1;
    public static final int CHOOSE_FUNCTION = 2;

    // Set to this in onCreate. The key touch listener uses it to reach the audio service and to
    // create the click player, onActivityResult uses it to open the constant database, and onPause
    // and onDestroy use it to restore the volume.
    private Context context;

    // Used for play sound effects
    AudioManager mAudioManager;

    // Used to store the original volume setting
    int userVolume;

    // Bool to track if the volume has changed
    boolean userVolumeChanged = false;

    // External Class for generating vibrations
    Vibration vb;

    // Loaded in onCreate from R.font.roboto and applied to every display line, label, field and
    // key in both setup methods and in onResume. onCreate runs before onStart calls
    // doStartup_layout, so the font is ready when the views are built.
    Typeface roboto;

    // The display panel of the keypad page. After layout its height minus the title, tv1 and tv
    // heights becomes display_size, the space that doTradLayoutSize divides among the key rows.
    LinearLayout display_linearLayout;
    // Name field on the naming page, limited by doNameFormulaSetup to letters, digits and spaces
    // and to 40 characters; doSubmitNamedFormula reads it with whitespace runs folded into single
    // spaces.
    EditText formula_name;

    // TextViews for number display and message output
    TextView tv;
    // Shows the rendered formula on the naming page, with each caret and its exponent turned into
    // superscript HTML the same way setOutputTexts does it.
    TextView formula;

    // TextView for Header display
    TextView header;

    // Snackbar to pop-up messages
    Snackbar toast_snackBar;

    // Store calculations
    StringBuilder calctext = new StringBuilder();
    // Copy of calctext taken by doClear before it deletes anything. Most of doClear's second half
    // compares the tail of this copy with what is left, so it knows which token went away and
    // which flag or counter to undo.
    StringBuilder beforecalctext = new StringBuilder();

    // Built by doSubmitformula from calctext: variable letters become A to G, the right side of
    // the equals sign is wrapped in #[ ]#, and the equals marker becomes minus.
    // doSubmitNamedFormula stores it as the second formula text.
    String usable_formula = "";
    // The rendered formula with each variable letter replaced by the symbol typed on the naming
    // page; doSubmitNamedFormula stores it as the first formula text.
    String my_formula = "";
    // Decimal separator handed to every ParseNumber.doParseNumber call. doTradLayoutParams
    // switches it, and the label of the decimal key, to the comma string when
    // CheckForComma.isComma says so; otherwise it is reset to a point.
    String point = ".";
    // Filled in doStartup_layout from a string resource before any setup code renders the formula,
    // and passed to every ParseNumber.doParseNumber call.
    String undefined = "";
    // Division symbol written into operator tokens, so a division reads "~÷~" or, with the divider
    // preference on, "~/~". doStartup_layout chooses it, the division key shows it, and the
    // display touch handler and the cursor rules compare against it.
    String division_sign = "\u00f7";

    // Saves the current digits in a calculation
    int digits = 0;
    // Depth of square brackets in the open #[ group. doOpenbracketsbutton writes "#[" when it is 0
    // and "[" otherwise; doClosebracketsbutton writes "]#" when it drops back to 0 and "]"
    // otherwise. Two presses of the open key give "#[[" and depth 2.
    int open_brackets = 0;
    // Depth inside the @( group that follows a power or root marker. doComplexpower and
    // doComplexroot refuse a new marker when it is above 1, and the group closes with ")@" when
    // the depth returns to 0.
    int open_power_brackets = 0;
    // 0 when no logarithm waits for its argument, 1 after the "$m" token and 2 after the "$n"
    // token, as set by doTrigs_or_logs and rebuilt by doUpdateSettings.
    int log = 0;

    // The booleans from here to percentage describe the token at the end of calctext. The key
    // handlers test them to accept or ignore a press and set them after appending; doClear,
    // doUpdateSettings and the cursor moves rebuild them from the text, so a new token type needs
    // handling in all of these places.
    boolean trig_calc = false;
    boolean log_x = false;
    boolean operators = false;
    // True while a #[ group is unclosed; open_brackets holds its depth. closedbrackets below is
    // set right after a group closes and cleared by the next operator.
    boolean openbrackets = false;
    boolean closedbrackets = false;
    // True while an @( group after a power or root marker is unclosed; open_power_brackets holds
    // its depth.
    boolean openpowerbrackets = false;
    boolean number = false;
    boolean variable = false;
    // True when the end of the text is a finished value that digits may not extend, such as a
    // closed group, a percentage, a factorial or a hyperbolic postfix token. doNumber,
    // doDecimalpoint and doVariable refuse input while it is set.
    boolean computed_number = false;
    // True when a "$Ω" constant ending in "¥§" closes the text; pi and e below mark the "$y" and
    // "$z" tokens in the same way.
    boolean constants = false;
    boolean pi = false;
    boolean e = false;
    // True when the current operand already holds a point, so doDecimalpoint ignores further
    // presses; doNumber then also stops counting digits toward the 12-digit limit.
    boolean decimal_point = false;
    // True after a power marker "$p" while its exponent is still being typed. Inside an @( group
    // it is recomputed from the text after each operator so the tv1 hint stays on the right
    // marker; root does the same for "$q".
    boolean power = false;
    boolean root = false;
    // True after "E" was typed until an operator, the equals sign or the deletion of that E. It
    // blocks brackets, powers, roots, pi, e, variables and a second E, and is passed to
    // doParseNumber by the display calls outside edit mode.
    boolean exp = false;
    // Switches keys 1 to 6 to hyperbolic tokens and keys 7 and 8 to postfix tokens;
    // doTrigLogButtons relabels the keys from it and tv3 shows HYP while it is set.
    boolean hyperbolic = false;
    // True once "~œ~" has been appended, which stops doEquals from adding a second equals sign.
    // onCreate sets it when editing a stored formula, which already holds one.
    boolean equals = false;
    // True after doPercentage; doClear and doUpdateSettings set it again when the text still ends
    // in "%}:".
    boolean percentage = false;

    // Texts of the three message lines. tv1 shows the power, root or EXP hint, tv2 the angle unit
    // and tv3 the HYP mark; values containing "<" are HTML and go through doSettv1message or
    // doSettv3message, plain ones through setText.
    String tv1_message = "  ";
    String tv2_message = "  ";
    String tv3_message = "  ";

    // Theme number from preferences. Values above 20 are the mono themes handled by MonoThemes, 18
    // is the custom layout driven by layout_values, and the rest go through StandardThemes and
    // Buttons.
    int design = 19;
    // Strength passed to Vibration.doSetVibration; like the values below it is replaced by
    // getPrefs before use.
    int vibration = 3;
    // decimals and trig are passed to every doParseNumber call. trig also picks the angle label in
    // onResume and becomes var_trig for a new formula.
    int decimals = 4;
    int trig = 2;

    // Preference switches, all overwritten by getPrefs from the default shared preferences each
    // time it runs in onCreate, doStartup_layout, doNameFormulaSetup and onResume.
    boolean screen_on = false;
    boolean full_screen = false;
    boolean vibration_mode = true;
    // threed is passed to StandardThemes, Buttons and CustomButtons; color_brackets and
    // exponententiation below are passed to every doParseNumber call.
    boolean threed = true;
    boolean divider = false;
    boolean color_brackets = true;
    boolean alphabetic_sorting = false;
    boolean alphabetic_sorting_constants = false;
    boolean exponententiation = false;
    boolean autorotate = false;
    // When true a short press on a bracket key in edit mode moves the cursor and a long press
    // types the bracket; when false it is the other way round.
    boolean swap_arrows = false;
    // When true the vibration runs once after a click has been handled instead of while the key is
    // held down.
    boolean vibrate_after = false;
    // mono_borders and pressed_color pick one of four key drawables for mono themes in
    // doTradLayoutParams.
    boolean mono_borders = true;
    boolean pressed_color = true;
    // Height in pixels left for the keypad, measured in a post from doCreateFormula_Setup once the
    // display has been laid out; it is 0 until then.
    int display_size = 0;

    // var_1 to var_7 are true while the matching Greek letter has not been counted. doVariable
    // clears a flag on the first use of its letter, doClear sets it back when the last copy is
    // deleted, and doAllclear resets all of them.
    boolean var_1 = true;
    boolean var_2 = true;
    boolean var_3 = true;
    boolean var_4 = true;
    boolean var_5 = true;
    boolean var_6 = true;
    boolean var_7 = true;
    // variable_1 to variable_7 hold the Greek letter of the first, second and later distinct
    // variable in order of first appearance. getVarCount rebuilds them from the text;
    // doSubmitformula maps them to A to G and doReplaceVariables to the typed symbols.
    String variable_1 = "";
    String variable_2 = "";
    String variable_3 = "";
    String variable_4 = "";
    String variable_5 = "";
    String variable_6 = "";
    String variable_7 = "";
    // Formula or function name as typed, with whitespace runs folded to one space by
    // doSubmitNamedFormula.
    String my_formula_name = "";
    // Number of distinct variable letters in calctext. The naming page shows two fields per
    // variable, so 3 variables show fields 0 to 5 and hide 6 to 13.
    int var_count = 0;
    int var_trig = 2;
    Bundle bundle = new Bundle();
    String after_cursor = "";
    boolean edit_mode = false;
    boolean edit_first_time = false;
    boolean custom_edit = false;
    String edit_formula_id = "";
    boolean udf = false;
    boolean click = false;

    // Holds the values for the various layout views
    String[] layout_values;

    // Maximum volume setting for click sound effects
    private static final int MAX_VOLUME = 100;

    // Media player for click sound effects
    MediaPlayer mp;

    private Toast toast = null;

    boolean landscape = false;

    // Sound Settings
    int soundVolume = 50;

    // TextViews for name form popup page
    TextView[] name_titles;

    String edit_formula_name = "";

    // Float used in setting the button heights
    float height_ratio = 1.0F;

    boolean next = false;

    boolean custom_layout = false;
    boolean custom_mono = false;

    // Only react once per touch until the key is released
    boolean was_clicked = false;

    boolean decimal_mark = false;

    /*Button List*/
    // Custom class to handle layout details
    MyButton mylayoutbutton;

    Button[] tradlayoutbutton;

    // Get TextViews from the display frame and message center frame
    TextView tv1;
    TextView tv2;
    TextView tv3;
    Button[] nameformulabutton;

    EditText[] names;

    List<String> edit_var_names = new ArrayList<>();
    List<String> edit_vars = new ArrayList<>();

    int edit_var_count = 0;
    int edit_var_trig = 2;

    DatabaseHelper dh;

    private final View.OnTouchListener myOnTouchLister = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {

                if (!was_clicked) {
                    was_clicked = true;

                    // Turn on vibrator if enabled
                    if (vibration_mode && !vibrate_after)
                        vb.doSetVibration(vibration);

                    // Play key sound
                    if (click) {
                        // Update volume if a song is not already playing
                        if (mAudioManager == null)
                            mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

                        if (!mAudioManager.isMusicActive()) {
                            if (!userVolumeChanged) {
                                // Save the user's volume
                                userVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

                                // Set the volume to the maximum
                                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                                        mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);

                                // Track that we changed the volume
                                userVolumeChanged = true;
                            }
                        }

                        // Release media player if in use
                        if (mp != null) {
                            if (mp.isPlaying())
                                mp.stop();
                            mp.reset();
                            mp.release();
                            mp = null;
                        }

                        mp = MediaPlayer.create(context, R.raw.keypress_click);
                        // Set the new volume
                        float volume = (float) (1 - (Math.log(MAX_VOLUME - soundVolume)) / Math.log(MAX_VOLUME));
                        mp.setVolume(volume, volume);
                        mp.start();
                    }
                }
            }

            if (event.getAction() == MotionEvent.ACTION_UP) {
                was_clicked = false;

                // Turn off vibrator
                if (vibration_mode && !vibrate_after)
                    vb.doCancelVibration();
            }

            return false;
        }
    };

    private final View.OnClickListener btn1Listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (tv.getGravity() == Gravity.CENTER)
                tv.setGravity(Gravity.RIGHT);

			/*variable 1*/
            if (v.getId() == R.id.tempB11) {
                doVariable(1);
			/*variable 2*/
            } else if (v.getId() == R.id.tempB21) {
                doVariable(2);
			/*variable 3*/
            } else if (v.getId() == R.id.tempB31) {
                doVariable(3);
			/*variable 4*/
            } else if (v.getId() == R.id.tempB41) {
                doVariable(4);
			/*variable 5*/
            } else if (v.getId() == R.id.tempB51) {
                doVariable(5);
			/*variable 6*/
            } else if (v.getId() == R.id.tempB52) {
                doVariable(6);
			/*variable 7*/
            } else if (v.getId() == R.id.tempB53) {
                doVariable(7);
            /*trig or log 7*/
			} else if (v.getId() == R.id.tempB54) {
                doTrigs_or_logs(7);
			/*xsquare*/
            } else if (v.getId() == R.id.xsquare) {
                doComplexpower();
			/*constant_pi*/
            } else if (v.getId() == R.id.constant_pi) {
                doConstant_pi();
			/*reversesign*/
            } else if (v.getId() == R.id.reversesign) {
                doReversesign();
			/*constant_all*/
            } else if (v.getId() == R.id.constant_all) {
                doConstant_all();
			/*submitformula*/
            } else if (v.getId() == R.id.submitformula && !edit_mode) {
                doSubmitformula();
			/*bseven*/
            } else if (v.getId() == R.id.bseven) {
                doNumber(7);
			/*beight*/
            } else if (v.getId() == R.id.beight) {
                doNumber(8);
			/*allclear*/
            } else if (v.getId() == R.id.allclear) {
                doAllclear();
			/*bnine*/
            } else if (v.getId() == R.id.bnine) {
                doNumber(9);
			/*clear*/
            } else if (v.getId() == R.id.clear) {
                doClear();
			/*bfour*/
            } else if (v.getId() == R.id.bfour) {
                doNumber(4);
			/*bfive*/
            } else if (v.getId() == R.id.bfive) {
                doNumber(5);
			/*bsix*/
            } else if (v.getId() == R.id.bsix) {
                doNumber(6);
			/*multi*/
            } else if (v.getId() == R.id.multi) {
                doOperator(3);
			/*division*/
            } else if (v.getId() == R.id.division) {
                doOperator(4);
			/*bone*/
            } else if (v.getId() == R.id.bone) {
                doNumber(1);
			/*btwo*/
            } else if (v.getId() == R.id.btwo) {
                doNumber(2);
			/*bthree*/
            } else if (v.getId() == R.id.bthree) {
                doNumber(3);
			/*plus*/
            } else if (v.getId() == R.id.plus) {
                doOperator(1);
			/*minus*/
            } else if (v.getId() == R.id.minus) {
                doOperator(2);
			/*bzero*/
            } else if (v.getId() == R.id.bzero) {
                doNumber(0);
			/*decimal*/
            } else if (v.getId() == R.id.decimal) {
                doDecimalpoint();
			/*openbracketsbutton*/
            } else if (v.getId() == R.id.openbracketsbutton) {
                if (edit_mode && swap_arrows)
                    doRight();
                else
                    doOpenbracketsbutton();
			/*closebracketsbutton*/
            } else if (v.getId() == R.id.closebracketsbutton) {
                if (edit_mode && swap_arrows)
                    doLeft();
                else
                    doClosebracketsbutton();
			/*equals*/
            } else if (!udf && v.getId() == R.id.equals) {
                doEquals();
			/*xone*/
            } else if (v.getId() == R.id.xone) {
                doTrigs_or_logs(1);
			/*xtwo*/
            } else if (v.getId() == R.id.xtwo) {
                doTrigs_or_logs(2);
			/*xthree*/
            } else if (v.getId() == R.id.xthree) {
                doTrigs_or_logs(3);
			/*xfour*/
            } else if (v.getId() == R.id.xfour) {
                doTrigs_or_logs(4);
			/*xfive*/
            } else if (v.getId() == R.id.xfive) {
                doTrigs_or_logs(5);
			/*xsix*/
            } else if (v.getId() == R.id.xsix) {
                doTrigs_or_logs(6);
			/*xnine*/
            } else if (v.getId() == R.id.xnine) {
                doTrigs_or_logs(9);
			/*xeight*/
            } else if (v.getId() == R.id.xeight) {
                doTrigs_or_logs(8);
			/*complexroot*/
            } else if (v.getId() == R.id.complexroot) {
                doComplexroot();
			/*constant_e*/
            } else if (v.getId() == R.id.constant_e) {
                doConstant_e();
			/*exp*/
            } else if (v.getId() == R.id.exp) {
                doExp();
			/*hyperbolic*/
            } else if (v.getId() == R.id.hyperbolic) {
                doHyperbolic();
			/*percentage*/
            } else if (v.getId() == R.id.percentage) {
                doPercentage();
			/*factorial*/
            } else if (v.getId() == R.id.factorial) {
                doFactorial();
			/*Cancel Named Formula*/
            } else if (v.getId() == R.id.CancelNamedFormula) {
                doCancelNamedFormula();
			/*Edit Named Formula*/
            } else if (v.getId() == R.id.EditNamedFormula) {
                doEditNamedFormula();
			/*Submit Named Formula*/
            } else if (v.getId() == R.id.SubmitNamedFormula) {
                doSubmitNamedFormula();
            }
            if (vibration_mode && vibrate_after)
                vb.doSetVibration(vibration);
        }
    };

    private final View.OnLongClickListener btn2Listener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {

            if (v.getId() == R.id.openbracketsbutton && edit_mode) {
                if (swap_arrows)
                    doOpenbracketsbutton();
                else
                    doRight();

            } else if (v.getId() == R.id.closebracketsbutton && edit_mode) {
                if (swap_arrows)
                    doClosebracketsbutton();
                else
                    doLeft();

            }

            try {
                tv.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            tv.setGravity(Gravity.RIGHT);
                        } catch (Exception e) {
                        }
                    }
                });
            } catch (Exception e) {
            }
            return true;
        }
    };

    private final View.OnLongClickListener btn3Listener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {

            if (v.getId() == R.id.display_text) {
                doEditMode();
            }
            return true;
        }
    };

	private final View.OnTouchListener tvOnTouchLister = new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			
			switch (event.getAction()) {
			
			case MotionEvent.ACTION_UP:
				try {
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

					if (hOffset >= screentext.length()) hOffset = screentext.length() - 1;
					
					String newtext = screentext.substring(0, hOffset + 1);

					// map the offset on the screen text to the offset in the formula text
					int found_extra = 0;

					if (!newtext.isEmpty()) {
						
						if (newtext.contains("\u2016")) {
							found_extra -= 1;
						}
						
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
						if ((calctext.length() > 1 && calctext.substring(calctext.length() - 2, calctext.length()).equals("us")) || (calctext.length() > 0 && (calctext.substring(calctext.length() - 1).equals("\u00D7") || calctext.substring(calctext.length() - 1).equals(division_sign)))) {
							String tildes_text = calctext.substring(calctext.lastIndexOf("~"));
							
							after_cursor = tildes_text + after_cursor;
							calctext.delete(calctext.length() - tildes_text.length(), calctext.length());
						}
					}

					if (calctext.length() > 0) {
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
						if (calctext.substring(calctext.length() - 1).equals("\u00FB") || calctext.substring(calctext.length() - 1).equals("\u00FC")
								|| calctext.substring(calctext.length() - 1).equals("\u00E2") || calctext.substring(calctext.length() - 1).equals("\u00E4")
								|| calctext.substring(calctext.length() - 1).equals("\u0107") || calctext.substring(calctext.length() - 1).equals("\u0109")) {
							after_cursor = calctext.substring(calctext.length() - 2, calctext.length()) + after_cursor;
							calctext.delete(calctext.length() - 2, calctext.length());
						}
					}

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

						formula_text = formula_text.replaceAll("\u0153", "=");

						formula_text = formula_text.replaceAll("\\$p", "^");
						formula_text = formula_text.replaceAll("\\^@", "\\$p@");
						formula_text = formula_text.replaceAll("\\^\\(", "\\$p\\(");

						// the double bar marks the cursor position
						formula_text += "\u2016" + after_cursor.replaceAll("\u0153", "=");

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
			
			return false;
			
		}
	};

	InputFilter maxLengthFilter = new InputFilter.LengthFilter(2);
	InputFilter maxLengthFilter10 = new InputFilter.LengthFilter(10);
	InputFilter maxLengthFilter40 = new InputFilter.LengthFilter(40);
	InputFilter maxLengthFilter50 = new InputFilter.LengthFilter(50);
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

	private boolean check4others(String text) {
		text = text.replaceAll("\\s+","");
		for(int k = 0; k < text.length(); k++) {
			if (!Character.isDigit(text.charAt(k)) && !Character.isLetter(text.charAt(k))) { // special character

              return true;
			}
		}
		return false;
	}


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


		if (edit_mode) {
			edit_mode = false;
			after_cursor = "";

			Button l_brace = (Button) findViewById(R.id.openbracketsbutton);
			Button r_brace = (Button) findViewById(R.id.closebracketsbutton);

			l_brace.setText("(");
			r_brace.setText(")");

			l_brace.setContentDescription(getString(R.string.btnLeftParen));
			r_brace.setContentDescription(getString(R.string.btnRightParen));
		}
	}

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

    private void doCancelNamedFormula() {
        bundle.putString("source", "indirect");
        Intent mIntent = new Intent();
        mIntent.putExtras(bundle);
        setResult(RESULT_OK, mIntent); // Set our activity result
        finish();
    }

    private void doCheck4LetterErrors() {
        String str;
        String calcstring = calctext.toString();

        //Alpha
        str = calcstring;
        if (str.contains("α")) {
            str = str.replaceAll("0α", "0~×~α");
            str = str.replaceAll("1α", "1~×~α");
            str = str.replaceAll("2α", "2~×~α");
            str = str.replaceAll("3α", "3~×~α");
            str = str.replaceAll("4α", "4~×~α");
            str = str.replaceAll("5α", "5~×~α");
            str = str.replaceAll("6α", "6~×~α");
            str = str.replaceAll("7α", "7~×~α");
            str = str.replaceAll("8α", "8~×~α");
            str = str.replaceAll("9α", "9~×~α");
            str = str.replaceAll("yα", "y~×~α");
            str = str.replaceAll("zα", "z~×~α");
        }
        //Beta
        if (str.contains("β")) {
            str = str.replaceAll("0β", "0~×~β");
            str = str.replaceAll("1β", "1~×~β");
            str = str.replaceAll("2β", "2~×~β");
            str = str.replaceAll("3β", "3~×~β");
            str = str.replaceAll("4β", "4~×~β");
            str = str.replaceAll("5β", "5~×~β");
            str = str.replaceAll("6β", "6~×~β");
            str = str.replaceAll("7β", "7~×~β");
            str = str.replaceAll("8β", "8~×~β");
            str = str.replaceAll("9β", "9~×~β");
            str = str.replaceAll("yβ", "y~×~β");
            str = str.replaceAll("zβ", "z~×~β");
        }
        //Gamma
        if (str.contains("γ")) {
            str = str.replaceAll("0γ", "0~×~γ");
            str = str.replaceAll("1γ", "1~×~γ");
            str = str.replaceAll("2γ", "2~×~γ");
            str = str.replaceAll("3γ", "3~×~γ");
            str = str.replaceAll("4γ", "4~×~γ");
            str = str.replaceAll("5γ", "5~×~γ");
            str = str.replaceAll("6γ", "6~×~γ");
            str = str.replaceAll("7γ", "7~×~γ");
            str = str.replaceAll("8γ", "8~×~γ");
            str = str.replaceAll("9γ", "9~×~γ");
            str = str.replaceAll("yγ", "y~×~γ");
            str = str.replaceAll("zγ", "z~×~γ");
        }
        //Delta
        if (str.contains("δ")) {
            str = str.replaceAll("0δ", "0~×~δ");
            str = str.replaceAll("1δ", "1~×~δ");
            str = str.replaceAll("2δ", "2~×~δ");
            str = str.replaceAll("3δ", "3~×~δ");
            str = str.replaceAll("4δ", "4~×~δ");
            str = str.replaceAll("5δ", "5~×~δ");
            str = str.replaceAll("6δ", "6~×~δ");
            str = str.replaceAll("7δ", "7~×~δ");
            str = str.replaceAll("8δ", "8~×~δ");
            str = str.replaceAll("9δ", "9~×~δ");
            str = str.replaceAll("yδ", "y~×~δ");
            str = str.replaceAll("zδ", "z~×~δ");
        }
        //Epsilon
        if (str.contains("ε")) {
            str = str.replaceAll("0ε", "0~×~ε");
            str = str.replaceAll("1ε", "1~×~ε");
            str = str.replaceAll("2ε", "2~×~ε");
            str = str.replaceAll("3ε", "3~×~ε");
            str = str.replaceAll("4ε", "4~×~ε");
            str = str.replaceAll("5ε", "5~×~ε");
            str = str.replaceAll("6ε", "6~×~ε");
            str = str.replaceAll("7ε", "7~×~ε");
            str = str.replaceAll("8ε", "8~×~ε");
            str = str.replaceAll("9ε", "9~×~ε");
            str = str.replaceAll("yε", "y~×~ε");
            str = str.replaceAll("zε", "z~×~ε");
        }
        //Zeta
        if (str.contains("ζ")) {
            str = str.replaceAll("0ζ", "0~×~ζ");
            str = str.replaceAll("1ζ", "1~×~ζ");
            str = str.replaceAll("2ζ", "2~×~ζ");
            str = str.replaceAll("3ζ", "3~×~ζ");
            str = str.replaceAll("4ζ", "4~×~ζ");
            str = str.replaceAll("5ζ", "5~×~ζ");
            str = str.replaceAll("6ζ", "6~×~ζ");
            str = str.replaceAll("7ζ", "7~×~ζ");
            str = str.replaceAll("8ζ", "8~×~ζ");
            str = str.replaceAll("9ζ", "9~×~ζ");
            str = str.replaceAll("yζ", "y~×~ζ");
            str = str.replaceAll("zζ", "z~×~ζ");
        }
        //Eta
        if (str.contains("η")) {
            str = str.replaceAll("0η", "0~×~η");
            str = str.replaceAll("1η", "1~×~η");
            str = str.replaceAll("2η", "2~×~η");
            str = str.replaceAll("3η", "3~×~η");
            str = str.replaceAll("4η", "4~×~η");
            str = str.replaceAll("5η", "5~×~η");
            str = str.replaceAll("6η", "6~×~η");
            str = str.replaceAll("7η", "7~×~η");
            str = str.replaceAll("8η", "8~×~η");
            str = str.replaceAll("9η", "9~×~η");
            str = str.replaceAll("yη", "y~×~η");
            str = str.replaceAll("zη", "z~×~η");
        }

        //Replace if there's an error
        if (!str.equals(calcstring)) {
            calctext.setLength(0);
            calctext.append(str);
            doUpdateSettings();
        }
    }

    // The opening marker being checked is temporarily written as "H" so that a recursive
    // call only finds the markers after it.
    private boolean doCheckForBracketErrors(int whichbracket, String formula) {
        String str1, str2, str3;
        int c = 1;
        if (whichbracket == 1) {
            str1 = formula.substring(0, formula.indexOf("#["));
            str1 += "H[";
            str2 = formula.substring(formula.indexOf("#[") + 2);
            if (str2.contains("]#")) {
                str3 = str2.substring(str2.indexOf("]#") + 2);
                str2 = str2.substring(0, str2.indexOf("]#") + 2);
                for (int k = 0; k < str2.length(); k++) {
                    String opening_bracket1 = str2.substring(k, k + 1);
                    switch (opening_bracket1) {
                        case "[":
                            c++;
                            continue;
                        case "]":
                            c--;
                            continue;
                        case "#":
                            break;
                        default:
                            continue;
                    }
                    break;
                }
                if (c != 0) {
                    return true;
                }
                if (str2.contains("#[")) {
                    String before = str2.substring(0, str2.indexOf("#["));
                    String after = str2.substring(str2.indexOf("#["));
                    int bracktpos = before.lastIndexOf("]") + 1;
                    str2 = before.substring(0, bracktpos) + "#" + before.substring(bracktpos) + after;
                }
                String newtext = str1 + str2 + str3;
                if (newtext.contains("#[")) {
                    doCheckForBracketErrors(1, newtext);
                }
                newtext = newtext.replaceAll("H\\[", "#\\[");
                newtext = newtext.replaceAll("##", "#");
                calctext.setLength(0);
                calctext.append(newtext);
                if (!str3.contains("#")) {
                    openbrackets = false;
                    if (str3.isEmpty()) {
                        closedbrackets = true;
                    }
                    open_brackets = 0;
                }
                return false;
            }
            str2 = str2.replaceAll("#", "");
            calctext.setLength(0);
            calctext.append(str1.replaceAll("H", "#"));
            calctext.append(str2);
            for (int p = 0; p < str2.length(); p++) {
                String closingbracket = str2.substring(p, p + 1);
                switch (closingbracket) {
                    case "[":
                        c++;
                        continue;
                    case "]":
                        c--;
                        continue;
                    case "#":
                        break;
                    default:
                        continue;
                }
                break;
            }
            if (c > 0) {
                openbrackets = true;
                closedbrackets = false;
                open_brackets = c;
                return false;
            }
            return c < 0;
        }
        str1 = formula.substring(0, formula.indexOf("@("));
        str1 += "H(";
        str2 = formula.substring(formula.indexOf("@(") + 2);
        if (str2.contains(")@")) {
            str3 = str2.substring(str2.indexOf(")@") + 2);
            str2 = str2.substring(0, str2.indexOf(")@") + 2);
            for (int k = 0; k < str2.length(); k++) {
                String opening_bracket1 = str2.substring(k, k + 1);
                switch (opening_bracket1) {
                    case "(":
                        c++;
                        continue;
                    case ")":
                        c--;
                        continue;
                    case "@":
                        break;
                    default:
                        continue;
                }
                break;
            }
            if (c != 0) {
                return true;
            }
            if (str2.contains("@(")) {
                String before = str2.substring(0, str2.indexOf("@("));
                String after = str2.substring(str2.indexOf("@("));
                int bracktpos = before.lastIndexOf(")") + 1;
                str2 = before.substring(0, bracktpos) + "@" + before.substring(bracktpos) + after;
            }
            String newtext = str1 + str2 + str3;
            if (newtext.contains("@(")) {
                doCheckForBracketErrors(2, newtext);
            }
            newtext = newtext.replaceAll("H\\(", "@(");
            newtext = newtext.replaceAll("@@", "@");
            calctext.setLength(0);
            calctext.append(newtext);
            if (!str3.contains("@")) {
                openpowerbrackets = false;
                if (str3.isEmpty()) {
                    closedbrackets = true;
                }
                open_power_brackets = 0;
            }
            return false;
        }
        str2 = str2.replaceAll("@", "");
        calctext.setLength(0);
        calctext.append(str1.replaceAll("H", "@"));
        calctext.append(str2);
        for (int p = 0; p < str2.length(); p++) {
            String closingbracket = str2.substring(p, p + 1);
            switch (closingbracket) {
                case "(":
                    c++;
                    continue;
                case ")":
                    c--;
                    continue;
                case "@":
                    break;
                default:
                    continue;
            }
            break;
        }
        if (c > 0) {
            openpowerbrackets = true;
            closedbrackets = false;
            open_power_brackets = c;
            return false;
        }
        return c < 0;
    }

    private void doClear() {
        if (calctext.length() == 0) {
            return;
        }

        beforecalctext.setLength(0);
        beforecalctext.append(calctext.toString());

        if (calctext.length() > 2 && calctext.substring(calctext.length() - 3,
                calctext.length() - 1).equals("E-")) {
            if (!exp) {
                calctext.delete(calctext.length() - 3, calctext.length());
            } else {
                calctext.delete(calctext.length() - 2, calctext.length());
            }
        } else if (calctext.length() > 2 && calctext.substring(calctext.length() - 3,
                calctext.length() - 1).equals("E+")) {
            calctext.delete(calctext.length() - 3, calctext.length());
        } else if (calctext.length() > 1 && calctext.substring(calctext.length() - 2,
                calctext.length() - 1).equals("E")) {
            if (exp) {
                calctext.delete(calctext.length() - 1, calctext.length());
            } else {
                calctext.delete(calctext.length() - 2, calctext.length());
            }
        } else if (calctext.length() > 2 && calctext.toString().contains("$\u0393") &&
                calctext.substring(calctext.length() - 3).equals("%}:")) {
            //A repeated percent sign loses one '%', otherwise the whole percentage is removed
            if (calctext.substring(calctext.lastIndexOf("$\u0393")).contains("%%}:")) {
                calctext.delete((calctext.length() - 4), (calctext.length() - 3));
                percentage = true;
                computed_number = true;
            } else {
                calctext.delete(calctext.lastIndexOf("$\u0393"), calctext.lastIndexOf("$\u0393") + 2);

                calctext.delete(calctext.lastIndexOf("%"), calctext.length());

                percentage = false;
                computed_number = false;
            }
        } else if (calctext.length() > 0 && calctext.substring(calctext.length() - 1).equals("~")) {
            calctext.delete(calctext.length() - 1, calctext.length());

            if (calctext.toString().contains("~")) {
                calctext.delete(calctext.lastIndexOf("~"), calctext.length());
            }

            if (beforecalctext.length() > 2 && beforecalctext.substring(beforecalctext.length() - 3,
                    beforecalctext.length() - 2).equals("\u0153")) {
                equals = false;
            } else {
                operators = false;
            }
        } else if (calctext.length() > 1 && calctext.substring(calctext.length() - 2,
                calctext.length() - 1).equals("$")) {
            calctext.delete(calctext.length() - 2, calctext.length());
        } else if (calctext.length() > 2 && calctext.substring(calctext.length() - 3).equals("-#[")) {
            calctext.delete(calctext.length() - 3, calctext.length());
        } else if (calctext.length() > 2 && calctext.substring(calctext.length() - 3).equals("-@(")) {
            calctext.delete(calctext.length() - 3, calctext.length());
        } else if (calctext.length() > 1 && calctext.substring(calctext.length() - 2).equals("-[")) {
            calctext.delete(calctext.length() - 2, calctext.length());
        } else if (calctext.length() > 1 && calctext.substring(calctext.length() - 2).equals("-(")) {
            calctext.delete(calctext.length() - 2, calctext.length());
        } else if (calctext.length() > 1 && calctext.substring(calctext.length() - 2).equals("#[")) {
            calctext.delete(calctext.length() - 2, calctext.length());
        } else if (calctext.length() > 1 && calctext.substring(calctext.length() - 2).equals("]#")) {
            calctext.delete(calctext.length() - 2, calctext.length());
        } else if (calctext.length() > 1 && calctext.substring(calctext.length() - 2).equals("@(")) {
            calctext.delete(calctext.length() - 2, calctext.length());
        } else if (calctext.length() > 1 && calctext.substring(calctext.length() - 2).equals(")@")) {
            calctext.delete(calctext.length() - 2, calctext.length());
        } else if (calctext.length() > 1 && calctext.substring(calctext.length() - 2)
                .equals("\u00a5\u00a7")) {
            calctext.delete(calctext.lastIndexOf("$"), calctext.length());
            number = false;
            constants = false;
            if (calctext.length() > 0) {
                operators = true;
            }
        } else if (calctext.length() > 1 && calctext.substring(calctext.length() - 2)
                .equals("]\u00B6")) {
            calctext.delete(calctext.lastIndexOf("_"), calctext.length());
            calctext.delete(calctext.lastIndexOf("$"), calctext.lastIndexOf("\u03A3") + 1);

            computed_number = false;
        } else {
            calctext.delete(calctext.length() - 1, calctext.length());
        }

        if (calctext.length() > 0) {
            if (calctext.substring(calctext.length() - 1).equals("\u00fb")) {
                calctext.delete(calctext.length() - 2, calctext.length());
            } else if (calctext.substring(calctext.length() - 1).equals("\u00fc")) {
                calctext.delete(calctext.length() - 2, calctext.length());
            } else if (calctext.substring(calctext.length() - 1).equals("\u00e2")
                    || calctext.substring(calctext.length() - 1).equals("\u00e4")
                    || calctext.substring(calctext.length() - 1).equals("\u0107")
                    || calctext.substring(calctext.length() - 1).equals("\u0109")) {
                calctext.delete(calctext.length() - 2, calctext.length());
            }
        }

        if (edit_mode) {
            setOutputTexts(ParseNumber.doParseNumber(calctext.toString()
                    .replaceAll("\u0153", "=")
                    .replaceAll("\\$p", "^")
                    .replaceAll("\\^@", "\\$p@")
                    .replaceAll("\\^\\(", "\\$p\\(")
                    + "\u2016" + after_cursor.replaceAll("\u0153", "="),
                    point, 1, decimals, trig, false, color_brackets, false,
                    undefined, exponententiation, 12).replaceAll("\u2016", getString(2131952161)));
        } else {
            setOutputTexts(ParseNumber.doParseNumber(calctext.toString()
                    .replaceAll("\u0153", "=")
                    .replaceAll("\\$p", "^")
                    .replaceAll("\\^@", "\\$p@")
                    .replaceAll("\\^\\(", "\\$p\\("),
                    point, 1, decimals, trig, false, color_brackets, exp, undefined, exponententiation, 12));
        }

        if (beforecalctext.length() > 0 && beforecalctext.substring(beforecalctext.length() - 1).equals("E")) {
            if (tv1_message.equals("EXP")) {
                tv1_message = "  ";
                tv1.setText(tv1_message);
            }
        }

        if (beforecalctext.length() > 1 && beforecalctext.substring(beforecalctext.length() - 2,
                beforecalctext.length() - 1).equals("\u0153")) {
            equals = false;
        }

        if (beforecalctext.length() > 1 && beforecalctext.substring(beforecalctext.length() - 2).equals("$m")) {
            log = 0;
        }

        if (beforecalctext.length() > 1 && beforecalctext.substring(beforecalctext.length() - 2).equals("$n")) {
            log = 0;
        }

        if (beforecalctext.length() > 1 && beforecalctext.substring(beforecalctext.length() - 2).equals("$o")) {
            log_x = false;
        }

        if (beforecalctext.length() > 1 && beforecalctext.substring(beforecalctext.length() - 2).equals("$p")) {
            if (openpowerbrackets && (calctext.toString().contains("@("))) {
                if (!calctext.substring(calctext.lastIndexOf("@(")).contains("$p")
                        && !calctext.substring(calctext.lastIndexOf("@(") - 1,
                        calctext.lastIndexOf("@(")).equals("p")) {
                    power = false;
                    tv1_message = "  ";
                    tv1.setText(tv1_message);
                }
            } else {
                power = false;
                tv1_message = "  ";
                tv1.setText(tv1_message);
            }
        }

        if (beforecalctext.length() > 1 && beforecalctext.substring(beforecalctext.length() - 2).equals("$q")) {
            if (openpowerbrackets && (calctext.toString().contains("@("))) {
                if (!calctext.substring(calctext.lastIndexOf("@(")).contains("$q")
                        && !calctext.substring(calctext.lastIndexOf("@(") - 1,
                        calctext.lastIndexOf("@(")).equals("q")) {
                    root = false;
                    tv1_message = "  ";
                    tv1.setText(tv1_message);
                }
            } else {
                root = false;
                tv1_message = "  ";
                tv1.setText(tv1_message);
            }
        }

        if (beforecalctext.length() > 1 && beforecalctext.substring(beforecalctext.length() - 2,
                beforecalctext.length() - 1).equals("$")) {
            String text = beforecalctext.substring(beforecalctext.length() - 1);
            if (text.equals("g") || text.equals("h") || text.equals("i") ||
                    text.equals("j") || text.equals("k") || text.equals("l") ||
                    text.equals("\u00C3") || text.equals("\u00C7")) {
                hyperbolic = false;
                computed_number = false;
                tv3_message = "  ";
                tv3.setText(tv3_message);
                doTrigLogButtons();
            }

            computed_number = false;
            trig_calc = false;
            constants = false;
            pi = false;
            e = false;
        }

        if (beforecalctext.length() > 2 && beforecalctext.substring(beforecalctext.length() - 2).equals("]#")) {
            open_brackets = 0;
            openbrackets = true;
            computed_number = false;
            for (int j = 0; j < beforecalctext.substring(beforecalctext.lastIndexOf("#[")).length() - 2; j++) {
                if (beforecalctext.substring(beforecalctext.lastIndexOf("#[")).startsWith("[", j)) {
                    open_brackets++;
                } else if (beforecalctext.substring(beforecalctext.lastIndexOf("#[")).startsWith("]", j)) {
                    open_brackets--;
                }
            }
        }

        if (beforecalctext.length() > 1 && beforecalctext.substring(beforecalctext.length() - 1).equals("]")) {
            open_brackets = 0;
            openbrackets = true;

            for (int j = 0; j < beforecalctext.substring(beforecalctext.lastIndexOf("#[")).length() - 1; j++) {
                if (beforecalctext.substring(beforecalctext.lastIndexOf("#[")).startsWith("[", j)) {
                    open_brackets++;
                } else if (beforecalctext.substring(beforecalctext.lastIndexOf("#[")).startsWith("]", j)) {
                    open_brackets--;
                }
            }
        }

        if (beforecalctext.length() > 2 && beforecalctext.substring(beforecalctext.length() - 1).equals("[")) {
            if (!beforecalctext.substring(beforecalctext.length() - 2).equals("#[")) {
                open_brackets--;
            }
        }


        if (beforecalctext.length() > 2 && (beforecalctext.substring(beforecalctext.length() - 2).equals(")@"))) {
            open_power_brackets = 0;
            openpowerbrackets = true;
            computed_number = false;

            if (beforecalctext.substring(beforecalctext.lastIndexOf("@(") - 1,
                    beforecalctext.lastIndexOf("@(")).equals("p")) {
                power = true;
                tv1_message = "x<sup><small>y</small></sup>";

                doSettv1message();
            } else if (beforecalctext.substring(beforecalctext.lastIndexOf("@(") - 1,
                    beforecalctext.lastIndexOf("@(")).equals("q")) {
                root = true;
                tv1_message = "<sup><small>x</sup></small>\u221Ay";

                doSettv1message();
            }

            if (beforecalctext.substring(beforecalctext.lastIndexOf("@(")).contains("$p") ||
                    beforecalctext.substring(beforecalctext.lastIndexOf("@(")).contains("$q")) {
                String operator = beforecalctext.substring(beforecalctext.lastIndexOf("@("),
                        beforecalctext.lastIndexOf("$") + 2);
                if (operator.endsWith("p")) {
                    tv1_message = "x<sup><small>y</small></sup>";

                    doSettv1message();
                } else if (operator.endsWith("q")) {
                    tv1_message = "<sup><small>x</sup></small>\u221Ay";

                    doSettv1message();
                }
            }

            for (int j = 0; j < beforecalctext.substring(beforecalctext.lastIndexOf("@(")).length() - 2; j++) {
                if (beforecalctext.substring(beforecalctext.lastIndexOf("@(")).startsWith("(", j)) {
                    open_power_brackets++;
                } else if (beforecalctext.substring(beforecalctext.lastIndexOf("@(")).startsWith(")", j)) {
                    open_power_brackets--;
                }
            }
        }

        if (beforecalctext.length() > 1 && (beforecalctext.substring(beforecalctext.length() - 1).equals(")"))) {
            open_power_brackets = 0;
            openpowerbrackets = true;
            computed_number = false;

            for (int j = 0; j < beforecalctext.substring(beforecalctext.lastIndexOf("@(")).length() - 1; j++) {
                if (beforecalctext.substring(beforecalctext.lastIndexOf("@(")).startsWith("(", j)) {
                    open_power_brackets++;
                } else if (beforecalctext.substring(beforecalctext.lastIndexOf("@(")).startsWith(")", j)) {
                    open_power_brackets--;
                }
            }
        }

        if (beforecalctext.length() > 2 && beforecalctext.substring(beforecalctext.length() - 1).equals("(")) {
            if (!beforecalctext.substring(beforecalctext.length() - 2).equals("@(")) {
                open_power_brackets--;
            }
        }

        if (beforecalctext.length() > 0 && beforecalctext.substring(beforecalctext.length() - 1).equals(".")) {
            decimal_point = false;
        }

        if (beforecalctext.length() > 0 && beforecalctext.substring(beforecalctext.length() - 1).equals("E")) {
            exp = false;
            tv1_message = " ";
            tv1.setText(tv1_message);
        }

        if ((beforecalctext.length() > 1 && (beforecalctext.substring(beforecalctext.length() - 2).equals("#[")))
                || (beforecalctext.length() > 1 && (beforecalctext.substring(beforecalctext.length() - 2).equals("@(")))
                || (beforecalctext.length() > 2 && (beforecalctext.substring(beforecalctext.length() - 3).equals("-#[")))
                || (beforecalctext.length() > 2 && (beforecalctext.substring(beforecalctext.length() - 2).equals("-@(")))) {
            if (beforecalctext.substring(beforecalctext.length() - 2,
                    beforecalctext.length() - 1).equals("#")) {
                open_brackets = 0;
                openbrackets = false;
            } else {
                open_power_brackets = 0;
                openpowerbrackets = false;
            }
        }

        if (beforecalctext.length() > 0 && (beforecalctext.toString().charAt(beforecalctext.length() - 1) == '\u03B1' ||
                beforecalctext.toString().charAt(beforecalctext.length() - 1) == '\u03B2' ||
                beforecalctext.toString().charAt(beforecalctext.length() - 1) == '\u03B3' ||
                beforecalctext.toString().charAt(beforecalctext.length() - 1) == '\u03B4' ||
                beforecalctext.toString().charAt(beforecalctext.length() - 1) == '\u03B5' ||
                beforecalctext.toString().charAt(beforecalctext.length() - 1) == '\u03B6' ||
                beforecalctext.toString().charAt(beforecalctext.length() - 1) == '\u03B7')) {

            if (beforecalctext.toString().charAt(beforecalctext.length() - 1) == '\u03B1' &&
                    !calctext.toString().contains("\u03B1")) {
                var_count--;
                var_1 = true;
            } else if (beforecalctext.toString().charAt(beforecalctext.length() - 1) == '\u03B2' &&
                    !calctext.toString().contains("\u03B2")) {
                var_count--;
                var_2 = true;
            } else if (beforecalctext.toString().charAt(beforecalctext.length() - 1) == '\u03B3' &&
                    !calctext.toString().contains("\u03B3")) {
                var_count--;
                var_3 = true;
            } else if (beforecalctext.toString().charAt(beforecalctext.length() - 1) == '\u03B4' &&
                    !calctext.toString().contains("\u03B4")) {
                var_count--;
                var_4 = true;
            } else if (beforecalctext.toString().charAt(beforecalctext.length() - 1) == '\u03B5' &&
                    !calctext.toString().contains("\u03B5")) {
                var_count--;
                var_5 = true;
            } else if (beforecalctext.toString().charAt(beforecalctext.length() - 1) == '\u03B6' &&
                    !calctext.toString().contains("\u03B6")) {
                var_count--;
                var_6 = true;
            } else if (beforecalctext.toString().charAt(beforecalctext.length() - 1) == '\u03B7' &&
                    !calctext.toString().contains("\u03B7")) {
                var_count--;
                var_7 = true;
            }

            variable = false;
            number = false;
        }

        if (openpowerbrackets && (calctext.toString().contains("@("))) {
            if (calctext.substring(calctext.lastIndexOf("@(")).contains("$p") ||
                    calctext.substring(calctext.lastIndexOf("@(")).contains("$q")) {
                String operator;
                boolean powerOrRoot;
                switch (calctext.substring(calctext.lastIndexOf("$") + 1,
                        calctext.lastIndexOf("$") + 2)) {
                    case "p":
                        operator = calctext.substring(calctext.lastIndexOf("$p"));
                        powerOrRoot = true;
                        break;
                    case "q":
                        operator = calctext.substring(calctext.lastIndexOf("$q"));
                        powerOrRoot = true;
                        break;
                    default:
                        operator = "";
                        powerOrRoot = false;
                        break;
                }

                if (!operator.contains("~") && powerOrRoot) {
                    operator = calctext.substring(calctext.lastIndexOf("@("),
                            calctext.lastIndexOf("$") + 2);
                    if (operator.endsWith("p")) {
                        power = true;
                        tv1_message = "x<sup><small>y</small></sup>";

                        doSettv1message();
                    } else if (operator.endsWith("q")) {
                        root = true;
                        tv1_message = "<sup><small>x</sup></small>\u221Ay";

                        doSettv1message();
                    }
                } else {
                    if (calctext.substring(calctext.lastIndexOf("@(") - 1,
                            calctext.lastIndexOf("@(")).equals("p")) {
                        power = true;
                        tv1_message = "x<sup><small>y</small></sup>";

                        doSettv1message();
                    } else if (calctext.substring(calctext.lastIndexOf("@(") - 1,
                            calctext.lastIndexOf("@(")).equals("q")) {
                        root = true;
                        tv1_message = "<sup><small>x</sup></small>\u221Ay";

                        doSettv1message();
                    }
                }
            } else {
                if (calctext.substring(calctext.lastIndexOf("@(") - 1,
                        calctext.lastIndexOf("@(")).equals("p")) {
                    power = true;
                    tv1_message = "x<sup><small>y</small></sup>";

                    doSettv1message();
                } else if (calctext.substring(calctext.lastIndexOf("@(") - 1,
                        calctext.lastIndexOf("@(")).equals("q")) {
                    root = true;
                    tv1_message = "<sup><small>x</sup></small>\u221Ay";

                    doSettv1message();
                }
            }
        }

        if (calctext.length() > 2 && calctext.substring(calctext.length() - 3).equals("%}:")) {
            percentage = true;
            computed_number = true;
        }

        if (calctext.length() > 1 && calctext.substring(calctext.length() - 2).equals("]#")) {
            closedbrackets = true;
            openbrackets = false;
            open_brackets = 0;
            computed_number = true;
        }

        if (calctext.length() > 1 && calctext.substring(calctext.length() - 2).equals(")@")) {
            open_power_brackets = 0;
            openpowerbrackets = false;
            closedbrackets = true;
            computed_number = true;

            if (calctext.substring(calctext.lastIndexOf("@(")).contains("$p") ||
                    calctext.substring(calctext.lastIndexOf("@(")).contains("$q")) {
                String operator = calctext.substring(calctext.lastIndexOf("@("),
                        calctext.lastIndexOf("$") + 2);
                if (operator.endsWith("p")) {
                    power = true;
                    tv1_message = "x<sup><small>y</small></sup>";

                    doSettv1message();
                } else if (operator.endsWith("q")) {
                    root = true;
                    tv1_message = "<sup><small>x</sup></small>\u221Ay";

                    doSettv1message();
                }
            } else {
                if (calctext.substring(calctext.lastIndexOf("@(") - 1,
                        calctext.lastIndexOf("@(")).equals("p")) {
                    power = true;
                    tv1_message = "x<sup><small>y</small></sup>";

                    doSettv1message();
                } else if (calctext.substring(calctext.lastIndexOf("@(") - 1,
                        calctext.lastIndexOf("@(")).equals("q")) {
                    root = true;
                    tv1_message = "<sup><small>x</sup></small>\u221Ay";

                    doSettv1message();
                }
            }
        }

        if (calctext.length() > 0) {
            if (Character.isDigit(calctext.toString().charAt(calctext.length() - 1)) ||
                    (calctext.toString().charAt(calctext.length() - 1) == '.') ||
                    (calctext.toString().charAt(calctext.length() - 1) == 'E') ||
                    (calctext.toString().charAt(calctext.length() - 1) == '-') ||
                    (calctext.toString().charAt(calctext.length() - 1) == '+') ||
                    (calctext.toString().charAt(calctext.length() - 1) == ']') ||
                    (calctext.toString().charAt(calctext.length() - 1) == ')')) {
                number = true;
            } else if ((calctext.length() > 1) && (calctext.substring(calctext.length() - 2)
                    .equals("]#"))) {
                number = true;
            } else if ((calctext.length() > 1) && (calctext.substring(calctext.length() - 2)
                    .equals(")@"))) {
                number = true;
            } else if (calctext.toString().charAt(calctext.length() - 1) == '\u03B1' ||
                    calctext.toString().charAt(calctext.length() - 1) == '\u03B2' ||
                    calctext.toString().charAt(calctext.length() - 1) == '\u03B3' ||
                    calctext.toString().charAt(calctext.length() - 1) == '\u03B4' ||
                    calctext.toString().charAt(calctext.length() - 1) == '\u03B5' ||
                    calctext.toString().charAt(calctext.length() - 1) == '\u03B6' ||
                    calctext.toString().charAt(calctext.length() - 1) == '\u03B7') {
                variable = true;
                number = true;
            } else {
                number = false;
            }
        }

        if ((calctext.length() > 0) && (calctext.substring(calctext.length() - 1)
                .equals("~"))) {
            operators = true;
            variable = false;
            number = false;
            decimal_point = false;
            computed_number = false;
            constants = false;
            percentage = false;
            pi = false;
            e = false;
            trig_calc = false;
            log = 0;
            log_x = false;
            closedbrackets = false;
        }

        if ((calctext.length() > 1) && (calctext.substring(calctext.length() - 2)
                .equals("\u00a5\u00a7"))) {
            number = true;
            constants = true;
            operators = false;
        } else if ((calctext.length() > 1) && (calctext.substring(calctext.length() - 2)
                .equals("]\u00B6"))) {
            computed_number = true;
            operators = false;
        }

        String calctext_string;

        if ((calctext.toString().contains("~") && (!calctext.substring(calctext.lastIndexOf("~") + 1)
                .contains("]") && !calctext.substring(calctext.lastIndexOf("~") + 1)
                .contains(")")))) {
            calctext_string = calctext.substring(calctext.lastIndexOf("~") + 1);
        } else if ((calctext.toString().contains("[")) &&
                !calctext.substring(calctext.lastIndexOf("[") + 1).contains("~")) {
            calctext_string = calctext.substring(calctext.lastIndexOf("[") + 1);
        } else if ((calctext.toString().contains("(")) &&
                !calctext.substring(calctext.lastIndexOf("(") + 1).contains("~")) {
            calctext_string = calctext.substring(calctext.lastIndexOf("(") + 1);
        } else if (!(calctext.toString().contains("~"))) {
            calctext_string = calctext.toString();
        } else {
            calctext_string = "";
        }

        if (calctext_string.contains(".")) {
            decimal_point = true;
        } else {
            decimal_point = false;
        }

        if (calctext_string.contains("$")) {
            if (calctext_string.contains("$a")) {
                trig_calc = true;
            } else if (calctext_string.contains("$b")) {
                trig_calc = true;
            } else if (calctext_string.contains("$c")) {
                trig_calc = true;
            } else if (calctext_string.contains("$d")) {
                trig_calc = true;
            } else if (calctext_string.contains("$e")) {
                trig_calc = true;
            } else if (calctext_string.contains("$f")) {
                trig_calc = true;
            } else if (calctext_string.contains("$g")) {
                hyperbolic = true;
                trig_calc = true;

                tv3_message = "HYP-10<sup><small>x</small></sup>";
                doSettv3message();
                doTrigLogButtons();
            } else if (calctext_string.contains("$h")) {
                hyperbolic = true;
                trig_calc = true;

                tv3_message = "HYP-10<sup><small>x</small></sup>";
                doSettv3message();
                doTrigLogButtons();
            } else if (calctext_string.contains("$i")) {
                hyperbolic = true;
                trig_calc = true;

                tv3_message = "HYP-10<sup><small>x</small></sup>";
                doSettv3message();
                doTrigLogButtons();
            } else if (calctext_string.contains("$j")) {
                hyperbolic = true;
                trig_calc = true;

                tv3_message = "HYP-10<sup><small>x</small></sup>";
                doSettv3message();
                doTrigLogButtons();
            } else if (calctext_string.contains("$k")) {
                hyperbolic = true;
                trig_calc = true;

                tv3_message = "HYP-10<sup><small>x</small></sup>";
                doSettv3message();
                doTrigLogButtons();
            } else if (calctext_string.contains("$l")) {
                hyperbolic = true;
                trig_calc = true;

                tv3_message = "HYP-10<sup><small>x</small></sup>";
                doSettv3message();
                doTrigLogButtons();
            } else if (calctext_string.contains("$\u00C3") || calctext_string.contains("$\u00C7")) {
                hyperbolic = true;
                computed_number = true;
                number = true;

                tv3_message = "HYP-10<sup><small>x</small></sup>";
                doSettv3message();
                doTrigLogButtons();
            } else if (calctext_string.contains("$m")) {
                log = 1;
            } else if (calctext_string.contains("$n")) {
                log = 2;
            } else if (calctext_string.contains("$o")) {
                log_x = true;
            } else if (calctext_string.contains("$y") || calctext_string.contains("$z") ||
                    calctext_string.contains("$\u03A9")) {
                number = true;

                if (calctext_string.contains("$y")) {
                    pi = true;
                } else if (calctext_string.contains("$z")) {
                    e = true;
                } else {
                    constants = true;
                }
            }
        }

        if (calctext.length() > 0) {
            getVarCount();
        }

        if (calctext.length() == 0) {
            if (edit_mode) {
                number = false;
                decimal_point = false;
                power = false;
                root = false;
                computed_number = false;
                constants = false;
                trig_calc = false;
                log = 0;
                log_x = false;
                digits = 0;
                closedbrackets = false;
                openpowerbrackets = false;
                openbrackets = false;
                open_brackets = 0;
                open_power_brackets = 0;
                operators = false;
                variable = false;
                percentage = false;
            } else {
                doAllclear();
            }
        }
    }

    private void doClosebracketsbutton() {
        if (!operators && number) {
            if (edit_mode) {
                if (openpowerbrackets) {
                    if (!power && !root) {
                        calctext.append(")");
                    } else {
                        if ((after_cursor.contains("@(") &&
                                after_cursor.substring(0,
                                        after_cursor.indexOf("@("))
                                        .contains(")@"))
                                || after_cursor.contains(")@")) {
                            calctext.append(")");
                        }
                        calctext.append(")@");
                    }
                } else {
                    if (calctext.toString()
                            .contains("#[")) {
                        if (!calctext.substring(
                                        calctext
                                                .lastIndexOf("#["))
                                .contains("]#")) {
                            if (after_cursor.contains("#[") &&
                                    after_cursor.substring(0,
                                            after_cursor.indexOf("#["))
                                            .contains("]#")) {
                                calctext.append(
                                        "]");
                            } else if (!after_cursor.contains("]#")) {
                                calctext.append(
                                        "]#");
                            } else {
                                calctext.append(
                                        "]");
                            }
                        } else {
                            calctext.append("]");
                        }
                    } else {
                        calctext.append("]");
                    }
                }
                setOutputTexts(ParseNumber.doParseNumber(
                        calctext.toString()
                                .replaceAll("œ", "=")
                                .replaceAll("\\$p", "^")
                                .replaceAll("\\^@", "\\$p@")
                                .replaceAll("\\^\\(", "\\$p\\(")
                                + "‖" + after_cursor
                                .replaceAll("œ", "="),
                        point, 1, decimals, trig, false, color_brackets,
                        false, undefined,
                        exponententiation, 12).replaceAll("‖", this
                        .getString(R.string.display_here)));
            } else {
                if (openpowerbrackets) {
                    open_power_brackets--;
                    if (calctext.length() > 0) {
                        if (calctext.substring(
                                calctext.length() - 1)
                                .equals(".")) {
                            calctext.delete(
                                    calctext.length() - 1,
                                    calctext.length());
                        }
                    }
                    if (open_power_brackets == 0) {
                        closedbrackets = true;
                        calctext.append(")@");
                        openpowerbrackets = false;
                    } else {
                        calctext.append(")");
                    }
                } else if (openbrackets) {
                    if (calctext.length() > 0) {
                        if (calctext.substring(
                                calctext.length() - 1)
                                .equals(".")) {
                            calctext.delete(
                                    calctext.length() - 1,
                                    calctext.length());
                        }
                    }
                    if (calctext.length() > 0) {
                        if (calctext.substring(
                                calctext.length() - 1)
                                .equals(".")) {
                            calctext.delete(
                                    calctext.length() - 1,
                                    calctext.length());
                        }
                    }
                    open_brackets--;
                    if (open_brackets == 0) {
                        closedbrackets = true;
                        calctext.append("]#");
                        openbrackets = false;
                    } else {
                        calctext.append("]");
                    }
                    if (power) {
                        power = false;
                        tv1_message = "  ";
                        tv1.setText("  ");
                    }
                } else {
                    return;
                }
                setOutputTexts(edit_mode
                        ? ParseNumber.doParseNumber(
                        calctext.toString()
                                .replaceAll("œ",
                                        "=")
                                .replaceAll("\\$p",
                                        "^")
                                .replaceAll(
                                        "\\^@",
                                        "\\$p@")
                                .replaceAll(
                                        "\\^\\(",
                                        "\\$p\\(")
                                + "‖" + after_cursor
                                .replaceAll("œ",
                                        "="),
                        point, 1, decimals, trig, false,
                        color_brackets, false, undefined,
                        exponententiation, 12).replaceAll("‖",
                        this.getString(R.string.display_here))
                        : ParseNumber.doParseNumber(
                        calctext.toString()
                                .replaceAll("œ", "=")
                                .replaceAll("\\$p", "^")
                                .replaceAll("\\^@", "\\$p@")
                                .replaceAll("\\^\\(",
                                        "\\$p\\("),
                        point, 1, decimals, trig, false,
                        color_brackets, exp,
                        undefined, exponententiation,
                        12));
                // Restore the power or root hint for the enclosing power bracket
                if (openpowerbrackets) {
                    if (!calctext.substring(
                            calctext
                                    .lastIndexOf("@(")).contains(
                            "$p")
                            && !calctext
                            .substring(
                                    calctext
                                            .lastIndexOf("@("))
                            .contains("$q")) {
                        if (calctext.substring(
                                calctext.lastIndexOf("@(") - 1,
                                calctext.lastIndexOf("@("))
                                .equals("p")) {
                            power = true;
                            tv1_message = "x<sup><small>y</small></sup>";
                            this.doSettv1message();
                        } else if (calctext.substring(
                                calctext.lastIndexOf("@(") - 1,
                                calctext.lastIndexOf("@("))
                                .equals("q")) {
                            root = true;
                            tv1_message = "<sup><small>x</sup></small>√y";
                            this.doSettv1message();
                        }
                    } else {
                        String power_part;
                        boolean other_operator = false;
                        switch (calctext.substring(
                                calctext
                                        .lastIndexOf("$") + 1,
                                calctext
                                        .lastIndexOf("$") + 2)) {
                            case "p":
                                power_part = calctext
                                        .substring(
                                                calctext
                                                        .lastIndexOf("$p"));
                                break;
                            case "q":
                                power_part = calctext
                                        .substring(
                                                calctext
                                                        .lastIndexOf("$q"));
                                break;
                            default:
                                other_operator = true;
                                power_part = "";
                                break;
                        }
                        if (power_part.contains("~") || other_operator) {
                            if (calctext.substring(
                                    calctext.lastIndexOf("@(") - 1,
                                    calctext.lastIndexOf("@("))
                                    .equals("p")) {
                                power = true;
                                tv1_message = "x<sup><small>y</small></sup>";
                                this.doSettv1message();
                            } else if (calctext.substring(
                                    calctext.lastIndexOf("@(") - 1,
                                    calctext.lastIndexOf("@("))
                                    .equals("q")) {
                                root = true;
                                tv1_message = "<sup><small>x</sup></small>√y";
                                this.doSettv1message();
                            }
                        } else {
                            String bracket_part = calctext.substring(
                                    calctext
                                            .lastIndexOf(
                                                    "@("),
                                    calctext
                                            .lastIndexOf("$") + 2);
                            if (bracket_part
                                    .endsWith("p")) {
                                power = true;
                                tv1_message = "x<sup><small>y</small></sup>";
                                this.doSettv1message();
                            } else if (bracket_part
                                    .endsWith("q")) {
                                root = true;
                                tv1_message = "<sup><small>x</sup></small>√y";
                                this.doSettv1message();
                            }
                        }
                    }
                }
                number = true;
                computed_number = true;
                trig_calc = false;
                log = 0;
                if (hyperbolic) {
                    hyperbolic = false;
                    tv3_message = "  ";
                    tv3.setText("  ");
                    this.doTrigLogButtons();
                }
                digits = 0;
                constants = false;
                pi = false;
                e = false;
                percentage = false;
            }
        }
    }
    private void doComplexpower() {
        if (number && !exp
                && !trig_calc && !log_x && log <= 0
                && (!power || openpowerbrackets)
                && (!root || openpowerbrackets)) {
            if (calctext.length() > 0) {
                if (calctext.substring(
                                calctext.length() - 1)
                        .equals("¶")) {
                    return;
                }
            }
            if (open_power_brackets > 1) {
                this.showLongToast(this
                        .getString(R.string.max_depth_two));
            } else {
                if (calctext.length() > 0) {
                    if (calctext.substring(
                                    calctext.length() - 1)
                            .equals(".")) {
                        calctext.delete(
                                calctext.length() - 1,
                                calctext.length());
                    }
                }
                if (calctext.length() > 0) {
                    if (calctext.substring(
                            calctext.length() - 1)
                            .equals("§")) {
                        if (openbrackets) {
                            calctext.insert(
                                    calctext
                                            .lastIndexOf("$Ω"),
                                    "[");
                            calctext.append("]");
                        } else {
                            calctext.insert(
                                    calctext
                                            .lastIndexOf("$Ω"),
                                    "#[");
                            calctext.append("]#");
                        }
                        constants = false;
                    }
                }
                if (calctext.length() > 0
                        && calctext.toString()
                        .contains("~")
                        && calctext.substring(
                                calctext
                                        .lastIndexOf("~"))
                        .contains("▷")
                        && !closedbrackets) {
                    if (!openbrackets) {
                        calctext.insert(
                                calctext
                                        .lastIndexOf("$"),
                                "#[");
                        calctext.append("]#");
                    } else {
                        calctext.insert(
                                calctext
                                        .lastIndexOf("$"),
                                "[");
                        calctext.append("]");
                    }
                } else if (calctext.length() > 0
                            && calctext.toString()
                            .contains("▷")
                            && !closedbrackets) {
                    if (!openbrackets) {
                        calctext.insert(
                                calctext
                                        .lastIndexOf("$"),
                                "#[");
                        calctext.append("]#");
                    } else {
                        calctext.insert(
                                calctext
                                        .lastIndexOf("$"),
                                "[");
                        calctext.append("]");
                    }
                }
                calctext.append("$p");
                tv1_message = "x<sup><small>y</small></sup>";
                this.doSettv1message();
                setOutputTexts(edit_mode
                        ? ParseNumber.doParseNumber(
                        calctext.toString()
                                .replaceAll("œ", "=")
                                .replaceAll("\\$p", "^")
                                .replaceAll("\\^@", "\\$p@")
                                .replaceAll("\\^\\(", "\\$p\\(")
                                + "‖"
                                + after_cursor
                                .replaceAll("œ", "="),
                        point, 1, decimals, trig, false,
                        color_brackets, false, undefined,
                        exponententiation, 12).replaceAll("‖",
                        this
                                .getString(R.string.display_here))
                        : ParseNumber.doParseNumber(
                        calctext.toString()
                                .replaceAll("œ", "=")
                                .replaceAll(
                                        "\\$p",
                                        "^")
                                .replaceAll("\\^@",
                                        "\\$p@")
                                .replaceAll("\\^\\(",
                                        "\\$p\\("),
                        point, 1, decimals, trig, false,
                        color_brackets, exp,
                        undefined, exponententiation,
                        12));
                if (!openpowerbrackets) {
                    power = true;
                }
                computed_number = false;
                pi = false;
                e = false;
                decimal_point = false;
                number = false;
                variable = false;
            }
        }
    }
    private void doComplexroot() {
        if (number && !exp
                && !trig_calc && !log_x && log <= 0
                && (!power || openpowerbrackets)
                && (!root || openpowerbrackets)) {
            if (calctext.length() > 0) {
                if (calctext.substring(
                                calctext.length() - 1)
                        .equals("¶")) {
                    return;
                }
            }
            if (open_power_brackets > 1) {
                this.showLongToast(this
                        .getString(R.string.max_depth_two));
            } else {
                if (calctext.length() > 0) {
                    if (calctext.substring(
                                    calctext.length() - 1)
                            .equals(".")) {
                        calctext.delete(
                                calctext.length() - 1,
                                calctext.length());
                    }
                }
                if (calctext.length() > 0) {
                    if (calctext.substring(
                            calctext.length() - 1)
                            .equals("§")) {
                        if (openbrackets) {
                            calctext.insert(
                                    calctext
                                            .lastIndexOf("$Ω"),
                                    "[");
                            calctext.append("]");
                        } else {
                            calctext.insert(
                                    calctext
                                            .lastIndexOf("$Ω"),
                                    "#[");
                            calctext.append("]#");
                        }
                        constants = false;
                    }
                }
                if (calctext.length() > 0
                        && calctext.toString()
                        .contains("~")
                        && calctext.substring(
                                calctext
                                        .lastIndexOf("~"))
                        .contains("▷")
                        && !closedbrackets) {
                    if (!openbrackets) {
                        calctext.insert(
                                calctext
                                        .lastIndexOf("$"),
                                "#[");
                        calctext.append("]#");
                    } else {
                        calctext.insert(
                                calctext
                                        .lastIndexOf("$"),
                                "[");
                        calctext.append("]");
                    }
                } else if (calctext.length() > 0
                            && calctext.toString()
                            .contains("▷")
                            && !closedbrackets) {
                    if (!openbrackets) {
                        calctext.insert(
                                calctext
                                        .lastIndexOf("$"),
                                "#[");
                        calctext.append("]#");
                    } else {
                        calctext.insert(
                                calctext
                                        .lastIndexOf("$"),
                                "[");
                        calctext.append("]");
                    }
                }
                calctext.append("$q");
                tv1_message = "<sup><small>x</sup></small>√y";
                this.doSettv1message();
                setOutputTexts(edit_mode
                        ? ParseNumber.doParseNumber(
                        calctext.toString()
                                .replaceAll("œ", "=")
                                .replaceAll("\\$p", "^")
                                .replaceAll("\\^@", "\\$p@")
                                .replaceAll("\\^\\(", "\\$p\\(")
                                + "‖"
                                + after_cursor
                                .replaceAll("œ", "="),
                        point, 1, decimals, trig, false,
                        color_brackets, false, undefined,
                        exponententiation, 12).replaceAll("‖",
                        this
                                .getString(R.string.display_here))
                        : ParseNumber.doParseNumber(
                        calctext.toString()
                                .replaceAll("œ", "=")
                                .replaceAll(
                                        "\\$p",
                                        "^")
                                .replaceAll("\\^@",
                                        "\\$p@")
                                .replaceAll("\\^\\(",
                                        "\\$p\\("),
                        point, 1, decimals, trig, false,
                        color_brackets, exp,
                        undefined, exponententiation,
                        12));
                if (!openpowerbrackets) {
                    root = true;
                }
                computed_number = false;
                pi = false;
                e = false;
                decimal_point = false;
                number = false;
                variable = false;
            }
        }
    }
    private void doConstant_all() {
        if (!number && !computed_number) {
            Intent intent = new Intent(this, Constantlist.class);
            startActivityForResult(intent, CHOOSE_CONSTANT);
        }
    }
    private void doConstant_e() {
        if (!number && !variable && !computed_number && !pi && !e
                && !constants && !exp) {
            calctext.append("$z");
            setOutputTexts(edit_mode
                    ? ParseNumber.doParseNumber(
                    calctext.toString()
                            .replaceAll("œ", "=").replaceAll("\\$p", "^")
                            .replaceAll("\\^@", "\\$p@").replaceAll("\\^\\(", "\\$p\\(")
                            + "‖" + after_cursor.replaceAll("œ", "="),
                    point, 1, decimals, trig, false, color_brackets, false, undefined, exponententiation,
                    12).replaceAll("‖", this.getString(R.string.display_here))
                    : ParseNumber.doParseNumber(
                    calctext.toString().replaceAll("œ", "=").replaceAll("\\$p", "^")
                            .replaceAll("\\^@", "\\$p@").replaceAll("\\^\\(", "\\$p\\("),
                    point, 1, decimals, trig, false, color_brackets, exp, undefined, exponententiation,
                    12));
            operators = false;
            e = true;
            number = true;
            digits = 0;
        }
    }
    private void doConstant_pi() {
        if (!number && !variable && !computed_number && !pi && !e
                && !constants && !exp) {
            calctext.append("$y");
            setOutputTexts(edit_mode
                    ? ParseNumber.doParseNumber(
                    calctext.toString()
                            .replaceAll("œ", "=").replaceAll("\\$p", "^")
                            .replaceAll("\\^@", "\\$p@").replaceAll("\\^\\(", "\\$p\\(")
                            + "‖" + after_cursor.replaceAll("œ", "="),
                    point, 1, decimals, trig, false, color_brackets, false, undefined, exponententiation,
                    12).replaceAll("‖", this.getString(R.string.display_here))
                    : ParseNumber.doParseNumber(
                    calctext.toString().replaceAll("œ", "=").replaceAll("\\$p", "^")
                            .replaceAll("\\^@", "\\$p@").replaceAll("\\^\\(", "\\$p\\("),
                    point, 1, decimals, trig, false, color_brackets, exp, undefined, exponententiation,
                    12));
            operators = false;
            pi = true;
            number = true;
            digits = 0;
        }
    }

    private void doCreateFormula_Setup() {
        if (landscape) {
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int widthPixels = metrics.widthPixels;
            TableLayout tbBtnTraditional = findViewById(R.id.tbBtnTraditional),
                    tbBtnTraditional2 = findViewById(R.id.tbBtnTraditional2);
            ViewGroup.LayoutParams lParamsBtnTradition = tbBtnTraditional.getLayoutParams();
            lParamsBtnTradition.width = widthPixels / 2;
            lParamsBtnTradition = tbBtnTraditional2.getLayoutParams();
            lParamsBtnTradition.width = widthPixels / 2;
        }
        tv = findViewById(R.id.display_text);
        tv.setTypeface(roboto);
        tv1 = findViewById(R.id.display_text1);
        tv1.setTypeface(roboto);
        tv2 = findViewById(R.id.display_text2);
        tv2.setTypeface(roboto);
        tv3 = findViewById(R.id.display_text3);
        tv3.setTypeface(roboto);

        tv.setOnLongClickListener(btn3Listener);
        tv.setOnTouchListener(tvOnTouchLister);

        if (design > 20  || custom_mono) {
            ViewGroup.MarginLayoutParams tvLParams = (ViewGroup.MarginLayoutParams) tv.getLayoutParams();
            tvLParams.setMargins(0, 0, 0, 0);
            tvLParams = (ViewGroup.MarginLayoutParams) tv1.getLayoutParams();
            tvLParams.setMargins(0, 0, 0, 0);
            tvLParams = (ViewGroup.MarginLayoutParams) tv2.getLayoutParams();
            tvLParams.setMargins(0, 0, 0, 0);
            tvLParams = (ViewGroup.MarginLayoutParams) tv3.getLayoutParams();
            tvLParams.setMargins(0, 0, 0, 0);
        }

        int mysize = Screensize.getSize(this);

        float scale = getResources().getDisplayMetrics().density;
        float textsize = 0;
        try {
            dh = new DatabaseHelper(this);
            textsize = Float.parseFloat(dh.selectTextsize(mysize < 6 ? "20" : "40"));
            dh.close();
        } catch (Exception ignored) {
        }
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textsize);
        header = findViewById(R.id.title);
        header.setTextSize(TypedValue.COMPLEX_UNIT_SP, textsize);
        if (udf) {
            if (Locale.getDefault().getLanguage().equalsIgnoreCase("es"))
                header.setText(Html.fromHtml("Crear una función definida<br />por el usuario"));
            else
            if (Locale.getDefault().getLanguage().equalsIgnoreCase("fr"))
                header.setText(Html.fromHtml("Créer une Fonction Définie<br />par l'Utilisateur"));
            else   header.setText(getString(R.string.create_a_user_defined_function));
        }

        // The array holds exactly 46 buttons. The listeners and labels below address entries by
        // index, so 26 is division, 28 the decimal point, 29 and 30 the brackets, 31 equals, 42 exp
        // and 43 the root; the keys carry the ids btn1Listener dispatches on.
        // Inserting or reordering entries shifts all of these.
        tradlayoutbutton = new Button[46];

        tradlayoutbutton[
                0] = (Button) findViewById(R.id.tempB11);
        tradlayoutbutton[1] = (Button) findViewById(R.id.tempB21);
        tradlayoutbutton[2] = (Button) findViewById(R.id.tempB31);
        tradlayoutbutton[3] = (Button) findViewById(R.id.tempB41);
        tradlayoutbutton[4] = (Button) findViewById(R.id.tempB51);
        tradlayoutbutton[5] = (Button) findViewById(R.id.tempB52);
        tradlayoutbutton[6] = (Button) findViewById(R.id.tempB53);
        tradlayoutbutton[7] = (Button) findViewById(R.id.hyperbolic);
        tradlayoutbutton[8] = (Button) findViewById(R.id.reversesign);
        tradlayoutbutton[9] = (Button) findViewById(R.id.percentage);
        tradlayoutbutton[10] = (Button) findViewById(R.id.factorial);
        tradlayoutbutton[11] = (Button) findViewById(R.id.submitformula);
        tradlayoutbutton[12] = (Button) findViewById(R.id.bseven);
        tradlayoutbutton[13] = (Button) findViewById(R.id.beight);
        tradlayoutbutton[14] = (Button) findViewById(R.id.bnine);
        tradlayoutbutton[15] = (Button) findViewById(R.id.allclear);
        tradlayoutbutton[16] = (Button) findViewById(R.id.clear);
        tradlayoutbutton[17] = (Button) findViewById(R.id.bfour);
        tradlayoutbutton[18] = (Button) findViewById(R.id.bfive);
        tradlayoutbutton[19] = (Button) findViewById(R.id.bsix);
        tradlayoutbutton[20] = (Button) findViewById(R.id.plus);
        tradlayoutbutton[21] = (Button) findViewById(R.id.multi);
        tradlayoutbutton[22] = (Button) findViewById(R.id.bone);
        tradlayoutbutton[23] = (Button) findViewById(R.id.btwo);
        tradlayoutbutton[24] = (Button) findViewById(R.id.bthree);
        tradlayoutbutton[25] = (Button) findViewById(R.id.minus);
        tradlayoutbutton[26] = (Button) findViewById(R.id.division);
        tradlayoutbutton[27] = (Button) findViewById(R.id.bzero);
        tradlayoutbutton[28] = (Button) findViewById(R.id.decimal);
        tradlayoutbutton[29] = (Button) findViewById(R.id.openbracketsbutton);
        tradlayoutbutton[30] = (Button) findViewById(R.id.closebracketsbutton);
        tradlayoutbutton[31] = (Button) findViewById(R.id.equals);
        tradlayoutbutton[32] = (Button) findViewById(R.id.xone);
        tradlayoutbutton[33] = (Button) findViewById(R.id.xtwo);
        tradlayoutbutton[34] = (Button) findViewById(R.id.xthree);
        tradlayoutbutton[35] = (Button) findViewById(R.id.xfour);
        tradlayoutbutton[36] = (Button) findViewById(R.id.xfive);
        tradlayoutbutton[37] = (Button) findViewById(R.id.xsix);
        tradlayoutbutton[38] = (Button) findViewById(R.id.xsquare);
        tradlayoutbutton[39] = (Button) findViewById(R.id.tempB54);
        tradlayoutbutton[40] = (Button) findViewById(R.id.xeight);
        tradlayoutbutton[41] = (Button) findViewById(R.id.xnine);
        tradlayoutbutton[42] = (Button) findViewById(R.id.exp);
        tradlayoutbutton[43] = (Button) findViewById(R.id.complexroot);
        tradlayoutbutton[44] = (Button) findViewById(R.id.constant_pi);
        tradlayoutbutton[45] = (Button) findViewById(R.id.constant_e);

        tradlayoutbutton[29].setOnLongClickListener(btn2Listener);
        tradlayoutbutton[30].setOnLongClickListener(btn2Listener);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            tradlayoutbutton[38].setText(Html.fromHtml(getString(R.string.formula_power), Html.FROM_HTML_MODE_LEGACY));
            tradlayoutbutton[43].setText(Html.fromHtml("<small>" + getString(R.string.nroot) + "</small>", Html.FROM_HTML_MODE_LEGACY));
            if (!landscape && mysize < 5) {
                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                double screenwidth = metrics.widthPixels;
                double upperbound = metrics.heightPixels / screenwidth;
                if (upperbound > 1.8)
                    tradlayoutbutton[42].setText(Html.fromHtml("<small>EXP</small>", Html.FROM_HTML_MODE_LEGACY));
            }
        } else {
            tradlayoutbutton[38].setText(Html.fromHtml(getString(R.string.formula_power)));
            tradlayoutbutton[43].setText(Html.fromHtml("<small>" + getString(R.string.nroot) + "</small>"));
            if (!landscape && mysize < 5) {
                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                double screenwidth = metrics.widthPixels;
                double upperbound = metrics.heightPixels / screenwidth;
                if (upperbound > 1.8) tradlayoutbutton[42].setText(Html.fromHtml("<small>EXP</small>"));
            }

        }
        if (udf) tradlayoutbutton[31].setText("");
        mylayoutbutton = findViewById(R.id.mybutton);
        int margins = 0;
        // Custom button margins apply only for designs above 17. Design 18 reads the margin from
        // field 16 of the custom layout values, designs above 20 use 0, and 19–20 use 3. Each
        // value is passed through Utils.dpToPixels, and the same margin is given to every keypad
        // button and to mylayoutbutton.
        if (design > 17) {
            if (design == 18)
                margins = Integer.parseInt(layout_values[16]);
            else if (design > 20) {
                margins = 0;
            } else {
                margins = 3;
            }
            margins = Utils.dpToPixels(this, margins);

            for (Button btn : tradlayoutbutton) {
                ViewGroup.MarginLayoutParams myParams = (ViewGroup.MarginLayoutParams) btn.getLayoutParams();
                myParams.setMargins(margins, margins, margins, margins);
                btn.setLayoutParams(myParams);
                btn.setPadding(0, 0, 0, 0);
            }
            ViewGroup.MarginLayoutParams myParams = (ViewGroup.MarginLayoutParams) mylayoutbutton.getLayoutParams();
            myParams.setMargins(margins, margins, margins, margins);
            mylayoutbutton.setLayoutParams(myParams);

        } else {
            for (Button btn : tradlayoutbutton) {
                btn.setPadding(0, 0, 0, 0);
            }
        }
        mylayoutbutton.setPadding(0, 0, 0, 0);
        // Message text sizes and a fixed display height per screen size class
        switch (mysize) {
            case 1:
                tv1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                tv2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                tv3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                if (landscape) {
                    tv.setMinHeight((int) Math.floor(height_ratio * 15 * scale * 2.5f));
                    tv.setMaxHeight((int) Math.floor(height_ratio * 15 * scale * 2.5f));
                } else {
                    tv.setMinHeight((int) Math.floor(height_ratio * 15 * scale * 3.0f));
                    tv.setMaxHeight((int) Math.floor(height_ratio * 15 * scale * 3.0f));
                }
                break;
            case 2:
                tv1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                tv2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                tv3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                if (landscape) {
                    tv.setMinHeight((int) Math.floor(height_ratio * 17 * scale * 2.5f));
                    tv.setMaxHeight((int) Math.floor(height_ratio * 17 * scale * 2.5f));
                } else {
                    tv.setMinHeight((int) Math.floor(height_ratio * 17 * scale * 3.0f));
                    tv.setMaxHeight((int) Math.floor(height_ratio * 17 * scale * 3.0f));
                }
                break;
            case 3:
                tv1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                tv2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                tv3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                if (landscape) {
                    tv.setMinHeight((int) Math.floor(height_ratio * 20 * scale * 2.5f));
                    tv.setMaxHeight((int) Math.floor(height_ratio * 20 * scale * 2.5f));
                } else {
                    tv.setMinHeight((int) Math.floor(height_ratio * 20 * scale * 3.5f));
                    tv.setMaxHeight((int) Math.floor(height_ratio * 20 * scale * 3.5f));
                }
                break;

            case 4:
                tv1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                tv2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                tv3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                if (landscape) {
                    tv.setMinHeight((int) Math.floor(height_ratio * 20 * scale * 2.5f));
                    tv.setMaxHeight((int) Math.floor(height_ratio * 20 * scale * 2.5f));
                } else {
                    tv.setMinHeight((int) Math.floor(height_ratio * 20 * scale * 4.0f));
                    tv.setMaxHeight((int) Math.floor(height_ratio * 20 * scale * 4.0f));
                }
                break;
            case 5:
                tv1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
                tv2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
                tv3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
                if (landscape) {
                    tv.setMinHeight((int) Math.floor(height_ratio * 30 * scale * 2.5f));
                    tv.setMaxHeight((int) Math.floor(height_ratio * 30 * scale * 2.5f));
                } else {
                    tv.setMinHeight((int) Math.floor(height_ratio * 30 * scale * 4.0f));
                    tv.setMaxHeight((int) Math.floor(height_ratio * 30 * scale * 4.0f));
                }
                break;
            case 6:
                tv1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 35);
                tv2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 35);
                tv3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 35);
                if (landscape) {
                    tv.setMinHeight((int) Math.floor(height_ratio * 50 * scale * 2.5f));
                    tv.setMaxHeight((int) Math.floor(height_ratio * 50 * scale * 2.5f));
                } else {
                    tv.setMinHeight((int) Math.floor(height_ratio * 50 * scale * 4.0f));
                    tv.setMaxHeight((int) Math.floor(height_ratio * 50 * scale * 4.0f));
                }
                break;
        }


        display_linearLayout = findViewById(R.id.LinearLayout_Display);
        try {
            // Once laid out, measure the room left for the keypad and finish the setup
            tv.post(new Runnable() {
                @Override
                public void run() {
                    display_size = display_linearLayout.getHeight() - header.getHeight() - tv1.getHeight() - tv.getHeight();
                    doTradLayoutSize(mysize);
                    doTradLayoutParams();
                    doTrigLogButtons();
                    tv3_message = hyperbolic ? "HYP-10<sup><small>x</small></sup>" : "  ";
                    if (!tv3_message.contains("<")) tv3.setText(tv3_message);
                    else doSettv3message();
                    if (edit_mode) doSetForEditMode();
                }
            });
        } catch (Exception ignored) {
        }

    }

    private void doCustom_Layout_Values(String layout) {
        layout_values = layout.split("\\|");
        custom_mono = CustomMono.doCustomMono(layout_values);
    }

    private void doDecimalpoint() {
        if (decimal_point || computed_number || pi || e || constants || exp) return;

        if (calctext.length() == 0) tv.scrollTo(0, 0);
        if (calctext.length() == 0) {
            calctext.append("0.");
        } else if ((calctext.length() > 0 && calctext.substring(calctext.length() - 1)
                .equals("~"))
                || (calctext.length() > 0 && calctext.substring(calctext.length() - 1)
                .equals("["))
                || (calctext.length() > 1 && calctext.substring(calctext.length() - 2,
                calctext.length() - 1).equals("$")))
            calctext.append("0.");
        else calctext.append(".");
        String message = calctext.toString();

        setOutputTexts(
                edit_mode ? ParseNumber.doParseNumber(message.replaceAll("œ", "=").replaceAll("\\$p", "^").replaceAll("\\^@","\\$p@").replaceAll("\\^\\(","\\$p\\(") + "‖" + after_cursor.replaceAll("œ",
                        "="), point, 1, decimals, trig, false, color_brackets, false, undefined, exponententiation, 12).replaceAll("‖", getString(R.string.cursor))
                        : ParseNumber.doParseNumber(message.replaceAll("œ", "=").replaceAll("\\$p", "^").replaceAll("\\^@","\\$p@").replaceAll("\\^\\(","\\$p\\("), point, 1, decimals, trig, false, color_brackets, exp, undefined, exponententiation, 12));
        decimal_point = true;
        operators = false;

    }

    private void doEditMode() {

        if (edit_mode || calctext.length() != 0) {

            if (edit_mode) {

                int after_text_length = after_cursor.length();

                calctext.append(after_cursor);
                doUpdateSettings();

                if (calctext.toString().contains("~$p") || calctext.toString().contains("~$q")) {

                    calctext.delete(calctext.length() - after_text_length, calctext.length());
                    doUpdateSettings();
                    String errMsg2 = getString(R.string.errMsg_2);
                    showLongToast(errMsg2);

                    return;
                } else {

                    if (calctext.length() > 1) {

                        if (calctext.substring(0, 2).equals("$p") || calctext.substring(0, 2).equals("$q")) {

                            calctext.delete(calctext.length() - after_text_length, calctext.length());
                            doUpdateSettings();
                            String errMsg2 = getString(R.string.errMsg_2);
                            showLongToast(errMsg2);

                            return;
                        }
                    }
                }

                while (calctext.toString().contains("#[#[")) {

                    String errfix = calctext.toString().replaceAll("#\\[#\\[", "#[[");
                    calctext.setLength(0);
                    calctext.append(errfix);
                }

                while (calctext.toString().contains("[#[")) {

                    String errfix = calctext.toString().replaceAll("\\[#\\[", "#[[");
                    calctext.setLength(0);
                    calctext.append(errfix);
                }

                while (calctext.toString().contains("]#]#")) {

                    String errfix = calctext.toString().replaceAll("]#]#", "]]#");
                    calctext.setLength(0);
                    calctext.append(errfix);
                }

                while (calctext.toString().contains("]#]")) {

                    String errfix = calctext.toString().replaceAll("]#]", "]]#");
                    calctext.setLength(0);
                    calctext.append(errfix);
                }

                while (calctext.toString().contains("@(@(")) {

                    String errfix = calctext.toString().replaceAll("@\\(@\\(", "@((");
                    calctext.setLength(0);
                    calctext.append(errfix);
                }

                while (calctext.toString().contains("(@(")) {

                    String errfix = calctext.toString().replaceAll("\\(@\\(", "@((");
                    calctext.setLength(0);
                    calctext.append(errfix);
                }

                while (calctext.toString().contains(")@)@")) {

                    String errfix = calctext.toString().replaceAll("\\)@\\)@", "))@");
                    calctext.setLength(0);
                    calctext.append(errfix);
                }

                while (calctext.toString().contains(")@)")) {

                    String errfix = calctext.toString().replaceAll("\\)@\\)", "))@");
                    calctext.setLength(0);
                    calctext.append(errfix);
                }

                if (calctext.length() > 1 && calctext.substring(calctext.length() - 2, calctext.length()).equals("]#")) {

                    if (calctext.toString().contains("#[")) {

                        int open_test = 0;

                        for (int i = 0; i < calctext.substring(calctext.lastIndexOf("#[")).length(); ++i) {

                            if (calctext.substring(calctext.lastIndexOf("#[")).startsWith("[", i)) {

                                ++open_test;

                            } else if (calctext.substring(calctext.lastIndexOf("#[")).startsWith("]", i)) {

                                --open_test;
                            }
                        }

                        if (open_test > 0) {

                            calctext.delete(calctext.length() - 1, calctext.length());
                            open_brackets = open_test;
                            openbrackets = true;
                            closedbrackets = false;
                        }
                    }
                } else {

                    if (calctext.length() > 1 && (calctext.substring(calctext.length() - 2, calctext.length()).equals(")@")) && calctext.toString().contains("@(")) {

                        int open_power_test = 0;

                        for (int i = 0; i < calctext.substring(calctext.lastIndexOf("@(")).length(); ++i) {

                            if (calctext.substring(calctext.lastIndexOf("@(")).startsWith("(", i)) {

                                ++open_power_test;

                            } else if (calctext.substring(calctext.lastIndexOf("@(")).startsWith(")", i)) {

                                --open_power_test;
                            }
                        }

                        if (open_power_test > 0) {

                            calctext.delete(calctext.length() - 1, calctext.length());
                            open_power_brackets = open_power_test;
                            openpowerbrackets = true;
                            closedbrackets = false;
                        }
                    }
                }

                if (calctext.toString().contains("]##[") || calctext.toString().contains("][") || calctext.toString().contains(")@@(") || calctext.toString().contains(")(") || calctext.toString().contains(")@#")) {

                    //Check for improperly entered characters around brackets
                    String backup = calctext.toString();
                    calctext.setLength(0);

                    String backup_4 = backup.replaceAll("]##\\[", "]#~\u00d7~#[");
                    String backup_3 = backup_4.replaceAll("]\\[", "]~\u00d7~[");
                    String backup_5 = backup_3.replaceAll("\\)@@\\(", ")@~\u00d7~@(");
                    String backup_2 = backup_5.replaceAll("\\)\\(", ")~\u00d7~(");
                    String backup_1 = backup_2.replaceAll("\\)@#", ")@~\u00d7~#");

                    calctext.append(backup_1);
                }

                //Error check
                boolean doError_4 = false;

                if (calctext.toString().contains("#[")) {

                    doError_4 = doCheckForBracketErrors(1, calctext.toString());
                }

                if (!doError_4 && calctext.toString().contains("@(")) {

                    doError_4 = doCheckForBracketErrors(2, calctext.toString());
                }

                if (doError_4) {

                    calctext.delete(calctext.length() - after_text_length, calctext.length());
                    doUpdateSettings();
                    String errMsg2 = getString(R.string.errMsg_2);
                    showLongToast(errMsg2);

                    return;
                }

                //Try to parse input to formula
                try {

                    ParseNumber.doParseNumber(calctext.toString(), point, 0, decimals, trig, false, color_brackets, false, undefined, exponententiation, 12);

                } catch (Exception e) {

                    calctext.delete(calctext.length() - after_text_length, calctext.length());
                    doUpdateSettings();
                    String errMsg2 = getString(R.string.errMsg_2);
                    showLongToast(errMsg2);

                    return;
                }

                String edit_message = getString(R.string.edit_mode_msg_done);
                showLongToast(edit_message);
                edit_mode = false;

                Button left = findViewById(R.id.openbracketsbutton);
                Button right = findViewById(R.id.closebracketsbutton);
                left.setText("(");
                right.setText(")");

                left.setContentDescription(getString(R.string.brackets_left));
                right.setContentDescription(getString(R.string.brackets_right));

                //Check calctext for leading ~ and remove it
                if (calctext.length() > 0) {

                    if (calctext.substring(0, 1).equals("~")) {

                        calctext.delete(0, 1);
                        calctext.delete(0, calctext.indexOf("~") + 1);
                    }

                    if (calctext.length() > 1 && calctext.substring(0, 2).equals("-~")) {

                        calctext.delete(0, 2);
                        calctext.delete(0, calctext.indexOf("~") + 1);
                    }

                    //Remove power caret ^ if added wrong without base
                    if (calctext.toString().contains("$p~")) {

                        String bad_carets = calctext.toString().replaceAll("\\$p~", "~");
                        calctext.setLength(0);
                        calctext.append(bad_carets);
                    }

                    if (calctext.toString().contains("~$p")) {

                        String bad_carets_2 = calctext.toString().replaceAll("~\\$p", "~");
                        calctext.setLength(0);
                        calctext.append(bad_carets_2);
                    }

                    if (calctext.toString().contains("$q~")) {

                        String bad_carets_3 = calctext.toString().replaceAll("\\$q~", "~");
                        calctext.setLength(0);
                        calctext.append(bad_carets_3);
                    }

                    if (calctext.toString().contains("~$q")) {

                        String bad_carets_4 = calctext.toString().replaceAll("~\\$q", "~");
                        calctext.setLength(0);
                        calctext.append(bad_carets_4);
                    }
                }

                doCheck4LetterErrors();

                //Show preview
                String edit_mode_message = "";

                if (calctext.length() > 0) {

                    edit_mode_message = ParseNumber.doParseNumber(calctext.toString().replaceAll("œ", "=").replaceAll("\\$p", "^").replaceAll("\\^@", "\\$p@").replaceAll("\\^\\(", "\\$p\\("), point, 1, decimals, trig, false, color_brackets, false, undefined, exponententiation, 12);
                    setOutputTexts(edit_mode_message);

                } else {

                    tv.setText("");
                }

                after_cursor = "";

            } else {

                String edit_message = getString(R.string.edit_mode_msg_enter);
                showLongToast(edit_message);

                edit_mode = true;
                edit_first_time = true;
                after_cursor = "";

                Button left = findViewById(R.id.openbracketsbutton);
                Button right = findViewById(R.id.closebracketsbutton);

                if (swap_arrows) {

                    left.setContentDescription(getString(2131954180));
                    right.setContentDescription(getString(2131953027));

                } else {

                    left.setContentDescription(getString(2131954179));
                    right.setContentDescription(getString(2131953026));
                }

                Spanned right_text;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                    if (design == 5 || design == 8 || (design > 11 && design < 17) || design > 18) {

                        if (swap_arrows) {

                            left.setText(Html.fromHtml(getString(2131953036), Html.FROM_HTML_MODE_LEGACY));
                            right_text = Html.fromHtml(getString(2131954190), Html.FROM_HTML_MODE_LEGACY);

                        } else {

                            left.setText(Html.fromHtml(getString(2131953035), Html.FROM_HTML_MODE_LEGACY));
                            right_text = Html.fromHtml(getString(2131954189), Html.FROM_HTML_MODE_LEGACY);
                        }

                    } else if (design == 10 || design == 17) {

                        if (swap_arrows) {

                            left.setText(Html.fromHtml(getString(2131953031), Html.FROM_HTML_MODE_LEGACY));
                            right_text = Html.fromHtml(getString(2131954185), Html.FROM_HTML_MODE_LEGACY);

                        } else {

                            left.setText(Html.fromHtml(getString(2131953030), Html.FROM_HTML_MODE_LEGACY));
                            right_text = Html.fromHtml(getString(2131954184), Html.FROM_HTML_MODE_LEGACY);
                        }

                    } else {

                        if (swap_arrows) {

                            left.setText(Html.fromHtml(getString(2131953033), Html.FROM_HTML_MODE_LEGACY));
                            right_text = Html.fromHtml(getString(2131954187), Html.FROM_HTML_MODE_LEGACY);

                        } else {

                            left.setText(Html.fromHtml(getString(2131953032), Html.FROM_HTML_MODE_LEGACY));
                            right_text = Html.fromHtml(getString(2131954186), Html.FROM_HTML_MODE_LEGACY);
                        }
                    }

                } else {

                    if (design == 5 || design == 8 || (design > 11 && design < 17) || design > 18) {

                        if (swap_arrows) {

                            left.setText(Html.fromHtml(getString(2131953036)));
                            right_text = Html.fromHtml(getString(2131954190));

                        } else {

                            left.setText(Html.fromHtml(getString(2131953035)));
                            right_text = Html.fromHtml(getString(2131954189));
                        }

                    } else if (design == 10 || design == 17) {

                        if (swap_arrows) {

                            left.setText(Html.fromHtml(getString(2131953031)));
                            right_text = Html.fromHtml(getString(2131954185));

                        } else {

                            left.setText(Html.fromHtml(getString(2131953030)));
                            right_text = Html.fromHtml(getString(2131954184));
                        }

                    } else {

                        if (swap_arrows) {

                            left.setText(Html.fromHtml(getString(2131953033)));
                            right_text = Html.fromHtml(getString(2131954187));

                        } else {

                            left.setText(Html.fromHtml(getString(2131953032)));
                            right_text = Html.fromHtml(getString(2131954186));
                        }
                    }
                }

                right.setText(right_text);

                //Show preview
                if (calctext.length() > 0) {

                    String edit_mode_message = ParseNumber.doParseNumber(calctext.toString().replaceAll("œ", "=").replaceAll("\\$p", "^").replaceAll("\\^@", "\\$p@").replaceAll("\\^\\(", "\\$p\\("), point, 1, decimals, trig, false, color_brackets, false, undefined, exponententiation, 12);
                    setOutputTexts(edit_mode_message + getString(R.string.edit_cursor));
                }
            }
        }
    }

    private void doEditNamedFormula() {

        next = false;

        int contentView = R.layout.activity_create_formula_2;

        if (landscape) {

            contentView = R.layout.activity_create_formula_landscape;
        }

        setContentView(contentView);

        doCreateFormula_Setup();

        String xvar_result;

        if (calctext.length() > 0) {

            tv.setGravity(Gravity.RIGHT);

            if (edit_mode) {

                String preview = ParseNumber.doParseNumber(calctext.toString().replaceAll("œ", "=").replaceAll("\\$p", "^").replaceAll("\\^@", "\\$p@").replaceAll("\\^\\(", "\\$p\\(") + "\u2016" + after_cursor.replaceAll("œ", "="), point, 1, decimals, trig, false, color_brackets, false, undefined, exponententiation, 12);
                xvar_result = preview.replaceAll("\u2016", getString(R.string.edit_cursor));

            } else {

                xvar_result = ParseNumber.doParseNumber(calctext.toString().replaceAll("œ", "=").replaceAll("\\$p", "^").replaceAll("\\^@", "\\$p@").replaceAll("\\^\\(", "\\$p\\("), point, 1, decimals, trig, false, color_brackets, exp, undefined, exponententiation, 12);
            }

        } else {

            tv.setGravity(Gravity.CENTER);
            int edit_formula_1 = R.string.x_var_1;
            xvar_result = getString(edit_formula_1);
        }

        setOutputTexts(xvar_result);
    }

    private void doEquals() {

        if (calctext.length() > 0) {

            if (calctext.substring(calctext.length() - 1).equals("-")) {

                return;
            }
        }

        if (!equals && !operators && !openbrackets && !openpowerbrackets && number) {

            calctext.append("~œ~");

            String x_msg;

            if (!edit_mode) {

                x_msg = ParseNumber.doParseNumber(calctext.toString().replaceAll("œ", "=" ).replaceAll("\\$p", "^" ).replaceAll("\\^@", "\\$p@" ).replaceAll("\\^\\(", "\\$p\\(" ), point, 1, decimals, trig, false, color_brackets, exp, undefined, exponententiation, 12);

            } else {

                String preview = ParseNumber.doParseNumber(calctext.toString().replaceAll("œ", "=" ).replaceAll("\\$p", "^" ).replaceAll("\\^@", "\\$p@" ).replaceAll("\\^\\(", "\\$p\\(" ) + "\u2016" + after_cursor.replaceAll("œ", "="), point, 1, decimals, trig, false, color_brackets, false, undefined, exponententiation, 12);
                x_msg = preview.replaceAll("\u2016", getString(R.string.edit_cursor));
            }

            setOutputTexts(x_msg);

            equals = true;

            if (power) {

                power = false;
                tv1_message = "  ";
                tv1.setText("  ");
            }

            if (root) {

                root = false;
                tv1_message = "  ";
                tv1.setText("  ");
            }

            number = false;
            variable = false;
            computed_number = false;
            constants = false;
            pi = false;
            e = false;
            trig_calc = false;
            log = 0;
            digits = 0;
            closedbrackets = false;
            openpowerbrackets = false;
            openbrackets = false;
            open_brackets = 0;
            open_power_brackets = 0;
            exp = false;
            operators = false;

            if (hyperbolic) {

                hyperbolic = false;
                tv3_message = "  ";
                tv3.setText("  ");
                doTrigLogButtons();
            }
        }
    }

    private void doExp() {

        if (!variable && !exp) {

            if (!computed_number) {

                if (!constants && !pi && !e && !power && !root && number) {

                    if (calctext.length() > 0) {

                        if (calctext.toString().contains("~")) {

                            int pointer = calctext.lastIndexOf("~");

                            if (calctext.substring(pointer).contains("E")) {

                                return;
                            }

                        } else if (calctext.toString().contains("E")) {

                            return;
                        }
                    }

                    calctext.append("E");
                    exp = true;

                    String calctext_length_msg;

                    if (!edit_mode) {

                        calctext_length_msg = ParseNumber.doParseNumber(calctext.toString().replaceAll("œ", "=" ).replaceAll("\\$p", "^" ).replaceAll("\\^@", "\\$p@" ).replaceAll("\\^\\(", "\\$p\\(" ), point, 1, decimals, trig, false, color_brackets, exp, undefined, exponententiation, 12);

                    } else {

                        String preview = ParseNumber.doParseNumber(calctext.toString().replaceAll("œ", "=" ).replaceAll("\\$p", "^" ).replaceAll("\\^@", "\\$p@" ).replaceAll("\\^\\(", "\\$p\\(" ) + "\u2016" + after_cursor.replaceAll("œ", "="), point, 1, decimals, trig, false, color_brackets, false, undefined, exponententiation, 12);
                        calctext_length_msg = preview.replaceAll("\u2016", getString(R.string.edit_cursor));
                    }

                    setOutputTexts(calctext_length_msg);

                    digits = 0;
                    decimal_point = false;
                    tv1_message = "EXP";
                    tv1.setText("EXP");
                }
            }
        }
    }

    private void doFactorial() {

        if (!(calctext.length() == 0)) {

            if (!(calctext.toString().endsWith("~"))) {

                if (number) {

                    if (!(calctext.length() > 1 && calctext.toString().endsWith("$u"))) {

                        calctext.append("$u");
                        computed_number = true;

                        String calctext_length_msg;

                        if (!edit_mode) {

                            calctext_length_msg = ParseNumber.doParseNumber(calctext.toString().replaceAll("œ", "=" ).replaceAll("\\$p", "^" ).replaceAll("\\^@", "\\$p@" ).replaceAll("\\^\\(", "\\$p\\(" ), point, 1, decimals, trig, false, color_brackets, exp, undefined, exponententiation, 12);

                        } else {

                            String preview = ParseNumber.doParseNumber(calctext.toString().replaceAll("œ", "=" ).replaceAll("\\$p", "^" ).replaceAll("\\^@", "\\$p@" ).replaceAll("\\^\\(", "\\$p\\(" ) + "\u2016" + after_cursor.replaceAll("œ", "="), point, 1, decimals, trig, false, color_brackets, false, undefined, exponententiation, 12);
                            calctext_length_msg = preview.replaceAll("\u2016", getString(R.string.edit_cursor));
                        }

                        setOutputTexts(calctext_length_msg);
                    }
                }
            }
        }
    }

    private void doFunctions() {

        if (!edit_mode && !number && !computed_number && !trig_calc && !log_x && !(log > 0)) {

            decimal_point = false;
            operators = false;

            Intent intent = new Intent(this, CustFormFunctionlist.class);
            startActivityForResult(intent, CHOOSE_FUNCTION);
        }
    }

    private void doHyperbolic() {

        if (!trig_calc && !(log > 0) && !log_x) {

            if (hyperbolic) {

                hyperbolic = false;
                tv3_message = "  ";
                tv3.setText("  ");

            } else {

                hyperbolic = true;
                tv3_message = "HYP-10<sup><small>x</small></sup>";

                doSettv3message();
            }

            doTrigLogButtons();
        }
    }

    // Moves the cursor one token to the left, shifting that token into after_cursor
    private void doLeft() {
        if (calctext.length() == 0) {
            return;
        }
        try {
            if (calctext.length() > 0) {
                int cursorLen;
                if (calctext.substring(calctext.length() - 1).equals("~")) {
                    String temp = calctext.substring(0, calctext.length() - 1);
                    cursorLen = temp.substring(temp.lastIndexOf("~")).length() + 1;
                } else if (calctext.length() > 1 && calctext.substring(calctext.length() - 2, calctext.length()).equals("$Æ")) {
                    if (calctext.toString().contains("~")) {
                        String temp = calctext.substring(calctext.lastIndexOf("~") + 1);
                        cursorLen = temp.length();
                    } else if (calctext.toString().contains("[")) {
                        String temp = calctext.substring(calctext.lastIndexOf("[") + 1);
                        cursorLen = temp.length();
                    } else {
                        cursorLen = calctext.length();
                    }
                } else if ((calctext.length() > 1) && (calctext.substring(calctext.length() - 2, calctext.length()).equals("#[") || calctext.substring(calctext.length() - 2, calctext.length()).equals("]#") ||
                        calctext.substring(calctext.length() - 2, calctext.length()).equals("@(") || calctext.substring(calctext.length() - 2, calctext.length()).equals(")@") || calctext.substring(calctext.length() - 2, calctext.length() - 1).equals("$"))) {
                    cursorLen = 2;
                } else if (calctext.length() > 1 && calctext.substring(calctext.length() - 2, calctext.length()).equals("¥§")) {
                    String temp = calctext.substring(calctext.lastIndexOf("$Ω"), calctext.length());
                    cursorLen = temp.length();
                } else {
                    cursorLen = 1;
                }

                after_cursor=calctext.substring(calctext.length()-cursorLen,calctext.length()) + after_cursor;
                calctext.delete(calctext.length() - cursorLen, calctext.length());

                if (calctext.length() > 1 && (calctext.substring(calctext.length() - 2, calctext.length()).equals("$p") || calctext.substring(calctext.length() - 2, calctext.length()).equals("$q"))) {
                    after_cursor=calctext.substring(calctext.length()-2,calctext.length()) + after_cursor;
                    calctext.delete(calctext.length() - 2, calctext.length());
                }

                if (calctext.length() > 0) {
                    if (calctext.substring(calctext.length() - 1).equals("û") || calctext.substring(calctext.length() - 1).equals("ü") ||
                            calctext.substring(calctext.length() - 1).equals("â") || calctext.substring(calctext.length() - 1).equals("ä") ||
                            calctext.substring(calctext.length() - 1).equals("ć") || calctext.substring(calctext.length() - 1).equals("ĉ")) {
                        after_cursor=calctext.substring(calctext.length()-2,calctext.length()) + after_cursor;
                        calctext.delete(calctext.length() - 2, calctext.length());
                    }
                }
                doUpdateSettings();
            }
        } catch (Exception e) {
            calctext.append(after_cursor);
            after_cursor="";
            doUpdateSettings();
        }
        setOutputTexts(ParseNumber.doParseNumber(calctext.toString().replaceAll("œ", "=").replaceAll("\\$p", "^").replaceAll("\\^@", "\\$p@").replaceAll("\\^\\(", "\\$p\\(")+"‖"+after_cursor.replaceAll("œ", "="), point, 1, decimals, trig, false, color_brackets, false, undefined, exponententiation, 12).replaceAll("‖",getString(R.string.cursor)));
    }

    private void doNameFormulaSetup(){
        getPrefs();
        int size = Screensize.getSize(this);
        TextView titlebox0 = (TextView) findViewById(R.id.nameformlabeltext0);
        if(udf){
            titlebox0.setText(getString(R.string.definefunctiontitle));
        }
        formula = (TextView) findViewById(R.id.formula_text);
        TextView titlebox2 = (TextView) findViewById(R.id.nameformlabeltext2);
        if(udf){
            titlebox2.setText(getString(R.string.name_function));
        }
        formula_name = (EditText) findViewById(R.id.name_formula_edittext);

        titlebox0.setTypeface(roboto);
        formula.setTypeface(roboto);
        titlebox2.setTypeface(roboto);
        formula_name.setTypeface(roboto);

        formula_name.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        formula_name.setFilters(new InputFilter[]{CreateFormula.this.filter_textnumbers, maxLengthFilter40});

        nameformulabutton = new Button[3];
        nameformulabutton[0] = (Button) findViewById(R.id.CancelNamedFormula);
        nameformulabutton[1] = (Button) findViewById(R.id.EditNamedFormula);
        nameformulabutton[2] = (Button) findViewById(R.id.SubmitNamedFormula);
        for(Button button : nameformulabutton){
            button.setTypeface(roboto);
            button.setOnClickListener(btn1Listener);
        }
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        float osm = metrics.density;

        switch (size) {
            case 1:
            case 2:
            case 3:
                titlebox0.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                formula.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                titlebox2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                formula_name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                for(Button button : nameformulabutton) {
                    button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                    button.getLayoutParams().height = (int) Math.floor(osm * 15 * 3);
                }
                break;
            case 4:
                titlebox0.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                formula.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                titlebox2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                formula_name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                for(Button button : nameformulabutton) {
                    button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                    button.getLayoutParams().height = (int) Math.floor(osm * 18 * 3);
                }
                break;
            case 5:
                titlebox0.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
                formula.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
                titlebox2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
                formula_name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
                for(Button button : nameformulabutton) {
                    button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
                    button.getLayoutParams().height = (int) Math.floor(osm * 25 * 3);
                }
                break;
            case 6:
                titlebox0.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 35);
                formula.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 35);
                titlebox2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 35);
                formula_name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 35);
                for(Button button : nameformulabutton) {
                    button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 35);
                    button.getLayoutParams().height = (int) Math.floor(osm * 35 * 3);
                }
                break;
        }
        LinearLayout main_layout = (LinearLayout) findViewById(R.id.name_formula_layout);
        if (design > 20) {
            MonoThemes.doLinearLayoutBackground(this, design, main_layout);
            for (Button button : nameformulabutton) {
                button.setBackgroundResource(R.drawable.roundbuttonmain);
                if((design==22)||(design>37 && design<44)){
                    button.setTextColor(Color.WHITE);
                }else {
                    button.setTextColor(Color.BLACK);
                }
            }
            MonoThemes.doTextViewBackground(this, design, titlebox0);
            MonoThemes.doTextViewTextColor(this, design, titlebox0);
            MonoThemes.doTextViewTextColor(this, design, formula_name);
            MonoThemes.doTextViewTextColor(this, design, formula);
            MonoThemes.doTextViewTextColor(this, design, titlebox2);
        }else{
            StandardThemes.doLinearLayoutBackground(main_layout, design, threed, layout_values);
            StandardThemes.doTitleTextViews(titlebox0, design, layout_values);
            StandardThemes.doTitleTextViews(formula_name, design, layout_values);
            StandardThemes.doTitleTextViews(formula, design, layout_values);
            StandardThemes.doTitleTextViews(titlebox2, design, layout_values);
            for (Button button : nameformulabutton) {
                Buttons.doButtons(button, this, design, threed, layout_values);
            }
        }
        name_titles = new TextView[14];
        names = new EditText[14];
        name_titles[0] = (TextView) findViewById(R.id.nameformlabel0);
        name_titles[1] = (TextView) findViewById(R.id.nameformlabel1);
        name_titles[2] = (TextView) findViewById(R.id.nameformlabel2);
        name_titles[3] = (TextView) findViewById(R.id.nameformlabel3);
        name_titles[4] = (TextView) findViewById(R.id.nameformlabel4);
        name_titles[5] = (TextView) findViewById(R.id.nameformlabel5);
        name_titles[6] = (TextView) findViewById(R.id.nameformlabel6);
        name_titles[7] = (TextView) findViewById(R.id.nameformlabel7);
        name_titles[8] = (TextView) findViewById(R.id.nameformlabel8);
        name_titles[9] = (TextView) findViewById(R.id.nameformlabel9);
        name_titles[10] = (TextView) findViewById(R.id.nameformlabel10);
        name_titles[11] = (TextView) findViewById(R.id.nameformlabel11);
        name_titles[12] = (TextView) findViewById(R.id.nameformlabel12);
        name_titles[13] = (TextView) findViewById(R.id.nameformlabel13);
        names[0] = (EditText) findViewById(R.id.nameformvar0);
        names[1] = (EditText) findViewById(R.id.nameformvar1);
        names[2] = (EditText) findViewById(R.id.nameformvar2);
        names[3] = (EditText) findViewById(R.id.nameformvar3);
        names[4] = (EditText) findViewById(R.id.nameformvar4);
        names[5] = (EditText) findViewById(R.id.nameformvar5);
        names[6] = (EditText) findViewById(R.id.nameformvar6);
        names[7] = (EditText) findViewById(R.id.nameformvar7);
        names[8] = (EditText) findViewById(R.id.nameformvar8);
        names[9] = (EditText) findViewById(R.id.nameformvar9);
        names[10] = (EditText) findViewById(R.id.nameformvar10);
        names[11] = (EditText) findViewById(R.id.nameformvar11);
        names[12] = (EditText) findViewById(R.id.nameformvar12);
        names[13] = (EditText) findViewById(R.id.nameformvar13);
        for(int i=0;i<14;i++){
            name_titles[i].setTypeface(roboto);
            names[i].setTypeface(roboto);
            names[i].setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
            if(udf){
                if(i%2==0){
                    names[i].setEnabled(false);
                    names[i].setInputType(InputType.TYPE_NULL);
                }else{
                    names[i].setFilters(new InputFilter[]{CreateFormula.this.filter_textnumbers_noblanks, maxLengthFilter10});
                }
            } else if(i%2==0){
                names[i].setFilters(new InputFilter[]{CreateFormula.this.filter_textnumbers_noblanks, maxLengthFilter});
            }else {
                names[i].setFilters(new InputFilter[]{CreateFormula.this.filter_textnumbers, maxLengthFilter50});
            }
            switch (size) {
                case 1:
                case 2:
                case 3:
                    name_titles[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                    names[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                    break;
                case 4:
                    name_titles[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                    names[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                    break;
                case 5:
                    name_titles[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
                    names[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
                    break;
                case 6:
                    name_titles[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 35);
                    names[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 35);
                    break;
            }
            if (design > 20) {
                if((design==22)||(design>37 && design<44)) {
                    name_titles[i].setTextColor(Color.WHITE);
                    names[i].setTextColor(Color.WHITE);
                }else {
                    name_titles[i].setTextColor(Color.BLACK);
                    names[i].setTextColor(Color.BLACK);
                }
            } else {
                StandardThemes.doTitleTextViews(name_titles[i], design, layout_values);
                StandardThemes.doTitleTextViews(names[i], design, layout_values);
            }
        }

        for(int i=var_count*2;i<14; i++) {
            name_titles[i].setVisibility(View.GONE);
            names[i].setVisibility(View.GONE);
        }
        String temp_formula = ParseNumber.doParseNumber(calctext.toString().replaceAll("œ", "=").replaceAll("\\$p", "^").replaceAll("\\^@", "\\$p@").replaceAll("\\^\\(", "\\$p\\("), point, 1, decimals, trig, false, color_brackets, exp, undefined, exponententiation, 12);
        String tempx = "(.)(\\^)(((-)?((\\d+)(\\.\\d+)?))?((-)?[a-zA-Zαβγδεζη])?)";
        if(temp_formula.contains("^")){
            temp_formula = temp_formula.replaceAll(tempx, "$1<sup><small>$3</small></sup>");
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            formula.setText(Html.fromHtml(temp_formula, Html.FROM_HTML_MODE_LEGACY));
        } else {
            //noinspection deprecation
            formula.setText(Html.fromHtml(temp_formula));
        }

        switch (var_count){
            case 1:
                names[0].setText(variable_1);
                break;
            case 2:
                names[0].setText(variable_1);
                names[2].setText(variable_2);
                break;
            case 3:
                names[0].setText(variable_1);
                names[2].setText(variable_2);
                names[4].setText(variable_3);
                break;
            case 4:
                names[0].setText(variable_1);
                names[2].setText(variable_2);
                names[4].setText(variable_3);
                names[6].setText(variable_4);
                break;
            case 5:
                names[0].setText(variable_1);
                names[2].setText(variable_2);
                names[4].setText(variable_3);
                names[6].setText(variable_4);
                names[8].setText(variable_5);
                break;
            case 6:
                names[0].setText(variable_1);
                names[2].setText(variable_2);
                names[4].setText(variable_3);
                names[6].setText(variable_4);
                names[8].setText(variable_5);
                names[10].setText(variable_6);
                break;
            case 7:
                names[0].setText(variable_1);
                names[2].setText(variable_2);
                names[4].setText(variable_3);
                names[6].setText(variable_4);
                names[8].setText(variable_5);
                names[10].setText(variable_6);
                names[12].setText(variable_7);
                break;
        }
        if(custom_edit){
            formula_name.setText(edit_formula_name);
            int counter = Math.min(edit_var_count,var_count);
            if(counter > 0){
                switch (counter) {
                    case 1:
                        names[0].setText(edit_vars.get(0));
                        names[1].setText(edit_var_names.get(0));
                        break;
                    case 2:
                        names[0].setText(edit_vars.get(0));
                        names[2].setText(edit_vars.get(1));
                        names[1].setText(edit_var_names.get(0));
                        names[3].setText(edit_var_names.get(1));
                        break;
                    case 3:
                        names[0].setText(edit_vars.get(0));
                        names[2].setText(edit_vars.get(1));
                        names[4].setText(edit_vars.get(2));
                        names[1].setText(edit_var_names.get(0));
                        names[3].setText(edit_var_names.get(1));
                        names[5].setText(edit_var_names.get(2));
                        break;
                    case 4:
                        names[0].setText(edit_vars.get(0));
                        names[2].setText(edit_vars.get(1));
                        names[4].setText(edit_vars.get(2));
                        names[6].setText(edit_vars.get(3));
                        names[1].setText(edit_var_names.get(0));
                        names[3].setText(edit_var_names.get(1));
                        names[5].setText(edit_var_names.get(2));
                        names[7].setText(edit_var_names.get(3));
                        break;
                    case 5:
                        names[0].setText(edit_vars.get(0));
                        names[2].setText(edit_vars.get(1));
                        names[4].setText(edit_vars.get(2));
                        names[6].setText(edit_vars.get(3));
                        names[8].setText(edit_vars.get(4));
                        names[1].setText(edit_var_names.get(0));
                        names[3].setText(edit_var_names.get(1));
                        names[5].setText(edit_var_names.get(2));
                        names[7].setText(edit_var_names.get(3));
                        names[9].setText(edit_var_names.get(4));
                        break;
                    case 6:
                        names[0].setText(edit_vars.get(0));
                        names[2].setText(edit_vars.get(1));
                        names[4].setText(edit_vars.get(2));
                        names[6].setText(edit_vars.get(3));
                        names[8].setText(edit_vars.get(4));
                        names[10].setText(edit_vars.get(5));
                        names[1].setText(edit_var_names.get(0));
                        names[3].setText(edit_var_names.get(1));
                        names[5].setText(edit_var_names.get(2));
                        names[7].setText(edit_var_names.get(3));
                        names[9].setText(edit_var_names.get(4));
                        names[11].setText(edit_var_names.get(5));
                        break;
                    case 7:
                        names[0].setText(edit_vars.get(0));
                        names[2].setText(edit_vars.get(1));
                        names[4].setText(edit_vars.get(2));
                        names[6].setText(edit_vars.get(3));
                        names[8].setText(edit_vars.get(4));
                        names[10].setText(edit_vars.get(5));
                        names[12].setText(edit_vars.get(6));
                        names[1].setText(edit_var_names.get(0));
                        names[3].setText(edit_var_names.get(1));
                        names[5].setText(edit_var_names.get(2));
                        names[7].setText(edit_var_names.get(3));
                        names[9].setText(edit_var_names.get(4));
                        names[11].setText(edit_var_names.get(5));
                        names[13].setText(edit_var_names.get(6));
                        break;
                }
            }
        }
    }



    private void doNumber(int num) {
        if (!variable&&!computed_number&&!pi&&!e&&!constants) {
            if (!edit_mode) {
                if (calctext.length() > 0 && digits == 1 && !decimal_point) {
                    if (calctext.substring(calctext.length() - 1).equals("0")) {
                        calctext.delete(calctext.length() - 1, calctext.length());
                        digits = digits - 1;
                    }
                }
            }
            if (digits > 11 && !decimal_point) {
                //no more than 12 digits before the decimal point
            } else {
                calctext.append(num);
                if(!edit_mode) {
                    setOutputTexts(ParseNumber.doParseNumber(calctext.toString()
                                    .replaceAll("œ","=").replaceAll("\\$p","^")
                                    .replaceAll("\\^@","\\$p@").replaceAll("\\^\\(","\\$p\\(")
                            , point, 1,
                            decimals,
                            trig, false, color_brackets, exp, undefined, exponententiation, 12));
                }else{
                    setOutputTexts(ParseNumber.doParseNumber(calctext.toString().replaceAll("œ","=")
                                    .replaceAll("\\$p","^").replaceAll("\\^@","\\$p@").replaceAll("\\^\\(","\\$p\\(") + "‖" + after_cursor.replaceAll("œ","=")
                            , point, 1,
                            decimals, trig, false, color_brackets, false, undefined, exponententiation, 12)
                            .replaceAll("‖",getString(2131952161)));
                }
                number = true;
                operators = false;
                if (!decimal_point) {
                    digits = digits + 1;
                }
            }
        }

    }


    private void doOpenbracketsbutton (){
            if (exp){
                showLongToast(getString(2131953642));
                return;
            }
            if(edit_mode) {
                if (!number) {
                    if (power || root) {
                        if (calctext.length() > 0 && !calctext.substring(calctext.length() - 1).equals("p")
                                && !calctext.substring(calctext.length() - 1).equals("q")) {
                            calctext.append("(");
                        }else if (calctext.length() > 0 && (calctext.substring(calctext.length() - 1).equals("p")
                                || calctext.substring(calctext.length() - 1).equals("q"))) {
                            calctext.append("@(");
                        }else {
                            calctext.append("(");
                        }
                    }else {
                        if (openbrackets) {
                            calctext.append("[");
                        }else {
                            calctext.append("#[");
                        }

                    }

                    setOutputTexts(ParseNumber.doParseNumber(calctext.toString().replaceAll("œ","=")
                                    .replaceAll("\\$p","^").replaceAll("\\^@","\\$p@").replaceAll("\\^\\(","\\$p\\(") + "‖" + after_cursor.replaceAll("œ","=")
                            , point, 1,
                            decimals, trig, false, color_brackets, false, undefined, exponententiation, 12)
                            .replaceAll("‖",getString(2131952161)));
                }
            }else if (!number) {
                if (power||root) {
                    if (open_power_brackets==0) {
                        calctext.append("@(");
                    }else {
                        calctext.append("(");
                    }
                    openpowerbrackets =true;
                    open_power_brackets =open_power_brackets +1;
                }else {
                    if (open_brackets==0) {
                        calctext.append("#[");
                    }else {
                        calctext.append("[");
                    }
                    openbrackets =true;
                    open_brackets =open_brackets +1;
                }
                if (!edit_mode) {
                    setOutputTexts(ParseNumber.doParseNumber(calctext.toString().replaceAll("œ","=")
                                    .replaceAll("\\$p","^").replaceAll("\\^@","\\$p@").replaceAll("\\^\\(","\\$p\\(")
                            , point, 1,
                            decimals, trig, false, color_brackets, exp, undefined, exponententiation, 12));
                }else {
                    setOutputTexts(ParseNumber.doParseNumber(calctext.toString().replaceAll("œ","=")
                                    .replaceAll("\\$p","^")
                                    .replaceAll("\\^@","\\$p@").replaceAll("\\^\\(","\\$p\\(") + "‖" + after_cursor.replaceAll("œ","=")
                            , point, 1,
                            decimals, trig, false, color_brackets, false, undefined, exponententiation, 12)
                            .replaceAll("‖",getString(2131952161)));
                }
                trig_calc = false;
                percentage = false;

            }

    }


    private void doOperator(int num){
        if (calctext.length() > 0&&calctext.substring(calctext.length() - 1).equals("~")){
            try {
                calctext.delete (calctext.length () - 1, calctext.length ());
                calctext.delete (calctext.lastIndexOf ("~"), calctext.length ());
                switch (num) {
                    case 1:
                        calctext.append("~plus~");
                        break;

                    case 2:
                        calctext.append("~minus~");
                        break;

                    case 3:
                        calctext.append("~×~");
                        break;

                    case 4:
                        calctext.append("~").append(division_sign).append("~");
                        break;
                }
                if(!edit_mode) {
                    setOutputTexts(ParseNumber.doParseNumber(calctext.toString().replaceAll("œ","=").replaceAll("\\$p","^")
                                    .replaceAll("\\^@","\\$p@").replaceAll("\\^\\(","\\$p\\(")
                            , point, 1,
                            decimals, trig, false, color_brackets, exp, undefined, exponententiation, 12));
                }else {
                    setOutputTexts(ParseNumber.doParseNumber(calctext.toString().replaceAll("œ","=").replaceAll("\\$p","^")
                                    .replaceAll("\\^@","\\$p@").replaceAll("\\^\\(","\\$p\\(") + "‖" + after_cursor.replaceAll("œ","=")
                            , point, 1,
                            decimals, trig, false, color_brackets, false, undefined, exponententiation, 12)
                            .replaceAll("‖",getString(2131952161)));
                }

                operators = true;
                digits = 0;
                number = false;
                variable = false;
                decimal_point = false;
                computed_number = false;
                constants = false;
                pi = false;
                e = false;
                percentage = false;
                if(power && !openpowerbrackets) {
                    power = false;
                    tv1_message = "  ";
                    tv1.setText("  ");
                }
                if (root && !openpowerbrackets) {
                    root = false;
                    tv1_message = "  ";
                    tv1.setText("  ");
                }
                if (trig_calc && !openbrackets) {
                    trig_calc = false;
                }
                if (log > 0 && !openbrackets) {
                    log = 0;
                }
                if (closedbrackets) {
                    closedbrackets = false;
                }
                if (hyperbolic){
                    hyperbolic = false;
                    tv3_message = "  ";
                    tv3.setText("  ");
                    doTrigLogButtons();
                }
                return;
            }catch (Exception ignored){
            }
        }
        if (number) {
            if (calctext.length() > 0&&calctext.substring(calctext.length() - 1).equals("-")){
                //ignore operator after a negative sign
            }else {
                if (exp) {
                    exp = false;
                    tv1_message = "  ";
                    tv1.setText("  ");
                }
                if (calctext.length() > 0&&calctext.substring(calctext.length() - 1).equals(".")){
                    calctext.delete (calctext.length () - 1, calctext.length ());
                }
                switch (num) {
                    case 1:
                        calctext.append("~plus~");
                        break;

                    case 2:
                        calctext.append("~minus~");
                        break;

                    case 3:
                        calctext.append("~×~");
                        break;

                    case 4:
                        calctext.append("~").append(division_sign).append("~");
                        break;
                }
                if(!edit_mode) {
                    setOutputTexts(ParseNumber.doParseNumber(calctext.toString().replaceAll("œ","=").replaceAll("\\$p","^")
                                    .replaceAll("\\^@","\\$p@").replaceAll("\\^\\(","\\$p\\(")
                            , point, 1,
                            decimals, trig, false, color_brackets, exp, undefined, exponententiation, 12));
                }else {
                    setOutputTexts(ParseNumber.doParseNumber(calctext.toString().replaceAll("œ","=")
                                    .replaceAll("\\$p","^").replaceAll("\\^@","\\$p@").replaceAll("\\^\\(","\\$p\\(") + "‖" + after_cursor.replaceAll("œ","=")
                            , point, 1,
                            decimals, trig, false, color_brackets, false, undefined, exponententiation, 12)
                            .replaceAll("‖",getString(2131952161)));
                }
                if (openpowerbrackets) {

                    if (calctext.substring(calctext.lastIndexOf("@(")).contains("$p")
                            ||calctext.substring(calctext.lastIndexOf("@(")).contains("$q")) {
                        String whichp = calctext.substring(calctext.lastIndexOf("$")+1,calctext.lastIndexOf("$")+2);
                        String after_p="";
                        boolean absValue = true;
                        switch (whichp) {
                            case "p":
                                after_p = calctext.substring(calctext.lastIndexOf("$p"));
                                break;

                            case "q":
                                after_p = calctext.substring(calctext.lastIndexOf("$q"));
                                break;

                            default:
                                absValue = false;
                                break;
                        }
                        if (!after_p.contains("~")&&absValue) {
                            if (calctext.substring(calctext.lastIndexOf("@("), calctext.lastIndexOf("$") + 2).endsWith("p")) {
                                power = true;
                                tv1_message = "x<sup><small>y</small></sup>";
                                doSettv1message();
                            } else if (calctext.substring(calctext.lastIndexOf("@("), calctext.lastIndexOf("$") + 2).endsWith("q")) {
                                root = true;
                                tv1_message = "<sup><small>x</sup></small>√y";
                                doSettv1message();
                            }
                        }else {
                            if (calctext.substring(calctext.lastIndexOf("@(") - 1, calctext.lastIndexOf("@(")).equals("p")) {
                                power = true;
                                tv1_message = "x<sup><small>y</small></sup>";
                                doSettv1message();
                            } else if (calctext.substring(calctext.lastIndexOf("@(") - 1, calctext.lastIndexOf("@(")).equals("q")) {
                                root = true;
                                tv1_message = "<sup><small>x</sup></small>√y";
                                doSettv1message();
                            }
                        }
                    }else if (calctext.substring(calctext.lastIndexOf("@(") - 1, calctext.lastIndexOf("@(")).equals("p")) {
                        power = true;
                        tv1_message = "x<sup><small>y</small></sup>";
                        doSettv1message();
                    }else if (calctext.substring(calctext.lastIndexOf("@(") - 1, calctext.lastIndexOf("@(")).equals("q")) {
                        root = true;
                        tv1_message = "<sup><small>x</sup></small>√y";
                        doSettv1message();
                    }
                }
                operators = true;
                digits = 0;
                number = false;
                variable = false;
                decimal_point = false;
                computed_number = false;
                constants = false;
                percentage = false;
                pi = false;
                e = false;
                if(power && !openpowerbrackets) {
                    power = false;
                    tv1_message = "  ";
                    tv1.setText("  ");
                }
                if (root && !openpowerbrackets) {
                    root = false;
                    tv1_message = "  ";
                    tv1.setText("  ");
                }
                if (trig_calc) {
                    trig_calc = false;
                }
                if (log > 0 && !openbrackets) {
                    log = 0;
                }
                if (closedbrackets) {
                    closedbrackets = false;
                }
                if (hyperbolic){
                    hyperbolic = false;
                    tv3_message = "  ";
                    tv3.setText("  ");
                    doTrigLogButtons();
                }
            }
        }
    }


    private void doPercentage() {
        if (number && !exp && !power && !root && !trig_calc && (log <= 0) && !log_x && !pi && !e && !constants) {
            if (calctext.length() > 0&&calctext.substring(calctext.length() - 1).equals("¶")){
                //nothing to do when the text already ends with ¶
            }else {
                if (calctext.length() > 0&&calctext.substring(calctext.length() - 1).equals(",")){
                    if (openbrackets){
                        calctext.insert(calctext.lastIndexOf("$"),"[");
                        calctext.append("]");
                    }else {
                        calctext.insert(calctext.lastIndexOf("$"),"#[");
                        calctext.append("]#");
                    }
                }
                ButtonInputs.doPercentage(calctext);
                if(!edit_mode) {
                    setOutputTexts(ParseNumber.doParseNumber(calctext.toString().replaceAll("œ","=")
                                    .replaceAll("\\$p","^").replaceAll("\\^@","\\$p@").replaceAll("\\^\\(","\\$p\\(")
                            , point, 1,
                            decimals, trig, false, color_brackets, exp, undefined, exponententiation, 12));
                }else {
                    setOutputTexts(ParseNumber.doParseNumber(calctext.toString().replaceAll("œ","=")
                                    .replaceAll("\\$p","^").replaceAll("\\^@","\\$p@").replaceAll("\\^\\(","\\$p\\(") + "‖" + after_cursor.replaceAll("œ","=")
                            , point, 1,
                            decimals, trig, false, color_brackets, false, undefined, exponententiation, 12)
                            .replaceAll("‖",getString(2131952161)));
                }
                computed_number = true;
                percentage = true;
                digits = 0;
                constants = false;
                pi = false;
                e = false;
            }
        }
    }


    private void doReplaceVariables() {
        switch (var_count) {
            case 2:
                my_formula = ((my_formula.replaceAll(variable_1, names[0].getText().toString()))
                        .replaceAll(variable_2, names[2].getText().toString()));
                break;

            case 3:
                my_formula = (((my_formula.replaceAll(variable_1, names[0].getText().toString()))
                        .replaceAll(variable_2, names[2].getText().toString()))
                        .replaceAll(variable_3, names[4].getText().toString()));
                break;

            case 4:
                my_formula = ((((my_formula.replaceAll(variable_1, names[0].getText().toString()))
                        .replaceAll(variable_2, names[2].getText().toString()))
                        .replaceAll(variable_3, names[4].getText().toString()))
                        .replaceAll(variable_4, names[6].getText().toString()));
                break;

            case 5:
                my_formula = (((((my_formula.replaceAll(variable_1, names[0].getText().toString()))
                        .replaceAll(variable_2, names[2].getText().toString()))
                        .replaceAll(variable_3, names[4].getText().toString()))
                        .replaceAll(variable_4, names[6].getText().toString()))
                        .replaceAll(variable_5, names[8].getText().toString()));
                break;

            case 6:
                my_formula = ((((((my_formula.replaceAll(variable_1, names[0].getText().toString()))
                        .replaceAll(variable_2, names[2].getText().toString()))
                        .replaceAll(variable_3, names[4].getText().toString()))
                        .replaceAll(variable_4, names[6].getText().toString()))
                        .replaceAll(variable_5, names[8].getText().toString()))
                        .replaceAll(variable_6, names[10].getText().toString()));
                break;

            case 7:
                my_formula = (((((((my_formula.replaceAll(variable_1, names[0].getText().toString()))
                        .replaceAll(variable_2, names[2].getText().toString()))
                        .replaceAll(variable_3, names[4].getText().toString()))
                        .replaceAll(variable_4, names[6].getText().toString()))
                        .replaceAll(variable_5, names[8].getText().toString()))
                        .replaceAll(variable_6, names[10].getText().toString()))
                        .replaceAll(variable_7, names[12].getText().toString()));
                break;
        }
    } // Are we in edit mode?


    /* Reverse the sign of the last operand, or add/remove a trailing minus */

    private void doReversesign() {

        // Nothing to do after ¶
        if (calctext.length() > 0
                && calctext.substring(calctext.length() - 1)
                .equals("¶")) return;

        // Last input was a number, variable or closed bracket
        if (number || variable || closedbrackets) {

            // Wrap a trailing constant in brackets
            if (calctext.length() > 0
                    && calctext.substring(calctext.length() - 1)
                    .equals("§")) {
                if (openbrackets) {
                    calctext.insert(calctext.lastIndexOf("$Ω"), "[");
                    calctext.append("]");
                } else {
                    calctext.insert(calctext.lastIndexOf("$Ω"), "#[");
                    calctext.append("]#");
                }

                constants = false;
            }

            // Negative Y Variable
            if (calctext.length() > 1
                    && calctext.substring(calctext.length() - 2)
                    .equals("$y")) {
                if (calctext.length() > 2
                        && calctext
                        .substring(calctext.length() - 3,
                                calctext.length() - 2)
                        .equals("-")) {
                    calctext.delete(calctext.lastIndexOf("$y") - 1,
                            calctext.lastIndexOf("$y"));
                } else {
                    calctext.insert(calctext.lastIndexOf("$y"), "-");
                }
            }

            // Negative Z Variable
            else if (calctext.length() > 1
                    && calctext
                    .substring(calctext.length() - 2)
                    .equals("$z")) {
                if (calctext.length() > 2
                        && calctext
                        .substring(calctext.length() - 3,
                                calctext.length() - 2)
                        .equals("-")) {
                    calctext.delete(calctext.lastIndexOf("$z") - 1,
                            calctext.lastIndexOf("$z"));
                } else {
                    calctext.insert(calctext.lastIndexOf("$z"), "-");
                }
            }

            // Bracketed constant
            else if (calctext.length() > 1
                    && calctext
                    .substring(calctext.length() - 2)
                    .equals("]#")) {
                if (calctext.lastIndexOf("#[") > 0
                        && calctext
                        .substring(calctext.lastIndexOf("#[") - 1,
                                calctext.lastIndexOf("#["))
                        .equals("-")) {
                    calctext.delete(calctext.lastIndexOf("#[") - 1,
                            calctext.lastIndexOf("#["));
                } else {
                    calctext.insert(calctext.lastIndexOf("#["), "-");
                }
            }

            // Negative Brackets
            else if (calctext.length() > 1
                    && calctext
                    .substring(calctext.length() - 1)
                    .equals("]")) {
                int i = calctext.length() - 2; // start one index from the end
                int open_brackets = 0; // how many nested brackets to skip
                int last_open_bracket = 0; // index of the matching open bracket
                for (; i >= 0; i--) {
                    if (calctext.charAt(i) == ']') {

                        open_brackets++;
                    }
                    if (calctext.charAt(i) == '['
                            && open_brackets > 0) {

                        open_brackets--;
                    } else if (calctext.charAt(i) == '['
                            && open_brackets == 0) {

                        last_open_bracket = i; // matching Open Bracket
                        break;
                    }
                }
                if (last_open_bracket > 0
                        && calctext.substring(last_open_bracket - 1, last_open_bracket).equals("-")) {
                    calctext.delete(last_open_bracket - 1, last_open_bracket);
                } else {
                    calctext.insert(last_open_bracket, "-");
                }
            } else if (calctext.length() > 1
                    && calctext
                    .substring(calctext.length() - 2)
                    .equals(")@")) {
                if (calctext.substring(calctext.lastIndexOf("@(") - 1, calctext.lastIndexOf("@("))
                        .equals("-")) {
                    calctext.delete(calctext.lastIndexOf("@(") - 1, calctext.lastIndexOf("@("));
                } else {
                    calctext.insert(calctext.lastIndexOf("@("), "-");
                }
            } else if (calctext.length() > 1
                    && calctext
                    .substring(calctext.length() - 1)
                    .equals(")")) {
                int i = calctext.length() - 2;
                int open_brackets = 0; // how many nested brackets to skip
                int last_open_bracket = 0; // index of the matching open bracket
                for (; i >= 0; i--) {
                    if (calctext.charAt(i) == ')') {

                        open_brackets++;
                    }
                    if (calctext.charAt(i) == '('
                            && open_brackets > 0) {

                        open_brackets--;
                    } else if (calctext.charAt(i) == '('
                            && open_brackets == 0) {

                        last_open_bracket = i; // matching Open Bracket
                        break;
                    }
                }
                if (last_open_bracket > 0
                        && calctext.substring(last_open_bracket - 1, last_open_bracket)
                        .equals("-")) {
                    calctext.delete(last_open_bracket - 1, last_open_bracket);
                } else {
                    calctext.insert(last_open_bracket, "-");
                }
            } else if (calctext.substring(calctext.length() - 1).equals("α")) {
                if (calctext.lastIndexOf("α") > 0) {
                    if (calctext.substring(calctext.lastIndexOf("α") - 1, calctext.lastIndexOf("α"))
                            .equals("-")) {
                        calctext.delete(calctext.lastIndexOf("α") - 1, calctext.lastIndexOf("α"));
                    } else {
                        calctext.insert(calctext.lastIndexOf("α"), "-");
                    }
                } else {
                    calctext.insert(0, "-");
                }
            } else if (calctext.substring(calctext.length() - 1).equals("β")) {
                if (calctext.lastIndexOf("β") > 0) {
                    if (calctext.substring(calctext.lastIndexOf("β") - 1, calctext.lastIndexOf("β"))
                            .equals("-")) {
                        calctext.delete(calctext.lastIndexOf("β") - 1, calctext.lastIndexOf("β"));
                    } else {
                        calctext.insert(calctext.lastIndexOf("β"), "-");
                    }
                } else {
                    calctext.insert(0, "-");
                }
            } else if (calctext.substring(calctext.length() - 1).equals("γ")) {
                if (calctext.lastIndexOf("γ") > 0) {
                    if (calctext.substring(calctext.lastIndexOf("γ") - 1, calctext.lastIndexOf("γ"))
                            .equals("-")) {
                        calctext.delete(calctext.lastIndexOf("γ") - 1, calctext.lastIndexOf("γ"));
                    } else {
                        calctext.insert(calctext.lastIndexOf("γ"), "-");
                    }
                } else {
                    calctext.insert(0, "-");
                }
            } else if (calctext.substring(calctext.length() - 1).equals("δ")) {
                if (calctext.lastIndexOf("δ") > 0) {
                    if (calctext.substring(calctext.lastIndexOf("δ") - 1, calctext.lastIndexOf("δ"))
                            .equals("-")) {
                        calctext.delete(calctext.lastIndexOf("δ") - 1, calctext.lastIndexOf("δ"));
                    } else {
                        calctext.insert(calctext.lastIndexOf("δ"), "-");
                    }
                } else {
                    calctext.insert(0, "-");
                }
            } else if (calctext.substring(calctext.length() - 1).equals("ε")) {
                if (calctext.lastIndexOf("ε") > 0) {
                    if (calctext.substring(calctext.lastIndexOf("ε") - 1, calctext.lastIndexOf("ε"))
                            .equals("-")) {
                        calctext.delete(calctext.lastIndexOf("ε") - 1, calctext.lastIndexOf("ε"));
                    } else {
                        calctext.insert(calctext.lastIndexOf("ε"), "-");
                    }
                } else {
                    calctext.insert(0, "-");
                }
            } else if (calctext.substring(calctext.length() - 1).equals("ζ")) {
                if (calctext.lastIndexOf("ζ") > 0) {
                    if (calctext.substring(calctext.lastIndexOf("ζ") - 1, calctext.lastIndexOf("ζ"))
                            .equals("-")) {
                        calctext.delete(calctext.lastIndexOf("ζ") - 1, calctext.lastIndexOf("ζ"));
                    } else {
                        calctext.insert(calctext.lastIndexOf("ζ"), "-");
                    }
                } else {
                    calctext.insert(0, "-");
                }
            } else if (calctext.substring(calctext.length() - 1).equals("η")) {
                if (calctext.lastIndexOf("η") > 0) {
                    if (calctext.substring(calctext.lastIndexOf("η") - 1, calctext.lastIndexOf("η"))
                            .equals("-")) {
                        calctext.delete(calctext.lastIndexOf("η") - 1, calctext.lastIndexOf("η"));
                    } else {
                        calctext.insert(calctext.lastIndexOf("η"), "-");
                    }
                } else {
                    calctext.insert(0, "-");
                }
            } else if (calctext.substring(calctext.length() - 1).equals("θ")) {
                if (calctext.lastIndexOf("θ") > 0) {
                    if (calctext.substring(calctext.lastIndexOf("θ") - 1, calctext.lastIndexOf("θ"))
                            .equals("-")) {
                        calctext.delete(calctext.lastIndexOf("θ") - 1, calctext.lastIndexOf("θ"));
                    } else {
                        calctext.insert(calctext.lastIndexOf("θ"), "-");
                    }
                } else {
                    calctext.insert(0, "-");
                }
            }

            // Number
            else if (Character.isDigit(
                    calctext.charAt(calctext.length() - 1))) {
                int i = calctext.length() - 1; // start at the end
                boolean isUsed = false;
                for (; i >= 0; i--) {
                    if (Character.isDigit(calctext.charAt(i))
                            || calctext.charAt(i) == '.') {

                        // do nothing as number will be part of operand
                    } else if (calctext.charAt(i) == '-') {
                        isUsed = true; // prevents adding another sign
                        break;
                    } else {
                        isUsed = false;
                        break;
                    }
                }
                if (isUsed) { // Minus already used

                    if (i == 0) {
                        calctext.delete(0, 1); // delete the 1st symbol
                    } else {
                        calctext.delete(i, i + 1); // delete that symbol
                    }
                } else { // Minus not already used
                    if (i == 0) {
                        calctext.insert(0, "-"); // prepend minus
                    } else {
                        calctext.insert(i + 1, "-"); // insert minus
                    }
                }
            }
        }

        // Add or remove a trailing minus
        else {
            if (computed_number) return;

            if (calctext.length() > 0
                    && calctext.substring(calctext.length() - 1).equals("-")) {
                calctext.delete(calctext.length() - 1, calctext.length());
            } else {
                calctext.append("-");
            }
        }

        // Refresh the displayed formula
        try {
            if (edit_mode) {

                setOutputTexts(
                        ParseNumber
                                .doParseNumber(calctext.toString()
                                        .replaceAll("œ", "=")
                                        .replaceAll("\\$p", "^")
                                        .replaceAll("\\^@", "\\$p@")
                                        .replaceAll("\\^\\(", "\\$p\\(") + "‖"
                                        + after_cursor.replaceAll("œ", "="),
                                        point, 1, decimals, trig, false, color_brackets,
                                        false, undefined, exponententiation, 12)
                                .replaceAll("‖", getString(R.string.cursor_sign)));
            } else {
                setOutputTexts(
                        ParseNumber
                                .doParseNumber(
                                        calctext.toString()
                                                .replaceAll("œ", "=")
                                                .replaceAll("\\$p", "^")
                                                .replaceAll("\\^@", "\\$p@")
                                                .replaceAll("\\^\\(", "\\$p\\("),
                                        point, 1, decimals, trig,
                                        false, color_brackets, exp, undefined,
                                        exponententiation, 12));
            }
        } catch (Exception e) {
            showLongToast(
                    getString(R.string.bad_syntax));
        }

    }

    private void doRight() {
        int length;

        // a leading $p or $q marker is moved over first
        if (after_cursor.length() > 1 &&
                (after_cursor.startsWith("$p") || after_cursor.startsWith("$q"))) {
            length = 2;

            calctext.append(after_cursor.substring(0, length));

            after_cursor = after_cursor.substring(length);
        }

        if (after_cursor.isEmpty()) {
            return;
        }

        try {
            if (after_cursor.startsWith("[") || (after_cursor.length() > 1 &&
                    after_cursor.startsWith("-["))) {
                int i = 0;
                int count = 0;
                boolean closed = false;
                while (i < (after_cursor.length() - 1)) {
                    if (after_cursor.charAt(i) == '[') {
                        count++;
                    }
                    if (after_cursor.charAt(i) == ']') {
                        count--;
                        if (count == 0) {
                            closed = true;
                            break;
                        }
                    }
                    i++;
                }
                if (!closed) {
                    i = 0;
                }
                // a $ marker right after the closing bracket extends the step over the number after '_'
                if (after_cursor.startsWith("$p", (i + 1)) ||
                        after_cursor.startsWith("$q", (i + 1)) ||
                        after_cursor.startsWith("$v", (i + 1)) ||
                        after_cursor.startsWith("$w", (i + 1)) ||
                        after_cursor.startsWith("$t", (i + 1)) ||
                        after_cursor.startsWith("$r", (i + 1)) ||
                        after_cursor.startsWith("$s", (i + 1)) ||
                        after_cursor.startsWith("$u", (i + 1))) {

                    length = after_cursor.substring(0,
                            after_cursor.indexOf("_")).length();

                    String max = after_cursor.substring(after_cursor.indexOf("_"));
                    for (int x = 0; x < max.length(); x++) {
                        if (!Character.isDigit(max.charAt(x)) && (max.charAt(x) != '.')
                                && (max.charAt(x) != 'E') && (max.charAt(x) != '+') &&
                                (max.charAt(x) != '-') && (max.charAt(x) != '_')) {
                            length += x;
                            break;
                        }
                    }
                } else {
                    length = 1;
                }
            } else if (after_cursor.startsWith("~")) {
                String max = after_cursor.substring(1);
                length = (max.substring(0, max.indexOf("~") + 1)).length() + 1;
            } else if (after_cursor.length() > 1 &&
                    (after_cursor.startsWith("#[") || after_cursor.startsWith("]#") ||
                            after_cursor.startsWith("@(") || after_cursor.startsWith(")@") ||
                            after_cursor.startsWith("$"))) {


                switch (after_cursor.substring(0, 2)) {
                    case "$\u03a3":
                        length = (after_cursor.substring(0, after_cursor.indexOf("]\u00b6") + 2)).length();

                        break;
                    case "$\u03a9":
                        length = (after_cursor.substring(0, after_cursor.indexOf("\u00a5\u00a7") + 2)).length();

                        break;
                    case "$\u0114":
                    case "$F":
                    case "$G":
                    case "$H":
                    case "$I":
                    case "$J":
                    case "$K":
                    case "$L":
                    case "$M":
                    case "$N":
                    case "$O":
                    case "$P":
                    case "$Q":
                    case "$R":
                    case "$S":
                    case "$T":
                    case "$U":
                    case "$V":
                    case "$W":
                    case "$Y":
                    case "$Z":
                    case "$\u03b1":
                    case "$\u03b2":
                    case "$\u03b3":
                    case "$\u03b4":
                    case "$\u03b5":
                    case "$\u03b6":
                    case "$\u03b7":
                    case "$\u03b8":
                    case "$\u03ba":
                    case "$\u03bb":
                    case "$\u03bc":
                    case "$\u00df":
                    case "$\u03c3":
                    case "$\u03c8":
                    case "$\u03c6":
                    case "$\u03c9":
                        if (after_cursor.contains("~")) {
                            length = (after_cursor.substring
                                    (0, after_cursor.indexOf("~"))).length();
                        } else {
                            length = after_cursor.length();
                        }

                        break;

                    default:
                        length = 2;
                        break;
                }

            } else {
                length = 1;
            }

            calctext.append(after_cursor.substring(0, length));

            after_cursor = after_cursor.substring(length);

            doUpdateSettings();

        } catch (Exception m) {
            calctext.append(after_cursor);

            after_cursor = "";

            doUpdateSettings();
        }

        // \u2016 marks the cursor position until it is replaced by the cursor text
        StringBuilder understand = new StringBuilder(
                calctext.toString().replaceAll("œ", "=").replaceAll("\\$p", "^")
                        .replaceAll("\\^@", "\\$p@").replaceAll("\\^\\(", "\\$p\\(")
        )
                .append("\u2016").append(after_cursor.replaceAll("œ", "="));

        String understand_view = ParseNumber.doParseNumber(
                understand.toString(), point, 1, decimals, trig, false,
                color_brackets, false, undefined, exponententiation, 12);

        setOutputTexts((understand_view).replaceAll("\u2016", getString(2131952161)));

    }

    private void doSetForEditMode() {
        showLongToast(getString(2131952337));

        Button ib = findViewById(R.id.openbracketsbutton);

        Button edit_mode = findViewById(R.id.closebracketsbutton);

        if (swap_arrows) {
            ib.setContentDescription(getString(2131954180));
            edit_mode.setContentDescription(getString(2131953027));
        } else {
            ib.setContentDescription(getString(2131954179));
            edit_mode.setContentDescription(getString(2131953026));
        }

        // the arrow texts depend on the keypad design
        if (Build.VERSION.SDK_INT >= 24) {
            if (design == 5 || design == 8 || (design > 11 && design < 17) || design > 18) {
                if (swap_arrows) {
                    ib.setText(Html.fromHtml(getString(2131953036), 0));
                    edit_mode.setText(Html.fromHtml(getString(2131954190), 0));
                } else {
                    ib.setText(Html.fromHtml(getString(2131953035), 0));
                    edit_mode.setText(Html.fromHtml(getString(2131954189), 0));
                }
            } else if (design == 10 || design == 17) {
                if (swap_arrows) {
                    ib.setText(Html.fromHtml(getString(2131953031), 0));
                    edit_mode.setText(Html.fromHtml(getString(2131954185), 0));
                } else {
                    ib.setText(Html.fromHtml(getString(2131953030), 0));
                    edit_mode.setText(Html.fromHtml(getString(2131954184), 0));
                }
            } else {
                if (swap_arrows) {
                    ib.setText(Html.fromHtml(getString(2131953033), 0));
                    edit_mode.setText(Html.fromHtml(getString(2131954187), 0));
                } else {
                    ib.setText(Html.fromHtml(getString(2131953032), 0));
                    edit_mode.setText(Html.fromHtml(getString(2131954186), 0));
                }
            }
        } else {
            if (design == 5 || design == 8 || (design > 11 && design < 17) || design > 18) {
                if (swap_arrows) {
                    ib.setText(Html.fromHtml(getString(2131953036)));
                    edit_mode.setText(Html.fromHtml(getString(2131954190)));
                } else {
                    ib.setText(Html.fromHtml(getString(2131953035)));
                    edit_mode.setText(Html.fromHtml(getString(2131954189)));
                }
            } else if (design == 10 || design == 17) {
                if (swap_arrows) {
                    ib.setText(Html.fromHtml(getString(2131953031)));
                    edit_mode.setText(Html.fromHtml(getString(2131954185)));
                } else {
                    ib.setText(Html.fromHtml(getString(2131953030)));
                    edit_mode.setText(Html.fromHtml(getString(2131954184)));
                }
            } else {
                if (swap_arrows) {
                    ib.setText(Html.fromHtml(getString(2131953033)));
                    edit_mode.setText(Html.fromHtml(getString(2131954187)));
                } else {
                    ib.setText(Html.fromHtml(getString(2131953032)));
                    edit_mode.setText(Html.fromHtml(getString(2131954186)));
                }
            }
        }

    }

    private void doSettv1message() {
        if (Build.VERSION.SDK_INT >= 24) {
            tv1.setText(Html.fromHtml(tv1_message, 0));
        } else {
            //noinspection deprecation
            tv1.setText(Html.fromHtml(tv1_message));
        }
    }

    private void doSettv3message() {

        if (Build.VERSION.SDK_INT >= 24) {
            tv3.setText(Html.fromHtml(tv3_message, 0));
        } else {
            //noinspection deprecation
            tv3.setText(Html.fromHtml(tv3_message));
        }
    }

    @SuppressLint("SourceLockedOrientationActivity")
    private void doStartup_layout() {
        getPrefs();

        if (!autorotate) {
            setRequestedOrientation(landscape ?
                    ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE :
                    ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else {
            final DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            landscape = metrics.widthPixels > metrics.heightPixels;
        }
        if (full_screen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        if (screen_on) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        division_sign = (divider ? "/" : "\u00f7");
        undefined = getString(2131954540);
        setContentView(next ? landscape ? 2131558636 :
                2131558635 : landscape ?
                2131558638 : 2131558637);

        if (next) {
            doNameFormulaSetup();
        } else {
            doCreateFormula_Setup();
        }

    }

    private void doSubmitNamedFormula() {
        my_formula_name = formula_name.getText().toString().replaceAll("\\s+", " ");
        if (my_formula_name.isEmpty() || my_formula_name.equals(" ")){
            return;
        }
        if (check4others(my_formula_name)){
            showLongToast(getString(R.string.variableclash));
            return;
        }
        // Every variable name and value must be filled in and must not clash with another one
        for (int f = 0; f < var_count*2; f++) {
            if (f%2 == 0 && names[f].getText().toString().isEmpty()) {
                return;
            }
            if (names[f].getText().toString().isEmpty() || names[f].getText().toString().replaceAll("\\s+", " ").equals(" ")) {
                return;
            }
            if (check4others(names[f].getText().toString())) {
                showLongToast(getString(R.string.variableclash));
                return;
            }
        }
        if (udf){
            dh = new DatabaseHelper(this);
            if (!custom_edit){
                List<String> userfuncs = dh.selectAllUDFNames();
                for (int f = 0; f < userfuncs.size(); f++) {
                    if (userfuncs.get(f).equalsIgnoreCase(my_formula_name)) {
                        dh.close();
                        showLongToast(getString(R.string.udfexists));
                        return;
                    }
                }
            }
            String[]input = new String[var_count*2];
            for (int f = 0; f < var_count*2; f++) {
                input[f] = names[f].getText().toString();
            }
            Set<String> noduplicates = new HashSet<>();
            for (String each: input){
                if (!noduplicates.add(each)){
                    showLongToast(getString(R.string.duplicate));
                    return;
                }
            }
            try {
                StringBuilder vars = new StringBuilder();
                StringBuilder vals = new StringBuilder();
                for (int g = 0; g < var_count*2; g++) {
                    if (g%2==0) {
                        vars.append(names[g].getText());
                        if (g < var_count * 2 - 2) {
                            vars.append(",");
                        }
                    } else {
                        vals.append(names[g].getText());
                        if (g < var_count * 2 - 2) {
                            vals.append(",");
                        }
                    }
                }
                if (custom_edit){
                    String formula_id = dh.selectUDFId(my_formula_name);
                    dh.updateUDF(my_formula_name, vars.toString(), vals.toString(), calctext.toString(), formula_id);
                }else{
                    dh.newUDF(my_formula_name, vars.toString(), vals.toString(), calctext.toString());
                }
                dh.close();
            } catch (Exception e) {
                if (!custom_edit){
                    List<String> data = dh.selectAllUDFNames();
                    for (int n = 0; n < data.size(); n++) {
                        if (data.get(n).equalsIgnoreCase(my_formula_name)) {
                            dh.delete_myUDF(my_formula_name);
                            break;
                        }
                    }
                }
                dh.close();
                showLongToast(getString(R.string.dbupdatefailure));
                return;
            }
            if (custom_edit){
                showLongToast(my_formula_name + " " +getString(R.string.custom_updated));
            } else{
                showLongToast(my_formula_name + " " +getString(R.string.custom_saved));
            }
            bundle.putString("source", "indirect");
            Intent i = new Intent();
            i.putExtras(bundle);
            setResult(Activity.RESULT_OK, i);
            finish();
        }else{
            // The built-in formula names are reserved; they are compared without regard to case, just like the check against
            // existing names.
            String[]reserved = getResources().getStringArray(R.array.type_items);
            for (String res_word:reserved){
                if (res_word.equalsIgnoreCase(my_formula_name)) {
                    showLongToast(getString(R.string.formulaexists));
                    return;
                }
            }
            try {
                dh = new DatabaseHelper(this);
                if (!custom_edit) {
                    List<String> userfuncs = dh.selectAllFormulaNames();
                    for (int f = 0; f < userfuncs.size(); f++) {
                        if (userfuncs.get(f).equalsIgnoreCase(my_formula_name)) {
                            dh.close();
                            showLongToast(getString(R.string.formulaexists));
                            return;
                        }
                    }
                }
                String[] input = new String[var_count * 2];
                for (int f = 0; f < var_count * 2; f++) {
                    input[f] = names[f].getText().toString();
                }
                Set<String> noduplicates = new HashSet<>();
                for (String each : input) {
                    if (!noduplicates.add(each)) {
                        showLongToast(getString(R.string.duplicate_variables));
                        return;
                    }
                }

                for (int l = 0; l < var_count * 2; l++) {
                    if (l % 2 == 0 && input[l].matches("[0-9]+")) {
                        showLongToast(getString(R.string.variable_error_1));
                        return;
                    } else if (l % 2 != 0 && (input[l].length() < 4 || input[l].matches("[0-9]+"))) {
                        showLongToast(getString(R.string.variable_error_2));
                        return;
                    }
                }
                my_formula = ParseNumber.doParseNumber(calctext.toString().replaceAll("œ", "="), point, 1, decimals, trig, false, color_brackets, exp, undefined, exponententiation, 12);
                doReplaceVariables();
                if (custom_edit) {
                    dh.updateFormulaName(my_formula_name, edit_formula_id);
                    dh.updateFormula1(my_formula, edit_formula_id);
                    dh.updateFormula2(usable_formula, edit_formula_id);
                    dh.updateFormulaCount(Integer.toString(var_count), edit_formula_id);
                    dh.updateFormulaTrig(Integer.toString(var_trig), edit_formula_id);
                    dh.delete_myFormulaVariables(edit_formula_id);
                } else {
                    dh.newFormula(my_formula_name, my_formula, usable_formula, Integer.toString(var_count), Integer.toString(var_trig));
                }
                String formula_id = dh.selectFormulaId(my_formula_name);
                switch (var_count) {
                    case 2:
                        dh.newFormulaVariables(formula_id, names[0].getText().toString(), names[1].getText().toString().replaceAll("\\s+", " "));
                        dh.newFormulaVariables(formula_id, names[2].getText().toString(), names[3].getText().toString().replaceAll("\\s+", " "));
                        break;
                    case 3:
                        dh.newFormulaVariables(formula_id, names[0].getText().toString(), names[1].getText().toString().replaceAll("\\s+", " "));
                        dh.newFormulaVariables(formula_id, names[2].getText().toString(), names[3].getText().toString().replaceAll("\\s+", " "));
                        dh.newFormulaVariables(formula_id, names[4].getText().toString(), names[5].getText().toString().replaceAll("\\s+", " "));
                        break;
                    case 4:
                        dh.newFormulaVariables(formula_id, names[0].getText().toString(), names[1].getText().toString().replaceAll("\\s+", " "));
                        dh.newFormulaVariables(formula_id, names[2].getText().toString(), names[3].getText().toString().replaceAll("\\s+", " "));
                        dh.newFormulaVariables(formula_id, names[4].getText().toString(), names[5].getText().toString().replaceAll("\\s+", " "));
                        dh.newFormulaVariables(formula_id, names[6].getText().toString(), names[7].getText().toString().replaceAll("\\s+", " "));
                        break;
                    case 5:
                        dh.newFormulaVariables(formula_id, names[0].getText().toString(), names[1].getText().toString().replaceAll("\\s+", " "));
                        dh.newFormulaVariables(formula_id, names[2].getText().toString(), names[3].getText().toString().replaceAll("\\s+", " "));
                        dh.newFormulaVariables(formula_id, names[4].getText().toString(), names[5].getText().toString().replaceAll("\\s+", " "));
                        dh.newFormulaVariables(formula_id, names[6].getText().toString(), names[7].getText().toString().replaceAll("\\s+", " "));
                        dh.newFormulaVariables(formula_id, names[8].getText().toString(), names[9].getText().toString().replaceAll("\\s+", " "));
                        break;
                    case 6:
                        dh.newFormulaVariables(formula_id, names[0].getText().toString(), names[1].getText().toString().replaceAll("\\s+", " "));
                        dh.newFormulaVariables(formula_id, names[2].getText().toString(), names[3].getText().toString().replaceAll("\\s+", " "));
                        dh.newFormulaVariables(formula_id, names[4].getText().toString(), names[5].getText().toString().replaceAll("\\s+", " "));
                        dh.newFormulaVariables(formula_id, names[6].getText().toString(), names[7].getText().toString().replaceAll("\\s+", " "));
                        dh.newFormulaVariables(formula_id, names[8].getText().toString(), names[9].getText().toString().replaceAll("\\s+", " "));
                        dh.newFormulaVariables(formula_id, names[10].getText().toString(), names[11].getText().toString().replaceAll("\\s+", " "));
                        break;
                    case 7:
                        dh.newFormulaVariables(formula_id, names[0].getText().toString(), names[1].getText().toString().replaceAll("\\s+", " "));
                        dh.newFormulaVariables(formula_id, names[2].getText().toString(), names[3].getText().toString().replaceAll("\\s+", " "));
                        dh.newFormulaVariables(formula_id, names[4].getText().toString(), names[5].getText().toString().replaceAll("\\s+", " "));
                        dh.newFormulaVariables(formula_id, names[6].getText().toString(), names[7].getText().toString().replaceAll("\\s+", " "));
                        dh.newFormulaVariables(formula_id, names[8].getText().toString(), names[9].getText().toString().replaceAll("\\s+", " "));
                        dh.newFormulaVariables(formula_id, names[10].getText().toString(), names[11].getText().toString().replaceAll("\\s+", " "));
                        dh.newFormulaVariables(formula_id, names[12].getText().toString(), names[13].getText().toString().replaceAll("\\s+", " "));
                        break;
                }
                dh.close();
            } catch (Exception e) {
                if (!custom_edit) {
                    List<String> data = dh.selectAllFormulaNames();
                    for (int n = 0; n < data.size(); n++) {
                        if (data.get(n).equalsIgnoreCase(my_formula_name)) {
                            String formula_id = dh.selectFormulaId(my_formula_name);
                            dh.delete_myFormula(my_formula_name);
                            dh.delete_myFormulaVariables(formula_id);
                            break;
                        }
                    }
                }
                dh.close();
                showLongToast(getString(R.string.dbupdatefailure));
                return;
            }
            if (custom_edit){
                showLongToast(my_formula_name + " " +getString(R.string.custom_updated));
            } else{
                showLongToast(my_formula_name + " " +getString(R.string.custom_formula_saved));
            }
            bundle.putString("source", "indirect");
            Intent i = new Intent();
            i.putExtras(bundle);
            setResult(Activity.RESULT_OK, i);
            finish();
        }
    }
    private void doSubmitformula() {
        if (calctext.length() == 0){
            return;
        }
        if (udf && var_count==0){
            showLongToast(getString(R.string.variable_error_3));
            return;
        }else if(!udf && var_count < 2){
            showLongToast(getString(R.string.nonudfneededvar2));
            return;
        }
        if (!udf && !calctext.toString().contains("œ")){
            showLongToast(getString(R.string.incomplete));
            return;
        }
        if (!udf && calctext.substring(calctext.length()-2, calctext.length()-1).equals("œ")){
            showLongToast(getString(R.string.nullvar));
            return;
        }
        if (openbrackets || openpowerbrackets || calctext.substring(calctext.length()-1).matches(".*[abcdefghijklmnopĎ]") || calctext.substring(calctext.length()-1).equals("-") || calctext.substring(calctext.length()-1).equals("~")) {
            showLongToast(getString(R.string.error_submit));
            return;
        }
        usable_formula = calctext.toString();
        switch (var_count) {
            case 2:
                usable_formula = usable_formula.replaceAll(variable_1, "A");
                usable_formula = usable_formula.replaceAll(variable_2, "B");
                break;
            case 3:
                usable_formula = usable_formula.replaceAll(variable_1, "A");
                usable_formula = usable_formula.replaceAll(variable_2, "B");
                usable_formula = usable_formula.replaceAll(variable_3, "C");
                break;
            case 4:
                usable_formula = usable_formula.replaceAll(variable_1, "A");
                usable_formula = usable_formula.replaceAll(variable_2, "B");
                usable_formula = usable_formula.replaceAll(variable_3, "C");
                usable_formula = usable_formula.replaceAll(variable_4, "D");
                break;
            case 5:
                usable_formula = usable_formula.replaceAll(variable_1, "A");
                usable_formula = usable_formula.replaceAll(variable_2, "B");
                usable_formula = usable_formula.replaceAll(variable_3, "C");
                usable_formula = usable_formula.replaceAll(variable_4, "D");
                usable_formula = usable_formula.replaceAll(variable_5, "E");
                break;
            case 6:
                usable_formula = usable_formula.replaceAll(variable_1, "A");
                usable_formula = usable_formula.replaceAll(variable_2, "B");
                usable_formula = usable_formula.replaceAll(variable_3, "C");
                usable_formula = usable_formula.replaceAll(variable_4, "D");
                usable_formula = usable_formula.replaceAll(variable_5, "E");
                usable_formula = usable_formula.replaceAll(variable_6, "F");
                break;
            case 7:
                usable_formula = usable_formula.replaceAll(variable_1, "A");
                usable_formula = usable_formula.replaceAll(variable_2, "B");
                usable_formula = usable_formula.replaceAll(variable_3, "C");
                usable_formula = usable_formula.replaceAll(variable_4, "D");
                usable_formula = usable_formula.replaceAll(variable_5, "E");
                usable_formula = usable_formula.replaceAll(variable_6, "F");
                usable_formula = usable_formula.replaceAll(variable_7, "G");
                break;
        }
        String usuable_formula1 = usable_formula.substring(0,usable_formula.indexOf("œ")+2);
        String str2 = usable_formula.substring(usable_formula.indexOf("œ")+2);
        if (str2.contains("#")){
            str2 = str2.replaceAll("#", "");
        }
        usable_formula = usuable_formula1 + "#[" + str2 + "]#";
        usable_formula = usable_formula.replace("œ", "minus");
        next = true;
        setContentView(landscape?(R.layout.activity_createformula_2):(R.layout.activity_crateformula_port_2));
        doNameFormulaSetup();
    }

    private void doTradLayoutParams(){
        if(CheckForComma.isComma(this)){
            tradlayoutbutton[28].setText(getString(R.string.comma));
            point = getString(R.string.comma);
        }
        else{
            point = ".";
        }
        tradlayoutbutton[26].setText(division_sign);
        FrameLayout frameLayout = mylayoutbutton.findViewById(R.id.funcbutton);
        TextView func_button = mylayoutbutton.findViewById(R.id.FUNC);
        TextView const_button = mylayoutbutton.findViewById(R.id.CONST);
        func_button.setTypeface(roboto);
        const_button.setTypeface(roboto);
        func_button.setText("FUNC");
        const_button.setText("CONST");
        frameLayout.setClickable(true);
        frameLayout.setFocusable(true);
        frameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doConstant_all();
                if(vibration_mode && vibrate_after){
                    vb.doSetVibration(vibration);
                }
            }
        });
        frameLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                doFunctions();
                if(vibration_mode && vibrate_after){
                    vb.doSetVibration(vibration);
                }
                return true;
            }
        });

        if(design > 20 || custom_mono){
            MonoThemes.doTextViews(this,design,func_button,const_button);
            if(mono_borders){
                if(pressed_color){ mylayoutbutton.setBackgroundResource(R.drawable.btn_strong_op_mono_border); }
                else{ mylayoutbutton.setBackgroundResource(R.drawable.btn_func_mono_border); }
            }
            else{
                if(pressed_color){ mylayoutbutton.setBackgroundResource(R.drawable.btn_strong_op_mono); }
                else{ mylayoutbutton.setBackgroundResource(R.drawable.btn_func_mono); }
            }
        }
        else {
            CustomButtons.doButtons(mylayoutbutton,this,design,threed,layout_values);
        }

        for(Button b : tradlayoutbutton){
            b.setTypeface(roboto);
            b.setOnTouchListener(myOnTouchLister);
            if(design > 20 || custom_mono){
                if(mono_borders){
                    if(pressed_color){ b.setBackgroundResource(R.drawable.btn_strong_op_mono_border); }
                    else{ b.setBackgroundResource(R.drawable.btn_func_mono_border); }
                }
                else{
                    if(pressed_color){ b.setBackgroundResource(R.drawable.btn_strong_op_mono); }
                    else{ b.setBackgroundResource(R.drawable.btn_func_mono); }
                }
                if(design == 18){ b.setTextColor(Color.parseColor(layout_values[14])); }
                else if(design == 22 || (design > 37 && design < 44)){ b.setTextColor(Color.WHITE); }
                else{ b.setTextColor(Color.BLACK); }
            }
            else {
                Buttons.doButtons(b, this, design, threed, layout_values);
            }
            b.setOnClickListener(btn1Listener);
        }

        LinearLayout layout = findViewById(R.id.frameLayout);
        header = findViewById(R.id.title);
        if(design > 20){
            MonoThemes.doLinearLayoutBackground(this,design,layout);
            MonoThemes.doTextViewBackground(this,design,header);
            MonoThemes.doTextViewTextColor(this,design,header);
            tv.setBackgroundColor(Color.WHITE);
            tv.setTextColor(Color.BLACK);
            tv1.setBackgroundColor(Color.WHITE);
            tv1.setTextColor(ContextCompat.getColor(this, R.color.myred));
            tv2.setBackgroundColor(Color.WHITE);
            tv2.setTextColor(ContextCompat.getColor(this, R.color.myred));
            tv3.setBackgroundColor(Color.WHITE);
            tv3.setTextColor(ContextCompat.getColor(this, R.color.myred));
        }
        else{
            StandardThemes.doLinearLayoutBackground(layout,design,threed,layout_values);
            StandardThemes.doTitleTextViews(header,design,layout_values);
            StandardThemes.doOutputTextViews(tv,design,threed,layout_values);
            StandardThemes.doSubHeaderTextViews(tv1,design,threed,layout_values);
            StandardThemes.doSubHeaderTextViews(tv2,design,threed,layout_values);
            StandardThemes.doSubHeaderTextViews(tv3,design,threed,layout_values);
            if(design == 5 || design == 6 || design == 7){
                findViewById(R.id.view2).setBackgroundColor(Color.WHITE);
                findViewById(R.id.view3).setBackgroundColor(Color.WHITE);
            }
        }
    }

    private void doTradLayoutSize(int screen){
        float scale = getResources().getDisplayMetrics().density;
        float portrait_margins = 24*scale + 0.5f;
        if(landscape && screen == 1){portrait_margins = 6*scale + 0.5f;}
        if(design == 18){
            int extra;
            if(landscape){
                extra = (Integer.parseInt(layout_values[16]) * 2 - 1) * 4;
            }
            else{
                extra = (Integer.parseInt(layout_values[16]) * 2 - 1) * 8;
            }
            portrait_margins += Utils.dpToPixels(this,extra);
        }
        else if(design == 19 || design == 20){
            if(landscape) {
                portrait_margins += Utils.dpToPixels(this,20);
            }
            else{
                portrait_margins += Utils.dpToPixels(this,40);
            }
        }
        else if(design > 20){
            // Mono themes replace the margins instead of adding to them
            if(screen < 5){
                portrait_margins = 6*scale + 0.5f;
            }
            else if(landscape){
                portrait_margins = 5*scale + 0.5f;
            }
            else{
                portrait_margins = 2*scale + 0.5f;
            }
        }
        int height2;
        if(landscape){ height2 = (int)Math.floor((display_size-portrait_margins)/6); }
        else{
            if(screen == 1){height2 = (int)Math.floor(((display_size-portrait_margins)*0.55f)/4);}
            else{ height2 = (int)Math.floor(((display_size-portrait_margins)*0.4f)/4);}
        }
        mylayoutbutton.getLayoutParams().height = height2;
        TextView func_button_text = mylayoutbutton.findViewById(R.id.FUNC);
        TextView const_button_text = mylayoutbutton.findViewById(R.id.CONST);
        ViewGroup.LayoutParams func_params = func_button_text.getLayoutParams();
        ViewGroup.LayoutParams const_params = const_button_text.getLayoutParams();
        func_params.height = height2 / 2;
        const_params.height = height2 / 2;
        long text_size;
        long const_text_size;
        if(screen == 4 && Screensize.getMySize(this) < 4.75){
            text_size = (long) Math.floor(func_params.height/scale*0.55f);
            const_text_size = (long) Math.floor(const_params.height/scale*0.6f);
        }
        else{
            text_size = (long) Math.floor(func_params.height/scale*0.6f);
            const_text_size = (long) Math.floor(const_params.height/scale*0.7f);
        }
        func_button_text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, text_size);
        const_button_text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, const_text_size);
        for(int i=0; i<tradlayoutbutton.length;i++){
            ViewGroup.LayoutParams params = tradlayoutbutton[i].getLayoutParams();
            float text_size2;
            if((i>=12) && (i<=31)){
                if(landscape){params.height = (int)Math.floor((display_size-portrait_margins)/4);}
                else{
                    if(screen == 1){params.height = (int)Math.floor(((display_size-portrait_margins)*0.45f)/4);}
                    else{params.height = (int)Math.floor(((display_size-portrait_margins)*0.6f)/4);}
                }
                tradlayoutbutton[i].setLayoutParams(params);
                if(landscape){
                    if(screen == 1){
                        text_size2 = (float)(params.height/scale*0.35f);
                    }
                    else {
                        if(i != 15 && i != 16){text_size2 = (float) (params.height / scale * 0.52f);}
                        else{text_size2 = (float) (params.height / scale * 0.45f);}
                    }
                    text_size = (long) Math.floor(text_size2);
                }
                else{
                    if(screen == 1){
                        text_size2 = (float) (params.height / scale * 0.5f);
                    }
                    else{
                        if(screen == 4 && scale > 1.5){
                            if(i != 15 && i != 16){text_size2 = (float) (params.height / scale * 0.5f);}
                            else{text_size2 = (float) (params.height / scale * 0.4f);}
                        }
                        else{
                            if(i != 15 && i != 16){ text_size2 = (float) (params.height / scale * 0.6f); }
                            else{ text_size2 = (float) (params.height / scale * 0.5f); }
                        }
                    }
                    text_size = (long) Math.floor(text_size2);
                }
            }
            else{
                if(landscape){params.height = (int)Math.floor((display_size-portrait_margins)/6);}
                else{
                    if(screen == 1){params.height = (int)Math.floor(((display_size-portrait_margins)*0.55f)/4);}
                    else{params.height = (int)Math.floor(((display_size-portrait_margins)*0.4f)/4);}
                }
                tradlayoutbutton[i].setLayoutParams(params);
                if(landscape){
                    if(screen == 1){
                        text_size2 = (float)(params.height/scale*0.45f);
                    }
                    else{
                        text_size2 = (float)(params.height/scale*0.5f);
                    }
                    text_size = (long) Math.floor(text_size2);
                }
                else {
                    text_size2 = (float) (params.height / scale * 0.35f);
                    text_size = (long) Math.floor(text_size2);
                }
            }
            tradlayoutbutton[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, text_size);
        }
    }

    private void doTrigLogButtons(){
        Button button1 = findViewById(R.id.xone);
        Button button2 = findViewById(R.id.xtwo);
        Button button3 = findViewById(R.id.xthree);
        Button button4 = findViewById(R.id.xfour);
        Button button5 = findViewById(R.id.xfive);
        Button button6 = findViewById(R.id.xsix);
        Button button7 = findViewById(R.id.tempB54);
        Button button_log = findViewById(R.id.xeight);
        Button b_array[] = {button1, button2, button3, button4, button5, button6, button7, button_log };

        for(int i=0; i<b_array.length; i++){
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                switch(i){
                    case 0:
                        if(hyperbolic){b_array[i].setText(Html.fromHtml("sinh",Html.FROM_HTML_MODE_LEGACY));}
                        else{b_array[i].setText(Html.fromHtml("sin",Html.FROM_HTML_MODE_LEGACY));}
                        break;
                    case 1:
                        if(hyperbolic){b_array[i].setText(Html.fromHtml("cosh",Html.FROM_HTML_MODE_LEGACY));}
                        else{b_array[i].setText(Html.fromHtml("cos",Html.FROM_HTML_MODE_LEGACY));}
                        break;
                    case 2:
                        if(hyperbolic){b_array[i].setText(Html.fromHtml("tanh",Html.FROM_HTML_MODE_LEGACY));}
                        else{b_array[i].setText(Html.fromHtml("tan",Html.FROM_HTML_MODE_LEGACY));}
                        break;
                    case 3:
                        if(hyperbolic){b_array[i].setText(Html.fromHtml("asinh",Html.FROM_HTML_MODE_LEGACY));}
                        else{b_array[i].setText(Html.fromHtml("asin",Html.FROM_HTML_MODE_LEGACY));}
                        break;
                    case 4:
                        if(hyperbolic){b_array[i].setText(Html.fromHtml("acosh",Html.FROM_HTML_MODE_LEGACY));}
                        else{b_array[i].setText(Html.fromHtml("acos",Html.FROM_HTML_MODE_LEGACY));}
                        break;
                    case 5:
                        if(hyperbolic){b_array[i].setText(Html.fromHtml("atanh",Html.FROM_HTML_MODE_LEGACY));}
                        else{b_array[i].setText(Html.fromHtml("atan",Html.FROM_HTML_MODE_LEGACY));}
                        break;
                    case 6:
                        if(hyperbolic){b_array[i].setText(Html.fromHtml("10<sup><small>x</small></sup>",Html.FROM_HTML_MODE_LEGACY));}
                        else{b_array[i].setText(Html.fromHtml("log<sub><small>10</small></sub>",Html.FROM_HTML_MODE_LEGACY));}
                        break;
                    case 7:
                        if(hyperbolic){b_array[i].setText(Html.fromHtml("e<sup><small>x</small></sup>",Html.FROM_HTML_MODE_LEGACY));}
                        else{b_array[i].setText(Html.fromHtml("ln",Html.FROM_HTML_MODE_LEGACY));}
                        break;
                }
            }
            else{
                switch(i){
                    case 0:
                        if(hyperbolic){b_array[i].setText(Html.fromHtml("sinh"));}
                        else{b_array[i].setText(Html.fromHtml("sin"));}
                        break;
                    case 1:
                        if(hyperbolic){b_array[i].setText(Html.fromHtml("cosh"));}
                        else{b_array[i].setText(Html.fromHtml("cos"));}
                        break;
                    case 2:
                        if(hyperbolic){b_array[i].setText(Html.fromHtml("tanh"));}
                        else{b_array[i].setText(Html.fromHtml("tan"));}
                        break;
                    case 3:
                        if(hyperbolic){b_array[i].setText(Html.fromHtml("asinh"));}
                        else{b_array[i].setText(Html.fromHtml("asin"));}
                        break;
                    case 4:
                        if(hyperbolic){b_array[i].setText(Html.fromHtml("acosh"));}
                        else{b_array[i].setText(Html.fromHtml("acos"));}
                        break;
                    case 5:
                        if(hyperbolic){b_array[i].setText(Html.fromHtml("atanh"));}
                        else{b_array[i].setText(Html.fromHtml("atan"));}
                        break;
                    case 6:
                        if(hyperbolic){b_array[i].setText(Html.fromHtml("10<sup><small>x</small></sup>"));}
                        else{b_array[i].setText(Html.fromHtml("log<sub><small>10</small></sub>"));}
                        break;
                    case 7:
                        if(hyperbolic){b_array[i].setText(Html.fromHtml("e<sup><small>x</small></sup>"));}
                        else{b_array[i].setText(Html.fromHtml("ln"));}
                        break;
                }
            }
        }
    }

    private void doTrigs_or_logs(int mycallback){
        if((number && mycallback < 7) || (computed_number && mycallback < 7) || (constants && mycallback < 7)) {}

        else{
            if(exp || trig_calc || log_x || log > 0 || power || root) {}
            else {
                switch (mycallback) {
                    case 1:
                        if(hyperbolic){calctext.append("$g");}
                        else {calctext.append("$a");}
                        trig_calc = true;
                        break;
                    case 2:
                        if(hyperbolic){calctext.append("$h");}
                        else {calctext.append("$b");}
                        trig_calc = true;
                        break;
                    case 3:
                        if(hyperbolic){calctext.append("$i");}
                        else {calctext.append("$c");}
                        trig_calc = true;
                        break;
                    case 4:
                        if(hyperbolic){calctext.append("$j");}
                        else {calctext.append("$d");}
                        trig_calc = true;
                        break;
                    case 5:
                        if(hyperbolic){calctext.append("$k");}
                        else {calctext.append("$e");}
                        trig_calc = true;
                        break;
                    case 6:
                        if(hyperbolic){calctext.append("$l");}
                        else {calctext.append("$f");}
                        trig_calc = true;
                        break;
                    case 7:
                        if(hyperbolic){
                            if(number){
                                if(computed_number && !closedbrackets && !calctext.substring(calctext.length()-1).equals("]")) {
                                    return;
                                }
                                else {
                                    if (constants || pi || e) {
                                        if (openbrackets) {
                                            calctext.insert(calctext.lastIndexOf("$"),"[");
                                            calctext.append("]");
                                        } else {
                                            calctext.insert(calctext.lastIndexOf("$"),"#[");
                                            calctext.append("]#");
                                        }
                                        constants = false;
                                        pi = false;
                                        e = false;
                                    }
                                    calctext.append("$Ã");
                                    computed_number = true;
                                    number = true;
                                }
                            }
                            else {
                                return;
                            }
                        }
                        else {
                            if(number || computed_number) {
                                return;
                            }
                            else {
                                calctext.append("$m");
                                log = 1;
                            }
                        }
                        break;
                    case 8:
                        if(hyperbolic){
                            if(number){
                                if(computed_number && !closedbrackets && !calctext.substring(calctext.length()-1).equals("]")) {
                                    return;
                                }
                                else {
                                    if (constants || pi || e) {
                                        if (openbrackets) {
                                            calctext.insert(calctext.lastIndexOf("$"),"[");
                                            calctext.append("]");
                                        } else {
                                            calctext.insert(calctext.lastIndexOf("$"),"#[");
                                            calctext.append("]#");
                                        }
                                        constants = false;
                                        pi = false;
                                        e = false;
                                    }
                                    calctext.append("$Ç");
                                    computed_number = true;
                                    number = true;
                                }
                            }
                            else {
                                return;
                            }
                        }
                        else {
                            if(number || computed_number) {
                                return;
                            }
                            else {
                                calctext.append("$n");
                                log = 2;
                            }
                        }
                        break;
                    case 9:
                        if (number) {
                            calctext.append("$o");
                            log_x = true;
                            computed_number = false;
                            number = false;
                        } else {
                            showLongToast(getMyString(R.string.formula_log));
                            return;
                        }
                        break;
                }

                if(edit_mode){
                    String text = calctext.toString().replaceAll("œ", "=")
                            .replaceAll("\\$p", "^").replaceAll("\\^@", "\\$p@")
                            .replaceAll("\\^\\(","\\$p\\(") + "‖" + after_cursor.replaceAll("œ", "=");
                    setOutputTexts(ParseNumber.doParseNumber(text,point,1,decimals,trig,false, color_brackets,false,undefined, exponententiation,12).replaceAll("‖",getString(R.string.cursor)));
                }
                else {
                    String text = calctext.toString().replaceAll("œ", "=").replaceAll("\\$p", "^").replaceAll("\\^@", "\\$p@").replaceAll("\\^\\(","\\$p\\(");
                    setOutputTexts(ParseNumber.doParseNumber(text,point,1,decimals,trig,false, color_brackets,exp,undefined,exponententiation,12));
                }
            }
        }
    }

    /**
     * Reads the formula text and updates all calculator state flags (number detection,
     * operator detection, bracket counters, etc.) based on the end of the formula.
     */
    private void doUpdateSettings() {
        number = false;
        decimal_point = false;
        power = false;
        root = false;
        computed_number = false;
        constants = false;
        trig_calc = false;
        log = 0;
        log_x = false;
        digits = 0;
        closedbrackets = false;
        openpowerbrackets = false;
        openbrackets = false;
        open_brackets = 0;
        open_power_brackets = 0;
        operators = false;
        variable = false;
        percentage = false;

        doSettv1message();

        if (calctext.length() > 0) {

            if (calctext.toString().length() > 1) {

                // scan backwards; the first power or bracket marker found decides
                for (int x = calctext.toString().length() - 1; x > 1; x--) {

                    if (calctext.toString().startsWith(")@", x - 2)) {

                        // power has ended
                        openpowerbrackets = false;

                        break;

                    } else if (calctext.toString().startsWith("@(", x - 2)) {

                        // power has started
                        openpowerbrackets = true;

                        for (int y = 0; y < calctext.toString().substring(
                                calctext.toString().lastIndexOf("@(")).length() - 2; y++) {

                            if (calctext.toString().substring(
                                    calctext.toString().lastIndexOf("@(")).startsWith("(", y)) {

                                open_power_brackets = open_power_brackets + 1;

                            } else if (calctext.toString().substring(
                                    calctext.toString().lastIndexOf("@(")).startsWith(")", y)) {

                                open_power_brackets = open_power_brackets - 1;

                            }

                        }

                        break;

                    } else if (calctext.toString().startsWith("]#", x - 2)) {

                        // bracket has ended
                        openbrackets = false;

                        break;

                    } else if (calctext.toString().startsWith("#[", x - 2)) {

                        // bracket has started
                        openbrackets = true;

                        for (int y = 0; y < calctext.toString().substring(
                                calctext.toString().lastIndexOf("#[")).length() - 2; y++) {

                            if (calctext.toString().substring(
                                    calctext.toString().lastIndexOf("#[")).startsWith("[", y)) {

                                open_brackets = open_brackets + 1;

                            } else if (calctext.toString().substring(
                                    calctext.toString().lastIndexOf("#[")).startsWith("]", y)) {

                                open_brackets = open_brackets - 1;

                            }

                        }

                        break;

                    }

                }
            }

            if (openpowerbrackets) {

                if (calctext.substring(calctext.lastIndexOf("@(")).contains("$p")
                        || calctext.substring(calctext.lastIndexOf("@(")).contains("$q")) {

                    String token = calctext.substring(calctext.lastIndexOf("$") + 1, calctext.lastIndexOf("$") + 2);
                    String segment = "";
                    boolean tokenFound = false;

                    switch (token) {
                        case "p":
                            segment = calctext.substring(calctext.lastIndexOf("$p"));
                            tokenFound = true;
                            break;
                        case "q":
                            segment = calctext.substring(calctext.lastIndexOf("$q"));
                            tokenFound = true;
                            break;
                    }

                    if (!segment.contains("~") && tokenFound) {

                        String part = calctext.substring(calctext.lastIndexOf("@("), calctext.lastIndexOf("$") + 2);

                        if (part.endsWith("p")) {
                            power = true;
                            tv1_message = "x<sup><small>y</small></sup>";
                            doSettv1message();
                        } else if (part.endsWith("q")) {
                            root = true;
                            tv1_message = "<sup><small>x</sup></small>\u221ay";
                            doSettv1message();
                        }
                    } else {
                        if (calctext.substring(calctext.lastIndexOf("@(") - 1, calctext.lastIndexOf("@(")).equals("p")) {
                            power = true;
                            tv1_message = "x<sup><small>y</small></sup>";
                            doSettv1message();
                        } else if (calctext.substring(calctext.lastIndexOf("@(") - 1, calctext.lastIndexOf("@(")).equals("q")) {
                            root = true;
                            tv1_message = "<sup><small>x</sup></small>\u221ay";
                            doSettv1message();
                        }
                    }
                } else if (calctext.substring(calctext.lastIndexOf("@(") - 1, calctext.lastIndexOf("@(")).equals("p")) {
                    power = true;
                    tv1_message = "x<sup><small>y</small></sup>";
                    doSettv1message();
                } else if (calctext.substring(calctext.lastIndexOf("@(") - 1, calctext.lastIndexOf("@(")).equals("q")) {
                    root = true;
                    tv1_message = "<sup><small>x</sup></small>\u221ay";
                    doSettv1message();
                }
            }

            if (calctext.length() > 2) {

                if (calctext.substring(calctext.length() - 3).equals("%}:")) {

                    percentage = true;
                    computed_number = true;

                }

            }

            if (calctext.length() > 1) {

                if (calctext.substring(calctext.length() - 2).equals("]#")) {

                    closedbrackets = true;
                    openbrackets = false;
                    open_brackets = 0;
                    computed_number = true;

                }

            }

            if ((calctext.length() > 1)) {

                if (calctext.substring(calctext.length() - 2).equals(")@")) {

                    open_power_brackets = 0;
                    openpowerbrackets = false;
                    closedbrackets = true;
                    computed_number = true;

                    if (calctext.substring(calctext.lastIndexOf("@(")).contains("$p")
                            || calctext.substring(calctext.lastIndexOf("@(")).contains("$q")) {

                        String segment = calctext.substring(calctext.lastIndexOf("@("), calctext.lastIndexOf("$") + 2);

                        if (segment.endsWith("p")) {
                            power = true;
                            tv1_message = "x<sup><small>y</small></sup>";
                            doSettv1message();
                        } else if (segment.endsWith("q")) {
                            root = true;
                            tv1_message = "<sup><small>x</sup></small>\u221ay";
                            doSettv1message();
                        }
                    } else {
                        if (calctext.substring(calctext.lastIndexOf("@(") - 1, calctext.lastIndexOf("@(")).equals("p")) {
                            power = true;
                            tv1_message = "x<sup><small>y</small></sup>";
                            doSettv1message();
                        } else if (calctext.substring(calctext.lastIndexOf("@(") - 1, calctext.lastIndexOf("@(")).equals("q")) {
                            root = true;
                            tv1_message = "<sup><small>x</sup></small>\u221ay";
                            doSettv1message();
                        }
                    }
                }
            }

            if (calctext.length() > 0) {

                if ((Character.isDigit(calctext.toString().charAt(calctext.length() - 1)))
                        || (calctext.toString().charAt(calctext.length() - 1) == '.')
                        || (calctext.toString().charAt(calctext.length() - 1) == 'E')
                        || (calctext.toString().charAt(calctext.length() - 1) == '-')
                        || (calctext.toString().charAt(calctext.length() - 1) == '+')
                        || (calctext.toString().charAt(calctext.length() - 1) == ']')
                        || (calctext.toString().charAt(calctext.length() - 1) == ')')) {

                    number = true;

                } else if ((calctext.length() > 1) && (calctext.substring(calctext.length() - 2).equals("]#"))) {

                    number = true;

                } else if ((calctext.length() > 1) && (calctext.substring(calctext.length() - 2).equals(")@"))) {

                    number = true;

                } else if ((calctext.toString().charAt(calctext.length() - 1) == '\u03B1')
                        || (calctext.toString().charAt(calctext.length() - 1) == '\u03B2')
                        || (calctext.toString().charAt(calctext.length() - 1) == '\u03B3')
                        || (calctext.toString().charAt(calctext.length() - 1) == '\u03B4')
                        || (calctext.toString().charAt(calctext.length() - 1) == '\u03B5')
                        || (calctext.toString().charAt(calctext.length() - 1) == '\u03B6')
                        || (calctext.toString().charAt(calctext.length() - 1) == '\u03B7')) {

                    variable = true;
                    number = true;

                } else {

                    number = false;

                }


            }
            if (calctext.length() > 0) {
                if (calctext.substring(calctext.length() - 1).equals("~")) {
                    operators = true;
                    variable = false;
                    number = false;
                    decimal_point = false;
                    computed_number = false;
                    constants = false;
                    pi = false;
                    e = false;
                    trig_calc = false;
                    log = 0;
                    log_x = false;
                    closedbrackets = false;
                    percentage = false;
                }
            }

            if ((calctext.length() > 1) && (calctext.substring(calctext.length() - 2).equals("\u00A5\u00A7"))) {
                number = true;
                constants = true;
                operators = false;
            } else if ((calctext.length() > 1) && (calctext.substring(calctext.length() - 2).equals("]\u00B6"))) {
                computed_number = true;
                operators = false;
            }


            String formulaStr = "";

            if (calctext.toString().contains("~") && !calctext
                    .substring(calctext.lastIndexOf("~") + 1).contains("]")
                    && !calctext.substring(calctext.lastIndexOf("~") + 1).contains(")")) {

                formulaStr = calctext.substring(calctext.lastIndexOf("~") + 1);

            } else if (calctext.toString().contains("[") && !calctext.substring(calctext
                    .lastIndexOf("[") + 1).contains("~")) {

                formulaStr = calctext.substring(calctext.lastIndexOf("[") + 1);

            } else if (calctext.toString().contains("(") && !calctext.substring(calctext
                    .lastIndexOf("(") + 1).contains("~")) {

                formulaStr = calctext.substring(calctext.lastIndexOf("(") + 1);

            } else if (!calctext.toString().contains("~")) {

                formulaStr = calctext.toString();

            }


            decimal_point = formulaStr.contains(".");


            if (formulaStr.contains("$")) {
                if ((formulaStr.contains("$a")) || (formulaStr.contains("$b"))
                        || (formulaStr.contains("$c")) || (formulaStr.contains("$d"))
                        || (formulaStr.contains("$e")) || (formulaStr.contains("$f"))) {

                    trig_calc = true;

                } else if ((formulaStr.contains("$g")) || (formulaStr.contains("$h"))
                        || (formulaStr.contains("$i")) || (formulaStr.contains("$j"))
                        || (formulaStr.contains("$k")) || (formulaStr.contains("$l"))) {

                    hyperbolic = true;
                    trig_calc = true;
                    tv3_message = "HYP-10<sup><small>x</small></sup>";
                    doSettv3message();
                    doTrigLogButtons();

                } else if ((formulaStr.contains("$Ã")) || (formulaStr.contains("$Ç"))) {

                    hyperbolic = true;
                    computed_number = true;
                    number = true;
                    tv3_message = "HYP-10<sup><small>x</small></sup>";
                    doSettv3message();
                    doTrigLogButtons();
                } else if (formulaStr.contains("$m")) {

                    log = 1;

                } else if (formulaStr.contains("$n")) {

                    log = 2;

                } else if (formulaStr.contains("$o")) {

                    log_x = true;

                } else if ((formulaStr.contains("$y"))
                        || (formulaStr.contains("$z"))
                        || (formulaStr.contains("$Ω"))) {

                    number = true;

                    if (formulaStr.contains("$y")) {
                        pi = true;
                    } else if (formulaStr.contains("$z")) {
                        e = true;
                    } else {
                        constants = true;
                    }

                }
            }

            getVarCount();

        }
    }

    private void doVariable(int s_variable_id) {

        if (!number && !computed_number && !exp && !pi && !e && !constants) {

            switch (s_variable_id) {

                case 1:

                    calctext.append("\u03B1");

                    if (var_1) {

                        var_count = var_count + 1;
                        var_1 = false;
                        doVariablename(s_variable_id, var_count);

                    }

                    break;
                case 2:

                    calctext.append("\u03B2");

                    if (var_2) {

                        var_count = var_count + 1;
                        var_2 = false;
                        doVariablename(s_variable_id, var_count);

                    }

                    break;
                case 3:

                    calctext.append("\u03B3");

                    if (var_3) {

                        var_count = var_count + 1;
                        var_3 = false;
                        doVariablename(s_variable_id, var_count);

                    }

                    break;
                case 4:

                    calctext.append("\u03B4");

                    if (var_4) {

                        var_count = var_count + 1;
                        var_4 = false;
                        doVariablename(s_variable_id, var_count);

                    }

                    break;
                case 5:

                    calctext.append("\u03B5");

                    if (var_5) {

                        var_count = var_count + 1;
                        var_5 = false;
                        doVariablename(s_variable_id, var_count);

                    }

                    break;
                case 6:

                    calctext.append("\u03B6");

                    if (var_6) {

                        var_count = var_count + 1;
                        var_6 = false;
                        doVariablename(s_variable_id, var_count);

                    }

                    break;
                case 7:

                    calctext.append("\u03B7");

                    if (var_7) {

                        var_count = var_count + 1;
                        var_7 = false;
                        doVariablename(s_variable_id, var_count);

                    }

                    break;
            }

            setOutputTexts((edit_mode)?ParseNumber.doParseNumber(calctext.toString()
                            .replaceAll("œ", "=").replaceAll("\\$p", "^")
                            .replaceAll("\\^@", "\\$p@")
                            .replaceAll("\\^\\(", "\\$p\\(") + "‖" +
                            after_cursor.replaceAll("œ", "="), point, 1, decimals, trig, false,
                    color_brackets, false, undefined, exponententiation,
                    12).replaceAll("‖", getString(R.string.cursor)):
                    ParseNumber.doParseNumber(calctext.toString()
                .replaceAll("œ", "=").replaceAll("\\$p", "^")
                .replaceAll("\\^@", "\\$p@")
                .replaceAll("\\^\\(", "\\$p\\("), point, 1, decimals, trig, false,
        color_brackets, exp, undefined, exponententiation, 12));

            variable = true;
            number = true;
            operators = false;
        }
    }

    private void doVariablename(int s_variable_id, int var_id) {

        switch (var_id) {

            case 1:

                switch (s_variable_id) {
                    case 1:

                        variable_1 = "α";

                        break;
                    case 2:

                        variable_1 = "β";

                        break;
                    case 3:

                        variable_1 = "γ";

                        break;
                    case 4:

                        variable_1 = "δ";

                        break;
                    case 5:

                        variable_1 = "ε";

                        break;
                    case 6:

                        variable_1 = "ζ";

                        break;
                    case 7:

                        variable_1 = "η";

                        break;
                }

                break;
            case 2:

                switch (s_variable_id) {
                    case 1:

                        variable_2 = "α";

                        break;
                    case 2:

                        variable_2 = "β";

                        break;
                    case 3:

                        variable_2 = "γ";

                        break;
                    case 4:

                        variable_2 = "δ";

                        break;
                    case 5:

                        variable_2 = "ε";

                        break;
                    case 6:

                        variable_2 = "ζ";

                        break;
                    case 7:

                        variable_2 = "η";

                        break;
                }

                break;
            case 3:

                switch (s_variable_id) {
                    case 1:

                        variable_3 = "α";

                        break;
                    case 2:

                        variable_3 = "β";

                        break;
                    case 3:

                        variable_3 = "γ";

                        break;
                    case 4:

                        variable_3 = "δ";

                        break;
                    case 5:

                        variable_3 = "ε";

                        break;
                    case 6:

                        variable_3 = "ζ";

                        break;
                    case 7:

                        variable_3 = "η";

                        break;
                }

                break;
            case 4:

                switch (s_variable_id) {
                    case 1:

                        variable_4 = "α";

                        break;
                    case 2:

                        variable_4 = "β";

                        break;
                    case 3:

                        variable_4 = "γ";

                        break;
                    case 4:

                        variable_4 = "δ";

                        break;
                    case 5:

                        variable_4 = "ε";

                        break;
                    case 6:

                        variable_4 = "ζ";

                        break;
                    case 7:

                        variable_4 = "η";

                        break;
                }

                break;
            case 5:

                switch (s_variable_id) {
                    case 1:

                        variable_5 = "α";

                        break;
                    case 2:

                        variable_5 = "β";

                        break;
                    case 3:

                        variable_5 = "γ";

                        break;
                    case 4:

                        variable_5 = "δ";

                        break;
                    case 5:

                        variable_5 = "ε";

                        break;
                    case 6:

                        variable_5 = "ζ";

                        break;
                    case 7:

                        variable_5 = "η";

                        break;
                }

                break;
            case 6:

                switch (s_variable_id) {
                    case 1:

                        variable_6 = "α";

                        break;
                    case 2:

                        variable_6 = "β";

                        break;
                    case 3:

                        variable_6 = "γ";

                        break;
                    case 4:

                        variable_6 = "δ";

                        break;
                    case 5:

                        variable_6 = "ε";

                        break;
                    case 6:

                        variable_6 = "ζ";

                        break;
                    case 7:

                        variable_6 = "η";

                        break;
                }

                break;
            case 7:

                switch (s_variable_id) {
                    case 1:

                        variable_7 = "α";

                        break;
                    case 2:

                        variable_7 = "β";

                        break;
                    case 3:

                        variable_7 = "γ";

                        break;
                    case 4:

                        variable_7 = "δ";

                        break;
                    case 5:

                        variable_7 = "ε";

                        break;
                    case 6:

                        variable_7 = "ζ";

                        break;
                    case 7:

                        variable_7 = "η";

                        break;
                }

                break;
        }

    }


	private TwoTexts[] getData(String[] array1, String[] array2, int count) {
		//pair the texts of two arrays
		TwoTexts[] twoTexts = new TwoTexts[array1.length];
		for (int i = 0; i < array1.length; i++) {
			twoTexts[i] = new TwoTexts();
			switch (count) {
				case 1:
					if (array1[i].contains("~")) {
						twoTexts[i].setText1(array1[i].substring(0, array1[i].indexOf("~")).trim());
						twoTexts[i].setText2(array2[i] + array1[i].substring(array1[i].indexOf("~") + 1));
					} else {
						twoTexts[i].setText1(array1[i]);
						twoTexts[i].setText2(array2[i]);
					}
					break;
				case 2:
					twoTexts[i].setText1(array1[i]);
					twoTexts[i].setText2(array2[i]);
					break;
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
		if (custom_layout && design < 21) {
			design = 18;
			doCustom_Layout_Values(Objects.requireNonNull(sharedPrefs.getString("cc_def", "#000000|#000000|#000000|#000000" +
					"|#000000|#000000|#000000|#000000|#000000|#000000|#FFFFFF|#111D2E|#FFFFFF" +
					"|#FF0000|#FFFFFF|#503EC8|1|1|0")));
		}
	}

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
		var_count = var_number;
	}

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
			String regex = "(.)(\\^)(((-)?((\\d+)(\\.\\d+)?))?((-)?[a-zA-Z" +
							"\u03b1\u03b2\u03b3\u03b4\u03b5\u03b6\u03b7])?)",
					substit = "$1<sup><small>$3</small></sup>";
			stringtoShow = stringtoShow.replaceAll(regex, substit);
		}

		if (Build.VERSION.SDK_INT >= 24) {
			tv.setText(Html.fromHtml(stringtoShow, 0));
		} else {
			tv.setText(Html.fromHtml(stringtoShow));
		}
	}

	private void showLongToast(String messageString) {
		//show a toast
		try {
			if (toast_snackBar == null) {
				toast_snackBar = Snackbar.make(
						(LinearLayout) findViewById(R.id.snack_clayout),
						"",
						3500);
				ViewGroup new_group = findViewById(R.id.new_custom_group);
				View custom_view = getLayoutInflater().inflate(R.layout.custom_toast, new_group);
				View top_view = toast_snackBar.getView();
				top_view.setVisibility(View.INVISIBLE);
				top_view.setBackgroundColor(Color.TRANSPARENT);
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
			if (toast != null) {
				toast.cancel();
				toast = null;
			}
			toast = new Toast(getApplicationContext());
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
		if(resultCode == RESULT_OK) {
			Bundle bundle = data.getExtras();
			if (bundle != null && bundle.getString("back_key") != null &&
					Objects.equals(bundle.getString("back_key"), "notback")) {
				int x;
				switch (requestCode) {
					case CHOOSE_CONSTANT:
						//for receiving the intent from the constants activity
						String simplecount = bundle.getString("type_position");
						int position = Integer.parseInt(Objects.requireNonNull(simplecount));
						String specific_constant = bundle.getString("constant_position");
						int pposition = Integer.parseInt(Objects.requireNonNull(specific_constant));
						int char_test = 0;
						String check_char;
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
						// position selects the source as Constantlist lists them: 0 physical
						// constants, 1 elements, 2 planets, 3 database constants. pposition indexes into that list
						// after any sorting. So the sort flags here must match the ones used by
						// the picking activity, or a different entry is taken.
						if (position == 0) {
							TwoTexts[] twoTexts;
							twoTexts = getData(getResources().getStringArray(
									R.array.constants),
									getResources().getStringArray(R.array.constant_values),
									2);
							if (alphabetic_sorting_constants) {
								Arrays.sort(twoTexts, new TwoTextsComparator());
							}
							String constant, value;
							constant = twoTexts[pposition].getText1();
							value = twoTexts[pposition].getText2();

							if ((power || root) && !openpowerbrackets) {
								calctext.append("@(");
								openpowerbrackets = true;
								++open_power_brackets;
							}
							if (constant.contains("~")) {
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
								dh = new DatabaseHelper(context);
								List<String> databaseentries = dh.selectNames();
								List<String> databasevalues = dh.selectValues();
								String[] names_array = databaseentries.toArray(new String[0]);
								String[] values_array = databasevalues.toArray(new String[0]);
								String value;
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
									(R.array.planets),
									stringarraytimestexts = getResources().getStringArray
											(R.array.mass);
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
											elements),
									getResources().getStringArray(R.array.atomic_weights), 2);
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
						number = true;
						constants = true;
						operators = false;
						break;
					case CHOOSE_FUNCTION:
						//for receiving the results of a function selection
						x = bundle.getInt("function_position");
						String tostring = "";
						int charTest = 0;
						switch (x) {
							case 0: tostring = "$û"; break;
							case 1: tostring = "$ü"; break;
							case 2: tostring = "$â"; break;
							case 3: tostring = "$ä"; break;
							case 4: tostring = "$ć"; break;
							case 5: tostring = "$ĉ"; break;
						}
						if (calctext.length() > 0) {
							String testing = calctext.substring(calctext.length() - 1);
							if (testing.equals("p") || testing.equals("q")) {
								charTest = 1;
								calctext.append("@(").append(tostring).append("(");
								openpowerbrackets = true;
								open_power_brackets += 2;
							}
						}
						if (charTest == 0) {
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
						break;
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
		bundle.putString("back_key","notback");
		getPrefs();
		if (getIntent().getBooleanExtra("udf", false)) {
			udf = true;
		}
		if (getIntent().getBooleanExtra("edit", false)) {
			custom_edit = true;
			Bundle edit_bundle = getIntent().getExtras();
			if (edit_bundle != null) {
				edit_formula_id = edit_bundle.getString("formula_id");
				edit_formula_name = edit_bundle.getString("formula_name");
				calctext.setLength(0);
				String string = edit_bundle.getString("expression");
				if (string != null && string.contains("=") && !string.contains("œ")) {
					calctext.append(string.replaceAll("=", "œ"));
				} else {
					calctext.append(string);
				}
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
			if (!udf) {
				var_trig = trig;
			}
		}
	}

    @Override
    protected void onDestroy(){
        super.onDestroy();
        if(click) {
            if (mp != null) {
                mp.release();
                mp = null;
            }
            if (mAudioManager == null) {
                mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            }
            if (userVolumeChanged) {
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, userVolume, 0);
                userVolumeChanged = false;
            }
        }
    }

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
    protected void onPause()
    {
        super.onPause();
        if(click) {
            if (mp != null) {
                mp.release();
                mp = null;
            }
            if (mAudioManager == null) {
                mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            }
            if (userVolumeChanged) {
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, userVolume, 0);
                userVolumeChanged = false;
            }
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        getPrefs();

        if(!next){
            tv = findViewById(R.id.display_text);
            tv.setTypeface(roboto);
            tv1 = findViewById(R.id.display_text1);
            tv1.setTypeface(roboto);
            tv2 = findViewById(R.id.display_text2);
            tv2.setTypeface(roboto);
            tv3 = findViewById(R.id.display_text3);
            tv3.setTypeface(roboto);

            tv.setMovementMethod(ScrollingMovementMethod.getInstance());
            tv.setClickable(false);

            if(custom_edit) {
                doUpdateSettings();
            }

            if(tv1_message.contains("<")){
                doSettv1message();
            }else{
                tv1.setText(tv1_message);
            }

            // trig 1 shows DEG and 2 shows RAD; any other value, including 0 or out of range,
            // shows GRAD.
            switch(trig){
                case 1: tv2_message = getString(R.string.DEG_label); break;
                case 2: tv2_message = getString(R.string.RAD_label);break;
                default: tv2_message = getString(R.string.GRAD_label); break;
            }
            tv2.setText(tv2_message);
            tv3_message = hyperbolic ? "HYP-10<sup><small>x</small></sup>" : "  ";

            if(!tv3_message.contains("<")){
                tv3.setText(tv3_message);
            }else{
                doSettv3message();
            }

            String result;
            if(calctext.length() > 0){
                tv.setGravity(Gravity.RIGHT);
                if(edit_mode){
                   String part1 = calctext.toString().replaceAll("œ","=").replaceAll("\\$p", "^").replaceAll("\\^@", "\\$p@").replaceAll("\\^\\(","\\$p\\(") + "‖" + after_cursor.replaceAll("œ","=");
                    result = ParseNumber.doParseNumber(part1, point, 1, decimals, trig, false, color_brackets, false, undefined, exponententiation, 12).replaceAll("‖",getString(R.string.cursorSymbol));
                }else {
                    String part1 = calctext.toString().replaceAll("œ","=").replaceAll("\\$p", "^").replaceAll("\\^@", "\\$p@").replaceAll("\\^\\(","\\$p\\(");
                    result = ParseNumber.doParseNumber(part1, point, 1, decimals, trig, false, color_brackets, exp, undefined, exponententiation, 12);
                }
            }else{
                tv.setGravity(Gravity.CENTER);
                result = getString(udf ? R.string.definedFunction : R.string.enterExpression);
            }

            setOutputTexts(result);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        doStartup_layout();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(toast_snackBar != null) {
            toast_snackBar.dismiss();
            toast_snackBar = null;
        }
        if(toast != null){
            toast.cancel();
            toast = null;
        }
    }
}
