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

@SuppressLint({"ClickableViewAccessibility", "SetTextI18n", "RtlHardcoded"})
public class CreateFormula extends AppCompatActivity {

    // Intent request codes
    public static final int CHOOSE_CONSTANT = 1;
    public static final int CHOOSE_FUNCTION = 2;

    private Context context;

    // Used for play sound effects
    AudioManager mAudioManager;

    // Used to store the original volume setting
    int userVolume;

    // Bool to track if the volume has changed
    boolean userVolumeChanged = false;

    // External Class for generating vibrations
    Vibration vb;

    Typeface roboto;

    LinearLayout display_linearLayout;
    EditText formula_name;

    // TextViews for number display and message output
    TextView tv;
    TextView formula;

    // TextView for Header display
    TextView header;

    // Snackbar to pop-up messages
    Snackbar toast_snackBar;

    // Store calculations
    StringBuilder calctext = new StringBuilder();
    // Holds the text as it was before the last calculation.
    StringBuilder beforecalctext = new StringBuilder();

    String usable_formula = "";
    String my_formula = "";
    String point = ".";
    String undefined = "";
    String division_sign = "\u00f7";

    // Saves the current digits in a calculation
    int digits = 0;
    // Running count of brackets opened but not yet closed; power brackets are counted separately
    // below.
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
    String tv2_message = "  ";
    String tv3_message = "  ";

    int design = 19;
    int vibration = 3;
    int decimals = 4;
    int trig = 2;

    boolean screen_on = false;
    boolean full_screen = false;
    boolean vibration_mode = true;
    boolean threed = true;
    boolean divider = false;
    boolean color_brackets = true;
    boolean alphabetic_sorting = false;
    boolean alphabetic_sorting_constants = false;
    boolean exponententiation = false;
    boolean autorotate = false;
    boolean swap_arrows = false;
    boolean vibrate_after = false;
    boolean mono_borders = true;
    boolean pressed_color = true;
    int display_size = 0;

    // Each var_N flag pairs with variable_N; the seven variable keys call doVariable with 1 to 7.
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
    String my_formula_name = "";
    // Number of variables used in the formula being built.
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

    // The names and values of the variables in a formula being edited, kept in matching lists.
    List<String> edit_var_names = new ArrayList<>();
    List<String> edit_vars = new ArrayList<>();

    // Variable count and trig setting read from a formula being edited, kept apart from var_count
    // and var_trig.
    int edit_var_count = 0;
    int edit_var_trig = 2;

    DatabaseHelper dh;

    // Gives touch feedback (vibration and click sound) on press and release, separate from the
    // action the button performs.
    private final View.OnTouchListener myOnTouchLister = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {

                // ACTION_DOWN can be delivered again before the finger lifts; was_clicked limits
                // the vibration and click sound to one per touch until ACTION_UP clears it.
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

                        // The stream volume is raised only when no music is playing, so an active
                        // song is not made louder.
                        if (!mAudioManager.isMusicActive()) {
                            // The user's volume is saved and the stream is raised only on the
                            // first click; later clicks skip this, so userVolume keeps the level
                            // from before the first change.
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

                        // A fresh player is created on every key press, after any earlier one has
                        // been stopped, reset and released, so at most one click player is held at
                        // a time.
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

            // Returning false leaves the event unconsumed, so the button's click and long-click
            // listeners still run.
            return false;
        }
    };

    // Dispatches every key press by view id to its handler. Only the first matching branch runs.
    private final View.OnClickListener btn1Listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // A centred display is switched to right alignment before any input is added.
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
                doOperator(1);
			/*division*/
            } else if (v.getId() == R.id.division) {
                doOperator(2);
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
                doOperator(3);
			/*minus*/
            } else if (v.getId() == R.id.minus) {
                doOperator(4);
			/*bzero*/
            } else if (v.getId() == R.id.bzero) {
                doNumber(0);
			/*decimal*/
            } else if (v.getId() == R.id.decimal) {
                doDecimalpoint();
			/*openbracketsbutton*/
            } else if (v.getId() == R.id.openbracketsbutton) {
                // With swap_arrows in edit mode, a short press on the bracket keys moves the
                // cursor, and the long press inserts the bracket; without it the two are the other
                // way round.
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
            // With vibrate_after, vibration starts only after the key's action has run, not on
            // touch-down.
            if (vibration_mode && vibrate_after)
                vb.doSetVibration(vibration);
        }
    };

    // Long press on the bracket keys in edit mode either inserts a bracket or moves the cursor,
    // the opposite of the short press.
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

            // Right alignment is applied on a later pass of the UI thread, after the handler's own
            // changes to the display; any exception while posting or setting gravity is ignored.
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
            // Returning true consumes the long press, so no click follows it.
            return true;
        }
    };

    // A long press on the display text switches to edit mode.
    private final View.OnLongClickListener btn3Listener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {

            if (v.getId() == R.id.display_text) {
                doEditMode();
            }
            return true;
        }
    };
}
