/*
 * Runs an aspect-ratio calculator screen with a keypad and three boxes: two sides and a ratio,
 * where one side may be left blank as the unknown. Keypad clicks build the pending entry x, Next
 * commits it into the first open box, and once the ratio slot is set doCalculations works out the
 * missing side. When both sides are known it instead works out the ratio as a decimal, a reduced
 * n:m form and a wider or taller note. Box texts, committed values and flags are fields shared by
 * every handler; they are saved to a private preferences file on pause and reloaded on start and
 * resume. onStart inflates the layout and finds the views before onResume redraws them, and
 * doLayout waits for the first layout pass.
 */
package com.lanrerel.android.calculator;
import androidx.preference.PreferenceManager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.ads.MobileAds;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.MathContext;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.Locale;
import java.util.Objects;

@SuppressLint({"ClickableViewAccessibility","RtlHardcoded","ApplySharedPref"})
public class AspectRatio extends AppCompatActivity
{
    // Result extras handed back to the caller on back; onCreate tags it with back_key "notback"
    // and onBackKeyPressed adds the source.
    Bundle bundle;
    // Built in onCreate; the touch listener starts and cancels vibrations through it, and
    // btn1Listener starts one after a click when vibrate_after is on.
    Vibration vb;
    // Looked up on first use, either by the first click sound or by onPause or onDestroy.
    AudioManager mAudioManager;
    MediaPlayer mp;
    // Music-stream volume saved before a click sound raises the stream to its maximum; onPause and
    // onDestroy put it back.
    int userVolume;
    // Non-null while a message is on screen; showLongToast drops new messages until the delayed
    // runnable or onStop clears it.
    Snackbar toast_snackBar;
    private Toast toast = null;

    // Holds the help page HTML; doLayout empties it before each rebuild.
    StringBuilder output;

    // Last text put into each box, which may be a number, a prompt or HTML; saved with the state
    // so onResume can redraw the boxes.
    String input1msg;
    String input2msg;
    String input3msg;

    // Characters of the entry in progress, always with '.' as the separator whatever the locale,
    // plus ':' when the third box holds a ratio such as 16:9.
    String x;
    // Committed values; once the matching set flag is true, an empty string marks that box as the
    // unknown to be worked out.
    String data1;
    String data2;
    String data3;

    // Which boxes are committed; Next always fills the first unset one, in the order 1, 2, 3.
    boolean data1set;
    boolean data2set;
    boolean data3set;

    // Resource ids for box backgrounds: cd for a box showing a result, cd1 for a normal box, cd2
    // for a box being edited; getPrefs picks other resources when design is above 20.
    int cd;
    int cd1;
    int cd2;

    private Context context;

    Button[] button;
    // Background state of each box, kept so it can be restored after a pause: 1 normal, 2 holds a
    // result or error, 3 being edited.
    int back1;
    int back2;
    int back3;
    TextView input1;
    TextView input2;
    TextView input3;
    TextView header;
    TextView parameter1;
    TextView parameter2;
    TextView parameter3;

    WebView help;

    // Set once a side has been left blank; a second blank side is then refused.
    boolean unknown;
    // True once a result or error is shown; Next then does nothing until a box is edited or
    // everything is cleared.
    boolean calcmade;
    // Starts at 1, goes up by one for each committed side in doNext, and is reset by doAllclear.
    int calcpoint;
    // True while a committed box is reopened; edit_text holds its number 1 to 3, or 0 when none is
    // open.
    boolean edit;
    int edit_text;

    // Decimal separator shown to the user, either '.' or the comma string; x itself keeps '.' so
    // it stays parseable.
    String point;
    Typeface roboto;
    // Guards against a second '.' or ':' in x and against mixing the two in one entry.
    boolean decimal_point;
    boolean colon;
    // Screen category from Screensize; doLayout picks button text size and height from it, and
    // values above 4 enlarge the help text.
    int screensize;

    // Help page template: WWW and ZZZ are replaced by the text and background colors, XXX by the
    // help text, and doLayout may swap myStyle2 for another stylesheet.
    final String instructions = "<html>"
            + "<head>"
            + "<LINK href=\"file:///android_asset/css/myStyle2.css\" type=\"text/css\" rel=\"stylesheet\"/>"
            + "<style>body{color: WWW; background-color: ZZZ;}</style>"
            + "</head>"
            + "<body>"
            + "<p>XXX</p>" 
            + "</body>"
            + "</html>";

    // Custom colors parsed in getPrefs to stand in for cd, cd1 and cd2; they come from entries 2,
    // 1 and 3 of the qfcc_def preference.
    int cust_cd;
    int cust_cd1;
    int cust_cd2;

    int design;			//design
    // formatNumber never shows more fraction digits than this; getPrefs caps it at 10.
    int decimals;       //decimals
    int vibration;		//vibration duration
    boolean screen_on;	//keep screen on
    boolean full_screen;//full screen
    boolean vibration_mode;	//vibrate on touch
    boolean vibrate_after;	// vibrate after click
    boolean threed;			//button border type
    boolean buttons_bold;	//bold buttons
    // Drawer contents preference; when it differs from the value saved at the last pause, onStart
    // restarts the activity so the drawer is rebuilt.
    String include_more_calcs;
    String previous_include_more_calcs;
    boolean indian_format;

    boolean directback;
    // Longest x accepted while no decimal point has been typed.
    int max_digits;

    boolean custom_colors;
    // Custom colors split from the pipe-separated qfcc_def preference; entry 0 colors the
    // parameter labels in doLayout.
    String[] thecustom_colors;

    boolean mono_borders;
    boolean pressed_color;

    // Plays a click sound on touch when set; soundVolume is its 0 to 100 setting, turned into a
    // player volume in the touch listener.
    boolean click;
    int soundVolume;
    // True while the music stream is raised for click sounds, so the user's level is saved only
    // once and restored only once.
    boolean userVolumeChanged;
    private static final int MAX_VOLUME = 100;

    // Saved with the state; set in onPause and cleared again in onResume.
    boolean paused;
    // Set on press and cleared on release, so vibration and sound happen once per press.
    boolean was_clicked;

    // Private file that holds the calculation between runs, kept apart from the default
    // preferences the settings come from.
    public static final String PREFERENCES_FILE = "AspectPrefs";

    // The "from" extra of the launching intent; empty means no toolbar, drawer or options menu,
    // and "sci" makes back report a direct source.
    String sourcepoint;
    NavigationView mNavigationView;
    boolean actionbar;
    boolean menu_alphabetic_sorting;
    boolean custom_layout;
    boolean custom_mono;
    // Pipe-separated custom layout fields from cc_def; index 11 sets the header text contrast, 14
    // the button text color and 16 the button margin in dp.
    String[] layout_values;
    private DrawerLayout mDrawerLayout;

    // Colors substituted into the help page; doLayout overwrites both from the current theme.
    String background_color;
    String text_color;

    // Sets defaults that getPrefs and readInstanceState later override; design 19, decimals 4,
    // vibration 3 and max_digits 12 match the fallbacks getPrefs uses.
    public AspectRatio() 
    {
        bundle = new Bundle();
        sourcepoint = "";
        was_clicked = false;
        click = false;
        soundVolume = 50;
        userVolumeChanged = false;
        x = "";
        point = ".";
        input1msg = "";
        input2msg = "";
        input3msg = "";
        data1 = "";
        data2 = "";
        data3 = "";
        back1 = 1;
        back2 = 1;
        back3 = 1;
        cd = R.color.textshapei;
        cd1 = R.color.textshapei1;
        cd2 = R.color.textshapei2;

        output = new StringBuilder();
        calcpoint = 1;
        design = 19;                //design
        decimals = 4;               //decimals
        vibration_mode = true;   	//vibrate on touch
        vibrate_after = false;  	// vibrate after click
        vibration = 3;				//vibration duration
        threed = true;          	//use 3d buttons
        screen_on = false;		    //screen never goes off
        buttons_bold = false;	    //bold buttons
        full_screen = false;		//full screen
        indian_format = false;		//indian format
		directback = false;		    //direct back to main activity
		max_digits = 12;		    //maximum edit boxes digits
		custom_colors = false;		//set custom colors
		actionbar = true;		    //set actionbar on
		menu_alphabetic_sorting = false;//menu_alphabetic_sorting
        custom_layout = false;      //use custom layout
        custom_mono = false;        //custom layout is monochrome
        background_color = "#373737";//background
        text_color = "#FFFFFF";     // text of webview
        include_more_calcs = "";    //include other calcs
        previous_include_more_calcs = "";
		mono_borders = true;        //don't change border color
        pressed_color = true;       //set pressed color on
        paused = false;
    }

    // Gives touch feedback as soon as a button is pressed; returning false lets the button go on
    // handling the touch, so btn1Listener still fires on release.
    private final View.OnTouchListener myOnTouchLister = new View.OnTouchListener()
    {
        @SuppressWarnings("deprecation")
        @Override
        public boolean onTouch(View v, MotionEvent event)
        {
            if ( event.getAction() == MotionEvent.ACTION_DOWN )
            {
                // was_clicked stops repeated feedback within one press until the matching
                // ACTION_UP.
                if (!was_clicked)
                {
                    was_clicked = true;

                    // With vibrate_after set, vibration is left to btn1Listener, which runs after
                    // the key's action.
                    if ( vibration_mode && !vibrate_after )
                        vb.doSetVibration(vibration);

                    if (click)
                    {
                        if (mAudioManager == null)
                            mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

                        // While music is playing the stream is left alone; otherwise the user's
                        // level is saved once and the stream set to its maximum, with loudness
                        // then set by the player volume below.
                        if ( ! mAudioManager.isMusicActive() )
                        {
                            if (!userVolumeChanged)
                            {
                                userVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
                                userVolumeChanged = true;
                            }
                        }
                        // Any earlier player is stopped and released first, so at most one player
                        // is held at a time.
                        if (mp != null)
                        {
                            if (mp.isPlaying())
                                mp.stop();

                            mp.reset();
                            mp.release();
                            mp = null;
                        }
                        mp = MediaPlayer.create(context, R.raw.button);
                        // Maps soundVolume v onto a log curve: volume = 1 - ln(100 - v) / ln(100).
                        // For v = 90, ln 10 / ln 100 = 0.5 gives 0.5; v = 50 gives about 1 - 0.85
                        // = 0.15; v = 0 gives 0.
                        double log1=Math.log(MAX_VOLUME- soundVolume)/Math.log(MAX_VOLUME);
                        float log2=(float)(1 - log1);
                        mp.setVolume(log2, log2);
                        mp.start();
                    }
                }
            }
            // Release ends the press and stops a vibration started on the press.
            if ( event.getAction() == MotionEvent.ACTION_UP )
            {
                was_clicked = false;
                if ( vibration_mode && !vibrate_after )
                    vb.doCancelVibration();
            }
            return false;
        }
    };

