/*
 * Asks the user whether to watch a rewarded video ad and, if they accept, uses CountDownTimer
 * steps to show the ad, retry once, or give up and leave. The ad load starts in onCreate alongside
 * the dialog, and a failed load schedules a return after three seconds. Theme preferences read by
 * getPrefs decide the dialog's colours and text sizes. Earning a reward writes the current time
 * through DatabaseHelper and sets rewarded, which makes leaving relaunch SciCalculate instead of
 * just finishing; cTimer holds the most recently started timer, which onStop cancels.
 */
package com.lanrerel.android.calculator;
import androidx.preference.PreferenceManager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AlertDialogLayout;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.res.ResourcesCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

@SuppressLint("ClickableViewAccessibility")
public class RewardVideo extends AppCompatActivity {

	TextView tv;
	/**
	 * Replaced by getPrefs. Values above 20 select a MonoThemes colour scheme, and an active
	 * custom layout forces 18.
	 */
	int design = 19;
	boolean custom_layout = false;
	boolean custom_mono = false;
	boolean custom_mono_light = false;
	boolean black_background = false;
	/**
	 * Colour strings split from the custom layout preference. Index 0 is the dialog background, 1
	 * decides light mode and 15 the button text colour. This is filled only when the custom layout
	 * applies.
	 */
	String[] layout_values;

