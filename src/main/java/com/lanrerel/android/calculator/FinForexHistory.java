/*
 * Shows the stored FOREX history records from DatabaseHelper in a RecyclerView, under a header
 * line with the record count and fill level, and lets the user copy one record or all of them to
 * the clipboard and delete one, several or all of them. onStart reads the preferences through
 * getPrefs, styles the window and toolbar, inflates the layout and calls doOpenHistory, which
 * fills the parallel list and id_list and builds the adapter. A long press opens FinHistorylist
 * for a copy-or-delete choice that comes back through onActivityResult. Choosing delete flips
 * isHidden so that rows show checkboxes, whose ticked adapter positions collect in deleted_choices
 * until a snackbar button confirms and removes those rows by id. Every reload clears list and
 * id_list first because doOpenHistory only appends, and leaving through the back key or the
 * toolbar arrow returns RESULT_OK with back_key set to back.
 */
package com.lanrerel.android.calculator;
import androidx.preference.PreferenceManager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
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
import android.text.Html;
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

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AlertDialogLayout;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

@SuppressLint({"ClickableViewAccessibility", "SetTextI18n"})
public class FinForexHistory extends AppCompatActivity {

	DatabaseHelper dh;
	// Theme code from getPrefs; every styling branch below treats values above 20 as the
	// white-background look, and getPrefs forces 18 when a custom layout is active under 21.
	int design = 19;
	int decimals = 4;
	// Divisor for the fill level shown in the header by doOpenHistory; read from prefs_list4.
	int history_max = 1;
	int format = 1;
	int trig = 2;
	// Value handed to vb.doSetVibration when a button is pressed, or after onHistoryClick when
	// vibrate_after is set.
	int vibration = 3;
	boolean vibration_mode = true;
	boolean screen_on = false;
	boolean landscape = false;
	boolean autorotate = false;
	boolean color_brackets = true;
	boolean docompile = true;
	// When true, the vibration happens once after onHistoryClick has done its work instead of on
	// touch-down in myOnTouchLister.
	boolean vibrate_after = false;
	boolean custom_layout = false;
	boolean custom_mono = false;
	boolean custom_mono_light = false;
	// Pipe-separated custom colour fields from the cc_def preference; index 0 is used for the
	// dialog background and its contrasting text, 11 for the light or dark check in getPrefs, and
	// 15 for dialog button text.
	String[] layout_values;
	boolean nav_bar_color = false;
	boolean black_background = false;
	boolean threed = true;
	AudioManager mAudioManager;
	// Set on the first ACTION_DOWN and cleared on ACTION_UP, so further down events before the
	// release do not vibrate or beep again.
	boolean was_clicked = false;
	Vibration vb;
	MediaPlayer mp;
	// Click sound level from prefs_list25, mapped to a MediaPlayer volume on a logarithmic curve
	// in myOnTouchLister.
	int soundVolume = 50;
	// Music-stream volume saved before the touch listener raises the stream to its maximum;
	// onPause and onDestroy write it back.
	int userVolume;
	private static final int MAX_VOLUME = 100;
	// True while the music stream is held at maximum, which keeps userVolume from being
	// overwritten by the raised level and tells onPause and onDestroy to restore it.
	boolean userVolumeChanged = false;
	// True in normal history mode with checkboxes hidden; false while rows are being picked for
	// deletion.
	boolean isHidden = true;
	boolean click = false;
	// Size class from Screensize read in onStart; doDeleteRecords enlarges dialog text when it is
	// above 4, using 30 dip for 6 and 25 otherwise.
	int screensize = 0;

	private Context context;

	Snackbar snackBar;
	Snackbar toast_snackBar;
	private Toast toast = null;
	
	Typeface roboto;

	TextView tv;
	TextView tv1;
	Button bt1;
	Button bt2;
	private RecyclerView recyclerView;
	
	RecyclerAdapter adapter;

	// Reused buffer for joining records; onHistoryClick resets it with setLength(0) before each
	// use.
	StringBuilder history = new StringBuilder();

	// Display text of each record, shown by the adapter; entry n always belongs to id_list entry n
	// because doOpenHistory adds both in the same loop.
	ArrayList<String> list = new ArrayList<>();
	// Database ids in the same order as list, so an adapter position maps straight to the id
	// passed to deleteForex.
	ArrayList<String> id_list = new ArrayList<>();
	// Adapter positions ticked in delete mode; both the row tap in MyViewHolder and the checkbox
	// listener edit it, and doDeleteSelected clears it on each toggle.
	ArrayList<Integer> deleted_choices = new ArrayList<>();

	// Result extras for the caller; onStart puts notback, and onBackKeyPressed overwrites it with
	// back before returning it.
	Bundle bundle = new Bundle();
	
	List<String> names;
	List<String> ids;

	// Text of the last long-pressed record with each <br /> turned into a CR LF pair, kept until
	// FinHistorylist returns a copy choice.
	String recordtocopy = "";
	String point = "";
	// Request code for FinHistorylist; onActivityResult acts on a position choice only when this
	// code comes back.
	public final static int CHOOSE_TYPE = 1;
	
	//sets up context, font and vibration
	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		context = this;

		roboto = ResourcesCompat.getFont(this, R.font.roboto_condensed);