    // Routes each keypad button by view id to its action; ids not listed do nothing beyond the
    // optional vibration at the end.
    private final View.OnClickListener btn1Listener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            if (v.getId() == R.id.zeroB)
            {
                doNumber(0);
            } 
            else if (v.getId() == R.id.oneB)
            {
                doNumber(1);
            } 
            else if (v.getId() == R.id.twoB)
            {
                doNumber(2);
            } 
            else if (v.getId() == R.id.threeB)
            {
                doNumber(3);
            } 
            else if (v.getId() == R.id.fourB)
            {
                doNumber(4);
            } 
            else if (v.getId() == R.id.fiveB)
            {
                doNumber(5);
            } 
            else if (v.getId() == R.id.sixB)
            {
                doNumber(6);
            } 
            else if (v.getId() == R.id.sevenB)
            {
                doNumber(7);
            } 
            else if (v.getId() == R.id.eightB)
            {
                doNumber(8);
            } 
            else if (v.getId() == R.id.nineB)
            {
                doNumber(9);
            } 
            else if (v.getId() == R.id.dotB)
            {
                doDecimalpoint();
            } 
            else if (v.getId() == R.id.allB)
            {
                doAllclear();
            } 
            else if (v.getId() == R.id.delB)
            {
                doClear();
            } 
            else if (v.getId() == R.id.nextB)
            {
                doNext();
            }
            else if (v.getId() == R.id.colonB)
            {
                doColon();
            }
            if (vibration_mode && vibrate_after)
                vb.doSetVibration(vibration);
        }
    };

    // Tapping a box asks doEdit to reopen it, passing the box number.
    private final View.OnClickListener btn2Listener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            if (v.getId() == R.id.output1)
            {
                doEdit(1);
            } 
            else if (v.getId() == R.id.output2)
            {
                doEdit(2);
            } 
            else if (v.getId() == R.id.output3)
            {
                doEdit(3);
            } 
        }
    };

    // Resets the whole calculation: finds the three boxes again and rewires them, shows the first
    // prompt in box 1, empties the others, sets every background to normal and clears every entry
    // flag.
    private void doAllclear()
    {
        input1 = (TextView) findViewById(R.id.output1);
        input1.setOnClickListener(btn2Listener);
        input1.setMovementMethod(ScrollingMovementMethod.getInstance());
        input2 = (TextView) findViewById(R.id.output2);
        input2.setOnClickListener(btn2Listener);
        input2.setMovementMethod(ScrollingMovementMethod.getInstance());
        input3 = (TextView) findViewById(R.id.output3);
        input3.setOnClickListener(btn2Listener);
        input3.setMovementMethod(ScrollingMovementMethod.getInstance());

        input1msg = getString(R.string.calc1);
        input2msg = ""; 
        input3msg = "";

        // Html.fromHtml takes a flags argument from Android N on and the one-argument form below
        // it; the same split recurs wherever HTML is shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            input1.setText(Html.fromHtml(input1msg, Html.FROM_HTML_MODE_LEGACY));
        else 
            input1.setText(Html.fromHtml(input1msg));

        input2.setText(input2msg);
        input3.setText(input3msg);
        
        if (custom_colors)
        {
        	input1.setBackgroundColor(cust_cd1);
			input2.setBackgroundColor(cust_cd1);
			input3.setBackgroundColor(cust_cd1);
        }
        else
        {
            input1.setBackgroundResource(cd1);
            input2.setBackgroundResource(cd1);
            input3.setBackgroundResource(cd1);
        }

        // Clearing decimal_point and colon lets the next entry use '.' or ':' again.
        x = "";
        data1 = "";
        data2 = ""; 
        data3 = "";
        data1set = false;
        data2set = false;
        data3set = false;
        unknown = false;
        decimal_point = false;
        calcmade = false;
        colon = false;
        edit = false;
        edit_text = 0;
        back1 = 1;
        back2 = 1;
        back3 = 1;
        calcpoint = 1;
    }

    // Reloads saved state and settings, chooses the decimal separator and redraws the three boxes
    // with their saved backgrounds. It uses input1 to input3, which onStart assigns before
    // onResume runs.
    @Override
    protected void onResume() 
    {
        super.onResume();
        if (!readInstanceState(this))
            setInitialState();
        getPrefs();

        // Formats 123.456 under the default locale with grouping; a comma string in the output
        // shows the locale uses a comma either as separator or as grouping mark.
        DecimalFormat formatter = new DecimalFormat("#,###.###");
        String number = "123.456";
        String theNumber = formatter.format(Double.parseDouble(number));

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        String lang = settings.getString("prefs_list20", "X");
        String check_lang = settings.getString("prefs_list22","2");
        Objects.requireNonNull(check_lang);
        // Only prefs_list22 values below 4 work the separator out; others force '.'. A language
        // override other than X, de_CH or en_US, or a comma in the sample, selects the comma
        // unless CheckLanguage reports English.
        if (Integer.parseInt(check_lang) < 4)
        {
            Objects.requireNonNull(lang);
            if ((!lang.equals("X") && !lang.equals("de_CH") && !lang.equals("en_US"))
                    || theNumber.contains(getString(R.string.comma)))
            {
                if (CheckLanguage.isEnglish(this))
                    point = ".";
                else
                    point = getString(R.string.comma);
            }
            else
                point = ".";
        }
        else 
			point = ".";

        // Saved texts that are plain numbers are reformatted with the current separator and
        // decimals; prompts, HTML and ratios such as 16:9 in box 3 are shown as saved.
        String s = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
			if (!input1msg.isEmpty())
			{
				if (doCheck4Numbers(input1msg))
					s = formatNumber(input1msg);
				else 
					s = input1msg;
				input1.setText(Html.fromHtml(s, Html.FROM_HTML_MODE_LEGACY));
			}
			if (!input2msg.isEmpty())
			{
				if (doCheck4Numbers(input2msg))
					s = formatNumber(input2msg);
				else 
					s = input2msg;
				input2.setText(Html.fromHtml(s, Html.FROM_HTML_MODE_LEGACY));
			}
			if (!input3msg.isEmpty())
			{
				if (doCheck4Numbers(input3msg) && !input3msg.contains(":"))
					s = formatNumber(input3msg);
				else 
					s = input3msg;
				input3.setText(Html.fromHtml(s, Html.FROM_HTML_MODE_LEGACY));
			}
        } 
        else
        {
			if (!input1msg.isEmpty())
			{
				if (doCheck4Numbers(input1msg))
					s = formatNumber(input1msg);
				else 
					s = input1msg;
				input1.setText(Html.fromHtml(s));
			}
			if (!input2msg.isEmpty())
			{
				if (doCheck4Numbers(input2msg))
					s = formatNumber(input2msg);
				else 
					s = input2msg;
				input2.setText(Html.fromHtml(s));
			}
			if (!input3msg.isEmpty())
			{
				if (doCheck4Numbers(input3msg) && !input3msg.contains(":"))
					s = formatNumber(input3msg);
				else 
					s = input3msg;
				input3.setText(Html.fromHtml(s));
			}
        }

        // Restores each background from its back code; a code other than 1, 2 or 3 leaves the
        // background as the layout drew it.
        if (custom_colors)
        {
            if (back1 == 1)
                input1.setBackgroundColor(cust_cd1);
            else if (back1 == 2)
                input1.setBackgroundColor(cust_cd);
            else if (back1 == 3)
                input1.setBackgroundColor(cust_cd2);

            if (back2 == 1)
                input2.setBackgroundColor(cust_cd1);
            else if (back2 == 2)
                input2.setBackgroundColor(cust_cd);
            else if (back2 == 3)
                input2.setBackgroundColor(cust_cd2);

            if (back3 == 1) 
                input3.setBackgroundColor(cust_cd1);
            else if (back3 == 2) 
                input3.setBackgroundColor(cust_cd);
            else if (back3 == 3) 
                input3.setBackgroundColor(cust_cd2);
        }
        else
        {	
            if (back1 == 1) 
                input1.setBackgroundResource(cd1);
            else if (back1 == 2) 
                input1.setBackgroundResource(cd);
            else if (back1 == 3) 
                input1.setBackgroundResource(cd2);

            if (back2 == 1) 
                input2.setBackgroundResource(cd1);
            else if (back2 == 2) 
                input2.setBackgroundResource(cd);
            else if (back2 == 3) 
                input2.setBackgroundResource(cd2);

            if (back3 == 1) 
                input3.setBackgroundResource(cd1);
            else if (back3 == 2) 
                input3.setBackgroundResource(cd);
            else if (back3 == 3) 
                input3.setBackgroundResource(cd2);
        }
        // A screen with nothing committed and no text in box 1 gets the first prompt.
        if (!data1set && !data2set && !data3set && input1msg.isEmpty())
        {
            input1msg = getString(R.string.calc1);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                input1.setText(Html.fromHtml(input1msg, Html.FROM_HTML_MODE_LEGACY));
            else
                input1.setText(Html.fromHtml(input1msg));
        }

        if (paused)
            paused = false;
    }

    // Frees the click player and puts the user's music volume back if it was raised, then saves
    // the state. previous_include_more_calcs is copied first so onStart can tell whether the
    // drawer setting changed while away.
    @Override
    protected void onPause()
    {
        super.onPause();

		if (click)
		{
			if (mp != null)
			{
				mp.release();
				mp = null;
			}
			if (mAudioManager == null)
				mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

			if (userVolumeChanged)
			{
				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, userVolume, 0);
				userVolumeChanged = false;
			}
		}

        paused = true;
        previous_include_more_calcs = include_more_calcs;
        writeInstanceState(this);
    }

    // Repeats the sound cleanup of onPause; since userVolumeChanged is cleared on restore, a
    // second restore does not happen.
    @Override
    protected void onDestroy() 
    {
        super.onDestroy();
		if (click)
		{
			if (mp != null)
			{
				mp.release();
				mp = null;
			}
			if (mAudioManager == null) 
				mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			if (userVolumeChanged)
			{
				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, userVolume, 0);
				userVolumeChanged = false;
			}
		}
    }

    // Blank calculation used when the state file holds no saved x, as on a first run.
    private void setInitialState()
    {
        input1msg = "";
        input2msg = "";
        input3msg = "";
        x = "";
        data1 = ""; 
        data2 = ""; 
        data3 = "";
        back1 = 1;
        back2 = 1;
        back3 = 1;
        edit_text = 0;
        data1set = false;
        data2set = false;
        data3set = false;
        unknown = false;
        calcmade = false;
        edit	= false;
        decimal_point = false;
        paused = false;
        previous_include_more_calcs = "";
    }

    // Rebuilds the decimal_point and colon guards from x after an edited value is loaded back into
    // it.
    private void doCheckInput()
    {
        if(x.contains("."))
            decimal_point = true;
        if (x.contains(":"))
            colon = true;
    }

    // Adds ':' so the third entry becomes a ratio such as 16:9. Accepted only once, after a
    // non-empty first term other than 0, while both sides are committed and the ratio slot is
    // open, and never together with a decimal point.
    private void doColon()
    {
        if (colon)
            return;

        if (x.isEmpty() || x.equals("0") || !data1set || !data2set || data3set)
            return;

        if (decimal_point)
        {
            String s = getString(R.string.nodecimal);
            showLongToast(s);
            return;
        }

        // The text goes straight to box 3 because a colon is only accepted while box 3 is the one
        // being filled.
        colon = true;
        x += ":";
        input3msg = x;
        input3.setText(x);
    }
    
    // Adds a decimal point to the entry and redraws the box being filled. x keeps '.', while
    // formatNumber shows the trailing point with the locale separator, so "12" becomes "12." and
    // is shown as "12," under a comma locale.
    private void doDecimalpoint()
    {
        if (decimal_point)
            return;

        if (colon)
        {
            String s = getString(R.string.nodecimal);
            showLongToast(s);
            return;
        }	

        decimal_point = true;

        CharSequence s = "";
        boolean check  = false;	

        // An empty entry becomes "0." and is formatted; after a minus sign "0." is added and shown
        // raw, since check stays false.
        if (x.isEmpty())
        {
            x += "0.";
            check = true;
        }
        else if (x.endsWith("-"))
            x += "0.";
        else
        {
            x += ".";
            check = true;
        }

        // Only one branch runs: the first box not yet committed receives the entry.
        if (!data1set)
        {
            input1msg = x;
            s = input1msg;
            if (check)
            {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
                    s  = Html.fromHtml(formatNumber(x));
                else
                    s  = Html.fromHtml(formatNumber(x), Html.FROM_HTML_MODE_LEGACY);

                input1.setText(s);
            }
            else
                input1.setText(s);
        }
        else if (!data2set)
        {
            input2msg = x;
            s = input2msg;
            if (check)
            {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
                    s  = Html.fromHtml(formatNumber(x));
                else
                    s  = Html.fromHtml(formatNumber(x), Html.FROM_HTML_MODE_LEGACY);

                input2.setText(s);
            }
            else
                input2.setText(s);
        }
        else if (!data3set)
        {
            input3msg = x;
            s = input3msg;
            // A ratio entry in box 3 is shown raw rather than formatted.
            if (check && !x.contains(":"))
            {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
                    s  = Html.fromHtml(formatNumber(x));
                else
                    s  = Html.fromHtml(formatNumber(x), Html.FROM_HTML_MODE_LEGACY);

                input3.setText(s);
            }
            else
                input3.setText(s);
        }
    }

    // Appends digit i to the entry and redraws the first uncommitted box. A zero right after ':'
    // is refused, so a ratio's second term cannot start with 0.
    private void doNumber(int i)
    {
        if (!x.isEmpty())
        {
            if (x.endsWith(":") && i == 0)
                return;
        }

        // Without a decimal point the entry may not pass max_digits characters: with 12, a
        // thirteenth digit after "123456789012" is refused.
        if (!decimal_point)
        {
            if ((x+i).length() > max_digits)
                return;
        }

        x += i;

        CharSequence s = "";
		String xx_point;
        boolean check  = false;	

        // While a fraction ends in 0 the entry is shown raw with only its separator swapped,
        // because formatNumber would drop the zero: typing 1.50 would show 1.5.
        if (decimal_point && x.endsWith("0"))
            check = true;

        xx_point = x;
        if (check)
            xx_point = xx_point.replace(".", point);

        if (!data1set)
        {
            input1msg = xx_point;
            s = input1msg;
            if (!check && !xx_point.isEmpty())
            {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
                    s  = Html.fromHtml(formatNumber(input1msg));
                else 
                    s  = Html.fromHtml(formatNumber(input1msg), Html.FROM_HTML_MODE_LEGACY);
                input1.setText(s);
            }
            else 
                input1.setText(s);
        }
        else if (!data2set)
        {
            input2msg = xx_point;
            s = input2msg;
            if (!check && !xx_point.isEmpty())
            {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
                    s  = Html.fromHtml(formatNumber(input2msg));
                else 
                    s  = Html.fromHtml(formatNumber(input2msg), Html.FROM_HTML_MODE_LEGACY);
                input2.setText(s);
            }
            else 
                input2.setText(s);
        }
        else if (!data3set)
        {
            input3msg = xx_point;
            s = input3msg;
            // Ratio text in box 3 is shown as typed, not formatted.
            if (!check && !xx_point.isEmpty() && !xx_point.contains(":"))
            {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
                    s  = Html.fromHtml(formatNumber(input3msg));
                else 
                    s  = Html.fromHtml(formatNumber(input3msg), Html.FROM_HTML_MODE_LEGACY);
                input3.setText(s);
            }
            else 
                input3.setText(s);
        }
    }

