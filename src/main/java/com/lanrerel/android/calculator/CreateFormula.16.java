package com.lanrerel.android.calculator;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;

@SuppressLint({"ClickableViewAccessibility", "SetTextI18n", "RtlHardcoded"})
public class CreateFormula extends AppCompatActivity
{
    Typeface roboto;
    //The first line of the calculator 'screen' or display, the input.
    TextView tv;
    //The first line of the calculator 'screen' or display, the message.
    TextView tv1;
    //The second line of the calculator 'screen' or display, the info messages.
    TextView tv2;
    //The third line of the calculator 'screen' or display, the info messages.
    TextView tv3;
    //Variables for NumberParsing
    StringBuilder calctext = new StringBuilder();
    //The point used to parse numbers in the calculator.
    String point = ".";
    //The message that is used if doParseNumber returns error or indefinite
    String undefined = "";
    //If the results returned from doParseNumber should be in Exponential form, (in case rounding  can't help).
    boolean exp = false;
    //If the hyperbolic functions are selected in the math drawer options.
    boolean hyperbolic = false;
    //When set, onResume skips setting up the display.
    boolean next = false;
    //the messages that are displayed in the menu, above the input.
    String tv1_message = "  ", tv2_message = "  ", tv3_message = "  ";
    //preference holders
    int decimals = 4, trig = 2;
    boolean color_brackets = true, exponententiation = false;
    //will hold input after the onscreen cursor
    String after_cursor = "";
    //editing state flags
    boolean edit_mode = false, custom_edit = false;
    //selects the prompt shown when the input is empty
    boolean udf = false;

    //the volume sources and player
    int userVolume;
    MediaPlayer mp;
    boolean click = false, userVolumeChanged = false;
    //the toast
    private Toast toast = null;

    AudioManager mAudioManager;
    private Context context;
    Snackbar toast_snackBar;

    @Override
    protected void onDestroy(){
        super.onDestroy();
        if(click) {
            if (mp != null) {
                mp.release();
                mp = null;
            }
            // context is used to look up the audio service, so it must have been set before a
            // lifecycle call gets here with click on.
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
        // Only the first back press is tracked, so the action fires on key release and not on
        // auto-repeat.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            event.startTracking();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Canceled or untracked back releases, such as after a long press, fall through to default
        // handling.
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
        // The player and stream volume are only touched when click sounds are on. The user's music
        // volume is restored once, and the flag is then cleared so onDestroy does not restore it
        // again.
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

        // When next is set, every view and message update is skipped, and tv..tv3 keep whatever
        // they held before.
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

            // A message holding '<' is treated as markup and is shown through doSettv1message
            // rather than as plain text.
            if(tv1_message.contains("<")){
                doSettv1message();
            }else{
                tv1.setText(tv1_message);
            }

            // trig 1 shows RAD and 2 shows DEG; any other value, including 0 or out of range,
            // shows GRAD.
            switch(trig){
                case 1: tv2_message = getString(R.string.RAD_label); break;
                case 2: tv2_message = getString(R.string.DEG_label);break;
                default: tv2_message = getString(R.string.GRAD_label); break;
            }
            tv2.setText(tv2_message);
            tv3_message = hyperbolic ? "HYP-10<sup><small>x</small></sup>" : "  ";

            // The hyperbolic label carries sup/small tags, so it goes through doSettv3message; the
            // plain blank label is set directly.
            if(!tv3_message.contains("<")){
                tv3.setText(tv3_message);
            }else{
                doSettv3message();
            }

            String result;
            // Non-empty input is right-aligned like a result; empty input is centred and shows a
            // prompt chosen by udf.
            if(calctext.length() > 0){
                tv.setGravity(Gravity.RIGHT);
                if(edit_mode){
                   // Marks the cursor with ‖ between the text before and after it, so it survives
                   // parsing and is then swapped for the cursor symbol. Each œ becomes =, and $p
                   // becomes ^ except where the ^ is followed by @ or an opening bracket.
                   String part1 = calctext.toString().replaceAll("œ","=").replaceAll("\\$p", "^").replaceAll("\\^@", "\\$p@").replaceAll("\\^\\(","\\$p\\(") + "‖" + after_cursor.replaceAll("œ","=");
                    // Exponential output is forced off while editing, so the shown text keeps its
                    // cursor position instead of being reformatted.
                    result = ParseNumber.doParseNumber(part1, point, 1, decimals, trig, false, color_brackets, false, undefined, exponententiation, 12).replaceAll("‖",getString(R.string.cursorSymbol));
                }else {
                    // The replacements run in order: every $p is first turned into ^, and only ^@
                    // and ^( are turned back into $p. Swapping the order would leave all $p
                    // untouched.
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
        // Hardware acceleration is requested on every start, before the layout is built.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        doStartup_layout();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pending snackbars and toasts are dismissed so none outlive the visible activity.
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