		vb = new Vibration(FinForexHistory.this);
	}

	//back key has been pressed
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Tracking the first down event of the back key lets onKeyUp see isTracking(), so the page
		// closes on release and a canceled press does nothing.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
		event.startTracking();
		return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	//back key has been released
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.isTracking() && !event.isCanceled()) {
			onBackKeyPressed();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}
	
    //options item seleccted
	@Override
	public boolean onOptionsItemSelected(MenuItem item) { 
	  switch (item.getItemId()) {
	    case android.R.id.home:
	        // The arrow in the toolbar, enabled in onStart with setDisplayHomeAsUpEnabled, returns
	        // the same result as the hardware back key.
	        onBackKeyPressed();
	        break;
	    default:
	      break;
	  }
	  return super.onOptionsItemSelected(item);
	}

	//listens for button clicks and vibrates/plays sound if required
	private final View.OnTouchListener myOnTouchLister = new View.OnTouchListener(){
	    			
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Returning false at the end leaves the touch unconsumed, so the button still gets its
			// normal click handling after the feedback here.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				if (!was_clicked) {
					was_clicked = true;
					if (vibration_mode && vibrate_after == false) {
						vb.doSetVibration(vibration);
					}
					if (click) {
						if (mAudioManager == null) {
							mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
						}
						// The music stream is raised to its maximum only when nothing is playing
						// and it has not been raised already; after that the beep loudness is
						// governed by setVolume on the player.
						if (!mAudioManager.isMusicActive()  && !userVolumeChanged) {
							userVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
							mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
							userVolumeChanged = true;
						}
						
						// Any earlier player is stopped, reset and released before a new one is
						// created, so rapid presses do not pile up MediaPlayer instances.
						MediaPlayer mpx = mp;
						if (mpx != null) {
							if (mpx.isPlaying()) {  			
								mpx.stop();
							}
							mpx.reset();
							mpx.release();
							mp = null;
						}
						mp = MediaPlayer.create(context, R.raw.beep);
						// Log curve mapping soundVolume to 0..1; for example 50 gives 1 - ln 50 /
						// ln 100 = 1 - 0.8495 = about 0.15, 90 gives 1 - ln 10 / ln 100 = 0.5, 99
						// gives 1 and 0 gives 0.
						final float volume = (float) (1 - (Math.log(MAX_VOLUME - soundVolume) / Math.log(MAX_VOLUME)));
						mp.setVolume(volume, volume);
						mp.start();
					}
				}
			}
			else if (event.getAction() == MotionEvent.ACTION_UP) {
				was_clicked = false;
				// The vibration started on touch-down is cancelled on release, so it lasts only as
				// long as the press.
				if (vibration_mode && vibrate_after == false) {
				vb.doCancelVibration();
				}
			}
			return false;
		}
	};

	//back key pressed, return the result and finish
	private void onBackKeyPressed() {

		// The caller reads back_key from the result extras; back tells it the page was left by the
		// user rather than by a choice.
		bundle.putString("back_key", "back");
		Intent intent = new Intent();
		intent.putExtras(bundle);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	//an item on the list has been long-pressed
    //stores this information and calls method to show the copy/delete
	//dialog
	private void onLongClickEvent(int position) {
				
		// Saved so doDeleteSelected and onBindViewHolder can pre-tick this row if the user chooses
		// delete in the dialog that follows.
		delete_position = position;
		
		String DA = list.get(position);
		
		// In the replacement string each backslash escapes the next character, so every <br />
		// becomes a CR LF pair, for example a<br />b becomes a, CR, LF, b.
		recordtocopy = DA.replaceAll("<br />", "\\\r\\\n");
		
		// FinHistorylist returns its choice as a position string that onActivityResult reads: 0
		// for delete and 1 for copy.
		Intent intent = new Intent(this, FinHistorylist.class);
		startActivityForResult(intent, CHOOSE_TYPE);
	}

	 //copy a record on the history to the clipboard
    private void doCopyRecord2Clipboard() {

    	ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

    	if (clipboard != null) {

    		// The same text goes in as both the plain and the HTML form of the clip.
    		ClipData clip = ClipData.newHtmlText("history1", recordtocopy, recordtocopy);

    		clipboard.setPrimaryClip(clip);			
    		showLongToast(getString(R.string.clipboard));

    	}
    }
    
    // Row last long-pressed; used only together with set4delete.
    int delete_position = 0;
    // Set by doDeleteSelected when delete mode starts, so the first bind of row delete_position
    // ticks it; the bind then clears the flag so it happens once.
    boolean set4delete=false;
  //activates when a choice has been made in the small dialog
  //evaluates which button was pressed and acts accordingly
  	@Override
  	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {

  		super.onActivityResult(requestCode, resultCode, data);

  		final Bundle extras = data.getExtras();

  		if (extras != null) {

  			// Only results whose back_key is notback carry a choice; the position string is then
  			// parsed and 0 starts delete mode while 1 copies recordtocopy, and other values are
  			// ignored.
  			String result = extras.getString("back_key");


  			if (result != null) {
  				if (result.equals("notback")) {

  					if (requestCode == CHOOSE_TYPE) {


  						if (extras.getString("position") != null) {

  							String result1 = extras.getString("position");

  							int yf;
  							if (result1 != null) {

  								yf = Integer.parseInt(result1);

  								switch (yf) {

  								case 0: 
  									doDeleteSelected();
  									break;
  								case 1: 
  									doCopyRecord2Clipboard();						//copy state
  									break;
  								default:
  									break;
  								}
  							}
  						}
  					}
  				}
  			}
  		}
  	}
  	
  	//RecyclerView
  	//adapter class to connect data to visual elements
  	private class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.MyViewHolder> {
		
		/**
		 * Each row handles its own tap and long press; the behaviour depends on isHidden, which
		 * the enclosing activity switches.
		 */
		public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,View.OnLongClickListener {
			
			View myview;
	        MyViewHolder(View view) {

	            super(view);
	            myview=view;
	            myview.setOnClickListener(this);
	            myview.setOnLongClickListener(this);
	            
	        }

	        @Override
	        public void onClick(View v) {
	        	
	        	// In delete mode a tap toggles the row checkbox, so the whole row acts as the tick
	        	// target; in normal mode a tap does nothing.
	        	if (!isHidden) {                                                               //delete is active
	        		AppCompatCheckBox chkbox=myview.findViewById(R.id.checkBox);
	        		if (!chkbox.isChecked()) {
	        			chkbox.setChecked(true);
	        			// Tapping the row and ticking the box both change deleted_choices; the box
	        			// listener set in onBindViewHolder also fires on setChecked, so the position
	        			// is added here only if the listener has not already added it.
	        			if (!deleted_choices.contains(getAdapterPosition())) {
	        				deleted_choices.add(getAdapterPosition());
	        			}
	        		}
	        		else {
	        			chkbox.setChecked(false);
	        			deleted_choices.remove(Integer.valueOf(getAdapterPosition()));
	        		}
	        	}
	        }
	        @SuppressLint("NotifyDataSetChanged")
			@Override
	        public boolean onLongClick(View v) {
	        	// In normal mode the long press opens the copy or delete dialog; in delete mode it
	        	// leaves delete mode, hides the snackbar and rebinds every row so the checkboxes
	        	// disappear.
	        	if (isHidden) {
	        		onLongClickEvent(getAdapterPosition());  //is history (not delete)
	        	}
	        	else {																			//is delete
	        		isHidden=true;
	        		setForDelete();
	        		adapter.notifyDataSetChanged();
	        	}
	            return false;
	        }
	    }
		
		private final List<String> mStrings;
		
		RecyclerAdapter(List<String> strings) {
			mStrings = strings;
		}
		
		@Override
		public MyViewHolder onCreateViewHolder(ViewGroup parent,int viewType) {
			
			View myview;
			// A dark row layout is used for white-background themes and for black_background when
			// Check4WhiteBackground reports white; otherwise the default holder layout is
			// inflated.
			if (design > 20 || custom_mono==true || (black_background && Check4WhiteBackground.isWhite(context))) {
				myview = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_hist_holder_dark, parent, false);
			}
			else {
				myview = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_hist_holder, parent, false);
			}
			return new MyViewHolder(myview);
		}	
		
		@Override
		public void onBindViewHolder(final MyViewHolder holder, int position) {
			
			TextView textView = holder.myview.findViewById(R.id.textView3);
			RelativeLayout rl = holder.myview.findViewById(R.id.relative);
			
			// Row background follows the same theme rules as the page in onStart: white for the
			// mono themes, black or white for black_background, and 0xff303030 otherwise.
			if (design > 20 || custom_mono==true) {
				rl.setBackgroundColor(Color.WHITE);
			}
			else {
				if (black_background) {
                	if (Check4WhiteBackground.isWhite(context)) {
                		rl.setBackgroundColor(Color.WHITE);
                	}
                	else {
                		rl.setBackgroundColor(Color.BLACK);
                	}
                }
				else {
					rl.setBackgroundColor(0xff303030);
				}
			}
			
			AppCompatCheckBox checkBox = holder.myview.findViewById(R.id.checkBox);
			checkBox.setEnabled(true);
			
			
			// Leaving normal mode unchecks and hides the box, so a recycled row never shows a
			// stale tick.
			if (isHidden) {
				checkBox.setChecked(false);
				checkBox.setVisibility(View.GONE);
			}
			else {
				checkBox.setVisibility(View.VISIBLE);
				if (set4delete) {													//figure out when position needs to be updated
		    		if (delete_position == position) {
						deleted_choices.add(position);
						set4delete=false;
					}
	        	}
				 
				// The listener is detached before setChecked because a recycled holder still
				// carries the listener bound for its previous position, which would otherwise edit
				// deleted_choices for the wrong row.
				checkBox.setOnCheckedChangeListener(null);
				 
				// The tick comes from deleted_choices, so a row keeps its state when it scrolls
				// away and is bound again.
				checkBox.setChecked(deleted_choices.contains(position));
				checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					 @Override
					 public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						  
						 if(isChecked) {
							 deleted_choices.add(position);
						 }
						 else {
							 deleted_choices.remove((Object) position);
						 }
					 }
				 });	
			}
			textView.setTypeface(roboto);
			// Records are stored as HTML fragments and rendered through Html.fromHtml.
			textView.setText(Html.fromHtml(mStrings.get(position)), TextView.BufferType.SPANNABLE);
		}
		
		@Override
		public int getItemCount() {
			return mStrings.size();
		}	
	}
	
	//gets the preferences set in the normal settings page and modifies the
	//values on the history page accordingly
	private void getPrefs() {
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		
		String mdesign;
		// prefs_checkbox73 chooses which list supplies the theme: prefs_list23 with default 21, or
		// prefs_list1 with default 19.
		boolean betterThemes = prefs.getBoolean("prefs_checkbox73", false);
		if (betterThemes) {
			mdesign = prefs.getString("prefs_list23", "21");
		}
		else {
			mdesign = prefs.getString("prefs_list1", "19");
		}
		design = Integer.parseInt(Objects.requireNonNull(mdesign));
		
		String decimals_x = prefs.getString("prefs_list2", "4");  
		decimals = Integer.parseInt(Objects.requireNonNull(decimals_x));
		
		String history_x = prefs.getString("prefs_list4", "1");
		history_max = Integer.parseInt(Objects.requireNonNull(history_x));
		
		String default_vibration_x = prefs.getString("prefs_list8", "3");
		vibration = Integer.parseInt(Objects.requireNonNull(default_vibration_x));
		
		vibration_mode = prefs.getBoolean("prefs_checkbox1", true);
		
		screen_on = prefs.getBoolean("prefs_checkbox7", false);
		
		autorotate = prefs.getBoolean("prefs_checkbox34", false);
		
		// The stored orientation is read only when autorotate is off; otherwise onStart derives
		// landscape from the display size.
		if (!autorotate) {
			landscape = prefs.getBoolean("prefs_checkbox13", false);
		}
		
		String format_x = prefs.getString("prefs_list9", "1");
		format = Integer.parseInt(Objects.requireNonNull(format_x));
		
		String trigonometry_x = prefs.getString("prefs_list3", "2");
		trig = Integer.parseInt(Objects.requireNonNull(trigonometry_x));
		
		docompile = prefs.getBoolean("prefs_checkbox17", true);
		
		color_brackets = prefs.getBoolean("prefs_checkbox18", true);
		
		vibrate_after = prefs.getBoolean("prefs_checkbox37", false);
		
		custom_layout = prefs.getBoolean("prefs_checkbox46", false);
		
		click = prefs.getBoolean("prefs_checkbox76", false);

		String soundVolume_x = prefs.getString("prefs_list25", "50");
		soundVolume = Integer.parseInt(Objects.requireNonNull(soundVolume_x));

		threed = prefs.getBoolean("prefs_checkbox15", true);

		nav_bar_color = prefs.getBoolean("prefs_checkbox82", false);

		custom_mono=false;

		// A custom layout counts only for themes below 21; it pins design to 18 and splits the
		// cc_def string on pipes, whose default has 19 fields.
		if (custom_layout && design<21) {
			design=18;
			String mystring = Objects.requireNonNull(prefs.getString("cc_def",
					"#000000|#000000|#000000|" +
					"#000000|#000000|#000000|" +
							"#000000|#000000|#000000|" +
									"#000000|#FFFFFF|#111D2E|" +
									"#FFFFFF|#FF0000|#FFFFFF|#503EC8|1|1|0"));
			layout_values = mystring.split("\\|");
			
			custom_mono = CustomMono.doCustomMono(layout_values);
			if (custom_mono) {
				// custom_mono_light is set when black is the contrasting colour for field 11,
				// meaning that colour is light.
				if (Utils.blackOrWhiteContrastingColor(Color.parseColor(layout_values[11]))==Color.BLACK) {
					custom_mono_light = true;
				}
			}
		}
		
		// black_background is turned on only for themes below 21 without a mono custom layout, and
		// only when the prefs_list24 value contains an F.
		if (design<21 && !custom_mono) {
			String background_x = prefs.getString("prefs_list24", "");
			if (Objects.requireNonNull(background_x).contains("F")) {
				black_background = true;
			}
		}
	}

	//click event (on copy to clipboard or delete button) for the visual list of all
	//history records
	public void onHistoryClick(View view) {

		// Every failure in this handler is swallowed, so a database or dialog error leaves the
		// page as it was.
		try {
			dh = new DatabaseHelper(this);

			// The records are read fresh from the database on each click rather than taken from
			// list, so the copy holds the full stored text including each record's trailing part
			// that doOpenHistory trims.
			names=dh.selectAllForex();
			dh.close();

			history.setLength(0);


			for (Object o : names) {
				history.append(o);
	        }

			// button6 copies every record and button7 asks before deleting all of them; both do
			// nothing when the table is empty.
			if (view.getId() == R.id.button6) {                                               //copy to clipboard

				if (!names.isEmpty()) {

					String myposition;

					history.setLength(0);

					for (int n=0;n<names.size();n++) {
						// Records are joined with <br /> and then turned into CR LF pairs, so two
						// records a and b become a, CR LF, b, CR LF.
						history.append(names.get(n)).append("<br />");
					}

					myposition = history.toString();
					myposition = myposition.replaceAll("<br />", "\\\r\\\n");


					android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

					if (clipboard != null) {

				        android.content.ClipData clip = android.content.ClipData.newHtmlText("history1", myposition,myposition);

				        clipboard.setPrimaryClip(clip);
						showLongToast(getString(R.string.clip));

				    }
				}

			}
			else if (view.getId() == R.id.button7) {                                            //delete

				if (!names.isEmpty()) {

					// The dialog is built on a themed context from MonoThemes so its colours
					// follow the current theme settings.
					AlertDialog.Builder builder4 = new AlertDialog.Builder(MonoThemes.getStyledContext(this,design,custom_mono,custom_mono_light,black_background));
					builder4.setMessage(getString(2131952240) + " " +

							getString(R.string.forex_eight));

					//delete has been pressed
					builder4.setPositiveButton(getString(R.string.forex_eight), new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

							doDeleteAllrecords();						//delete

						}
					});

					//cancel has been pressed
					builder4.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

								//nothing
						}
					});

					Dialog dialog10 = builder4.create();

					// Colours and sizes are changed in the show listener because the message view
					// and buttons exist only once the dialog is shown.
					dialog10.setOnShowListener(dialog -> {

						if (design > 20 || custom_mono) {
							if (custom_mono) {
								AlertDialogLayout v1 = ((AlertDialog) dialog).findViewById(R.id.parentPanel);
								if (v1 != null) {
									v1.setBackground(new ColorDrawable(Color.parseColor(layout_values[0])));
								}
							}

							AlertDialog alertDialog = (AlertDialog) dialog;
							TextView messageText = alertDialog.findViewById(android.R.id.message);
							if (messageText != null) {
								if (design > 20) {
									messageText.setTextColor(MonoThemes.mycolors(getContext(),design));
								} else if (custom_mono) {
									messageText.setTextColor(Utils.blackOrWhiteContrastingColor(Color.parseColor(layout_values[0])));
								}

								// Larger screen classes get bigger text: 30 dip for size 6 and 25
								// dip for size 5, applied to the message and both buttons.
								if (Screensize.getSize(getContext()) > 4) {
									int text_size;
									text_size = (Screensize.getSize(getContext())==6) ? 30 : 25;
									messageText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, text_size);
									alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_DIP, text_size);
									alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_DIP, text_size);
								}

							}
							if (design > 20) {
								alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(MonoThemes.mycolors(getContext(), design));
								alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(MonoThemes.mycolors(getContext(), design));
							} else if (custom_mono) {
								alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.parseColor(layout_values[15]));
								alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.parseColor(layout_values[15]));
							}
						}
					});
					dialog10.show();
				}

			}
			
			// With vibrate_after set, the feedback comes here after the action instead of on
			// touch-down.
			if (vibration_mode && vibrate_after) {
				vb.doSetVibration(vibration);
			}

		} 
		catch (Exception ignored) {
		}
		
	}

	//deletes all records from the FOREX table
	private void doDeleteAllrecords() {

		try {
			// After the table is emptied the adapter is detached and doOpenHistory reloads, which
			// takes the empty branch and shows the no-records text; any failure closes the page.
			dh = new DatabaseHelper(this);
			dh.deleteAllForex();
			dh.close();
			list.clear();
			recyclerView.setAdapter(null);
			doOpenHistory();
		}

		catch (Exception e) {
			finish();

		}
	}
	//If delete is selected for a selection of individual records,
	//ask for confirmation
	@SuppressLint("NotifyDataSetChanged")
	private void doDeleteRecords() {

		// With nothing ticked there is nothing to confirm, so the else branch just leaves delete
		// mode.
		if(!deleted_choices.isEmpty()) {

			AlertDialog.Builder builder = new AlertDialog.Builder(MonoThemes.getStyledContext(this,design,custom_mono,custom_mono_light,black_background));

			String mydT = getString(R.string.forex_five);
			// The message wording depends on the count: forex_five for one record and
			// delete_selected for more.
			if (deleted_choices.size()>1) {
				mydT = getString(R.string.delete_selected);
			}

			builder.setMessage(mydT + " " +

					getString(R.string.forex_eight));

			//delete has been pressed
			builder.setPositiveButton(getString(R.string.forex_eight), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					doDeleteSelectedRecords();					//delete
				}
			});

			//cancel has been pressed
			builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Cancelling still leaves delete mode and reloads the list, which drops the
					// ticks.
					doResetList();
				}
			});

			AlertDialog mydialog = builder.create();

			mydialog.setOnShowListener(dialog -> {
				// Styling is wrapped in try so a failure there cannot stop the dialog from
				// showing.
				try {
					TextView messageText = mydialog.findViewById(android.R.id.message);
					if (messageText != null) {

						if (screensize > 4) {
							int text_size;
							text_size = (screensize==6) ? 30 : 25;
							messageText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, text_size);

						}

						messageText.setTextAppearance(context,R.style.MyTextAppearance);
					}

					((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setTextAppearance(context,R.style.MyTextAppearance_Small);
					((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEGATIVE).setTextAppearance(context,R.style.MyTextAppearance_Small);
				}
				catch(Exception ignored) {
				}
			});
			mydialog.show();
		}
		else {
			if (snackBar!= null && snackBar.isShown()) {
				snackBar.dismiss();
			}
			isHidden=true;
			adapter.notifyDataSetChanged();
		}
	}
	//delete is a mode between hidden and shown. in this method, set delete mode to the opposite of its current values.
	//update adapter
	@SuppressLint("NotifyDataSetChanged")
	private void doDeleteSelected() {
		
		// The ticks are cleared on every toggle so that a new round of picking starts empty.
		deleted_choices.clear();
		isHidden=!isHidden;
		if (!isHidden) {
			set4delete=true;
		}
		setForDelete();
		adapter.notifyDataSetChanged();
	}
	
	//deletes individual records from the FOREX table
	private void doDeleteSelectedRecords() {
		
		String[] whereArgs;
		
		if(!deleted_choices.isEmpty()) {
			try {
				dh = new DatabaseHelper(this);
				
			  	// Each ticked adapter position indexes id_list, which matches list entry for
			  	// entry, and that record is deleted with the id=? clause.
			  	for (int i=0; i < deleted_choices.size(); i++) {
			  		whereArgs = new String[] { id_list.get(deleted_choices.get(i)) };
			  		dh.deleteForex("id=?", whereArgs);
			  	}
			  	dh.close();
			}
			catch (Exception ignored) {
		    }
		}
		
		// The list is rebuilt whether or not any delete succeeded, so the page always reflects the
		// table and delete mode ends.
		doResetList();
	}
	//when an individual record or several have been deleted,
    //clear and rebuild the visual list
	private void doResetList() {
		
		isHidden=true;
		// Both lists must be emptied before the reload because doOpenHistory only appends to them.
		list.clear();
  		id_list.clear();
  		recyclerView.setAdapter(null);
  		doOpenHistory();
	}
	//loads the FOREX records from the database and fills the visual list
    private void doOpenHistory() {
    		
		dh = new DatabaseHelper(this);
		names = dh.selectAllForex();
		// ids is taken as matching names entry for entry, since entry n of each is paired in the
		// loop below.
		ids = dh.selectAllForexIDs();
		dh.close();

		for (int n=0;n<names.size();n++) {
			// Each record is cut at its last <br />, so only the part before it is shown in the
			// list.
			names.set(n,names.get(n).substring(0,names.get(n).lastIndexOf("<br />")));
    		list.add(names.get(n));
    		id_list.add(ids.get(n));
		}
		
		double currentSize = Double.parseDouble(Integer.toString(names.size()));
		double maxSize = Double.parseDouble(Integer.toString(history_max));
		
		// Fill level is the record count over history_max, times 10, with one decimal; for example
		// 3 of 20 gives 1.5.
		String percentage = new DecimalFormat("#.0").format((currentSize/maxSize)*10);
		
				// DecimalFormat with #.0 drops a leading zero and keeps a trailing .0, so 1 of 100
				// gives .1 and becomes 0.1, and 2 of 20 gives 1.0 and becomes 1.
				if (percentage.contains(".")) {
					if (percentage.startsWith(".")) {
						percentage = "0" + percentage;
					}
					String aftercomma = percentage.substring((percentage.indexOf(".")+1));
					if (aftercomma.equals("0")) {
						percentage = percentage.substring(0,(percentage.indexOf(".")));
					}
				}
				// Same tidy-up for locales whose decimal separator is a comma, for example ,5
				// becomes 0,5 and 2,0 becomes 2.
				if (percentage.contains(",")) {
					if (percentage.startsWith(",")) {
						percentage = "0" + percentage;
					}
					String aftercomma = percentage.substring((percentage.indexOf(",")+1));
					if (aftercomma.equals("0")) {
						percentage = percentage.substring(0,(percentage.indexOf(",")));
					}
				} 

		String mystring;	
		// For the ru language one of three escaped word forms is chosen from the count and its
		// last one or two digits; the first form also replaces itself inside the forex_three text.
		if (Locale.getDefault().getLanguage().equalsIgnoreCase("ru")){
						
			// The first form is used for a count of 1 or for 21 to 99 ending in 1; the second for
			// 2 to 4 or for 21 to 99 ending in 2 to 4.
			if (names.size()==1 || (names.size()>20 && names.size()<100 && (Integer.parseInt(Integer.toString(names.size()).substring((Integer.toString(names.size()).length()-1))))==1)) {
				mystring = "\u0437\u0430\u043f\u0438\u0441\u044c";
			}
			else if ((names.size()>1 && names.size()<5) || (names.size()>20 && names.size()<100 && (Integer.parseInt(Integer.toString(names.size()).substring((Integer.toString(names.size()).length()-1))))>1 && (Integer.parseInt(Integer.toString(names.size()).substring((Integer.toString(names.size()).length()-1))))<5)) {
				mystring = "\u0437\u0430\u043f\u0438\u0441\u0438";
			}
			else if (names.size()>99 && names.size()<1000) {
				if ((Integer.parseInt(Integer.toString(names.size()).substring((Integer.toString(names.size()).length()-2))))==1) {
					mystring = "\u0437\u0430\u043f\u0438\u0441\u044c";
				}
				else if ((Integer.parseInt(Integer.toString(names.size()).substring((Integer.toString(names.size()).length()-2))))>1 && (Integer.parseInt(Integer.toString(names.size()).substring((Integer.toString(names.size()).length()-2))))<5) {
					mystring = "\u0437\u0430\u043f\u0438\u0441\u0438";
				}
				else if ((Integer.parseInt(Integer.toString(names.size()).substring((Integer.toString(names.size()).length()-2))))>4 && (Integer.parseInt(Integer.toString(names.size()).substring((Integer.toString(names.size()).length()-2))))<21) {
					mystring = "\u0437\u0430\u043f\u0438\u0441\u0435\u0439";
				}
				else if ((Integer.parseInt(Integer.toString(names.size()).substring((Integer.toString(names.size()).length()-2)))) > 20 && (Integer.parseInt(Integer.toString(names.size()).substring((Integer.toString(names.size()).length()-2)))) < 100) {
					if (Integer.parseInt(Integer.toString(Integer.parseInt(Integer.toString(names.size()).substring((Integer.toString(names.size()).length()-2)))).substring((Integer.toString(Integer.parseInt(Integer.toString(names.size()).substring((Integer.toString(names.size()).length()-2)))).length()-1)))==1){
		        		mystring = "\u0437\u0430\u043f\u0438\u0441\u044c";
		        	}
		        	else if (Integer.parseInt(Integer.toString(Integer.parseInt(Integer.toString(names.size()).substring((Integer.toString(names.size()).length()-2)))).substring((Integer.toString(Integer.parseInt(Integer.toString(names.size()).substring((Integer.toString(names.size()).length()-2)))).length()-1)))==2 || (Integer.parseInt(Integer.toString(Integer.parseInt(Integer.toString(names.size()).substring((Integer.toString(names.size()).length()-2)))).substring((Integer.toString(Integer.parseInt(Integer.toString(names.size()).substring((Integer.toString(names.size()).length()-2)))).length()-1)))==3) || (Integer.parseInt(Integer.toString(Integer.parseInt(Integer.toString(names.size()).substring((Integer.toString(names.size()).length()-2)))).substring((Integer.toString(Integer.parseInt(Integer.toString(names.size()).substring((Integer.toString(names.size()).length()-2)))).length()-1)))==4)){
		        		mystring = "\u0437\u0430\u043f\u0438\u0441\u0438";
		        	}
		        	else {
		        		mystring = "\u0437\u0430\u043f\u0438\u0441\u0435\u0439";
	        		}
				}
	    		else {
		        	mystring = "\u0437\u0430\u043f\u0438\u0441\u0435\u0439";
	    		}
			}
			else {
				// Counts of 0, 5 to 20, 21 to 99 ending in 0 or 5 to 9, and 1000 or more all get
				// the third form.
				mystring = "\u0437\u0430\u043f\u0438\u0441\u0435\u0439";
			}
			mystring = names.size() + " " + getString(R.string.forex_three).replace("\u0437\u0430\u043f\u0438\u0441\u044c", mystring) + " " + percentage + getString(R.string.calculator32) + "<br />";
		}
		else {
			// Other languages use forex_three for exactly one record and forex_four_2 for every
			// other count, zero included.
			if (names.size() == 1) {
				mystring = names.size() + " " + getString(R.string.forex_three) + " " +percentage + getString(R.string.calculator32) + "<br />";
			}
			else {
				mystring = names.size() + " " + getString(R.string.forex_four_2) + " " +percentage + getString(R.string.calculator32) + "<br />";
			}
		}

    	tv.setText(Html.fromHtml(mystring));
		
        // The RecyclerView is set up only when there are rows; otherwise the header is rewritten
        // with the no-records text.
        if (!list.isEmpty()) {
        	
            recyclerView = findViewById(R.id.RecyclerView);
	        LinearLayoutManager llm = new LinearLayoutManager(this);
	        recyclerView.setLayoutManager(llm);
	        recyclerView.setHasFixedSize(true);
	        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, LinearLayoutManager.VERTICAL);
	        Drawable drawable = ResourcesCompat.getDrawable(getResources(), (R.drawable.line_divider), null);
			Objects.requireNonNull(drawable);
			dividerItemDecoration.setDrawable(drawable);
	        recyclerView.addItemDecoration(dividerItemDecoration);
	        adapter = new RecyclerAdapter(list);
	        recyclerView.setAdapter(adapter);
		}
		else {
			// The empty-list header differs by language: ru shows forex_one alone, fr keeps the
			// text before the first <br />, and others keep the text up to the character before
			// the last hyphen, each followed by forex_one.
			if (Locale.getDefault().getLanguage().equalsIgnoreCase("ru")){
				tv.setText(Html.fromHtml(getString(R.string.forex_one)));
			}
			else if (Locale.getDefault().getLanguage().equalsIgnoreCase("fr")){
				mystring=mystring.substring(0,mystring.indexOf("<br />")) + " " + getString(R.string.forex_one);
				tv.setText(Html.fromHtml(mystring));
			}
			else {
				mystring=mystring.substring(0,mystring.lastIndexOf("-")-1) + " " + getString(R.string.forex_one);
				tv.setText(Html.fromHtml(mystring));
			}
		}
	}
	//shows or hides the snack bar for deleting the selected records
	private void setForDelete() {

		CoordinatorLayout mcoordinatorLayout = findViewById(R.id.coordinatorLayout);
		// In delete mode an indefinite snackbar with a custom view offers the confirm button;
		// otherwise any showing snackbar is dismissed.
		if (!isHidden) {
			// Bringing the coordinator layout to the front keeps the snackbar above the list.
			mcoordinatorLayout.bringToFront();
			
		    snackBar = Snackbar.make(mcoordinatorLayout,"", Snackbar.LENGTH_INDEFINITE);
		    
		    LayoutInflater snackinflater = getLayoutInflater();
		    View snackView = snackinflater.inflate(R.layout.trisnack_delete, findViewById(R.id.snack3));
		    Snackbar.SnackbarLayout snackBarView = (Snackbar.SnackbarLayout) snackBar.getView();
		    snackBar.getView().setBackgroundColor(Color.TRANSPARENT);
		    
		    snackBarView.setPadding(0,0,0,0);
		    
		    CardView cardView = snackView.findViewById(R.id.news_cv);
		    cardView.setCardBackgroundColor(getBackGroundTint());

			// The icon is tinted white whenever the card uses the dark tint, under the same
			// condition as getBackGroundTint.
			if (design > 20 || custom_mono || (black_background && !Check4WhiteBackground.isWhite(context))) {
				ImageView imageView = snackView.findViewById(R.id.imager);
				imageView.setColorFilter(context.getResources().getColor(R.color.mywhite), android.graphics.PorterDuff.Mode.SRC_ATOP);
			}

		    TextView ourtext = snackView.findViewById(R.id.news_content);
		    ourtext.setTextColor(getSnackBarTextColor());
			ourtext.setTextAppearance(context,R.style.MyTextAppearance_Small);
			String mymess = getString(2131952852) + " " +
							getString(R.string.forex_eight);
			ourtext.setText(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Html.fromHtml(mymess,0) : Html.fromHtml(mymess));

		    View invo_button = snackView.findViewById(R.id.invoview);
		    invo_button.setBackgroundColor(getSnackBarTextColor());
		    
		    Button snackbar_button = snackView.findViewById(R.id.news_cta_button);
		    snackbar_button.setTextColor(getSnackBarTextColor());
			snackbar_button.setTextAppearance(context,R.style.MyTextAppearance_Small);
		    // The button opens the confirmation in doDeleteRecords and dismisses the snackbar at
		    // once, whichever way the confirmation ends.
		    snackbar_button.setOnClickListener(new View.OnClickListener() {

		        @Override
		        public void onClick(View v) {
		        	
		        	doDeleteRecords();
		        	snackBar.dismiss();
		        	
		        }
		    }); 
		    
		    snackBarView.addView(snackView, 0);
		    snackBar.show();
		}
		else {                                                                                                                    //cancel
			if (snackBar!= null && snackBar.isShown()) {
		        snackBar.dismiss();
			}
		}
	}
	
	//returns a context if needed
	private Context getContext() {
		return this;
	}
	
	//returns a string from the xml by id
	private String getMyString(int stringID) {
		return getString(stringID);
	}
	
	//returns the snack bar background tint, depending on theme
	private int getBackGroundTint() {
		// Dark grey card for the mono themes, custom mono and black_background on a non-white
		// background; white otherwise.
		if (design > 20 || custom_mono==true || (black_background && !Check4WhiteBackground.isWhite(context))) {
			return ContextCompat.getColor(context, R.color.material_grey800);
		}
		else {
			return ContextCompat.getColor(context, R.color.mywhite);
		}
	}
	
	//returns the snack bar text color, depending on theme
	private int getSnackBarTextColor() {
		// Uses the same condition as getBackGroundTint so the text contrasts with the card: white
		// on grey, line_color on white.
		if (design > 20 || custom_mono==true || (black_background && !Check4WhiteBackground.isWhite(context))) {
			return ContextCompat.getColor(context, R.color.mywhite);
		}
		else {
			return ContextCompat.getColor(context, R.color.line_color);
		}
	}
	
	//on stop
	@Override
	protected void onStop() {
		super.onStop();
		// Any custom toast still showing is dismissed so it does not outlive the visible page.
		if (toast_snackBar != null) {
			toast_snackBar.dismiss();
			toast_snackBar = null;
		}
		if (toast != null) {
			toast.cancel();
			toast = null;
		}
	}
	
	  @SuppressLint("SourceLockedOrientationActivity")
  	  @Override
      protected void onStart() {
  		  super.onStart();
  		  
		  // Preferences are read before any styling below, since every colour branch depends on
		  // design, custom_mono and black_background.
		  getPrefs();

		  bundle.putString("back_key", "notback");

		  // add back arrow to toolbar
		  if (getSupportActionBar() != null) {
			
			  getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		      getSupportActionBar().setElevation(0f);
		      getSupportActionBar().setTitle(getString(R.string.finc) + " (FOREX)");
		      
		      
		      Toolbar toolbar = findViewById(R.id.toolbar);
		      if (toolbar != null) {
		    	  
		    	  toolbar.setTitleTextAppearance(this, R.style.Toolbar_Light);

					// The toolbar takes the same three looks as the page: black on white, white on
					// black or black on white for black_background, and white on 0xff303030
					// otherwise.
					if (design > 20 || custom_mono) {
						toolbar.setTitleTextColor(Color.parseColor("#000000"));
						if(toolbar.getNavigationIcon()!=null) {
							toolbar.getNavigationIcon().setColorFilter(Color.parseColor("#000000"), PorterDuff.Mode.SRC_ATOP);
						}
						toolbar.setBackgroundColor(0xffffffff);
					}
					else {
						if (black_background) {
							if (!Check4WhiteBackground.isWhite(context)) {
								toolbar.setTitleTextColor(Color.parseColor("#FFFFFF"));
								if(toolbar.getNavigationIcon()!=null) {
									toolbar.getNavigationIcon().setColorFilter(Color.parseColor("#FFFFFF"), PorterDuff.Mode.SRC_ATOP);
								}
								toolbar.setBackgroundColor(0xff000000);
							}
							else {
								toolbar.setTitleTextColor(Color.parseColor("#000000"));
								if(toolbar.getNavigationIcon()!=null) {
									toolbar.getNavigationIcon().setColorFilter(Color.parseColor("#000000"), PorterDuff.Mode.SRC_ATOP);
								}
								toolbar.setBackgroundColor(0xffffffff);
							}
						}
						else {
							toolbar.setTitleTextColor(Color.parseColor("#FFFFFF"));
							if(toolbar.getNavigationIcon()!=null) {
								toolbar.getNavigationIcon().setColorFilter(Color.parseColor("#FFFFFF"), PorterDuff.Mode.SRC_ATOP);
							}
							toolbar.setBackgroundColor(0xff303030);
						}
					}
		      }
		  }


		  // With autorotate off the orientation is locked to the saved choice; with it on,
		  // landscape is only recorded from whether the width exceeds the height.
		  if (!autorotate) {
  			  setRequestedOrientation((landscape) ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
  		  }
  		  else {
  			  android.util.DisplayMetrics metrics = new android.util.DisplayMetrics();
  			  getWindowManager().getDefaultDisplay().getMetrics(metrics);
  			  
  			  if(metrics.widthPixels > metrics.heightPixels) {
  				  landscape = true;
  			  } else{
  				  landscape = false;
  			  }
  		  }
  		  
		  if (screen_on) {
			  getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);  		      
		  }
		  else {
			  getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); 
		  }

		  // With nav_bar_color on Android O and later, the navigation bar matches the page, using
		  // light bar icons on white; otherwise it is set to grey only in night mode when a
		  // navigation bar exists.
		  if (nav_bar_color) {

			  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				  if (design > 20 || custom_mono) {
					  getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
					  getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
					  getWindow().setNavigationBarColor(Color.WHITE);
				  }
				  else {
					  if (black_background) {
						  getWindow().getDecorView().setSystemUiVisibility(0);
						   if (!Check4WhiteBackground.isWhite(context)){
							   getWindow().setNavigationBarColor(Color.BLACK);
						   }
						   else {
							   getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
							   getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
							   getWindow().setNavigationBarColor(Color.WHITE);
						   }
					  }
					  else {
						  getWindow().getDecorView().setSystemUiVisibility(0);
						  getWindow().setNavigationBarColor(0xff303030);
					  }
				  }
			  }
		  }
		  else {
			  try {
				  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					  if (NavBar.hasNavigationBar()) {
						  final boolean night_day = (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
						  if (night_day) {
							  getWindow().getDecorView().setSystemUiVisibility(0);
							  getWindow().setNavigationBarColor(ContextCompat.getColor(this, androidx.appcompat.R.color.material_grey_800));
						  }
					  }
				  }
			  }
			  catch (Exception ignored) {
			  }
		  }
		  
		  point = CheckForComma.isComma(FinForexHistory.this) ? getString(R.string.decpointcomma) : ".";

  		  // The layout is set in onStart, so each return to the page rebuilds the views and the
  		  // list from the database.
  		  setContentView(R.layout.page_forex_history);
		  
		  tv = findViewById(R.id.textView1);
		  tv.setTypeface(roboto);
		  
		  tv1 = findViewById(R.id.headertext);
		  tv1.setTypeface(roboto);
		  tv1.setText(getMyString(R.string.history) + " (FOREX)");
		  
		  bt1 = findViewById(R.id.button6);
		  bt1.setTypeface(roboto);
		  bt1.setText(getString(R.string.copyhist));
		  bt1.setOnTouchListener(myOnTouchLister);
		  
		  bt2 = findViewById(R.id.button7);
		  bt2.setTypeface(roboto);
		  bt2.setText(getString(R.string.delete_all));
		  bt2.setOnTouchListener(myOnTouchLister);
		  
		  RelativeLayout rl = findViewById(R.id.backView);
		  
		  if (design > 20 || custom_mono==true) {
			  rl.setBackgroundColor(Color.WHITE);
			  tv.setBackgroundColor(Color.WHITE);
			  tv.setTextColor(Color.BLACK);
			  tv1.setBackgroundColor(Color.WHITE);
			  tv1.setTextColor(Color.BLACK);
		  }
		  else {
			  if (black_background) {
	              	if (!Check4WhiteBackground.isWhite(context)){
	              		rl.setBackgroundColor(Color.BLACK);
	              		tv.setBackgroundColor(Color.BLACK);
	              		tv.setTextColor(Color.WHITE);
	              		tv1.setBackgroundColor(Color.BLACK);
	              		tv1.setTextColor(Color.WHITE);
	              	}
	              	else {
	              		rl.setBackgroundColor(Color.WHITE);
	              		tv.setBackgroundColor(Color.WHITE);
	              		tv.setTextColor(Color.BLACK);
	              		tv1.setBackgroundColor(Color.WHITE);
	              		tv1.setTextColor(Color.BLACK);
	              	}
	              }
	              else {
	            	  rl.setBackgroundColor(0xff303030);
	            	  tv.setBackgroundColor(0xff303030);
	            	  tv.setTextColor(Color.WHITE);
	            	  tv1.setBackgroundColor(0xff303030);
	            	  tv1.setTextColor(Color.WHITE);
	              }
		  }

		  tv1.setVisibility(View.GONE);

		  screensize = Screensize.getSize(FinForexHistory.this);

		  // A failure while loading returns the back result and closes the page instead of showing
		  // a broken list.
		  try {
			  list.clear();
			  id_list.clear();
			  doOpenHistory();		  
		  }

		  catch (Exception ignored) {
			  bundle.putString("back_key", "back");
			  Intent intent = new Intent();
			  intent.putExtras(bundle);
			  setResult(Activity.RESULT_OK, intent);
			  finish();
		  }
      }

	@Override
	protected void onPause() {
		super.onPause();

		// The player is released and the music volume restored so the stream is not left at its
		// maximum after the page stops being active.
		if (click) {
			MediaPlayer mpx = mp;
			if (mpx != null) {
				mpx.release();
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
	protected void onResume() {
		super.onResume();
		// Preferences are read again here as well as in onStart.
		getPrefs();
	}

	@Override
  	protected void onDestroy() {
  		super.onDestroy();

  		// Same cleanup as onPause, in case the page is destroyed with the player or the raised
  		// volume still held.
  		if (click) {
  			MediaPlayer mpx = mp;
  			if (mpx != null) {
  				mpx.release();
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

	//make a custom "toast"
	private void showLongToast(String message) {

		try {
			// Only one message at a time: while toast_snackBar is non-null a new message is
			// dropped, and the field is cleared 3500 ms after the snackbar appears.
			if (toast_snackBar == null) {
				toast_snackBar=Snackbar.make((findViewById(R.id.backView)),"", 3500);

				LayoutInflater snackinflater = getLayoutInflater();
				View snackView = snackinflater.inflate(R.layout.toasnack, findViewById(R.id.snack3));
				View snackBarView1 = toast_snackBar.getView();
				// The snackbar starts invisible and is made visible in onShown after its gravity
				// has been moved to top centre, so it appears only in its final place.
				snackBarView1.setVisibility(View.INVISIBLE);

				snackBarView1.setBackgroundColor(Color.TRANSPARENT);
				Snackbar.SnackbarLayout snackBarView = (Snackbar.SnackbarLayout) toast_snackBar.getView();
				snackBarView.setPadding(0, 0, 0, 0);

				TextView ourtext = snackView.findViewById(R.id.news_content);

				ourtext.setText(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Html.fromHtml(message, 0) : Html.fromHtml(message));

				snackBarView.addView(snackView, 0);

				FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams) snackBarView1.getLayoutParams();
				params2.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
				snackBarView1.setLayoutParams(params2);

				final View finalSnackBarView = snackBarView1;
				toast_snackBar.addCallback(new Snackbar.Callback() {
					@Override
					public void onShown(Snackbar snackbar) {
						super.onShown(snackbar);
						finalSnackBarView.setVisibility(View.VISIBLE);
						Handler handler = new Handler();
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								finalSnackBarView.setVisibility(View.INVISIBLE);
								toast_snackBar = null;
							}
						}, 3500);
					}
				});
				toast_snackBar.show();
			}
		}
		catch (IllegalStateException e) {

			LayoutInflater inflater = getLayoutInflater();
			View view = inflater.inflate(R.layout.custom_toast, findViewById(2131364058));
			TextView text = (TextView) view.findViewById(R.id.tvTextMsg);
			text.setText(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Html.fromHtml(message, 0) : Html.fromHtml(message));
			if (toast != null) {
				toast.cancel();
				toast = null;
			}
			toast = new Toast(getApplicationContext());
			// Top-centre gravity is set only below Android R.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
				toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 00);
			}
			toast.setDuration(Toast.LENGTH_LONG);
			toast.setView(view);
			toast.show();
		}
	}
}