//to delete the last entered character
@SuppressWarnings("deprecation")
private void doClear() 
{
    // Deletes the last character of the entry and redraws the box being filled, using the same
    // display rules as doNumber. An empty entry has nothing to delete.
    if (x.isEmpty())
        return;

    // Any exception while redrawing is swallowed, after x may already have been shortened.
    try 
    {
        // Deleting the '.' or ':' reopens that key for the entry.
        if (x.endsWith("."))
            decimal_point = false;
        if (x.endsWith(":"))
            colon = false;

        x = x.substring(0, x.length() - 1);

        boolean check = false;
        CharSequence s = "";
		String xx_point;

        // Trailing fraction zeros stay visible here for the same reason as in doNumber.
        if (decimal_point && x.endsWith("0"))
            check = true;

        xx_point = x;
        if (check)
            xx_point = xx_point.replace(".", point);

        if (!data1set)
        {
               input1msg = xx_point;
               s = input1msg;
               if (!check && !xx_point.isEmpty())
               {
                   if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
                       s  = Html.fromHtml(formatNumber(input1msg));
                   else 
                       s  = Html.fromHtml(formatNumber(input1msg), Html.FROM_HTML_MODE_LEGACY);
                   input1.setText(s);
               }
               else 
                   input1.setText(s);
        }
        else if (!data2set)
        {
               input2msg = xx_point;
               s = input2msg;
               if (!check && !xx_point.isEmpty())
               {
                   if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
                       s  = Html.fromHtml(formatNumber(input2msg));
                   else 
                       s  = Html.fromHtml(formatNumber(input2msg), Html.FROM_HTML_MODE_LEGACY);
                   input2.setText(s);
               }
               else 
                   input2.setText(s);
        }
        else if (!data3set)
        {
               input3msg = xx_point;
               s = input3msg;
               if (!check && !xx_point.isEmpty() && !xx_point.contains(":"))
               {
                   if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
                       s  = Html.fromHtml(formatNumber(input3msg));
                   else 
                       s  = Html.fromHtml(formatNumber(input3msg), Html.FROM_HTML_MODE_LEGACY);
                   input3.setText(s);
               }
               else 
                   input3.setText(s);
        }
    } 
    catch (Exception ignored){}
}
    
@SuppressWarnings("deprecation")
private void doEdit(int i)
{
	// Reopens committed box i: its value moves back into x, its flag is cleared and its background
	// shows the edit color. Refused while another edit is open, for an uncommitted box, and for a
	// box holding a result.
	if (edit)
		return;

	if (i == 1)
	{
		if (!data1set)
			return;
		if (calcmade && back1 == 2)
			return;
        // A half-typed entry is first committed into a later free box by doCheckOthers, so x can
        // take the edited value.
        doCheckOthers(1);
		x = data1;
		data1 = "";
		data1set = false;
        if (custom_colors)
            input1.setBackgroundColor(cust_cd2);
        else
            input1.setBackgroundResource(cd2);
        back1 = 3;
		doCheckInput();
	}
	else if (i == 2)
	{
		if (!data2set)
			return;
		if (calcmade && back2 == 2)
			return;
        doCheckOthers(2);
		x = data2;
		data2 = "";
		data2set = false;
        if (custom_colors)
            input2.setBackgroundColor(cust_cd2);
        else
            input2.setBackgroundResource(cd2);
        back2 = 3;
		doCheckInput();
	}
	else if (i == 3)
	{
		if (!data3set)
			return;
		if (calcmade && back3 == 2)
			return;
		x = data3;
		data3 = "";
		data3set = false;
        if (custom_colors)
            input3.setBackgroundColor(cust_cd2);
        else
            input3.setBackgroundResource(cd2);
        back3 = 3;
		doCheckInput();
	}

	// After a result, the result box is emptied and set back to normal; its set flag stays true
	// with an empty value, so the next Next computes it again.
	if (calcmade)
	{
        if (back1 == 2)
        {
            input1msg = "";
            input1.setText("");
            if (custom_colors)
                input1.setBackgroundColor(cust_cd1);
            else
                input1.setBackgroundResource(cd1);
            back1 = 1;
            data1 = "";
        }
        else if (back2 == 2)
        {
            input2msg = "";
            input2.setText("");
            if (custom_colors)
                input2.setBackgroundColor(cust_cd1);
            else
                input2.setBackgroundResource(cd1);
            back2 = 1;
            data2 = "";
        }
        else if (back3 == 2)
        {
            input3msg = "";
            input3.setText("");
            if (custom_colors)
                input3.setBackgroundColor(cust_cd1);
            else
                input3.setBackgroundResource(cd1);
            back3 = 1;
            data3 = "";
        }
    }

    // edit and edit_text hand control to doNext, which commits x back into box edit_text.
    edit = true;
    edit_text = i;
}