	RewardedAd mRewardedAd;
	Typeface roboto;
	CountDownTimer cTimer = null;
	/**
	 * Stops repeated Yes clicks from starting further timers.
	 */
	boolean clicked = false;
	/**
	 * Counts misses when the ad is not ready: the first miss retries, the second gives up.
	 */
	int times = 0;
	/**
	 * Set true only after doRewardUser succeeds; it decides whether leaving relaunches
	 * SciCalculate.
	 */
	boolean rewarded = false;
	/**
	 * Set once the success text is shown, so a later back press leaves out the reward extra.
	 */
	boolean showmessage = false;
	DatabaseHelper dh;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.status_layout);

		// Must run before the dialog is built, because the styled context and the onShow colouring
		// read design and the custom flags.
		getPrefs();

		roboto = ResourcesCompat.getFont(this, R.font.roboto_regular);

		final RewardedAdLoadCallback rewardedAdLoadCallback = new RewardedAdLoadCallback() {
			@Override
			public void onAdLoaded(@NonNull RewardedAd ad) {
			}

			@Override
			public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
				// A failed load schedules a type 2 step, which leaves after 3 s.
				mRewardedAd = null;
				startTimer(2, 3000);
			}
		};
		AdRequest adRequest = new AdRequest.Builder().build();
		RewardedAd.load(this, getString(R.string.ad_unit_id59), adRequest, rewardedAdLoadCallback);

		tv = findViewById(R.id.status_text);
		tv.setTypeface(roboto);

		AlertDialog.Builder alertBox = new AlertDialog.Builder(MonoThemes.getStyledContext(this, design, custom_mono, custom_mono_light, black_background));
		alertBox.setMessage(getString(R.string.reward_ad_title));
		alertBox.setPositiveButton(getString(R.string.reward_ad_yes), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				// The first click waits 3 s, then a type 1 step tries to show the ad.
				if (!clicked) {
					clicked = true;
					tv.setText(getMyString(R.string.reward_ad_please_wait));
					startTimer(1, 3000);
				}
			}
		});
		alertBox.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				onBackKeyPressed();
			}
		});

		final AlertDialog alertDlg = alertBox.create();
		alertDlg.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dlg) {
				// Only themes above 20 or an active custom mono layout are restyled; other designs
				// keep the styled context's defaults.
				if (design > 20 || custom_mono) {
					if (custom_mono) {
						AlertDialogLayout linearLayout = ((AlertDialog) dlg).findViewById(R.id.parentPanel);
						if (linearLayout != null) {
							linearLayout.setBackground(new ColorDrawable(Color.parseColor(layout_values[0])));
						}
					}
					TextView tv = ((AlertDialog) alertDlg).findViewById(android.R.id.message);
					if (tv != null) {
						if (design > 20) {
							int mycolors = MonoThemes.mycolors(getContext(), design);
							tv.setTextColor(mycolors);
						} else if (custom_mono) {
							int mycolors = Utils.blackOrWhiteContrastingColor(Color.parseColor(layout_values[0]));
							tv.setTextColor(mycolors);
						}
						// Sizes above 4 enlarge the message and both buttons: 6 gives 30dip, any
						// other size above 4 gives 25dip.
						int screen_size = Screensize.getSize(getContext());
						if (screen_size > 4) {
							float size = (screen_size == 6) ? 30 : 25;
							tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
							Button b = ((AlertDialog) alertDlg).getButton(DialogInterface.BUTTON_POSITIVE);
							b.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
							b = ((AlertDialog) alertDlg).getButton(DialogInterface.BUTTON_NEGATIVE);
							b.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
						}
					}
					if (design > 20) {
						Button b = ((AlertDialog) alertDlg).getButton(DialogInterface.BUTTON_POSITIVE);
						int mycolors = MonoThemes.mycolors(getContext(), design);
						b.setTextColor(mycolors);
						b = ((AlertDialog) alertDlg).getButton(DialogInterface.BUTTON_NEGATIVE);
						mycolors = MonoThemes.mycolors(getContext(), design);
						b.setTextColor(mycolors);
					} else if (custom_mono) {
						Button b = ((AlertDialog) alertDlg).getButton(DialogInterface.BUTTON_POSITIVE);
						b.setTextColor(Color.parseColor(layout_values[15]));
						b = ((AlertDialog) alertDlg).getButton(DialogInterface.BUTTON_NEGATIVE);
						b.setTextColor(Color.parseColor(layout_values[15]));
					}
				}
			}
		});
		alertDlg.show();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Cancels the pending step so it cannot show the ad or start an activity after the
		// activity has stopped.
		if (cTimer != null) {
			cancelTimer();
		}
	}

	private void getPrefs() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

		String mydesignstr;
		// With prefs_checkbox73 set, the design comes from prefs_list23 (default "21"), otherwise
		// from prefs_list1 (default "19").
		if (prefs.getBoolean("prefs_checkbox73", false)) {
			mydesignstr = prefs.getString("prefs_list23", "21");
		} else {
			mydesignstr = prefs.getString("prefs_list1", "19");
		}
		//noinspection ConstantConditions
		design = Integer.parseInt(mydesignstr);

		custom_layout = prefs.getBoolean("prefs_checkbox46", false);
		custom_mono = false;
		// The custom layout applies only below 21; for example, design 19 with prefs_checkbox46
		// set becomes 18.
		if (custom_layout && (design < 21)) {
			design = 18;
			String custom_mono_def_str = "#000000|#000000|#000000|#000000|#000000|#000000|#000000|#000000|#000000|#000000|#FFFFFF|#111D2E|#FFFFFF|#FF0000|#FFFFFF|#503EC8|1|1|0";
			//noinspection ConstantConditions
			String custom_mono_str = prefs.getString("cc_def", custom_mono_def_str);
			//noinspection ConstantConditions
			layout_values = custom_mono_str.split("\\|");
			custom_mono = CustomMono.doCustomMono(layout_values);
			if (custom_mono) {
				// A black contrasting colour means the index 1 colour is light, so the light
				// variant is used.
				int color = Utils.blackOrWhiteContrastingColor(Color.parseColor(layout_values[1]));
				if (color == Color.BLACK) {
					custom_mono_light = true;
				}
			}
		}
		// The black background applies only to designs below 21 without custom mono, and only when
		// prefs_list24 contains "F".
		if (design < 21 && !custom_mono) {
			//noinspection ConstantConditions
			String mystring = prefs.getString("prefs_list24", "");
			//noinspection ConstantConditions
			if (mystring.contains("F")) {
				black_background = true;
			}
		}
	}

	private void onBackKeyPressed() {
		// After a reward, returns to SciCalculate with lower activities cleared; otherwise the
		// activity just finishes.
		if (rewarded) {
			Intent intent = new Intent(getApplicationContext(), SciCalculate.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("EXIT", false);
			intent.putExtra("screen", "other");
			if (!showmessage) {
				intent.putExtra("reward", true);
			}
			startActivity(intent);
		} else {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Tracks only the first press of back and consumes it, so onKeyUp can treat the release as
		// a full press.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			event.startTracking();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Acts only on a tracked release that was not cancelled, so a cancelled press does
		// nothing.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.isTracking() && !event.isCanceled()) {
			onBackKeyPressed();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * The timer runs once for time_time ms, with an empty onTick; type chooses the action at the
	 * end: 1 shows the ad or retries, 2 leaves, 3 relaunches SciCalculate.
	 */
	void startTimer(final int type, long time_time) {
		cTimer = new CountDownTimer(time_time, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
			}

			@Override
			public void onFinish() {
				switch (type) {
					case 1: //rewarded ad
						if (mRewardedAd != null) {
							mRewardedAd.show(RewardVideo.this, new OnUserEarnedRewardListener() {
								@Override
								public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
									doRewardUser();
								}
							});
						} else {
							// Trace: on the first miss times goes from 0 to 1 and another 3 s wait
							// follows; on the second miss the not-available text shows and the
							// user leaves after 3 s more.
							if (times == 0) {
								times++;
								tv.setText(getMyString(R.string.reward_ad_please_wait));
								startTimer(1, 3000);
							} else {
								tv.setText(getMyString(R.string.reward_ad_not_available));
								startTimer(2, 3000);
							}
						}
						break;
					case 2: //return
						onBackKeyPressed();
						break;
					case 3: //redirect
						// The relaunch does not depend on rewarded and never adds the reward
						// extra.
						Intent intent = new Intent(getApplicationContext(), SciCalculate.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("EXIT", false);
						intent.putExtra("screen", "other");
						startActivity(intent);
						break;
				}
			}
		};
		cTimer.start();
	}

	/**
	 * Nulling cTimer makes the onStop check skip a timer that is already cancelled.
	 */
	void cancelTimer() {
		if (cTimer != null) {
			cTimer.cancel();
			cTimer = null;
		}
	}

	final String getMyString(int resourceId) {
		return getString(resourceId);
	}

	private Context getContext() {
		return this;
	}

	/**
	 * Stamps the current time in yyyy-MM-dd HH:mm:ss format through updateAdTime. rewarded turns
	 * true only if the write and close both succeed; any exception leaves it false.
	 */
	private void doRewardUser() {
		try {
			dh = new DatabaseHelper(this);

			DateTime now = new DateTime();
			String date = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss").print(now);

			dh.updateAdTime(date);
			dh.close();
			rewarded = true;
		} catch (Exception ignored) {
		}
	}
}
