/*
 * Shows the calculator's stored records in a list, filtered by the calculator type passed in the
 * launching intent, and sends a chosen result or expression back to the caller through setResult.
 * onStart reads preferences, themes the window and calls doOpenHistory, which fills the parallel
 * lists list, id_list and list_withcomments that RecyclerAdapter renders; a row position indexes
 * all three. A long press fills the recordto* fields and opens Historylist, whose reply in
 * onActivityResult runs one action on those fields. isHidden and deleted_choices hold the
 * multi-select delete mode, and the shared bundle carries back_key so the caller can tell a result
 * from a plain exit.
 */
package com.lanrerel.android.calculator;
import androidx.preference.PreferenceManager;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AlertDialogLayout;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xml.sax.XMLReader;

/**
 * Every exit sets RESULT_OK with the field bundle; back_key is "back" for plain exits and
 * otherwise keeps the "notback" value set in onCreate.
 */
@SuppressLint({"ClickableViewAccessibility", "ApplySharedPref"})
public class History extends AppCompatActivity {
	
	// Top of the 0 to 100 scale of soundVolume; the touch listener maps that setting onto a
	// logarithmic player volume.
	private static final int MAX_VOLUME = 100;
    // Fallback Toast used only when the Snackbar message cannot be built; it is cancelled before a
    // new one is shown and in onStop.
    private Toast toast = null;
    RecyclerAdapter adapter;
	TextView summaryText;
	TextView secondaryText;
	private RecyclerView recyclerView;
	// Scratch buffer for onHistoryClick, emptied with setLength(0) before each fill.
	StringBuilder history = new StringBuilder();
	DatabaseHelper databaseHelper;
	// names, ids and comments come from the database in the same order, so index i of each
	// describes one record; entries of comments may be null.
	List<String> names;
	List<String> ids;
	List<String> comments;
	Button firstButton;
	Button secondButton;
	Snackbar snackBar;
	Snackbar toast_snackBar;
	// list holds the raw record text of the rows shown, id_list their database ids and
	// list_withcomments the displayed text with any comment added. doOpenHistory appends to all
	// three together, so a row position indexes the same record in each.
	ArrayList<String> list = new ArrayList<>();
	ArrayList<String> id_list = new ArrayList<>();
	ArrayList<String> list_withcomments = new ArrayList<>();
	// Adapter positions ticked in delete mode. Entries are removed by value with Integer.valueOf,
	// since remove(int) would remove by index.
	ArrayList<Integer> deleted_choices = new ArrayList<>();
	private Context context;
	Bundle bundle = new Bundle();
	// The recordto* fields are filled by onLongClickEvent for the long-pressed row and read by the
	// action that onActivityResult later runs.
	String recordtodelete = "";
	String recordtocopy = "";
	String recordtosave = "";
    String recordtoimport = "";
	// First three characters of the chosen record, such as "SCI", "TIM" or "CPX"; decides which
	// actions accept the record.
	String calc_type = "";
	// Custom colour fields from the "cc_def" preference split at '|'; index 0 colours dialog
	// backgrounds, 11 decides custom_mono_light and 15 colours dialog buttons.
	String[] layout_values;
	// Decimal mark handed to the number parsers: a comma string from resources when CheckForComma
	// reports a comma locale, otherwise ".".
	String point = "";
	// Set after a comment is saved and mirrored into HistoryPrefs so that onResume can restart the
	// screen with the new comment shown.
	boolean comment_made = false;
	// delete_position and set4delete let the long-pressed row start ticked: onBindViewHolder adds
	// delete_position to deleted_choices once and then clears set4delete.
	int delete_position = 0;
	boolean set4delete = false;
	public static final String PREFERENCES_FILE = "HistoryPrefs"; // stores the flag of comment made
	// Request codes for the child screens, checked in onActivityResult.
	public static final int CHOOSE_TYPE = 1;
	public static final int MY_CONSTANTS = 2;
	public static final int MY_COMMENTS = 3;
	// Calculator type from the launching intent; doOpenHistory keeps records only for values 1 to
	// 5, and 5 also lets CPX expressions be exported.
	int type;
	int screensize = 0;
	// Theme number; values above 20 select the white themes throughout, and getPrefs forces 18 for
	// a custom layout.
	int design = 19;
	int vibration = 3;
	// Divisor in the usage figure shown in the summary line.
	int history_max = 1;
	boolean vibration_mode = true;
	boolean screen_on = false;
	boolean landscape = false;
	int decimals = 4;
	int max_digits = 12;
	boolean decimal_mark = false;
	int format = 1;
	int trig = 2;
	boolean docompile = true;
	boolean color_brackets = true;
	boolean exponententiation = false;
	boolean autorotate = false;
	boolean ascending = false;
	boolean vibrate_after = false;
	boolean indian_format = false;
	boolean stacked = false;
	boolean custom_layout = false;
	boolean custom_mono = false;
	boolean custom_mono_light = false;
	boolean black_background = false;
	boolean threed = true;
	boolean nav_bar_color = false;
    // click turns on the key sound; was_clicked stops repeated ACTION_DOWN events from replaying
    // sound and vibration until ACTION_UP arrives.
    boolean click = false;
	boolean was_clicked = false;
    int soundVolume = 50;
    // Music stream volume saved before it is raised to maximum for the key sound; onPause and
    // onDestroy put it back while userVolumeChanged is set.
    int userVolume;
	boolean userVolumeChanged = false;
    MediaPlayer mediaPlayer;
    AudioManager mAudioManager;
	Vibration vibrator;
	Typeface droidserif;
	Typeface nutso;
	Typeface roboto;
	// Opening tag wrapped around comments; onStart swaps cyan for blue on white themes.
	// list_withcomments entries embed this exact string, and onLongClickEvent searches for it when
	// flattening recordtocopy.
	String font_start = "<font color='cyan'>";
	// True in normal mode, where taps return results and checkboxes are hidden; false while rows
	// are being picked for deletion.
	boolean isHidden = true;