@SuppressWarnings("deprecation")
private void doCheckOthers(int i)
{
	// Keeps a half-typed entry when an earlier box is reopened: for box 1, x goes as typed into
	// box 2 or, if that is set, box 3; for box 2 it can only go into box 3. An empty x moves
	// nothing.
	String calc;

	if (i == 1)
	{
		if (!data2set && !x.isEmpty())
		{
			calc = x;
			x = "";
			input2msg = calc;
			data2 = calc;
			data2set = true;
			input2.setText(calc);
		}
		else if (!data3set && !x.isEmpty())
		{
			calc = x;
			x = "";
			input3msg = calc;
			data3 = calc;
			data3set = true;
			input3.setText(calc);
		}
	}
	else if (i == 2)
	{
		if (!data3set && !x.isEmpty())
		{
			calc = x;
			x = "";
			input3msg = calc;
			data3 = calc;
			data3set = true;
			input3.setText(calc);
		}
	}
}

@SuppressWarnings("deprecation")
private void doNext()
{
	// Commits the entry and, once the ratio slot is set, calculates. An open edit is finished
	// first; otherwise the entry fills box 1, then box 2, then the ratio in box 3. Each call that
	// runs to the end clears x and its guards.
	if (edit)
	{
		// After a result an empty commit is ignored, leaving the edit open; with unknown set, an
		// empty commit is refused with a message.
		if (x.isEmpty() && calcmade)
            return;
		if (x.isEmpty() && unknown)
		{
			String s = getString(R.string.nedit);
			showLongToast(s);
			return;
		}
		// A value typed into one box while the other two are committed and no side is blank would
		// leave nothing to work out, so it is refused.
		if (!x.isEmpty() && !calcmade && ! unknown)
		{
			if ((edit_text == 1) && data2set && data3set)
			{
				String s = getString(R.string.toomanydata);
				showLongToast(s);
				return;
			}
			else if ((edit_text == 2) && data1set && data3set)
			{
				String s = getString(R.string.toomanydata);
				showLongToast(s);
				return;
			}
			else if ((edit_text == 3) && data1set && data2set)
			{
				String s = getString(R.string.toomanydata);
				showLongToast(s);
				return;
			}
		}

		// Commits the edited box; an empty value makes it the unknown and shows the undefined
		// label in it.
		if (edit_text == 1)
		{
            if (custom_colors)
                input1.setBackgroundColor(cust_cd1);
            else
                input1.setBackgroundResource(cd1);
            back1 = 1;
			data1set = true;
			data1 = x;

			if (data1.isEmpty())
			{
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                    input1.setText(Html.fromHtml(getString(R.string.undefx), Html.FROM_HTML_MODE_LEGACY));
                else 
                    input1.setText(Html.fromHtml(getString(R.string.undefx)));

				unknown = true;
			}
		}
		else if (edit_text == 2)
		{
            if (custom_colors)
                input2.setBackgroundColor(cust_cd1);
            else
                input2.setBackgroundResource(cd1);
            back2 = 1;
			data2set = true;
			data2 = x;
			if (data2.isEmpty())
			{
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
					input2.setText(Html.fromHtml(getString(R.string.undefx), Html.FROM_HTML_MODE_LEGACY));
				else 
					input2.setText(Html.fromHtml(getString(R.string.undefx)));
				unknown = true;
			}		
		}
		else if (edit_text == 3)
		{
            if (custom_colors)
                input3.setBackgroundColor(cust_cd1);
            else
                input3.setBackgroundResource(cd1);
            back3 = 1;
			data3set = true;
			data3 = x;
			if (data3.isEmpty())
			{
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
					input3.setText(Html.fromHtml(getString(R.string.undefx), Html.FROM_HTML_MODE_LEGACY));
				else 
					input3.setText(Html.fromHtml(getString(R.string.undefx)));
				unknown = true;
			}		
		}

		edit = false;
		edit_text = 0;
		// Without an earlier result the edit only commits and returns; after one, calcmade is
		// cleared so the code below recomputes into the emptied result box.
		if (!calcmade)
		{
			x = "";
			return;
		}
		calcmade = false;
	}

	// A shown result blocks further Next presses until a box is edited or everything is cleared.
	if (calcmade)
		return;

	// All three are set only after an edit following a result; nothing is committed and the
	// calculation below runs.
	if (data1set && data2set && data3set)
	{	
	}
	else if (data1set && !data2set)
	{
		// Second side; a trailing '.' is dropped, so "12." commits as "12".
		if (!x.isEmpty())
		{
			if (x.endsWith("."))
				x = x.substring(0, x.length() -1);
		}
		// Both sides blank is refused. A blank second side becomes the unknown and box 3 prompts
		// for the ratio; a typed second side after a blank first also prompts for it; two typed
		// sides set the ratio slot with an empty value, so the ratio is what gets computed.
		if (x.isEmpty() && unknown)
		{
			String s = getString(R.string.nedit);
			showLongToast(s);
			return;
		}
		else if (x.isEmpty())
		{
			unknown = true;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
				input2.setText(Html.fromHtml(getString(R.string.undefx), Html.FROM_HTML_MODE_LEGACY));
			else 
				input2.setText(Html.fromHtml(getString(R.string.undefx)));
			data2 = x;
			data2set = true;
			calcpoint++;

			String ok = getString(R.string.ok1);
            input3msg = ok;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                input3.setText(Html.fromHtml(ok, Html.FROM_HTML_MODE_LEGACY));
            else
                input3.setText(Html.fromHtml(ok));
		}
		else if (unknown)
		{
			data2 = x;
			data2set = true;
			calcpoint++;

			String ok = getString(R.string.ok1);
            input3msg = ok;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                input3.setText(Html.fromHtml(ok, Html.FROM_HTML_MODE_LEGACY));
            else
                input3.setText(Html.fromHtml(ok));
		}
		else
		{
			data2 = x;
			data2set = true;
			data3set = true;
		}
	}
	else if (!data2set)
	{
		// First side; a trailing '.' is dropped.
		if (!x.isEmpty())
		{
			if (x.endsWith("."))
				x = x.substring(0, x.length() -1);
		}
		// A blank first side becomes the unknown, and box 2 then prompts with the undefy string
		// instead of calc1.
		if (x.isEmpty())
        {
            unknown = true;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            {
                input1.setText(Html.fromHtml(getString(R.string.undefx), Html.FROM_HTML_MODE_LEGACY));
            }
            else
            {
                input1.setText(Html.fromHtml(getString(R.string.undefx)));
            }
        }
		data1 = x;
		data1set = true;
		calcpoint++;

        if (unknown)
			input2msg = getString(R.string.undefy);
		else
			input2msg = getString(R.string.calc1);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            input2.setText(Html.fromHtml(input2msg, Html.FROM_HTML_MODE_LEGACY));
        else 
            input2.setText(Html.fromHtml(input2msg));
	}
	else
	{
		// Ratio slot, reached once box 2 is committed; a trailing '.' is dropped.
		if (!x.isEmpty())
		{
			if (x.endsWith("."))
				x = x.substring(0, x.length() -1);
		}
		// A blank ratio while a side is unknown is refused, and an entry ending in ':' waits for
		// its second term.
		if (x.isEmpty() && unknown)
		{
			String s = getString(R.string.nedit);
			showLongToast(s);
			return;
		}
		else if (!x.isEmpty() && x.endsWith(":"))
			return;
		else
		{
			data3 = x;
			data3set = true;
		}
	}

	if (data3set)
	{	
		String mycalc;
		try 
		{
			// A ratio mixing ':' and '.' is refused, and a plain ratio equal to zero is refused,
			// since box 2 would be found by dividing by it.
			if (data3.contains(":") && data3.contains("."))
			{
				String s = getString(R.string.nodecimal);
				showLongToast(s);
				return;
			}
			else if (!data3.contains(":") && !data3.isEmpty() && Double.parseDouble(data3) == 0)
			{
				String s = getString(R.string.nozero);
				showLongToast(s);
				return;
			}
			else
			{
				// no_compute and NaN results count as failures. The result goes to whichever of
				// box 1 or 2 is empty, otherwise to box 3.
				mycalc = doCalculations(data1, data2, data3);
				if (mycalc.equals("no_compute") || mycalc.equals("NaN"))
				{
					String s = getString(R.string.computation);
					showLongToast(s);
					return;
				}
				if (data1.isEmpty())
				{
					input1msg = mycalc;
                    if (custom_colors)
                        input1.setBackgroundColor(cust_cd);
                    else
                        input1.setBackgroundResource(cd);
                    back1 = 2;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                        input1.setText(Html.fromHtml(formatNumber(input1msg), Html.FROM_HTML_MODE_LEGACY));
                    else 
                        input1.setText(Html.fromHtml(formatNumber(input1msg)));
				}
				else if (data2.isEmpty())
				{
					input2msg = mycalc;
                    if (custom_colors)
                        input2.setBackgroundColor(cust_cd);
                    else
                        input2.setBackgroundResource(cd);
                    back2 = 2;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                        input2.setText(Html.fromHtml(formatNumber(input2msg), Html.FROM_HTML_MODE_LEGACY));
                    else 
                        input2.setText(Html.fromHtml(formatNumber(input2msg)));
				}
				else 
				{
					input3msg = mycalc;
                    if (custom_colors)
                        input3.setBackgroundColor(cust_cd);
                    else
                        input3.setBackgroundResource(cd);
                    back3 = 2;
                    // Ratio results in box 3 carry HTML line breaks and an n:m part, so they are
                    // shown without number formatting.
                    if (input3msg.contains(":"))
                    {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                            input3.setText(Html.fromHtml(input3msg, Html.FROM_HTML_MODE_LEGACY));
                        else 
                            input3.setText(Html.fromHtml(input3msg));
                    }
                    else 
                    {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                            input3.setText(Html.fromHtml(formatNumber(input3msg), Html.FROM_HTML_MODE_LEGACY));
                        else 
                            input3.setText(Html.fromHtml(formatNumber(input3msg)));
                    }
				}
				// With back code 2 on the result box, doEdit refuses to open it, and calcmade
				// blocks further Next presses.
				calcmade = true;
			}
		} 
		catch (Exception e) 
		{
			// Shows the failure in the box that would have held the result: the text after the
			// last ':' of toString(), trimmed and lower-cased, so "SomeException: Bad value" gives
			// "bad value"; nothing after the colon falls back to wrongcalc1.
			String error = e.toString();
			error = error.substring(error.lastIndexOf(":") + 1);
			error = error.trim();
			if (error.isEmpty())
				error = getString(R.string.wrongcalc1);
			else
				error = error.toLowerCase();
			if (data1.isEmpty())
			{
				input1msg = "" 
						+ getString(R.string.wrongcalc2)
						+ " " + error
						+ getString(R.string.wrongcalc3);
                if (custom_colors)
                    input1.setBackgroundColor(cust_cd);
                else
                    input1.setBackgroundResource(cd);
                back1 = 2;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                    input1.setText(Html.fromHtml(input1msg, Html.FROM_HTML_MODE_LEGACY));
                else 
                    input1.setText(Html.fromHtml(input1msg));
			}
			else if (data2.isEmpty())
			{
				input2msg = "" 
						+ getString(R.string.wrongcalc2)
						+ " " + error
						+ getString(R.string.wrongcalc3);
                if (custom_colors)
                    input2.setBackgroundColor(cust_cd);
                else
                    input2.setBackgroundResource(cd);
                back2 = 2;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                    input2.setText(Html.fromHtml(input2msg, Html.FROM_HTML_MODE_LEGACY));
                else 
                    input2.setText(Html.fromHtml(input2msg));
			}
			else 
			{
				input3msg = "" 
						+ getString(R.string.wrongcalc2)
						+ " " + error
						+ getString(R.string.wrongcalc3);
                if (custom_colors)
                    input3.setBackgroundColor(cust_cd);
                else
                    input3.setBackgroundResource(cd);
                back3 = 2;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                    input3.setText(Html.fromHtml(input3msg, Html.FROM_HTML_MODE_LEGACY));
                else 
                    input3.setText(Html.fromHtml(input3msg));
			}
		}
	}
	// Every path that gets here leaves a fresh entry for the next key.
	x = "";
	decimal_point = false;
	colon = false;
}

