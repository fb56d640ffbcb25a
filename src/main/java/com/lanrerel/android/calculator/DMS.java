/*
 * Runs a keypad screen that collects a degrees, minutes and seconds value, or a number list split
 * by bars, and hands it back to the calling screen as an activity result. onCreate reads a mode
 * string and caller text from the intent. onStart calls doStartup_layout, which loads preferences,
 * wires the sixteen keys and leaves styling to doLayout until after the first layout pass. Key
 * presses pass through the touch listener for vibration and click sound, then the click listener,
 * which edits the shared input string x along with the commas and decimal_point state and mirrors
 * it on screen. do_OK formats or converts x by mode, stores it in the shared bundle and finishes,
 * while the back key only marks that bundle.
 */
package com.lanrerel.android.calculator;
import androidx.preference.PreferenceManager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;

import com.google.android.material.snackbar.Snackbar;

@SuppressLint({"ClickableViewAccessibility", "CutPasteId"})
public class DMS extends AppCompatActivity {

	// Font loaded in onCreate and applied to every key in doLayout.
	Typeface roboto;
	// Fallback toast used by showLongToast when a Snackbar cannot be built; kept so a newer
	// message can cancel the older one and onStop can cancel it.
	private Toast toast = null;
	// Snackbar currently owned by showLongToast; while it is non-null further messages are
	// dropped, until the delayed reset or onStop clears it.
	Snackbar toast_snackBar;
	// Top of the 0 to 100 scale that soundVolume is measured against in the logarithmic
	// click-volume formula.
	private static final int MAX_VOLUME = 100;
	Context context;
	Vibration vb;
	Button[] button;
	AudioManager mAudioManager;
	MediaPlayer mp;

	// Result extras returned to the caller: onCreate seeds back_key with notback, onBackKeyPressed
	// overwrites it and do_OK adds the result string.
	Bundle bundle = new Bundle();

	// Caller text from the intent; do_OK only checks whether it ends in a, b or c to pick the
	// trig-unit output.
	String calctext = "";
	// Input mode from the intent; dms, rpn_dms, geo_dms_lat and geo_dms_long use comma-separated
	// degree fields, and any other value uses bar separators and is returned unconverted.
	String function = "";

	// Size class from Screensize.getSize; doLayout sets sizes for values 1 to 6 and leaves them as
	// inflated for any other value.
	int screensize = 0;

	// tv shows the typed value, tv1 the header line naming the conversion.
	TextView  tv, tv1;

	// Custom theme fields split from the bar-separated preference string; only filled when the
	// custom layout preference forces design 18, and for that design index 14 is read as text
	// colour and index 16 as a margin in dp.
	String[] layout_values;
	
	// Separators typed into x; DMS modes allow at most two, so 0 means the degrees field is being
	// typed, 1 minutes and 2 seconds.
	int commas = 0;
	// True once the field after the last separator holds a point; cleared by a new separator, by
	// CE and when C removes the point.
	boolean decimal_point = false;

	// Raw input using ',' or '|' between fields and '.' as decimal point; the display swaps these
	// for '|' and the point mark.
	String x = "";

	// Decimal mark shown on the display and the point key, either '.' or the localized comma
	// string; x itself keeps '.'.
	String point = "";
	
	// Theme number: above 20 are mono themes, 18 is the custom theme, 19 and 20 get a fixed 3 dp
	// margin. These initial values only hold until getPrefs runs.
	int design = 19;
	int vibration = 3;
	// Angle unit for the a/b/c path of do_OK: 1 degrees, 2 radians, 3 grads, any other value is
	// shown unconverted.
	int trig = 2;
	boolean vibration_mode = true;
	// Largest count of digits after the point in the seconds field; getPrefs forces 1 in geo
	// modes.
	int decimals = 4;
	boolean decimal_mark = false;
	boolean threed = true;
	// When true the vibration fires after the click is handled instead of on touch down.
	boolean vibrate_after = false;
    boolean mono_borders = true;
    boolean pressed_color = true;
	boolean landscape = false;
	boolean custom_layout = false;
	boolean custom_mono = false;
    // Click sound on or off; also decides whether onPause and onDestroy release the player and
    // restore the volume.
    boolean click = false;
    // Keeps repeated ACTION_DOWN events before the matching ACTION_UP from replaying sound and
    // vibration.
    boolean was_clicked = false;
    // Click loudness from 0 to 100, mapped logarithmically in the touch listener.
    int soundVolume = 50;
    // Music stream level saved before the touch listener raises it; written back only while
    // userVolumeChanged is set.
    int userVolume;
    boolean userVolumeChanged = false;

	@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

			roboto = ResourcesCompat.getFont(this, R.font.roboto);

			vb = new Vibration(this);

			// Default marker so the caller can tell a normal OK result from a back press, which
			// overwrites it.
			bundle.putString("back_key","notback");

			Bundle extras = getIntent().getExtras();

			// Without extras calctext and function stay empty, so the screen works in the
			// bar-separated mode.
			if (extras != null) {
				calctext = extras.getString("calctext");
				function = extras.getString("function");
			}

