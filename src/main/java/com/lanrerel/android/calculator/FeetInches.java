/*
 * Runs a feet-and-inches calculator screen with two modes: fractions, where numbers are held as
 * whole,numerator,denominator such as 3,1,4, and decimals. Key listeners call the do* methods,
 * which append tokens to the shared calctext builder. Operators are wrapped in ~ (~plus~, ~minus~,
 * ~×~, ~÷~), a top-level bracket group is written #[ ... ]#, feet and inches are marked with ' and
 * ", and $-prefixed markers stand for the previous answer, powers and roots. Each fra_/dec_ flag
 * pair mirrors the last token so the next key can be accepted or refused, and doUpdateSettings
 * rebuilds these flags from the text after cursor moves. doEquals turns each term into feet with
 * doParseForCalculation, calculates with Fractioncalc or Standardcalc, and turns the feet result
 * back into feet and inches with doParseResult. State is written to the FeetInchesPrefs file in
 * onPause and on each mode switch, and read back in onStart and onResume.
 */
package com.lanrerel.android.calculator;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;

import android.os.Build;
import android.text.Editable;
import android.text.Html;
import android.text.Layout;
import android.text.Spanned;
import android.view.Gravity;
import org.xml.sax.XMLReader;
import android.text.Spannable;
import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.Locale;
import java.math.BigInteger;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import android.content.Intent;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TableRow;
import androidx.core.content.ContextCompat;
import androidx.core.widget.TextViewCompat;
import android.content.ClipData;
import android.content.ClipboardManager;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import androidx.preference.PreferenceManager;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.MenuItem;
import android.widget.ImageView;
import androidx.core.content.res.ResourcesCompat;
import android.content.pm.ActivityInfo;
import android.text.TextPaint;
import android.text.method.ScrollingMovementMethod;
import android.text.style.MetricAffectingSpan;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
/**
 * Every key handler reads the active mode's flags to decide whether its token may be appended,
 * then updates them. A handler that appends text without updating the matching fra_ or dec_ flags
 * leaves the next key working from a wrong picture of the text.
 */
@SuppressLint({"ClickableViewAccessibility", "SetTextI18n", "RtlHardcoded", "ApplySharedPref"})
public class FeetInches extends AppCompatActivity
{
	// Created fresh in updateHistory and in the memory branch of onActivityResult, and closed
	// after each use, so no database connection is kept between calls.
	DatabaseHelper dh;
	
	// tv is the expression display, tv1 shows the mode name, and tv2 shows MEM while the current
	// mode's memory holds a value. header is the title view; its height is subtracted when the
	// space left for the keypad is measured.
	TextView tv, tv1, tv2, header;
	// Image key shown only in fractions mode (see doSetPoint). Its button18 id sends it through
	// btn1Listener to doDecimalpoint, which in fractions mode adds a comma.
	ImageButton fractionsbutton;

	// roboto is the plain face for empty displays and labels. droidserif is used for inline
	// fraction output and nutso for stacked fraction output, as chosen in
	// doSetFractionOutputTexts.
	Typeface nutso, roboto, droidserif;

	// Thirty-two keypad buttons, filled in onStart. Their index order matters: doLayoutSize gives
	// leftover pixels to indexes 0, 10, 19 and 20 and smaller text to indexes 12 and up, and
	// doSetPoint shows or hides index 10, the decimal point key.
	Button[] button;
	// Two compound keys. Index 0 is ANS/DEL and index 1 is =/HIST; doLayout attaches their click
	// and long-click actions.
	MyButton[] mylayoutbutton;
	// Fields of the custom colour layout preference, split on '|'. doLayout, doLayoutSize, onStart
	// and setUpNavigation read single entries from it, such as 11, 14, 15 and 16.
	String[] layout_values;
	// Name of the private SharedPreferences file. readInstanceState and writeInstanceState use the
	// same literal, so both must change together.
	public final static String PREFERENCES_FILE = "FeetInchesPrefs";
	// Request codes for the memory list and the history list; onActivityResult switches on them.
	public static final int CHOOSE_MEMORY = 1;
	public static final int HISTORY_RESULT = 2;

	// Operator glyph that is both shown and stored inside calctext. onStart sets it to '/' or '÷'
	// from the divider preference, and the touch handler and doOperator compare against this field
	// rather than a fixed character.
	String division_sign = "÷";

	// Display text size in dp. 0 means none chosen yet, and then onStart and doTextsize pick a
	// default from the screen size class. It is saved with the instance state.
	float tvtextsize = 0;

	// Reused buffer for one history row. It holds the full expression, '~=~' and the formatted
	// result, with $ρ replaced by the previous answer, and is handed to doUpdateHistory.
	StringBuilder history = new StringBuilder();
	// Copy of calctext taken by doClear before it deletes anything, so the flag repair after the
	// deletion can look at the character that was removed.
	StringBuilder beforecalctext = new StringBuilder();
	// The expression being entered, in token form: operators as ~plus~, ~minus~, ~×~ and ~÷~,
	// units as ' and ", bracket groups as #[...]# with plain [ ] inside, fractions as
	// whole,numerator,denominator, and $-prefixed two-character markers. In edit mode it holds
	// only the text before the cursor.
	StringBuilder calctext = new StringBuilder();

	// Saved text of each mode. The mode being left stores calctext here in doMode and onPause, and
	// onResume and doMode load calctext back from the active mode's field. onActivityResult
	// appends recalled memory and history values to these fields, not to calctext.
	String fra_expression = "";
	String dec_expression = "";

	// Expression, '~=~' and the formatted result, as built by doEquals. doConvert cuts it at '~='
	// to redraw the same calculation with a converted answer. It stays empty until equals has run.
	String fra_final_expression = "";
	String dec_final_expression = "";

	// Decimal mark used when showing numbers: '.' or the locale comma string chosen through
	// CheckForComma. calctext itself holds '.', and the display paths swap it for this value.
	String point = ".";
	// Localised text passed to the calculators and parsers for undefined results; onStart sets it
	// from resources.
	String undefined = "undefined";

	// Count of digits typed in the current number. Fractions refuse a 13th digit, and decimals
	// refuse a 16th digit before the point. Digits after a decimal point are not counted.
	int fra_digits = 0;
	int dec_digits = 0;

	// Current bracket depth per mode. At 0 the next opening bracket is written '#[', and a closing
	// bracket that brings the depth back to 0 is written ']#'.
	int fra_open_brackets = 0;
	int dec_open_brackets = 0;

	// Number of commas in the fraction being typed, from 0 to 2. 0 means a whole number, 1 means
	// whole,numerator so far, and 2 means a complete whole,numerator,denominator such as 3,1,4 for
	// 3 1/4.
	int fraction_commas = 0;

	// Per-mode state of the last token: an operator is pending, a bracket group is still open, or
	// a group has just been closed. Operators refuse to follow each other, and '=' refuses to run
	// while either of the first two is set.
	boolean fra_operators = false;
	boolean fra_openbrackets = false;
	boolean fra_closedbrackets = false;

	boolean dec_operators = false;
	boolean dec_openbrackets = false;
	boolean dec_closedbrackets = false;

	// True when a number or finished term is at the end, so operators and unit marks may follow.
	// Memory recall and appending the previous answer refuse to run while it is set.
	boolean fra_number = false;
	boolean dec_number = false;

	// The current decimal number already has a point. doDecimalpoint then ignores another point,
	// and digits after it are not counted toward the 15-digit limit.
	boolean decimal_point = false;

	// Set when a feet mark is added to a number that already has two commas. doNumber then refuses
	// further digits after that feet mark and shows a message.
	boolean fraction_made = false;

	// True when the current term ends with a power or root marker. A second power or root then
	// wraps the earlier group in one more bracket level before its own marker is appended.
	boolean fra_square_root = false;
	boolean dec_square_root = false;

	// True while calctext holds the result of the last '='. Digit, point, bracket and unit keys
	// clear that result first. Operators continue from a result that has no '-', and DEL unlocks
	// the result for editing.
	boolean fra_equals = false;
	boolean dec_equals = false;

	// Memory totals per mode, held after the first M+ or M− as feet-and-inches text produced by
	// doParseResult. When empty, M+ and M− start from zero inches ('0,0,1"' or '0"').
	String dec_memory_total = "";
	String fra_memory_total = "";

	boolean dec_memory = false;
	boolean fra_memory = false;

	// True once M+ or M− has run in that mode. It drives the MEM label and lets MR and MC act.
	boolean dec_mem_made = false;
	boolean fra_mem_made = false;

	// Whether the current term already carries a feet mark or an inches mark. The feet key is
	// refused after either mark, the inches key only after inches. Automatic completion adds feet
	// to a bare number, or inches to a number that already has feet.
	boolean fra_feet_made = false;
	boolean fra_inches_made = false;

	boolean dec_feet_made = false;
	boolean dec_inches_made = false;

	// Unformatted result of the last '=', in feet, as returned by Fractioncalc or Standardcalc;
	// doConvert derives every unit from it.
	String fra_conversion = "";
	String dec_conversion = "";

	// Position in doConvert's unit cycle, from 0 to 6. '=' and clearing reset it to 0, so the
	// first press after a new result shows yards.
	int convert = 0;

	// 1 is fractions mode and 2 is decimals mode; doMode steps it and wraps 3 back to 1.
	int mode = 1;

	// Mirror of mode, used by nearly every method to choose the fra_ or dec_ flags and the
	// matching calculator.
	boolean fractions_mode = true;

	// Raw result of the last '=' per mode, used as the value of the $ρ marker. doPrevious refuses
	// to insert it when it contains '-'.
	String fra_previous_result = "";
	String dec_previous_result = "";

	// Expression that produced the last result, without '~=~'. doEditMode loads it back into
	// calctext and then empties it.
	String fra_previous_expression = "";
	String dec_previous_expression = "";

	// True when the current term is the $ρ marker, so doDecimalpoint will not add a point or comma
	// to it.
	boolean fra_ans_made = false;
	boolean dec_ans_made = false;

	// Screen size class from Screensize.getSize. Text sizes and row heights use it as 1 to 6.
	int screensize = 0;

	// Theme number. Values above 20 are mono themes handled through MonoThemes and fixed
	// drawables, 18 is the custom colour layout, and lower values go through the standard theme
	// helpers.
	int design = 19;

	// Vibration strength passed to Vibration.doSetVibration.
	int vibration = 3;

	// Number of digits allowed after the decimal point in decimals mode; it is also passed to the
	// number formatter.
	int decimals = 4;

	// Show a message after M+ or M− when the memory total changes.
	boolean memoryalert = true;

	// History size setting. updateHistory keeps history_max × 10 rows, so 10 rows at the default
	// of 1.
	int history_max = 1;

	// Keeps the screen awake; applied in onStart together with full_screen, which hides the status
	// bar.
	boolean screen_on = false;

	boolean full_screen = false;

	// Enables key vibration. vibrate_after moves the vibration from touch-down in myOnTouchLister
	// to after the click action runs.
	boolean vibration_mode = true;

	boolean vibrate_after = false;

	// Raised button style flag passed to the theme helpers.
	boolean threed = true;

	// When set, onStart uses '/' as division_sign instead of '÷'.
	boolean divider = false;

	// Passed to ParseFraction and ParseNumber to colour brackets in the display.
	boolean color_brackets = true;

	boolean decimal_mark = false;

	// In edit mode the bracket keys act as arrows. This setting chooses whether a short press
	// moves the cursor and a long press types the bracket, or the reverse.
	boolean swap_arrows = false;

	boolean timestamp = false;

	boolean simplify_fraction = false;

	// Bold typeface for all keypad text.
	boolean buttons_bold = false;

	// Swaps ANS and DEL between the short press and the long press on the first compound key.
	boolean swap_ans = false;

	// Running-total memory: M+ and M− use the value of the whole expression instead of only its
	// last term.
	boolean rt_memory = false;

	boolean indian_format = false;

	// Roots typed before their number. The root keys then append $Ĉ or $Ę at the start of a term,
	// instead of checking the value and appending $C or $D after it.
	boolean roots_before = false;

	// The back key returns straight to SciCalculate when the screen was opened with a source.
	boolean directback = false;

	// Stacked fractions: output uses the nutso face and FractionTagHandler, so afrc tags are
	// rendered.
	boolean stacked = false;

	// Together with pressed_color, picks one of four background drawables for mono and custom
	// themes.
	boolean mono_borders = true;

	boolean pressed_color = true;

	// Set in onPause and cleared in onResume; saved with the rest of the state.
	boolean paused = false;

	// Navigation menu preference. When it differs from the value saved at the last pause, onStart
	// recreates the activity so the drawer is rebuilt.
	String include_more_calcs = "";
	String previous_include_more_calcs = "";

	// roots_before as it was at the last pause. onResume clears a non-empty expression when the
	// setting has changed, because the two settings write roots in a different order.
	boolean previous_roots_before = false;

	// Result extras returned to the caller. onCreate stores back_key=notback, and the back paths
	// add a source entry.
	Bundle bundle = new Bundle();

	// Value of the 'from' extra. When it is empty the toolbar and drawer are removed in onStart
	// and no options menu is inflated.
	String sourcepoint = "";

    // When true, the text is split at a cursor: calctext is the part before it and after_cursor
    // the rest. Several keys then act only on the part before the cursor.
    boolean edit_mode = false;

    // Cleared by clear and by '=', and saved and restored with the state.
    boolean edit_mode_used = false;

    // Set when edit mode starts, so the touch that started it does not also move the cursor.
    boolean edit_first_time = false;

    // Text to the right of the edit cursor, in the same token form as calctext. doEditMode appends
    // it back when edit mode ends.
    String after_cursor = "";

    // Drawer created in setUpNavigation. It stays null when the screen has no source, which
    // onBackKeyPressed checks.
    private DrawerLayout mDrawerLayout;

    NavigationView mNavigationView;

    // Kept so onStart can remove the previous listener before adding a new one, since onStart runs
    // on every return to the screen.
    private View.OnLayoutChangeListener mOnLayoutChangeListener;

	// Whether the toolbar is used. It is passed to the drawer setup and decides which header parts
	// setUpNavigation removes.
	boolean actionbar = true;

	// Menu sorting preference passed to the drawer setup.
	boolean menu_alphabetic_sorting = false;

	// Custom colour layout preference. When set on a non-mono design, getPrefs forces design 18
	// and loads layout_values.
	boolean custom_layout = false;
	
	// Set by CustomMono from layout_values; it makes a custom layout take the mono key path in
	// doLayout.
	boolean custom_mono = false;

	// stacked as it was at the last pause. onResume clears a non-empty fractions expression when
	// it has changed.
	boolean old_stacked = false;

	// Set in onStart for one device model with a Spanish locale; doLayoutSize then uses smaller
	// text factors.
	boolean moto_g_XT1032 = false;

	// Height in pixels left for the keypad. It is measured after layout by onStart's global layout
	// listener and read by doLayoutSize.
	int display_size = 0;
	
	// Activity reference set in onCreate, used to reach system services and to create the tap
	// player.
	private Context context;

	// Type of the last operator entered, 1 to 4 as in doOperator; saved and restored with the
	// state.
	int fra_previous_type = 0;

    int dec_previous_type = 0;

    // Play a tap sound on each key press.
    boolean click = false;
	
	// Set on touch-down and cleared on touch-up, so one press gives one vibration and one sound.
	boolean was_clicked = false;
	
	// Audio service, fetched the first time a tap sound plays or the activity pauses with sound
	// on.
	AudioManager mAudioManager;
	
	// Player for the current tap sound. It is replaced on each press and released on pause and
	// destroy.
	MediaPlayer mp;
	
	// Tap volume setting from 0 to 100, turned into a player gain in myOnTouchLister.
	int soundVolume = 50;
	
	// Music stream volume saved before it is raised. onPause and onDestroy restore it when
	// userVolumeChanged is set.
	int userVolume;
	
	boolean userVolumeChanged = false;
	
	// Vibration helper created in onCreate.
	Vibration vb;
	
	// Upper end of the soundVolume scale, used in the logarithmic gain.
	private static final int MAX_VOLUME=100;

    // Snackbar currently on screen. showLongToast shows nothing new while it is non-null, and
    // clears it 3.5 seconds after it appears.
    Snackbar toast_snackBar;

    // Fallback Toast used when the snackbar cannot be built. It is cancelled before a new one is
    // shown and in onStop.
    private Toast toast = null;