@SuppressWarnings("SameParameterValue")
private String doCalculations(String data1c, String data2c, String data3c) 
{
	// Works out the missing value. With box 1 empty it returns side2 × ratio, where a:b means
	// side2 × a / b; with box 2 empty it returns side1 / ratio, or side1 × b / a. So 1080 with
	// 16:9 gives 1920, and 1920 with 16:9 gives 1080. With both sides present it returns HTML
	// lines: the decimal ratio, an n:m form and a wider or taller note.
	String calc = "";

	// Non-terminating quotients such as 16 / 9 are rounded half-up to 308 significant digits
	// instead of throwing.
	MathContext prec = new MathContext(308, RoundingMode.HALF_UP);

	BigDecimal a;
	BigDecimal b;

	if (data1c.isEmpty())
	{
		if (data3c.contains(":"))
		{
			String[] parts = data3c.split(":");
			a = new BigDecimal(data2c).multiply(new BigDecimal(parts[0]));
			a = a.divide(new BigDecimal(parts[1]), prec);
		}
		else 
			a= new BigDecimal(data2c).multiply(new BigDecimal(data3c));
	}
	else if (data2c.isEmpty())
	{
		if (data3c.contains(":"))
		{
			String[] parts = data3c.split(":");
			a = new BigDecimal(data1c).multiply(new BigDecimal(parts[1]));
			a = a.divide(new BigDecimal(parts[0]), prec);
		}
		else 
			a= new BigDecimal(data1c).divide(new BigDecimal(data3c), prec);
	}
	else
	{
		// Sides with the same text short-circuit to 1 and 1:1 with the widescreen string.
		if (data1c.equals(data2c))
			return "1<br />1:1<br />" + getString(R.string.widescreen);
		a = new BigDecimal(data1c);
		b = new BigDecimal(data2c);
		a = a.divide(b, prec);
		a= a.stripTrailingZeros();
		calc = a.toPlainString();
		
		String info = "";
		// Ratios above 1 get the wider note and below 1 the taller note; a ratio of exactly 1 from
		// differently written sides, such as "2" and "2.0", leaves the note empty.
		if (Double.parseDouble(calc) > 1.000)
			info = getString(R.string.wider);
		if (Double.parseDouble(calc) < 1.000)
			info = getString(R.string.taller);
		
		// A whole-number ratio such as 4 / 2 = "2" is shown as 2 and 2:1.
		if (calc.contains(".") && calc.substring(calc.indexOf(".")).equals(".0"))
		{
			calc = calc.substring(0, calc.indexOf("."));
			return calc + "<br />" + calc + ":1<br />" + info;
		}
		else if (!calc.contains("."))
			return calc + "<br />" + calc + ":1<br />" + info;
		else 
		{
			// A fractional ratio is turned into n:m by getAspectRatio, e.g. 4 and 5 give 0.8 and
			// 4:5; if that fails or runs past 17 characters, the sides as typed are shown, such as
			// 4:5.
			String calc2 = getAspectRatio(calc);
			if (calc2.equals("no_compute") || calc2.length() > 17)
				calc2 = data1c + ":" + data2c;

           	return formatNumber(calc) + "<br />" + calc2 + "<br />" + info;
		}
	}
	// Single results drop trailing zeros and avoid exponent notation, so 1920.000 comes back as
	// "1920".
	a= a.stripTrailingZeros();
	calc = a.toPlainString();
	return calc;
}

private String getAspectRatio(String calcx)
{
	// Turns a decimal string containing '.' into an integer ratio n:m. Up to 270 fraction digits,
	// the fraction is frac / 10^k reduced by its gcd, and a non-zero whole part w is folded in as
	// w × denominator + numerator. So 1.25 gives 25/100, reduced to 1/4, then 1 × 4 + 1 = 5,
	// giving 5:4; 0.8 gives 8/10, reduced to 4:5.
	int length;
	String answer;

    String xPart1 = calcx.substring(0, calcx.indexOf("."));
    String xPart2 = calcx.substring(calcx.indexOf(".") + 1);

    // Longer fractions go to FractionSimplyfy as "whole,frac,1"; an empty reply becomes
    // no_compute, otherwise three comma-separated parts are expected.
    if (xPart2.length() > 270)
    {
        String dd = xPart1 + "," + xPart2 + "," + "1";
        dd = FractionSimplyfy.doSimplyfy(dd);
        if (dd.isEmpty())
            return "no_compute";

        String[] temps = dd.split(",");
        String DecimalX1 = temps[0];
        String DecimalX2 = temps[1];
        String DecimalX3 = temps[2];

        BigInteger divisor;

        dd = DecimalX2 + "," + DecimalX3;

        // The last two parts are reduced by their gcd and a non-zero first part is folded into the
        // numerator, as in the short branch.
        divisor = highest_common_factor(dd);

        DecimalX2 = new BigInteger(DecimalX2).divide(divisor).toString();
        DecimalX3 = new BigInteger(DecimalX3).divide(divisor).toString();

        if (DecimalX1.equals("0"))
            answer = DecimalX2 + ":" + DecimalX3;
        else
        {
            BigInteger part1 = new BigInteger(DecimalX2);
            BigInteger part2 = new BigInteger(DecimalX1).multiply(new BigInteger(DecimalX3));
            answer = part1.add(part2) + ":" + DecimalX3;
        }
    }
    else
    {
        // The denominator is 1 followed by one zero per fraction digit: "25" gives 100.
        length = xPart2.length();

        StringBuilder builder = new StringBuilder();
        builder.append("1");
        for (int i = 0; i < length; i++)
            builder.append("0");

        String xxx = builder.toString();

        BigInteger divisor = highest_common_factor(xPart2 + "," + xxx);

        xPart2 = new BigInteger(xPart2).divide(divisor).toString();
        xxx = new BigInteger(xxx).divide(divisor).toString();

        if (xPart1.equals("0"))
        {
            answer = xPart2 + ":" + xxx;
        }
        else
        {
            BigInteger part1 = new BigInteger(xPart2);
            BigInteger part2 = new BigInteger(xPart1).multiply(new BigInteger(xxx));
            answer = part1.add(part2) + ":" + xxx;
        }
    }
    return answer;
} 

private BigInteger highest_common_factor(String mystring) //solve highest common factor
{
     // Folds BigInteger.gcd over comma-separated integers, so "8,10" gives 2. At least two entries
     // are read; if the first does not parse, the fold starts from zero and gcd(0, n) = n returns
     // the second.
     String[] xtemp;
     int p;
     xtemp = mystring.split(",");
     BigInteger gcd = BigInteger.ZERO;
     try
     {
	     gcd = new BigInteger(xtemp[0]);
     }
     catch (Exception ignored){}
     p = 1;
     do
     {
    	 gcd = gcd.gcd(new BigInteger(xtemp[p]));
    	 p++;
     } while (p < xtemp.length);
     return gcd;
} 

private String formatNumber(final String TheNumberX)
{	
	// Rounds a number string to at most decimals fraction digits and renders it with the default
	// locale's separator and no grouping. The pattern gets one '#' per fraction digit of the
	// input, capped at decimals, or a single one if there are none: "1234.56789" with 4 gives
	// "#.####" and 1234.5679. An empty input comes back unchanged.
	String TheNumber = TheNumberX;
	if (TheNumber.isEmpty())
		return TheNumber;

	// This local flag hides the point field, which is why the separator is read as this.point
	// below.
	boolean point = false;

	// A leading point gets a zero, so ".5" becomes "0.5".
	if (TheNumber.startsWith("."))
		TheNumber = "0" + TheNumber;
	// A trailing point is formatted away by the pattern and then put back as the separator field:
	// "12." gives "12" plus point.
	if (TheNumber.endsWith("."))
		point = true;

	StringBuilder builder = new StringBuilder();
	builder.append(".");

	int length;
	if (TheNumber.contains("."))
	{
		length = TheNumber.substring(TheNumber.indexOf(".") + 1).length();
        if (length > decimals)
            length = decimals;
		if (length != 0)
		{
			for (int i = 0; i < length; i++)
				builder.append("#");
		}
		else
			builder.append("#");
	}
	else
		builder.append("#");

    String numbers = builder.toString();

    DecimalFormat formatter = new DecimalFormat("#" + numbers);
	// With an Arabic default locale the process-wide default becomes English; the formatter above
	// already exists, so this only affects formatters built afterwards.
	if (Locale.getDefault().getLanguage().equalsIgnoreCase("ar"))
		Locale.setDefault(Locale.ENGLISH);


    if (point)
    {
		TheNumber = formatter.format(Double.parseDouble(TheNumber)) + this.point;
	}
    else
		TheNumber = formatter.format(Double.parseDouble(TheNumber));

	// Negative zero results are shown as 0.
	if (TheNumber.equals("-0"))
		TheNumber = "0";
    if (TheNumber.equals("-0.0"))
		TheNumber = "0";

    return TheNumber;
}