            // Kept for the listener classes below, where this refers to the listener object.
            context = this;
	}

	@Override
		protected void onStart() {
			super.onStart();
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

			// The layout is rebuilt on every start with its own preference load, because onResume
			// and its getPrefs call run only after onStart.
			doStartup_layout();
	}

	@Override
		protected void onPause () {
            super.onPause();
            // Releases the player and restores the user's music level only when click sounds are
            // on, since only then can the touch listener have changed them.
            if (click) {
                if (mp != null) {
                    mp.release();
                        mp = null;
                }

                // The manager is created lazily in the touch listener, so it can still be null
                // here if no key was pressed.
                if (mAudioManager == null) {
                   mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                }
                // Clearing the flag makes the restore happen once; the next touch may save and
                // raise the level again.
                if (userVolumeChanged) {
                    mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC , userVolume, 0);
                    userVolumeChanged = false;
                }
            }
        }

        @Override
		protected void onResume () {
            super.onResume();
            getPrefs();
        }

    @Override
    protected void onDestroy () {
        super.onDestroy();
        // Same cleanup as onPause; the null checks and the flag make a repeated run do nothing.
        if (click) {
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
		protected void onStop () {
			super.onStop();

			// Pending messages are dismissed so they do not linger after the screen stops; nulling
			// the fields lets showLongToast build fresh ones.
			if (toast_snackBar != null) {
				toast_snackBar.dismiss();
				toast_snackBar = null;
			}
			if (toast != null) {
				toast.cancel();
				toast = null;
			}
	}

	@Override
		public boolean onKeyUp(int keyCode, @NonNull KeyEvent event) {
			// Acts only on a back release whose press was tracked in onKeyDown and not canceled.
			if (keyCode == KeyEvent.KEYCODE_BACK && event.isTracking() && !event.isCanceled()) {
				onBackKeyPressed();
				return true;
			}
			return super.onKeyUp(keyCode, event);
	}

	@Override
		public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
			// Claims the first back press and starts tracking so the release reaches onKeyUp as
			// tracked; repeats go to the default handling.
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
				event.startTracking();
				return true;
			}
			return super.onKeyDown(keyCode, event);
	}

	// Gives feedback on touch down before the click fires; returning false lets the view go on to
	// deliver the click to btn1Listener.
	private final View.OnTouchListener myOnTouchLister = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, @NonNull MotionEvent event) {

			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				if (!was_clicked) {
					was_clicked = true;
                    // Vibration runs while the key is held and is canceled on release, unless
                    // vibrate_after moves it to the end of the click handler.
                    if (vibration_mode && !vibrate_after) {
                        vb.doSetVibration(vibration);
                    }
                    if (click) {
                        if (mAudioManager == null) {
                            mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                        }
                        // Raises the music stream to its maximum only when no music is playing and
                        // it was not raised already, saving the old level once for onPause or
                        // onDestroy to restore.
                        if (!mAudioManager.isMusicActive() && !userVolumeChanged) {
                            userVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
                            userVolumeChanged = true;
                        }
                        // A still-existing player is stopped and released so only one click sound
                        // exists at a time.
                        if (mp != null) {
                            if(mp.isPlaying()) {
                                mp.stop();
                            }
                            mp.reset();
                            mp.release();
                            mp = null;
                        }
                        mp = MediaPlayer.create(context, R.raw.click);
                        // Maps 0..100 logarithmically: 0 gives 0, 50 gives 1 - ln 50 / ln 100 ≈
                        // 0.15, 90 gives 1 - ln 10 / ln 100 = 0.5.
                        final float volume = (float) (1 - (Math.log(MAX_VOLUME - soundVolume) / Math.log(MAX_VOLUME)));
                        mp.setVolume(volume, volume);
                        mp.start();
                    }
				}
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
                // Clearing the guard lets the next press give feedback again.
                was_clicked = false;
                if (vibration_mode && !vibrate_after) {
                    vb.doCancelVibration();
                }
			}
			return false;
		}
	};

	// Routes each key by view id to the editing methods; C removes one character, CE clears the
	// whole entry and OK ends the screen.
	private final View.OnClickListener btn1Listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.button7) {
				doNumber("7");
			}
			else if (v.getId() == R.id.button8) {
				doNumber("8");
			}
			else if (v.getId() == R.id.button9) {
				doNumber("9");
			}
			else if (v.getId() == R.id.button4) {
				doNumber("4");
			}
			else if (v.getId() == R.id.button5) {
				doNumber("5");
			}
			else if (v.getId() == R.id.button6) {
				doNumber("6");
			}
			else if (v.getId() == R.id.button_C) {
				doClear();
			}
			else if (v.getId() == R.id.button_CE) {
				// CE resets the entry and both counters, so the next digit starts a fresh degrees
				// field.
				x = "";
				commas = 0;
				decimal_point = false;
				tv.setText("");
			}
			else if (v.getId() == R.id.button1) {
				doNumber("1");
			}
			else if (v.getId() == R.id.button2) {
				doNumber("2");
			}
			else if (v.getId() == R.id.button3) {
				doNumber("3");
			}
			else if (v.getId() == R.id.button0) {
				doNumber("0");
			}
			else if (v.getId() == R.id.button_point) {
                doDecimalpoint();
			}
			else if (v.getId() == R.id.button_plusminus) {
                do_plusminus();
			}
			else if (v.getId() == R.id.button_comma) {
				doComma();
			}
			else if (v.getId() == R.id.button_OK) {
				do_OK();
			}
			
			// After every key, table designs get weight 1 and centre gravity set again so the keys
			// keep equal widths; any exception in this styling is swallowed so it cannot stop
			// input handling.
			try { //RESET LAYOUT WEIGHTS
				if ( design < 18 || design == 19 || design == 20) {
					for (Button button123 : button) {
						android.view.ViewGroup.LayoutParams b_params = button123.getLayoutParams();
						TableRow.LayoutParams newp = new TableRow.LayoutParams(b_params.width, b_params.height);
						newp.weight = 1;
						newp.gravity=Gravity.CENTER;
						button123.setLayoutParams(newp);
					}
				}
			}
			catch(Exception ignored) {}

			try { //RESET BUTTON MARGINS AND PADDING
				// Designs 18 to 20 get their margins reapplied: 18 uses the dp value at index 16
				// of the custom fields, 19 and 20 use 3 dp.
				if ( design > 17 && design < 21) {

					int buttonwidth;
					if (design == 18) {
						buttonwidth = Integer.parseInt(layout_values[16]);
					}
					else {
						buttonwidth = 3;
					}

					int buttonpadding = Utils.dpToPixels(context, buttonwidth);
					for (Button button1 : button) {
						ViewGroup.MarginLayoutParams params =	 (ViewGroup.MarginLayoutParams) button1.getLayoutParams();
						params.setMargins(buttonpadding, buttonpadding, buttonpadding, buttonpadding);
						button1.setLayoutParams(params);
						button1.setPadding(0, 0, 0, 0);
					}
				}
			}
			catch(Exception ignored) {}
            // With vibrate_after set, vibration fires once the key's action has been applied
            // rather than on touch down.
            if (vibration_mode && vibrate_after) {
                vb.doSetVibration(vibration);
            }
		}
	};

	// Removes one character: a leading minus goes first if present, otherwise the last character,
	// with commas or decimal_point adjusted when that was a separator or point. Example:
	// '12,30,5.' loses the '.' and clears decimal_point, '-12' becomes '12'.
	private void doClear() {
		if (!x.isEmpty()) {
			if (x.startsWith("-")) {
				x = x.substring(1);
			}
			else if (x.endsWith(",") || x.endsWith("|")) {
				x = x.substring(0, x.length()-1);
				commas --;
			}
			else if (x.endsWith(".")) {
				x = x.substring(0, x.length()-1);
				decimal_point = false;
			}
			else {
				x = x.substring(0, x.length()-1);
			}
			
			// The display shows ',' as '|' and '.' as the point mark; the backslash in the
			// replacement makes the mark literal, since replaceAll gives '\' and '$' special
			// meaning there.
			if (!x.isEmpty() && x.contains(",")) {
				tv.setText(x.replaceAll(",", "|").replaceAll("\\.", "\\"+point));
			}
			else {
				tv.setText(x.replaceAll("\\.", "\\"+point));
			}
		}
	}
	
	// Closes the current field. Empty input is ignored and DMS modes refuse a third separator. A
	// trailing point is dropped first, so '12.' becomes '12,'.
	private void doComma() {
		if ((commas == 2 && (function.equals("dms") || function.equals("rpn_dms") || function.equals("geo_dms_lat") || function.equals("geo_dms_long"))) || x.isEmpty()) {
			return;
		}
		
		if (x.endsWith(".")) {
			x = x.substring(0, x.length()-1);
		}

		// Geo degrees are range-checked when the field closes: latitude over 90 or longitude over
		// 180 is refused with a message, and exactly 90 or 180 ends input at once, because no
		// minutes or seconds may follow.
		if ((function.equals("geo_dms_lat") || function.equals("geo_dms_long")) && !x.contains(",")) {
			if (function.equals("geo_dms_lat") && Double.parseDouble(x) > 90) {
				showLongToast(getString(R.string.geo_dms_lat_incorrect));
				return;
			}
			else if (function.equals("geo_dms_long") && Double.parseDouble(x) > 180) {
				showLongToast(getString(R.string.geo_dms_long_incorrect));
				return;
			}
			else if ((function.equals("geo_dms_lat") && Double.parseDouble(x) == 90) || (function.equals("geo_dms_long") && Double.parseDouble(x) == 180)) {
				do_OK();
				return;
			}
		}
		
		// DMS modes store ',' and other modes '|'; either counts as one separator.
		if ((function.equals("dms") || function.equals("rpn_dms") || function.equals("geo_dms_lat") || function.equals("geo_dms_long"))){
			x = x + ",";
		}
		else {
			x = x + "|";
		}
		
		// The new field starts without a point.
		decimal_point = false;
		commas ++;
		if (x.contains(",")) {
			tv.setText(x.replaceAll(",", "|").replaceAll("\\.", "\\"+point));
		}
		else {
			tv.setText(x.replaceAll("\\.", "\\"+point));
		}
	}
	
	// Appends one digit to x after checking it against the field being typed; a lone '0' is
	// dropped first so no leading zero stays.
	private void doNumber(String number) {
		
		String whole;
		
		if (x.equals("0")) {
			x = "";
		}
		
		if (!x.isEmpty()) {
			if (x.contains(",") || x.contains("|")) {
				// In DMS modes the minutes field must stay at most 59: '12,5' plus '9' gives 59
				// and is taken, '12,6' plus '0' gives 60 and is refused with a message.
				if (commas ==1) {
					if (function.equals("dms") || function.equals("rpn_dms") || function.equals("geo_dms_lat") || function.equals("geo_dms_long")) {
						if (x.contains(",")) {
							whole = x.substring(x.indexOf(",") + 1)+number;
							if (Double.parseDouble(whole) > 59) {
								showLongToast(getString(R.string.alert_minutes));
								return;
							}
						}
					}
				}
				else {
					if (function.equals("dms") || function.equals("rpn_dms") || function.equals("geo_dms_lat") || function.equals("geo_dms_long")) {
						if (x.contains(",")) {
							// The seconds field must stay below 60, and its decimals are capped by
							// the length of the text from the last point, point included: with
							// decimals 4, '.123' (length 4) still takes a digit, '.1234' (length
							// 5) does not, so four decimal digits fit.
							whole = x.substring(x.lastIndexOf(",") + 1)+number;
							if (Double.parseDouble(whole) >= 60) {
								showLongToast(getString(R.string.alert_seconds));
								return;
							}
							if (x.contains(".")) {
								String decimals_check = x.substring(x.lastIndexOf("."));
								if (decimals_check.length() > decimals) {
									return;
								}
							}
						}
					}
				}
			}
			else {
				// Before any separator, geo modes cap the degrees at 90 or 180 by parsing the
				// value with the new digit; other modes cap the raw length instead, so x can reach
				// 13 characters.
				if (function.equals("geo_dms_lat") || function.equals("geo_dms_long")) {
					if (function.equals("geo_dms_lat") && Double.parseDouble(x + number) > 90) {
						showLongToast(getString(R.string.geo_dms_lat_incorrect));
						return;
					}
					else if (function.equals("geo_dms_long") && Double.parseDouble(x + number) > 180) {
						showLongToast(getString(R.string.geo_dms_long_incorrect));
						return;
					}
				}
				else if (x.length() > 12) {
					return;
				}
			}
		}

		x = x + number;
		if (x.contains(",")) {
			tv.setText(x.replaceAll(",", "|").replaceAll("\\.", "\\"+point));
		}
		else {
			tv.setText(x.replaceAll("\\.", "\\"+point));
		}
	}

	// Splits the custom colour string at '|' into layout_values; CustomMono.doCustomMono's answer
	// goes into custom_mono, which doLayout uses to pick mono key backgrounds.
	private void doCustom_Layout_Values(String values) {
		layout_values = values.split("\\|");
		custom_mono = CustomMono.doCustomMono(layout_values);
	}

	// Adds a point to the current field, once per field. DMS modes only allow it in the seconds
	// field, so with fewer than two commas a message is shown instead.
	private void doDecimalpoint() {
		if (decimal_point) {
			return;
		}

		if (commas <2 && (function.equals("dms") || function.equals("rpn_dms") || function.equals("geo_dms_lat") || function.equals("geo_dms_long"))) {
			showLongToast(getString(R.string.alert_enter_minutes_first));
			return;
		}

		// A point with no digit before it gets a leading zero: empty input becomes '0.', '12,30,'
		// becomes '12,30,0.'.
		if (x.isEmpty() || x.endsWith("-") || x.endsWith(",") || x.endsWith("|")) {
			x = x + "0.";
		}
		else {
			x = x + ".";
		}

		decimal_point = true;

		if (x.contains(",")) {
			tv.setText(x.replaceAll(",", "|").replaceAll("\\.", "\\"+point));
		}
		else {
			tv.setText(x.replaceAll("\\.", "\\"+point));
		}
	}
	
	// Styles the screen after the first layout pass: margins, theme backgrounds, listeners, key
	// colours and sizes by screensize, output text sizes and, on smaller portrait screens, a
	// window resize.
	private void doLayout() {
		int layout_padding;
		// Designs above 17 get equal margins on all sides, 18 from the custom dp value, 19 and 20
		// a fixed 3 dp, mono themes none; lower designs only lose their padding.
		if (design > 17) {
			int buttonpadding;

			if (design == 18) {
				buttonpadding = Integer.parseInt(layout_values[16]);
            } else if (design <= 20) {
                buttonpadding = 3;
            } else {
                buttonpadding = 0;
            }

            layout_padding = Utils.dpToPixels(this, buttonpadding);

			for (Button button1 : button) {
				ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) button1.getLayoutParams();
				params.setMargins(layout_padding, layout_padding, layout_padding, layout_padding);
				button1.setLayoutParams(params);
				button1.setPadding(0, 0, 0, 0);
			}
		}
		else {
			for (Button button1 : button) {
				button1.setPadding(0, 0, 0, 0);
			}
		}

		LinearLayout outerlayout = findViewById(R.id.calc_bg);
        // Mono themes use white output fields with black text; other themes let StandardThemes
        // style the background and both output views.
        if (design > 20) {
            MonoThemes.doLinearLayoutBackground(this, design, outerlayout);
            tv.setBackgroundColor(Color.WHITE);
            tv.setTextColor(Color.BLACK);
            tv1.setBackgroundColor(Color.WHITE);
            tv1.setTextColor(Color.BLACK);
        }
        else {
            StandardThemes.doLinearLayoutBackground(outerlayout, design, threed, layout_values);
            StandardThemes.doOutputTextViews(tv, design, threed, layout_values);
            StandardThemes.doOutputTextViews(tv1, design, threed, layout_values);
        }

		float scale = getResources().getDisplayMetrics().density;

		for (Button button2 : button) {
			button2.setTypeface(roboto);

			// Both listeners go on every key: the touch listener for feedback, the click listener
			// for input.
			button2.setOnTouchListener(myOnTouchLister);
			button2.setOnClickListener(btn1Listener);

            // Mono themes and custom themes flagged as mono get rounded mono drawables chosen by
            // the border and pressed-colour preferences; text is the custom colour for design 18,
            // white for 22 and 38 to 43, black otherwise.
            if (design > 20 || custom_mono) {
                button2.setBackgroundResource(mono_borders ? (pressed_color ? R.drawable.mono_borders_rounded_pressed_transparent : R.drawable.mono_borders_rounded_not_pressed_transparent) : (pressed_color ? R.drawable.mono_filled_rounded_pressed : R.drawable.mono_filled_rounded_not_pressed));
                if (design == 18) {
                    button2.setTextColor(Color.parseColor(layout_values[14]));
                }
                else if (design == 22 || (design > 37 && design < 44)) {
                    button2.setTextColor(Color.WHITE);
                }
                    else {
                        button2.setTextColor(Color.BLACK);
                    }
                }
            else {
                Buttons.doButtons(button2, this, design, threed, layout_values);
            }

			ViewGroup.LayoutParams params = button2.getLayoutParams() ;
			
			// Key height is 2.5 times the text size in dp: text size 20 at density 2.0 gives 20 *
			// 2 * 2.5 = 100 px.
			switch (screensize) {
			case 1:
			case 2:
				params.height = (int) Math.floor(15*scale * 2.5f);
				button2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
				break;
			case 3:
			case 4:
				params.height = (int) Math.floor(20*scale * 2.5f);
				button2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
				break;
			case 5:
				params.height = (int) Math.floor(25*scale * 2.5f);
				button2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
				break;
			case 6:
				params.height = (int) Math.floor(30*scale * 2.5f);
				button2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
			}
			
			button2.setPadding(0, 0, 0, 0);
		}
		
		switch (screensize) {
		case 1:
			if (landscape) {
				tv1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
			}
			else {
				tv1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
			}
			tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP,  20);
			// The value line gets a fixed height; 50 dp at density 2.0 gives floor(100 + 0.5) =
			// 100 px, the 0.5 rounding to nearest.
			tv.setMinHeight((int) Math.floor(scale * 50f + 0.5f));
            tv.setMaxHeight((int) Math.floor(scale * 50f + 0.5f));
			break;
		case 2:
		case 3:				
		case 4: 
			if (landscape) {
				tv1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
			}
			else {
				tv1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
			}
			tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
			tv.setMinHeight((int) Math.floor(scale * 50f + 0.5f));
            tv.setMaxHeight((int) Math.floor(scale * 50f + 0.5f));
			break;
		case 5:
		case 6:
			tv1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
			tv.setMinHeight((int) Math.floor(scale * 75f + 0.5f));
            tv.setMaxHeight((int) Math.floor(scale * 75f + 0.5f));
		}
		
		// Long values scroll inside the fixed-height view instead of growing it.
		tv.setMovementMethod(ScrollingMovementMethod.getInstance());
		tv.setClickable(false);

		//RESIZE THE WINDOW IF THE HEADER TEXT IS LONGER THAN THREE LINES

		if (!landscape && screensize < 5) {
			// Posted so tv1 is laid out and getLineCount is known; only done in portrait on
			// screensize below 5.
			tv1.post(new Runnable(){
			    public void run(){
				    try {
                        if (tv1.getLineCount() > 3) {
                           // The margin allowance starts at 15 dp and grows by 4 dp for the flat
                           // table designs, by eight times the custom margin for design 18, or by
                           // 24 dp (3 dp times 8) for designs 19 and 20.
                           int height = (int) (15 * scale);
                           if (design != 19 && design != 20) {
                                if ((!threed && (design < 8 || (design > 9 && design < 13))) || (design > 12 && design < 17)) {
                                    height += (int) (4 * scale);
                                } else if (design == 18) {
                                    int buttonpadding = Integer.parseInt(layout_values[16]);
                                    height += (int) (buttonpadding * scale * 8);
                                }
                           } else {
                                    height += (int) (3 * scale * 8);
                            }
                            // The keypad is estimated at 80 * 2.5 = 200 dp, or 150 dp for
                            // screensize 1 and 2.
                            int button_height = (int) Math.floor(80f * scale * 2.5f);

                            if (screensize < 3) {
                                button_height = (int) Math.floor(60f * scale * 2.5f);
                            }

                            // Sums the 50 dp value line, the measured header, the keypad estimate,
                            // the margin allowance and 48 dp: at density 2.0 with a 120 px header,
                            // screensize 3 and a design that adds nothing to 15 dp this is 100 +
                            // 120 + 400 + 30 + 96 = 746 px.
                            int window_height = ((int) Math.floor((50 * scale + 0.5f)))
                                    + tv1.getHeight()
                                    + button_height
                                    + height
                                    + ((int) Math.floor((48 * scale + 0.5f)));
                            DMS.this.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, (int) ((double) window_height));
                        }
				    }
				    catch (Exception ignored) {}
			    }
			});
		}		
	}

	// Builds the screen: loads preferences, picks the portrait or landscape layout, sets the
	// header text, collects the sixteen keys and defers styling to doLayout until the first layout
	// pass.
	private void doStartup_layout() {

		getPrefs();

		screensize = Screensize.getSize(this);

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int screenwidth = metrics.widthPixels;
		// Landscape means the display is wider than it is tall in pixels.
		if (screenwidth > metrics.heightPixels) {
			landscape = true;
		}

		if (landscape) {
			setContentView(R.layout.dmslandscape);
		}
		else {
			setContentView(R.layout.dms);
		}

		tv1 = findViewById(R.id.output_line);
		tv = findViewById(R.id.output);
		
		// The header text is chosen by mode, one string for the four DMS modes and another for all
		// others.
		if (function.equals("dms") || function.equals("rpn_dms") || function.equals("geo_dms_lat") || function.equals("geo_dms_long")) {
			tv1.setText(getString(R.string.transform_dezimal_to_DMS));
		}
		else {
			tv1.setText(getString(R.string.transform_DMS_to_dezimal));
		}

		TableLayout table = findViewById(R.id.tableLayout1);
		if (landscape) {
			table = findViewById(R.id.tableLayout2);
		}

		ViewGroup.LayoutParams tableparams = table.getLayoutParams();
		// The keypad takes nine tenths of the screen width in integer steps: 1080 px gives 108 * 9
		// = 972 px.
		tableparams.width = (screenwidth / 10) * 9;
		
		// The styling loops walk this array; index 13 is the point key and 15 the sign key, both
		// relabeled below.
		button = new Button[16];
		button[0] = findViewById(R.id.button7);
		button[1] = findViewById(R.id.button8);
		button[2] = findViewById(R.id.button9);
		button[3] = findViewById(R.id.button_comma);
		button[4] = findViewById(R.id.button_CE);
		button[5] = findViewById(R.id.button3);
		button[6] = findViewById(R.id.button4);
		button[7] = findViewById(R.id.button5);
		button[8] = findViewById(R.id.button6);
		button[9] = findViewById(R.id.button_C);
		button[10] = findViewById(R.id.button2);
		button[11] = findViewById(R.id.button1);
		button[12] = findViewById(R.id.button0);
		button[13] = findViewById(R.id.button_point);
		button[14] = findViewById(R.id.button_OK);
		button[15] = findViewById(R.id.button_plusminus);
		
		// Geo modes take no sign, so the sign key is blanked; do_plusminus also returns at once in
		// those modes.
		if (function.equals("geo_dms_lat") || function.equals("geo_dms_long")) {
			button[15].setText("");
		}

		// A comma locale changes only the point key label and the display; x still holds '.' so
		// Double.parseDouble can read it.
		if (CheckForComma.isComma(this)) {
			button[13].setText(getString(R.string.comma));
			point = getString(R.string.comma);
		}
		else { 
			point = ".";
		}
		
		LinearLayout test = findViewById(R.id.calc_bg);
		
		// doLayout needs measured views, so it waits for the first global layout and the listener
		// then removes itself so later layouts don't restyle the screen.
		test.getViewTreeObserver()
			.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
					public void onGlobalLayout() {
						doLayout();
						test.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					}
			});
	}

	// Ends input: trims a trailing separator or point, turns x into the result string for the
	// mode, stores it under result, returns RESULT_OK and finishes. Empty input does nothing.
	private void do_OK() {
		if (x.isEmpty()) {
			return;
		}
		
        // A dangling separator is dropped and uncounted, so '12,30,' is treated as '12,30' with
        // one comma.
        switch (x.substring(x.length() - 1)) {

            case ",":
            case "|":
                x = x.substring(0, x.length() - 1);
                commas--;
                break;

            case ".":
            x = x.substring(0, x.length() - 1);
            break;
        }

        String first = "", second = "", third = "";

		Intent intent;
        double dezimal_calc;
		StringBuilder out = new StringBuilder();
        // Arrows wrap the plain dms result and triangles the a/b/c form.
        String greater_than = "\u2192";
        String less_than = "\u2190";
        String right_pointing_triangle = "\u25b7";
        String left_pointing_triangle  = "\u25c1";

        switch (function) {
            case "dms":

                // Splits by comma count; missing minutes or seconds become 0 below, so '12' gives
                // 12 degrees and '12,30' gives 12° 30' 0".
                switch (commas) {
                    case 0:
                        first = x;
                        break;
                    case 1:
                        String[] split1 = x.split(",");
                        first = split1[0];
                        if (split1.length > 1) {
                            second = split1[1];
                        }
                        break;
                    case 2:
                        String[] split2 = x.split(",");
                        first = split2[0];
                        if (split2.length > 1) {
                            second = split2[1];
                        }
                        if (split2.length > 2) {
                            third = split2[2];
                        }
                        break;
                }

                if (second.isEmpty()) {
                    second = "0";
                }

                if (third.endsWith(".")) {
                    third = third.substring(0, third.length() - 1);
                }

                if (third.isEmpty()) {
                    third = "0";
                }

                // Minutes and seconds become a fraction of a degree: '12,30,36' gives 30 * 60 + 36
                // = 1836 s, 1836 / 3600 = 0.51, so 12.51.
                double seconds = Double.parseDouble(second) * 60 + Double.parseDouble(third);
                dezimal_calc = seconds / 3600;
                // A negative degree field negates the whole sum: '-12,30,36' gives -(12 + 0.51) =
                // -12.51 rather than -12 + 0.51.
                if (first.contains("-")) {
                    dezimal_calc = - (Double.parseDouble(first.substring(1)) + dezimal_calc);
                }
                else {
                    dezimal_calc = Double.parseDouble(first) + dezimal_calc;
                }

                // When the caller text ends in a, b or c the value is put in the trig unit: 12.51°
                // becomes about 0.2183 in radians or 12.51 / 360 * 400 = 13.9 grads.
                if (!calctext.isEmpty() && (calctext.endsWith("a") || calctext.endsWith("b") || calctext.endsWith("c"))) {
                    switch (trig) {
                        case 1:
                            out.append(left_pointing_triangle).append(first).append("° ").append(second).append("' ").append(third).append("\" = ").append(dezimal_calc).append("°").append(right_pointing_triangle);
                            break;
                        case 2:
                            dezimal_calc = Math.toRadians(dezimal_calc);
                            out.append(left_pointing_triangle).append(first).append("° ").append(second).append("' ").append(third).append("\" = ").append(dezimal_calc).append(right_pointing_triangle);
                            break;
                        case 3:
                            dezimal_calc = dezimal_calc / 360 * 400;
                            out.append(left_pointing_triangle).append(first).append("° ").append(second).append("' ").append(third).append("\" = ").append(dezimal_calc).append("<sup><small><small>g</small></small></sup>").append(right_pointing_triangle);
                            break;
                        default:
                            out.append(left_pointing_triangle).append(first).append("° ").append(second).append("' ").append(third).append("\" = ").append(dezimal_calc).append(right_pointing_triangle);
                            break;
                    }
                }
                else {
                    out.append(less_than).append(first).append("° ").append(second).append("' ").append(third).append("\" = ").append(dezimal_calc).append(greater_than);
                }

                bundle.putString("result", out.toString());

                intent = new Intent();
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);

                break;

            case "geo_dms_lat":
            case "geo_dms_long":

                // Geo results keep the fields as typed and fill missing minutes and seconds with
                // 0, so '45' becomes 45° 0' 0".
                String geo_dms= x;
                switch (commas) {
                    case 0:
                        geo_dms = geo_dms + ",0,0";
                        break;
                    case 1:
                        geo_dms = geo_dms + ",0";
                        break;
                }

                String[] geo_out = geo_dms.split(",");
                out.append(geo_out[0]).append("° ").append(geo_out[1]).append("' ").append(geo_out[2]).append("\"");

                bundle.putString("result", out.toString());
                intent = new Intent();
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                break;

            // Same conversion as dms, but the result is only the plain decimal number, with no
            // arrows or unit.
            case "rpn_dms":
                switch (commas) {
                    case 0:
                        first = x;
                        break;
                    case 1:
                        String[] split1 = x.split(",");
                        first = split1[0];
                        if (split1.length > 1) {
                            second = split1[1];
                        }
                        break;
                    case 2:
                        String[] split2 = x.split(",");
                        first = split2[0];
                        if (split2.length > 1) {
                            second = split2[1];
                        }
                        if (split2.length > 2) {
                            third = split2[2];
                        }
                        break;
                }

                if (second.isEmpty()) {
                    second = "0";
                }

                if (third.endsWith(".")) {
                    third = third.substring(0, third.length() - 1);
                }

                if (third.isEmpty()) {
                    third = "0";
                }

                seconds = Double.parseDouble(second) * 60 + Double.parseDouble(third);
                dezimal_calc = seconds / 3600;
                if (first.contains("-")) {
                    dezimal_calc = - (Double.parseDouble(first.substring(1)) + dezimal_calc);
                }
                else {
                    dezimal_calc = Double.parseDouble(first) + dezimal_calc;
                }

                bundle.putString("result", Double.toString(dezimal_calc));
                intent = new Intent();
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                break;

            // Other modes return x unchanged, '|' separators and '.' point included.
            default:
                bundle.putString("result", x);
                intent = new Intent();
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                break;
        }
		finish();
	}

	// Toggles the sign. Geo modes have none; dms and rpn_dms require both commas first and then
	// flip a minus at the front of the degrees field; bar-separated input flips the sign of the
	// last field.
	private void do_plusminus() {

        if (function.equals("geo_dms_lat") || function.equals("geo_dms_long")) {
            return;
        }

        if ((commas < 2 && (function.equals("dms") || function.equals("rpn_dms")))) {
                showLongToast(getString(R.string.alert_enter_all_values_first));
                return;
            }

            // With the seconds field still empty the sign is left alone.
            if (!x.isEmpty() && x.endsWith(",")) {
                return;
            }

            // Examples: '-12,30,5' becomes '12,30,5', '12,30,5' becomes '-12,30,5', '3|4' becomes
            // '3|-4', '3|-4' becomes '3|4', '3|' becomes '3|-' and '7' becomes '-7'.
            if (x.length() > 1 && x.startsWith("-") && !x.contains("|")) {
                x = x.substring(1);
            } else if (x.contains("|") && x.substring(x.lastIndexOf("|")).length() > 1 && x.charAt(x.lastIndexOf("|") + 1) == '-') {
                x = x.substring(0, x.lastIndexOf("|") + 1) + x.substring(x.lastIndexOf("|") + 2);
            } else if (x.contains("|") && x.substring(x.lastIndexOf("|")).length() > 1 && x.charAt(x.lastIndexOf("|") + 1) != '-') {
                x = x.substring(0, x.lastIndexOf("|") + 1) + "-" + x.substring(x.lastIndexOf("|") + 1);
            } else if (!x.isEmpty() && x.endsWith("|")) {
                x = x + "-";
            } else {
                x = "-" + x;
            }

            if (x.contains(",")) {
                tv.setText(x.replaceAll(",", "|").replaceAll("\\.", "\\" + point));
            } else {
                tv.setText(x.replaceAll("\\.", "\\" + point));
            }
        }

	// Marks the bundle as a back press but still returns RESULT_OK, so the caller tells it apart
	// by back_key, not by the result code.
	private void onBackKeyPressed() {

		bundle.putString("back_key", "back");

		Intent intent = new Intent();
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);

		finish();
	}

	// Loads settings from the default shared preferences; list values are stored as strings and
	// read with Integer.parseInt.
	private void getPrefs() {

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

		String design_prefs;
		// One checkbox picks between two theme lists: the mono list defaults to 21, the standard
		// list to 19.
		if (prefs.getBoolean("prefs_checkbox73", false)) {
			design_prefs = "prefs_list23";
			design = Integer.parseInt((prefs.getString(design_prefs, "21")));
		}
		else {
			design_prefs = "prefs_list1";
			design = Integer.parseInt((prefs.getString(design_prefs, "19")));
		}

		vibration = Integer.parseInt(prefs.getString("prefs_list8", "3"));
		trig = Integer.parseInt(prefs.getString("prefs_list3", "2"));
		decimals = Integer.parseInt(prefs.getString("prefs_list2", "4"));
		vibration_mode = prefs.getBoolean("prefs_checkbox1", true);
		decimal_mark = prefs.getBoolean("prefs_checkbox19", false);
		threed = prefs.getBoolean("prefs_checkbox15", true);
		custom_layout = prefs.getBoolean("prefs_checkbox46", false);
        vibrate_after = prefs.getBoolean("prefs_checkbox37", false);
        mono_borders = prefs.getBoolean("prefs_checkbox74", true);
        pressed_color = prefs.getBoolean("prefs_checkbox75", true);
        click = prefs.getBoolean("prefs_checkbox76", false);
        soundVolume = Integer.parseInt(prefs.getString("prefs_list25", "50"));

		// Vibration is turned off for one device model matched by its manufacturer and model
		// strings.
		if (Build.MANUFACTURER.equals("Amazon") && Build.MODEL.equals("KFSOWI")) {
			vibration_mode = false;
		}

		// custom_mono is reset on each load so it only reflects a custom string parsed below.
		custom_mono = false;

		// The custom layout only replaces standard themes: it forces design 18 and parses the
		// stored colour string, using the built-in default when none is stored.
		if (custom_layout) {
			if (design < 21) {
				design = 18;
				String cc_def = "#000000|#000000|#000000|#000000|#000000|#000000|#000000|#000000|#000000|#000000|#FFFFFF|#111D2E|#FFFFFF|#FF0000|#FFFFFF|#503EC8|1|1|0";
				String cc_settings = prefs.getString("cc_def", cc_def);
				doCustom_Layout_Values(cc_settings);
			}
		}

		// Geo modes allow one decimal digit in the seconds field, whatever the preference says.
		if (function.equals("geo_dms_lat") || function.equals("geo_dms_long")) {
			decimals = 1;
		}
	}

    // Shows a message as a top-aligned custom Snackbar over calc_bg; while one is up, further
    // messages are dropped. If building it throws IllegalStateException a custom Toast is shown
    // instead.
    private void showLongToast(final String string) {
        try {
            if (toast_snackBar == null) {
                LinearLayout calc_bg = findViewById(R.id.calc_bg);
                toast_snackBar = Snackbar.make(calc_bg, "", 3500);
                final View toast_view = getLayoutInflater().inflate(R.layout.custom_toast3, (ViewGroup) findViewById(R.id.custom_toast3));
                View snackbarview = toast_snackBar.getView();
                // The Snackbar view stays hidden until onShown, with its background cleared and
                // padding removed so only the inflated custom view is seen.
                snackbarview.setVisibility(View.INVISIBLE);
                snackbarview.setBackgroundColor(Color.TRANSPARENT);
                Snackbar.SnackbarLayout snackbarLayout = (Snackbar.SnackbarLayout) toast_snackBar.getView();
                snackbarLayout.setPadding(0, 0, 0, 0);
                TextView textView_toast = toast_view.findViewById(R.id.toast);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    textView_toast.setText(Html.fromHtml(string, Html.FROM_HTML_MODE_LEGACY));
                } else {
                    textView_toast.setText(Html.fromHtml(string));
                }
                snackbarLayout.addView(toast_view, 0);
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) snackbarview.getLayoutParams();
                params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                snackbarview.setLayoutParams(params);
                toast_snackBar.addCallback(new Snackbar.Callback() {
                    @Override
                    public void onShown(@NonNull Snackbar transientBottomBar) {
                        super.onShown(transientBottomBar);
                        snackbarview.setVisibility(View.VISIBLE);
                        Handler mHandler = new Handler();
                        // After 3500 ms the view is hidden and the field cleared, which lets the
                        // next message through.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                snackbarview.setVisibility(View.INVISIBLE);
                                toast_snackBar = null;
                            }
                        }, 3500);
                    }
                });
                toast_snackBar.show();
            }
        } catch (IllegalStateException e){
            View toastContainer = getLayoutInflater().inflate(R.layout.custom_toast, (ViewGroup) findViewById(R.id.custom_toast4));
            TextView toastText = (TextView) toastContainer.findViewById(R.id.custom_toast_text);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                toastText.setText(Html.fromHtml(string, Html.FROM_HTML_MODE_LEGACY));
            } else {
                toastText.setText(Html.fromHtml(string));
            }
            // An earlier fallback toast is canceled so messages replace each other instead of
            // queuing.
            if (toast != null) {
                toast.cancel();
                toast = null;
            }
            toast = new Toast(getApplicationContext());
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                 toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(toastContainer);
            toast.show();
        }
    }

}