	// Touch feedback for every key. On press it gives vibration (unless vibrate_after is set) and
	// an optional tap sound; on release it cancels any vibration. It returns false so the key's
	// click and long-click listeners still receive the event.
	private final View.OnTouchListener myOnTouchLister = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN)
			{	
				// Only the first ACTION_DOWN of a press gives feedback; ACTION_UP clears the flag.
				if(!was_clicked)
				{
					was_clicked = true;
					if(vibration_mode && !vibrate_after)
					{	
						vb.doSetVibration(vibration);
					}
					if(click)
					{	
						if(mAudioManager == null)
						{
							mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);	
						}

						// Unless music is playing, the music stream is raised to its maximum once
						// per pause cycle, after saving the user's volume; onPause and onDestroy
						// put the saved volume back.
						if(!mAudioManager.isMusicActive() && !userVolumeChanged)
						{
							userVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
							mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
							userVolumeChanged = true;						
						}

						// The previous tap player is stopped and released before a new one is
						// created, so only one player exists at a time.
						if (mp != null)
						{
							if (mp.isPlaying())
							{
								mp.stop();
							}

							mp.reset();
							mp.release();
							mp = null;
						}
		
						mp = MediaPlayer.create(context, R.raw.tap);
						
						// Logarithmic scaling of the click volume
						final float volume = (float) (1 - (Math.log(MAX_VOLUME - soundVolume) / Math.log(MAX_VOLUME)));
							
						// Gain is 1 − ln(100 − soundVolume) / ln(100). For 50 this is about 1 −
						// 0.849 = 0.15; for 90 it is 1 − 0.5 = 0.5. Most of the loudness is
						// therefore in the upper part of the setting.
						mp.setVolume(volume, volume);
						
						mp.start();
					}
				}
			}

			// Release ends the press, and a vibration started on press is cancelled here.
			if(event.getAction() == MotionEvent.ACTION_UP)
			{
				was_clicked = false;
				if(vibration_mode && !vibrate_after)
				{	
					vb.doCancelVibration();
				}
			}

			return false;
		}
	};

	// Short-press dispatcher for the plain keys and the fraction key. Each id maps to one action,
	// and the digit keys pass their digit (button1 is 0, button10 is 9). The fraction key's
	// button18 id shares the decimal point action.
	private final View.OnClickListener btn1Listener = new View.OnClickListener() {
		
		public void onClick(View v) {
		
			if (v.getId() == R.id.button1) 
			{
				doNumber(0);
			} 
			else if (v.getId() == R.id.button2) 
			{
				doNumber(1);
			} 
			else if (v.getId() == R.id.button3) 
			{
				doNumber(2);
			}
			else if (v.getId() == R.id.button4) 
			{
				doNumber(3);
			}
			else if (v.getId() == R.id.button5) 
			{
				doNumber(4);
			}
			else if (v.getId() == R.id.button6) 
			{
				doNumber(5);
			}
			else if (v.getId() == R.id.button7) 
			{
				doNumber(6);
			}
			else if (v.getId() == R.id.button8) 
			{
				doNumber(7);
			}
			else if (v.getId() == R.id.button9) 
			{
				doNumber(8);
			}
			else if (v.getId() == R.id.button10) 
			{
				doNumber(9);
			}
			else if (v.getId() == R.id.button11 || v.getId() == R.id.button18) 
			{
				doDecimalpoint();
			}
			else if (v.getId() == R.id.button12) 
			{
				doAllclear();
			}	
			else if (v.getId() == R.id.button14) 
			{
				doMode();
			}		
			else if (v.getId() == R.id.button15) 
			{
				doOperator(1);
			}
			else if (v.getId() == R.id.button16) 
			{
				doOperator(2);
			}
			else if (v.getId() == R.id.button17) 
			{
				doOperator(3);
			}
			else if (v.getId() == R.id.button19) 
			{
				doOperator(4);
			}
			else if (v.getId() == R.id.button22) 
			{
				doFeetInches(1);
			}
			else if (v.getId() == R.id.button23) 
			{
				doFeetInches(2);
			}
			else if (v.getId() == R.id.button24) 
			{
				// In edit mode with swap_arrows set, a short press on the bracket keys moves the
				// cursor. Otherwise they type brackets, and the long press in btn2Listener gives
				// the other action.
				if(edit_mode && swap_arrows)
				{
					doRight();
				}else
				{
					doOpenbrackets();
				}
			}
			else if (v.getId() == R.id.button25) 
			{
				if(edit_mode && swap_arrows)
				{
					doLeft();
				}else
				{
					doClosebrackets();
				}
			}
			else if (v.getId() == R.id.button26) 
			{
				doMemoryadd();
			}
			else if (v.getId() == R.id.button27) 
			{
				doMemorysubtract();
			}
			else if (v.getId() == R.id.button28) 
			{
				doMemoryrecall();
			}
			else if (v.getId() == R.id.button29) 
			{
				doMemoryclear();
			}
			else if (v.getId() == R.id.button30) 
			{
				doMemoryStore(1);
			}
			else if (v.getId() == R.id.button31) 
			{
				doMemoryStore(2);
			}
			else if (v.getId() == R.id.button33) 
			{
				doSimplepowers(2.0);
			}
			else if (v.getId() == R.id.button34) 
			{
				doSimplepowers(3.0);
			}
			else if (v.getId() == R.id.button35) 
			{
				doSimpleroots(1);
			}
			else if (v.getId() == R.id.button36) 
			{
				doSimpleroots(2);
			}
			else if (v.getId() == R.id.button37) 
			{
				doConvert();
			}

			// With vibrate_after set, the vibration comes after the action instead of on
			// touch-down.
			if(vibration_mode && vibrate_after)
			{	
				vb.doSetVibration(vibration);
			}
		}
	};

	// Long-press actions. The plus and minus keys change the display text size by one dp. In edit
	// mode, the bracket keys give whichever of bracket or cursor move the short press does not.
	// Returning true stops the short click from also firing.
	private final View.OnLongClickListener btn2Listener = new View.OnLongClickListener() {

		public boolean onLongClick(View v) {

			if (v.getId() == R.id.button15) 
			{
				doTextsize(1.0f);
			}
			else if (v.getId() == R.id.button16) 
			{
				doTextsize(-1.0f);
			}
			else if (v.getId() == R.id.button24) 
			{
				if(edit_mode)
				{
					if(swap_arrows)
					{
						doOpenbrackets();
					}else
					{
						doRight();
					}
				}
			}
			else if (v.getId() == R.id.button25) 
			{
				if(edit_mode)
				{
					if(swap_arrows)
					{
						doClosebrackets();
					}
					else
					{
						doLeft();
					}
				}
			}
			return true;
		}
	};
	
	// A long press on the expression display turns edit mode on or off.
	private final View.OnLongClickListener btn3Listener = new View.OnLongClickListener() {

		public boolean onLongClick(View v) {

			if (v.getId() == R.id.viewTopNum) 
			{
				doEditMode();
			}

			return true;
		}
	};

    /**
     * Turns the custom "afrc" tag into a FractionSpan over the enclosed text.
     */
    private static class FractionTagHandler implements Html.TagHandler {

        // Returns the most recent span of the given kind that is still an open marker
        private <T> Object getLast(Editable text, Class<T> kind) {
            // Collects spans of the requested kind and searches from the newest for one still
            // flagged SPAN_MARK_MARK. That flag marks the zero-length marker set at the opening
            // tag, so spans that are already closed are skipped. Returns null when none is found.
            Object[] spans = text.getSpans(0, text.length(), kind);
            if (spans.length != 0) {
                for (int i = spans.length - 1; i >= 0; i--) {
                    if (text.getSpanFlags(spans[i]) == Spanned.SPAN_MARK_MARK) {
                        return spans[i];
                    }
                }
            }
            return null;
        }

        @Override
        public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
            // Any other tag passed to this handler is ignored.
            if (!"afrc".equalsIgnoreCase(tag)) {
                return;
            }
            // The current output length is where the opening marker sits, or where the enclosed
            // text ends.
            int length = output.length();
            if (opening) {
                // Mark where the fraction starts
                output.setSpan(new FractionSpan(), length, length, Spanned.SPAN_MARK_MARK);
            } else {
                // Replace the marker with a span covering the whole fraction
                Object last = getLast(output, FractionSpan.class);
                // The marker's start is where the opening tag was seen. The marker is removed and
                // replaced by a span from there to the current end.
                int start = output.getSpanStart(last);
                output.removeSpan(last);
                // An empty afrc element gets no span.
                if (start != length) {
                    output.setSpan(new FractionSpan(), start, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
    }

    /*
    Moves the edit cursor to the touched position of the expression when in edit mode
     */
    private final View.OnTouchListener tvOnTouchLister = new View.OnTouchListener() {
        // A touch-up on the display moves the edit cursor to the touched character. The tapped
        // offset is mapped into calctext plus after_cursor, the joined text is split again there,
        // and the split is shifted so no multi-character token is cut in half.
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                try {
                    // The first touch after edit mode starts only clears edit_first_time, so the
                    // touch that started edit mode does not also move the cursor.
                    if (edit_mode && !edit_first_time) {
                        // Find the character offset that was touched
                        Layout layout = tv.getLayout();
                        // The touch position plus the scroll offsets gives the character offset in
                        // the laid-out text.
                        float x = event.getX() + tv.getScrollX();
                        int offset = layout.getOffsetForHorizontal(layout.getLineForVertical((int) (event.getY()
                                + tv.getScrollY())), x);
                        String display = tv.getText().toString();
                        // A touch past the end is pulled back to the last character.
                        if (offset >= display.length()) {
                            offset = display.length() - 1;
                        }
                        String shown = display.substring(0, offset + 1);
                        // Operators are shown as one character but stored as "plus" and "minus"
                        int extra = 0;
                        for (int i = 0; i < shown.length(); i++) {
                            if (shown.charAt(i) == '+') {
                                extra += 3;
                            } else if (shown.charAt(i) == '-') {
                                extra += 4;
                            }
                        }
                        int pos = offset + extra;
                        String full = calctext.toString() + after_cursor;
                        // pos is kept between 1 and the length minus 1. When the text has two or
                        // more characters, both the part before the cursor and the part after it
                        // keep at least one character.
                        if (pos == full.length()) {
                            pos--;
                        }
                        if (pos > full.length()) {
                            pos = full.length() - 1;
                        }
                        if (pos <= 0) {
                            pos = 1;
                        }
                        String before = full.substring(0, pos);
                        after_cursor = full.substring(pos);
                        calctext.setLength(0);
                        calctext.append(before);

                        // Keep a trailing $ marker after the cursor
                        if (calctext.length() > 0 && calctext.substring(calctext.length() - 1).equals("$")) {
                            after_cursor = calctext.substring(calctext.length() - 1) + after_cursor;
                            calctext.delete(calctext.length() - 1, calctext.length());
                        }

                        // Keep a ~ marker together with the operator that follows it
                        if (calctext.length() > 0 && calctext.substring(calctext.length() - 1).equals("~")
                                && !after_cursor.isEmpty()
                                && (after_cursor.startsWith("p")
                                || after_cursor.startsWith("m")
                                || after_cursor.startsWith("\u00d7")
                                || after_cursor.substring(0, 1).equals(division_sign))) {
                            after_cursor = "~" + after_cursor;
                            calctext.delete(calctext.length() - 1, calctext.length());
                        }

                        // Don't leave an operator split from the ~ marker following it
                        if (!after_cursor.isEmpty() && after_cursor.startsWith("~")) {
                            boolean move_operator = (calctext.length() > 1
                                    && calctext.substring(calctext.length() - 2).equals("us"))
                                    || (calctext.length() > 0
                                    && (calctext.substring(calctext.length() - 1).equals("\u00d7")
                                    || calctext.substring(calctext.length() - 1).equals(division_sign)));
                            if (move_operator) {
                                String operator = calctext.substring(calctext.lastIndexOf("~"));
                                after_cursor = operator + after_cursor;
                                calctext.delete(calctext.length() - operator.length(), calctext.length());
                            }
                        }

                        // Keep the # marker after a closing square bracket
                        if (calctext.length() > 0 && calctext.substring(calctext.length() - 1).equals("]")
                                && !after_cursor.isEmpty()
                                && after_cursor.startsWith("#")) {
                            after_cursor = after_cursor.substring(1);
                            calctext.append("#");
                        }

                        // Keep the # marker before an opening square bracket
                        if (!after_cursor.isEmpty() && after_cursor.startsWith("[")
                                && calctext.length() > 0
                                && calctext.substring(calctext.length() - 1).equals("#")) {
                            after_cursor = "#" + after_cursor;
                            calctext.delete(calctext.length() - 1, calctext.length());
                        }

                        // Don't place the cursor inside the words "plus" or "minus"
                        if ((after_cursor.length() > 3 && after_cursor.startsWith("plus"))
                                || (after_cursor.length() > 2 && after_cursor.startsWith("lus"))
                                || (after_cursor.length() > 1 && after_cursor.startsWith("us"))
                                || (after_cursor.length() > 4 && after_cursor.startsWith("minus"))
                                || (after_cursor.length() > 3 && after_cursor.startsWith("inus"))
                                || (after_cursor.length() > 2 && after_cursor.startsWith("nus"))
                                || (calctext.length() > 2 && calctext.substring(calctext.length() - 3).equals("plu")
                                && !after_cursor.isEmpty() && after_cursor.startsWith("s"))
                                || (calctext.length() > 3 && calctext.substring(calctext.length() - 4).equals("minu")
                                && !after_cursor.isEmpty() && after_cursor.startsWith("s"))) {
                            String operator = calctext.substring(calctext.lastIndexOf("~"));
                            after_cursor = operator + after_cursor;
                            calctext.delete(calctext.length() - operator.length(), calctext.length());
                        }

                        // Redraws the expression with the cursor mark. If parsing fails, the
                        // calculation is cleared and the event is consumed.
                        try {
                            String expression;
                            boolean stacked_fraction = false;
                            if (fractions_mode) {
                                expression = doParseFractionEditText();
                                stacked_fraction = stacked;
                            } else {
                                expression = doParseNumberEditText();
                            }
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                if (stacked_fraction) {
                                    tv.setText(Html.fromHtml(doReplaceFeet(expression), Html.FROM_HTML_MODE_LEGACY, null,
                                            new FractionTagHandler()));
                                } else {
                                    tv.setText(Html.fromHtml(doReplaceFeet(expression), Html.FROM_HTML_MODE_LEGACY));
                                }
                            } else {
                                if (stacked_fraction) {
                                    tv.setText(Html.fromHtml(doReplaceFeet(expression), null, new FractionTagHandler()));
                                } else {
                                    tv.setText(Html.fromHtml(doReplaceFeet(expression)));
                                }
                            }
                        } catch (Exception e) {
                            doAllclear();
                            return true;
                        }
                        // Flags are rebuilt for the new text before the cursor.
                        doUpdateSettings();
                    } else if (edit_mode) {
                        edit_first_time = false;
                    }
                } catch (Exception ignored) {
                }
            }
            // Returning false lets the long-click listener on the display still run.
            return false;
        }
    };

    /**
     * Method to check whether a string contains any numeric characters.
     */
    private boolean containsNumbers(String String) {
        // Tests only the ASCII digits 0 to 9, unlike doCheck4Numbers, which uses
        // Character.isDigit.
        return  String.contains("0") || String.contains("1") || String.contains("2") || String.contains("3") ||
                String.contains("4") || String.contains("5") || String.contains("6") || String.contains("7") ||
                String.contains("8") || String.contains("9");
    }

    // Resets the active mode only. Its text, flags and final expression are cleared, while the
    // other mode's saved expression, both memories and both previous results stay. Leaving edit
    // mode also restores the bracket labels, and the display shows the zero string centred in
    // roboto.
    private void doAllclear(){

        // Clear the StringBuilder
        calctext.setLength(0);
        // Scrolls the display back to the start, so a long earlier expression does not leave the
        // view offset.
        tv.scrollTo(0,0);
        if (fractions_mode) {
            /*
            Clear all the variables with common initial values for fraction variables.
             */
            fra_equals = false;
            fra_number = false;
            fra_operators = false;
            fraction_commas = 0;
            fra_digits = 0;
            fra_openbrackets = false;
            fra_closedbrackets = false;
            fra_open_brackets = 0;
            fra_square_root = false;
            fra_ans_made = false;
            fra_final_expression="";
            fra_feet_made = false;
            fra_inches_made = false;
            fraction_made = false;
            fra_previous_type=0;
        }else{
            /*
            Clear all the variables with common initial values for decimal variables.
             */
            dec_equals = false;
            dec_number = false;
            decimal_point = false;
            dec_operators = false;
            dec_digits = 0;
            dec_openbrackets = false;
            dec_closedbrackets = false;
            dec_open_brackets = 0;
            dec_square_root = false;
            dec_ans_made = false;
            dec_final_expression="";
            dec_feet_made = false;
            dec_inches_made = false;
            dec_previous_type=0;
        }

        //In edit mode we have to reset things
        edit_mode_used=false;
        convert=0;
        if (edit_mode) {
            edit_mode = false;
            after_cursor="";
            Button open_bracket = findViewById(R.id.button24);
            Button close_bracket = findViewById(R.id.button25);
            open_bracket.setText("(");
            close_bracket.setText(")");
            open_bracket.setContentDescription(getString(R.string.open_brackets));
            close_bracket.setContentDescription(getString(R.string.close_brackets));
        }
        // Set the TextView text to '0'
        tv.setGravity(Gravity.CENTER);

        tv.setTypeface(roboto);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            tv.setText(Html.fromHtml(getString(R.string.zero), Html.FROM_HTML_MODE_LEGACY));
        }else{
            tv.setText(Html.fromHtml(getString(R.string.zero)));
        }

    }
    // Checks if string contains any numbers
    private boolean doCheck4Numbers(String expression) {
        // Returns true as soon as any character is a digit by Character.isDigit; an empty string
        // gives false.
        for (int i = 0; i < expression.length(); i++) {
            if (Character.isDigit(expression.charAt(i))){
                return true;
            }
        }
        return false;
    }

    // Checks whether the number at the end of calctext is zero, so callers can refuse a zero feet
    // value. Most callers complete a fraction to three parts first. In fractions mode only exactly
    // '0,0,1' counts: a tail of '0,0,1' gives true, '0,1,2' gives false.
    private boolean doCheck4ZeroFeet() {
        // Get the calculator text from the StringBuilder
        String totals = calctext.toString();
        // Check the current mode (fractions or decimals)
        if (fractions_mode)
        {
            // Scans back from the end over digits and commas. start_ch_pos ends just after the
            // first other character, or at 0 when the whole text is the number.
            int start_ch_pos = 0;
            // Iterate through characters in the string
            for (int i = totals.length() - 1; i >= 0; i--) {
                // Check if the character is not a digit and is not a comma
                if (!Character.isDigit(totals.charAt(i)) && totals.charAt(i) != ',') {
                    // Update the starting position and exit loop
                    start_ch_pos = i + 1;
                    break;
                }
            }
            // Check for the zero value in fraction form
            return totals.substring(start_ch_pos).equals("0,0,1");
        } else {
            // Decimals mode takes the trailing run of digits and points and compares its value
            // with zero, so '0', '0.0' and '00' all count. An empty tail makes parseDouble throw.
            int start_dec_pos = 0;
            // Iterate through characters in the string
            for (int i = totals.length() - 1; i>= 0; i--) {
                // Check if the character is not a digit or decimal point
                if (!Character.isDigit(totals.charAt(i)) && totals.charAt(i) != '.') {
                    // Update the starting position and exit loop
                    start_dec_pos = i + 1;
                    break;
                }
            }
            // If value parsed from substring equals zero, return true
            return Double.parseDouble(totals.substring(start_dec_pos)) == 0;
        }
    }

    // Used by doEditMode before an edited expression is accepted; totals must contain '#['. It
    // walks the first top-level group, rewrites calctext with repaired '#' markers and updates the
    // bracket flags. It returns true when that group's brackets do not balance before its ']#', or
    // when an unfinished group has more closing than opening brackets. Meanwhile the first '#[' is
    // written 'H[' so it is not found again.
    private boolean doCheckForBracketErrors(String totals) {
        // Fix for feet and inch mode which uses # symbol and also collides with bracket conventions
        // Fix feet and inches mode - only 1 # symbol expected so replace 2nd for now with H
        String split1 = totals.substring(0, totals.indexOf("#[")) + "H[";
        // split2 is the text after the first '#['. brackets_open starts at 1 for that opening
        // bracket.
        String split2 = totals.substring(totals.indexOf("#[") + 2);
        String split3 = "";
        int brackets_open = 1;
        boolean check_brackets = false;
        //Home made formatting using square brackets and hash symbols doesn't work like regular brackets. Even bracket count equals closed
        if (split2.contains("]#")) {
            // split6 runs up to and including the first ']#', and split7 is everything after it.
            String split6 = split2.substring(0, split2.indexOf("]#") + 2);
            String split7 = split2.substring(split2.indexOf("]#") + 2);
            boolean exit = (false);
            int pos = 0;
            //So we keep going until hash or end of feet and inch string (Find out if there's any hanging closing brackets)
            while (!exit && pos < split6.length()) {
                String ch = split6.substring(pos, pos + 1);

                switch (ch) {
                    case "#":
                        exit = true;
                        break;
                    case "[":
                        brackets_open += 1;
                        break;
                    case "]":
                        brackets_open -= 1;
                        break;
                }
                pos++;
            }

            // If brackets all match then just replace Hs with # and update total first before continuing
            if (brackets_open == 0) {
                // When split6 holds another '#[' before its end, a '#' is placed after the last
                // ']' before it, so an inner closed group keeps its own ']#'.
                if (split6.contains("#[")) {
                    String string1 = split6.substring(0, split6.indexOf("#["));
                    String string2 = split6.substring(split6.indexOf("#["));
                    split6 = string1.substring(0, string1.lastIndexOf("]") + 1) + "#" + string1.substring(string1.lastIndexOf("]") + 1) + string2;
                }
                // Put code back in
                totals = split1 + split6 + split7;
                if (totals.contains("#[")) {
                    doCheckForBracketErrors(totals);
                }
                // The placeholder goes back to '#[', and any doubled '#' left by the rewriting is
                // collapsed.
                totals = totals.replaceAll("H\\[", "#\\[").replaceAll("##", "#");
                // Put new text back in the calculator display
                calctext.setLength(0);
                calctext.append(totals);

                // Update bracket open and close counts as we have a closed bracket now
                if (!split7.contains("#")) {
                    if (fractions_mode) {
                        fra_openbrackets = false;
                        if (split7.isEmpty()) {
                            fra_closedbrackets = true;
                        }
                        fra_open_brackets = 0;
                    } else {
                        dec_openbrackets = false;
                        if (split7.isEmpty()) {
                            dec_closedbrackets = true;
                        }
                        dec_open_brackets = 0;
                    }
                }
            } else {
                // Brackets don't match
                return true;
            }
        } else {
            // If no valid bracket code exists then just remove any hashes and replace Hs with hashes and return
            split3 = split2.replaceAll("#", "");
            // Put new text back in the calculator display
            calctext.setLength(0);
            calctext.append(split1.replaceAll("H", "#")).append(split3);

            //Check how many brackets open if we're removing all hashes
            for (int i = 0; i < split3.length(); i++) {
                String ch = split3.substring(i, i + 1);
                switch (ch) {
                    case "#":
                        //No hashes remain after the replacement
                        break;
                    case "[":
                        brackets_open += 1;
                        break;
                    case "]":
                        brackets_open -= 1;
                        break;
                }
            }

            check_brackets = true;
        }

        // Check for any opened, but unclosed brackets, update bracket open count as we have opened brackets still
        if (check_brackets) {
            if (brackets_open > 0) {
                if (fractions_mode) {
                    fra_openbrackets = true;
                    fra_closedbrackets = false;
                    fra_open_brackets = brackets_open;
                } else {
                    dec_openbrackets = true;
                    dec_closedbrackets = false;
                    dec_open_brackets = brackets_open;
                }
            } else if (brackets_open < 0) {
                return true;

            }
        }
        return false;
    }

    // DEL key. When a result is showing, it is only unlocked as a new starting number. Otherwise
    // one token is removed from the end of calctext, where a trailing ~op~ or a two-character
    // marker counts as one token. The flags are then repaired by comparing the removed end of
    // beforecalctext with the new end of calctext.
    private void doClear() {
        String separator = "~", bracketed = "[";
        // * Only clear if calctext is not empty (there is something to clear, instead of the
        // * calculator being in its base state).
        if (calctext.length() != 0) {
            beforecalctext.setLength(0);
            beforecalctext.append(calctext.toString());
            // * If the previous result was a fraction and Fractions Mode is active, only refresh the
            // * output and keep the result.
            if (fra_equals && fractions_mode) {
                // A fraction result is a complete whole,numerator,denominator, so the comma count
                // goes to 2 and the value counts as a number.
                doSetFractionOutputTexts();
                fraction_commas = 2;
                fra_number = true;
                fra_equals = false;
                // * If the previous result was a decimal and Decimals Mode is active, only refresh the
                // * output and keep the result.
            } else if (dec_equals && !fractions_mode) {
                // A decimal result keeps its point flag, so no second point can be added.
                if (calctext.toString().contains(".")) {
                    decimal_point = true;
                }
                doSetOutputTexts();
                dec_equals = false;
                dec_number = true;
            } else {
                if (calctext.length() > 0) {
                    // * Clear one "character" (squarerootsymbol, primesymbol or doubleprimesymbol).
                    if (calctext.substring(calctext.length() - 1).equals("!") || calctext.substring(calctext.length() - 1).equals("'") || calctext.substring(calctext.length() - 1).equals("\"")) {
                        calctext.delete(calctext.length() - 1, calctext.length());
                    } else if (!fractions_mode || calctext.length() <= 2 || calctext.substring(calctext.length() - 3).equals("-#[") || calctext.substring(calctext.length() - 2).equals("#[") || calctext.substring(calctext.length() - 2).equals("-[") || calctext.substring(calctext.length() - 2).equals("]#") || calctext.substring(calctext.length() - 1).equals("]") || calctext.substring(calctext.length() - 1).equals(separator)) {
                        // * Decimals mode, a short expression, or the expression ends with a bracket or
                        // * a separator.
                        if (calctext.substring(calctext.length() - 1).equals(separator)) {
                            // Removes a whole operator: first the last '~', then everything back
                            // to the previous '~'. Example: '3'~plus~' becomes '3'~plus' and then
                            // '3''.
                            calctext.delete(calctext.length() - 1, calctext.length());
                            if (calctext.toString().contains(separator)) {
                                calctext.delete(calctext.lastIndexOf(separator), calctext.length());
                            }
                            // * Depending on the mode, mark that no operator was made.
                            if (fractions_mode) {
                                fra_operators = false;
                            } else {
                                dec_operators = false;
                            }
                        } else if ((calctext.length() > 1) && calctext.substring(calctext.length() - 2, calctext.length() - 1).equals("$")) {
                            // * Clear a "character", in this case a variable.
                            calctext.delete(calctext.length() - 2, calctext.length());
                        } else if ((calctext.length() > 2) && calctext.substring(calctext.length() - 3).equals("-#[")) {
                            // * Clear three "characters" (minus, weirdsymbol and opening-square-bracket).
                            calctext.delete(calctext.length() - 3, calctext.length());
                        } else if ((calctext.length() > 1) && calctext.substring(calctext.length() - 2).equals("-[")) {
                            calctext.delete(calctext.length() - 2, calctext.length());
                        } else {
                            int numberOfChars2;
                            if (calctext.length() > 1) {
                                if (calctext.substring(calctext.length() - 2).equals("#[")) {
                                    // * Clear two "characters" (weirdsymbol and opening-square-bracket).
                                    numberOfChars2 = 2;
                                } else if (calctext.substring(calctext.length() - 2).equals("]#")) {
                                    // * Clear two "characters" (closing-square-bracket and weirdsymbol).
                                    numberOfChars2 = 2;
                                } else {
                                    numberOfChars2 = 1;
                                }
                            } else {
                                numberOfChars2 = 1;
                            }
                            // * Clear one or two "characters".
                            calctext.delete(calctext.length() - numberOfChars2, calctext.length());
                        }
                    } else if (calctext.toString().contains(",")) {
                        // Only the section after the last operator is looked at.
                        String fraction_section;
                        if (calctext.toString().contains(separator)) {
                            // * Get only the section of the calculator expression that occurred after
                            // * the last separator.
                            fraction_section = calctext.substring(calctext.lastIndexOf(separator) + 1);
                        } else {
                            // * Get the whole of the calculator expression.
                            fraction_section = calctext.toString();
                        }
                        // * If the fraction section holds an opening bracket and a "-", only the part after
                        // * the last opening bracket is edited.
                        if (fraction_section.contains("[") && fraction_section.contains("-")) {
                            // When the section holds both a bracket and a '-', the part after the
                            // last '[' is written back without its first character, and its last
                            // character stays.
                            fraction_section = fraction_section.substring(fraction_section.lastIndexOf("[") + 1);
                            // * Clear a part of the fraction section.
                            calctext.delete(calctext.length() - fraction_section.length(), calctext.length());
                            calctext.append(fraction_section.substring(1));
                        } else if (fraction_section.contains("[")) {
                            // * Clear only the last character of the fraction.
                            calctext.delete(calctext.length() - 1, calctext.length());
                        } else {
                            // Without a '-', the last character of the fraction is removed as
                            // usual. With one, the section loses its first character instead.
                            if (!fraction_section.contains("-")) {
                                calctext.delete(calctext.length() - 1, calctext.length());
                            } else {
                                // * Clear a part of the fraction section.
                                calctext.delete(calctext.length() - fraction_section.length(), calctext.length());
                                calctext.append(fraction_section.substring(1));
                            }
                        }
                    } else {
                        // * Clear one "character".
                        calctext.delete(calctext.length() - 1, calctext.length());
                    }
                }
                if (fractions_mode) {
                    // * Only do the following if Fractions mode is active.
                    if ((calctext.length() > 0) && !Character.isDigit(beforecalctext.toString().charAt(beforecalctext.length() - 1)) && calctext.length() > 3) {
                        // When the removed character was not a digit and the text now ends in
                        // ',0,1', that completion is removed too. Example: '5,0,1'' loses the feet
                        // mark and then ',0,1', giving '5'.
                        if (calctext.substring(calctext.length() - 4).equals(",0,1")) {
                            calctext.delete(calctext.length() - 4, calctext.length());
                        }
                    }
                    // * If the fraction has been deleted then the "," will also be deleted, so this will check
                    // * for that and remove one comma from fraction_commas.
                    if (beforecalctext.substring(beforecalctext.length() - 1).equals(",")) {
                        // * Reset to calculate the number of "," present in calctext.
                        fraction_commas = 0;
                        if (beforecalctext.toString().contains(separator)) {
                            for (int expressionposition = 0; expressionposition < beforecalctext.substring(beforecalctext.lastIndexOf(separator) + 1).length(); expressionposition++) {
                                if (beforecalctext.substring(beforecalctext.lastIndexOf(separator) + 1).startsWith(",", expressionposition)) {
                                    fraction_commas++;
                                }
                            }
                        } else {
                            for (int expressionposition = 0; expressionposition < beforecalctext.length(); expressionposition++) {
                                if (beforecalctext.substring(expressionposition, expressionposition + 1).equals(",")) {
                                    fraction_commas++;
                                }
                            }
                        }
                        fraction_commas = fraction_commas - 1;
                    }
                }
                // * Update the output text.
                if (fractions_mode) {
                    doSetFractionOutputTexts();
                } else {
                    doSetOutputTexts();
                }
                // Removing '$ρ' means the current term is no longer the previous answer.
                if (beforecalctext.length() > 1) {
                    if (beforecalctext.substring(beforecalctext.length() - 2).equals("$\u03c1")) {
                        if (fractions_mode) {
                            fra_ans_made = false;
                        } else {
                            dec_ans_made = false;
                        }
                    }
                }
                if (beforecalctext.length() > 2) {
                    // Removing ']#' reopens the group. The depth is the count of '[' minus ']'
                    // from the last '#[', leaving out its final two characters. Example:
                    // '#[[2']]#' leaves '#[[2']' to count, giving depth 1.
                    if (beforecalctext.substring(beforecalctext.length() - 2).equals("]#") && beforecalctext.toString().contains("#[")) {
                        // * Recount the open brackets after the last "#[".
                        if (fractions_mode) {
                            fra_open_brackets = 0;
                            fra_openbrackets = true;
                            for (int expressionposition = 0; expressionposition < beforecalctext.substring(beforecalctext.lastIndexOf("#[")).length() - 2; expressionposition++) {
                                if (beforecalctext.substring(beforecalctext.lastIndexOf("#[")).startsWith("[", expressionposition)) {
                                    fra_open_brackets++;
                                } else if (beforecalctext.substring(beforecalctext.lastIndexOf("#[")).startsWith("]", expressionposition)) {
                                    fra_open_brackets--;
                                }
                            }
                        } else {
                            dec_open_brackets = 0;
                            dec_openbrackets = true;
                            for (int expressionposition = 0; expressionposition < beforecalctext.substring(beforecalctext.lastIndexOf("#[")).length() - 2; expressionposition++) {
                                if (beforecalctext.substring(beforecalctext.lastIndexOf("#[")).startsWith("[", expressionposition)) {
                                    dec_open_brackets++;
                                } else if (beforecalctext.substring(beforecalctext.lastIndexOf("#[")).startsWith("]", expressionposition)) {
                                    dec_open_brackets--;
                                }
                            }
                        }
                    }
                }
                if (beforecalctext.length() > 1) {
                    // Removing a plain ']' is recounted the same way from the last '#['.
                    if (beforecalctext.substring(beforecalctext.length() - 1).equals("]") && beforecalctext.toString().contains("#[")) {
                        // * Recount the open brackets after the last "#[".
                        if (fractions_mode) {
                            fra_open_brackets = 0;
                            fra_openbrackets = true;
                            for (int expressionposition = 0; expressionposition < beforecalctext.substring(beforecalctext.lastIndexOf("#[")).length() - 2; expressionposition++) {
                                if (beforecalctext.substring(beforecalctext.lastIndexOf("#[")).startsWith("[", expressionposition)) {
                                    fra_open_brackets++;
                                } else if (beforecalctext.substring(beforecalctext.lastIndexOf("#[")).startsWith("]", expressionposition)) {
                                    fra_open_brackets--;
                                }
                            }
                        } else {
                            dec_open_brackets = 0;
                            dec_openbrackets = true;
                            for (int expressionposition = 0; expressionposition < beforecalctext.substring(beforecalctext.lastIndexOf("#[")).length() - 2; expressionposition++) {
                                if (beforecalctext.substring(beforecalctext.lastIndexOf("#[")).startsWith("[", expressionposition)) {
                                    dec_open_brackets++;
                                } else if (beforecalctext.substring(beforecalctext.lastIndexOf("#[")).startsWith("]", expressionposition)) {
                                    dec_open_brackets--;
                                }
                            }
                        }
                    }
                }
                if (beforecalctext.length() > 2){
                    // Removing an inner '[' lowers the depth by one; '#[' is handled separately
                    // just below.
                    if (beforecalctext.substring(beforecalctext.length() - 1).equals(bracketed) && !beforecalctext.substring(beforecalctext.length() - 2).equals("#[")){
                        if (fractions_mode)
                            fra_open_brackets--;
                        else
                            dec_open_brackets--;
                    }
                }
                if (beforecalctext.length() > 0) {
                    // Removing a point lets the number take a new one.
                    if (beforecalctext.substring(beforecalctext.length() - 1).equals(".")) {
                        decimal_point = false;
                    }
                }
                // Removing the outer '#[' leaves no open group.
                if (((beforecalctext.length() > 1) && beforecalctext.substring(beforecalctext.length() - 2).equals("#[")) || ((beforecalctext.length() > 2) && beforecalctext.substring(beforecalctext.length() - 3).equals("-#["))) {
                    if (fractions_mode) {
                        fra_open_brackets = 0;
                        fra_openbrackets = false;
                    } else {
                        dec_open_brackets = 0;
                        dec_openbrackets = false;
                    }
                }
                if (beforecalctext.length() > 1) {
                    // A removed digit lowers the digit count, except in decimals mode after the
                    // point, where digits are not counted.
                    if (Character.isDigit(beforecalctext.charAt(beforecalctext.length() - 1))) {
                        if (fractions_mode) {
                            fra_digits--;
                        } else if (!decimal_point) {
                            dec_digits--;
                        }
                    }
                }
                if (fractions_mode) {
                    // * Only do the following if Fractions mode is active.
                    if ((calctext.length() > 0)) {
                        // The comma count is rebuilt from the trailing run of digits and commas,
                        // so it matches the fraction now at the end. Example: a text ending '~3,1'
                        // counts 1.
                        if (Character.isDigit(calctext.charAt(calctext.length() - 1))) {
                            // * If the last character is a digit then reset the number of commas, then recount
                            // * the number of commas.
                            fraction_commas = 0;
                            for (int expressionposition = calctext.length() - 1; expressionposition >= 0; expressionposition--) {
                                if (Character.isDigit(calctext.charAt(expressionposition))) {
                                    } else if (calctext.charAt(expressionposition) == ',') {
                                    fraction_commas++;
                                } else {
                                    break;
                                }
                            }
                        } else if (calctext.charAt(calctext.length() - 1) == ',') {
                            // * If the last character is a "," then reset the number of commas, then recount
                            // * the number of commas.
                            fraction_commas = 0;
                            for (int expressionposition = calctext.length() - 1; expressionposition >= 0; expressionposition--) {
                                if (Character.isDigit(calctext.charAt(expressionposition))) {
                                } else if (calctext.charAt(expressionposition) == ',') {
                                    fraction_commas++;
                                } else {
                                    break;
                                }
                            }
                        }
                    }
                }
                // Removing a unit mark allows that mark again.
                if ((beforecalctext.length() > 1) && beforecalctext.substring(beforecalctext.length() - 1).equals("'")) {
                    if (fractions_mode) {
                        fra_feet_made = false;
                    } else {
                        dec_feet_made = false;
                    }
                }
                if ((beforecalctext.length() > 1) && beforecalctext.substring(beforecalctext.length() - 1).equals("\"")) {
                    if (fractions_mode) {
                        fra_inches_made = false;
                    } else {
                        dec_inches_made = false;
                    }
                }
                if (calctext.length() > 0) {
                    // Outside edit mode, a lone '-' or a '-' right after an operator is only a
                    // sign, so it does not count as a number.
                    if (!edit_mode && (calctext.length() == 1 && calctext.substring(calctext.length() - 1).equals("-") || (calctext.length() > 1) && calctext.substring(calctext.length() - 2).equals("~" + "-"))) {
                        // * If Edit mode is off and the current calculation is -, or the last 2 characters are
                        // * "~-" then set fra_number or dec_number to false.
                        if (fractions_mode) {
                            fra_number = false;
                        } else {
                            dec_number = false;
                        }
                    } else {
                        // * A number was made if the last char is a digit, a dot, a prime, a double prime,
                        // * a closed-square-bracket or (closed-square-bracket and weirdsymbol).
                        if (Character.isDigit(calctext.toString().charAt(calctext.length() - 1)) || calctext.toString().charAt(calctext.length() - 1) == '.' || calctext.toString().charAt(calctext.length() - 1) == '\'' || calctext.toString().charAt(calctext.length() - 1) == '\"' || calctext.toString().charAt(calctext.length() - 1) == ']' || ((calctext.length() > 1) && (calctext.substring(calctext.length() - 2)).equals("]#"))) {
                            if (fractions_mode) {
                                fra_number = true;
                            } else {
                                dec_number = true;
                            }
                        } else {
                            if (fractions_mode) {
                                fra_number = false;
                            } else {
                                dec_number = false;
                            }
                        }
                    }
                }
                if (calctext.length() > 0) {
                    // Ending on '~' means an operator is pending, so the number-related flags of
                    // the mode are reset.
                    if (calctext.substring(calctext.length() - 1).equals(separator)) {
                        if (fractions_mode) {
                            fra_operators = true;
                        } else {
                            dec_operators = true;
                        }
                        if (fractions_mode) {
                            fraction_commas = 0;
                        }
                        if (fractions_mode) {
                            fra_number = false;
                        } else {
                            dec_number = false;
                        }
                        if (!fractions_mode) {
                            decimal_point = false;
                        }
                        if (fractions_mode) {
                            fra_closedbrackets = false;
                        } else {
                            dec_closedbrackets = false;
                        }
                    }
                }
                // * The last number of the expression.
                String answer;
                // The last operand is the text after the last '~' unless a ']' follows it;
                // otherwise the text after the last '[' when no '~' follows; otherwise the whole
                // text when there is no '~'; otherwise nothing.
                if (calctext.toString().contains(separator) && !calctext.substring(calctext.lastIndexOf(separator) + 1).contains("]")) {
                    answer = calctext.substring(calctext.lastIndexOf(separator) + 1);
                } else if (calctext.toString().contains(bracketed) && !calctext.substring(calctext.lastIndexOf(bracketed) + 1).contains(separator)) {
                    answer = calctext.substring(calctext.lastIndexOf(bracketed) + 1);
                } else if (!calctext.toString().contains(separator)) {
                    answer = calctext.toString();
                } else {
                    answer = "";
                }
                // * Enable or disable the decimal_point variable.
                decimal_point = answer.contains(".");
                // * If the last number is the previous answer, mark it as made.
                if (answer.length() > 1) {
                    // A last operand ending in '$ρ' is the previous answer: it counts as a number,
                    // and no operator is pending.
                    if (answer.endsWith("$\u03c1")) {
                        if (fractions_mode) {
                            fra_ans_made = true;
                        } else {
                            dec_ans_made = true;
                        }
                        if (fractions_mode) {
                            fra_number = true;
                        } else {
                            dec_number = true;
                        }
                        if (fractions_mode) {
                            fra_operators = false;
                        } else {
                            dec_operators = false;
                        }
                    }
                }
                // * If calctext is empty then in Edit mode reset the values of the current mode to their
                // * base state (0 and false), otherwise clear everything.
                if (calctext.length() == 0) {
                    if (edit_mode) {
                        if (fractions_mode) {
                            fra_equals = false;
                            fra_number = false;
                            fra_operators = false;
                            fraction_commas = 0;
                            fra_digits = 0;
                            fra_openbrackets = false;
                            fra_closedbrackets = false;
                            fra_open_brackets = 0;
                            fra_square_root = false;
                            fra_ans_made = false;
                            fra_final_expression = "";
                            fra_feet_made = false;
                            fra_inches_made = false;
                            fraction_made = false;
                        } else {
                            dec_equals = false;
                            dec_number = false;
                            decimal_point = false;
                            dec_operators = false;
                            dec_digits = 0;
                            dec_openbrackets = false;
                            dec_closedbrackets = false;
                            dec_open_brackets = 0;
                            dec_square_root = false;
                            dec_ans_made = false;
                            dec_final_expression = "";
                            dec_feet_made = false;
                            dec_inches_made = false;
                        }
                    } else {
                        doAllclear();
                    }
                }
            }
        }
    }

    // Closing bracket key. It is refused while an operator is pending or before a number has been
    // entered. Outside edit mode, the open term first gets its unit mark; then the depth drops by
    // one and ']' is appended, or ']#' when the depth reaches 0.
    private void doClosebrackets() {
        if (fractions_mode) {
            if (fra_operators || !fra_number) {
                return;
            }
        } else if (dec_operators || !dec_number) {
            return;
        }
        if (edit_mode) {
            // Edit mode only appends text and leaves the flags to doUpdateSettings. When the last
            // '#[' on the left is still open, a plain ']' is used if the text after the cursor
            // closes the group itself, and ']#' if it holds no ']#'.
            if (calctext.toString().contains("#[") && !calctext.substring(calctext.lastIndexOf("#[")).contains("]#")) {
                if (after_cursor.contains("#[") && after_cursor.substring(0, after_cursor.indexOf("#[")).contains("]#")) {
                    calctext.append("]");
                } else {
                    if (!after_cursor.contains("]#")) {
                        calctext.append("]#");
                    } else {
                        calctext.append("]");
                    }
                }
            } else {
                calctext.append("]");
            }
            if (fractions_mode) {
                doSetFractionOutputTexts();
            } else {
                doSetOutputTexts();
            }
            return;
        }
        if (fractions_mode) {
            if (!fra_openbrackets) {
                return;
            }
            // A bare number gets its unit before the bracket closes: inches when only feet were
            // entered, feet when neither was. A text already ending in ']', a feet mark or an
            // inches mark is left as it is.
            if (!calctext.substring(calctext.length() - 1).equals("]") && !calctext.substring(calctext.length() - 1).equals("'") && !calctext.substring(calctext.length() - 1).equals("\"")) {
                if (fra_feet_made && !fra_inches_made) {
                    // A number with one comma becomes a fraction with zero whole part. The loop
                    // scans back to the first character that is neither a digit nor a comma and
                    // inserts '0,' after it, so '3'~plus~1,2' becomes '3'~plus~0,1,2'. A whole
                    // number gets ',0,1' instead, so '5' becomes '5,0,1'.
                    if (fraction_commas == 1) {
                        for (int i = calctext.length() - 1; i >= 0; i--) {
                            if (!Character.isDigit(calctext.toString().charAt(i)) && !calctext.substring(i, i + 1).equals(",") || i == 0) {
                                if (i == 0) {
                                    calctext.insert(i, "0,");
                                } else {
                                    calctext.insert(i + 1, "0,");
                                }
                                fraction_commas++;
                                break;
                            }
                        }
                    } else {
                        if (fraction_commas == 0) {
                            calctext.append(",0,1");
                            fraction_commas = 2;
                        }
                    }
                    calctext.append("\"");
                    fra_inches_made = true;
                } else {
                    if (!fra_feet_made && !fra_inches_made) {
                        if (fraction_commas == 1) {
                            for (int i = calctext.length() - 1; i >= 0; i--) {
                                if (!Character.isDigit(calctext.toString().charAt(i)) && !calctext.substring(i, i + 1).equals(",") || i == 0) {
                                    if (i == 0) {
                                        calctext.insert(i, "0,");
                                    } else {
                                        calctext.insert(i + 1, "0,");
                                    }
                                    fraction_commas++;
                                    break;
                                }
                            }
                        } else {
                            if (fraction_commas == 0) {
                                calctext.append(",0,1");
                                fraction_commas = 2;
                            }
                        }

                        // A zero feet value is refused with a message; the fraction completion
                        // above is already in the text.
                        if (doCheck4ZeroFeet()) {
                            showLongToast(roboto, getString(R.string.feet_zero));
                            return;
                        }

                        calctext.append("'");
                        fra_feet_made = true;
                    }
                }
            }

            // Depth 0 after closing means the outer group is complete, so ']#' is written and the
            // group counts as closed.
            fra_open_brackets--;
            if (fra_open_brackets == 0) {
                fra_closedbrackets = true;
                calctext.append("]#");
                fra_openbrackets = false;
            } else {
                calctext.append("]");
            }
            fra_number = true;
            fra_digits = 0;
            fra_ans_made = false;
            if (fra_square_root) {
                fra_square_root = false;
            }
            doSetFractionOutputTexts();
        } else {
            // Decimals mode follows the same order without fraction completion.
            if (!dec_openbrackets) {
                return;
            }
            if (!calctext.substring(calctext.length() - 1).equals("]") && !calctext.substring(calctext.length() - 1).equals("'") && !calctext.substring(calctext.length() - 1).equals("\"")) {
                if (dec_feet_made && !dec_inches_made) {
                    calctext.append("\"");
                    dec_inches_made = true;
                } else {
                    if (!dec_feet_made && !dec_inches_made) {

                        if (doCheck4ZeroFeet()) {
                            showLongToast(roboto, getString(R.string.feet_zero));
                            return;
                        }

                        calctext.append("'");
                        dec_feet_made = true;
                    }
                }
            }
            dec_open_brackets--;
            if (dec_open_brackets == 0) {
                dec_closedbrackets = true;
                calctext.append("]#");
                dec_openbrackets = false;
            } else {
                calctext.append("]");
            }
            dec_number = true;
            dec_digits = 0;
            dec_ans_made = false;
            if (dec_square_root) {
                dec_square_root = false;
            }
            doSetOutputTexts();
        }
    }

    // Unit key after '='. Each press steps convert through 1 yards, 2 feet, 3 inches, 4 metres, 5
    // centimetres, 6 millimetres and 0, the feet-and-inches form, then redraws the last expression
    // with '=' and the converted value. Every value comes from the raw result in feet, so repeated
    // presses do not build on each other's rounding. Only the display changes; calctext keeps the
    // result.
    private void doConvert() {
        String temp;
        String expression;

        // 308 digits with half-up rounding bound the division by 3 and the metric factors, which
        // do not terminate as decimals.
        MathContext mc = new MathContext(308, RoundingMode.HALF_UP);

        if (fractions_mode && fra_equals) {
            if (!fra_final_expression.isEmpty()) {
                convert++;
                // convert runs 1 to 6 and then 0, wrapping after 6.
                if (convert == 7) {
                    convert = 0;
                }
                switch (convert) {
                    case 0: {
                        temp = doParseResult(fra_conversion);
                        break;
                    }
                    case 1: {
                        if (Locale.getDefault().getLanguage().equalsIgnoreCase("ru")) {
                            // Fraction constants are whole,numerator,denominator: '3,0,1' is 3,
                            // '12,0,1' is 12 and '25,2,5' is 25 2/5, which is 25.4 mm per inch.
                            // Yards are feet ÷ 3. A Russian locale gets Russian unit names.
                            temp = Fractioncalc.doCalculations(fra_conversion + "~\u00f7~" + "3,0,1", undefined, false) + " ярд";
                        } else {
                            temp = Fractioncalc.doCalculations(fra_conversion + "~\u00f7~" + "3,0,1", undefined, false) + " yd";
                        }
                        break;
                    }
                    case 2: {
                        if (Locale.getDefault().getLanguage().equalsIgnoreCase("ru")) {
                            temp = fra_conversion + " фут";
                        } else {
                            temp = fra_conversion + " " + getString(R.string.feet);
                        }
                        break;
                    }
                    case 3: {
                        if (Locale.getDefault().getLanguage().equalsIgnoreCase("ru")) {
                            temp = Fractioncalc.doCalculations(fra_conversion + "~\u00d7~" + "12,0,1", undefined, false) + " дюйм";
                        } else {
                            temp = Fractioncalc.doCalculations(fra_conversion + "~\u00d7~" + "12,0,1", undefined, false) + " " + getString(R.string.inches);
                        }
                        break;
                    }
                    // Metres are feet × 12 × 25.4 ÷ 1000. Example: 10 feet is 120 inches, which is
                    // 3048 mm, so 3.048 m.
                    case 4: {
                        if (Locale.getDefault().getLanguage().equalsIgnoreCase("ru")) {
                            temp = Fractioncalc.doCalculations(fra_conversion + "~\u00d7~" + "12,0,1" + "~\u00d7~" + "25,2,5" + "~\u00f7~" + "1000,0,1", undefined, false) + " м";
                        } else {
                            temp = Fractioncalc.doCalculations(fra_conversion + "~\u00d7~" + "12,0,1" + "~\u00d7~" + "25,2,5" + "~\u00f7~" + "1000,0,1", undefined, false) + " m";
                        }
                        break;
                    }
                    case 5: {
                        if (Locale.getDefault().getLanguage().equalsIgnoreCase("ru")) {
                            temp = Fractioncalc.doCalculations(fra_conversion + "~\u00d7~" + "12,0,1" + "~\u00d7~" + "25,2,5" + "~\u00f7~" + "10,0,1", undefined, false) + " см";
                        } else {
                            temp = Fractioncalc.doCalculations(fra_conversion + "~\u00d7~" + "12,0,1" + "~\u00d7~" + "25,2,5" + "~\u00f7~" + "10,0,1", undefined, false) + " cm";
                        }
                        break;
                    }
                    case 6: {
                        if (Locale.getDefault().getLanguage().equalsIgnoreCase("ru")) {
                            temp = Fractioncalc.doCalculations(fra_conversion + "~\u00d7~" + "12,0,1" + "~\u00d7~" + "25,2,5", undefined, false) + " мм";
                        } else {
                            temp = Fractioncalc.doCalculations(fra_conversion + "~\u00d7~" + "12,0,1" + "~\u00d7~" + "25,2,5", undefined, false) + " mm";
                        }
                        break;
                    }
                    default: {
                        temp = "";
                    }
                }

                // The expression part is everything before '~=' in the final expression, so the
                // same calculation is shown with the new unit.
                expression = fra_final_expression.substring(0, fra_final_expression.indexOf("~="));
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    if (stacked) {
                        tv.setText(Html.fromHtml(doReplaceFeet(ParseFraction.doParseFraction(expression + "~=~" + temp, color_brackets)), Html.FROM_HTML_MODE_LEGACY, null, new FractionTagHandler()));
                    } else {
                        tv.setText(Html.fromHtml(doReplaceFeet(ParseFraction.doParseFraction(expression + "~=~" + temp, color_brackets)), Html.FROM_HTML_MODE_LEGACY));
                    }
                } else {
                    if (stacked) {
                        tv.setText(Html.fromHtml(doReplaceFeet(ParseFraction.doParseFraction(expression + "~=~" + temp, color_brackets)), null, new FractionTagHandler()));
                    } else {
                        tv.setText(Html.fromHtml(doReplaceFeet(ParseFraction.doParseFraction(expression + "~=~" + temp, color_brackets))));
                    }
                }
            }
        } else if ((!fractions_mode) && dec_equals) {
            // Decimals mode runs the same cycle with BigDecimal. Any failure while computing or
            // parsing leaves the display as it was.
            if (!dec_final_expression.isEmpty()) {
                try {
                    convert++;
                    if (convert == 7) {
                        convert = 0;
                    }
                    switch (convert) {
                        case 0: {
                            temp = doParseResult(dec_conversion);
                            break;
                        }
                        case 1: {
                            if (Locale.getDefault().getLanguage().equalsIgnoreCase("ru")) {
                                // stripTrailingZeros followed by toPlainString avoids exponent
                                // notation before formatting.
                                temp = doFormatNumber(new BigDecimal(dec_conversion).divide(new BigDecimal("3"), mc).stripTrailingZeros().toPlainString()) + " ярд";
                            } else {
                                temp = doFormatNumber(new BigDecimal(dec_conversion).divide(new BigDecimal("3"), mc).stripTrailingZeros().toPlainString()) + " yd";
                            }
                            break;
                        }
                        case 2: {
                            if (Locale.getDefault().getLanguage().equalsIgnoreCase("ru")) {
                                temp = dec_conversion + " фут";
                            } else {
                                temp = dec_conversion + " " + getString(R.string.feet);
                            }
                            break;
                        }
                        case 3: {
                            if (Locale.getDefault().getLanguage().equalsIgnoreCase("ru")) {
                                temp = doFormatNumber(new BigDecimal(dec_conversion).multiply(new BigDecimal("12")).stripTrailingZeros().toPlainString()) + " дюйм";
                            } else {
                                temp = doFormatNumber(new BigDecimal(dec_conversion).multiply(new BigDecimal("12")).stripTrailingZeros().toPlainString()) + " " + getString(R.string.inches);
                            }
                            break;
                        }
                        case 4: {
                            if (Locale.getDefault().getLanguage().equalsIgnoreCase("ru")) {
                                // 25.4 ÷ 1000 is 0.0254, so 10 feet gives 10 × 12 × 0.0254 = 3.048
                                // m.
                                temp = doFormatNumber(new BigDecimal(dec_conversion).multiply(new BigDecimal("12")).multiply(new BigDecimal("25.4").divide(new BigDecimal("1000"), mc)).stripTrailingZeros().toPlainString()) + " м";
                            } else {
                                temp = doFormatNumber(new BigDecimal(dec_conversion).multiply(new BigDecimal("12")).multiply(new BigDecimal("25.4").divide(new BigDecimal("1000"), mc)).stripTrailingZeros().toPlainString()) + " m";
                            }
                            break;
                        }
                        case 5: {
                            if (Locale.getDefault().getLanguage().equalsIgnoreCase("ru")) {
                                temp = doFormatNumber(new BigDecimal(dec_conversion).multiply(new BigDecimal("12")).multiply(new BigDecimal("25.4").divide(new BigDecimal("10"), mc)).stripTrailingZeros().toPlainString()) + " см";
                            } else {
                                temp = doFormatNumber(new BigDecimal(dec_conversion).multiply(new BigDecimal("12")).multiply(new BigDecimal("25.4").divide(new BigDecimal("10"), mc)).stripTrailingZeros().toPlainString()) + " cm";
                            }
                            break;
                        }
                        case 6: {
                            if (Locale.getDefault().getLanguage().equalsIgnoreCase("ru")) {
                                temp = doFormatNumber(new BigDecimal(dec_conversion).multiply(new BigDecimal("12")).multiply(new BigDecimal("25.4")).stripTrailingZeros().toPlainString()) + " мм";
                            } else {
                                temp = doFormatNumber(new BigDecimal(dec_conversion).multiply(new BigDecimal("12")).multiply(new BigDecimal("25.4")).stripTrailingZeros().toPlainString()) + " mm";
                            }
                            break;
                        }
                        default: {
                            temp = "";
                        }
                    }

                    // The expression is parsed again with the converted answer in place of the
                    // feet-and-inches one.
                    expression = dec_final_expression.substring(0, dec_final_expression.indexOf("~="));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        tv.setText(Html.fromHtml(doReplaceFeet(ParseNumber.doParseNumber(expression + "~=~" + temp, point, 6, decimals, 1, false, color_brackets, false, undefined, false, 15)), Html.FROM_HTML_MODE_LEGACY));
                    } else {
                        tv.setText(Html.fromHtml(doReplaceFeet(ParseNumber.doParseNumber(expression + "~=~" + temp, point, 6, decimals, 1, false, color_brackets, false, undefined, false, 15))));
                    }
                } catch (Exception ignored) {

                }
            }
        }
    }

    // Turns a fraction-mode history value into decimal form. Pieces without digits are operator
    // words and are wrapped back in '~'. Pieces without commas are copied as they are. Other
    // pieces are split into optional feet before the feet mark and a whole,numerator,denominator
    // inch part. Example: '2'3,1,2"' gives feet 2 and 3 + 1 ÷ 2 = 3.5, so the result is '2'3.5"'.
    private String doConvert2Decimals(String fraction) {
        int i, k, lastcomma;
        StringBuilder result = new StringBuilder();
        String[] strres = fraction.split("~");

        for (i = 0; i < strres.length; i++) {
            if (containsNumbers(strres[i])) {
                if (strres[i].replaceAll("[^,]", "").length() == 0) {
                    result.append(strres[i]);
                } else {

                    String wholedec, decdec, dordec, dorstring, feetstring, inchstring;

                    // A feet mark that is not the last character separates feet from inches. A
                    // trailing feet mark means the whole piece is one feet value.
                    if (strres[i].contains("'") && !strres[i].endsWith("'")) {
                        feetstring = strres[i].substring(0, strres[i].indexOf("'"));
                        inchstring = strres[i].substring(strres[i].indexOf("'") + 1);
                    } else {
                        feetstring = "0";
                        inchstring = strres[i];
                    }

                    // The part between the first and last comma is the numerator, and the part
                    // after the last comma is the denominator, with any unit mark moved into
                    // dorstring.
                    k = inchstring.indexOf(",",0);
                    wholedec = inchstring.substring(0, k);
                    lastcomma = inchstring.lastIndexOf(",");
                    decdec = inchstring.substring(k + 1, lastcomma);
                    dordec = inchstring.substring(lastcomma + 1);

                    if (dordec.endsWith("\"")) {
                        dorstring = "\"";
                        dordec = dordec.substring(0, dordec.length() - 1);
                    } else if (dordec.endsWith("'")) {
                        dorstring = "'";
                        dordec = dordec.substring(0, dordec.length() - 1);
                    } else {
                        dorstring = "";
                    }

                    // Feet are written only when they are greater than zero.
                    if (Double.parseDouble(feetstring) > 0) {
                        result.append(feetstring).append("'");
                    }

                    // The value is a double, so 1,1,3 becomes 1.3333333333333333.
                    result = new StringBuilder(result.append(Double.parseDouble(wholedec) + Double.parseDouble(decdec) / Double.parseDouble(dordec)).append(dorstring).toString());
                }
            } else {
                result.append("~").append(strres[i]).append("~");
            }
        }
        return result.toString();
    }

    // Turns a decimal history value into fraction form. Operator pieces are wrapped back in '~',
    // and a piece with no point gets ',0,1' appended as it stands. A piece with a point becomes
    // whole,numerator,denominator, reduced by the highest common factor. Returns 'prime' when the
    // simplifier gives nothing for a very long decimal part.
    private String doConvert2Fractions(String percent_text) {
        StringBuilder fractions_text = new StringBuilder();
        String[] feet_numbers_array = percent_text.split("~"), separate_array;
        String whole_feet, fractional_feet, decimals, fraction;
        String decimal_inches, decimal_number = "", decimal_prefix = "";
        BigInteger hcf, numerator, denominator;
        for (int i = 0; i < feet_numbers_array.length; i++) {
            if (!containsNumbers(feet_numbers_array[i])) {
                fractions_text.append("~");
                fractions_text.append(feet_numbers_array[i]);
                fractions_text.append("~");
            } else {
                if (!feet_numbers_array[i].contains(".")) {
                    fractions_text.append(feet_numbers_array[i]);
                    fractions_text.append(",0,1");
                    continue;
                }
                // As in doConvert2Decimals, a feet mark that is not last separates whole feet from
                // the rest.
                if (feet_numbers_array[i].contains("'") && !feet_numbers_array[i].endsWith("'")) {
                    whole_feet = feet_numbers_array[i].substring(0, feet_numbers_array[i].indexOf("'"));
                    fractional_feet = feet_numbers_array[i].substring(feet_numbers_array[i].indexOf("'") + 1);
                } else {
                    whole_feet = "0";
                    fractional_feet = feet_numbers_array[i];
                }
                // decimals is the whole part before the point and decimal_inches the digits after
                // it. A trailing unit mark is moved into decimal_prefix and added back at the end.
                decimals = fractional_feet.substring(0, fractional_feet.indexOf("."));
                decimal_inches = fractional_feet.substring(fractional_feet.indexOf(".") + 1);
                if (decimal_inches.endsWith("\"")) {
                    decimal_prefix = "\"";
                    decimal_inches = decimal_inches.substring(0, decimal_inches.length() - 1);
                } else if (decimal_inches.endsWith("'")) {
                    decimal_prefix = "'";
                    decimal_inches = decimal_inches.substring(0, decimal_inches.length() - 1);
                } else {
                    decimal_prefix = "";
                }
                // Up to 270 digits after the point are handled below as digits over a power of
                // ten; longer parts go through FractionSimplyfy.
                if (!(decimal_inches.length() > 270)) {
                    decimal_number = decimal_inches;
                } else {
                    fraction = FractionSimplyfy.doSimplyfy(decimals + "," + decimal_inches + ",1");
                    if (fraction.isEmpty()) {
                        return "prime";
                    } else {
                        separate_array = fraction.split(",");
                        decimals = separate_array[0];
                        numerator = new BigInteger(separate_array[1]);
                        denominator = new BigInteger(separate_array[2]);
                        // The numerator and denominator from the simplifier are divided by their
                        // highest common factor.
                        hcf = highest_common_factor(separate_array[1] + "," + separate_array[2]);
                        decimal_number = decimals + "," + numerator.divide(hcf).toString() + "," + denominator.divide(hcf).toString();
                        if (Double.parseDouble(whole_feet) > 0) {
                            fractions_text.append(whole_feet);
                            fractions_text.append("'");
                        }
                    }
                }
                //fraction decimal_inches/10^length
                if (decimal_number.contains(",")) {
                    fractions_text.append(decimal_number);
                } else {
                    // The denominator is 1 followed by one zero per decimal digit. Example:
                    // '3.25"' gives 25 over 100; the common factor 25 reduces this to 1 over 4,
                    // and the piece becomes '3,1,4"'.
                    StringBuilder denominator_string = new StringBuilder();
                    denominator_string.append("1");
                    for (int j = 0; j < decimal_inches.length(); j++) {
                        denominator_string.append("0");
                    }
                    fraction = decimal_inches + "," + denominator_string.toString();
                    hcf = highest_common_factor(fraction);
                    decimal_number = decimals + "," + (new BigInteger(decimal_inches)).divide(hcf).toString() + "," + (new BigInteger(denominator_string.toString())).divide(hcf).toString();
                    // Whole feet are written before the fraction only when they are greater than
                    // zero.
                    if (Double.parseDouble(whole_feet) > 0) {
                        fractions_text.append(whole_feet);
                        fractions_text.append("'");
                    }
                    fractions_text.append(decimal_number);
                }
                fractions_text.append(decimal_prefix);
            }
        }
        return fractions_text.toString();
    }

    // Splits the custom layout string on '|' and lets CustomMono decide whether it counts as a
    // mono layout.
    private void doCustom_Layout_Values(String layout_text) {
        layout_values = layout_text.split("\\|");
        custom_mono = CustomMono.doCustomMono(layout_values);
    }

    //doDecimalpoint() adds a decimal point from decimal keypad button to the stringbuilder string
    private void doDecimalpoint() {
        // A result on screen is cleared, so the point or comma starts a new number.
        if ((fractions_mode && fra_equals) || (!fractions_mode && dec_equals)) {
            doAllclear();
        }
        // Nothing may follow an inches mark.
        if (calctext.length() > 0 && calctext.substring(calctext.length() - 1).equals("\"")) {
            return;
        }
        //if fractions mode add a comma to the fraction, at most two commas in a fraction
        if (fractions_mode) {
            // In fractions mode this key adds a comma between whole, numerator and denominator: at
            // most two, only right after a digit, and not on the previous answer. Example: 3 , 1 ,
            // 2 gives '3,1,2', which is 3 1/2. fra_number turns false, so a comma cannot directly
            // follow another comma.
            if (fraction_commas > 1 || !fra_number || fra_ans_made) {
                return;
            }
            calctext.append(",");
            fraction_commas++;
            fra_number = false;
            doSetFractionOutputTexts();
        } else if (!decimal_point && !dec_ans_made) {
            //if at start of a non-fraction equation
            if (calctext.length() == 0) {
                // In decimals mode, a point with no digit before it (at the start, after an
                // operator or after '[') becomes '0.'.
                calctext.append("0.");
                //else if after an operator or an opening bracket
            } else if (calctext.length() > 0 && calctext.substring(calctext.length() - 1).equals("~")) {
                calctext.append("0.");
            } else if (calctext.length() > 0 && calctext.substring(calctext.length() - 1).equals("[")) {
                calctext.append("0.");
                //else add a decimal point
            } else {
                calctext.append(".");
            }
            // dec_operators is cleared so the point counts as the start of a number.
            decimal_point = true;
            dec_operators = false;
            doSetOutputTexts();
        }
    }

    //doEditmode() toggles editing of a previous calculation
    private void doEditMode() {
        //if fractions mode and fra_equals enabled and edit mode turned off copy previous fractions expression to calctext
        if ((fractions_mode && fra_equals) && !edit_mode) {
            // Entering edit mode while a result shows brings back the expression that produced it,
            // so that expression is edited instead of the result.
            if (!fra_previous_expression.isEmpty()) {
                calctext.setLength(0);
                calctext.append(fra_previous_expression);
                fra_previous_expression = "";
                fra_equals = false;
            }
        }
        //if decimal mode and dec_equals enabled and edit mode turned off copy previous decimal expression to calctext
        if ((!fractions_mode && dec_equals) && !edit_mode) {
            if (!dec_previous_expression.isEmpty()) {
                calctext.setLength(0);
                calctext.append(dec_previous_expression);
                dec_previous_expression = "";
                dec_equals = false;
            }
        }
        //if edit mode is off and calculator text is empty return
        if (!edit_mode && calctext.length() == 0) {
            return;
        }
        //if edit mode is on attempt to calculate after cursor text to see that it is valid
        if (edit_mode) {
            // Leaving edit mode: after_cursor is joined back on. Its length is kept so each
            // rejection below can cut that part off again and leave only the text before the
            // cursor.
            final int after_cursor_text_length = after_cursor.length();
            calctext.append(after_cursor);
            doUpdateSettings();
            // A power or root marker at the start of the text, or right after an operator, has no
            // number before it, so the edit is rejected.
            if (calctext.toString().contains("~$A") || calctext.toString().contains("~$B") || calctext.toString().contains("~$C") || calctext.toString().contains("~$D") || (calctext.length() > 1 && (calctext.substring(0, 2).equals("$A") || calctext.substring(0, 2).equals("$B") || calctext.substring(0, 2).equals("$C") || calctext.substring(0, 2).equals("$D")))) {
                calctext.delete(calctext.length() - after_cursor_text_length, calctext.length());
                doUpdateSettings();
                showLongToast(roboto, getString(R.string.not_valid_to_edit));
                return;
            }
            String text;
            // These loops collapse bracket markers doubled by cursor moves, so only the outermost
            // group carries '#'. '#[#[' and '[#[' become '#[[', and ']#]#' and ']#]' become ']]#'.
            // Example: '#[#[2']]#' becomes '#[[2']]#'.
            while (calctext.toString().contains("#[#[")) {
                text = calctext.toString().replaceAll("#\\[#\\[", "#[[");
                calctext.setLength(0);
                calctext.append(text);
            }

            while (calctext.toString().contains("[#[")) {
                text = calctext.toString().replaceAll("\\[#\\[", "#[[");
                calctext.setLength(0);
                calctext.append(text);
            }

            while (calctext.toString().contains("]#]#")) {
                text = calctext.toString().replaceAll("]#]#", "]]#");
                calctext.setLength(0);
                calctext.append(text);
            }

            while (calctext.toString().contains("]#]")) {
                text = calctext.toString().replaceAll("]#]", "]]#");
                calctext.setLength(0);
                calctext.append(text);
            }

            // When the text ends in ']#' but the count from the last '#[' shows brackets still
            // open, the final '#' is removed and the group stays open at that depth. Example:
            // '#[[2']#' counts 1 and becomes '#[[2']'.
            if (calctext.length() > 1 && calctext.substring(calctext.length() - 2, calctext.length()).equals("]#") && calctext.toString().contains("#[")) {
                int opened = 0;
                for (int i = 0; i < calctext.substring(calctext.lastIndexOf("#[")).length(); i++) {
                    if (calctext.substring(calctext.lastIndexOf("#[")).startsWith("[", i)) {
                        opened++;
                    } else if (calctext.substring(calctext.lastIndexOf("#[")).startsWith("]", i)) {
                        opened--;
                    }
                }
                if (opened > 0) {
                    //delete the trailing # as brackets are still open
                    calctext.delete(calctext.length() - 1, calctext.length());
                    if (fractions_mode) {
                        fra_open_brackets = opened;
                        fra_openbrackets = true;
                        fra_closedbrackets = false;
                    } else {
                        dec_open_brackets = opened;
                        dec_openbrackets = true;
                        dec_closedbrackets = false;
                    }
                }
            }

            // Groups placed next to each other by editing get an explicit multiplication: ']##['
            // becomes ']#~×~#[' and '][' becomes ']~×~['. The ')' forms are handled the same way.
            if (calctext.toString().contains("]##[") || calctext.toString().contains("][") || calctext.toString().contains(")@@(") || calctext.toString().contains(")(") || calctext.toString().contains(")@#")) {
                text = calctext.toString();
                calctext.setLength(0);
                text = text.replaceAll("]##\\[", "]#" + "~" + "×" + "~" + "#[").
                        replaceAll("]\\[", "]" + "~" + "×" + "~" + "[").
                        replaceAll("\\)@@\\(", ")@" + "~" + "×" + "~" + "@(").
                        replaceAll("\\)\\(", ")" + "~" + "×" + "~" + "(").
                        replaceAll("\\)@#", ")@" + "~" + "×" + "~" + "#");
                calctext.append(text);
            }
            // A unit mark followed directly by a group also gets '~×~' between them. Example:
            // '3'#[' becomes '3'~×~#['.
            if (calctext.toString().contains("'#")) {
                text = calctext.toString();
                final String regexp = "('#)";
                Matcher m = Pattern.compile(regexp).matcher(text);
                while (m.find()) {
                    text = text.replace(Objects.requireNonNull(m.group(0)), Objects.requireNonNull(m.group(0)).substring(0, Objects.requireNonNull(m.group(0)).length() - 1) + "~" + "×" + "~" + "#");
                    calctext.setLength(0);
                    calctext.append(text);
                }
            }
            if (calctext.toString().contains("'[")) {
                text = calctext.toString();
                final String regexp = "('\\[)";
                Matcher m = Pattern.compile(regexp).matcher(text);
                while (m.find()) {
                    text = text.replace(Objects.requireNonNull(m.group(0)), Objects.requireNonNull(m.group(0)).substring(0, Objects.requireNonNull(m.group(0)).length() - 1) + "~" + "×" + "~" + "[");
                    calctext.setLength(0);
                    calctext.append(text);
                }
            }
            if (calctext.toString().contains("\"#")) {
                text = calctext.toString();
                final String regexp = "(\"#)";
                Matcher m = Pattern.compile(regexp).matcher(text);
                while (m.find()) {
                    text = text.replace(Objects.requireNonNull(m.group(0)), Objects.requireNonNull(m.group(0)).substring(0, Objects.requireNonNull(m.group(0)).length() - 1) + "~" + "×" + "~" + "#");
                    calctext.setLength(0);
                    calctext.append(text);
                }
            }
            if (calctext.toString().contains("\"[")) {
                text = calctext.toString();
                final String regexp = "(\"\\[)";
                Matcher m = Pattern.compile(regexp).matcher(text);
                while (m.find()) {
                    text = text.replace(Objects.requireNonNull(m.group(0)), Objects.requireNonNull(m.group(0)).substring(0, Objects.requireNonNull(m.group(0)).length() - 1) + "~" + "×" + "~" + "[");
                    calctext.setLength(0);
                    calctext.append(text);
                }
            }
            //check for errors
            if (calctext.toString().contains("#[") && doCheckForBracketErrors(calctext.toString())) {
                calctext.delete(calctext.length() - after_cursor_text_length, calctext.length());
                doUpdateSettings();
                showLongToast(roboto, getString(R.string.not_valid_to_edit));
                return;
            } else {
                try {
                    if (fractions_mode) {
                        ParseFraction.doParseFraction(calctext.toString(), color_brackets);
                    } else {
                        ParseNumber.doParseNumber(calctext.toString(), point, 0, decimals, 1, false, color_brackets, false, undefined, false, 12);
                    }
                } catch (Exception ignored) {
                    calctext.delete(calctext.length() - after_cursor_text_length, calctext.length());
                    doUpdateSettings();
                    showLongToast(roboto, getString(R.string.not_valid_to_edit));
                    return;
                }
                //if no number is followed by ~, $ or ] the edit is not valid
                if (!Pattern.compile(".*\\d+~.*").matcher(calctext.toString()).matches() &&
                        !Pattern.compile(".*\\d+\\$.*").matcher(calctext.toString()).matches() &&
                        !Pattern.compile(".*\\d+].*").matcher(calctext.toString()).matches()) {
                    calctext.delete(calctext.length() - after_cursor_text_length, calctext.length());
                    doUpdateSettings();
                    showLongToast(roboto, getString(R.string.not_valid_to_edit));
                    return;
                }
                //the whole string can be calculated so turn off edit mode
                showLongToast(roboto, getString(R.string.edit_mode_off));
                // The edit is accepted: edit mode ends and the bracket keys get their bracket
                // labels back.
                edit_mode = false;
                //finished editing now restore the bracket keys
                Button bracket=findViewById(R.id.button24);
                Button bracket2=findViewById(R.id.button25);
                bracket.setText("(");
                bracket2.setText(")");
                bracket.setContentDescription(getString(R.string.opening_brackets));
                bracket2.setContentDescription(getString(R.string.closing_brackets));
                //if it starts with a field enclosed in ~ delete it
                if (calctext.length() > 0) {
                    // A leading operator left by deleting the first term is removed together with
                    // its '~' pair. Example: '~plus~3'' becomes '3''.
                    if (calctext.substring(0, 1).equals("~")) {
                        calctext.delete(0, 1);
                        calctext.delete(0, calctext.indexOf("~") + 1);
                    }
                    if (calctext.length() > 1 && calctext.substring(0, 2).equals("-~")) {
                        calctext.delete(0, 2);
                        calctext.delete(0, calctext.indexOf("~") + 1);
                    }
                }

                //display output
                if (calctext.length() > 0) {
                    // The edited expression is shown without a cursor; an empty text leaves the
                    // display empty.
                    if (Build.VERSION.SDK_INT >= 24) {
                        if (fractions_mode) {
                            String parsed = doParseFractionText();
                            if (stacked) {
                                tv.setText(Html.fromHtml(doReplaceFeet(parsed), 0, null, new FractionTagHandler()));
                            } else {
                                tv.setText(Html.fromHtml(doReplaceFeet(parsed), 0));
                            }
                        } else {
                            String parsed = doParseNumberText();
                            tv.setText(Html.fromHtml(doReplaceFeet(parsed), 0));
                        }
                    } else {
                        if (fractions_mode) {
                            String parsed = doParseFractionText();
                            if (stacked) {
                                tv.setText(Html.fromHtml(doReplaceFeet(parsed), null, new FractionTagHandler()));
                            } else {
                                tv.setText(Html.fromHtml(doReplaceFeet(parsed)));
                            }
                        } else {
                            String parsed = doParseNumberText();
                            tv.setText(Html.fromHtml(doReplaceFeet(parsed)));
                        }
                    }
                } else {
                    tv.setText("");
                }
                // after_cursor has been merged into calctext, so it is emptied.
                after_cursor = "";
            }
        } else {
            //edit mode is off so turn it on and show the cursor
            showLongToast(roboto, getString(R.string.edit_mode_on));
            edit_mode = true;
            edit_first_time = true;
            after_cursor = "";
            //set the arrow key descriptions according to swap_arrows
            Button bracket=findViewById(R.id.button24);
            Button bracket2=findViewById(R.id.button25);
            // The spoken descriptions of the arrow keys follow swap_arrows.
            if (swap_arrows) {
                bracket.setContentDescription(getString(2131954180));
                bracket2.setContentDescription(getString(2131953027));
            } else {
                bracket.setContentDescription(getString(2131954179));
                bracket2.setContentDescription(getString(2131953026));
            }
            Spanned arrows;
            //set the arrows text colors based on the display settings
            if (Build.VERSION.SDK_INT >= 24) {
                //from api level 24 use Html.fromHtml with flags
                if (design == 1 || design == 5 || design == 9 || design == 8 || (design > 11 && design < 17) || (design > 18 && design < 21)) {
                    bracket.setText(Html.fromHtml("<font color=#FFFFFF>▶</font>", 0));
                    arrows = Html.fromHtml("<font color=#FFFFFF>◀</font>", 0);
                } else {
                    if (design == 10 || design == 11 || design == 17) {
                        bracket.setText(Html.fromHtml("<font color=#000000>▶</font>", 0));
                        arrows = Html.fromHtml("<font color=#000000>◀</font>", 0);
                    } else if (design == 18) {
                        bracket.setText(Html.fromHtml("▶", 0));
                        arrows = Html.fromHtml("◀", 0);
                    } else if (design == 22 || (design > 37 && design < 44)) {
                        bracket.setText(Html.fromHtml("<font color=#FFFFFF>▶</font>", 0));
                        arrows = Html.fromHtml("<font color=#FFFFFF>◀</font>", 0);
                    } else {
                        bracket.setText(Html.fromHtml("<font color=#000022>▶</font>", 0));
                        arrows = Html.fromHtml("<font color=#000022>◀</font>", 0);
                    }
                }
            } else {
                //use legacy Html.fromHtml prior to api level 24
                if (design == 1 || design == 5 || design == 9 || design == 8 || (design > 11 && design < 17) || (design > 18 && design < 21)) {
                    bracket.setText(Html.fromHtml("<font color=#FFFFFF>▶</font>"));
                    arrows = Html.fromHtml("<font color=#FFFFFF>◀</font>");
                } else {
                    if (design == 10 || design == 11 || design == 17) {
                        bracket.setText(Html.fromHtml("<font color=#000000>▶</font>"));
                        arrows = Html.fromHtml("<font color=#000000>◀</font>");
                    } else if (design == 18) {
                        bracket.setText(Html.fromHtml("▶"));
                        arrows = Html.fromHtml("◀");
                    } else if (design == 22 || (design > 37 && design < 44)) {
                        bracket.setText(Html.fromHtml("<font color=#FFFFFF>▶</font>"));
                        arrows = Html.fromHtml("<font color=#FFFFFF>◀</font>");
                    } else {
                        bracket.setText(Html.fromHtml("<font color=#000022>▶</font>"));
                        arrows = Html.fromHtml("<font color=#000022>◀</font>");
                    }
                }
            }
            bracket2.setText(arrows);
            //display output
            if (calctext.length() > 0) {
                if (Build.VERSION.SDK_INT >= 24) {
                    if (fractions_mode) {
                        String parsed = doParseFractionText();
                        if (stacked) {
                            tv.setText(Html.fromHtml(doReplaceFeet(parsed) + getString(R.string.cursor), 0, null, new FractionTagHandler()));
                        } else {
                            tv.setText(Html.fromHtml(doReplaceFeet(parsed) + getString(R.string.cursor), 0));
                        }
                    } else {
                        String parsed = doParseNumberText();
                        tv.setText(Html.fromHtml(doReplaceFeet(parsed) + getString(R.string.cursor), 0));
                    }
                } else {
                    if (fractions_mode) {
                        String parsed = doParseFractionText();
                        if (stacked) {
                            tv.setText(Html.fromHtml(doReplaceFeet(parsed) + getString(R.string.cursor), null, new FractionTagHandler()));
                        } else {
                            tv.setText(Html.fromHtml(doReplaceFeet(parsed) + getString(R.string.cursor)));
                        }
                    } else {
                        String parsed = doParseNumberText();
                        tv.setText(Html.fromHtml(doReplaceFeet(parsed) + getString(R.string.cursor)));
                    }
                }
            }
        }
    }

    // '=' key. It does nothing in edit mode, on an empty text, on a shown result, with open
    // brackets or with an operator pending. It completes the last term's unit, converts every term
    // to feet, calculates, shows 'expression = result' and writes a history row. The formatted
    // result then stays in calctext as the start of the next calculation.
    private void doEquals() {

        String result, final_result;

        if (edit_mode) return;
        if (calctext.length()==0) return;
        if ((fractions_mode && fra_equals) || (!fractions_mode && dec_equals)) return;
        if ((fractions_mode && fra_openbrackets) || (!fractions_mode && dec_openbrackets)) return;
        if ((fractions_mode && fra_operators) || (!fractions_mode && dec_operators)) return;

        // A digit directly before '~', '$' or ']' means a term was left without a unit mark, so a
        // message is shown instead of calculating.
        if (Pattern.compile(".*\\d+~.*").matcher(calctext.toString()).matches()) {
            showLongToast(roboto, getString(R.string.operator_before_equals));
            return;
        }

        if (Pattern.compile(".*\\d+\\$.*").matcher(calctext.toString()).matches()) {
            showLongToast(roboto, getString(R.string.operator_before_equals));
            return;
        }

        if (Pattern.compile(".*\\d+].*").matcher(calctext.toString()).matches()) {
            showLongToast(roboto, getString(R.string.operator_before_equals));
            return;
        }



        // A fractional number followed by a feet mark and more digits, such as '2,1,2'3' or
        // '2.5'3', gives feet with a fraction followed by inches; this is refused.
        if (Pattern.compile(fractions_mode ? ".*\\d+,\\d+'\\d+.*" : ".*\\d+\\.\\d+'\\d+.*").
                matcher(calctext.toString()).matches()) {
            showLongToast(roboto, getString(R.string.feet_inches_error));
            return;
        }

        if (fractions_mode) {

            // A last term ending in a digit gets its unit here, as in doClosebrackets: inches
            // after feet, feet otherwise. A term ending in ',' or '.' is unfinished, and '=' does
            // nothing. Other endings are used as they are.
            if (calctext.length() > 0 && Character.isDigit(calctext.toString().charAt(calctext.length() - 1))
                    || calctext.length() > 0 && calctext.substring(calctext.length() - 1).equals(",")) {

                if (calctext.length() > 0 && Character.isDigit(calctext.toString().charAt(calctext.length() - 1))) {

                    //Feet and Inches made programmatically
                    if (fra_feet_made && !fra_inches_made) {

                        if (fraction_commas==1) {
                            for (int i=calctext.length()-1;i>=0;i--) {
                                if ((!Character.isDigit(calctext.toString().charAt(i)) && !calctext.substring(i, i+1).equals(","))||i==0) {
                                    calctext.insert(i==0 ? i : i+1, "0,");
                                    fraction_commas += 1;
                                    break;
                                }
                            }
                        }
                        else if (fraction_commas==0) {
                            calctext.append(",0,1");
                            fraction_commas = 2;
                        }

                        calctext.append("\"");
                        fra_inches_made = true;
                    }

                    else if (!fra_feet_made && !fra_inches_made) {

                        //Feet made
                        if (fraction_commas==1) {
                            for (int i=calctext.length()-1;i>=0;i--) {
                                if ((!Character.isDigit(calctext.toString().charAt(i)) && !calctext.substring(i, i+1).equals(","))||i==0) {
                                    calctext.insert(i==0 ? i : i+1, "0,");
                                    fraction_commas += 1;
                                    break;
                                }
                            }
                        }
                        else if (fraction_commas==0) {
                            calctext.append(",0,1");
                            fraction_commas = 2;
                        }

                        // A zero feet value is refused; the completion already added to the text
                        // stays.
                        if (doCheck4ZeroFeet()==true) {
                            showLongToast(roboto, getString(R.string.error_zero_feet));
                            return;
                        }

                        calctext.append("'");
                        fra_feet_made = true;
                    }
                }
                else return;

            }
        }

        else if (!fractions_mode) {

            // Decimals mode completes the unit the same way, without fraction parts.
            if (calctext.length() > 0 && Character.isDigit(calctext.toString().charAt(calctext.length() - 1))
                    || calctext.length() > 0 && calctext.substring(calctext.length() - 1).equals(".")) {

                if (calctext.length() > 0 && Character.isDigit(calctext.toString().charAt(calctext.length() - 1))) {

                    //Feet and Inches made programmatically
                    if (dec_feet_made && !dec_inches_made) {

                        calctext.append("\"");
                        dec_inches_made = true;
                    }

                    else if (!dec_feet_made && !dec_inches_made) {

                        //Feet made
                        if (doCheck4ZeroFeet()==true) {
                            showLongToast(roboto, getString(R.string.error_zero_feet));
                            return;
                        }

                        calctext.append("'");
                        dec_feet_made = true;
                    }
                }
                else return;

            }

        }

        result = calctext.toString();

        // Each $ρ becomes the previous answer, in the mode's number format, before the terms are
        // converted.
        if (result.contains("$\u03c1")) {
            result = result.replaceAll("\\$\u03c1", getOldAnswer());
        }

        // Every term becomes a plain number of feet, so the calculators see ordinary numbers
        // joined by operators.
        result = doParseForCalculation(result);

        if (fractions_mode) {
            try {
                result = Fractioncalc.doCalculations(result, undefined, false);
            }
            catch (Exception e) {
                showLongToast(roboto, getString(R.string.unknown_error));
                return;
            }
        }
        else {
            result = Standardcalc.doCalculations(result, 1, undefined, false);
        }

        // On division by zero, the last four characters are removed unless the text ends in '#',
        // the comma count is reset, and the display is redrawn with a message. calctext does not
        // become a result.
        if (result.equals("divide by zero")) {

            if (!calctext.substring(calctext.length() - 1).equals("#")) {
                calctext.delete(calctext.length() - 4, calctext.length());
                fraction_commas=0;
            }

            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (stacked) tv.setText(android.text.Html.fromHtml(doReplaceFeet(doParseFractionText()), Html.FROM_HTML_MODE_LEGACY, null, new FractionTagHandler()));
                else tv.setText(android.text.Html.fromHtml(doReplaceFeet(doParseFractionText()), Html.FROM_HTML_MODE_LEGACY));
            }
            else {
                if (stacked) tv.setText(android.text.Html.fromHtml(doReplaceFeet(doParseFractionText()), null, new FractionTagHandler()));
                else tv.setText(android.text.Html.fromHtml(doReplaceFeet(doParseFractionText())));
            }


            showLongToast(roboto, getString(R.string.floatformat_error));
            return;
        }

        if (result.equals("surd")) {
            showLongToast(roboto, getString(R.string.surd_error));
            return;
        }

        // A NaN result is reported without changing the text.
        if (result.contains("NaN")) {
            showLongToast(roboto, getString(R.string.calculation_error) + " NaN");
            return;
        }

        // The raw result in feet is kept for doConvert.
        if (fractions_mode) {
            fra_conversion = result;
        }
        else {
            dec_conversion = result;
        }

        // The result is turned into feet-and-inches text. Example in decimals mode: 3.5 feet
        // becomes 3 feet 6 inches.
        result = doParseResult(result);
        final_result = result;

        if (fractions_mode) {
            // The expression is kept for edit mode, shown with '~=~' and the result, and stored in
            // history with $ρ expanded. calctext then holds only the formatted result.
            fra_previous_expression = calctext.toString();
            fra_final_expression = calctext.append("~=~").append(final_result).toString();
            doSetFractionOutputTexts();
            history.setLength(0);
            history.append(calctext.toString().replaceAll("\\$\u03c1", getOldAnswer()));
            doUpdateHistory(history);
            calctext.setLength(0);
            calctext.append(final_result);
            fra_previous_result = result;
        }

        else {
            dec_previous_expression = calctext.toString();
            dec_final_expression = calctext.append("~=~").append(final_result).toString();
            doSetOutputTexts();
            history.setLength(0);
            history.append(calctext.toString().replaceAll("\\$\u03c1", getOldAnswer()));
            doUpdateHistory(history);
            calctext.setLength(0);
            calctext.append(final_result);
            dec_previous_result = result;
        }

        if (fractions_mode) {
            fra_equals = true; //true
            // A result counts as a complete fraction, so the comma count is 2 and it is a number
            // ready for an operator.
            fraction_commas = 2;
            fra_number = true; //true
            fra_digits = 0;
            fraction_made = false; //false
            fra_closedbrackets = false; //false
            fra_openbrackets = false; //false
            fra_open_brackets = 0; //0
            fra_operators = false; //false
            fra_ans_made = false;
            fra_square_root = false;
        }

        else {
            dec_equals = true; //true
            dec_number = true; //true
            dec_digits = 0;
            decimal_point = false;
            dec_closedbrackets = false; //false
            dec_openbrackets = false;
            dec_open_brackets = 0;
            dec_operators = false;
            dec_ans_made = false;
            dec_square_root = false;
        }

        // edit_mode_used is cleared for the new result.
        edit_mode_used = false;

        //set convert to 0;
        convert = 0;

    }

    // Feet key (button 1) and inches key (button 2). A shown result is cleared first. A mark is
    // added only directly after a digit of a number in progress.
    private void doFeetInches(int button) {

        if (fractions_mode) {
            if (fra_equals) {
                doAllclear();
            }
        }

        else if (dec_equals) {
            doAllclear();
        }

        if (fractions_mode) {
            if (calctext.length() == 0 || !fra_number) {
                return;
            }
        }

        else {
            if (calctext.length() == 0 || !dec_number) {
                return;
            }
        }

        if (calctext.length() > 0 && !Character.isDigit(calctext.toString().charAt(calctext.length() - 1))) {
            return;
        }

        switch (button) {
            case 1: {
                if (fractions_mode) {
                    // Feet are refused once the term already has feet or inches.
                    if (fra_feet_made || fra_inches_made) {
                        return;
                    }
                }
                else {
                    if (dec_feet_made || dec_inches_made) {
                        return;
                    }
                }
                if (fractions_mode) {
                    // A complete fraction, or a numerator,denominator pair made complete by
                    // inserting '0,', sets fraction_made, which stops digits after the feet mark.
                    // A whole number stays as typed; for a feet-only term, doParseForCalculation
                    // adds ',0,1' later.
                    if (fraction_commas==2) {fraction_made=true;}
                    if (fraction_commas==1) {
                        for (int i=calctext.length()-1;i>=0;i--) {
                            if ((!Character.isDigit(calctext.toString().charAt(i)) && !calctext.substring(i, i+1).equals(","))||i==0) {
                                calctext.insert(i==0 ? i : i+1, "0,");
                                fraction_commas += 1;
                                fraction_made=true;
                                break;
                            }
                        }
                    }
                }

                // Zero feet are refused with a message.
                if (doCheck4ZeroFeet()==true) {
                    showLongToast(roboto, getString(R.string.error_zero_feet));
                    return;
                }
                if (fractions_mode==true) {
                    fra_feet_made = true;
                }
                else {
                    dec_feet_made = true;
                }
                calctext.append("'");
                break;
            }

            case 2: {

                if (fractions_mode) {
                    // Inches are refused only when the term already has inches, so they may follow
                    // feet.
                    if (fra_inches_made) {
                        return;
                    }
                }
                else {
                    if (dec_inches_made) {
                        return;
                    }
                }
                if (fractions_mode==true) {
                    // Inches need a complete fraction: one comma gets '0,' inserted, and a whole
                    // number gets ',0,1'. Example: '3'6' becomes '3'6,0,1"'.
                    if (fraction_commas==1) {
                        for (int i=calctext.length()-1;i>=0;i--) {
                            if ((!Character.isDigit(calctext.toString().charAt(i)) && !calctext.substring(i, i+1).equals(","))||i==0) {
                                calctext.insert(i==0 ? i : i+1, "0,");
                                fraction_commas += 1;
                                break;
                            }
                        }
                    }
                    else if (fraction_commas==0) {
                        calctext.append(",0,1");
                        fraction_commas=2;
                    }
                }

                calctext.append("\"");

                if (fractions_mode==true) {
                    fra_inches_made = true;
                }
                else {
                    dec_inches_made = true;
                }
                break;
            }
            default:
        }

        if (fractions_mode) {
            doSetFractionOutputTexts();
        }
        else {
            doSetOutputTexts();
        }

        // The next number starts its digit count from zero.
        if (fractions_mode) {
            fra_digits = 0;
        }
        else {
            dec_digits = 0;
        }
    }

    // Formats a plain number string with the current decimal mark and the decimals setting.
    private String doFormatNumber(String result) {

        return FormatNumber.doFormatNumber(result,point, 6, decimals, false, 15);

    }

    // Builds HTML for a feet-and-inches value in fraction form, as used in memory messages.
    // Example: '2'3,1,4"' splits into '2'' and '3,1,4"'; the inch part becomes 3 with a
    // superscript 1 over a subscript 4, followed by the inches mark.
    private String doFormatfraction(String result) {

        String temp1="", temp2="", fraction_exp="'", feet="", inches;

        // Only a value with both marks is split. Otherwise the whole value is read as one part,
        // and its mark is found below.
        if (result.contains("'")&&result.contains("\"")) {
            temp1 = result.substring(0, result.indexOf("'") + 1);
            temp2 = result.substring(result.indexOf("'") + 1);
        }

        else {
            temp1="";
            temp2=result;
        }

        // fraction_exp is the mark that ends the part: feet by default, inches when the part has
        // no feet mark.
        if (temp2.contains("'")||temp2.contains("\"")) {

            if (!temp2.contains("'"))  {
                if (temp2.contains("\"")) {
                    fraction_exp="\"";
                }
                else {
                    fraction_exp="";
                }
            }

            feet=temp2.substring(0,temp2.indexOf(fraction_exp));

            if (feet.contains(",")) {
                String[] components=feet.split(",");

                //zero whole part and zero numerator - show 0
                if (components[0].equals("0") && components[1].equals("0")) {
                    inches=temp1+"0"+fraction_exp;
                }
                else if (components[0].equals("0") && components[1].equals(components[2])) {
                    //numerator equals denominator - show 1
                    inches=temp1+"1"+fraction_exp;
                }
                else {
                    if (components[0].equals("0")) {
                        inches=temp1+"<sup><small>"+components[1]+"</small></sup><small>&frasl;</small><sub><small>"+components[2]+"</small></sub>"+fraction_exp;
                    }
                    else if (components[0].equals("-0")) {
                        inches=temp1+"-<sup><small>"+components[1]+"</small></sup><small>&frasl;</small><sub><small>"+components[2]+"</small></sub>"+fraction_exp;
                    }
                    else if (components[1].equals("0")){
                        inches=temp1+components[0]+fraction_exp;
                    }
                    else {
                        inches=temp1+components[0]+"<sup><small>"+components[1]+"</small></sup><small>&frasl;</small><sub><small>"+components[2]+"</small></sub>"+fraction_exp;
                    }
                }
            }
            else {
                inches=temp1+feet+fraction_exp;
            }
        }
        else {
            // A part with no unit mark yields only the split-off feet part, which is empty when no
            // split was made.
            inches=temp1;
        }
        return inches;
    }

    // Opens the history list; the chosen entry comes back through onActivityResult under
    // HISTORY_RESULT.
    private void doHistory() {
        Intent int2 = new Intent().setClass(this, FtInHistory.class);
        startActivityForResult(int2, HISTORY_RESULT);
    }

	// Applies the theme to the keys. Standard designs up to 20 without a mono custom layout use
	// ImageButtons, CustomButtons, Buttons and StandardThemes. Mono themes and mono custom layouts
	// use fixed drawables chosen by mono_borders and pressed_color, with MonoThemes for text. It
	// also attaches the touch, click and long-click listeners, including ANS/DEL and =/HIST on the
	// compound keys.
	private void doLayout() {

		/* setup fractions button */

		/* custom layouts will ignore this */
		if (design <= 20 && !custom_mono) {

			ImageButtons.doFractionButton(fractionsbutton, this, design, threed, layout_values);

		} else {

			/* chooses the proper fractions button image for your theme. */
			if (design == 21 || design == 23 || design == 27 || design == 28 || design == 29 || design == 30
					|| design == 31 || design == 33 || design == 36 || design == 37 || design == 44)
				fractionsbutton.setImageResource(2131230902);
			else
				fractionsbutton.setImageResource(2131230903);

			/* handle color states */
			if (mono_borders) {

				if (pressed_color)
					/* mono colors pressed */
					fractionsbutton.setBackgroundResource(2131231282);
				else
					/* do mono colors default (fake) */
					fractionsbutton.setBackgroundResource(2131231285);

			} else {

				if (pressed_color)
					/* do colors pressed */
					fractionsbutton.setBackgroundResource(2131231281);
				else
					/* do colors default */
					fractionsbutton.setBackgroundResource(2131231287);

			}

		}

		fractionsbutton.setOnClickListener(btn1Listener);

		/* do buttons */
		final float scale = getResources().getDisplayMetrics().density;

		for (int i = 0; i < mylayoutbutton.length; i++) {

			FrameLayout fl = mylayoutbutton[i].findViewById(R.id.btnlayout);

			TextView tvsigma = mylayoutbutton[i].findViewById(R.id.buttonsigma);

			TextView tvmain = mylayoutbutton[i].findViewById(R.id.button_main);

			// Mono designs draw the small upper label bold even when bold keys are off.
			if (buttons_bold) {

				tvsigma.setTypeface(roboto, Typeface.BOLD);

				tvmain.setTypeface(roboto, Typeface.BOLD);

			} else {

				if (design > 20)
					tvsigma.setTypeface(roboto, Typeface.BOLD);
				else
					tvsigma.setTypeface(roboto);

				tvmain.setTypeface(roboto);

			}

			/* make the layout clickable and touchable */
			fl.setClickable(true);
			fl.setFocusable(true);
			fl.setOnTouchListener(myOnTouchLister);

			/* setup buttons */

			/* custom layouts will ignore this */
			if (design <= 20 && !custom_mono)
				CustomButtons.doButtons(mylayoutbutton[i], this, design, threed, layout_values);

			else {

				if (design > 20)
					MonoThemes.doTextViews(this, design, tvsigma, tvmain);

				else {

					/* do the button textviews text colors */
					tvsigma.setTextColor(Color.parseColor(layout_values[15]));
					tvmain.setTextColor(Color.parseColor(layout_values[14]));

				}

				/* handle color states */
				if (mono_borders) {

					if (pressed_color)
						/* Setup pressed color. */
						fl.setBackgroundResource(2131231282);

					else
						/* Setup default color (fake). */
						fl.setBackgroundResource(2131231285);

				} else {

					if (pressed_color)
						/* Setup pressed color. */
						fl.setBackgroundResource(2131231281);

					else
						/* Setup default color. */
						fl.setBackgroundResource(2131231287);

				}

			}

			/* add a little space between button main & button sigma */
			if (i == 1) {

				// The main label of the = key gets a top margin of 3 dp, which is 6 px at density
				// 2.
				ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) tvmain.getLayoutParams();

				int pixel = (int) Math.floor(3 * scale);

				params.setMargins(0, pixel, 0, 0);

			}

			// Key 0 shows ANS and DEL; swap_ans decides which one is on the big label and the
			// short press.
			if (i == 0) {

				/* swap ANS/DEL */
				if (swap_ans) {

					/* swap */
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
						tvmain.setText(Html.fromHtml("<big>ANS</big>", Html.FROM_HTML_MODE_LEGACY));
					else
						tvmain.setText(Html.fromHtml("<big>ANS</big>"));

					tvmain.setContentDescription(
							getString(2131954315) + " " + getString(2131951711) + ", ");

					tvsigma.setText("DEL");

					tvsigma.setContentDescription(
							getString(2131953111) + " " + getString(2131952236) + " "
									+ getString(2131951895));

				}

				else {

					tvsigma.setText("ANS");

					tvsigma.setContentDescription(
							getString(2131953111) + " " + getString(2131951711) + ", ");

					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
						tvmain.setText(Html.fromHtml("<big>DEL</big>", Html.FROM_HTML_MODE_LEGACY));
					else
						tvmain.setText(Html.fromHtml("<big>DEL</big>"));

					tvmain.setContentDescription(
							getString(2131954315) + " " + getString(2131952236) + " "
									+ getString(2131951895));

				}

				/* click and long click do ANS and DEL, swapped when swap_ans is set */
				View.OnClickListener doAnsDel = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (swap_ans)
							doPrevious();
						else
							doClear();

						if (vibration_mode && vibrate_after)
							vb.doSetVibration(vibration);
					}
				};

				View.OnLongClickListener doAnsDelLong = new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						if (swap_ans)
							doClear();
						else
							doPrevious();

						if (vibration_mode && vibrate_after)
							vb.doSetVibration(vibration);

						return true;
					}
				};

				fl.setOnClickListener(doAnsDel);
				fl.setOnLongClickListener(doAnsDelLong);

			} else {

				// Key 1: a short press is '=' and a long press opens history.
				if (i == 1) {

					tvsigma.setText(Html.fromHtml("HIST"));

					tvsigma.setContentDescription(getString(2131953111) + " " + getString(2131952861)
							+ ", ");

					tvmain.setText(Html.fromHtml("<big>=</big>"));

					tvmain.setContentDescription(getString(2131954315) + " " + getString(2131952522)
							+ " " + getString(2131951895));

					View.OnClickListener doEquals = new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							doEquals();

							if (vibration_mode && vibrate_after)
								vb.doSetVibration(vibration);
						}
					};

					View.OnLongClickListener doHistory = new View.OnLongClickListener() {
						@Override
						public boolean onLongClick(View v) {
							doHistory();

							if (vibration_mode && vibrate_after)
								vb.doSetVibration(vibration);

							return true;
						}
					};

					fl.setOnClickListener(doEquals);
					fl.setOnLongClickListener(doHistory);

				}

			}

		}

		/* do buttons */
		for (Button aButton : button) {

			/* do the button text */
			if (buttons_bold) {

				// Plain keys get the typeface, the touch feedback listener and the shared click
				// dispatcher.
				aButton.setTypeface(roboto, Typeface.BOLD);

			} else {

				aButton.setTypeface(roboto);

			}

			aButton.setOnTouchListener(myOnTouchLister);
			aButton.setOnClickListener(btn1Listener);

			/* setup buttons */
			/* custom layouts will ignore this */
			if (design <= 20 && !custom_mono)
				Buttons.doButtons(aButton, this, design, threed, layout_values);

			else {

				/* handle color states */
				if (mono_borders) {

					if (pressed_color)
						/* Setup pressed color. */
						aButton.setBackgroundResource(2131231282);

					else
						/* Setup default color. */
						aButton.setBackgroundResource(2131231285);

				} else {

					if (pressed_color)
						/* Setup pressed color. */
						aButton.setBackgroundResource(2131231281);

					else
						/* Setup default color (fake). */
						aButton.setBackgroundResource(2131231287);

				}

				/* do mono buttons textcolor */
				if (design == 18)
					aButton.setTextColor(Color.parseColor(layout_values[14]));

				else if (design == 22 || (design > 37 && design < 44))
					aButton.setTextColor(Color.WHITE);
				else
					aButton.setTextColor(Color.BLACK);

			}

		}

		/* setup layout */
		LinearLayout main = findViewById(R.id.leftlayout);

		// Mono themes draw the background and header through MonoThemes and put the output views
		// on white.
		if (design > 20) {

			/*
			 * mono themes do background separately so color buttons will function correctly.
			 */
			MonoThemes.doLinearLayoutBackground(this, design, main);

			MonoThemes.doTextViewTextColor(this, design, header);

			/* OutputTextViews */
			tv.setBackgroundColor(Color.WHITE);
			tv.setTextColor(Color.BLACK);

			tv1.setBackgroundColor(Color.WHITE);
			tv1.setTextColor(ContextCompat.getColor(this, 2131099791));

			tv2.setBackgroundColor(Color.WHITE);
			tv2.setTextColor(ContextCompat.getColor(this, 2131099791));

		} else {

			/* do layout background */
			StandardThemes.doLinearLayoutBackground(main, design, threed, layout_values);

			StandardThemes.doOutputTextViews(tv, design, threed, layout_values);

			StandardThemes.doSubHeaderTextViews(tv1, design, threed, layout_values);

			StandardThemes.doSubHeaderTextViews(tv2, design, threed, layout_values);

			/* do title */
			StandardThemes.doTitleTextViews(header, design, layout_values);

			/* do tablerows */
			if (design == 5 || design == 6 || design == 7) {

				TableRow firsttr = findViewById(R.id.firstrow);
				TableRow secondtr = findViewById(R.id.secondrow);

				StandardThemes.doTableRowBackground(firsttr, design, layout_values);
				StandardThemes.doTableRowBackground(secondtr, design, layout_values);

			}

		}
	}

	// Sizes the keypad from display_size. A reserved height is subtracted, the rest is split into
	// 7 rows rounded down, and in mono themes the leftover pixels go to the keys of one row so the
	// keypad fills the space. Text sizes are derived from the row height.
	private void doLayoutSize() {

		/* do dp buttons */
		final float scale = getResources().getDisplayMetrics().density;
		
		float myscale = 0;

		/* Define size in sp units */
		if (screensize == 1)
			myscale = (17 * scale + 0.5f);

		else if (screensize != 2 && screensize <= 4)
			myscale = (15 * scale + 0.5f);

		else
			myscale = (14 * scale + 0.5f);

		/* add the theme's extra border space */
		if (design == 18) {

			// Design 18 adds border space of (2 × layout entry 16 − 1) × 7 dp, designs 19 and 20
			// add 5 dp for each of 7 rows, and mono designs reserve nothing.
			int plat_pixel = Utils.dpToPixels(this, ((Integer.parseInt(layout_values[16]) * 2) - 1) * 7);

			myscale = myscale + plat_pixel;

		}
		else if (design == 19 || design == 20) {

			int platblueblack_pixel = Utils.dpToPixels(this, 5) * 7;

			myscale = myscale + platblueblack_pixel;

		} else if (design > 20)
			/* handle mono themes */
			myscale = 0;

		// Example for a mono theme: with display_size 1403 nothing is reserved, each row is
		// floor(1403 ÷ 7) = 200 px, and the 1403 − 1400 = 3 leftover pixels go to one row.
		float ans_size = display_size - myscale;

		/* divide the space by 7 button rows */
		double sq_height = ((float) ans_size / 7);

		/* round down so any odd pixel goes to the last button / text row */
		int final_height_button = (int) Math.floor(sq_height);

		/* get size in inches */
		double screen_inches = Screensize.getMySize(this);

		/* setup fractions button */
		ViewGroup.LayoutParams ansbutton = fractionsbutton.getLayoutParams();

		/* set proper ans button size */
		if (design > 20)
			ansbutton.height = final_height_button + ((int) ans_size - (final_height_button * 7));

		else
			ansbutton.height = final_height_button;

		/* and apply it */
		fractionsbutton.setLayoutParams(ansbutton);

		/* if xlarge screen size more than 5.7" then scale textviews */
		float TEXTVIEW_SIZE_SCALE = 1.0F;

		// On large phones over 5.7 inches, text scales by 5.5 ÷ screen inches; a 6.1-inch screen
		// gives about 0.90.
		if (screensize == 4 && screen_inches > 5.70)
			TEXTVIEW_SIZE_SCALE = (5.5F / (float) screen_inches);

		/* all the other buttons */
		for (View button : mylayoutbutton) {

			int final_height_layout = final_height_button;

			/* give the leftover pixels to this button's row */
			if (design > 20 && (button.getId() == R.id.layout_zero))
				final_height_layout = final_height_button + ((int) ans_size - (final_height_button * 7));

			TextView tvmain = button.findViewById(R.id.button_main);
			TextView tvsigma = button.findViewById(R.id.buttonsigma);

			/* setup buttons */
			ViewGroup.LayoutParams mybuttonlayout = button.getLayoutParams();

			ViewGroup.LayoutParams mymain = tvmain.getLayoutParams();

			ViewGroup.LayoutParams mysigma = tvsigma.getLayoutParams();

			if (buttons_bold) {

				tvsigma.setTypeface(roboto, Typeface.BOLD);

				tvmain.setTypeface(roboto, Typeface.BOLD);

			} else {

				if (design > 20)
					tvsigma.setTypeface(roboto, Typeface.BOLD);
				else
					tvsigma.setTypeface(roboto);

				tvmain.setTypeface(roboto);

			}

			/* apply the correct desired size to the button layout */
			mybuttonlayout.height = final_height_layout;
			// The main label and the small label each take half the key height.
			mymain.height = mysigma.height = final_height_layout / 2;

			/* add textSize to buttons i.e. TextViews */
			long button_main_size, button_sigma_size;

			// Label size in dp is a factor of the half height in dp, with the small label at 0.70
			// and the main label at 0.75. Example: a 200 px key at density 3 gives a half height
			// of about 33.3 dp, so sizes 23 and 25 dp. Small screens under 4.75 inches use smaller
			// factors, and the flagged device smaller still.
			if ((screensize == 4 && screen_inches < 4.75)) {

				if (moto_g_XT1032) {

					button_main_size = (long) Math
							.floor(0.50F * (mysigma.height / scale) * TEXTVIEW_SIZE_SCALE);
					button_sigma_size = (long) Math
							.floor(0.54F * (mymain.height / scale) * TEXTVIEW_SIZE_SCALE);

				} else {

					button_main_size = (long) Math
							.floor(0.65F * (mysigma.height / scale) * TEXTVIEW_SIZE_SCALE);
					button_sigma_size = (long) Math.floor(0.70F * (mymain.height / scale) * TEXTVIEW_SIZE_SCALE);

				}

			} else {

				button_main_size = (long) Math
						.floor(0.70F * (mysigma.height / scale) * TEXTVIEW_SIZE_SCALE);
				button_sigma_size = (long) Math.floor(0.75F * (mymain.height / scale) * TEXTVIEW_SIZE_SCALE);

			}

			// Large phones autosize the labels between 8 and 25 dp instead of using a fixed size.
			if (screensize == 4 && screen_inches > 5.70) {

				/* set range to 8 - 25 */
				TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
						tvsigma, 8, 25,
						1, TypedValue.COMPLEX_UNIT_DIP);

				/* set range to 8 - 25 */
				TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
						tvmain, 8, 25,
						1, TypedValue.COMPLEX_UNIT_DIP);

			} else {

				tvsigma.setTextSize(TypedValue.COMPLEX_UNIT_DIP, button_main_size);
				tvmain.setTextSize(TypedValue.COMPLEX_UNIT_DIP, button_sigma_size);

			}

		}

		for (int i = 0; i < button.length; i++) {

			int final_height_layout = final_height_button;

			/* give the leftover pixels to these buttons' rows */
			if (design > 20 && (i == 0 || i == 10
					|| (i == 19 || i == 20)))
				final_height_layout = final_height_button + ((int) ans_size - (final_height_button * 7));

			/* setup buttons */
			ViewGroup.LayoutParams mybuttonlayout = button[i].getLayoutParams();

			/* apply the correct desired size to the button layout */
			mybuttonlayout.height = final_height_layout;
			button[i].setLayoutParams(mybuttonlayout);
			button[i].setIncludeFontPadding(false);
			button[i].setPadding(0, 0, 0, 0);

			float TEXT_SIZE_SCALE = 1.0F;
			long main_size;

			// Text size factor by key index: keys below 12 get a larger factor than keys from 12
			// up, with fixed factors on some screens.
			if (screensize == 4 && screen_inches < 4.75) {

				if (moto_g_XT1032) {

					if (i >= 12)
						TEXT_SIZE_SCALE = 0.29F;
					else
						TEXT_SIZE_SCALE = 0.40F;

				}

				else {

					if (i < 12)
						TEXT_SIZE_SCALE = 0.52F;
					else
						TEXT_SIZE_SCALE = 0.40F;

				}

				main_size = (long) Math.floor(TEXT_SIZE_SCALE * (mybuttonlayout.height / scale) * TEXTVIEW_SIZE_SCALE);

			}
			else if (screensize == 4 && scale > 2.0 && design < 13) {

				if (i >= 12)
					TEXT_SIZE_SCALE = 0.40F;
				else
					TEXT_SIZE_SCALE = 0.52F;

				main_size = (long) Math.floor(TEXT_SIZE_SCALE * (mybuttonlayout.height / scale) * TEXTVIEW_SIZE_SCALE);

			} else if (screensize == 4 && Build.MANUFACTURER.equalsIgnoreCase("samsung")
					&& Build.MODEL.equalsIgnoreCase("GT-N7100")) {

				TEXT_SIZE_SCALE = 0.52F;

				main_size = (long) Math.floor(TEXT_SIZE_SCALE * (mybuttonlayout.height / scale) * TEXTVIEW_SIZE_SCALE);

			} else if (screensize == 4 && scale > 1.5 && scale < 2.5 && Screensize.getMySize(this) > 5.45) {

				TEXT_SIZE_SCALE = 0.52F;

				main_size = (long) Math.floor(TEXT_SIZE_SCALE * (mybuttonlayout.height / scale) * TEXTVIEW_SIZE_SCALE);

			} else {

				if (i >= 12)
					TEXT_SIZE_SCALE = 0.40F;
				else
					TEXT_SIZE_SCALE = 0.52F;

				main_size = (long) Math.floor(TEXT_SIZE_SCALE * (mybuttonlayout.height / scale) * TEXTVIEW_SIZE_SCALE);

			}

			// On large phones, the mode key, the two unit keys and the keys above index 20
			// autosize on one line between 8 and 25 dp.
			if (screensize == 4 && screen_inches > 5.4 && (i == 12 || i == 17 || i == 18 || i > 20)) {

				button[i].setMaxLines(1);

				/* set range to 8 - 25 */
				TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
						button[i], 8, 25,
						1, TypedValue.COMPLEX_UNIT_DIP);

			} else
				button[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, main_size);

		}
	}

	// Moves the edit cursor one token left by moving text from the end of calctext to the front of
	// after_cursor, then rebuilds the flags and redraws with the cursor.
	private void doLeft() {

		/* set temp int */
		int ilen = 0;

		/* nothing to move over */
		if (calctext.length() == 0)
			return;

		if (calctext.length() > 0) {

			/* move over a whole ~ group at once */

			if (calctext.substring(calctext.length() - 1).equals("~")) {

				/* the text before the closing ~ */
				String temp_string_remainder = calctext.substring(0, calctext.length() - 1);

				/* set remainder to end of temp string from the opening ~ */
				String divider_remainder = (temp_string_remainder.substring(temp_string_remainder.lastIndexOf("~")));

				// A trailing '~' means a whole operator, taken from its opening '~' to the end.
				// Example: for '3'~plus~', '~plus' is 5 long, plus 1 for the closing '~', so
				// '~plus~' moves.
				ilen = divider_remainder.length();

				/* increment it by one for the last cursor position */
				ilen = ilen + 1;

			}/*
				 * handle text replacement escape character sequences instead of doing char by
				 * char
				 */
			else if (calctext.length() > 1
					&& (calctext.substring(calctext.length() - 2, calctext.length()).equals("#[")
							|| calctext.substring(calctext.length() - 2, calctext.length()).equals("]#")
							|| calctext.substring(calctext.length() - 2, calctext.length() - 1).equals("$")))
				ilen = 2;

			else
				ilen = 1;

			/* set remainder to end of string after cursor */
			String remainder = calctext.substring(calctext.length() - ilen, calctext.length());

			/* prepend it to the text after the cursor */
			after_cursor = remainder + after_cursor;

			// '#[', ']#' and '$' markers move as two characters, and other text one character.
			// Removing the part from calctext after copying it keeps the joined text the same.
			calctext.delete(calctext.length() - ilen, calctext.length());

			// The flags now describe the shorter text before the cursor.
			doUpdateSettings();

		}

		// The cursor is drawn by inserting '‖' between the two parts before parsing and replacing
		// it with the cursor string afterwards. Decimals mode also shows the locale decimal mark.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

			if (fractions_mode) {

				if (stacked)
					tv.setText(Html.fromHtml(doReplaceFeet(ParseFraction.doParseFraction(calctext.toString() + "‖"
							+ after_cursor, color_brackets).replaceAll("‖", getString(2131952161))),
							Html.FROM_HTML_MODE_LEGACY, null, new FractionTagHandler()));

				else
					tv.setText(Html.fromHtml(doReplaceFeet(ParseFraction.doParseFraction(calctext.toString() + "‖"
							+ after_cursor, color_brackets).replaceAll("‖", getString(2131952161))),
							Html.FROM_HTML_MODE_LEGACY));

			} else {

				tv.setText(Html.fromHtml(doReplaceFeet(ParseNumber.doParseNumber(
						calctext.toString() + "‖" + after_cursor, point, 6, decimals, 1, false,
						color_brackets, false, undefined, false, 15).replaceAll("‖",
								getString(2131952161)).replaceAll("\\.", point)), Html.FROM_HTML_MODE_LEGACY));
			}

		} else {

			if (fractions_mode) {

				if (stacked)
					tv.setText(Html.fromHtml(doReplaceFeet(ParseFraction.doParseFraction(calctext.toString() + "‖"
							+ after_cursor, color_brackets).replaceAll("‖", getString(2131952161))), null,
							new FractionTagHandler()));

				else
					tv.setText(Html.fromHtml(doReplaceFeet(ParseFraction.doParseFraction(calctext.toString() + "‖"
							+ after_cursor, color_brackets).replaceAll("‖", getString(2131952161)))));

			} else {

				tv.setText(Html.fromHtml(
						doReplaceFeet(
								ParseNumber
										.doParseNumber(calctext.toString() + "‖" + after_cursor, point, 6, decimals, 1,
												false, color_brackets, false, undefined, false, 15)
										.replaceAll("‖", getString(2131952161))
										.replaceAll("\\.", point))));
			}

		}

	}
	
	// Restarts this screen with the same intent and no transition animation, so settings read in
	// onStart take effect.
	private void doMakeNewActivity() {

		Intent intent = getIntent();

		/* make look like no animation */
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

		finish();

		overridePendingTransition(0, 0);

		startActivity(intent);

		overridePendingTransition(0, 0);

	}

    // Opens the memory list. Type 1 saves the current expression, and type 2 lets the user pick
    // one to insert; the choice returns through onActivityResult under CHOOSE_MEMORY.
    private void doMemoryStore(final int memtype) {

        if ((memtype == 1) && edit_mode) {
            return;
        }

        // Saving is refused with a message when the text ends in a bare digit, because the last
        // term has no unit mark yet.
        if ((memtype == 1)
                && (calctext.length() > 0)
                && (Character.isDigit(calctext.charAt(calctext.length() - 1)))) {

            showLongToast(roboto, getString(2131952600));
            return;
        }

        if (memtype == 2) {

            // Inserting is refused while a number is already in progress.
            if ((fractions_mode && fra_number) || (!fractions_mode && dec_number)) {
                return;
            }
        }

        final Bundle bundle = new Bundle();
        String value;

        bundle.putString("type", Integer.toString(memtype));
        // The memory list receives the type and a screen code. When saving, it also receives the
        // parsed display HTML and the raw value.
        bundle.putString("screen", "9");

        if (memtype == 1) {

            String ptracalctext;

            if (fractions_mode) {

                // An expression with a pending operator or an open bracket cannot be saved.
                if (fra_operators || fra_openbrackets) {
                    showLongToast(roboto, getString(2131954132));
                    return;
                }

                // "$\u03c1" stands for the previous answer
                if (!calctext.toString().contains("$\u03c1")) {

                    // The raw value stored is the text with $ρ replaced by the previous answer, so
                    // the stored value does not change with later results.
                    ptracalctext = ParseFraction.doParseFraction(calctext.toString(),
                            color_brackets);

                    bundle.putString("expression", ptracalctext);
                    value = calctext.toString();

                } else {

                    ptracalctext = ParseFraction.doParseFraction(calctext.toString()
                                    .replaceAll("\\$\u03c1", getOldAnswer()),
                            color_brackets);

                    bundle.putString("expression", ptracalctext);
                    value = calctext.toString()
                            .replaceAll("\\$\u03c1", getOldAnswer());
                }

            } else {

                if (dec_operators || dec_openbrackets) {
                    showLongToast(roboto, getString(2131954132));
                    return;
                }

                if (!calctext.toString().contains("$\u03c1")) {

                    ptracalctext = ParseNumber.doParseNumber(calctext.toString(), point, 6,
                            decimals, 1, false, color_brackets,
                            false, undefined, false, 15);

                    bundle.putString("expression", ptracalctext);
                    value = calctext.toString();

                } else {

                    ptracalctext = ParseNumber.doParseNumber(calctext.toString()
                                    .replaceAll("\\$\u03c1", getOldAnswer()),
                            point, 6, decimals, 1,
                            false, color_brackets, false,
                            undefined, false, 15);

                    bundle.putString("expression", ptracalctext);
                    value = calctext.toString()
                            .replaceAll("\\$\u03c1", getOldAnswer());
                }
            }

            bundle.putString("value", value);
        }

        final Intent toy = new Intent(FeetInches.this, Memorylist.class);

        toy.putExtras(bundle);
        startActivityForResult(toy, CHOOSE_MEMORY);

    }

    // M+. It does nothing in edit mode or on an empty text, and shows a message after a bare
    // digit. With running-total memory and no result showing, the value of the whole expression is
    // added; otherwise only the last term is. The sum is worked out in feet, stored as
    // feet-and-inches text, and MEM is shown.
    private void doMemoryadd() {

        if (edit_mode || (calctext.length() == 0)) {
            return;
        }

        if (calctext.length() > 0 && (Character.isDigit(calctext.charAt(calctext.length() - 1)))) {

            showLongToast(roboto, getString(2131952600));
            return;
        }

        if (fractions_mode) {

            // An empty memory starts from zero inches in fraction form.
            if (fra_memory_total.isEmpty()) {
                fra_memory_total = "0,0,1\"";
            }

            final String memory_total_old = fra_memory_total;

            if (rt_memory && !fra_equals) {

                // doRunningTotal returns 'Nothing' when the expression cannot be totalled yet.
                final String dotaltotal = doRunningTotal();

                if (dotaltotal.equals("Nothing")) {
                    return;
                }

                fra_memory_total = doParseResult(Fractioncalc.doCalculations(doParseForCalculation(
                        fra_memory_total) + "~plus~" + dotaltotal, undefined, false));

                // With memory messages on, a message shows the amount added and the new total,
                // unless the total did not change.
                if (memoryalert) {

                    if (memory_total_old.equals(fra_memory_total)) {
                        return;
                    }

                    if (stacked) {
                        showLongToast(nutso, doReplaceFeet(doFormatfraction(dotaltotal)) + " "
                                + getString(2131953320) + " " + doReplaceFeet(doFormatfraction(
                                fra_memory_total)));
                    } else {
                        showLongToast(droidserif, doReplaceFeet(doFormatfraction(dotaltotal)) + " "
                                + getString(2131953320) + " " + doReplaceFeet(
                                doFormatfraction(fra_memory_total)));
                    }
                }

            } else {

                final String ctoadd;

                if (calctext.toString().contains("$\u03c1")) {

                    final String olda = getOldAnswer();

                    if (olda.equals("prime")) {
                        showLongToast(roboto, getString(2131952654));
                        return;
                    }

                    ctoadd = calctext.toString()
                            .replaceAll("\\$\u03c1", olda);

                } else {
                    ctoadd = calctext.toString();
                }

                // The last term must be complete. It may not end in ']', '#', '~' or a root-before
                // marker, and a number must be in progress.
                if ((ctoadd.isEmpty())
                        || !fra_number
                        || ctoadd.endsWith("]")
                        || ctoadd.endsWith("#")
                        || ctoadd.endsWith("~")
                        || ctoadd.endsWith("\u0108")
                        || ctoadd.endsWith("\u0118")) {
                    return;
                }

                // Only the last operand of the expression is added
                String expression = ctoadd;

                // The last term is the text after the last '~', or after the last '[' when there
                // is no operator; a leading root-before marker is dropped. Example: '2'~plus~3'6"'
                // gives '3'6"'.
                if (expression.contains("~")) {
                    expression = expression.substring(expression.lastIndexOf("~") + 1);
                } else if (expression.contains("[")) {
                    expression = expression.substring(expression.lastIndexOf("[") + 1);
                }

                if (expression.contains("$\u0108") || expression.contains("$\u0118")) {
                    expression = expression.substring(2);
                }

                // The memory total and the term are joined with '~plus~' and converted to feet
                // together, so both are in the same unit before Fractioncalc adds them.
                fra_memory_total = doParseResult(Fractioncalc.doCalculations(doParseForCalculation(
                        fra_memory_total + "~plus~" + expression), undefined, false));

                if (memoryalert) {

                    if (memory_total_old.equals(fra_memory_total)) {
                        return;
                    }

                    if (stacked) {
                        showLongToast(nutso, doReplaceFeet(doFormatfraction(expression)) + " "
                                + getString(2131953320) + " " + doReplaceFeet(
                                doFormatfraction(fra_memory_total)));
                    } else {
                        showLongToast(droidserif, doReplaceFeet(doFormatfraction(expression)) + " "
                                + getString(2131953320) + " " + doReplaceFeet(
                                doFormatfraction(fra_memory_total)));
                    }
                }
            }

            fra_mem_made = true;
            tv2.setText("MEM");
            return;
        }

        // Decimals mode follows the same steps with Standardcalc, starting from '0"'.
        if (dec_memory_total.isEmpty()) {
            dec_memory_total = "0\"";
        }

        final String memory_total_old = dec_memory_total;

        if (rt_memory && !dec_equals) {

            final String dotaltotal = doRunningTotal();

            if (dotaltotal.equals("Nothing")) {
                return;
            }

            dec_memory_total = doParseResult(Standardcalc.doCalculations(doParseForCalculation(
                    dec_memory_total) + "~plus~" + dotaltotal, 1, undefined, false));

            if (memoryalert) {

                if (memory_total_old.equals(dec_memory_total)) {
                    return;
                }

                showLongToast(roboto, doReplaceFeet(doFormatNumber(dotaltotal)) + " "
                        + getString(2131953320) + " " + doReplaceFeet(doFormatNumber(
                        dec_memory_total)));
            }

        } else {

            final String ptracalctext;

            if (calctext.toString().contains("$\u03c1")) {

                final String olda = getOldAnswer();

                ptracalctext = calctext.toString()
                        .replaceAll("\\$\u03c1", olda);

            } else {
                ptracalctext = calctext.toString();
            }

            if (ptracalctext.isEmpty()
                    || !dec_number
                    || ptracalctext.endsWith("]")
                    || ptracalctext.endsWith("#")
                    || ptracalctext.endsWith("~")
                    || ptracalctext.endsWith("\u0108")
                    || ptracalctext.endsWith("\u0118")) {
                return;
            }

            String expression = ptracalctext;

            if (expression.contains("~")) {
                expression = expression.substring(expression.lastIndexOf("~") + 1);
            } else if (expression.contains("[")) {
                expression = expression.substring(expression.lastIndexOf("[") + 1);
            }

            if (expression.contains("$\u0108") || expression.contains("$\u0118")) {
                expression = expression.substring(2);
            }

            dec_memory_total = doParseResult(Standardcalc.doCalculations(doParseForCalculation(
                    dec_memory_total + "~plus~" + expression), 1, undefined, false));

            if (memoryalert) {

                if (memory_total_old.equals(dec_memory_total))
                    return;

                showLongToast(roboto, doReplaceFeet(doFormatNumber(expression)) + " "
                        + getString(2131953320) + " " + doReplaceFeet(doFormatNumber(
                        dec_memory_total)));
            }
        }

        dec_mem_made = true;
        tv2.setText("MEM");
    }

    // M−: the same checks and steps as M+, joined with '~minus~' so the term or running total is
    // taken away from the memory total.
    private void doMemorysubtract() {

        if (edit_mode || (calctext.length() == 0)) {
            return;
        }

        if (calctext.length() > 0 && (Character.isDigit(calctext.charAt(calctext.length() - 1)))) {

            showLongToast(roboto, getString(2131952600));
            return;
        }

        if (fractions_mode) {

            if (fra_memory_total.isEmpty()) {
                fra_memory_total = "0,0,1\"";
            }

            final String memory_total_old = fra_memory_total;

            if (rt_memory && !fra_equals) {

                final String dotaltotal = doRunningTotal();

                if (dotaltotal.equals("Nothing")) {
                    return;
                }

                fra_memory_total = doParseResult(Fractioncalc.doCalculations(doParseForCalculation(
                        fra_memory_total) + "~minus~" + dotaltotal, undefined, false));

                if (memoryalert) {

                    if (memory_total_old.equals(fra_memory_total)) {
                        return;
                    }

                    if (stacked) {
                        showLongToast(nutso, doReplaceFeet(doFormatfraction(dotaltotal))
                                + " " + getString(2131953326) + " "
                                + doReplaceFeet(doFormatfraction(fra_memory_total)));
                    } else {
                        showLongToast(droidserif, doReplaceFeet(doFormatfraction(dotaltotal))
                                + " " + getString(2131953326) + " "
                                + doReplaceFeet(doFormatfraction(fra_memory_total)));
                    }
                }

            } else {

                final String ctosub;

                if (calctext.toString().contains("$\u03c1")) {

                    final String olda = getOldAnswer();

                    if (olda.equals("prime")) {
                        showLongToast(roboto, getString(2131952654));
                        return;
                    }

                    ctosub = calctext.toString()
                            .replaceAll("\\$\u03c1", olda);

                } else {
                    ctosub = calctext.toString();
                }

                if ((ctosub.isEmpty())
                        || !fra_number
                        || ctosub.endsWith("]")
                        || ctosub.endsWith("#")
                        || ctosub.endsWith("~")
                        || ctosub.endsWith("\u0108")
                        || ctosub.endsWith("\u0118")) {
                    return;
                }

                // Only the last operand of the expression is subtracted
                String expression = ctosub;

                if (expression.contains("~")) {
                    expression = expression.substring(expression.lastIndexOf("~") + 1);
                } else if (expression.contains("[")) {
                    expression = expression.substring(expression.lastIndexOf("[") + 1);
                }

                if (expression.contains("$\u0108") || expression.contains("$\u0118")) {
                    expression = expression.substring(2);
                }

                fra_memory_total = doParseResult(Fractioncalc.doCalculations(doParseForCalculation(
                        fra_memory_total + "~minus~" + expression), undefined, false));

                if (memoryalert) {

                    if (memory_total_old.equals(fra_memory_total)) {
                        return;
                    }

                    if (stacked) {
                        showLongToast(nutso, doReplaceFeet(doFormatfraction(expression))
                                + " " + getString(2131953326) + " "
                                + doReplaceFeet(doFormatfraction(fra_memory_total)));
                    } else {
                        showLongToast(droidserif, doReplaceFeet(doFormatfraction(expression))
                                + " " + getString(2131953326) + " "
                                + doReplaceFeet(doFormatfraction(fra_memory_total)));
                    }
                }
            }

            fra_mem_made = true;
            tv2.setText("MEM");
            return;
        }

        if (dec_memory_total.isEmpty()) {
            dec_memory_total = "0\"";
        }

        final String memory_total_old = dec_memory_total;

        if (rt_memory && !dec_equals) {

            final String dotaltotal = doRunningTotal();

            if (dotaltotal.equals("Nothing")) {
                return;
            }

            dec_memory_total = doParseResult(Standardcalc.doCalculations(doParseForCalculation(
                    dec_memory_total) + "~minus~" + dotaltotal, 1, undefined, false));

            if (memoryalert) {

                if (memory_total_old.equals(dec_memory_total)) {
                    return;
                }

                showLongToast(roboto, doReplaceFeet(doFormatNumber(dotaltotal)) + " "
                        + getString(2131953326) + " "
                        + doReplaceFeet(doFormatNumber(dec_memory_total)));
            }

        } else {

            final String ptracalctext;

            if (calctext.toString().contains("$\u03c1")) {

                final String olda = getOldAnswer();

                ptracalctext = calctext.toString()
                        .replaceAll("\\$\u03c1", olda);

            } else {
                ptracalctext = calctext.toString();
            }

            if (ptracalctext.isEmpty()
                    || !dec_number
                    || ptracalctext.endsWith("]")
                    || ptracalctext.endsWith("#")
                    || ptracalctext.endsWith("~")
                    || ptracalctext.endsWith("\u0108")
                    || ptracalctext.endsWith("\u0118")) {
                return;
            }

            String expression = ptracalctext;

            if (expression.contains("~")) {
                expression = expression.substring(expression.lastIndexOf("~") + 1);
            } else if (expression.contains("[")) {
                expression = expression.substring(expression.lastIndexOf("[") + 1);
            }

            if (expression.contains("$\u0108") || expression.contains("$\u0118")) {
                expression = expression.substring(2);
            }

            dec_memory_total = doParseResult(Standardcalc.doCalculations(doParseForCalculation(
                    dec_memory_total + "~minus~" + expression), 1, undefined, false));

            if (memoryalert) {

                if (memory_total_old.equals(dec_memory_total)) {
                    return;
                }

                showLongToast(roboto, doReplaceFeet(doFormatNumber(expression))
                        + " " + getString(2131953326) + " "
                        + doReplaceFeet(doFormatNumber(dec_memory_total)));
            }
        }

        dec_mem_made = true;
        tv2.setText("MEM");
    }

    // Clears only the current mode's memory, and only when it holds a value; otherwise nothing
    // changes.
    private void doMemoryclear() {

        if (edit_mode) {
            return;
        }

        if (fractions_mode && fra_mem_made) {

            fra_memory_total = "";
            fra_mem_made = false;

        } else if (!fractions_mode && dec_mem_made) {

            dec_memory_total = "";
            dec_mem_made = false;

        } else {
            return;
        }

        tv2.setText(" ");
    }

    // Appends the current mode's memory total as the next number. It does nothing while a number
    // is in progress, or when the memory holds no value.
    private void doMemoryrecall() {

        if (fractions_mode) {

            if (fra_number) {
                return;
            }

            if (fra_mem_made) {
                calctext.append(fra_memory_total);
                doSetFractionOutputTexts();
                fra_number = true;
                fra_operators = false;
            }

        } else {

            if (dec_number) {
                return;
            }

            if (dec_mem_made) {
                calctext.append(dec_memory_total);
                doSetOutputTexts();
                dec_number = true;
                dec_operators = false;
            }
        }
    }

    // Switches between fractions and decimals. The current state is written and read back. Then
    // the current text is stored as the expression of the mode being left and the other mode's
    // saved text is loaded, so each mode keeps its own calculation.
    private void doMode() {

        ++mode;

        if (mode == 3) {
            mode = 1;
        }

        writeInstanceState(FeetInches.this);

        // With no saved state at all, the defaults are set first.
        if (!readInstanceState(FeetInches.this)) {
            setInitialState();
        }

        if (mode == 1) {

            fractions_mode = true;

            tv1.setText(getString(2131952653));

            if (fra_mem_made) {
                tv2.setText("MEM");
            } else {
                tv2.setText("");
            }

            // The decimal text is saved while it is still loaded, and the state is written again
            // before calctext is replaced.
            dec_expression = calctext.toString();

            writeInstanceState(FeetInches.this);

            calctext.setLength(0);
            calctext.append(fra_expression);

            // Shows the fraction key or the decimal point key to match the mode.
            doSetPoint();

            if (calctext.length() == 0) {

                tv.setGravity(Gravity.CENTER);
                tv.setTypeface(roboto);

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    tv.setText(Html.fromHtml(getString(2131952596)));

                } else {
                    tv.setText(Html.fromHtml(getString(2131952596),
                            Html.FROM_HTML_MODE_LEGACY));
                }

            } else
                doSetFractionOutputTexts();

        } else {

            // Decimals mode: the fraction text is saved and the decimal text loaded.
            fractions_mode = false;

            tv.setTypeface(roboto);
            tv1.setText(getString(2131952227));

            if (dec_mem_made) {
                tv2.setText("MEM");
            } else {
                tv2.setText("");
            }

            fra_expression = calctext.toString();

            writeInstanceState(FeetInches.this);

            calctext.setLength(0);
            calctext.append(dec_expression);

            doSetPoint();

            if (calctext.length() == 0) {

                tv.setGravity(Gravity.CENTER);

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    tv.setText(Html.fromHtml(getString(2131952596)));

                } else {
                    tv.setText(Html.fromHtml(getString(2131952596),
                            Html.FROM_HTML_MODE_LEGACY));
                }

            } else {
                doSetOutputTexts();
            }
        }
    }

    // Digit keys. A shown result is cleared first. Nothing may follow an inches mark, ']' or '#'.
    private void doNumber(final int num) {

        if ((fractions_mode && fra_equals) || (!fractions_mode && dec_equals)) {
            doAllclear();
        }

        if ((calctext.length() > 0)
                && (calctext.substring(calctext.length() - 1).equals("\""))) {
            return;
        }

        if ((calctext.length() > 0)
                && (calctext.substring(calctext.length() - 1).equals("]"))) {
            return;
        }

        if ((calctext.length() > 0)
                && (calctext.substring(calctext.length() - 1).equals("#"))) {
            return;
        }

        if (fractions_mode) {

            // Digits are refused, with a message, after a feet mark that follows a complete
            // fraction.
            if ((calctext.length() > 0)
                    && (calctext.substring(calctext.length() - 1).equals("'"))
                    && fraction_made) {

                showLongToast(roboto, getString(2131952603));
                return;
            }

            // Fractions allow at most 12 digits in the current number.
            if (fra_digits > 11) {
                return;
            }

            if (num == 0 && (calctext.length() > 0)) {

                // Replace a single leading zero
                if (!edit_mode && fra_digits == 1
                        && (calctext.substring(calctext.length() - 1).equals("0"))) {
                    calctext.delete(calctext.length() - 1, calctext.length());
                    --fra_digits;
                }

                // A 0 directly after a comma is refused, so a numerator or denominator cannot
                // start with 0.
                if ((calctext.length() > 0)
                        && (calctext.substring(calctext.length() - 1).equals(","))) {
                    return;
                }
            }

            calctext.append(num);

            doSetFractionOutputTexts();

            fra_number = true;
            fra_operators = false;
            ++fra_digits;

            return;
        }

        // Decimals mode: digits after a feet mark that follows a number with a point are refused
        // with the same message.
        if ((calctext.length() > 0)
                && (calctext.substring(calctext.length() - 1).equals("'"))
                && decimal_point) {

            showLongToast(roboto, getString(2131952603));
            return;
        }

        // Replace a single leading zero
        if ((calctext.length() > 0) && (dec_digits == 1)
                && (calctext.substring(calctext.length() - 1).equals("0"))
                && !decimal_point) {

            calctext.delete(calctext.length() - 1, calctext.length());
            --dec_digits;
        }

        if (decimal_point
                && calctext.toString().contains(".")) {

            // Digits after the point are limited to the decimals setting. Example with 4: at
            // '1.2345' the part from the point is 5 characters long, more than 4, so the next
            // digit is refused.
            if (calctext.substring(calctext.lastIndexOf(".")).length() > decimals) {
                return;
            }
        }

        // At most 15 digits are allowed before the point.
        if ((dec_digits > 14) && !decimal_point) {
            return;
        }

        calctext.append(num);

        doSetOutputTexts();

        dec_number = true;
        dec_operators = false;

        // Only digits before the point are counted.
        if (!decimal_point) {
            ++dec_digits;
        }
    }

    private void doOpenbrackets() {
        if ((fractions_mode && fra_equals) || (!fractions_mode && dec_equals)) {
            doAllclear();
        }
        if (fractions_mode && calctext.length() > 0 && calctext.substring(calctext.length() - 1).equals(",")) {
            return; // do not let user enter an open brackets if no fractions follow comma
        }
        if (edit_mode) {
            if ((fractions_mode && fra_number) || (!fractions_mode && dec_number)) {
                return;
            }
            if ((fractions_mode && fra_openbrackets) || (!fractions_mode && dec_openbrackets)) {
                calctext.append("[");
            } else {
                calctext.append("#[");
            }
            if (fractions_mode) {
                doSetFractionOutputTexts();
            } else {
                doSetOutputTexts();
            }
            return;
        }
        try {
            if ((fractions_mode && fra_number) || (!fractions_mode && dec_number)) {
                if (fractions_mode) {
                    if (!calctext.substring(calctext.length() - 1).equals("'") && !calctext.substring(calctext.length() - 1).equals("\"")) {
                        if (fra_feet_made && !fra_inches_made) {
                            if (fraction_commas == 1) { // add ,0
                                for (int i = calctext.length() - 1; i >= 0; i --) {
                                    if ((!Character.isDigit(calctext.toString().charAt(i)) && !calctext.substring(i, i + 1).equals(",")) || i == 0) {
                                        if (i == 0) {
                                            calctext.insert(i, "0,");
                                        } else {
                                            calctext.insert(i + 1, "0,");
                                        }
                                        fraction_commas++;
                                        break;
                                    }
                                }
                            } else {
                                if (fraction_commas == 0) { // add ,0,1
                                    calctext.append(",0,1");
                                    fraction_commas = 2;
                                }
                            }
                            calctext.append("\""); // add inches symbol
                            fra_inches_made = true;
                        } else if (!fra_feet_made && !fra_inches_made) {
                            if (fraction_commas == 1) { // add ,0
                                for (int i = calctext.length() - 1; i >= 0; i --) {
                                    if ((!Character.isDigit(calctext.toString().charAt(i)) && !calctext.substring(i, i + 1).equals(",")) || i == 0) {
                                        if (i == 0) {
                                            calctext.insert(i, "0,");
                                        } else {
                                            calctext.insert(i + 1, "0,");
                                        }
                                        fraction_commas++;
                                        break;
                                    }
                                }
                            } else if (fraction_commas < 1) { // add ,0,1
                                calctext.append(",0,1");
                                fraction_commas = 2;
                            }
                            if (doCheck4ZeroFeet()) {
                                showLongToast(roboto, getString(R.string.feet_inches_no_zero_feet));
                                return;
                            }
                            calctext.append("'"); // add feet mark
                            fra_feet_made = true;
                        }
                    }
                } else {
                    if (!calctext.substring(calctext.length() - 1).equals("'") && !calctext.substring(calctext.length() - 1).equals("\"")) {
                        if ((dec_feet_made || decimal_point) && !dec_inches_made) {
                            calctext.append("\"");
                            dec_inches_made = true;
                        } else if (!dec_feet_made && !dec_inches_made) {
                           if (doCheck4ZeroFeet()) {
                               showLongToast(roboto, getString(R.string.feet_inches_no_zero_feet));
                               return;
                           }
                           calctext.append("'");
                           dec_feet_made = true;
                        }
                    }
                }
                // a number directly before the bracket is multiplied with it
                calctext.append("~").append("\u00d7").append("~");
                if (fractions_mode) {
                    fraction_commas = 0;
                    fra_operators = true; // start of an operator, so allow digits
                    fra_digits = 0; // start of digits count, so 0
                    fra_number = false;
                    if (fra_closedbrackets) {
                        fra_closedbrackets = false;
                    }
                    fra_ans_made = false;
                    fra_feet_made = false;
                    fra_inches_made = false;
                } else {
                    dec_operators = true; // start of an operator, so allow digits
                    dec_digits = 0;
                    dec_number = false;
                    decimal_point = false;
                    dec_ans_made = false;
                    dec_feet_made = false;
                    dec_inches_made = false;
                }
            }

            if (fractions_mode) {
                if (fra_open_brackets == 0) {
                    calctext.append("#[");
                } else {
                    calctext.append("[");
                }
                fra_openbrackets = true; // start of a brackets
                fra_open_brackets++;
                doSetFractionOutputTexts();
            } else {
                if (dec_open_brackets == 0) {
                    calctext.append("#[");
                } else {
                    calctext.append("[");
                }
                dec_openbrackets = true;
                dec_open_brackets++;
                doSetOutputTexts();
            }
        } catch (Exception e) {
        }
    }

    private void doOperator(int type) {
        if ((fractions_mode && fra_equals) || (!fractions_mode && dec_equals)) {
            String test = calctext.toString();
            if (test.contains("-")) {
                doAllclear();
            } else {
                if (fractions_mode) {
                    fra_equals = false;
                } else {
                    dec_equals = false;
                }
            }
        }

        if (calctext.length() > 0 && calctext.substring(calctext.length() - 1).equals("~")) {
            try {
                calctext.delete(calctext.length() - 1, calctext.length());
                calctext.delete(calctext.lastIndexOf("~"), calctext.length());
                switch (type) {
                    case 1:
                        calctext.append("~").append("plus").append("~");
                        break;
                    case 2:
                        calctext.append("~").append("minus").append("~");
                        break;
                    case 3:
                        calctext.append("~").append("\u00d7").append("~");
                        break;
                    case 4:
                        calctext.append("~").append(division_sign).append("~");
                        break;
                }
                if (fractions_mode) {
                    doSetFractionOutputTexts();
                } else {
                    doSetOutputTexts();
                }
                if (fractions_mode) {
                    fra_operators = true; // start of an operator, so allow digits
                    fra_number = false;
                    fra_digits = 0; // start of digits count, so 0
                    fraction_commas = 0;
                    if (fra_closedbrackets) {
                        fra_closedbrackets = false;
                    }
                    fra_ans_made = false;
                    fra_feet_made = false;
                    fra_inches_made = false;
                    fra_previous_type = type;
                } else {
                    dec_operators = true; // start of an operator, so allow digits
                    dec_number = false;
                    dec_digits = 0;
                    decimal_point = false;
                    if (dec_closedbrackets) {
                        dec_closedbrackets = false;
                    }
                    dec_ans_made = false;
                    dec_feet_made = false;
                    dec_inches_made = false;
                    dec_previous_type = type;
                }
                return;
            } catch (Exception e) {
            }
        }

        if (calctext.length() == 0 || calctext.substring(calctext.length() - 1).equals("[") || calctext.substring(calctext.length() - 1).equals(".") || calctext.substring(calctext.length() - 1).equals(",") || Character.isDigit(calctext.toString().charAt(calctext.length() - 1))) {
            // can only operate on Digits or Keywords but not on OpenBrackets or decimal points or fraction commas
            if (calctext.length() <= 0 || !Character.isDigit(calctext.toString().charAt(calctext.length() - 1))) {
                return;
            }

            // the number before the operator gets its feet or inches mark
            if (fractions_mode) {
                if (fra_feet_made && !fra_inches_made) {
                    if (fraction_commas == 1) { // add ,0
                        for (int i = calctext.length() - 1; i >= 0; i--) {
                            if ((!Character.isDigit(calctext.toString().charAt(i)) && !calctext.substring(i, i + 1).equals(",")) || i == 0) {
                                if (i == 0) {
                                    calctext.insert(i, "0,");
                                } else {
                                    calctext.insert(i + 1, "0,");
                                }
                                fraction_commas++;
                                break;
                            }
                        }
                    } else {
                        if (fraction_commas == 0) { // add ,0,1
                            calctext.append(",0,1");
                            fraction_commas = 2;
                        }
                    }
                    calctext.append("\""); // add inches symbol
                    fra_inches_made = true;
                } else if (!fra_feet_made && !fra_inches_made) {
                    if (fraction_commas == 1) { // add ,0
                        for (int i = calctext.length() - 1; i >= 0; i--) {
                            if ((!Character.isDigit(calctext.toString().charAt(i)) && !calctext.substring(i, i + 1).equals(",")) || i == 0) {
                                if (i == 0) {
                                    calctext.insert(i, "0,");
                                } else {
                                    calctext.insert(i + 1, "0,");
                                }
                                fraction_commas++;
                                break;
                            }
                        }
                    } else {
                        if (fraction_commas == 0) { // add ,0,1
                            calctext.append(",0,1");
                            fraction_commas = 2;
                        }
                    }
                    if (doCheck4ZeroFeet()) {
                        showLongToast(roboto, getString(R.string.feet_inches_no_zero_feet));
                        return;
                    }
                    calctext.append("'"); // add feet mark
                    fra_feet_made = true;
                }
            } else {
                if (dec_feet_made && !dec_inches_made) {
                    calctext.append("\""); // add inches mark
                    dec_inches_made = true;
                } else if (!dec_feet_made && !dec_inches_made) {
                    if (doCheck4ZeroFeet()) {
                        showLongToast(roboto, getString(R.string.feet_inches_no_zero_feet));
                        return;
                    }
                    calctext.append("'"); // add feet mark
                    dec_feet_made = true;
                }
            }
        }
        switch (type) {
            case 1:
                calctext.append("~").append("plus").append("~");
                break;
            case 2:
                calctext.append("~").append("minus").append("~");
                break;
            case 3:
                calctext.append("~").append("\u00d7").append("~");
                break;
            case 4:
                calctext.append("~").append(division_sign).append("~");
                break;
        }
        if (fractions_mode) {
            doSetFractionOutputTexts();
        } else {
            doSetOutputTexts();
        }
        if (fractions_mode) {
            fra_operators = true; // start of an operator, so allow digits
            fra_digits = 0;
            fraction_made = false;
            fra_number = false;
            fraction_commas = 0;
            if (fra_closedbrackets) {
                fra_closedbrackets = false;
            }
            if (fra_square_root) {
                fra_square_root = false;
            }
            fra_ans_made = false;
            fra_feet_made = false;
            fra_inches_made = false;
            fra_previous_type = type;
        } else {
            dec_operators = true; // start of an operator, so allow digits
            dec_digits = 0;
            dec_number = false;
            decimal_point = false;
            if (dec_closedbrackets) {
                dec_closedbrackets = false;
            }
            if (dec_square_root) {
                dec_square_root = false;
            }
            dec_ans_made = false;
            dec_feet_made = false;
            dec_inches_made = false;
            dec_previous_type = type;
        }
    }

    private String doParseForCalculation(String item) {
        StringBuilder returned_item = new StringBuilder();
        MathContext mc = new MathContext(308, RoundingMode.HALF_UP);
        if (!item.contains("~")) { // ~ will be present when a whole equation is received
            String first_part = "";
            String last_part = "";
            if (item.contains("$Ĉ")) {
                first_part = item.substring(0, item.lastIndexOf("$Ĉ") + 2);
                item = item.substring(item.lastIndexOf("$Ĉ") + 2);
                if (item.contains("[")) {
                    first_part += item.substring(0, item.lastIndexOf("[") + 1);
                    item = item.substring(item.lastIndexOf("[") + 1);
                    if (item.contains("]")) {
                        last_part = item.substring(item.indexOf("]"));
                        item = item.substring(0, item.indexOf("]"));
                    }
                }
            } else if (item.contains("$Ę")) {
                first_part = item.substring(0, item.lastIndexOf("$Ę") + 2);
                item = item.substring(item.lastIndexOf("$Ę") + 2);
                if (item.contains("[")) {
                    first_part += item.substring(0, item.lastIndexOf("[") + 1);
                    item = item.substring(item.lastIndexOf("[") + 1);
                    if (item.contains("]")) {
                        last_part = item.substring(item.indexOf("]"));
                        item = item.substring(0, item.indexOf("]"));
                    }
                }
            } else if (item.contains("[")) {
                first_part = item.substring(0, item.lastIndexOf("[") + 1);
                item = item.substring(item.lastIndexOf("[") + 1);
                if (item.contains("]")) {
                    last_part = item.substring(item.indexOf("]"));
                    item = item.substring(0, item.indexOf("]"));
                }
            } else if (item.contains("]")) {
                last_part = item.substring(item.indexOf("]"));
                item = item.substring(0, item.indexOf("]"));
            }
            // A term with feet but no inches keeps its feet (a whole number gets ",0,1" in fraction
            // mode, as Fractioncalc's operands have). A term with neither mark adds nothing.
            if (item.contains("'")) {
                String feet = item.substring(0, item.indexOf("'"));
                if (item.contains("\"")) {
                    String inches = item.substring(item.indexOf("'") + 1, item.indexOf("\""));
                    if (fractions_mode) {
                        feet = Fractioncalc.doCalculations(feet + "~plus~#[" + inches + "~\u00f7~12,0,1]#", undefined, false);
                    } else {
                        feet = new BigDecimal(feet).add(new BigDecimal(inches).divide(new BigDecimal("12"), mc)).stripTrailingZeros().toPlainString();
                    }
                } else if (fractions_mode && !feet.contains(",")) feet += ",0,1";
                returned_item.append(first_part).append(feet).append(last_part);
            } else if (item.contains("\"")) {
                item = item.substring(0, item.indexOf("\""));
                if (fractions_mode) {
                    item = Fractioncalc.doCalculations(item + "~\u00f7~12,0,1", undefined, false);
                } else {
                    item = new BigDecimal(item).divide(new BigDecimal("12"), mc).stripTrailingZeros().toPlainString();
                }
                returned_item.append(first_part).append(item).append(last_part);
            }
        } else {
            String[] split = item.split("~");
            for (String str : split) {
                if (doCheck4Numbers(str)) { // number term
                    String first_part = "";
                    String last_part = "";
                    if (str.contains("$Ĉ")) {
                        first_part = str.substring(0, str.lastIndexOf("$Ĉ") + 2);
                        str = str.substring(str.lastIndexOf("$Ĉ") + 2);
                        if (str.contains("[")) {
                            first_part += str.substring(0, str.lastIndexOf("[") + 1);
                            str = str.substring(str.lastIndexOf("[") + 1);
                            if (str.contains("]")) {
                                last_part = str.substring(str.indexOf("]"));
                                str = str.substring(0, str.indexOf("]"));
                            }
                        }
                    } else if (str.contains("$Ę")) {
                        first_part = str.substring(0, str.lastIndexOf("$Ę") + 2);
                        str = str.substring(str.lastIndexOf("$Ę") + 2);
                        if (str.contains("[")) {
                            first_part += str.substring(0, str.lastIndexOf("[") + 1);
                            str = str.substring(str.lastIndexOf("[") + 1);
                            if (str.contains("]")) {
                                last_part = str.substring(str.indexOf("]"));
                                str = str.substring(0, str.indexOf("]"));
                            }
                        }
                    } else if (str.contains("[")) {
                        first_part = str.substring(0, str.lastIndexOf("[") + 1);
                        str = str.substring(str.lastIndexOf("[") + 1);
                        if (str.contains("]")) {
                            last_part = str.substring(str.indexOf("]"));
                            str = str.substring(0, str.indexOf("]"));
                        }
                    } else if (str.contains("]")) {
                        last_part = str.substring(str.indexOf("]"));
                        str = str.substring(0, str.indexOf("]"));
                    }

                    if (str.contains("'")) {
                        String feet = str.substring(0, str.indexOf("'"));
                        if (str.contains("\"")) {
                            String inches = str.substring(str.indexOf("'") + 1, str.indexOf("\""));
                            if (fractions_mode) {
                                feet = Fractioncalc.doCalculations(feet + "~plus~#[" + inches + "~\u00f7~12,0,1]#", undefined, false);
                            } else {
                                feet = new BigDecimal(feet).add(new BigDecimal(inches).divide(new BigDecimal("12"), mc)).stripTrailingZeros().toPlainString();
                            }
                            returned_item.append(first_part).append(feet);
                        } else {
                            returned_item.append(first_part).append(feet).append(fractions_mode && !feet.contains(",") ? ",0,1" : "");
                        }
                        returned_item.append(last_part);
                    } else if (str.contains("\"")) {
                        str = str.substring(0, str.indexOf("\""));
                        if (fractions_mode) {
                            str = Fractioncalc.doCalculations(str + "~\u00f7~12,0,1", undefined, false);
                        } else {
                            str = new BigDecimal(str).divide(new BigDecimal("12"), mc).stripTrailingZeros().toPlainString();
                        }
                        returned_item.append(first_part).append(str).append(last_part);
                    }
                } else { // operator keyword
                    returned_item.append("~").append(str).append("~");
                }
            }
        }
        return returned_item.toString();
    }

    private String doParseFractionEditText() {
        return ParseFraction.doParseFraction(calctext.toString() + "‖" + after_cursor, color_brackets).replaceAll("‖", getString(R.string.coursor_line));
    }

    private String doParseFractionText() {
        return ParseFraction.doParseFraction(calctext.toString(), color_brackets);
    }

    private String doParseNumberEditText() {
        try {
            return ParseNumber.doParseNumber(calctext.toString() + "‖" + after_cursor, point, 6, decimals, 1, false, color_brackets, false, undefined, false, 15).replaceAll("‖", getString(R.string.coursor_line)).replaceAll("\\.", point);
        } catch (Exception e) {
            doAllclear();
        }
        return "";
    }

    private String doParseNumberText() {
        try {
            return ParseNumber.doParseNumber(calctext.toString(), point, 6, decimals, 1, false, color_brackets, false, undefined, false, 15).replaceAll("\\.", point);
        } catch (Exception e) {
            doAllclear();
        }
        return "";
    }

    private String doParseResult(String number) {
        String feet;
        String inches;
        if (fractions_mode) {
            if (!number.contains(",")) number = number + ",0,1";
            feet = number.substring(0, number.indexOf(","));
            inches = Fractioncalc.doCalculations("0" + number.substring(number.indexOf(","))
                            + "~\u00d7~12,0,1",
                    undefined, false);
        } else {
            inches = "0";
            feet = number;
            if (number.contains(".")) {
                feet = number.substring(0, number.indexOf("."));
                number = new BigDecimal("0" + number.substring(number.indexOf(".")))
                        .multiply(new BigDecimal("12")).stripTrailingZeros().toPlainString();
                inches = doFormatNumber(number).replace(point, ".");
            }
            if (inches.contains(".")) {
                if (inches.substring(inches.indexOf(".")).equals(".0"))
                    inches = inches.substring(0, inches.indexOf("."));
            }
        }

        if (feet.equals("0")) {
            return inches + "\"";
        } else if (inches.equals(fractions_mode ? "0,0,1" : "0")) {
            return feet + "'";
        } else {
            return feet + "'" + inches + "\"";
        }
    }

    private void doPrevious() {
        if ((fractions_mode && fra_equals) || (!fractions_mode && dec_equals)) {
            String answer;

            if (fractions_mode) {
                answer = ParseFraction.doParseFraction(fra_previous_result, color_brackets);
            } else {
                answer = FormatNumber.doFormatNumber(dec_previous_result, point, 6, decimals, false, 15);
            }

            String plain = answer;
            if (answer.contains("<")) {
                try {
                    plain = PlainString.getPlainString(answer);
                } catch (Exception ignored) {}
            }
            ClipboardManager clipboard = (ClipboardManager) getSystemService(
                    Context.CLIPBOARD_SERVICE);
            if (clipboard != null) {
                clipboard.setPrimaryClip(ClipData.newHtmlText("history1", plain, answer));
                showLongToast(fractions_mode ? droidserif : roboto, getString(2131954156));
                doClear();
            }
            return;
        }

        if ((fractions_mode && !fra_ans_made && !fra_number && !fra_previous_result.isEmpty())
                || (!fractions_mode && !dec_ans_made && !dec_number
                && !dec_previous_result.isEmpty())) {
            if (fractions_mode) {
                if (fra_previous_result.contains("-")) {
                    showLongToast(roboto, getString(2131954163));
                    return;
                }
            } else {
                if (dec_previous_result.contains("-")) {
                    showLongToast(roboto, getString(2131954163));
                    return;
                }
            }

            calctext.append("$ρ");
            if (fractions_mode) {
                fraction_commas = 2;
                fra_equals = false;
                fra_ans_made = true;
                fra_number = true;
                fra_operators = false;
            } else {
                dec_equals = false;
                dec_ans_made = true;
                dec_number = true;
                dec_operators = false;
            }

            if (fractions_mode) {
                doSetFractionOutputTexts();
            } else {
                doSetOutputTexts();
            }
        }
    }

    private String doReplaceFeet(String feet) {
        if (feet.contains("'")) {
            feet = feet.replaceAll("'<", "' <")
                    .replaceAll("'0", "' 0")
                    .replaceAll("'1", "' 1")
                    .replaceAll("'2", "' 2")
                    .replaceAll("'3", "' 3")
                    .replaceAll("'4", "' 4")
                    .replaceAll("'5", "' 5")
                    .replaceAll("'6", "' 6")
                    .replaceAll("'7", "' 7")
                    .replaceAll("'8", "' 8")
                    .replaceAll("'9", "' 9");
        }
        if (feet.length() > 2) {
            if (feet.startsWith("<af")) feet = "<test>" + feet;
        }
        return feet;
    }

    private void doRight() {
        int startLen = 0;
        int endLen = 0;

        if (after_cursor.length() > 1) {
            if (after_cursor.startsWith("$p") || after_cursor.startsWith("$q")) {
                calctext.append(after_cursor.substring(0, 2));
                after_cursor = after_cursor.substring(2);
            }
        }

        if (after_cursor.isEmpty()) return;

        if (after_cursor.startsWith("~")) {
            // move past the whole "~operator~" group
            String rest = after_cursor.substring(1);
            endLen = rest.substring(0, rest.indexOf("~") + 1).length() + 1;
        } else {
            if (after_cursor.length() > 1) {
                if (after_cursor.startsWith("#[") || after_cursor.startsWith("]#")
                        || after_cursor.startsWith("$")) {
                    endLen = 2;
                } else {
                    endLen = 1;
                }
            } else {
                endLen = 1;
            }
        }

        calctext.append(after_cursor.substring(startLen, endLen));
        after_cursor = after_cursor.substring(endLen);

        doUpdateSettings();

        final String cursorMark = "\u2016";

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (fractions_mode) {
                String answer = ParseFraction.doParseFraction(calctext.toString() + cursorMark
                                + after_cursor, color_brackets)
                        .replaceAll(cursorMark, getString(2131952161));
                if (stacked) {
                    tv.setText(Html.fromHtml(doReplaceFeet(answer), 0, null,
                            new FractionTagHandler()));
                } else {
                    tv.setText(Html.fromHtml(doReplaceFeet(answer), 0));
                }
            } else {
                String answer = ParseNumber.doParseNumber(
                                calctext.toString() + cursorMark + after_cursor,
                                point, 6, decimals,  1,
                                false, color_brackets, false,
                                undefined, false, 15).
                        replaceAll(cursorMark, getString(2131952161)).replaceAll("\\.", point);
                tv.setText(Html.fromHtml(doReplaceFeet(answer), 0));
            }
        } else {
            if (fractions_mode) {
                String answer = ParseFraction.doParseFraction(
                        calctext.toString() + cursorMark + after_cursor, color_brackets)
                        .replaceAll(cursorMark, getString(2131952161));
                if (stacked) {
                    tv.setText(Html.fromHtml(doReplaceFeet(answer), null,
                            new FractionTagHandler()));
                } else {
                    tv.setText(Html.fromHtml(doReplaceFeet(answer)));
                }
            } else {
                String answer = ParseNumber.doParseNumber(
                                calctext.toString() + cursorMark + after_cursor,
                                point, 6, decimals, 1,
                                false, color_brackets, false,
                                undefined, false, 15).
                        replaceAll(cursorMark, getString(2131952161)).replaceAll("\\.", point);
                tv.setText(Html.fromHtml(doReplaceFeet(answer)));
            }
        }

    }

    private String doRunningTotal() {
        String omit;

        if (fractions_mode) {
            if (!fra_equals) {
                if (calctext.length() > 0) {
                    if (calctext.substring(calctext.length() - 1).equals(",")) return "Nothing";
                }
            }
        }

        StringBuilder calctext2 = new StringBuilder();
        calctext2.append(calctext.toString());

        if (calctext2.length() > 0) {
            if (calctext2.substring(calctext2.length() - 1).equals("~")) {
                calctext2.delete(calctext2.length() - 1, calctext2.length());
                calctext2.delete(calctext2.lastIndexOf("~"), calctext2.length());
            }
        }

        if (calctext2.substring(calctext2.length() - 1).equals("'")
                || calctext2.substring(calctext2.length() - 1).equals("\""))  {
            if (fractions_mode) {
                if (fraction_commas == 1) {
                    for (int i=calctext2.length()-1;i>=0;i--) {
                        if (Character.isDigit(calctext2.toString().charAt(i))
                                || calctext2.substring(i, i + 1).equals(",")) {
                            if (i != 0) continue;
                        }
                        if (i == 0) {
                            calctext2.insert(0, "0,");
                        } else {
                            calctext2.insert(i+1,"0,");
                        }
                        break;
                    }
                } else if (fraction_commas == 0) calctext2.append(",0,1");
            }
        } else {
            return "Nothing";
        }

        omit = calctext2.toString();

        if (calctext2.toString().contains("$ρ")) {
            omit = calctext2.toString().replaceAll("\\$ρ", getOldAnswer());
        }

        StringBuilder calctext3 = new StringBuilder(doParseForCalculation(omit));

        if (fractions_mode) {
            if (fra_openbrackets) {
                for (int i = fra_open_brackets - 1; i >= 0; i--) {
                    if (i == 0) {
                        calctext3.append("]#");
                    } else {
                        calctext3.append("]");
                    }
                }
            }
            if (!fra_equals) {
                calctext3 = new StringBuilder(
                        doParseResult(Fractioncalc.doCalculations(calctext3.toString(), undefined,
                                false)));
            }
        } else {
            if (dec_openbrackets) {
                for (int i = dec_open_brackets - 1; i >= 0; i--) {
                    if (i == 0) {
                        calctext3.append("]#");
                    } else {
                        calctext3.append("]");
                    }
                }
            }
            if (!dec_equals) {
                calctext3 = new StringBuilder(
                        doParseResult(Standardcalc.doCalculations(calctext3.toString(), 1,
                                undefined, false)));
            }
        }

        if (calctext3.toString().equals("surd")) {
            return "Nothing";
        } else {
            return calctext3.toString();
        }

    }

    private void doSetForEditMode() {
        showLongToast(roboto, getString(2131952337));
        final Button right = findViewById(R.id.button24);
        final Button left = findViewById(R.id.button25);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (design == 1 || design == 5 || design == 9 || design == 8 || (design > 11 && design < 17) || (design > 18 && design < 21))  {
                right.setText(Html.fromHtml("<font color=#FFFFFF>\u25B6</font>", 0));
                left.setText(Html.fromHtml("<font color=#FFFFFF>\u25C0</font>", 0));
            }
            else if (design == 10 || design == 11 || design == 17) {
                right.setText(Html.fromHtml("<font color=#000000>\u25B6</font>", 0));
                left.setText(Html.fromHtml("<font color=#000000>\u25C0</font>", 0));
            }
            else if (design == 18) {
                right.setText(Html.fromHtml("\u25B6", 0));
                left.setText(Html.fromHtml("\u25C0", 0));
            }
            else if (design == 22 || (design > 37 && design < 44))  {
                right.setText(Html.fromHtml("<font color=#FFFFFF>\u25B6</font>", 0));
                left.setText(Html.fromHtml("<font color=#FFFFFF>\u25C0</font>", 0));
            } else {
                right.setText(Html.fromHtml("<font color=#000022>\u25B6</font>", 0));
                left.setText(Html.fromHtml("<font color=#000022>\u25C0</font>", 0));
            }

        } else {
            if (design == 1 || design == 5 || design == 9 || design == 8 || (design > 11 && design < 17) || (design > 18 && design < 21)) {
                right.setText(Html.fromHtml("<font color=#FFFFFF>\u25B6</font>"));
                left.setText(Html.fromHtml("<font color=#FFFFFF>\u25C0</font>"));
            }
            else if (design == 10 || design == 11 || design == 17) {
                right.setText(Html.fromHtml("<font color=#000000>\u25B6</font>"));
                left.setText(Html.fromHtml("<font color=#000000>\u25C0</font>"));
            }
            else if (design == 18) {
                right.setText(Html.fromHtml("\u25B6"));
                left.setText(Html.fromHtml("\u25C0"));
            }
            else if (design == 22 || (design > 37 && design < 44)) {
                right.setText(Html.fromHtml("<font color=#FFFFFF>\u25B6</font>"));
                left.setText(Html.fromHtml("<font color=#FFFFFF>\u25C0</font>"));
            } else {
                right.setText(Html.fromHtml("<font color=#000022>\u25B6</font>"));
                left.setText(Html.fromHtml("<font color=#000022>\u25C0</font>"));
            }
        }

    }

    private void doSetFractionOutputTexts() {
        if (calctext.length() == 0) {
            tv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            tv.setTypeface(roboto);
        } else {
            tv.setGravity(Gravity.RIGHT);
            tv.setTypeface(stacked ? nutso : droidserif);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (stacked) {
                tv.setText(Html.fromHtml(doReplaceFeet(edit_mode
                        ? doParseFractionEditText() : doParseFractionText()), 0, null,
                        new FractionTagHandler()));
            } else {
                tv.setText(Html.fromHtml(doReplaceFeet(edit_mode
                        ? doParseFractionEditText() : doParseFractionText()), 0));
            }
        } else {
            if (stacked) {
                tv.setText(Html.fromHtml(doReplaceFeet(edit_mode
                        ? doParseFractionEditText() : doParseFractionText()), null,
                        new FractionTagHandler()));
            } else {
                tv.setText(Html.fromHtml(doReplaceFeet(edit_mode
                        ? doParseFractionEditText() : doParseFractionText())));
            }
        }
    }

    private void doSetOutputTexts() {
        TextView tv1 = tv;

        if (calctext.length() == 0) {
            tv1.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        } else {
            tv1.setGravity(Gravity.RIGHT);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            tv1.setText(Html.fromHtml(doReplaceFeet(edit_mode ? doParseNumberEditText()
                    : doParseNumberText()), 0));
        } else {
            tv1.setText(Html.fromHtml(doReplaceFeet(edit_mode ? doParseNumberEditText()
                    : doParseNumberText())));
        }
    }

    private void doSetPoint() {
        if (fractions_mode) {
            button[10].setVisibility(View.GONE);
            fractionsbutton.setVisibility(View.VISIBLE);
        } else {
            button[10].setVisibility(View.VISIBLE);
            fractionsbutton.setVisibility(View.GONE);
            if (CheckForComma.isComma(this)) {
                button[10].setTypeface(roboto);
                button[10].setText(getString(2131952037));
                point = getString(2131952037);
            } else {
                button[10].setTypeface(roboto);
                button[10].setText("\u0387");
                point = ".";
            }
        }
    }

    /**
     * Handles the simple power keys: appends "$A" for an exponent of 2
     * and "$B" for an exponent of 3 to the entry text.
     * <p>
     * @param op the exponent, 2 or 3.
     */
    private void doSimplepowers(double op) {
        if(fractions_mode) {
            if (fra_number) {
                // Units are only added after a digit; any other trailing symbol skips straight to the wrapping below
                if (calctext.length() == 0 || calctext.substring(calctext.length() - 1).equals("[") ||
                        calctext.substring(calctext.length() - 1).equals(",") ||
                        Character.isDigit(calctext.toString().charAt(calctext.length() - 1))) {
                    if (calctext.length() <= 0 || !Character.isDigit(calctext.toString().charAt(calctext.length() - 1)))
                        return;
                    if (fra_feet_made && !fra_inches_made) {
                        if (fraction_commas == 1) {
                            for (int i = calctext.length() - 1; i >= 0; i--) {
                                if (!Character.isDigit(calctext.toString().charAt(i)) &&
                                        !calctext.substring(i, i + 1).equals(",") || i == 0) {
                                    if (i == 0) calctext.insert(i, "0,");
                                    else calctext.insert(i + 1, "0,");
                                    fraction_commas++;
                                    break;
                                }
                            }
                        } else if (fraction_commas == 0) {
                            calctext.append(",0,1");
                            fraction_commas = 2;
                        }
                        calctext.append("\""); fra_inches_made = true;
                    } else if (!fra_feet_made && !fra_inches_made) {
                        if (fraction_commas == 1) {
                            for (int i = calctext.length() - 1; i >= 0; i--) {
                                if (!Character.isDigit(calctext.toString().charAt(i)) &&
                                        !calctext.substring(i, i + 1).equals(",") || i == 0) {
                                    if (i == 0) calctext.insert(i, "0,");
                                    else calctext.insert(i + 1, "0,");
                                    fraction_commas++;
                                    break;
                                }
                            }
                        } else if (fraction_commas == 0) {
                            calctext.append(",0,1");
                            fraction_commas = 2;
                        }
                        if(doCheck4ZeroFeet()) {
                            showLongToast(roboto, getString(2131952602));
                            return;
                        } else {
                            calctext.append("\'");
                            fra_feet_made = true;
                        }
                    }
                }
                if (fra_equals) {
                    String answer = "#[";
                    answer += calctext.toString();
                    answer += "]#";
                    calctext.setLength(0);
                    calctext.append(answer);
                    fra_equals = false;
                    fra_digits = 0;
                }
                if (roots_before && calctext.length() > 0 && (calctext.substring(calctext.length() - 1).equals("\'")
                        || calctext.substring(calctext.length() - 1).equals("\""))) {
                    String all = calctext.toString();
                    for (int i = all.length() - 1; i >= 0; i--) {
                        if (!Character.isDigit(all.charAt(i)) && all.charAt(i) != '-' &&
                                all.charAt(i) != ',' && all.charAt(i) != '\'' && all.charAt(i) != '\"') {
                            if (all.charAt(i) != '\u0108' && all.charAt(i) != '\u0118') break;
                            if (fra_openbrackets) {
                                calctext.insert(calctext.lastIndexOf("$") + 2, "[");
                                fra_open_brackets++;
                            } else {
                                calctext.insert(calctext.lastIndexOf("$") + 2, "#[");
                                fra_open_brackets++;
                                fra_openbrackets = true;
                            }
                        }
                    }
                }
                // A trailing ρ term is wrapped in brackets before the power is applied
                if (calctext.length() > 0 && calctext.substring(calctext.length() - 1).equals("\u03c1")) {
                    calctext.delete(calctext.length() - 2, calctext.length());
                    if (fra_openbrackets) calctext.append("[$\u03c1]");
                    else calctext.append("#[$\u03c1]#");
                }
                if (fra_square_root && calctext.length() > 2 && calctext.substring(calctext.length() - 3,
                        calctext.length() - 2).equals("#")) {
                    calctext.insert(calctext.lastIndexOf("["), "[");
                    calctext.delete(calctext.length() - 3, calctext.length() - 2);
                    calctext.append("]#");
                } else if (fra_square_root && calctext.length() > 2 && calctext.substring(calctext.length() - 3,
                        calctext.length() - 2).equals("]")) {
                    calctext.insert(calctext.lastIndexOf("["), "[");
                    calctext.append("]");
                }
                if (calctext.length() > 0 && (calctext.substring(calctext.length() - 1).equals("\'")
                        || calctext.substring(calctext.length() - 1).equals("\""))) {
                    String base = calctext.toString().contains("~") ?
                            calctext.substring(calctext.lastIndexOf("~")+1) : calctext.toString();
                    if (base.contains("[")) //brackets
                        base = base.substring(base.lastIndexOf("[") + 1);
                    calctext.delete(calctext.length() - base.length(), calctext.length());
                    String brackets = fra_openbrackets ? brackets = "[" + base + "]" : "#[" + base + "]#";
                    calctext.append(brackets);
                }
                switch ((int) op) {
                    case 2:
                        calctext.append("$A");
                        break;
                    case 3:
                        calctext.append("$B");
                        break;
                    default:
                        break;
                }
                fraction_commas = 0;
                fra_number = true;
                fra_square_root = true;
                if (fra_ans_made) fra_ans_made = false;
                doSetFractionOutputTexts();
            }
        } else {
            if (dec_number) {
                // Units are only added after a digit; any other trailing symbol skips straight to the wrapping below
                if (calctext.length() == 0 || calctext.substring(calctext.length() - 1).equals("[") ||
                        calctext.substring(calctext.length() - 1).equals(".") ||
                        Character.isDigit(calctext.toString().charAt(calctext.length() - 1))) {
                    if (calctext.length() <= 0 || !Character.isDigit(calctext.toString().charAt(calctext.length() - 1)))
                        return;
                    if (dec_feet_made && !dec_inches_made) {
                        calctext.append("\""); dec_inches_made = true;
                    } else if (!dec_feet_made && !dec_inches_made) {
                        if (doCheck4ZeroFeet()) {
                            showLongToast(roboto, getString(2131952602));
                            return;
                        } else {
                            calctext.append("\'");
                            dec_feet_made = true;
                        }
                    }
                }
                if (dec_equals) {
                    String answer = "#[";
                    answer += calctext.toString();
                    answer += "]#";
                    calctext.setLength(0);
                    calctext.append(answer);
                    dec_equals = false;
                    decimal_point = false;
                    dec_digits = 0;
                }
                if (roots_before && calctext.length() > 0 && (calctext.substring(calctext.length() - 1).equals("\'")
                        || calctext.substring(calctext.length() - 1).equals("\""))) {
                    String all = calctext.toString();
                    for (int i = all.length() - 1; i >= 0; i--) {
                        if (!Character.isDigit(all.charAt(i)) && all.charAt(i) != '-' &&
                                all.charAt(i) != ',' && all.charAt(i) != '\'' && all.charAt(i) != '\"') {
                            if (all.charAt(i) != '\u0108' && all.charAt(i) != '\u0118') break;
                            if (dec_openbrackets) {
                                calctext.insert(calctext.lastIndexOf("$") + 2, "[");
                                dec_open_brackets++;
                            } else {
                                calctext.insert(calctext.lastIndexOf("$") + 2, "#[");
                                dec_open_brackets++;
                                dec_openbrackets = true;
                            }
                        }
                    }
                }
                // A trailing ρ term is wrapped in brackets before the power is applied
                if (calctext.length() > 0 && calctext.substring(calctext.length() - 1).equals("\u03c1")) {
                    calctext.delete(calctext.length() - 2, calctext.length());
                    if (dec_openbrackets) calctext.append("[$\u03c1]");
                    else calctext.append("#[$\u03c1]#");
                }
                if (dec_square_root && calctext.length() > 2 && calctext.substring(calctext.length() - 3,
                        calctext.length() - 2).equals("#")) {
                    calctext.insert(calctext.lastIndexOf("["), "[");
                    calctext.delete(calctext.length() - 3, calctext.length() - 2);
                    calctext.append("]#");
                } else if (dec_square_root && calctext.length() > 2 && calctext.substring(calctext.length() - 3,
                        calctext.length() - 2).equals("]")) {
                    calctext.insert(calctext.lastIndexOf("["), "[");
                    calctext.append("]");
                }
                if (calctext.length() > 0 && (calctext.substring(calctext.length() - 1).equals("\'")
                        || calctext.substring(calctext.length() - 1).equals("\""))) {
                    String base = calctext.toString().contains("~") ?
                            calctext.substring(calctext.lastIndexOf("~")+1) : calctext.toString();
                    if (base.contains("[")) //brackets
                        base = base.substring(base.lastIndexOf("[") + 1);
                    calctext.delete(calctext.length() - base.length(), calctext.length());
                    String brackets = dec_openbrackets ? brackets = "[" + base + "]" : "#[" + base + "]#";
                    calctext.append(brackets);
                }
                switch ((int) op) {
                    case 2:
                        calctext.append("$A");
                        break;
                    case 3:
                        calctext.append("$B");
                        break;
                    default:
                        break;
                }
                dec_number = true;
                dec_square_root = true;
                if (dec_ans_made) dec_ans_made = false;
                doSetOutputTexts();
            }
        }
    }

    private void doSimpleroots(int type_roots) {
        if (!roots_before) {
            if (fractions_mode) {
                if (!fra_number) {
                    return;
                }

                if (calctext.length() == 0 || (calctext.length() > 0 && (calctext.substring(calctext.length() - 1).equals("[") || calctext.substring(calctext.length() - 1).equals(",") || Character.isDigit(calctext.toString().charAt(calctext.length() - 1))))) {

                    if (calctext.length() <= 0 || !Character.isDigit(calctext.toString().charAt(calctext.length() - 1))) {
                        return;
                    }

                    if (fra_feet_made && !fra_inches_made) {
                        if (fraction_commas == 1) {
                            // Insert a zero whole part before the current number
                            for (int ii = calctext.length() - 1; ii >= 0; ii--) {
                                if (!Character.isDigit(calctext.toString().charAt(ii)) && !calctext.substring(ii, ii + 1).equals(",") || ii == 0) {
                                    if (ii == 0) {
                                        calctext.insert(ii, "0,");
                                        ++fraction_commas;
                                        break;
                                    } else {
                                        calctext.insert(ii + 1, "0,");
                                        ++fraction_commas;
                                        break;
                                    }
                                }
                            }
                        } else if (fraction_commas == 0) {
                            calctext.append(",0,1");
                            fraction_commas = 2;
                        }

                        calctext.append("\"");
                        fra_inches_made = true;
                    } else if (!fra_feet_made && !fra_inches_made) {
                        if (fraction_commas == 1) {
                            // Insert a zero whole part before the current number
                            for (int ii = calctext.length() - 1; ii >= 0; ii--) {
                                if (!Character.isDigit(calctext.toString().charAt(ii)) && !calctext.substring(ii, ii + 1).equals(",") || ii == 0) {
                                    if (ii == 0) {
                                        calctext.insert(ii, "0,");
                                        ++fraction_commas;
                                        break;
                                    } else {
                                        calctext.insert(ii + 1, "0,");
                                        ++fraction_commas;
                                        break;
                                    }
                                }
                            }
                        } else if (fraction_commas == 0) {
                            calctext.append(",0,1");
                            fraction_commas = 2;
                        }
                        if (doCheck4ZeroFeet()) {
                            showLongToast(roboto, getString(R.string.cannotbezero));
                            return;
                        }
                        calctext.append("'");
                        fra_feet_made = true;
                    }
                }

                if (fra_equals) {
                    String newans = "#[" + calctext.toString() + "]#";
                    calctext.setLength(0);
                    calctext.append(newans);
                    fra_equals = false;
                    fra_digits = 0;
                }

                if (calctext.length() > 0 && calctext.substring(calctext.length() - 1).equals("\u03c1")) {
                    calctext.delete(calctext.length() - 2, calctext.length());
                    if (dec_openbrackets) {
                        calctext.append("[$ρ]");
                    } else {
                        calctext.append("#[$ρ]#");
                    }
                }

                if (fra_square_root && calctext.length() > 2 && calctext.substring(calctext.length() - 3, calctext.length() - 2).equals("#")) {
                    calctext.insert(calctext.lastIndexOf("["), "[");
                    calctext.delete(calctext.length() - 3, calctext.length() - 2);
                    calctext.append("]#");
                } else if (fra_square_root && calctext.length() > 2 && calctext.substring(calctext.length() - 3, calctext.length() - 2).equals("]")) {
                    calctext.insert(calctext.lastIndexOf("["), "[");
                    calctext.append("]");
                }

                if (calctext.length() > 0 && (calctext.substring(calctext.length() - 1).equals("'") || calctext.substring(calctext.length() - 1).equals("\""))) {
                    String FeetInches;
                    if (calctext.toString().contains("~")) {
                        FeetInches = calctext.substring(calctext.lastIndexOf("~") + 1);
                    } else {
                        FeetInches = calctext.toString();
                    }
                    if (FeetInches.contains("[")) {
                        FeetInches = FeetInches.substring(FeetInches.lastIndexOf("[") + 1);
                    }

                    calctext.delete(calctext.length() - FeetInches.length(), calctext.length());

                    FeetInches = fra_openbrackets ? "[" + FeetInches + "]" : "#[" + FeetInches + "]#";

                    calctext.append(FeetInches);
                }

                switch (type_roots) {
                    case 1:
                        String temp1 = calctext.toString();
                        String tempnumber;
                        if (temp1.endsWith("#")) {
                            tempnumber = temp1.substring(temp1.lastIndexOf("#["));
                        } else if (temp1.endsWith("]")) {
                            int braketcount = 1;
                            int countedbrakets = 0;
                            for (int ii = temp1.length() - 1; ii >= 0; ii--) {
                                if (temp1.charAt(ii) == ']')
                                    braketcount++;
                                else if (temp1.charAt(ii) == '[')
                                    braketcount--;
                                if (braketcount == 0) {
                                    countedbrakets = ii;
                                    break;
                                }
                            }
                            tempnumber = "#" + temp1.substring(countedbrakets) + "#";
                        } else {
                            tempnumber = "";
                        }
                        tempnumber = doParseForCalculation(tempnumber);
                        String value = Fractioncalc.doCalculations(tempnumber, undefined, false);
                        if (value.contains("-")) {
                            showLongToast(roboto, getString(R.string.notnegative));
                            return;
                        }
                        String[] parts = value.split(",");
                        String numerator = new BigInteger(parts[0]).multiply(new BigInteger(parts[2])).add(new BigInteger(parts[1])).toString();
                        String denominator = parts[2];
                        double value3 = Double.parseDouble(numerator);
                        double value5 = Double.parseDouble(denominator);
                        numerator = Double.toString(Math.sqrt(value3));
                        denominator = Double.toString(Math.sqrt(value5));
                        String ansinteger = numerator.substring(numerator.indexOf(".") + 1);
                        String ansinteger2 = denominator.substring(denominator.indexOf(".") + 1);
                        if (ansinteger.equals("0") && ansinteger2.equals("0")) {
                            calctext.append("$C");
                        } else {
                            showLongToast(roboto, getString(R.string.fraction_notfinite));
                            return;
                        }
                        break;
                    case 2:
                        String temp2 = calctext.toString();
                        String tempnumber2;
                        if (temp2.endsWith("#")) {
                            tempnumber2 = temp2.substring(temp2.lastIndexOf("#["));
                        } else if (temp2.endsWith("]")) {
                            int braketcount = 1;
                            int countedbrakets = 0;
                            for (int ii = temp2.length() - 1; ii >= 0; ii--) {
                                if (temp2.charAt(ii) == ']')
                                    braketcount++;
                                else if (temp2.charAt(ii) == '[')
                                    braketcount--;
                                if (braketcount == 0) {
                                    countedbrakets = ii;
                                    break;
                                }
                            }
                            tempnumber2 = "#" + temp2.substring(countedbrakets) + "#";
                        } else {
                            tempnumber2 = "";
                        }
                        tempnumber2 = doParseForCalculation(tempnumber2);

                        String value2 = Fractioncalc.doCalculations(tempnumber2, undefined, false);
                        String[] parts2 = value2.split(",");
                        String numerator2 = new BigInteger(parts2[0]).multiply(new BigInteger(parts2[2])).add(new BigInteger(parts2[1])).toString();
                        String denominator2 = parts2[2];
                        double value6 = Double.parseDouble(numerator2);
                        double value7 = Double.parseDouble(denominator2);
                        numerator2 = Double.toString(Math.cbrt(value6));
                        denominator2 = Double.toString(Math.cbrt(value7));
                        String ansinteger3 = numerator2.substring(numerator2.indexOf(".") + 1);
                        String ansinteger4 = denominator2.substring(denominator2.indexOf(".") + 1);
                        if (ansinteger3.equals("0") && ansinteger4.equals("0")) {
                            calctext.append("$D");
                        } else {
                            showLongToast(roboto, getString(R.string.fraction_notfinite));
                            return;
                        }
                        break;
                }
                fraction_commas = 0;
                fra_number = true;
                fra_square_root = true;
                if (fra_ans_made) {
                    fra_ans_made = false;
                }

                doSetFractionOutputTexts();
            } else {

                if (!dec_number) {
                    return;
                }

                if (calctext.length() == 0 || (calctext.length() > 0 && (calctext.substring(calctext.length() - 1).equals("[") || calctext.substring(calctext.length() - 1).equals(".") || Character.isDigit(calctext.toString().charAt(calctext.length() - 1))))) {
                    if (calctext.length() <= 0 || !Character.isDigit(calctext.toString().charAt(calctext.length() - 1))) {
                        return;
                    }

                    if (dec_feet_made && !dec_inches_made) {
                        calctext.append("\"");
                        dec_inches_made = true;
                    } else if (!dec_feet_made && !dec_inches_made) {
                        if (doCheck4ZeroFeet()) {
                            showLongToast(roboto, getString(R.string.cannotbezero));
                            return;
                        }
                        calctext.append("'");
                        dec_feet_made = true;
                    }
                }

                if (dec_equals) {
                    String newans = "#[" + calctext.toString() + "]#";
                    calctext.setLength(0);
                    calctext.append(newans);
                    dec_equals = false;
                    decimal_point = false;
                    dec_digits = 0;
                }

                if (calctext.length() > 0 && calctext.substring(calctext.length() - 1).equals("\u03c1")) {
                    calctext.delete(calctext.length() - 2, calctext.length());
                    if (dec_openbrackets) {
                        calctext.append("[$ρ]");
                    } else {
                        calctext.append("#[$ρ]#");
                    }
                }

                if (dec_square_root && calctext.length() > 2 && calctext.substring(calctext.length() - 3, calctext.length() - 2).equals("#")) {
                    calctext.insert(calctext.lastIndexOf("["), "[");
                    calctext.delete(calctext.length() - 3, calctext.length() - 2);
                    calctext.append("]#");
                } else if (dec_square_root && calctext.length() > 2 && calctext.substring(calctext.length() - 3, calctext.length() - 2).equals("]")) {
                    calctext.insert(calctext.lastIndexOf("["), "[");
                    calctext.append("]");
                }

                if (calctext.length() > 0 && (calctext.substring(calctext.length() - 1).equals("'") || calctext.substring(calctext.length() - 1).equals("\""))) {
                    String FeetInches;
                    if (calctext.toString().contains("~")) {
                        FeetInches = calctext.substring(calctext.lastIndexOf("~") + 1);
                    } else {
                        FeetInches = calctext.toString();
                    }
                    if (FeetInches.contains("[")) {
                        FeetInches = FeetInches.substring(FeetInches.lastIndexOf("[") + 1);
                    }

                    calctext.delete(calctext.length() - FeetInches.length(), calctext.length());

                    FeetInches = fra_openbrackets ? "[" + FeetInches + "]" : "#[" + FeetInches + "]#";

                    calctext.append(FeetInches);
                }

                switch (type_roots) {
                    case 1:
                        calctext.append("$C");
                        break;
                    case 2:
                        calctext.append("$D");
                        break;
                }
                dec_number = true;
                dec_square_root = true;
                if (dec_ans_made) {
                    dec_ans_made = false;
                }
                doSetOutputTexts();
            }
        } else {
            // Without a pending operator, the root may only follow an opening bracket
            if (calctext.length() != 0 && !(fractions_mode ? fra_operators : dec_operators)) {
                if (calctext.length() <= 1 || !calctext.substring(calctext.length() - 1).equals("[")) {
                    return;
                }
            }

            switch (type_roots) {
                case 1:
                    calctext.append("$\u0108");
                    break;
                case 2:
                    calctext.append("$\u0118");
                    break;
            }

            if (fractions_mode) {
                doSetFractionOutputTexts();
            } else {
                doSetOutputTexts();
            }
        }
    }

    private void doTextsize(float amount) {
        if (tvtextsize == 0) {
            // Default text size for the screen size class
            switch (screensize) {
                case 1:
                    tvtextsize = 15;
                    break;
                case 2:
                    tvtextsize = 17;
                    break;
                case 5:
                    tvtextsize = 30;
                    break;
                case 6:
                    tvtextsize = 50;
                    break;
                case 3:
                case 4:
                    tvtextsize = 20;
                    break;
            }
        }

        tvtextsize = tvtextsize + amount;
        if (tvtextsize < 1) {
            tvtextsize = 1;
        }

        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, tvtextsize);
        writeInstanceState(this);

        if (calctext.length() > 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                String value;
                if (fractions_mode) {
                    value = doParseFractionText();
                    if (stacked) {
                        tv.setText(Html.fromHtml(doReplaceFeet(value), 0, null, new FractionTagHandler()));
                    } else {
                        tv.setText(Html.fromHtml(doReplaceFeet(value), 0));
                    }

                } else {
                    value = doParseNumberText();
                    tv.setText(Html.fromHtml(doReplaceFeet(value), 0));
                }
            } else {
                String value;
                if (fractions_mode) {
                    value = doParseFractionText();
                    if (stacked) {
                        tv.setText(Html.fromHtml(doReplaceFeet(value), null, new FractionTagHandler()));
                    } else {
                        tv.setText(Html.fromHtml(doReplaceFeet(value)));
                    }
                } else {
                    value = doParseNumberText();
                    tv.setText(Html.fromHtml(doReplaceFeet(value)));
                }
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                tv.setText(Html.fromHtml(getString(R.string.zero), 0));
            }else {
                tv.setText(Html.fromHtml(getString(R.string.zero)));
            }
        }
    }

    private void doUpdateHistory(StringBuilder history_record) {
        ExecutorService executorService;

        executorService = Executors.newSingleThreadExecutor();
        executorService.execute(new Runnable() {
            boolean completed = false;

            @Override
            public void run() {
                try {
                    updateHistory(history_record);
                    completed = true;
                } catch (Exception e) {
                    completed = true;
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (completed) {
                            ShutdownExecutorService.shutdownAndAwaitTermination(executorService);
                        }
                    }
                });

            }
        });
    }

    private void doUpdateSettings() {

        if (fractions_mode) {

            fra_number = false;
            fra_digits = 0;
            fraction_commas = 0;
            fra_square_root = false;
            fra_closedbrackets = false;
            fra_openbrackets = false;
            fra_open_brackets = 0;
            fra_operators = false;
            fra_feet_made = false;
            fra_inches_made = false;
        } else {

            dec_number = false;
            decimal_point = false;
            dec_digits = 0;
            dec_square_root = false;
            dec_closedbrackets = false;
            dec_openbrackets = false;
            dec_open_brackets = 0;
            dec_operators = false;
            dec_feet_made = false;
            dec_inches_made = false;
        }

        String text = "";

        if (calctext.length() > 0) {
            text = this.calctext.toString();

            // Check for open brackets
            for (int i = text.length() - 1; i > 1; i--) {
                if (text.startsWith("]#", i - 2)) {
                    if (fractions_mode) {
                        fra_openbrackets = false;
                    } else {
                        dec_openbrackets = false;
                    }
                    break;
                } else if (text.startsWith("#[", i - 2)) {

                    if (fractions_mode) {
                        fra_openbrackets = true;
                    } else {
                        dec_openbrackets = true;
                    }

                    // Check for nested brackets
                    for (int i1 = 0; i1 < text.substring(text.lastIndexOf("#[")).length(); i1++) {

                        if (text.substring(text.lastIndexOf("#[")).startsWith("[", i1)) {

                            if (fractions_mode) {
                                fra_open_brackets = fra_open_brackets + 1;
                            } else {
                                dec_open_brackets = dec_open_brackets + 1;
                            }
                        } else if (text.substring(text.lastIndexOf("#[")).startsWith("]", i1)) {

                            if (fractions_mode) {
                                fra_open_brackets = fra_open_brackets - 1;
                            } else {
                                dec_open_brackets = dec_open_brackets - 1;
                            }
                        }
                    }
                    break;
                }
            }

            if (calctext.length() > 1) {
                if (calctext.substring(calctext.length() - 2).equals("]#")) {

                    if (fractions_mode) {
                        fra_closedbrackets = true;
                        fra_openbrackets = false;
                        fra_open_brackets = 0;
                    } else {
                        dec_closedbrackets = true;
                        dec_openbrackets = false;
                        dec_open_brackets = 0;
                    }
                }
            }

            // Check for fraction
            if (fractions_mode && calctext.length() > 0) {
                if (Character.isDigit(calctext.charAt(calctext.length() - 1))) {

                    fraction_commas = 0;
                    for (int i = calctext.length() - 1; i >= 0; i--) {

                        if (Character.isDigit(calctext.charAt(i))) {
                            continue;
                        }
                        if (calctext.charAt(i) == ',') {
                            fraction_commas = fraction_commas + 1;
                        } else {
                            break;
                        }
                    }

                } else if (calctext.charAt(calctext.length() - 1) == ',') {

                    fraction_commas = 0;
                    for (int i = calctext.length() - 1; i >= 0; i--) {
                        if (Character.isDigit(calctext.charAt(i))) {
                            continue;
                        }
                        if (calctext.charAt(i) == ',') {
                            fraction_commas = fraction_commas + 1;
                        } else {
                            break;
                        }
                    }
                }
            }

            if (calctext.length() > 0) {
                if (Character.isDigit(calctext.toString().charAt(calctext.length() - 1))
                        || calctext.toString().charAt(calctext.length() - 1) == '.'
                        || calctext.toString().charAt(calctext.length() - 1) == ','
                        || calctext.toString().charAt(calctext.length() - 1) == '\''
                        || calctext.toString().charAt(calctext.length() - 1) == '"'
                        || calctext.length() > 1 && calctext.substring(calctext.length() - 2).equals("]#")) {

                    if (fractions_mode) {
                        fra_number = true;
                    } else {
                        dec_number = true;
                    }
                } else {

                    if (fractions_mode) {
                        fra_number = false;
                    } else {
                        dec_number = false;
                    }
                }
            }

            // Check for operator
            if (calctext.length() > 0) {
                if (calctext.substring(calctext.length() - 1).equals("~")) {

                    if (fractions_mode) {
                        fra_operators = true;
                        fraction_commas = 0;
                        fra_number = false;
                        fra_square_root = false;
                        fra_closedbrackets = false;
                        fra_feet_made = false;
                        fra_inches_made = false;
                    } else {
                        dec_operators = true;
                        dec_number = false;
                        decimal_point = false;
                        dec_square_root = false;
                        dec_closedbrackets = false;
                        dec_feet_made = false;
                        dec_inches_made = false;
                    }
                }
            }

            // Check for roots
            if (calctext.length() > 1) {
                if (calctext.substring(calctext.length() - 2).equals("$A")
                        || calctext.substring(calctext.length() - 2).equals("$B")
                        || calctext.substring(calctext.length() - 2).equals("$C")
                        || calctext.substring(calctext.length() - 2).equals("$D")) {

                    if (fractions_mode) {
                        fra_square_root = true;
                        fra_number = true;
                    } else {
                        dec_square_root = true;
                        dec_number = true;
                    }
                }
            }

            if (calctext.length() > 0) {
                if (calctext.substring(calctext.length() - 1).equals("#")
                        || calctext.substring(calctext.length() - 1).equals("]")) {

                    for (int i = calctext.length() - 1; i >= 0; i--) {

                        if (Character.isDigit(calctext.charAt(i))) {
                            break;
                        } else if (calctext.charAt(i) == '\'') {
                            if (fractions_mode) {
                                fra_feet_made = true;
                            } else {
                                dec_feet_made = true;
                            }
                            break;
                        } else if (calctext.charAt(i) == '"') {
                            if (fractions_mode) {
                                fra_inches_made = true;
                            } else {
                                dec_inches_made = true;
                            }
                            break;
                        }
                    }
                }
            }

            if (calctext.toString().contains("~") && !calctext.substring(calctext.lastIndexOf("~") + 1).contains("]")) {

                text = calctext.substring(calctext.lastIndexOf("~") + 1);
            } else if (calctext.toString().contains("[") && !calctext.substring(calctext.lastIndexOf("[") + 1).contains("~")) {

                text = calctext.substring(calctext.lastIndexOf("[") + 1);
            } else if (!calctext.toString().contains("~")) {

                text = this.calctext.toString();
            } else {
                text = "";
            }

            // Check for feet and inches
            if (text.contains("'")) {
                if (fractions_mode) {
                    fra_feet_made = true;
                } else {
                    dec_feet_made = true;
                }
            }

            if (text.contains("\"")) {
                if (fractions_mode) {
                    fra_inches_made = true;
                } else {
                    dec_inches_made = true;
                }
            }

            // Check for decimal point
            if (text.contains(".")) {
                decimal_point = true;
            }

            // Check for square roots
            if (text.contains("$")) {
                if (text.contains("$A") || text.contains("$B") || text.contains("$C") || text.contains("$D")) {

                    if (fractions_mode) {
                        fra_square_root = true;
                        fra_number = true;
                    } else {
                        dec_square_root = true;
                        dec_number = true;
                    }
                } else if (text.contains("$\u0108") || text.contains("$\u0118")) {

                    if (Character.isDigit(text.charAt(text.length() - 1))) {

                        if (fractions_mode) {
                            fra_number = true;
                        } else {
                            dec_number = true;
                        }
                    }
                }
            }

        } else { // Disable operators if calctext is empty

            if (fractions_mode) {
                fra_equals = false;
                fra_number = false;
                fra_operators = false;
                fraction_commas = 0;
                fra_digits = 0;
                fra_openbrackets = false;
                fra_closedbrackets = false;
                fra_open_brackets = 0;
                fra_square_root = false;
                fra_ans_made = false;
                fra_final_expression = "";
                fra_feet_made = false;
                fra_inches_made = false;
                fraction_made = false;
            } else {

                dec_equals = false;
                dec_number = false;
                decimal_point = false;
                dec_operators = false;
                dec_digits = 0;
                dec_openbrackets = false;
                dec_closedbrackets = false;
                dec_open_brackets = 0;
                dec_square_root = false;
                dec_ans_made = false;
                dec_final_expression = "";
                dec_feet_made = false;
                dec_inches_made = false;
            }
        }
    }

    private void getMenuItems(int item) {

        if (item == R.id.home) {

            mDrawerLayout.closeDrawer(Gravity.LEFT);
        } else {

            MenuItems.getMenuItems(this, item, "others");
        }
    }

    private String getOldAnswer() {

        String result;

        if (fractions_mode) {
            result = fra_previous_result;
        } else {
            result = dec_previous_result;
        }

        if (fractions_mode && result.contains(",")) {
            return result;
        } else if (fractions_mode && !result.contains(",")) {

            if (!result.contains(".")) {
                return result + ",0,1";
            }
        } else if (!result.contains(",")) {
            return result;
        }

        doAllclear();
        tv.setGravity(Gravity.CENTER);
        tv.setText(getString(2131952978));
        return "";
    }

    private void getPrefs() {

        // Get the app's preferences
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

        design = Integer.parseInt(Objects.requireNonNull(prefs.getBoolean("prefs_checkbox73", false)
                ? prefs.getString("prefs_list23", "21") : prefs.getString("prefs_list1", "19")));
        vibration = Integer.parseInt(Objects.requireNonNull(prefs.getString("prefs_list8", "3")));
        decimals = Integer.parseInt(Objects.requireNonNull(prefs.getString("prefs_list2", "4")));
        memoryalert = prefs.getBoolean("prefs_checkbox9", true);
        history_max = Integer.parseInt(Objects.requireNonNull(prefs.getString("prefs_list4", "1")));
        screen_on = prefs.getBoolean("prefs_checkbox7", false);
        full_screen = prefs.getBoolean("prefs_checkbox8", false);
        vibration_mode = prefs.getBoolean("prefs_checkbox1", true);
        threed = prefs.getBoolean("prefs_checkbox15", true);
        divider = prefs.getBoolean("prefs_checkbox16", false);
        color_brackets = prefs.getBoolean("prefs_checkbox18", true);
        decimal_mark = prefs.getBoolean("prefs_checkbox19", false);
        actionbar = prefs.getBoolean("prefs_checkbox31", true);
        simplify_fraction = prefs.getBoolean("prefs_checkbox24", false);
        vibrate_after = prefs.getBoolean("prefs_checkbox37", false);
        buttons_bold = prefs.getBoolean("prefs_checkbox40", false);
        swap_ans = prefs.getBoolean("prefs_checkbox41", false);
        swap_arrows = prefs.getBoolean("prefs_checkbox35", true);
        include_more_calcs = prefs.getString("prefs_list17", "");
        custom_layout = prefs.getBoolean("prefs_checkbox46", false);
        menu_alphabetic_sorting = prefs.getBoolean("prefs_checkbox53", false);
        timestamp = prefs.getBoolean("prefs_checkbox29", false);
        rt_memory = prefs.getBoolean("prefs_checkbox50", false);
        roots_before = prefs.getBoolean("prefs_checkbox36", false);
        indian_format = prefs.getBoolean("prefs_checkbox64", false);
        directback = prefs.getBoolean("prefs_checkbox69", false);
        stacked = prefs.getBoolean("prefs_checkbox72", false);
        mono_borders = prefs.getBoolean("prefs_checkbox74", true);
        pressed_color = prefs.getBoolean("prefs_checkbox75", true);
        click = prefs.getBoolean("prefs_checkbox76", false);
        soundVolume = Integer.parseInt(Objects.requireNonNull(prefs.getString("prefs_list25", "50")));

        // Disable button vibration on this device model
        if ((Build.MANUFACTURER.equals("Amazon")) && (Build.MODEL.equals("KFSOWI"))) {
            vibration_mode = false;
        }

        // Custom layout
        custom_mono = false;

        if (custom_layout && (design < 21)) {
            design = 18;
            doCustom_Layout_Values(Objects.requireNonNull(prefs.getString("cc_def", "#000000|#000000|#000000|#000000|#000000|#000000" + "|#000000|#000000|#000000|#000000|#FFFFFF|#111D2E|#FFFFFF|#FF0000" + "|#FFFFFF|#503EC8|1|1|0")));
        }
    }

    private void onBackKeyPressed() {
        if (mDrawerLayout != null && mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
            mDrawerLayout.closeDrawer(Gravity.LEFT);
        } else if (directback && !sourcepoint.isEmpty()) {
            Intent intent = new Intent(getApplicationContext(), SciCalculate.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("EXIT", false);
            intent.putExtra("screen", "other");
            startActivity(intent);
        } else {
            bundle.putString("source", (sourcepoint.equals("sci") ? "direct" : "indirect"));

            Intent intent = new Intent();
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    private boolean readInstanceState(Context context) {

        SharedPreferences state = context.getSharedPreferences("FeetInchesPrefs", Context.MODE_PRIVATE);

        fra_expression = state.getString("fra_expression", fra_expression);
        dec_expression = state.getString("dec_expression", dec_expression);
        previous_include_more_calcs = state.getString("previous_include_more_calcs", previous_include_more_calcs);

        dec_memory_total = state.getString("dec_memory_total", dec_memory_total);
        fra_memory_total = state.getString("fra_memory_total", fra_memory_total);
        fra_previous_result = state.getString("fra_previous_result", fra_previous_result);
        dec_previous_result = state.getString("dec_previous_result", dec_previous_result);

        fra_open_brackets = state.getInt("fra_open_brackets", fra_open_brackets);
        dec_open_brackets = state.getInt("dec_open_brackets", dec_open_brackets);
        fraction_commas = state.getInt("fraction_commas", fraction_commas);
        fra_digits = state.getInt("fra_digits", fra_digits);
        dec_digits = state.getInt("dec_digits", dec_digits);
        mode = state.getInt("mode", mode);
        fra_previous_type = state.getInt("fra_previous_type", fra_previous_type);
        dec_previous_type = state.getInt("dec_previous_type", dec_previous_type);

        tvtextsize = state.getFloat("tvtextsize", tvtextsize);
        fractions_mode = state.getBoolean("fractions_mode", fractions_mode);
        fra_operators = state.getBoolean("fra_operators", fra_operators);
        dec_operators = state.getBoolean("dec_operators", dec_operators);
        fra_openbrackets = state.getBoolean("fra_openbrackets", fra_openbrackets);
        dec_openbrackets = state.getBoolean("dec_openbrackets", dec_openbrackets);
        fra_closedbrackets = state.getBoolean("fra_closedbrackets", fra_closedbrackets);
        dec_closedbrackets = state.getBoolean("dec_closedbrackets", dec_closedbrackets);
        fra_number = state.getBoolean("fra_number", fra_number);
        dec_number = state.getBoolean("dec_number", dec_number);
        decimal_point = state.getBoolean("decimal_point", decimal_point);
        fraction_made = state.getBoolean("fraction_made", fraction_made);
        fra_square_root = state.getBoolean("fra_square_root", fra_square_root);
        dec_square_root = state.getBoolean("dec_square_root", dec_square_root);
        fra_equals = state.getBoolean("fra_equals", fra_equals);
        dec_equals = state.getBoolean("dec_equals", dec_equals);
        paused = state.getBoolean("paused", paused);
        previous_roots_before = state.getBoolean("previous_roots_before", previous_roots_before);

        dec_memory = state.getBoolean("dec_memory", dec_memory);
        fra_memory = state.getBoolean("fra_memory", fra_memory);
        edit_mode = state.getBoolean("edit_mode", edit_mode);
        edit_mode_used = state.getBoolean("edit_mode_used", edit_mode_used);

        fra_ans_made = state.getBoolean("fra_ans_made", fra_ans_made);
        dec_ans_made = state.getBoolean("dec_ans_made", dec_ans_made);
        dec_mem_made = state.getBoolean("dec_mem_made", dec_mem_made);
        fra_mem_made = state.getBoolean("fra_mem_made", fra_mem_made);

        fra_feet_made = state.getBoolean("fra_feet_made", fra_feet_made);
        fra_inches_made = state.getBoolean("fra_inches_made", fra_inches_made);
        dec_feet_made = state.getBoolean("dec_feet_made", dec_feet_made);
        dec_inches_made = state.getBoolean("dec_inches_made", dec_inches_made);

        old_stacked = state.getBoolean("old_stacked", old_stacked);

        return state.contains("fra_expression");
    }

	private void setDrawerNav() {
		mNavigationView = AddDrawerNavigation.setDrawerNav(this, actionbar, include_more_calcs, menu_alphabetic_sorting,
		full_screen, R.id.feetinches, 2);

		mNavigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {

			@Override
			public boolean onNavigationItemSelected(MenuItem menuItem) {
				menuItem.setChecked(true);
				getMenuItems(menuItem.getItemId());
				return true;
			}
		});
	}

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

		if(actionbar) {
			// Remove header
			LinearLayout header = findViewById(R.id.quick_nav_btns_ln1);
			header.removeAllViews();
		} else {
			// Hide badge
			ImageView armbadge = findViewById(R.id.nav_arm_badge);
			armbadge.setVisibility(View.GONE);
			ImageView computerhand = findViewById(R.id.banner_computer_hand);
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

		for(int i = 0; i < 2; i++) {
			imageViews[i].setImageDrawable(images[i]);
		}

		// Black text on light headers
		if(custom_mono || design > 20) {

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
	private void showLongToast(Typeface trebuchet, String message) {

			try {
				if(toast_snackBar == null) {
					toast_snackBar = Snackbar.make(findViewById(R.id.FeetInchesLayout), "", 3500);

					View snackView = getLayoutInflater().inflate(R.layout.custom_snackbar, findViewById(R.id.custom_toast_container));

					final View view = toast_snackBar.getView();
					view.setVisibility(View.INVISIBLE);
					view.setBackgroundColor(Color.TRANSPARENT);

					Snackbar.SnackbarLayout snackbarLayout = (Snackbar.SnackbarLayout) toast_snackBar.getView();
					snackbarLayout.setPadding(0, 0, 0, 0);
					TextView text = snackView.findViewById(R.id.toast_snack);
					text.setTypeface(trebuchet);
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
					parentParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
					view.setLayoutParams(parentParams);

					toast_snackBar.addCallback(
					new Snackbar.Callback() {
						@Override
						public void onShown(final Snackbar sb) {
							super.onShown(sb);
							view.setVisibility(View.VISIBLE);
							new Handler().postDelayed(new Runnable() {
								public void run() {
									view.setVisibility(View.INVISIBLE);
									toast_snackBar = null;
								}
							}, 3500);
						}
					});
					toast_snackBar.show();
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

				if(toast != null) {
					toast.cancel();
					toast = null;
				}

				toast = new Toast(getApplicationContext());
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R)
					toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
				toast.setDuration(Toast.LENGTH_LONG);
				toast.setView(toastView);
				toast.show();
			}
	}

    private void updateHistory(StringBuilder doubleToHist) {

        dh = new DatabaseHelper(this);

		{

			dh.beginTransaction();
			try {

				if (dh.selectAllFtIn().size() == history_max*10) {
					String[] which = new String[1];
					which[0] = dh.selectFirstFtInID();
					dh.deleteFtIn("id=?", which);
				}

				dh.insert_ftin(doubleToHist.toString());
				dh.yieldIfContendedSafely();
				dh.setTransactionSuccessful();

			} catch (Exception e) {

				// Something's gone wrong
			} finally {
				dh.endTransaction();
			}

			dh.close();
		}
    }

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

	public BigInteger highest_common_factor(String stringfractions) {

		BigInteger dec_value = BigInteger.ZERO;
		String[] fra_numbers = stringfractions.split(",");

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

			try {

				extras = intent.getExtras();
				if (extras == null)
					return;

				String exit_condition = extras.getString("back_key");

				if (exit_condition != null && exit_condition.equals("notback")) {

					switch (requestCode) {

						case CHOOSE_MEMORY:
							{

								final String memory_id = extras.getString("memory_id");
								String expression_total = "";
								try {
									dh = new DatabaseHelper(this);
									expression_total = dh.selectFtinMemoryValue(memory_id).replaceAll("&#39;", "'").replaceAll("&#34;", "\"");
									dh.close();

									// Do not allow invalid FtIn insertions
									if ((fractions_mode && (expression_total.contains(".") || !expression_total.contains(","))) || (!fractions_mode && expression_total.contains(","))) {

										return;
									}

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

								writeInstanceState(this);
								break;
							}
						case HISTORY_RESULT:
							{

								String result = extras.getString("result");

								if(result != null) {

									if(!result.isEmpty()) {

										result = result.replaceAll("&#39;", "'").replaceAll("&#34;", "\"");

										if(fractions_mode) {

											if(result.contains(".")||(result.contains("\"") && !result.contains(","))) {

												result = doConvert2Fractions(result);
												if(result.equals("prime")) {

													showLongToast(roboto, getString(R.string.too_high));
													return;

												}
											}

											if ((!fra_number)||(fra_equals)) {

												if (fra_equals) {
													doAllclear();
													fra_expression = "";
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
													dec_expression = "";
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

	    roboto = ResourcesCompat.getFont(this, R.font.roboto_regular);
	    droidserif = ResourcesCompat.getFont(this, R.font.photo);
	    nutso = ResourcesCompat.getFont(this, R.font.nutso);
		vb = new Vibration(this);
		context = this;

		final Bundle extras = getIntent().getExtras();
		if (extras != null) {

			sourcepoint = extras.getString("from", "");
		}

		bundle.putString("back_key", "notback");
	}

    //act on menu item
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //execute method depending on which menu item was selected
        getMenuItems(item.getItemId());
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (click) {
            if (mp != null) {
                mp.release();
                mp = null;
            }
            if (mAudioManager == null)
                mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            //return user volume to its original volume
            if (userVolumeChanged) {
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, userVolume, 0);
                userVolumeChanged = false;
            }
        }
        paused = true;
        previous_include_more_calcs = include_more_calcs;
        if (fractions_mode) {
            fra_expression = calctext.toString();
        } else{
            dec_expression = calctext.toString();
        }
        calctext.setLength(0);
        previous_roots_before = roots_before;
        old_stacked = stacked;
        writeInstanceState(this);
    }

    // releases the click sound player and restores the user volume
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (click) {
            if (mp != null) {
                mp.release();
                mp = null;
            }
            if (mAudioManager == null)
                mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            //return user volume to its original volume
            if (userVolumeChanged) {
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, userVolume, 0);
                userVolumeChanged = false;
            }
        }
    }

    // on stop cancels any snackbar or toast
    @Override
    protected void onStop(){
        super.onStop();
        if (toast_snackBar != null ){
            toast_snackBar.dismiss();
            toast_snackBar = null;
        }
        if (toast != null){
            toast.cancel();
            toast = null;
        }
    }

    // hard key handle actions depending on the pressed key
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            // Tell the framework to start tracking this event.
            event.startTracking();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.isTracking() && !event.isCanceled()) {
            onBackKeyPressed();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    // sets up the menu in the selected order
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (!sourcepoint.isEmpty()) {
            // Inflate the menu items for use in the action bar
            getMenuInflater().inflate(R.menu.menu_main, menu);

            if (design > 20) {
                if(design == 22 || (design > 37 && design < 44)) {
                    menu.getItem(1).setIcon(ContextCompat.getDrawable(this, R.drawable.ic_history_white_36dp));
                    menu.getItem(0).setIcon(ContextCompat.getDrawable(this, R.drawable.info_white_36dp));
                } else {
                    menu.getItem(1).setIcon(ContextCompat.getDrawable(this, R.drawable.ic_history_black_36dp));
                    menu.getItem(0).setIcon(ContextCompat.getDrawable(this, R.drawable.info_black_36dp));
                }
            }
            menu.removeItem(R.id.action_exit);
        }
        return true;
    }

    // restores the saved state and the display texts
    @Override
    protected void onResume() {
        super.onResume();
        //read instance
        if (!readInstanceState(this)) //only set default values/ arrays if nothing has been saved.
            setInitialState();
        getPrefs();
        //clear the calculation if the relevant settings changed
        if (previous_roots_before != roots_before && calctext.length() > 0) {
            doAllclear();
        }
        if (old_stacked != stacked && fractions_mode && calctext.length() > 0){
            doAllclear();
        }
        point = CheckForComma.isComma(this)? getString(R.string.comma):".";
        if (fractions_mode) {
            tv1.setText(getString(R.string.string_fractions));
            if (fra_mem_made) {
                tv2.setText("MEM");
            }
            calctext.setLength(0);
            calctext.append( fra_expression );
            if (calctext.length() != 0){
                doSetFractionOutputTexts();
            } else {
                // set initial text alignment
                tv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);//for Center
                tv.setTypeface(roboto);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    tv.setText(Html.fromHtml(getString(R.string.fractions_dot),0));
                }else{
                    tv.setText(Html.fromHtml(getString(R.string.fractions_dot)));
                }
            }

        } else {
            tv1.setText(getString(R.string.string_decimal));
            if (dec_mem_made) {
                tv2.setText("MEM");
            }
            calctext.setLength(0);
            calctext.append( dec_expression );
            if (calctext.length() != 0){
                doSetOutputTexts();
            } else {
                // set initial text alignment
                tv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);//for Center
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    tv.setText(Html.fromHtml(getString(R.string.fractions_dot),0));
                }else{
                    tv.setText(Html.fromHtml(getString(R.string.fractions_dot)));
                }
            }
        }
        if (paused) {
            paused = false;
        }
    }

    // sets up the window, the layout, the display texts and the buttons
    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onStart() {
        super.onStart();

        //get flag for showing the window
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        //read instance
        if (!readInstanceState(this)) //only set default values/ arrays if nothing has been saved.
            setInitialState();
        getPrefs();

        if (!include_more_calcs.equals(previous_include_more_calcs)){
            previous_include_more_calcs = include_more_calcs;
            writeInstanceState(this);
            doMakeNewActivity();
        }

        //lock screen rotation
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

        //hide status bar if full screen else show it
        if (full_screen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        //keep screen on if required
        if (screen_on) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        // set activity
        setContentView(R.layout.activity_main);

        if (!sourcepoint.isEmpty()) {
            //nav stuff
            AddToolbar.doToolbar(this, design, layout_values);
            setUpNavigation();
            setDrawerNav();
        } else {
            //remove side nav stuff
            try {
                LinearLayout parentLayout = (LinearLayout)findViewById(R.id.linParent);
                LinearLayout drawerView = (LinearLayout)findViewById(R.id.drawer);
                LinearLayout toolbarLayout = (LinearLayout)findViewById(R.id.toolbar_layout);
                DrawerLayout mDrawerLayout = (DrawerLayout)findViewById(R.id.activity_main);

                drawerView.removeAllViews();
                mDrawerLayout.removeView(drawerView);
                parentLayout.removeView(toolbarLayout);
            }catch (Exception ignore){}
        }

        try {
            if (Build.MANUFACTURER.equalsIgnoreCase("motorola") && Build.MODEL.equalsIgnoreCase("XT1032")
                    && Locale.getDefault().getLanguage().equalsIgnoreCase("es") && Locale.getDefault().getCountry().equalsIgnoreCase("es")) {
                moto_g_XT1032 = true;
            }
        }catch (Exception ignore){}

        division_sign = divider ? "/": "\u00F7";
        undefined = getString(R.string.undefined);
        float scale = getResources().getDisplayMetrics().density;

        //get screensize
        screensize = Screensize.getSize(this);

        header = findViewById(R.id.viewTop);

        tv = findViewById(R.id.viewTopNum);
        tv.setOnTouchListener(tvOnTouchLister);
        tv.setOnLongClickListener(btn3Listener);
        tv1 = findViewById(R.id.viewTopDenom);
        tv2 = findViewById(R.id.viewTopRight);

        // remove margins if required
        if (design > 20 || custom_mono) {
            ((ViewGroup.MarginLayoutParams) tv.getLayoutParams()).setMargins(0, 0, 0, 0);
            ((ViewGroup.MarginLayoutParams) tv1.getLayoutParams()).setMargins(0, 0, 0, 0);
            ((ViewGroup.MarginLayoutParams) tv2.getLayoutParams()).setMargins(0, 0, 0, 0);
        }

        //set textsize for changes in screen size
        if (tvtextsize == 0) {
            switch (screensize) {
                case 1:
                    tvtextsize = 15;
                    break;
                case 2:
                    tvtextsize = 17;
                    break;
                case 3:
                    tvtextsize = 20;
                    break;
                case 4:
                    tvtextsize = 25;
                    break;
                case 5:
                    tvtextsize = 30;
                    break;
                case 6:
                    tvtextsize = 50;
                    break;
            }
        }
        switch (screensize) {
            case 1:
                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, tvtextsize);
                tv1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                tv2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                tv.setMinHeight((int) Math.floor(15f * scale * 4.5f));
                tv.setMaxHeight((int) Math.floor(15f * scale * 4.5f));
                break;
            case 2:
                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, tvtextsize);
                tv1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                tv2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                tv.setMinHeight((int) Math.floor(17f * scale * 4.5f));
                tv.setMaxHeight((int) Math.floor(17f * scale * 4.5f));
                break;
            case 3:
                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, tvtextsize);
                tv1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                tv2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                tv.setMinHeight((int) Math.floor(20f * scale * 5f));
                tv.setMaxHeight((int) Math.floor(20f * scale * 5f));
                break;
            case 4:
                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, tvtextsize);
                tv1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                tv2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                tv.setMinHeight((int) Math.floor(20f * scale * 5.5f));
                tv.setMaxHeight((int) Math.floor(20f * scale * 5.5f));
                break;
            case 5:
                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, tvtextsize);
                tv1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                tv2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                tv.setMinHeight((int) Math.floor(30f * scale * 5.5f));
                tv.setMaxHeight((int) Math.floor(30f * scale * 5.5f));
                break;
            case 6:
                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, tvtextsize);
                tv1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
                tv2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
                tv.setMinHeight((int) Math.floor(50f * scale * 5.5f));
                tv.setMaxHeight((int) Math.floor(50f * scale * 5.5f));
                break;
        }
        tv.setMovementMethod(ScrollingMovementMethod.getInstance());
        tv.setClickable(false);

        //set typeface
        if (fractions_mode) {
            tv.setTypeface(droidserif);
        } else {
            tv.setTypeface(roboto);
        }

        // initiate main calc buttons
        button = new Button[32];
        button[0] = findViewById(R.id.button1);
        button[1] = findViewById(R.id.button9);
        button[2] = findViewById(R.id.button10);
        button[3] = findViewById(R.id.button12);
        button[4] = findViewById(R.id.button2);
        button[5] = findViewById(R.id.button3);
        button[6] = findViewById(R.id.button4);
        button[7] = findViewById(R.id.button5);
        button[8] = findViewById(R.id.button6);
        button[9] = findViewById(R.id.button7);
        button[10] = findViewById(R.id.button11);
        button[11] = findViewById(R.id.button8);
        button[12] = findViewById(R.id.button14);
        button[13] = findViewById(R.id.button15);
        button[13].setOnLongClickListener(btn2Listener);
        button[14] = findViewById(R.id.button16);
        button[14].setOnLongClickListener(btn2Listener);
        button[15] = findViewById(R.id.button17);
        button[16] = findViewById(R.id.button19);
        button[16].setText(division_sign);
        button[17] = findViewById(R.id.button22);
        button[18] = findViewById(R.id.button23);
        button[19] = findViewById(R.id.button24);
        button[19].setOnLongClickListener(btn2Listener);
        button[20] = findViewById(R.id.button25);
        button[20].setOnLongClickListener(btn2Listener);
        button[21] = findViewById(R.id.button28);
        button[22] = findViewById(R.id.button26);
        button[23] = findViewById(R.id.button36);
        button[24] = findViewById(R.id.button35);
        button[25] = findViewById(R.id.button33);
        button[26] = findViewById(R.id.button34);
        button[27] = findViewById(R.id.button27);
        button[28] = findViewById(R.id.button29);
        button[29] = findViewById(R.id.button30);
        button[30] = findViewById(R.id.button31);
        button[31] = findViewById(R.id.button37);

        mylayoutbutton = new MyButton[2]; // allocate the number of myButton objects
        mylayoutbutton[0] = findViewById(R.id.btn_fractions_and_decimals);
        mylayoutbutton[1] = findViewById(R.id.ac);
        fractionsbutton = findViewById(R.id.button18);

        int rawMargin;
        if (design > 17) {
            if (design == 18) {
                rawMargin = Integer.parseInt(layout_values[16]);
            } else if (design > 20) {
                rawMargin = 0;
            } else {
                rawMargin = 3;
            }
            int margin = Utils.dpToPixels(this, rawMargin);
            for (Button b_ : button) {
                ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) b_.getLayoutParams();
                p.setMargins(margin, margin, margin, margin);
                b_.setLayoutParams(p);
                b_.setPadding(0, 0, 0, 0);
            }

            for (MyButton mb_: mylayoutbutton){
                ViewGroup.MarginLayoutParams p1 = (ViewGroup.MarginLayoutParams) mb_.getLayoutParams();
                p1.setMargins(margin, margin, margin, margin);
                mb_.setLayoutParams(p1);
                mb_.setPadding(0, 0, 0, 0);
            }
            ViewGroup.MarginLayoutParams ml = (ViewGroup.MarginLayoutParams) fractionsbutton.getLayoutParams();
            ml.setMargins(margin, margin, margin, margin);
            fractionsbutton.setLayoutParams(ml);
        }else{
            for (Button b : button) {
                b.setPadding(0, 0, 0, 0);
            }
            for (MyButton mbutton : mylayoutbutton) {
                mbutton.setPadding(0, 0, 0, 0);
            }
        }
        fractionsbutton.setPadding(0,0,0,0);

        //get layout of main activity
        final LinearLayout test = findViewById(R.id.mainact);

        if(mOnLayoutChangeListener != null) {
            try {
                test.removeOnLayoutChangeListener(mOnLayoutChangeListener);
            } catch (Exception ignored) {}
            mOnLayoutChangeListener = null;
        }
        mOnLayoutChangeListener = new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if ((left != oldLeft) || (top != oldTop) || (right != oldRight) || (bottom != oldBottom)) {
                    test.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            display_size = test.getHeight() - header.getHeight() - tv1.getHeight() - tv.getHeight();
                            if (FeetInches.this.design > 20 || custom_mono) {
                                display_size = display_size - (int) Math.floor(scale * 3f);
                            }
                            FeetInches.this.doLayoutSize();
                            FeetInches.this.doLayout();
                            FeetInches.this.doSetPoint();
                            if (edit_mode){
                                doSetForEditMode();
                            }
                            test.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    });
                }
            }
        };
        // adds OnLayoutChangeListener
        test.addOnLayoutChangeListener(mOnLayoutChangeListener);
    }

    // applies the "afrc" font feature to the spanned text
    private static class FractionSpan extends MetricAffectingSpan {
        private static final String FONT_FEATURE_SETTINGS = "afrc";

        @Override
        public void updateDrawState(TextPaint textPaint) {
            textPaint.setFontFeatureSettings(FONT_FEATURE_SETTINGS);
        }

        @Override
        public void updateMeasureState(TextPaint tp) {
            tp.setFontFeatureSettings(FONT_FEATURE_SETTINGS);
        }
    }
}