private void setUpNavigation()
{
    // Builds the drawer and menu header. With the action bar on, the in-layout question area is
    // emptied; otherwise a header button is shown that returns to SciCalculate with EXIT set,
    // clearing the activities above it.
    mDrawerLayout = AddNavigation.setUpNavigation(this, this, design, layout_values, threed, actionbar);

    /*
     * LinearLayout holding part of the menu header items
     */
    if (actionbar)
    {
        LinearLayout questionArea = findViewById(R.id.question_area);
        questionArea.removeAllViews();
    }
    else //set up menu header with layout chosen
    {
        ImageView dummy = findViewById(R.id.dummy);
        dummy.setVisibility(View.GONE);
        ImageView up = findViewById(R.id.up);
        // Designs above 20 get a list icon: white for 22 and 38 to 43, black for the rest.
        if (design > 20)
        {
            if (design == 22 || (design > 37 && design < 44))
                up.setImageResource(R.drawable.ic_format_list_bulleted_white_24dp);
            else
                up.setImageResource(R.drawable.ic_format_list_bulleted_black_24dp);
        }
        up.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent i = new Intent(getApplicationContext(), SciCalculate.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.putExtra("EXIT", true);
                startActivity(i);
            }
        });
    }
    // menu header items
    TextView settings = findViewById(R.id.settings);
    TextView help_menu = findViewById(R.id.help);
    ImageView image_da1 = findViewById(R.id.image_da1);
    ImageView image_da2 = findViewById(R.id.image_da2);

    ImageView[] image_da = {image_da1, image_da2};

    // The two header icons come from Drawables for the current design and custom layout.
    Drawable[] mDrawable = Drawables.getMenuIconDrawables(this, design, custom_mono, layout_values);

    for(int i = 0; i < 2; i++)
        image_da[i].setImageDrawable(mDrawable[i]);

    // Header texts switch to the dark display color for designs 21 to 37 other than 22, for 44, or
    // when the custom mono header color contrasts best with black.
    if (custom_mono || design > 20)
    {
        if (((design > 20 && design < 38 && design != 22 )|| design == 44)
                || (custom_mono && Utils.blackOrWhiteContrastingColor(Color.parseColor(layout_values[11])) == Color.BLACK))
        {
            settings.setTextColor(getResources().getColor(R.color.calculator_display_background_dark));
            help_menu.setTextColor(getResources().getColor(R.color.calculator_display_background_dark));
        }
    }

    // Setting up the menu header onClick listeners
    settings.setOnClickListener(new View.OnClickListener()
    {
        @Override
        public void onClick(View arg0)
        {
            Intent i = new Intent().setClass(AspectRatio.this, Preferences.class);
            startActivity(i);
        }
    });

    help_menu.setOnClickListener(new View.OnClickListener()
    {
        @Override
        public void onClick(View arg0)
        {
            Intent i = new Intent().setClass(AspectRatio.this, Helplist.class);
            startActivity(i);
        }
    });
}

