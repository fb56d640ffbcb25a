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

@SuppressLint({"ClickableViewAccessibility", "SetTextI18n", "RtlHardcoded", "ApplySharedPref"})
public class FeetInches extends AppCompatActivity
{
	DatabaseHelper dh;
	
	TextView tv, tv1, tv2, header;
	ImageButton fractionsbutton;

	Typeface nutso, roboto, droidserif;

	Button[] button;
	MyButton[] mylayoutbutton;
	String[] layout_values;
	public final static String PREFERENCES_FILE = "FeetInchesPrefs";
	public static final int CHOOSE_MEMORY = 1;
	public static final int HISTORY_RESULT = 2;

	String division_sign = "÷";

	float tvtextsize = 0;

	StringBuilder history = new StringBuilder();
	StringBuilder beforecalctext = new StringBuilder();
	StringBuilder calctext = new StringBuilder();

	String fra_expression = "";
	String dec_expression = "";

	String fra_final_expression = "";
	String dec_final_expression = "";

	String point = ".";
	String undefined = "undefined";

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

	String fra_conversion = "";
	String dec_conversion = "";

	int convert = 0;

	int mode = 1;

	boolean fractions_mode = true;

	String fra_previous_result = "";
	String dec_previous_result = "";

	String fra_previous_expression = "";
	String dec_previous_expression = "";

	boolean fra_ans_made = false;
	boolean dec_ans_made = false;

	int screensize = 0;

	int design = 19;

	int vibration = 3;

	int decimals = 4;

	boolean memoryalert = true;

	int history_max = 1;

	boolean screen_on = false;

	boolean full_screen = false;

	boolean vibration_mode = true;

	boolean vibrate_after = false;

	boolean threed = true;

	boolean divider = false;

	boolean color_brackets = true;

	boolean decimal_mark = false;

	boolean swap_arrows = false;

	boolean timestamp = false;

	boolean simplify_fraction = false;

	boolean buttons_bold = false;

	boolean swap_ans = false;

	boolean rt_memory = false;

	boolean indian_format = false;

	boolean roots_before = false;

	boolean directback = false;

	boolean stacked = false;

	boolean mono_borders = true;

	boolean pressed_color = true;

	boolean paused = false;

	String include_more_calcs = "";
	String previous_include_more_calcs = "";

	boolean previous_roots_before = false;

	Bundle bundle = new Bundle();

	String sourcepoint = "";

    boolean edit_mode = false;

    boolean edit_mode_used = false;

    boolean edit_first_time = false;

    String after_cursor = "";

    private DrawerLayout mDrawerLayout;

    NavigationView mNavigationView;

    private View.OnLayoutChangeListener mOnLayoutChangeListener;

	boolean actionbar = true;

	boolean menu_alphabetic_sorting = false;

	boolean custom_layout = false;
	
	boolean custom_mono = false;

	boolean old_stacked = false;

	boolean moto_g_XT1032 = false;

	int display_size = 0;
	
	private Context context;

	int fra_previous_type = 0;

    int dec_previous_type = 0;

    boolean click = false;
	
	boolean was_clicked = false;
	
	AudioManager mAudioManager;
	
	MediaPlayer mp;
	
	int soundVolume = 50;
	
	int userVolume;
	
	boolean userVolumeChanged = false;
	
	Vibration vb;
	
	private static final int MAX_VOLUME=100;

    Snackbar toast_snackBar;

    private Toast toast = null;

	// Touch feedback handler, run before the click listeners. It returns false, so the touch event
	// still reaches the button's click and long-click listeners. Vibration here starts on press
	// and stops on release, unless vibrate_after moves it to the click handler.
	private final View.OnTouchListener myOnTouchLister = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN)
			{	
				// was_clicked is set on the first ACTION_DOWN and cleared only on ACTION_UP. A
				// repeated down event before release does not vibrate or play the sound again.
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

						// The music stream is raised to its maximum only when nothing is playing
						// and only once. The user's level is kept in userVolume, and
						// userVolumeChanged stops a later tap from overwriting it with the raised
						// value.
						if(!mAudioManager.isMusicActive() && !userVolumeChanged)
						{
							userVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
							mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
							userVolumeChanged = true;						
						}

						// Any previous player is stopped, reset and released before a new one is
						// created. Fast taps would otherwise leave one undisposed MediaPlayer per
						// press.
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
							
						mp.setVolume(volume, volume);
						
						mp.start();
					}
				}
			}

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

	// Dispatches a short press to its action by view id. Ids with no branch fall through and do
	// nothing except the optional vibration after the click.
	private final View.OnClickListener btn1Listener = new View.OnClickListener() {
		
		public void onClick(View v) {
		
			if (v.getId() == R.id.button1) 
			{
				// Button ids are offset from the digits they enter: button1 enters 0 and button10
				// enters 9.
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
				// In edit mode with swap_arrows set, the bracket keys move the cursor on a short
				// press. The brackets move to the long press in btn2Listener.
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

			// With vibrate_after set, vibration fires after the action has run instead of on touch
			// down in myOnTouchLister.
			if(vibration_mode && vibrate_after)
			{	
				vb.doSetVibration(vibration);
			}
		}
	};

	// Long-press actions. Returning true consumes the long press, so no short click follows it.
	private final View.OnLongClickListener btn2Listener = new View.OnLongClickListener() {

		public boolean onLongClick(View v) {

			if (v.getId() == R.id.button15) 
			{
				// Long press on the first two operator keys grows or shrinks the display text by
				// one step.
				doTextsize(1.0f);
			}
			else if (v.getId() == R.id.button16) 
			{
				doTextsize(-1.0f);
			}
			else if (v.getId() == R.id.button24) 
			{
				// Outside edit mode, a long press on the bracket keys does nothing. Inside it, the
				// press does whichever of bracket or arrow the short press did not, depending on
				// swap_arrows.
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
	
	// A long press on button100 is the only shown way into doEditMode.
	private final View.OnLongClickListener btn3Listener = new View.OnLongClickListener() {

		public boolean onLongClick(View v) {

			if (v.getId() == R.id.button100) 
			{
				doEditMode();
			}

			return true;
		}
	};
}