	// Shared by both bottom buttons to give press feedback. It always returns false, so the touch
	// is not consumed and the button's own click handling still runs.
	@SuppressLint("ClickableViewAccessibility")
	private final View.OnTouchListener myOnTouchLister = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent motionEvent) {

			if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
				// Only the first ACTION_DOWN of a press gives feedback; was_clicked stays true
				// until ACTION_UP.
				if (!was_clicked) {
					was_clicked = true;
					//vibrator
					if (vibration_mode && !vibrate_after) {
						// When vibrate_after is set the vibration is given later in
						// onHistoryClick, after the action, instead of on press.
						vibrator.doSetVibration(vibration);
					}
					if (click) {
                        // The audio manager is fetched lazily and kept for later presses and for
                        // restoring the volume.
                        if (mAudioManager == null) {
                            mAudioManager = (AudioManager)
                                    context.getSystemService(Context.AUDIO_SERVICE);
                        }

						// The volume is raised only when no music is playing and it has not
						// already been raised, so userVolume keeps the user's own level rather
						// than the maximum set here.
						if (!mAudioManager.isMusicActive() && !userVolumeChanged) {
								userVolume = mAudioManager.
										getStreamVolume(AudioManager.STREAM_MUSIC);
								//Gets the maximum volume from the audio manager.
								mAudioManager.setStreamVolume
										(AudioManager.STREAM_MUSIC,
												mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
								//Sets the volume to the maximum as specified by the audioManager.

								userVolumeChanged = true;
								//Sets a Boolean to true indicating that the user's previous
								//volume has been changed to max for the purposes of playing sounds.
						}

                        // Any previous player is stopped and released before a new one is created,
                        // so quick presses do not pile up players.
                        if (mediaPlayer !=null) {
                            if (mediaPlayer.isPlaying()) {mediaPlayer.stop();}
                            mediaPlayer.reset();
                            mediaPlayer.release();
                            mediaPlayer = null;
                        }
                        //Initiates a mediaPlayer object
                        mediaPlayer = MediaPlayer.create(context, R.raw.keyclick);

						// Logarithmic curve 1 - ln(100 - soundVolume) / ln(100). For soundVolume
						// 50 this gives 1 - 0.849, about 0.15; for 90 it gives 1 - 0.5 = 0.5; for
						// 0 it gives 0.
						final float volume = (float) (1 - (Math.log(MAX_VOLUME - soundVolume) / Math.log(MAX_VOLUME)));
						mediaPlayer.setVolume(volume, volume);
                        mediaPlayer.start();
                        //Triggers the keypress sound
                    }// end click
				}//end was_clicked
			}//end ACTION_DOWN

			// Release ends the press: the guard is reset for the next touch and a press-time
			// vibration is cancelled.
			if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
				was_clicked = false;
				//vibrator
				if (vibration_mode && !vibrate_after) {
					vibrator.doCancelVibration();
				}
			}
			return false;
		}
	};


	// Loads the fonts and vibration helper and reads "type" from the extras; views are built later
	// in onStart. Without extras the screen returns back_key "back" and finishes at once.
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = this;

        roboto = ResourcesCompat.getFont(this, R.font.roboto);
        droidserif = ResourcesCompat.getFont(this, R.font.droidserif);
        nutso = ResourcesCompat.getFont(this, R.font.nutso);
        //Typeface is simply the font used to display text in the app.

		vibrator = new Vibration(this);
		//Set up vibration object.

		//Enable hardware acceleration.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
				WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

		// Default for results sent from this screen; onBackKeyPressed and the failure paths
		// overwrite it with "back".
		bundle.putString("back_key", "notback");


		Intent extras = getIntent();	// retrieve the data
		if (extras.getExtras() != null) {
			// This local Bundle shadows the field bundle for the rest of the block.
			Bundle bundle = extras.getExtras();
			assert bundle != null;
			// getInt gives 0 when "type" is absent, and type 0 makes doOpenHistory keep no rows.
			type = bundle.getInt("type");
		} else {
			bundle.putString("back_key", "back");
			Intent intent = new Intent();
			intent.putExtras(bundle);
			setResult(RESULT_OK, intent);
			finish();
		}

	}

	// Handles replies from Historylist, AddMyconstants and HistoryComments. Nothing happens unless
	// the reply carries back_key "notback". Any exception, including a null intent when a child
	// closes without a result, is swallowed.
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        //This is the main method to transmit data back from an activity.

		super.onActivityResult(requestCode, resultCode, intent);
		try {
			Bundle extras = intent.getExtras();
			if (extras != null) {

                String back_key = extras.getString("back_key");
                if (back_key != null && back_key.equals("notback")) {
                    switch (requestCode) {

                        case CHOOSE_TYPE:

                            // Historylist returns the chosen option as a string: 0 toggles delete
                            // mode, 1 copies, 2 saves as a constant, 3 exports the expression, 4
                            // edits the comment of the record whose id is in recordtodelete.
                            String position = extras.getString("position");
                            assert position != null;
                            switch (Integer.parseInt(position)) {
                                case 0:
                                    doDeleteSelected();
                                    break;
                                case 1:
                                    doCopyRecord2Clipboard();
                                    break;
                                case 2:
                                    doCopyRecord2MyConstants();
                                    break;
                                case 3:
                                    doExportExpression();
                                    break;
                                case 4:
                                    doComments(recordtodelete);
                                    break;
                            }

                            break;

                        case MY_CONSTANTS:

                            String name = extras.getString("name");
                            String value = extras.getString("value");

                            ContentValues Values = new ContentValues();
                            Values.put("name", name);
                            Values.put("value", value);

                            // A fresh helper is opened and closed around each single write.
                            databaseHelper = new DatabaseHelper(this);
                            databaseHelper.insert("myconstants", Values);
                            databaseHelper.close();

							assert value != null;
							// parseDouble throws on a null or non-numeric value; the outer catch
							// then skips the message, after the row is already stored.
							showLongToast(name + " " + getString(R.string.added) + " " + formatNumber(Double.parseDouble(value)) + " " + getString(R.string.to_constants));
							break;
						case MY_COMMENTS:
							String myinput = extras.getString("myinput");
							String id = extras.getString("id");

							databaseHelper = new DatabaseHelper(this);
							ContentValues Values3 = new ContentValues();
							Values3.put("comments", myinput);

							databaseHelper.updateComments(Values3, id);
							databaseHelper.close();

							// The flag is written to HistoryPrefs because onResume reads it from
							// there; commit stores it before this method returns.
							comment_made = true;
							writeInstanceState(History.this);
							break;
					}
                }
			}
		} catch (Exception i) {
			//nothing
		}
	}

    // Rebuilds the whole screen on every start: preferences, toolbar, orientation, window flags,
    // content view and the list. Because setContentView runs here, coming back to the screen
    // recreates all views and reloads the records.
    @Override
    @SuppressLint("SourceLockedOrientationActivity")
    protected void onStart() {
		super.onStart();

		getPrefs();

		//withActionbar
		if (getSupportActionBar() != null) {
			//noinspection ConstantConditions
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setHomeAsUpIndicator(0);

			getSupportActionBar().setTitle(getString(R.string.history));
			Toolbar toolbar = findViewById(R.id.toolbar);
			if (toolbar != null) {
				toolbar.setTitleTextAppearance(this, R.style.ToolbarTextAppearance);
				// Toolbar colours follow the same three-way theme choice used below for the
				// layout: white for design above 20 or custom mono, grey 0xFF303030 without black
				// background, otherwise black or white by Check4WhiteBackground.
				if (design > 20 || custom_mono) {
					toolbar.setTitleTextColor(Color.parseColor("#000000"));
					if (toolbar.getNavigationIcon() != null) {
						toolbar.getNavigationIcon().setColorFilter(Color.parseColor("#000000"), PorterDuff.Mode.SRC_ATOP);
					}
					toolbar.setBackgroundColor(Color.WHITE);
				} else {

					if (!black_background) {
						toolbar.setTitleTextColor(Color.parseColor("#FFFFFF"));
						if (toolbar.getNavigationIcon() != null) {
							toolbar.getNavigationIcon().setColorFilter(Color.parseColor("#FFFFFF"), PorterDuff.Mode.SRC_ATOP);
						}
						toolbar.setBackgroundColor(0xFF303030);
					} else {
						if (!Check4WhiteBackground.isWhite(context)) {
							toolbar.setTitleTextColor(Color.parseColor("#FFFFFF"));
							if (toolbar.getNavigationIcon() != null) {
								toolbar.getNavigationIcon().setColorFilter(Color.parseColor("#FFFFFF"), PorterDuff.Mode.SRC_ATOP);
							}
							toolbar.setBackgroundColor(Color.BLACK);
						} else {
							toolbar.setTitleTextColor(Color.parseColor("#000000"));
							if (toolbar.getNavigationIcon() != null) {
								toolbar.getNavigationIcon().setColorFilter(Color.parseColor("#000000"), PorterDuff.Mode.SRC_ATOP);
							}
							toolbar.setBackgroundColor(Color.WHITE);
						}
					}
				}
			}
		}

		// Find Screen orientation
		if (!autorotate) {
			// With autorotate off the orientation is locked to the landscape preference; with it
			// on, landscape is only derived from the current display size.
			if (landscape) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			} else { setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT); }
		} else {
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			int width = dm.widthPixels;
			int height = dm.heightPixels;
			// For example a display reporting 1080 wide by 2340 high gives landscape false.
			if (width > height) {
				landscape = true;
			} else {
				landscape = false;
			}
		}
		//End of findScreen orientation

		if (screen_on) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}

		//Set navigation bar color.
		if (nav_bar_color) {
			// Navigation bar colouring needs API 26 or later; older versions keep the system
			// colour.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				if (design > 20 || custom_mono) {
					getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
					getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);

					getWindow().setNavigationBarColor(Color.WHITE);

				} else {
					if (!black_background) {
						// Clear View.SYSTEM_UI_FLAG_VISIBLE
						getWindow().getDecorView().setSystemUiVisibility(0);
						// set navigation bar grey.
						getWindow().setNavigationBarColor(0xFF303030);
					} else {
						// Clear View.SYSTEM_UI_FLAG_VISIBLE
						// set navigation bar black.
						getWindow().getDecorView().setSystemUiVisibility(0);
						if (!Check4WhiteBackground.isWhite(context)) {
							getWindow().setNavigationBarColor(Color.BLACK);
						} else {
							getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
							getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
							getWindow().setNavigationBarColor(Color.WHITE);
						}

					}
				}
			}
		} else{
			try {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					// Without nav_bar_color the bar is still set to gray18 on API 26+ when the
					// device has a navigation bar and the system is in night mode; failures are
					// ignored.
					if (NavBar.hasNavigationBar()
						&& ((getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES)) {
							getWindow().getDecorView().setSystemUiVisibility(0);
							getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.gray18));
					}
				}
			} catch (Exception i) {
				//nothing
			}
		}

		if (CheckForComma.isComma(this)) {
			point = getString(R.string.point_comma);
		} else {
			point = ".";
		}

		// The layout is inflated only now, after the theme preferences are known; every
		// findViewById below depends on it.
		setContentView(R.layout.main_history);

		summaryText = findViewById(R.id.text1);
		summaryText.setTypeface(roboto);

		secondaryText = findViewById(R.id.text2);
		secondaryText.setTypeface(roboto);

		firstButton = findViewById(R.id.btn1);
		firstButton.setTypeface(roboto);
		firstButton.setText(getString(R.string.export_to_clipboard));
		firstButton.setOnTouchListener(myOnTouchLister);


		secondButton = findViewById(R.id.btn2);
		secondButton.setTypeface(roboto);
		secondButton.setText(getString(R.string.delete_all));
		secondButton.setOnTouchListener(myOnTouchLister);

		RelativeLayout layout = findViewById(R.id.layout);

		//New code for custom-mono-light/black themes!
        if (design > 20 || custom_mono) {
            layout.setBackgroundColor(Color.WHITE);
			summaryText.setBackgroundColor(Color.WHITE);
			summaryText.setTextColor(Color.BLACK);
			secondaryText.setBackgroundColor(Color.WHITE);
			secondaryText.setTextColor(Color.BLACK);
			// Comments are written in blue instead of cyan on white backgrounds. The replace does
			// nothing once cyan is gone, so repeated starts keep blue.
			font_start = font_start.replace("cyan","blue");
        } else {

            if (!black_background) {
                layout.setBackgroundColor(0xFF303030);
                summaryText.setBackgroundColor(0xFF303030);
                summaryText.setTextColor(Color.WHITE);
                secondaryText.setBackgroundColor(0xFF303030);
                secondaryText.setTextColor(Color.WHITE);
            } else {
                if (!Check4WhiteBackground.isWhite(context)) {
                    layout.setBackgroundColor(Color.BLACK);
                    summaryText.setBackgroundColor(Color.BLACK);
                    summaryText.setTextColor(Color.WHITE);
                    secondaryText.setBackgroundColor(Color.BLACK);
                    secondaryText.setTextColor(Color.WHITE);
                } else {
					layout.setBackgroundColor(Color.WHITE);
					summaryText.setBackgroundColor(Color.WHITE);
					summaryText.setTextColor(Color.BLACK);
					secondaryText.setBackgroundColor(Color.WHITE);
					secondaryText.setTextColor(Color.BLACK);
					font_start = font_start.replace("cyan","blue");
				}

            }
        }
        //End of my code for custom-mono-light/black themes!

		secondaryText.setVisibility(View.GONE);

		screensize = Screensize.getSize(this);

		// <editor-fold defaultstate="collapsed" desc="CALL OPEN HISTORY">
		try {
			// doOpenHistory only appends, so the three lists are cleared first; without this each
			// restart would duplicate every row. If loading fails the screen closes with back_key
			// "back".
			list.clear();
			id_list.clear();
			list_withcomments.clear();
			doOpenHistory();
		} catch (Exception i) {
			bundle.putString("back_key", "back");
			Intent intent = new Intent();
			intent.putExtras(bundle);
			setResult(RESULT_OK, intent);
			finish();
		}
		// </editor-fold>

	}//end of onStart()

	// <editor-fold defaultstate="collapsed" desc="onResume/Stop/Destroy/Pause">

	@Override
	protected void onResume() {
		super.onResume();
		// readInstanceState returns false when HistoryPrefs has never stored comment_made; the
		// flag is then reset.
		boolean restored = readInstanceState(this);
		if (!restored) { // if nothing was restored then set initial state ...
			setInitialState();
		}
		// After a comment was saved the flag is cleared and stored before restarting, so the new
		// instance does not restart again.
		if (comment_made) {
			comment_made = false;
			writeInstanceState(History.this);
			doMakeNewActivity();
		}

		getPrefs();

	}

    @Override
    protected void onStop() {
        super.onStop();
		// Pending messages are removed so they do not show over the next screen; clearing
		// toast_snackBar lets showLongToast build a new one later.
		if (toast_snackBar != null) {
			toast_snackBar.dismiss();
			toast_snackBar = null;
		}
		if(toast!=null){
			toast.cancel();
			toast=null;
		}
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the key sound player and gives back the user's music volume if the touch listener
        // raised it. onPause runs the same steps; whichever runs first restores the volume and
        // clears userVolumeChanged, so the restore happens once.
        if (click) {
            if (mediaPlayer !=null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
			if (mAudioManager == null) {
				mAudioManager = (AudioManager)
						context.getSystemService(Context.AUDIO_SERVICE);
			}

			if (userVolumeChanged) {
				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, userVolume, 0);
				userVolumeChanged = false;
			}
        }
    }

	@Override
	protected void onPause() {
		super.onPause();
        // Releasing here means the next press creates a new player; the volume restore is guarded
        // by userVolumeChanged and fetches the audio manager if no press did.
        if (click) {
            if (mediaPlayer !=null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
            if (mAudioManager == null) {
                mAudioManager = (AudioManager)
                        context.getSystemService(Context.AUDIO_SERVICE);
            }

            if (userVolumeChanged) {
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, userVolume, 0);
                userVolumeChanged = false;
            }
        }
	}

	// </editor-fold>


    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // The back key is tracked only on its first down event and consumed; the action waits for
        // the matching up event.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            event.startTracking();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public boolean onKeyUp(int keyCode, @NonNull KeyEvent event) {
        // A tracked, uncancelled release runs onBackKeyPressed, so a cancelled back press does not
        // close the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.isTracking()
                && !event.isCanceled()) {
            onBackKeyPressed();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toolbar Up arrow behaves like the back key.
		switch (item.getItemId()) {
			// Respond to the action bar's Up/Home button
			case android.R.id.home:
				onBackKeyPressed();
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	private void onBackKeyPressed() {

		// Puts "back" into the shared bundle so the caller knows no result was chosen.
		bundle.putString("back_key", "back");
		Intent intent = new Intent();
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
		finish();

	}


	// Click handler for the two bottom buttons. It first reads every record, not filtered by type,
	// into names and history. btn1 copies the rows shown, with comments, to the clipboard; btn2
	// asks before deleting all records when any exist. Exceptions anywhere are swallowed.
	public void onHistoryClick(View v) {
		try {
			databaseHelper = new DatabaseHelper(this);
			if (ascending) {
				names = databaseHelper.selectAll_Asc();
			} else { names = databaseHelper.selectAll(); }
			databaseHelper.close();

			history.setLength(0);
			for (String name : names) {
				history.append(name);
			}

			if (v.getId() == R.id.btn1) {

				if (!list_withcomments.isEmpty()) {
					//firstBtn
					String[] export_array = new String[list_withcomments.size()];

					// Each row is reformatted by its prefix before export. Only the part before
					// the first "<br />" goes through a parser; the comment after it is kept as is
					// and every row ends with "<br />". For TIM and CPX the five-character prefix
					// such as "TIM: " is cut off before parsing and written back in front.
					for (int j = 0; j < list_withcomments.size(); j++) {
						if (list_withcomments.get(j).contains("SCI")) {
							if (list_withcomments.get(j).contains("<br />")) {
								export_array[j] = ParseNumber.doParseNumber(list_withcomments.get(j).substring(0, list_withcomments.get(j).indexOf("<br />")), point, format, decimals, trig, docompile, color_brackets, false, getMyString(R.string.infinity), exponententiation, max_digits)
										+ list_withcomments.get(j).substring(list_withcomments.get(j).indexOf("<br />")) + "<br />";

							} else {
								export_array[j] = ParseNumber.doParseNumber(list_withcomments.get(j), point, format, decimals, trig, docompile, color_brackets, false, getMyString(R.string.infinity), exponententiation, max_digits) + "<br />";
							}

                        } else if (list_withcomments.get(j).contains("TIM:")) {
                            if (list_withcomments.get(j).contains("<br />")) {
                                export_array[j] = "TIM: " + ParseTimenumber.doParseTimenumber(list_withcomments.get(j).substring(5, list_withcomments.get(j).indexOf("<br />")), point, decimals, color_brackets)
                                        + list_withcomments.get(j).substring(list_withcomments.get(j).indexOf("<br />")) + "<br />";
                            } else {
                                export_array[j] = "TIM: " + ParseTimenumber.doParseTimenumber(list_withcomments.get(j).substring(5), point, decimals, color_brackets) + "<br />";
                            }
                        } else if (list_withcomments.get(j).contains("CPX:")) {
                            // A complex parse failure leaves that array slot unset and the loop
                            // goes on.
                            try {
                                if (list_withcomments.get(j).contains("<br />")) {
                                    export_array[j] = "CPX: " + ParseComplexNumber.doParseNumber(list_withcomments.get(j).substring(5, list_withcomments.get(j).indexOf("<br />")), point, format, decimals, color_brackets, false)
                                            + list_withcomments.get(j).substring(list_withcomments.get(j).indexOf("<br />")) + "<br />";
                                } else {
                                    export_array[j] = "CPX: " + ParseComplexNumber.doParseNumber(list_withcomments.get(j).substring(5), point, format, decimals, color_brackets, false) + "<br />";
                                }
                            } catch (Exception i){
								//nothing
							}
                        } else {
                            export_array[j] = list_withcomments.get(j) + "<br />";
                        }
                    }

                    history.setLength(0);
                    for (String export_arra : export_array) {
                        history.append(export_arra);
                    }

                    // The clip carries the HTML and a plain version from PlainString; if that
                    // conversion throws, the HTML string serves as the plain text as well.
                    String myexpo = history.toString();
					String htmlAsString;
					try {
						htmlAsString = PlainString.getPlainString(myexpo);
					} catch (Exception i) {
						htmlAsString = myexpo;
					}

					ClipboardManager myClip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
					if (myClip != null) {
						myClip.setPrimaryClip(ClipData.newHtmlText("history2", htmlAsString, myexpo));
						showLongToast(getString(R.string.exported_all));
					}
				}
			} else if (v.getId() == R.id.btn2) {
				//secondBtn
				if (!names.isEmpty()) {

					// The dialog is built on a context styled by MonoThemes from the current theme
					// settings.
					AlertDialog.Builder builder = new AlertDialog.Builder(MonoThemes.getStyledContext(this, design, custom_mono, custom_mono_light, black_background));
					builder.setMessage(getString(R.string.delete_history) + " " + getString(R.string.ok_question));
					builder.setPositiveButton(getString(R.string.ok_question), new DialogInterface.OnClickListener() {
						@SuppressLint("NotifyDataSetChanged")
						public void onClick(DialogInterface dialog, int which) {
							doDeleteAllrecords();
						}
					});
					builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							return;
						}
					});

					Dialog dialog = builder.create();

					dialog.setOnShowListener(new DialogInterface.OnShowListener() {
						@Override
						public void onShow(DialogInterface dialog) {
							// Extra styling applies only to white or custom mono themes: custom
							// mono takes its panel colour from layout_values[0] and button colour
							// from layout_values[15], and its message text gets a contrasting
							// black or white.
							if (design > 20 || custom_mono) {
								if (custom_mono) {
									AlertDialogLayout linearLayout = ((AlertDialog) dialog).findViewById(R.id.parentPanel);
									if (linearLayout != null) {
										linearLayout.setBackground(new ColorDrawable(Color.parseColor(layout_values[0])));
									}
								}

								TextView textView = ((AlertDialog) dialog).findViewById(android.R.id.message);
								if (textView != null) {
									if (design > 20) {
										textView.setTextColor(MonoThemes.mycolors(getContext(), design));
									} else if (custom_mono) {
										textView.setTextColor(Utils.blackOrWhiteContrastingColor
												(Color.parseColor(layout_values[0])));
									}

									int screensize = Screensize.getSize(History.this.getContext());
									if (screensize > 4) {
										float mytextsize;
										// Large screen classes get bigger text: size 6 uses 30dip
										// and size 5 uses 25dip; 4 and below keep the defaults.
										mytextsize = (float) ((screensize == 6) ? 30 : 25);
										textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mytextsize);
										((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_DIP, mytextsize);
										((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_DIP, mytextsize);
									}
								}

								if (design > 20) {
									((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(MonoThemes.mycolors(getContext(), design));
									((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(MonoThemes.mycolors(getContext(), design));
								} else if (custom_mono) {
									((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.parseColor(layout_values[15]));
									((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.parseColor(layout_values[15]));
								}
							}
						}
					});
					dialog.show();
				}
			} // end of secondBtn

			// With vibrate_after the vibration comes here, after the action, instead of on press
			// in the touch listener.
			if (vibration_mode && vibrate_after) {
				vibrator.doSetVibration(vibration);
			}
		} catch (Exception i) {
			//nothing
		}
	}


	// Stores what the chosen action needs from row position, then opens Historylist; the reply
	// arrives in onActivityResult with request code CHOOSE_TYPE.
	private void onLongClickEvent(int position) {
		delete_position = position;

        // The database id, used for comment editing; delete mode itself works on positions.
        recordtodelete = id_list.get(position);
        // Comment markup is flattened: the "<br />" plus font_start before a comment and any other
        // "<br />" become " … ", and "</font>" is dropped. For example "SCI: 2+3 = 5<br />" +
        // font_start + "note</font>" becomes "SCI: 2+3 = 5 … note".
        recordtocopy = list_withcomments.get(position).replace("<br />" + font_start, " … ").replace("</font>","").replaceAll("<br />", " … ");

        // recordtosave is the value after the last "=" and before any comment. For fractions one
        // character after "=" is skipped; for other records without a comment two are, dropping
        // the space after "=", and doMyconstants later strips spaces anyway.
        if (list.get(position).contains("FRA")) {

			if (list.get(position).contains("<br />")) {
				recordtosave = list.get(position).substring(list.get(position).lastIndexOf("=") + 1, list.get(position).lastIndexOf("<br />"));
			} else { recordtosave = list.get(position).substring(list.get(position).lastIndexOf("=") + 1); }

		} else if (list.get(position).contains("W<sub><small>0</small></sub>(x)")) {

			// Lambert records skip past the 31-character W0 marker. When a W-1 result follows, the
			// W0 value runs from two characters after the next "=" up to the next "W", with
			// non-breaking spaces removed.
			recordtosave = list.get(position).substring(list.get(position).lastIndexOf("W<sub><small>0</small></sub>(x)") + 31);
			if (recordtosave.contains("W<sub><small>-1</small></sub>(x)")) {

				recordtosave = recordtosave.substring(recordtosave.indexOf("=") + 2, recordtosave.indexOf("W")).replaceAll("\u00a0", "").trim();

			} else if (recordtosave.contains("<br />")) {

				recordtosave = recordtosave.substring(recordtosave.lastIndexOf("=") + 2, recordtosave.lastIndexOf("<br />"));
			} else { recordtosave = recordtosave.substring(recordtosave.lastIndexOf("=") + 2); }

		} else {
			if (list.get(position).contains("<br />")) {
				recordtosave = list.get(position).substring(list.get(position).lastIndexOf("=") + 1, list.get(position).lastIndexOf("<br />"));
			} else
				recordtosave = list.get(position).substring(list.get(position).lastIndexOf("=") + 2);
		}

        // recordtoimport gets the expression of scientific records with "=" that carry none of the
        // listed markers, or of complex records when type is 5. For "SCI: 2+3 = 5" it runs from
        // index 5 to one before the last "=", giving "2+3".
        if ((list.get(position).contains("SCI")
                && list.get(position).contains("=")
                && !list.get(position).contains("prime")
                && !list.get(position).contains("Re")
                && !list.get(position).contains("Distr")
                && !list.get(position).contains("PPMCC")
                && !list.get(position).contains("\u03bc(")
				&& !list.get(position).contains(getMyString(R.string.regression))) ||
                ((type == 5) && list.get(position).contains("=")
						&& list.get(position).contains("CPX"))) {

					// The expression sits after the 5-character type prefix (for example "SCI: ")
					// and before " =". recordtoimport is cleared when this condition fails.
					recordtoimport = list.get(position).substring(5,list.get(position).lastIndexOf("=") - 1);
		} else {
			recordtoimport = "";
		}

		// The three-character prefix decides what doCopyRecord2MyConstants and doExportExpression
		// accept.
		calc_type = list.get(position).substring(0,3);

		// <editor-fold defaultstate="collapsed" desc="CALL HISTORY LIST FOR TYPE OF CALC">
		Intent intent = new Intent(this, Historylist.class);
		startActivityForResult(intent, CHOOSE_TYPE);
		// </editor-fold>
	}


	// A plain tap returns the record's result to the caller, unless the record contains one of the
	// listed markers; such records are left alone and the screen stays open. The result is cut out
	// as recordtosave is in onLongClickEvent, except that the general case with a comment also
	// skips two characters after "=".
	private void onClickEvent(int position) {

		if (!list.get(position).contains("of")
				&& !list.get(position).contains("von")
				&& !list.get(position).contains("prima de")
				&& !list.get(position).contains("premiers de")
				&& !list.get(position).contains("m\u00faltiplo de")
				&& !list.get(position).contains("divisor de")
				&& !list.get(position).contains("comum de")
				&& !list.get(position).contains("multiple de")
				&& !list.get(position).contains("diviseur de")
				&& !list.get(position).contains("\u0438\u0437")
				&& !list.get(position).contains("CV=")
				&& !list.get(position).contains("Bessel")
				&& !list.get(position).contains("\u0411\u0435\u0441\u0441\u0435\u043b\u044f")
				&& !list.get(position).contains("Re")
				&& !list.get(position).contains("Distr")
				&& !list.get(position).contains(getMyString(R.string.regression))) {

			if (list.get(position).contains("FRA")) {

				String s;
				if (list.get(position).contains("<br />")) {
					s = list.get(position).substring(list.get(position).lastIndexOf("=") + 1, list.get(position).lastIndexOf("<br />"));
				} else {
					s = list.get(position).substring(list.get(position).lastIndexOf("=") + 1);
				}
				calc_type = list.get(position).substring(0, 3);
				bundle.putString("result", s);
				bundle.putString("calc_type", calc_type);

			} else if (list.get(position).contains("W<sub><small>0</small></sub>(x)")) {
				String s;

				s = list.get(position).substring(list.get(position).lastIndexOf("W<sub><small>0</small></sub>(x)") + 31);
				if (s.contains("W<sub><small>-1</small></sub>(x)")) {

						s = s.substring(s.indexOf("=") + 2, s.indexOf("W")).replaceAll("\u00a0", "").trim();

				} else if (s.contains("<br />")) {

					s = s.substring(s.lastIndexOf("=") + 2, s.lastIndexOf("<br />"));
				} else { s = s.substring(s.lastIndexOf("=") + 2); }

				calc_type = list.get(position).substring(0, 3);
				bundle.putString("result", s);
				bundle.putString("calc_type", calc_type);

			} else {
				String s;
				if (list.get(position).contains("<br />")) {
					s = list.get(position).substring(list.get(position).lastIndexOf("=") + 2, list.get(position).lastIndexOf("<br />"));
				} else {
					s = list.get(position).substring(list.get(position).lastIndexOf("=") + 2);
				}
				calc_type = list.get(position).substring(0, 3);
				bundle.putString("result", s);
				bundle.putString("calc_type", calc_type);
			}

			// The shared bundle still holds back_key "notback" from onCreate, so the caller treats
			// this as a result.
			Intent intent = new Intent();
			intent.putExtras(bundle);
			setResult(RESULT_OK, intent);

			finish();

		}
	}



	// Renders the display strings. mStrings is the same list object as list_withcomments, so
	// clearing that field and rebinding changes what is shown.
	private class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.MyViewHolder> {
		private final List<String> mStrings;

		RecyclerAdapter(List<String> strings) {
			this.mStrings = strings;
		}

		@NonNull
		@Override
		public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

			View listItem;

			// list_layout2 serves the dark themes and list_layout22 the white ones, mirroring the
			// theme choice in onStart.
			if (design <= 20 && !custom_mono && (!black_background || !Check4WhiteBackground.isWhite(context))) {
				listItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_layout2, parent, false);
			} else { listItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_layout22, parent, false); }

			return new MyViewHolder(listItem);
		}


		/**
		 * Each row reacts to taps and long presses; its behaviour depends on isHidden.
		 */
		public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
			View myview;


			MyViewHolder(View layout) {
				super(layout);
				myview = layout;
				this.myview.setOnClickListener(this);
				this.myview.setOnLongClickListener(this);
			}

			@Override
			public void onClick(View v) {

				// In normal mode the tap returns the result; in delete mode it toggles the row's
				// checkbox.
				if (isHidden) {
					onClickEvent(getAdapterPosition());
				} else {
					AppCompatCheckBox cBox = myview.findViewById(R.id.solution_checkbox);

					// Setting the box fires the listener attached in onBindViewHolder, which also
					// updates deleted_choices, so both paths avoid duplicates and remove by value.
					if (!cBox.isChecked()) {
						cBox.setChecked(true);
						// The box listener may have added it already.
						if (!deleted_choices.contains(getAdapterPosition())) {
							deleted_choices.add(getAdapterPosition());
						}
					} else {
						cBox.setChecked(false);
						deleted_choices.remove(Integer.valueOf(getAdapterPosition()));
					}
				}
			}

			@SuppressLint("NotifyDataSetChanged")
			@Override
			public boolean onLongClick(View v) {

				// A long press in normal mode opens the action chooser; in delete mode it leaves
				// the mode, dismisses the confirm bar and rebinds so the boxes hide.
				// deleted_choices keeps its entries until doDeleteSelected clears them.
				if (isHidden) {
					onLongClickEvent(getAdapterPosition());
				} else {
					isHidden = true;
					setForDelete();
					adapter.notifyDataSetChanged();
				}
				return true;
			}

		}//end of inner class "MyViewHolder"


		/**
		 * Each bind restyles the row, sets the checkbox state and reformats the record text
		 * through the number parsers before rendering it as HTML.
		 */
		@Override
		public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

			TextView view = holder.myview.findViewById(2131363059);
			RelativeLayout layout1 = holder.myview.findViewById(R.id.layout1);

			// Row background follows the same theme choice as the screen.
			if (design > 20 || custom_mono) {
				layout1.setBackgroundColor(Color.WHITE);
			} else {
				if (black_background) {
					if (Check4WhiteBackground.isWhite(context)) {
						layout1.setBackgroundColor(Color.WHITE);
					} else {
						layout1.setBackgroundColor(Color.BLACK);
					}
				} else {
					layout1.setBackgroundColor(0xFF303030);
				}
			}

			//Here is where multiple delete works!
			AppCompatCheckBox checkBox = holder.myview.findViewById(R.id.solution_checkbox);
			// In normal mode every box is unticked and hidden, so recycled rows never show a stale
			// tick.
			checkBox.setEnabled(true);
			if (isHidden) {
				checkBox.setChecked(false);
				checkBox.setVisibility(View.GONE);
			} else {
				checkBox.setVisibility(View.VISIBLE);

				// The row that was long-pressed to enter delete mode is ticked once, the first
				// time it is bound.
				if (set4delete && delete_position == position) {
					deleted_choices.add(position);
					set4delete = false;
				}
				//multiple delete//
				checkBox.setOnCheckedChangeListener(null);
				checkBox.setChecked(deleted_choices.contains(position));
				checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

						if (isChecked) {
							deleted_choices.add(position);
						} else {
							deleted_choices.remove(Integer.valueOf(position));

						}
					}
				});
			}
			//end of multiple delete

			String question = mStrings.get(position);

			// Roboto by default; records with the listed marker characters switch to droidserif,
			// and fraction records use nutso when stacked fractions are on.
			Typeface font = roboto;

			if (question.contains("$\u03b1") || question.contains("\u03c7") || question.contains("$\u00c6") || question.contains("FRA")) {

				if (question.contains("FRA") || question.contains("$\u00c6")) {

					if (stacked) {
						font = nutso;
					} else {
						font = droidserif;
					}

				} else { font = droidserif; }

			}
			view.setTypeface(font);

			// Scientific records stay unformatted when they contain the infinity text, or when
			// they contain "<" with neither Ω nor "<br />"; by operator precedence the test reads
			// infinity || ("<" && no Ω && no "<br />").
			if (question.contains("SCI")) {

				if (question.contains(getMyString(R.string.infinity)) || (question.contains("<") && !question.contains("\u03a9")) && !question.contains("<br />")) {
					//do nothing
				} else {
					try {
						// Lambert records hold two result lines: the parts before the first and
						// second "<br />" are formatted separately and anything after the second,
						// such as a comment, is kept.
						if (question.contains("W<sub><small>0</small></sub>(x)")) {
							String first = question.substring(0, question.indexOf("<br />"));
							String middle = question.substring(question.indexOf("<br />") + 6);
							String third = "";

							if (middle.contains("<br />")) {
								third = middle.substring(middle.indexOf("<br />"));
								middle = middle.substring(0, middle.indexOf("<br />"));
							}
							question = ParseNumber.doParseNumber(first, point, format, decimals, trig, docompile, color_brackets, false, getMyString(R.string.infinity), exponententiation, max_digits)
									+ "<br />"
									+ ParseNumber.doParseNumber(middle, point, format, decimals, trig, docompile, color_brackets, false, getMyString(R.string.infinity), exponententiation, max_digits)
									+ third;
						} else if (question.contains("<br />")) {
							// Otherwise only the part before the first "<br />" is formatted, so
							// the comment is shown as typed.
							String first = question.substring(0, question.indexOf("<br />"));
							String last = question.substring(question.indexOf("<br />"));

							question = ParseNumber.doParseNumber(first, point, format, decimals, trig, docompile, color_brackets, false, getMyString(R.string.infinity), exponententiation, max_digits) + last;
						} else {
							question = ParseNumber.doParseNumber(question, point, format, decimals, trig, docompile, color_brackets, false, getMyString(R.string.infinity), exponententiation, max_digits);
						}
					} catch (Exception i) {
						//do nothing
					}

				}

			} else if (question.contains("TIM:")) {

				if (question.contains("<br />")) {
					// The five-character prefix is removed before the time parser runs and written
					// back in front of its output.
					String first = question.substring(0, question.indexOf("<br />")).substring(5);
					String last = question.substring(question.indexOf("<br />"));
					question = "TIM: " + ParseTimenumber.doParseTimenumber(first, point, decimals, color_brackets) + last;
				} else {
					String first = question.substring(5);
					question = "TIM: " + ParseTimenumber.doParseTimenumber(first, point, decimals, color_brackets);
				}

			} else if (question.contains("CPX:")) {
				// A failing complex parse leaves the raw text shown.
				try {
					if (question.contains("<br />")) {
						String first = question.substring(0, question.indexOf("<br />")).substring(5);
						String last = question.substring(question.indexOf("<br />"));
						question = "CPX: " + ParseComplexNumber.doParseNumber(first, point, format, decimals, color_brackets, false) + last;
					} else {
						String first = question.substring(5);
						question = "CPX: " + ParseComplexNumber.doParseNumber(first, point, format, decimals, color_brackets, false);
					}
				} catch (Exception i) {
					//do nothing
				}
			} else if (question.contains("FRM:") || question.contains("CAL:")) {
				try {
					if (question.contains("<br />")) {
						String first = question.substring(0, question.indexOf("<br />"));
						String last = question.substring(question.indexOf("<br />"));

						question = ParseNumber.doParseNumber(first, point, format, decimals, trig, docompile, color_brackets, false, getMyString(R.string.infinity), exponententiation, max_digits) + last;
					} else {
						question = ParseNumber.doParseNumber(question, point, format, decimals, trig, docompile, color_brackets, false, getMyString(R.string.infinity), exponententiation, max_digits);
					}
				} catch (Exception i) {
					//do nothing
				}
			}

			// With stacked fractions on, "&frasl;" fractions are rewritten into <afrc> tags and
			// FractionTagHandler turns each into a FractionSpan.
			if ((question.contains("FRA") || question.contains("<afrc>") || question.contains("&frasl;")) && stacked) {

				if (question.contains("&frasl;")) {
					question = doChange2Stacked(question);
				}

				// A record that starts with an <afrc> tag gets a leading <test> tag, which the
				// handler ignores because only "afrc" is handled.
				if (question.length() > 2 && question.startsWith("<af")) {
					question = "<test>" + question;
				}

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
				{
                    view.setText(Html.fromHtml(question, Html.FROM_HTML_MODE_LEGACY, null,	new FractionTagHandler()));
				} else {
					view.setText(Html.fromHtml(question, null, new FractionTagHandler()));
				}


			} else {

				// Without stacking, text stored in the <afrc> form is turned back into superscript
				// and subscript markup before rendering.
				if (question.contains("<afrc>")) {
					question = doChangeFromStacked(question).trim();
				}

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					view.setText(Html.fromHtml(question, Html.FROM_HTML_MODE_LEGACY), TextView.BufferType.SPANNABLE);
				} else {
					view.setText(Html.fromHtml(question), TextView.BufferType.SPANNABLE);
				}
			}

		}

		@Override
		public int getItemCount() {
			return mStrings.size();
		}
	}


	// <editor-fold defaultstate="collapsed" desc="GETPREFS">
	private void getPrefs() {

		// Reads every display and behaviour setting into fields; list preferences are stored as
		// strings and parsed with Integer.parseInt, which throws on non-numeric text. design comes
		// from prefs_list23 (default 21) when prefs_checkbox73 is set, otherwise from prefs_list1
		// (default 19).
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		String filename = "";

		design = prefs.getBoolean("prefs_checkbox73", false) ?
				Integer.parseInt(Objects.requireNonNull(prefs.getString("prefs_list23", "21"))) :
				Integer.parseInt(Objects.requireNonNull(prefs.getString("prefs_list1", "19")));

		decimals = Integer.parseInt(Objects.requireNonNull(prefs.getString("prefs_list2", "4")));
		vibration = Integer.parseInt(Objects.requireNonNull(prefs.getString("prefs_list8", "3")));
		max_digits = Integer.parseInt(Objects.requireNonNull(prefs.getString("prefs_list14", "12")));
		history_max = Integer.parseInt(Objects.requireNonNull(prefs.getString("prefs_list4", "1")));
		vibration_mode = prefs.getBoolean("prefs_checkbox1", true);
		screen_on = prefs.getBoolean("prefs_checkbox7", false);
		autorotate = prefs.getBoolean("prefs_checkbox34", false);
		// The landscape preference applies only when autorotate is off; otherwise onStart derives
		// it from the display.
		if (!autorotate) {
			landscape = prefs.getBoolean("prefs_checkbox13", false);
		}
		decimal_mark = prefs.getBoolean("prefs_checkbox19", false);
		format = Integer.parseInt(Objects.requireNonNull(prefs.getString("prefs_list9", "1")));
		trig = Integer.parseInt(Objects.requireNonNull(prefs.getString("prefs_list3", "2")));
		docompile = prefs.getBoolean("prefs_checkbox17", true);
		color_brackets = prefs.getBoolean("prefs_checkbox18", true);
		exponententiation = prefs.getBoolean("prefs_checkbox27", false);
		ascending = prefs.getBoolean("prefs_checkbox39", false);
		vibrate_after = prefs.getBoolean("prefs_checkbox37", false);
		indian_format = prefs.getBoolean("prefs_checkbox64", false);
		stacked = prefs.getBoolean("prefs_checkbox72", false);
		custom_layout = prefs.getBoolean("prefs_checkbox46", false);
		click = prefs.getBoolean("prefs_checkbox76", false);
		soundVolume = Integer.parseInt(Objects.requireNonNull(prefs.getString("prefs_list25", "50")));
		threed = prefs.getBoolean("prefs_checkbox15", true);
		nav_bar_color = prefs.getBoolean("prefs_checkbox82", false);

		// custom_mono is reset on every read and set again only by the custom layout path; in this
		// method custom_mono_light and black_background are only ever set to true.
		custom_mono = false;

		// A custom layout replaces themes below 21: design is forced to 18 and colours come from a
		// '|'-separated string of 19 fields. custom_mono_light is set when the colour at index 11
		// needs black text for contrast.
		if (custom_layout) {
			if (design < 21) {
				design = 18;
				filename = prefs.getString("cc_def", "#000000" +
						'|' + "#000000" + '|' + "#000000" + '|' + "#000000" + '|' + "#000000" + '|' +
						"#000000" + '|' + "#000000" + '|' + "#000000" + '|' + "#000000" + '|' +
						"#000000" + '|' + "#FFFFFF" + '|' + "#111D2E" + '|' + "#FFFFFF" + '|' +
						"#FF0000" + '|' + "#FFFFFF" + '|' + "#503EC8" + '|' + '1' + '|' + '1' + '|' + '0');
				layout_values = filename.split("\\|");
				custom_mono = CustomMono.doCustomMono(layout_values);
				if (custom_mono) {
					if (Utils.blackOrWhiteContrastingColor(Color.parseColor(layout_values[11])) == Color.BLACK) {
						custom_mono_light = true;
					}
				}
			}
		}

		// black_background is switched on when prefs_list24 contains "F"; with custom mono that
		// setting is not read.
		if (design < 21) {
			if (!custom_mono) {
				String prefs_list = prefs.getString("prefs_list24", "");
				assert prefs_list != null;
                if (prefs_list.contains("F")) {
                    black_background = true;
                }
			}
		}

	}
	// </editor-fold>

	private void showLongToast(String message)
	{
		// Shows message as HTML in a custom view inside a Snackbar moved to the top of the screen.
		// While one is showing, toast_snackBar is non-null and further messages are dropped. If
		// the Snackbar cannot be made, an IllegalStateException leads to a Toast with a custom
		// layout instead.
		try {
			if (toast_snackBar == null) {
				toast_snackBar = Snackbar.make(findViewById(R.id.layout), "", 3500);
				View toastView = getLayoutInflater().inflate(R.layout.custom_toast2,findViewById(R.id.custom_container));

				final View snackView = toast_snackBar.getView();
				// The Snackbar view stays invisible until onShown, and is hidden again 3500 ms
				// after that.
				snackView.setVisibility(View.INVISIBLE);

				snackView.setBackgroundColor(Color.TRANSPARENT);

				final Snackbar.SnackbarLayout snackbarLayout = (Snackbar.SnackbarLayout) toast_snackBar.getView();
				snackbarLayout.setPadding(0, 0, 0, 0);

				TextView toastTxv = toastView.findViewById(R.id.textView);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					toastTxv.setText(Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY));
				} else { toastTxv.setText(Html.fromHtml(message)); }

				snackbarLayout.addView(toastView, 0);

				FrameLayout.LayoutParams parentParams = (FrameLayout.LayoutParams) snackView.getLayoutParams();
				parentParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
				snackView.setLayoutParams(parentParams);

				toast_snackBar.addCallback(new Snackbar.Callback() {
					@Override
					public void onShown(Snackbar snackbar) {
						super.onShown(snackbar);
						snackView.setVisibility(View.VISIBLE);
						Handler handler = new Handler();
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								snackView.setVisibility(View.INVISIBLE);
								// Clearing the field lets the next message build a new Snackbar.
								toast_snackBar = null;
							}
						}, 3500);
					}
				});

				toast_snackBar.show();
			}
		} catch (IllegalStateException i) {
            LayoutInflater inflater = getLayoutInflater();
            View layout = inflater.inflate(R.layout.custom_toast, findViewById(R.id.toast_layout_root));

            TextView text = layout.findViewById(R.id.textview);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				text.setText(Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY));
			} else { text.setText(Html.fromHtml(message)); }

			if(toast != null){
				toast.cancel();
				toast=null;
			}

			toast = new Toast(getApplicationContext());
			// Gravity is only set below API 30.
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
				toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
			toast.setDuration(Toast.LENGTH_LONG);
			toast.setView(layout);
			toast.show();

		}
	}

	private void setInitialState() {	// called if not restored from saved state
		comment_made = false;
	}

	// Reads comment_made from HistoryPrefs, keeping the current value when the key is absent, and
	// reports whether the key was ever stored.
	private boolean readInstanceState(Context context) {
		SharedPreferences myInstanceState = context.getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE);
		comment_made = myInstanceState.getBoolean("comment_made", comment_made);

		return myInstanceState.contains("comment_made");    // was some state restored?
	}

	// commit writes synchronously, so the flag is stored before onResume or a restarted instance
	// reads it.
	private void writeInstanceState(Context context) {
		SharedPreferences myInstanceState = context.getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = myInstanceState.edit();
		editor.putBoolean("comment_made", comment_made);
		// Commit to storage
		editor.commit();
	}



	// <editor-fold defaultstate="collapsed" desc="INNER METHODS">
	private String formatNumber(double value) {

		// Formats value for the added-constant message with the decimals setting and the grouping
		// chosen by prefs_list22: 1 none, 3 groups of four, 4 Indian grouping through
		// FormatNumber, anything else groups of three.
		String txtnumber = "";

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

		// A set legacy Indian flag is turned off and replaced by grouping choice 4, both in
		// preferences and in the field.
		if (indian_format) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("prefs_checkbox64", false);
			indian_format = false;
			editor.putString("prefs_list22", "4");
			editor.apply();
		}

		int digitgroup = Integer.parseInt(Objects.requireNonNull(prefs.getString("prefs_list22", "2")));

		boolean std_not = false;
		double mantissa = 0.0;
		String exponent = "";
		String ex_test;


		// number before answer display
		String rawresult  = Double.toString(value);

		// ex_test is everything after the decimal point; its length caps the number of optional
		// decimals.
		ex_test = rawresult.substring(rawresult.indexOf(".") + 1);
		// Double.toString uses exponent form from 1e7 upward and below 1e-3. Negative exponents
		// and exponents above 11 are shown as mantissa times ten to the power: 1.5E-7 becomes
		// "1.5×<small>10</small><sup><small>-7</small></sup>", while 1.0E8 has exponent 8 and is
		// formatted as a plain grouped number.
		if (rawresult.contains("E-") || (rawresult.contains("E") && Integer.parseInt(rawresult.substring(rawresult.indexOf("E") + 1)) > 11)) {
			mantissa = Double.parseDouble(rawresult.substring(0, rawresult.indexOf("E")));
			exponent = rawresult.substring(rawresult.indexOf("E") + 1);
			std_not = true;
		}

		// Example: value 3.14159 with decimals 4 gives ex_test "14159", five digits capped to
		// four, pattern "#,###.####" and text "3.1416".
		int actualdecimals = ex_test.length();
		if (actualdecimals > decimals)
			actualdecimals = decimals;
		StringBuilder format_decimals = new StringBuilder();
		format_decimals.append(".");
		for (int i = 0; i < actualdecimals; i++) {
			format_decimals.append("#");
		}

		NumberFormat formatter = null;

		// An Arabic locale, a requested point decimal mark in a comma locale, or Indian grouping
		// force '.' as decimal mark and ',' as grouping, whatever the locale.
		if (Locale.getDefault().getLanguage().equalsIgnoreCase("ar")
				|| (decimal_mark && IsComma()) || (digitgroup == 4)) {
			DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols(Locale.getDefault());
			otherSymbols.setDecimalSeparator('.');
			otherSymbols.setGroupingSeparator(',');
			formatter = new DecimalFormat("#,###" + format_decimals, otherSymbols);

			if (digitgroup == 1) {
				formatter = new DecimalFormat("#" + format_decimals, otherSymbols);
			} else if (digitgroup == 3) {
				formatter = new DecimalFormat("#,####" + format_decimals, otherSymbols);
			}
		} else {
			formatter = new DecimalFormat("#,###" + format_decimals);
			if (digitgroup == 1) {
				formatter = new DecimalFormat("#" + format_decimals);
			} else if (digitgroup == 3) {
				formatter = new DecimalFormat("#,####" + format_decimals);
			}
		}

		if (std_not) {
			txtnumber = formatter.format(mantissa) + "×<small>10</small><sup><small>" + exponent + "</small></sup>";
		} else {
			txtnumber = formatter.format(value);

			if (digitgroup == 4) {
				txtnumber = FormatNumber.getIndianFormat(txtnumber);
			}
		}

		// A negative zero left by rounding prints as "0".
		if ((txtnumber.equals("-0")) || txtnumber.equals("-0.0")) {
			txtnumber = "0";
		}

		return txtnumber;
	}
	// </editor-fold>

	private static boolean IsComma() {
		// Formats 123.456 in the default locale; no thousands grouping is needed, so a comma can
		// only be the decimal mark and true means a comma-decimal locale.
		double val = Double.parseDouble("123.456");
		DecimalFormat formater = new DecimalFormat ( "#,###.###" );
		return formater.format ( val ).contains(",");
	}

	// Text colour for the delete bar: white on white or mono themes and on a dark black
	// background, colorAccent23 otherwise.
	private int getSnackBarTextColor() {
		int color;

		if (design > 20 || custom_mono) {
			color = ContextCompat.getColor(context, R.color.white);
		} else if (!black_background || Check4WhiteBackground.isWhite(context)) {
			color = ContextCompat.getColor(context, R.color.colorAccent23);
		} else { color = ContextCompat.getColor(context, R.color.white); }

		return color;
	}

	// Card colour paired with getSnackBarTextColor: gray15 behind white text, white behind the
	// accent text.
	private int getBackGroundTint() {
		int color;

		if (design > 20 || custom_mono) {
			color = ContextCompat.getColor(context, R.color.gray15);
		} else if (!black_background || Check4WhiteBackground.isWhite(context)) {
			color = ContextCompat.getColor(context, R.color.white);
		} else { color = ContextCompat.getColor(context, R.color.gray15); }

		return color;
	}

	// Gives inner classes the activity as a Context.
	private Context getContext() {
		return this;
	}

	// Shows an indefinite confirm bar while in delete mode (isHidden false), whose button runs
	// doDeleteRecords; otherwise dismisses any bar still shown. Callers set isHidden before
	// calling.
	private void setForDelete() {

		// The coordinator layout is brought in front of the other views before the bar is attached
		// to it.
		View layout = findViewById(R.id.coordinatorLayout);

		if (!isHidden) {
			layout.bringToFront();

			snackBar = Snackbar.make(layout, "", Snackbar.LENGTH_INDEFINITE);
			View snackBarView = getLayoutInflater().inflate(R.layout.custom_snackbar,findViewById(R.id.custom_container));

			snackBar.getView().setBackgroundColor(Color.TRANSPARENT);

			Snackbar.SnackbarLayout snackbarLayout = (Snackbar.SnackbarLayout) snackBar.getView();

			snackbarLayout.setPadding(0, 0, 0, 0);
			CardView card = snackBarView.findViewById(R.id.sncv);
			card.setCardBackgroundColor(getBackGroundTint());
			// The info icon is tinted white where the card is dark.
			if (design > 20 || custom_mono || (black_background && !Check4WhiteBackground.isWhite(context))) {
				ImageView icon12 = snackBarView.findViewById(R.id.info_icon);
				icon12.setColorFilter(context.getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
			}
			TextView textView = snackBarView.findViewById(R.id.textView);
			textView.setTextColor(getSnackBarTextColor());
			textView.setTextAppearance(context, R.style.RobotoBold_AlertDialog);

			String question = getString(2131952852) + " " + getString(R.string.ok_question);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				textView.setText(Html.fromHtml(question, Html.FROM_HTML_MODE_LEGACY));
			} else { textView.setText(Html.fromHtml(question)); }

			View line = snackBarView.findViewById(R.id.snackbar_line);
			line.setBackgroundColor(getSnackBarTextColor());

			Button btn;
			btn = snackBarView.findViewById(R.id.snackbar_button);
			btn.setTextColor(getSnackBarTextColor());
			btn.setTextAppearance(context, R.style.RobotoBold_AlertDialog);

			// The button only starts the confirmation; rows are deleted once the dialog in
			// doDeleteRecords is accepted.
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					doDeleteRecords();
					snackBar.dismiss();
				}
			}
			);
			snackbarLayout.addView(snackBarView, 0);
			snackBar.show();
		} else {
			if (snackBar != null) {
				if (snackBar.isShown()) {
					snackBar.dismiss();
				}
			}
		}
	}

	// Opens the comment editor for one record id; the saved text arrives in onActivityResult under
	// MY_COMMENTS.
	private void doComments(String idnum) {
		Intent i = new Intent(this, HistoryComments.class);
		i.putExtra("id", idnum);
		i.putExtra("type", 0);
		startActivityForResult(i, MY_COMMENTS);

	}

	private String getMyString(int resource) {
		return  getString(resource);
	}

	// Copies the long-pressed record, with its flattened comment, to the clipboard. The part
	// before the first "…" is reformatted by its prefix and recordtocopy is overwritten with the
	// result; parse failures keep the unformatted text.
	private void doCopyRecord2Clipboard() {

		if (recordtocopy.contains("SCI")) {

			// Scientific text is parsed only if it has no markup or contains Ω, matching the test
			// in onBindViewHolder.
			if (!recordtocopy.contains("<") || recordtocopy.contains("\u03a9")) {
				try {
					String parsed;
					if (recordtocopy.contains("…")) {
						String first = recordtocopy.substring(0, recordtocopy.indexOf("…"));
						String last = recordtocopy.substring(recordtocopy.indexOf("…"));
						parsed = ParseNumber.doParseNumber(first, point, format, decimals, trig, docompile, color_brackets, false, getMyString(R.string.infinity), exponententiation, max_digits) + last;
					} else {
						parsed = ParseNumber.doParseNumber(recordtocopy, point, format, decimals, trig, docompile, color_brackets, false, getMyString(R.string.infinity), exponententiation, max_digits);
					}
					recordtocopy = parsed;
				} catch (Exception i) {
					//nothing
				}
			}

		} else if (recordtocopy.contains("TIM:")) {

			if (recordtocopy.contains("…")) {
				String first = recordtocopy.substring(0, recordtocopy.indexOf("…"));
				String last = recordtocopy.substring(recordtocopy.indexOf("…"));
				recordtocopy = "TIM: " + ParseTimenumber.doParseTimenumber(first.substring(5), point, decimals, color_brackets) + last;
			} else {
				recordtocopy = "TIM: " + ParseTimenumber.doParseTimenumber(recordtocopy.substring(5), point, decimals, color_brackets);
			}

		} else if (recordtocopy.contains("CPX:")) {
			try {
				String parsed;
				if (recordtocopy.contains("…")) {
					String first = recordtocopy.substring(0, recordtocopy.indexOf("…"));
					String last = recordtocopy.substring(recordtocopy.indexOf("…"));
					parsed = "CPX: " + ParseComplexNumber.doParseNumber(first.substring(5), point, format, decimals, color_brackets, false) + last;
				} else {
					parsed = "CPX: " + ParseComplexNumber.doParseNumber(recordtocopy.substring(5), point, format, decimals, color_brackets, false);
				}
				recordtocopy = parsed;
			} catch (Exception i) {
				//nothing
			}
		}

		// The plain copy comes from PlainString; if it throws, the HTML form is used for both.
		String plainText = recordtocopy;
		try {
			plainText = PlainString.getPlainString(plainText);
		} catch (Exception i) {
			//nothing
		}

		ClipboardManager myClip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		if (myClip != null) {
			myClip.setPrimaryClip(ClipData.newHtmlText("history1", plainText, recordtocopy));
			showLongToast(getString(2131954122));
		}
	}

	// Saves the result of a scientific record as a constant; records with the listed markers are
	// ignored silently and other types get a message.
	private void doCopyRecord2MyConstants() {

		if (!recordtocopy.contains("of")
				&& !recordtocopy.contains("von")
				&& !recordtocopy.contains("prima de")
				&& !recordtocopy.contains("premiers de")
				&& !recordtocopy.contains("m\u00faltiplo de")
				&& !recordtocopy.contains("divisor de")
				&& !recordtocopy.contains("comum de")
				&& !recordtocopy.contains("multiple de")
				&& !recordtocopy.contains("diviseur de")
				&& !recordtocopy.contains("\u0438\u0437")
				&& !recordtocopy.contains("Re")
				&& !recordtocopy.contains("Distr")
				&& !recordtocopy.contains(getMyString(R.string.regression))) {

			if (calc_type.equals("SCI")) {
				doMyconstants(recordtosave);
			} else {
				showLongToast(getString(2131952848));
			}
		}
	}

	// Sends the expression in recordtoimport back to the caller with "expression" set, so it is
	// loaded rather than used as a result. Records with any listed marker are ignored; an empty
	// recordtoimport or an unsupported type gets a message.
	private void doExportExpression() {

		if (!recordtoimport.contains("of")
				&& !recordtoimport.contains("von")
				&& !recordtoimport.contains("prima de")
				&& !recordtoimport.contains("premiers de")
				&& !recordtoimport.contains("m\u00faltiplo de")
				&& !recordtoimport.contains("divisor de")
				&& !recordtoimport.contains("comum de")
				&& !recordtoimport.contains("multiple de")
				&& !recordtoimport.contains("diviseur de")
				&& !recordtoimport.contains("\u0438\u0437")
				&& !recordtoimport.contains("CV=")
				&& !recordtoimport.contains("Power")
				&& !recordtoimport.contains("Bessel")
				&& !recordtoimport.contains("\u0411\u0435\u0441\u0441\u0435\u043b\u044f")
				&& !recordtoimport.contains("Distr")
				&& !recordtoimport.contains("W<sub><small>0</small></sub>(x)")
				&& !recordtoimport.contains(getMyString(R.string.regression))) {

			// Only scientific expressions, or complex ones in the complex calculator, can be exported
			if (!recordtoimport.isEmpty() && (calc_type.equals("SCI") || (type == 5 && calc_type.equals("CPX")))) {
				bundle.putString("result", recordtoimport);
				bundle.putString("calc_type", calc_type);
				bundle.putString("expression", "expression");

				Intent intent = new Intent();
				intent.putExtras(bundle);
				setResult(RESULT_OK, intent);
				finish();
			} else {
				showLongToast(getString(2131952854));
			}
		}
	}

	// Turns a displayed number into plain text for AddMyconstants: the power-of-ten markup becomes
	// "E", and whitespace and "~" are removed, so
	// "1.5×<small>10</small><sup><small>-7</small></sup>" becomes "1.5E-7".
	private void doMyconstants(String value) {

		String myvalue = value.replaceAll("×<small>10</small><sup><small>", "E")
				.replaceAll("</small></sup>", "")
				.replaceAll("\\s", "")
				.replaceAll("~", "");

		if (myvalue.contains(",")) {
			// For an Arabic locale the process default locale is switched to English before the
			// separator test below.
			if (Locale.getDefault().getLanguage().equalsIgnoreCase("ar")) {
				Locale.setDefault(Locale.ENGLISH);
			}
			// If the default locale writes -1234.56 as "-1,234.56", commas are removed, so
			// "1,234.5" becomes "1234.5"; otherwise replaceUnwanted treats the first comma as the
			// decimal mark.
			NumberFormat formatter = new DecimalFormat("#,###.##");
			// A comma is either a grouping separator or the decimal mark
			if (formatter.format(-1234.56).equals("-1,234.56")) {
				myvalue = myvalue.replaceAll(",", "");
			} else {
				myvalue = replaceUnwanted(myvalue);
			}
		}

		Intent intent = new Intent(this, AddMyconstants.class);
		intent.putExtra("value", myvalue);
		startActivityForResult(intent, MY_CONSTANTS);
	}

	// Keeps digits, 'E' and '-', turns the first comma into a decimal point and drops everything else
	private String replaceUnwanted(String value) {
		StringBuilder cleaned = new StringBuilder();
		boolean comma_found = false;

		// Example: "1.234,5" drops the point, turns the comma into "." and gives "1234.5"; "1,2,3"
		// gives "1.23" because later commas are dropped.
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (Character.isDigit(c) || c == 'E' || c == '-') {
				cleaned.append(c);
			} else if (c == ',') {
				if (!comma_found) {
					cleaned.append(".");
				}
				comma_found = true;
			}
		}

		return cleaned.toString();
	}


	// Loads all records with ids and comments in the order chosen by ascending, keeps those
	// matching type, and builds the summary line and the adapter. Callers clear the three lists
	// first, because rows are only appended.
	private void doOpenHistory() {

		databaseHelper = new DatabaseHelper(this);
		if (ascending) {
			names = databaseHelper.selectAll_Asc();
			ids = databaseHelper.selectAllIDs_Asc();
			comments = databaseHelper.selectAllComments_Asc();
		} else {
			names = databaseHelper.selectAll();
			ids = databaseHelper.selectAllIDs();
			comments = databaseHelper.selectAllComments();
		}
		databaseHelper.close();

		for (int i = 0; i < names.size(); ++i) {

			// When the text starts with "<br", its first six characters, a "<br />", are removed.
			if (names.get(i).startsWith("<br")) {
				names.set(i, names.get(i).substring(6));
			}

			// Filters by type: 1 all but CPX, 2 the number-system and FRM records, 3 scientific
			// records without the listed markers, 4 TIM, 5 CPX; any other type keeps nothing. A
			// record with a comment is shown with the comment on a new line in font_start colour.
			switch (type) {
				case 1:

					if (!names.get(i).startsWith("CPX")) {
						list.add(names.get(i));
						if (comments.get(i) != null) {
							list_withcomments.add(names.get(i) + "<br />" + font_start + comments.get(i) + "</font>");
						} else { list_withcomments.add(names.get(i)); }
					} else continue;

					break;

				case 2://Number Systems

					if (names.get(i).startsWith("HEX")
							|| names.get(i).startsWith("OCT")
							|| names.get(i).startsWith("BIN")
							|| names.get(i).startsWith("DEC")
							|| names.get(i).startsWith("FRM")) {

						list.add(names.get(i));
						if (comments.get(i) != null) {
							list_withcomments.add(names.get(i) + "<br />" + font_start + comments.get(i) + "</font>");
						} else { list_withcomments.add(names.get(i)); }
					} else continue;

					break;

				case 3:

					if (names.get(i).startsWith("SCI")
							&& !names.get(i).contains("of")
							&& !names.get(i).contains("von")
							&& !names.get(i).contains("prima de")
							&& !names.get(i).contains("premiers de")
							&& !names.get(i).contains("m\u00faltiplo de")
							&& !names.get(i).contains("divisor de")
							&& !names.get(i).contains("comum de")
							&& !names.get(i).contains("multiple de")
							&& !names.get(i).contains("diviseur de")
							&& !names.get(i).contains("\u0438\u0437")
							&& !names.get(i).contains("CV=")
							&& !names.get(i).contains("Power")
							&& !names.get(i).contains("Bessel")
							&& !names.get(i).contains("\u0411\u0435\u0441\u0441\u0435\u043b\u044f")) {

						list.add(names.get(i));
						if (comments.get(i) != null) {
							list_withcomments.add(names.get(i) + "<br />" + font_start + comments.get(i) + "</font>");
						} else { list_withcomments.add(names.get(i)); }
					} else continue;

					break;

				case 4://TIM

					if (names.get(i).startsWith("TIM")) {
						list.add(names.get(i));
						if (comments.get(i) != null) {
							list_withcomments.add(names.get(i) + "<br />" + font_start + comments.get(i) + "</font>");
						} else { list_withcomments.add(names.get(i)); }
					} else { continue; }

					break;

				case 5://CPX

					if (names.get(i).startsWith("CPX")) {
						list.add(names.get(i));
						if (comments.get(i) != null) {
							list_withcomments.add(names.get(i) + "<br />" + font_start + comments.get(i) + "</font>");
						} else { list_withcomments.add(names.get(i)); }
					} else { continue; }

					break;

				default:
					// continue skips id_list.add below, so id_list grows only with rows actually
					// added and stays aligned with list.
					continue;

			}//end of switch

			id_list.add(ids.get(i));

		}//end of for loop


		// Usage figure: total records of all types divided by history_max, times 10, with one
		// decimal. 3 records with history_max 4 give "7.5"; 25 with 1 give "250.0", trimmed to
		// "250"; 0 gives ".0", which becomes "0.0" and then "0".
		double a = Double.parseDouble(Integer.toString(names.size()));
		double b = Double.parseDouble(Integer.toString(history_max));
		double t = 10.0;
		double answer = a / b * t;
		DecimalFormat totalsize = new DecimalFormat("#.0");
		String total_used = totalsize.format(answer);
		if (total_used.contains(".")) {
			if (total_used.startsWith(".")) {
				total_used = "0" + total_used;
			}
			if (total_used.substring(total_used.indexOf(".") + 1).equals("0")) {
				total_used = total_used.substring(0, total_used.indexOf("."));
			}
		}
		// Same trimming for locales where DecimalFormat writes a comma as the decimal mark.
		if (total_used.contains(",")) {
			if (total_used.startsWith(",")) {
				total_used = "0" + total_used;
			}
			if (total_used.substring(total_used.indexOf(",") + 1).equals("0")) {
				total_used = total_used.substring(0, total_used.indexOf(","));
			}
		}

		String summary = "";
		String end;
		// Russian needs one of three noun forms by count: 1 singular; 2 to 4 the few form; 21 to
		// 99 by the last digit; 100 to 999 by the last two digits, where 1 is singular, 2 to 4
		// few, 21 to 99 again by the last digit and 5 to 20 many; 0, 5 to 20 and 1000 up take the
		// many form. So 101 is singular and 111 many.
		if (Locale.getDefault().getLanguage().equalsIgnoreCase("ru")) {

            String segun = "записи";
            if (names.size() != 1) {
                if ((names.size() > 1) && (names.size() < 5)) {
                    segun = "записи";
                } else if ((names.size() > 20) && (names.size() < 100)) {
                    String last_digit = Integer.toString(names.size());
                    int n = Integer.parseInt(last_digit.substring(last_digit.length() - 1));

                    if (n == 1) {
                        segun = "запись";
                    } else if (n == 2 || n == 3 || n == 4) {
                        segun = "записи";
                    } else {
                        segun = "записей";
                    }

                } else if ((names.size() > 99) && (names.size() < 1000)) {
                    String last_digits = Integer.toString(names.size());
                    int n2 = Integer.parseInt(last_digits.substring(last_digits.length() - 2));

                    if (n2 == 1) {
                        segun = "запись";
                    } else if (n2 > 1 && n2 < 5) {
                        segun = "записи";
                    } else if (n2 > 20 && n2 < 100) {
                        String the_last_digit = Integer.toString(n2);
                        int m = Integer.parseInt(the_last_digit.substring(the_last_digit.length() - 1));

                        if (m == 1) {
                            segun = "запись";
                        } else if (m == 2 || m == 3 || m == 4) {
                            segun = "записи";
                        } else {
                            segun = "записей";
                        }

                    } else {
                        segun = "записей";
                    }
                } else {
                    segun = "записей";
                }

            } else { segun = "запись"; }

			// The chosen form replaces the singular word in the record string.
			String showString = getString(R.string.record);
			showString = showString.replace("запись", segun);
			summary += names.size()
					+ " "
					+ showString
					+ " "
					+ total_used
					+ getString(R.string.left)
					+ "<br />"
					+ "";

		} //end of Russian
		else {

			// Other languages pick between the singular and plural record strings.
			if (names.size() == 1) {
				summary += names.size()
						+ " "
						+ getString(R.string.record)
						+ " "
						+ total_used
						+ getString(R.string.left)
						+ "<br />"
						+ "";
			} else {
				summary += names.size()
						+ " "
						+ getString(R.string.records2)
						+ " "
						+ total_used
						+ getString(R.string.left)
						+ "<br />"
						+ "";
			}
		}

		summaryText.setText(Html.fromHtml(summary));

		// The list and adapter are set up only when some row passed the filter; a new adapter is
		// made on each load.
		if (!list_withcomments.isEmpty()) {

			recyclerView = findViewById(R.id.history_recycler);
			LinearLayoutManager llm = new LinearLayoutManager(this);
			recyclerView.setLayoutManager(llm);
			recyclerView.setHasFixedSize(true);
			DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
			Drawable dividerDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.divider, null);
			assert dividerDrawable != null;
			itemDecoration.setDrawable(dividerDrawable);
			recyclerView.addItemDecoration(itemDecoration);
			adapter = new RecyclerAdapter(list_withcomments);
			recyclerView.setAdapter(adapter);

		} else {
			// With no rows the summary is cut and joined with the empty-list text: for French at
			// the first "<br />", for other languages one character before the last "-".
			if (Locale.getDefault().getLanguage().equalsIgnoreCase("ru")) {
				summaryText.setText(Html.fromHtml(getString(R.string.empty_list)));
			} else {
				if (Locale.getDefault().getLanguage().equalsIgnoreCase("fr")) {
					end = summary.substring(0, summary.indexOf("<br />"));
				} else {
					end = summary.substring(0, summary.lastIndexOf("-") - 1);
				}

				summaryText.setText(Html.fromHtml(end + " " + getString(R.string.empty_list)));
			}
		}

	}

	// Leaves delete mode and reloads the list from the database; the old adapter is detached and
	// doOpenHistory attaches a new one.
	private void doResetList() {

		isHidden = true;

		list.clear();
		id_list.clear();
		list_withcomments.clear();
		recyclerView.setAdapter(null);

		doOpenHistory();
	}

	
	// Runs from the confirm bar. With rows ticked it asks first: OK deletes them, Cancel reloads
	// the list and leaves delete mode. With none ticked it only leaves delete mode and rebinds.
	@SuppressLint("NotifyDataSetChanged")
	private void doDeleteRecords() {
		if (!deleted_choices.isEmpty()) {
			String question = getString(R.string.delete);
			AlertDialog.Builder builder = new AlertDialog.Builder(MonoThemes.getStyledContext(this, design, custom_mono, custom_mono_light, black_background));
			// Singular or plural wording by the number of ticked rows.
			builder.setMessage((deleted_choices.size() > 1 ? getString(R.string.delete_records) : question) + " " + getString(R.string.ok_question));

			builder.setPositiveButton(getString(R.string.ok_question), new DialogInterface.OnClickListener() {
				@SuppressLint("NotifyDataSetChanged")
				public void onClick(DialogInterface dialog, int which) {
					doDeleteSelectedRecords();
				}
			});
			builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					doResetList();
				}
			});

			AlertDialog mydialog = builder.create();
			mydialog.setOnShowListener(new DialogInterface.OnShowListener() {
				@Override
				public void onShow(DialogInterface dialog) {

					// Text styling is best effort; any failure leaves the default dialog look.
					try {
						TextView textView = mydialog.findViewById(android.R.id.message);
						if (textView != null) {
							if (screensize > 4) {
								float mytextsize;
								mytextsize = (float) ((screensize == 6) ? 30 : 25);
								textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mytextsize);
							}
							textView.setTextAppearance(History.this, 2132017633);
						}

						((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).setTextAppearance(History.this, R.style.RobotoBold_AlertDialog);
						((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).setTextAppearance(History.this, R.style.RobotoBold_AlertDialog);
					} catch (Exception iii) {
						//nothing
					}
				}
			});

			mydialog.show();
		} else {
			if(snackBar !=null) {
				if (snackBar.isShown()) {
					snackBar.dismiss();
				}
			}
			isHidden = true;
			adapter.notifyDataSetChanged();
		}


	}

	// Toggles delete mode from chooser option 0. Selections are cleared; entering the mode sets
	// set4delete so the long-pressed row starts ticked when rebound.
	@SuppressLint("NotifyDataSetChanged")
	private void doDeleteSelected() {

		deleted_choices.clear();

		isHidden = !isHidden;
		if (!isHidden) {
			set4delete = true;
		}
		setForDelete();
		adapter.notifyDataSetChanged();

	}


	// Deletes the ticked rows by mapping each position through id_list, then reloads. It runs
	// before the lists are cleared, since positions only mean something against the current
	// id_list; the reload happens even when deletion fails.
	private void doDeleteSelectedRecords() {
		if (!deleted_choices.isEmpty()) {
			try {
				databaseHelper = new DatabaseHelper(this);
				String delete_ids = "";
				for (int i=0; i < deleted_choices.size(); i++) {

					delete_ids = id_list.get(deleted_choices.get(i));
						databaseHelper.delete("id=?", new String[] { delete_ids });
				}

				databaseHelper.close();

			} catch (Exception i) {
				//nothing
			}
		}

		doResetList();
	}


	// Restarts this screen with its own intent and no animation, so the list is rebuilt with the
	// new comment; the new instance reads the same type extra.
	private void doMakeNewActivity() {

		Intent intent = getIntent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		finish();
		overridePendingTransition(0, 0);

		startActivity(intent);
		overridePendingTransition(0, 0);

	}

	// Calls deleteAll on the database, then reloads the list; any failure closes the screen.
	private void doDeleteAllrecords() {

		try {
			databaseHelper = new DatabaseHelper(this);
			databaseHelper.deleteAll();
			databaseHelper.close();

			list.clear();
			id_list.clear();
			list_withcomments.clear();
			recyclerView.setAdapter(null);

			doOpenHistory();

		} catch (Exception i) {
			finish();
		}
	}


	// Turns superscript/&frasl;/subscript fractions into the <afrc> form and spaces out operators.
	// Example: "<sup><small>3</small></sup><small>&frasl;</small><sub><small>4</small></sub>"
	// becomes "<sup><small>3/4</afrc>" after the two replacements, and the loop turns it into hair
	// space (U+200A) plus "<afrc>3/4</afrc>".
	private String doChange2Stacked(String doing) {

		doing = doing.replaceAll("</small></sup><small>&frasl;</small><sub><small>", "/");
		doing = doing.replaceAll("</small></sub>", "</afrc>");

		String regex = "(<sup><small>\\d+/)";
		// Create a Pattern object
		Pattern r = Pattern.compile(regex);
		// Now create matcher object.
		Matcher m = r.matcher(doing);

		while (m.find()) {
			String match_group = m.group(1);
			assert match_group != null;
            // substring(12) drops "<sup><small>", which is 12 characters, keeping the numerator
            // and slash.
            String insert_value = "\u200A<afrc>" + match_group.substring(12);
			String myexponent= m.group(0);
			assert myexponent != null;
            doing = doing.replace(myexponent, insert_value);
		}

		// Operators get spaces around them, so "1=2" becomes "1 = 2"; doChangeFromStacked removes
		// this spacing again.
		doing = doing.replaceAll("\\+"," " + "+" + " ");
		doing = doing.replaceAll("-"," " + "-" + " ");
		doing = doing.replaceAll("÷"," " + "÷" + " ");
		doing = doing.replaceAll("×"," " + "×" + " ");
		doing = doing.replaceAll("="," " + "=" + " ");

		return doing;
	}

	// Reverses doChange2Stacked: "</afrc>" becomes "</small></sub>", and hair space plus
	// "<afrc>3/4" becomes "<sup><small>3</small></sup><small>&frasl;</small><sub><small>4"; then
	// the spaces around operators are removed.
	private String doChangeFromStacked(String doing) {

		doing = doing.replaceAll("</afrc>", "</small></sub>");

		String regex = "(\u200A<afrc>\\d+/\\d+)";
		// Create a Pattern object
		Pattern r = Pattern.compile(regex);
		// Now create matcher object.
		Matcher m = r.matcher(doing);

		while (m.find()) {
			String match_group = m.group(1);
			assert match_group != null;
            String insert_value = match_group.replace("\u200A<afrc>", "<sup><small>");
			insert_value = insert_value.replace("/","</small></sup><small>&frasl;</small><sub><small>");
			String myfraction  = m.group(0);
			assert myfraction != null;
            doing = doing.replace(myfraction, insert_value);
		}

		doing = doing.replaceAll(" \\+ ","+");
		doing = doing.replaceAll(" - ","-");
		doing = doing.replaceAll(" ÷ ","÷");
		doing = doing.replaceAll(" × ","×");
		doing = doing.replaceAll(" = ","=");

		return doing;
	}







    // Html tag handler for the custom afrc tag; other tags, including the "<test>" prefix, are
    // ignored. An opening tag leaves a zero-length marker span at the current end; the closing tag
    // swaps that marker for a FractionSpan over the text between them, or just drops it when
    // nothing was written.
    private static class FractionTagHandler implements Html.TagHandler {

    	@Override
    	public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
    		if (!"afrc".equalsIgnoreCase(tag)) return;

    		int len = output.length();

    		if (opening) {
    			output.setSpan(new FractionSpan(), len, len, Spanned.SPAN_MARK_MARK);
    		} else {
    			Object obj = getLast(output, FractionSpan.class);
    			int where = output.getSpanStart(obj);

    			output.removeSpan(obj);

    			if (where != len) {
    				output.setSpan(new FractionSpan(), where, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    			}
    		}

    	}

    	/**
    	 * Finds the latest span of kind still flagged SPAN_MARK_MARK, an open marker, by scanning
    	 * the spans from the end; null when there is none.
    	 */
    	private <T> Object getLast(Editable text, Class<T> kind) {
    		Object[] objs = text.getSpans(0, text.length(), kind);

    		if (objs.length == 0) {
    			return null;
    		} else {
    			for(int i = objs.length;i>0;i--) {
    				if(text.getSpanFlags(objs[i-1]) == Spanned.SPAN_MARK_MARK) {
    								return objs[i-1];
    				}
    			}
    			return null;
    		}
    	}

    }

    // Turns on the OpenType "afrc" (alternative fractions) feature for both measuring and drawing,
    // so a typeface that supports it can draw the enclosed n/d as a stacked fraction.
    private static class FractionSpan extends MetricAffectingSpan {

		private static final String FONT_FEATURE_SETTINGS = "afrc";

		@Override
    	public void updateMeasureState(TextPaint p) {

			p.setFontFeatureSettings(FONT_FEATURE_SETTINGS);

    	}

		@Override
		public void updateDrawState(TextPaint p) {

			p.setFontFeatureSettings(FONT_FEATURE_SETTINGS);

		}
	}

}
// End of file
