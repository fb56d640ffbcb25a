/*
 * Shows a digit keypad for typing a whole number no larger than 31536000 and returns it to the
 * calling activity as an Intent result, together with the request type. Releasing the back key
 * instead returns a back marker. getPrefs reads the theme number, vibration, click sound and
 * custom colours. onStart runs doStartup_layout, which finds the views and defers doLayout until
 * the first layout pass; doLayout applies themes and sizes and attaches both listeners. The touch
 * listener gives press feedback, the click listener edits the typed string x, and onPause and
 * onDestroy restore the user's music volume.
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
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;

import com.google.android.material.snackbar.Snackbar;

import java.util.Objects;

@SuppressLint({"ClickableViewAccessibility", "CutPasteId"})
public class ChangeCYPYSettingsList extends AppCompatActivity {
	// Upper end of the click-volume preference scale; the touch listener's logarithmic volume
	// formula measures soundVolume against it.
	static final private int MAX_VOLUME = 100;
	private Toast toast = null;
	Snackbar toast_snackBar;
	// Digits typed so far; while it is empty, do_OK does nothing.
	String x = "";
	MediaPlayer mp;
	AudioManager mAudioManager;
	private Context context;
	// design picks the theme: 18 is the custom-colour layout, 19 and 20 get 3 dp margins, and
	// values above 20 use the mono themes. type comes from the launching Intent and goes back with
	// the result.
	int design = 19, vibration = 3, type;
	// was_clicked suppresses repeated ACTION_DOWN feedback until ACTION_UP; userVolumeChanged
	// records that the music stream was raised, so userVolume is restored only once.
	boolean vibration_mode = true, threed = true, landscape, vibrate_after, custom_mono, custom_layout, mono_borders = true, pressed_color = true, click,	was_clicked, userVolumeChanged;
	Button[] button;
	Bundle bundle = new Bundle();
	TextView tv, tv1, tv2;
	// Fields of the custom colour string split on '|'; for design 18, index 14 is the button text
	// colour and index 16 the button margin in dp.
	String[] layout_values;
	Typeface roboto;
	int screensize, soundVolume = 50, userVolume;
	Vibration vb;

	// Runs before the click listener and returns false, so the click is still delivered. On the
	// first ACTION_DOWN it starts vibration (unless vibrate_after moves it to onClick) and plays
	// the click sound.
	private final View.OnTouchListener myOnTouchLister = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				if (!was_clicked) {
					was_clicked = true;
					if (vibration_mode) {
						if (!vibrate_after) {
							vb.doSetVibration(vibration);
						}
					}
					if (click) {
						if (mAudioManager == null) mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
						// The user's volume is saved and the music stream raised to maximum only
						// once, and not while music is playing; onPause and onDestroy put it back.
						if (mAudioManager.isMusicActive() || userVolumeChanged)	{
							// music already playing or volume already raised
						} else {
							userVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
							mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
							userVolumeChanged = true;
						}
						// Any earlier player is stopped and released before a new one is created,
						// so only the latest press's player is kept.
						if (mp != null) {
							if (mp.isPlaying()) mp.stop();
							mp.reset();
							mp.release();
							mp = null;
						}
						mp = MediaPlayer.create(context, R.raw.click);
						// Maps the 0–100 preference logarithmically: for soundVolume 90,
						// ln(10)/ln(100) = 0.5, giving volume 0.5; for 50, 1 − 3.91/4.61 ≈ 0.15;
						// for 0 the result is 0.
						final float volume = (float) (1 - (Math.log(MAX_VOLUME - soundVolume) / Math.log(MAX_VOLUME)));
						mp.setVolume(volume, volume);
						mp.start();
					}
				}
			}
			if
				(event.getAction() == MotionEvent.ACTION_UP)
			{
				// called when user lifts his finger
				was_clicked = false;
				// Vibration started on press is cancelled on release; with vibrate_after it is
				// started in onClick instead and is not cancelled here.
				if (vibration_mode) {
					if (!vibrate_after) {
						vb.doCancelVibration();
					}
				}
			}
			return false;
		}
	};

	// Maps each key id to a digit, OK or clear. It then re-applies cell params and margins the
	// same way doLayout does, and finally vibrates if vibrate_after is set.
	private final View.OnClickListener btn1Listener = new View.OnClickListener() {
		public void onClick(View v) {
			if (v.getId() == R.id.btn_one) {
				doNumber("1");
			} else if (v.getId() == R.id.btn_two) {
				doNumber("2");
			} else if (v.getId() == R.id.btn_three) {
				doNumber("3");
			} else if (v.getId() == R.id.btn_four) {
				doNumber("4");
			} else if (v.getId() == R.id.btn_five) {
				doNumber("5");
			} else if (v.getId() == R.id.btn_six) {
				doNumber("6");
			} else if (v.getId() == R.id.btn_seven) {
				doNumber("7");
			} else if (v.getId() == R.id.btn_eight) {
				doNumber("8");
			} else if (v.getId() == R.id.btn_nine) {
				doNumber("9");
			} else if (v.getId() == R.id.btn_zero) {
				doNumber("0");
			} else if (v.getId() == R.id.btn_sto) {
				do_OK();
			} else if (v.getId() == R.id.btn_csto) {
				doAllClear();
			}
			try {
				// For designs below 18 and for 19–20, each button's params are replaced by
				// TableRow params with weight 1 that keep the old width and height, so the keys
				// share each row's width equally.
				if (design < 18 || design == 19 || design == 20) {
					for (Button btn1 : button) {
						ViewGroup.LayoutParams params;
						params = btn1.getLayoutParams();
						TableRow.LayoutParams tableparams = new TableRow.LayoutParams(params.width,params.height);
						tableparams.weight = 1.0f;
						tableparams.gravity= Gravity.CENTER_HORIZONTAL |Gravity.CENTER_VERTICAL;
						btn1.setLayoutParams(tableparams);
					}
				}
				if (design > 17) {
					int margin = 0;
					// Margin in dp: field 16 of the custom layout for design 18, 0 for mono
					// themes, otherwise 3. It is converted to pixels before use.
					if (design == 18) {
						margin = Integer.parseInt(layout_values[16]);
					} else if (design > 20) {
						margin = 0;
					} else {
						margin = 3;
					}
					int dpValue = Utils.dpToPixels(context, margin);
					for (Button btn1 : button) {
						ViewGroup.MarginLayoutParams params;
						params = (ViewGroup.MarginLayoutParams) btn1.getLayoutParams();
						params.setMargins(dpValue, dpValue, dpValue, dpValue);
						btn1.setLayoutParams(params);
						btn1.setPadding(0,0,0,0);
					}
				}	else {
					for (Button btn1 : button) {
						btn1.setPadding(0,0,0,0);
					}
				}
			} catch (Exception e) {

			}
			if (vibration_mode) {
				if (vibrate_after) {
					vb.doSetVibration(vibration);
				}
			}
		}

	};

	private void doAllClear() {
		// C
		x = "";
		tv.setText(getString(R.string.output_zero));
	}

	private void doCustom_Layout_Values(String data) {
		layout_values = data.split("\\|");
		custom_mono = CustomMono.doCustomMono(layout_values);
	}

	// The value is checked with the new digit appended before it is stored, so x is unchanged when
	// the result would exceed the limit. For example, "3153600" plus "1" gives 31536001, so only
	// the message is shown. A lone leading "0" is dropped, so typing "0" then "5" shows "5".
	private void doNumber(final String num) {
		double y = Double.parseDouble(x + num);
		if (y > 31536000) { // 1 year
			showLongToast(getString(R.string.secs_limit));
			return;
		}
		if (x.equals("0")) {
			x = "";
		}
		x += num;
		tv.setText(x);
	}

	// Returns type and the typed digits with RESULT_OK; the bundle still holds back_key "notback"
	// from onCreate, which marks this as not a back press.
	private void do_OK() {
		if (x.isEmpty()) {
			return;
		}
		bundle.putInt("type", type);
		bundle.putString("result", x);
		Intent intent = new Intent();
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
		finish();
	}

	// Reads all settings; called from doStartup_layout and again in onResume. Which theme key is
	// read depends on prefs_checkbox73, which also changes its default from 19 to 21.
	private void getPrefs() {
		String designdefault = "19";
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		if (prefs.getBoolean("prefs_checkbox73", false))
		{
			designdefault = "21";
			design = Integer.parseInt(Objects.requireNonNull(prefs.getString("prefs_list23", designdefault)));
		} else {
			design = Integer.parseInt(Objects.requireNonNull(prefs.getString("prefs_list1", designdefault)));
		}
		vibration = Integer.parseInt(Objects.requireNonNull(prefs.getString("prefs_list8", "3")));
		vibration_mode = prefs.getBoolean("prefs_checkbox1", true);
		threed = prefs.getBoolean("prefs_checkbox15", true);
		custom_layout = prefs.getBoolean("prefs_checkbox46", false);
		vibrate_after = prefs.getBoolean("prefs_checkbox37", false);
		mono_borders = prefs.getBoolean("prefs_checkbox74", true);
		pressed_color = prefs.getBoolean("prefs_checkbox75", true);
		click = prefs.getBoolean("prefs_checkbox76", false);
		soundVolume = Integer.parseInt(Objects.requireNonNull(prefs.getString("prefs_list25", "50")));
		// no vibration on this Kindle Fire model
		if (android.os.Build.MANUFACTURER.equals("Amazon") && android.os.Build.MODEL.equals("KFSOWI")) vibration_mode = false;
		// Reset on every read, so custom_mono is true only while the custom layout applies.
		custom_mono = false;
		// A custom layout replaces any non-mono design with 18 and loads its '|'-separated colour
		// string; the default string has 19 fields, with margin 1 at index 16.
		if (custom_layout && design < 21) {
			design = 18;
			String cc_default = "#000000|#000000|#000000|#000000|#000000|#000000|#000000|#000000|#000000|#000000|#FFFFFF|#111D2E|#FFFFFF|#FF0000|#FFFFFF|#503EC8|1|1|0";
			String cc = prefs.getString("cc_def", cc_default);
			doCustom_Layout_Values(Objects.requireNonNull(cc));
		}
	}

	// Also finishes with RESULT_OK; the caller tells this case apart only by back_key "back".
	private void onBackKeyPressed() {
		bundle.putString("back_key", "back");
		Intent intent = new Intent();
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
		finish();
	}

	// Shows the HTML-parsed message as a custom view inside a Snackbar pinned to the top. While
	// toast_snackBar is set, further calls show nothing; the callback clears it 3500 ms after the
	// Snackbar appears.
	private void showLongToast(final String toasttext) {
		try {
			if (toast_snackBar == null) {
				LinearLayout layout = findViewById(R.id.child_calculator_layout);
				toast_snackBar = Snackbar.make(layout, "", 3500);
				LayoutInflater layoutInflaterAndroid = getLayoutInflater();
				@SuppressWarnings("ConstantConditions")
				View snackbarLayout = layoutInflaterAndroid.inflate(R.layout.snack_bar, findViewById(R.id.parent_layout));
				final View view = toast_snackBar.getView();
				// The Snackbar's own view stays invisible with a transparent background until
				// onShown, so only the inflated custom layout is seen.
				view.setVisibility(View.INVISIBLE);
				view.setBackgroundColor(Color.TRANSPARENT);
				Snackbar.SnackbarLayout snackbarView = (Snackbar.SnackbarLayout) toast_snackBar.getView();
				snackbarView.setPadding(0, 0, 0, 0);
				final TextView textView2 = snackbarLayout.findViewById(R.id.snackbar_title);
				if (Build.VERSION.SDK_INT >= 24) {
					textView2.setText(Html.fromHtml(toasttext, Html.FROM_HTML_MODE_LEGACY));
				} else textView2.setText(Html.fromHtml(toasttext));
				snackbarView.addView(snackbarLayout, 0);
				FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
				params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
				view.setLayoutParams(params);
				toast_snackBar.addCallback(new Snackbar.Callback() {
					public void onShown(Snackbar snackbar) {
						super.onShown(snackbar);
						// show the custom view, then hide it after the delay
						view.setVisibility(View.VISIBLE);
						final Handler handler = new Handler();
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								view.setVisibility(View.INVISIBLE);
								toast_snackBar = null;
							}
						}, 3500);
					}
				});
				toast_snackBar.show();
			}
		} catch (IllegalStateException ignore) {
			// fall back to a toast
			LayoutInflater inflater = getLayoutInflater();
			@SuppressWarnings("ConstantConditions")
			View layout = inflater.inflate(R.layout.toast,findViewById(R.id.relative_toast));
			TextView tv = (TextView)layout.findViewById(R.id.toastmsg);
			if (Build.VERSION.SDK_INT >= 24) {
				tv.setText(Html.fromHtml(toasttext, Html.FROM_HTML_MODE_LEGACY));
			} else tv.setText(Html.fromHtml(toasttext));
			// Any earlier toast is cancelled so that messages do not queue up.
			if (this.toast != null) {
				this.toast.cancel();
				this.toast = null;
			}
			this.toast = new Toast(getApplicationContext());
			if (Build.VERSION.SDK_INT < 30) {
				this.toast.setGravity((Gravity.TOP | Gravity.CENTER_HORIZONTAL), 0, 0);
			}
			this.toast.setDuration(Toast.LENGTH_LONG);
			this.toast.setView(layout);
			this.toast.show();
		}
	}

	// Called once per start, after the first layout pass. Applies mono or standard theme colours,
	// button margins, and each button's font, listeners, background and text colour. It then sizes
	// keys and text by screensize class 1–6 and by orientation.
	public void doLayout() {
		LinearLayout maindisplay = findViewById(R.id.child_calculator_layout);
		if (design > 20) {
			MonoThemes.doLinearLayoutBackground(this, design, maindisplay);
			MonoThemes.doTextViewTextColor(this, design, tv1);
			MonoThemes.doTextViewTextColor(this, design, tv2);
			tv.setBackgroundColor(Color.WHITE);
			tv.setTextColor(Color.BLACK);
		} else {
			StandardThemes.doLinearLayoutBackground(maindisplay,design, threed,layout_values);
			StandardThemes.doTitleTextViews(tv1, design,layout_values);
			StandardThemes.doTitleTextViews(tv2, design,layout_values);
			StandardThemes.doOutputTextViews(tv, design,threed,layout_values);
		}
		if (design > 17) {
			int margin = 0;
			if (design == 18) {
				margin = Integer.parseInt(layout_values[16]);
			} else if (design > 20) {
				margin = 0;
			} else {
				margin = 3;
			}
			int dpValue = Utils.dpToPixels(this, margin);
			for (Button b : button) {
				ViewGroup.MarginLayoutParams params;
				params = (ViewGroup.MarginLayoutParams) b.getLayoutParams();
				params.setMargins(dpValue, dpValue, dpValue, dpValue);
				b.setLayoutParams(params);
				b.setPadding(0,0,0,0);
			}
		}	else {
			for (Button btn1 : button) {
				btn1.setPadding(0,0,0,0);
			}
		}

		// Key height in px is size × density × 2.5: for screensize 1 or 2 at density 2.0, 15 × 2 ×
		// 2.5 = 75 px, with 15 dip text.
		final float scale = getResources().getDisplayMetrics().density;
		for (Button btn : button) {
			btn.setTypeface(roboto);
			btn.setOnTouchListener(myOnTouchLister);
			btn.setOnClickListener(btn1Listener);
			// Mono designs, and custom layouts that CustomMono marks as mono, use a selector
			// drawable chosen by mono_borders and pressed_color; all others are styled by
			// Buttons.doButtons.
			if (design > 20 || custom_mono) {
				if (mono_borders) {
					if (pressed_color) {
						btn.setBackgroundResource(R.drawable.monoselectortwothemes);
					} else btn.setBackgroundResource(R.drawable.monoselectortwothemes_fill2);
				} else {
					if (pressed_color) {
						btn.setBackgroundResource(R.drawable.monoselectortheme);
					} else btn.setBackgroundResource(R.drawable.monofinaltwothemesnf);
				}
				if (design == 18) {
					btn.setTextColor(Color.parseColor(layout_values[14]));
				} else if (design == 22 || (design > 37 && design < 44)) {
					btn.setTextColor(Color.WHITE);
				} else btn.setTextColor(Color.BLACK);
			} else Buttons.doButtons(btn, this, design, threed,layout_values);
			ViewGroup.LayoutParams params;
			params = btn.getLayoutParams();
			// A screensize outside 1–6 leaves button height and text size as the layout defines
			// them.
			switch (screensize) {
				case 1:
				case 2: {
					int size = 15;
					float depth_multiplier = 2.5f;
					int def_height = (int) Math.floor(size * scale * depth_multiplier);
					params.height = def_height;
					btn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
				}
				break;
				case 3: // XLARGE
				case 4: {
					int size = 20;
					float depth_multiplier = 2.5f;
					int def_height = (int) Math.floor(size * scale * depth_multiplier);
					params.height = def_height;
					btn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
				}
				break;
				case 5: {
					int size = 25;
					float depth_multiplier = 2.5f;
					int def_height = (int) Math.floor(size * scale * depth_multiplier);
					params.height = def_height;
					btn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
				}
				break;
				case 6: {
					int size = 30;
					float depth_multiplier = 2.5f;
					int def_height = (int) Math.floor(size * scale * depth_multiplier);
					params.height = def_height;
					btn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
				}
				break;
			}
			btn.setPadding(0,0,0,0);
		}

		switch (screensize) {
			case 1: {
				if (landscape) {
					tv1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
					tv2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
					tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
				} else {
					tv1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
					tv2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
					tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
				}
			}
			break;
			case 2: {
				if (landscape) {
					tv1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
					tv2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
				} else {
					tv1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
					tv2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
				}
				tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
			}
			break;
			case 3: {
				if (landscape) {
					tv1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
					tv2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
				} else {
					tv1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
					tv2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
				}
				tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
			}
			break;
			case 4: {
				tv2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
				tv1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
				tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
			}
			break;
			case 5:
			case 6: {
				tv2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
				tv1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
				tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
				// The output's minimum height is 100 dp in pixels: at density 2.0, 200.5 floors to
				// 200.
				final float test = scale * 100 + 0.5f;
				tv.setMinHeight((int ) Math.floor(test ));
			}
			break;
		}
	}

	// Reads prefs, marks landscape when the display is wider than tall, finds the views, sets the
	// title by type (1 selects one text, any other value the second) and fills button with the
	// twelve keys. Styling waits for a global layout pass so the views have params; the listener
	// removes itself after one run. Always returns true.
	public boolean doStartup_layout() {
		getPrefs();
		DisplayMetrics checksize = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(checksize);
		// a display wider than tall is treated as landscape
		if (checksize.widthPixels > checksize.heightPixels) {
			landscape = true;
		}
		tv2 = findViewById(R.id.text_zero);
		tv1 = findViewById(R.id.text_title_mode);
		tv = findViewById(R.id.text_output);
		if (type == 1) {
			tv1.setText(getString(R.string.enterpressurevalue));
		} else {
			tv1.setText(getString(R.string.ltoz));
		}

		final DisplayMetrics metrics = getResources().getDisplayMetrics();
		screensize = Screensize.getSize(this);;
		final TableLayout button_panel = this.findViewById(R.id.buttonlayout);
		// The keypad takes nine tenths of the screen width: 1080 px gives 108 × 9 = 972 px, and
		// integer division can make it a few pixels narrower.
		int survey = metrics.widthPixels / 10;
		final LinearLayout layout = findViewById(R.id.child_calculator_layout);
		button_panel.getLayoutParams().width = survey * 9;
		button = new Button[12];
		button[0] = findViewById(R.id.btn_csto);
		button[1] = findViewById(R.id.btn_sto);
		button[2] = findViewById(R.id.btn_zero);
		button[3] = findViewById(R.id.btn_one);
		button[4] = findViewById(R.id.btn_two);
		button[5] = findViewById(R.id.btn_three);
		button[6] = findViewById(R.id.btn_four);
		button[7] = findViewById(R.id.btn_five);
		button[8] = findViewById(R.id.btn_six);
		button[9] = findViewById(R.id.btn_seven);
		button[10] = findViewById(R.id.btn_eight);
		button[11] = findViewById(R.id.btn_nine);



		layout.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						doLayout();
						layout.getViewTreeObserver()
								.removeOnGlobalLayoutListener(this);
					}
				}

		);
		return true;
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sdslist);
		// type stays 0 when no extras or no "type" key are passed, which selects the second title.
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		if (extras != null) {
			type = extras.getInt("type");
		}
		// Preset so that a normal OK result carries "notback"; onBackKeyPressed overwrites it.
		bundle.putString("back_key", "notback");
		roboto =  ResourcesCompat.getFont(this, R.font.roboto);
		vb = new Vibration(this);
		// Set here, before any listener or lifecycle callback that uses it can run.
		context = this;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// release the player and restore the user's volume
		if (click) {
			if (mp != null) {
				mp.release();
				mp = null;
			}
			if (mAudioManager == null) mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			// Restores only if the touch listener raised the volume, and clears the flag so that a
			// restore already done in onPause is not repeated.
			if (userVolumeChanged) {
				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, userVolume, 0);
				userVolumeChanged = false;
			}
		}
	}

	// the back key is handled when it is released

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the first back press and starts tracking so onKeyUp sees isTracking and acts on
		// release; repeats fall through.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			event.startTracking();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// A cancelled or untracked release is passed on, so only a complete press and release ends
		// the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.isTracking()
				&& !event.isCanceled()) {
			onBackKeyPressed();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (click) {
			// release the player and restore the user's volume
			if (mp != null) {
				mp.release();
				mp = null;
			}
			if (mAudioManager == null) mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			if (userVolumeChanged) {
				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, userVolume, 0);
				userVolumeChanged = false;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Sound and vibration flags are read by the listeners on each press, so changes take
		// effect at once; theme and sizes change only when onStart runs doLayout again.
		getPrefs();
	}

	@Override
	protected void onStart() {
		super.onStart();
		final Window window = getWindow();
		window.setFlags(
				WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
				WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		// Runs on every start, so returning to the activity re-reads prefs and restyles the layout
		// once more.
		doStartup_layout();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Pending Snackbar and toast are dropped on stop; clearing toast_snackBar also lets
		// showLongToast show a message again later.
		if (toast_snackBar != null) {
			toast_snackBar.dismiss();
			toast_snackBar = null;
		}
		if (toast != null) {
			toast.cancel();
			toast = null;
		}
	}
}