@Override
@SuppressLint("SourceLockedOrientationActivity")
protected void onStart() 
{
    // Rebuilds the screen each time it becomes visible: reloads state and settings, restarts
    // itself if the drawer setting changed, applies window flags, inflates the layout, finds the
    // views and defers theming to the first layout pass.
    super.onStart();
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
    if (!readInstanceState(this))
        setInitialState();
    getPrefs();
    // The new drawer setting is recorded and saved before restarting, so the restarted activity
    // does not see a change and restart again.
    if (!include_more_calcs.equals(previous_include_more_calcs))
    {
        previous_include_more_calcs = include_more_calcs;
        writeInstanceState(this);
        doMakeNewActivity();
    }
	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
    if (full_screen)
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    else
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    if (screen_on)
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    else
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    setContentView(R.layout.aspectratio);
    // Toolbar, drawer and menu header exist only when launched with a from extra; otherwise the
    // drawer views are taken out of the layout, and a layout lacking them is ignored.
    if (!sourcepoint.isEmpty())
    {
        AddToolbar.doToolbar(this, design, layout_values);
        setUpNavigation();
        setDrawerNav();
    }
    else
    {
        try
        {
            ViewGroup linearLayout = (LinearLayout) findViewById(R.id.nav1);
            ViewGroup mDrawerList = (LinearLayout) findViewById(R.id.menu_items);
            LinearLayout drawerLinear = findViewById(R.id.drawer_linear);
            ViewGroup drawerPane = (DrawerLayout) findViewById(R.id.drawerPane);
            mDrawerList.removeAllViews();
            drawerPane.removeView(mDrawerList);
            linearLayout.removeView(drawerLinear);
        } catch (Exception ignored){}
    }

    screensize = Screensize.getSize(this);

    header = findViewById(R.id.output_title);       //the titles
    parameter1 = findViewById(R.id.para1);
    parameter2 = findViewById(R.id.para2);
    parameter3 = findViewById(R.id.para3);
    input1 = findViewById(R.id.output1);		//the edit boxes
    input1.setOnClickListener(btn2Listener);
    input1.setMovementMethod(ScrollingMovementMethod.getInstance());
    input2 = findViewById(R.id.output2);
    input2.setOnClickListener(btn2Listener);
    input2.setMovementMethod(ScrollingMovementMethod.getInstance());
    input3 = findViewById(R.id.output3);
    input3.setOnClickListener(btn2Listener);
    input3.setMovementMethod(ScrollingMovementMethod.getInstance());
    help = findViewById(R.id.webby);

    // Array order matches the ids in btn1Listener; doLayout reads index 10 as the decimal key.
    button = new Button[15];

    button[0] = findViewById(R.id.zeroB);
    button[1] = findViewById(R.id.oneB);
    button[2] = findViewById(R.id.twoB);
    button[3] = findViewById(R.id.threeB);
    button[4] = findViewById(R.id.fourB);
    button[5] = findViewById(R.id.fiveB);
    button[6] = findViewById(R.id.sixB);
    button[7] = findViewById(R.id.sevenB);
    button[8] = findViewById(R.id.eightB);
    button[9] = findViewById(R.id.nineB);
    button[10] = findViewById(R.id.dotB);
    button[11] = findViewById(R.id.allB);
    button[12] = findViewById(R.id.delB);
    button[13] = findViewById(R.id.nextB);
    button[14] = findViewById(R.id.colonB);

    final LinearLayout test = findViewById(R.id.the_whole_thing);

    // doLayout runs once the view tree has been laid out, and the listener removes itself so later
    // layout passes do not repeat it.
    test.getViewTreeObserver().addOnGlobalLayoutListener(
            new ViewTreeObserver.OnGlobalLayoutListener()
            {
                @Override
                public void onGlobalLayout()
                {
                    doLayout();
                    test.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
}

private void getPrefs() 
{
	// Copies settings from the default preferences into fields; list preferences are stored as
	// strings and parsed to ints.
	SharedPreferences temp =  PreferenceManager.getDefaultSharedPreferences(this);

    String design_key;
    String def_design;
    // Checkbox 73 selects which list holds the design, with 21 or 19 as the fallback.
    if (temp.getBoolean("prefs_checkbox73", false))
    {
        design_key = "prefs_list23";
        def_design = "21";
    }
    else
    {
        design_key = "prefs_list1";
        def_design = "19";
    }

    String temp2 = temp.getString(design_key, def_design);
    Objects.requireNonNull(temp2);
    design = Integer.parseInt(temp2);

	temp2 = temp.getString("prefs_list2", "4");//decimals
    Objects.requireNonNull(temp2);
    decimals = Integer.parseInt(temp2);

	temp2 = temp.getString("prefs_list8", "3");//vibration
    Objects.requireNonNull(temp2);
    vibration = Integer.parseInt(temp2);
	
	screen_on = temp.getBoolean("prefs_checkbox7", false);		
	full_screen = temp.getBoolean("prefs_checkbox8", false);		
	vibration_mode = temp.getBoolean("prefs_checkbox1", true);				
	threed = temp.getBoolean("prefs_checkbox15", true);	
	actionbar = temp.getBoolean("prefs_checkbox31", true);
    vibrate_after = temp.getBoolean("prefs_checkbox37", false);
    buttons_bold = temp.getBoolean("prefs_checkbox40", false);
    include_more_calcs = temp.getString("prefs_list17", "");
    custom_layout = temp.getBoolean("prefs_checkbox46", false);
    menu_alphabetic_sorting = temp.getBoolean("prefs_checkbox53",false);
	indian_format = temp.getBoolean("prefs_checkbox64", false);
	directback = temp.getBoolean("prefs_checkbox69", false);

    temp2 = temp.getString("prefs_list14", "12");
    Objects.requireNonNull(temp2);
    max_digits = Integer.parseInt(temp2);//maximum digits

    custom_colors = temp.getBoolean("prefs_checkbox66", false);
		
    mono_borders = temp.getBoolean("prefs_checkbox74", true);
    pressed_color = temp.getBoolean("prefs_checkbox75", true);

    click = temp.getBoolean("prefs_checkbox76", false);
    temp2 = temp.getString("prefs_list25", "50");
    Objects.requireNonNull(temp2);
    soundVolume = Integer.parseInt(temp2);

    // Vibration is turned off on one specific device make and model whatever the setting.
    if (Build.MANUFACTURER.equals("Amazon") && Build.MODEL.equals("KFSOWI")){
        vibration_mode = false;
    }

    if (decimals > 10)
        decimals = 10;
    
    custom_mono = false;
    // A custom layout applies only to designs below 21: design becomes 18 and the cc_def string,
    // whose default has 19 pipe-separated fields, fills layout_values; its default field 16 is
    // "1", a 1 dp button margin.
    if (custom_layout && design < 21)
    {
    	design = 18;
    	String custom = temp.getString("cc_def", "#000000|" + "#000000|"
                + "#000000|" + "#000000|"
    			+ "#000000|" + "#000000|"
                + "#000000|" + "#000000|"
                + "#000000|" + "#000000|"
                + "#FFFFFF|" + "#111D2E|"
                + "#FFFFFF|" + "#FF0000|"
                + "#FFFFFF|" + "#503EC8|"
                + "1|" + "1|" + "0"); 
        Objects.requireNonNull(custom);
        doCustom_Layout_Values(custom);
   }
    // Designs above 20 ignore custom colors and use their own background resources for the boxes.
    if (design > 20)
    {
        custom_colors = false;
        cd = R.color.background;
        cd2 = R.color.background2;
        cd1 = R.color.background1;
    }
    else
    {
        cd = R.color.textshapei;
        cd2 = R.color.textshapei2;
        cd1 = R.color.textshapei1;
    }
    // qfcc_def holds four colors: 0 for the parameter labels, 1 for a normal box, 2 for a result
    // box, 3 for a box being edited.
    if (custom_colors)
    {
    	String TheColors;
        TheColors = temp.getString("qfcc_def", "#FFFFFF|#BFBF3E|#FF6891|#99FFCC");
        Objects.requireNonNull(TheColors);
        thecustom_colors = TheColors.split("\\|");
        cust_cd = Color.parseColor(thecustom_colors[2]);
        cust_cd1 = Color.parseColor(thecustom_colors[1]);
        cust_cd2 = Color.parseColor(thecustom_colors[3]);
    }
}

@SuppressWarnings("SameParameterValue")
private void doCustom_Layout_Values(String the_prefs_values)
{
	// The bar is escaped because split takes a regular expression; CustomMono then decides whether
	// the layout counts as monochrome.
	layout_values = the_prefs_values.split("\\|");
	custom_mono = CustomMono.doCustomMono(layout_values);
}

// applies the theme colors, button sizes and the help text
private void doLayout()
{	
	// Parameter labels: custom colors use entry 0 with black or white text, whichever contrasts;
	// designs above 20 are styled by MonoThemes; the rest are black on white.
	if (custom_colors)
	{
		parameter1.setBackground(new ColorDrawable(Color.parseColor(thecustom_colors[0])));
		parameter2.setBackground(new ColorDrawable(Color.parseColor(thecustom_colors[0])));
		parameter3.setBackground(new ColorDrawable(Color.parseColor(thecustom_colors[0])));
        parameter1.setTextColor(Utils.blackOrWhiteContrastingColor(Color.parseColor(thecustom_colors[0])));
		parameter2.setTextColor(Utils.blackOrWhiteContrastingColor(Color.parseColor(thecustom_colors[0])));
		parameter3.setTextColor(Utils.blackOrWhiteContrastingColor(Color.parseColor(thecustom_colors[0])));
	}
	else
    {
        if (design > 20)
        {
            MonoThemes.doTextViewBackground(this, design, parameter1);
            MonoThemes.doTextViewBackground(this, design, parameter2);
            MonoThemes.doTextViewBackground(this, design, parameter3);
            MonoThemes.doTextViewTextColor(this, design, parameter1);
            MonoThemes.doTextViewTextColor(this, design, parameter2);
            MonoThemes.doTextViewTextColor(this, design, parameter3);
        }
        else
        {
			parameter1.setBackgroundColor(Color.WHITE);
			parameter2.setBackgroundColor(Color.WHITE);
        	parameter3.setBackgroundColor(Color.WHITE);
            parameter1.setTextColor(Color.BLACK);
            parameter2.setTextColor(Color.BLACK);
            parameter3.setTextColor(Color.BLACK);
        }
    }

	// Button margins in dp: 3 for designs above 17, the layout_values[16] value for design 18,
	// none above 20. Padding is cleared in every case.
	if (design > 17)
	{
		int ez_padding_size = 3;
		if (design == 18)
			ez_padding_size = Integer.parseInt(layout_values[16]);
		else if (design > 20)
			ez_padding_size = 0;
		int padding = Utils.dpToPixels(this, ez_padding_size);
		for (int j : new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14})
		{
			Button mBut = button[j];
			ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) mBut.getLayoutParams();
			margins.setMargins(padding, padding, padding, padding);
			mBut.setLayoutParams(margins);
			mBut.setPadding(0,0,0,0);
		}
	}
	else
	{
		for (int j : new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14})
			button[j].setPadding(0, 0, 0, 0);
	}

	// When CheckForComma says so, the decimal key shows the comma and point follows it; this
	// replaces whatever onResume chose.
	if (CheckForComma.isComma(this))
	{
		button[10].setText(getString(R.string.comma));
		point = getString(R.string.comma);
	}
	else
		point = ".";

	float scale = getResources().getDisplayMetrics().density;	

	for ( Button but : button )
	{	
		but.setTypeface(roboto);
		but.setOnTouchListener(myOnTouchLister);
		but.setOnClickListener(btn1Listener);  
		// Text size by screen category: 20 dp for 3 and 4, 25 for 5, 35 for 6, otherwise 15.
		if (screensize == 3 || screensize == 4)
			but.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        else if (screensize == 5)
			but.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
		else if (screensize == 6)
			but.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 35);
		else 
			but.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		ViewGroup.LayoutParams params = but.getLayoutParams();

		// Button height is 2.5 times the text size in pixels: at 20 dp and density 2.0, 20 × 2 ×
		// 2.5 = 100 px.
		if (screensize == 3 || screensize == 4)
		{
			float height = 20.0f;
			height = height * scale;
			params.height = (int) Math.floor(height * 2.5f);
		}
        else if (screensize == 5)
        {
			float height = 25.0f;
			height = height * scale;
			params.height = (int) Math.floor(height * 2.5f);
        }
		else if (screensize == 6)
		{
			float height = 35.0f;
			height = height * scale;
			params.height = (int) Math.floor(height * 2.5f);
		}	
		else 
		{
			float height = 15.0f;
			height = height * scale;
			params.height = (int) Math.floor(height * 2.5f);
		}
		// Mono designs and custom mono layouts use plain drawables chosen by mono_borders and
		// pressed_color, with text color from layout_values[14] for design 18, white for 22 and 38
		// to 43, black otherwise; other designs are styled by Buttons.
		if (design > 20 || custom_mono)
		{
			but.setBackgroundResource(mono_borders ? (pressed_color ? R.drawable.textshapeitwo : R.drawable.textshapeiii) : (pressed_color ? R.drawable.textdesign : R.drawable.textdesign_five));
            if (design == 18)
                but.setTextColor(Color.parseColor(layout_values[14]));
            else
                if (design == 22 || (design > 37 && design < 44))
                    but.setTextColor(Color.WHITE);
                else
                    but.setTextColor(Color.BLACK);
		}
		else
        {
			Buttons.doButtons(but, this, design, threed, layout_values);
        }
	}

	LinearLayout zerocalculations = findViewById(R.id.the_whole_thing);
	// For mono designs the help page colors follow the theme; the theme color is masked to its low
	// 24 bits, so 0xFF373737 becomes "#373737".
	if (design > 20)
	{
		MonoThemes.doLinearLayoutBackground(this, design, zerocalculations);
        MonoThemes.doTextViewTextColor(this, design, header);
        text_color = (design == 22 || (design > 37 && design < 44)) ? "#FFFFFF" : "#000000";
        int color = MonoThemes.thecolors(this, design);
        background_color = String.format("#%06X", (0xFFFFFF & color));
	}
	else 
	{
		StandardThemes.doLinearLayoutBackground(zerocalculations, design, threed, layout_values);
		StandardThemes.doTitleTextViews(header, design, layout_values);
		text_color = StandardThemes.doWebTextColor(design, layout_values);
		background_color = StandardThemes.doWebBackgroundColor(design, threed, layout_values);    	
	}

    output.setLength(0);
    String instructions_txt;

    // Screens under 4.3 inches get smaller help text; French-language screens below category 5,
    // unless English is forced, use the myStyle4 sheet.
    double inch = Screensize.getMySize(this);
    if (inch < 4.3)
        instructions_txt  = instructions.replace("XXX", "<small>" + getString(R.string.calc70) + "</small>");
    else if (screensize < 5 && (Locale.getDefault().getLanguage().equalsIgnoreCase("fr")) && !CheckLanguage.isEnglish(this))
        instructions_txt  = instructions.replace("myStyle2", "myStyle4").replace("XXX", getString(R.string.calc70));
    else
        instructions_txt  = instructions.replace("XXX", getString(R.string.calc70));

 	// The template's color placeholders are filled and the finished page kept in output.
 	output.append(instructions_txt.replace("WWW", text_color).replace("ZZZ", background_color));
	
    help.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
    help.getSettings().setSupportZoom(true);
    help.getSettings().setBuiltInZoomControls(true);
    help.getSettings().setDisplayZoomControls(false);
    if (screensize > 4)
        help.getSettings().setTextSize(WebSettings.TextSize.LARGER);

	// Loading is posted to the WebView's queue, so it runs after the current layout callback
	// returns.
	help.post(new Runnable() 
	{
		@Override
		public void run() 
		{
            help.setVisibility(View.VISIBLE);
            help.loadDataWithBaseURL(null, output.toString(), "text/html", "utf-8", null);
		}
	});
}

@Override
public void onCreate(Bundle savedInstanceState) 
{
    // When Check4Ads allows, an ad is shown with ad audio muted before the activity is set up; any
    // failure there is ignored.
    try
    {
   	    if ( Check4Ads.doCheck4Ads(this) )
   	    {
   		    MobileAds.setAppVolume(0.0f);
		    AdManager.getAd().show(this);
   	    }
    }
    catch (Exception ignored) {}
    super.onCreate(savedInstanceState);

	// Creates the vibration helper, keeps this as the context for sound lookups, loads the font
	// and reads the from extra into sourcepoint.
	vb = new Vibration(this);
	context = this;
	roboto = ResourcesCompat.getFont(this, R.font.roboto);
    Bundle extras = getIntent().getExtras();  
    if (extras != null) 
   	{
    	sourcepoint = extras.getString("from", "");
   	}
	bundle.putString("back_key","notback");
}

@Override
public boolean onCreateOptionsMenu(Menu menu) 
{
	// Without a from extra no menu is inflated. For designs above 20 the first two items get white
	// or black icons by design, and home1 is removed.
	if (sourcepoint.isEmpty())
		return true;
	
	MenuInflater inflater = getMenuInflater();
	inflater.inflate(R.menu.listmenu, menu);
    if (design > 20)
    {
        if (design == 22 || (design > 37 && design < 44))
        {
            menu.getItem(1).setIcon(ContextCompat.getDrawable(this, R.drawable.ic_format_list_bulleted_white_24dp));
            menu.getItem(0).setIcon(ContextCompat.getDrawable(this, R.drawable.ic_cancel_white_24dp));
        }
        else
        {
            menu.getItem(1).setIcon(ContextCompat.getDrawable(this, R.drawable.ic_format_list_bulleted_black_24dp));
            menu.getItem(0).setIcon(ContextCompat.getDrawable(this, R.drawable.ic_cancel_black_24dp));
        }
    }
	menu.removeItem(R.id.home1);
	return true;
}

@Override
public boolean onOptionsItemSelected(MenuItem item)
{
	// Every selected item goes through getMenuItems before the default handling.
	int id = item.getItemId();
    getMenuItems(id);
	return super.onOptionsItemSelected(item);
}

/**
 * Handles a selected menu or drawer item
 * @param selected - the id of the selected item
 */
private void getMenuItems(int selected)
{
    // The entry for this screen only closes the drawer; any other id goes to MenuItems with the
    // "others" tag.
    if (selected == R.id.aspectratio) 
    {
        mDrawerLayout.closeDrawer(Gravity.LEFT);
    } 
    else 
    {
        MenuItems.getMenuItems(this, selected, "others");
    }
}

private void setDrawerNav()
{
    // Builds the navigation view from the drawer settings; a chosen item is checked and handled
    // like an options item.
    mNavigationView = AddDrawerNavigation.setDrawerNav(this, actionbar,
            include_more_calcs, menu_alphabetic_sorting, full_screen, 2131361944, 2);

    mNavigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener()
    {
        @Override
        public boolean onNavigationItemSelected(MenuItem menuItem)
        {
            menuItem.setChecked(true);
            getMenuItems(menuItem.getItemId());
            return true;
        }
    });
}

//track the back key
@Override
public boolean onKeyDown(int keyCode, KeyEvent event)
{
	// Only the first down event of a back press is tracked and consumed; repeats go to the default
	// handling.
	if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) 
    {
        event.startTracking();
        return true;
    }
	return super.onKeyDown(keyCode, event);
}

//handle the back key on release
@Override
public boolean onKeyUp(int keyCode, KeyEvent event)
{
	// The press acts on release, and only if it was tracked and not cancelled.
	if (keyCode == KeyEvent.KEYCODE_BACK && event.isTracking() && !event.isCanceled()) 
    {
		onBackKeyPressed();
		return true;
    }
	return super.onKeyUp(keyCode, event);
}

private void onBackKeyPressed()
{
	// Back closes an open drawer first. With directback set and a from extra it returns to
	// SciCalculate, clearing the activities above it; otherwise it finishes with RESULT_OK and a
	// bundle whose source is direct when launched from sci and indirect otherwise.
	if (mDrawerLayout != null && mDrawerLayout.isDrawerOpen(Gravity.LEFT))
		mDrawerLayout.closeDrawer(Gravity.LEFT);
	else if (directback && !sourcepoint.isEmpty())
	{
		Intent i = new Intent(getApplicationContext(), SciCalculate.class);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		i.putExtra("EXIT", false);
		i.putExtra("screen", "other");
		startActivity(i);
	}
	else
	{
		if (sourcepoint.equals("sci"))
			bundle.putString("source","direct");
		else
			bundle.putString("source","indirect");
		Intent mIntent = new Intent();
		mIntent.putExtras(bundle);
		setResult(RESULT_OK, mIntent);
		finish();
	}
}

private void doMakeNewActivity()
{
	// Restarts this activity with its own intent and no transition animation, so layout and drawer
	// are built again from current settings.
	Intent intent = getIntent();
	intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
	finish();
	overridePendingTransition(0, 0);
	startActivity(intent);
	overridePendingTransition(0, 0);
}

@Override
protected void onActivityResult(int requestCode, int resultCode, Intent data)
{
	super.onActivityResult(requestCode, resultCode, data);
	// When a child screen finishes with back_key notback and source direct, this screen hands the
	// same extras to its own caller and finishes too. If reading the extras throws, it finishes
	// with its own source result instead.
	if (resultCode == RESULT_OK) 
	{
		try
		{
			Bundle bundzy = data.getExtras();
			if (bundzy != null)
			{
		        String userBack = bundzy.getString("back_key");
		    	if (userBack != null)
		    	{
	    		    if (userBack.equals("notback"))
		    		{
		    			String source = bundzy.getString("source");
		    			if (source != null)
		    			{
							if (source.equals("direct"))
							{
								Intent mIntent = new Intent();
								mIntent.putExtras(bundzy);
								setResult(RESULT_OK, mIntent);
								finish();
							}
		    			}
		    		}
		    	}
			}
		}
		catch (Exception ignored)
		{
			if (sourcepoint.equals("sci"))
				bundle.putString("source","direct");
			else
				bundle.putString("source","indirect");
			Intent mIntent = new Intent();
			mIntent.putExtras(bundle);
			setResult(RESULT_OK, mIntent);
			finish();
		}
	}
}

@Override
protected void onStop()
{
    // Dismisses a snackbar or toast still on screen and drops the references, so the next
    // showLongToast builds a new one.
    super.onStop();
    if (toast_snackBar != null)
    {
        toast_snackBar.dismiss();
        toast_snackBar = null;
    }
    if (toast != null)
    {
        toast.cancel();
        toast = null;
    }
}

private void showLongToast(String ss)
{
    // Shows an HTML message for 3.5 seconds as a snackbar pinned to the top, using a custom
    // layout. While one is showing, new messages are dropped; the delayed runnable hides it and
    // clears the reference.
    try
    {
        if (toast_snackBar == null)
        {
            toast_snackBar = Snackbar.make((LinearLayout) findViewById(R.id.the_whole_thing), "", 3500);
            LayoutInflater inflater = getLayoutInflater();
            View layout = inflater.inflate(R.layout.snackbar_layout, (ViewGroup) findViewById(R.id.llt));
            final View view = toast_snackBar.getView();
            // The default snackbar view stays invisible and transparent until onShown, so only the
            // inflated layout is seen.
            view.setVisibility(View.INVISIBLE);
            view.setBackgroundColor(Color.TRANSPARENT);
            Snackbar.SnackbarLayout snackbarLayout = (Snackbar.SnackbarLayout) toast_snackBar.getView();
            snackbarLayout.setPadding(0, 0, 0, 0);

            TextView text = layout.findViewById(R.id.text_snackbar);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                text.setText(Html.fromHtml(ss, Html.FROM_HTML_MODE_LEGACY));
            else
                text.setText(Html.fromHtml(ss));
            snackbarLayout.addView(layout, 0);

            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
            layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            view.setLayoutParams(layoutParams);

            toast_snackBar.addCallback(new Snackbar.Callback()
            {
                @Override
                public void onShown(Snackbar transientBottomBar)
                {
                    super.onShown(transientBottomBar);
                    view.setVisibility(View.VISIBLE);
                    new Handler().postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            view.setVisibility(View.INVISIBLE);
                            toast_snackBar = null;
                        }
                    }, 3500);
                }
            });

            toast_snackBar.show();
        }
    }
        catch (IllegalStateException e)
        {
        // If the snackbar throws IllegalStateException, a custom long Toast replaces any earlier
        // one; its top gravity is set only below Android R.
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.my_custom_toast, (ViewGroup) findViewById(R.id.cat_layout1));
        TextView text = layout.findViewById(R.id.text_toast);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            text.setText(Html.fromHtml(ss, Html.FROM_HTML_MODE_LEGACY));
        else 
            text.setText(Html.fromHtml(ss));

        if (toast != null)
        {
            toast.cancel();
            toast = null;
        }
        toast = new Toast(getApplicationContext());
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R)
            toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL,0,0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
    }
}
    
private boolean readInstanceState(Context context) 
{ 
    // Loads the saved calculation from PREFERENCES_FILE, using the current field values as
    // defaults, and reports whether x was ever saved; false makes the callers fall back to
    // setInitialState.
    SharedPreferences prefs = context.getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE); 
    x = prefs.getString("x", x); 
    previous_include_more_calcs = prefs.getString("previous_include_more_calcs", previous_include_more_calcs);
	input1msg = prefs.getString("input1msg", input1msg); 
	input2msg = prefs.getString("input2msg", input2msg); 
	input3msg = prefs.getString("input3msg", input3msg); 
	data1 = prefs.getString("data1", data1); 
	data2 = prefs.getString("data2", data2); 
	data3 = prefs.getString("data3", data3);
    back1 = prefs.getInt("back1", back1); 
    back2 = prefs.getInt("back2", back2);
    back3 = prefs.getInt("back3", back3);
    edit_text = prefs.getInt("edit_text", edit_text);
    calcpoint = prefs.getInt("calcpoint", calcpoint); 
    edit = prefs.getBoolean("edit", edit);
	unknown = prefs.getBoolean("unknown", unknown);
	calcmade = prefs.getBoolean("calcmade", calcmade);
	decimal_point = prefs.getBoolean("decimal_point", decimal_point);
	data1set = prefs.getBoolean("data1set", data1set);
	data2set = prefs.getBoolean("data2set", data2set); 
	data3set = prefs.getBoolean("data3set", data3set); 
    paused = prefs.getBoolean("paused", paused);
    return prefs.contains("x"); 
} 

private void writeInstanceState(Context context) 
{ 
    // Saves the same keys readInstanceState loads; commit writes synchronously, so the state is
    // stored before onPause returns.
    SharedPreferences prefs = context.getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE); 
    SharedPreferences.Editor editor = prefs.edit(); 
    editor.putString("x", x);
    editor.putString("previous_include_more_calcs", previous_include_more_calcs);
    editor.putString("input1msg", input1msg);
    editor.putString("input2msg", input2msg);
    editor.putString("input3msg", input3msg);
    editor.putString("data1", data1);
    editor.putString("data2", data2); 
    editor.putString("data3", data3);
    editor.putInt("back1", back1); 
    editor.putInt("back3", back3);
    editor.putInt("back2", back2);
    editor.putInt("edit_text", edit_text);
    editor.putInt("calcpoint", calcpoint);
    editor.putBoolean("edit", edit);
    editor.putBoolean("unknown", unknown);
    editor.putBoolean("calcmade", calcmade);
    editor.putBoolean("decimal_point", decimal_point);
    editor.putBoolean("data1set", data1set);
    editor.putBoolean("data2set", data2set);
    editor.putBoolean("data3set", data3set);
    editor.putBoolean("paused", paused);
    editor.commit();
}

private boolean doCheck4Numbers(String text)
{
	// True when every character is a digit, '.', 'E' or '-', so a saved number such as "1.5E-7" is
	// reformatted while prompts and HTML are not; an empty string also gives true.
	for (int c = 0; c < text.length(); c++)
	{
		if (!Character.isDigit(text.charAt(c)) && text.charAt(c) != '.' && text.charAt(c) != 'E' && text.charAt(c) != '-' )
		{
			return false;
		}
	}

	return true;
}
}
