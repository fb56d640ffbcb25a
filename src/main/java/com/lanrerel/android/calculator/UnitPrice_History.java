/*
 * Shows the saved unit-price history in a dialog-sized window and returns the user's choice to the
 * caller as an activity result. onCreate reads preferences through getPrefs. doOpenHistory then
 * loads names and ids from DatabaseHelper into parallel lists, builds the themed layout and sets
 * up a RecyclerView: tapping a row sends its name back, and swiping left deletes it with a
 * Snackbar undo. The shared bundle field carries every result, with "back_key" starting as
 * "notback" and becoming "back" on cancel, clear or failure, and "result" holding the picked name
 * or an empty string. A touch listener on the clear button gives vibration and an optional click
 * sound, and onPause and onDestroy put back any music volume it raised.
 */
package com.lanrerel.android.calculator;
import androidx.preference.PreferenceManager;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AlertDialogLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

@SuppressLint("ClickableViewAccessibility")
public class UnitPrice_History extends AppCompatActivity {

	Vibration vb;
	DatabaseHelper dh;
	String value;
	/**
	 * Last lists read from the database; ids is read at the same index as names, so both queries
	 * must return entries in matching order with at least as many ids as names.
	 */
	List<String> ids;
	List<String> names;
	private Context context;
	Typeface roboto;
	RecyclerView recyclerView;
	RecyclerAdapter mAdapter;
	/**
	 * deletedID, unit_type and value hold the record removed by the most recent swipe so the
	 * Snackbar undo can reinsert it with its original id; each new swipe overwrites them.
	 */
	int deletedID, unit_type, myheight;
	String[] layout_values;
	/**
	 * Display names for the adapter, which keeps this same list instance, so it is cleared and
	 * refilled in place and then notified instead of being replaced.
	 */
	ArrayList<String> list = new ArrayList<>();
	ArrayList<String> id_list = new ArrayList<>();
	/**
	 * One bundle is reused for every result this activity returns, so keys set earlier, such as
	 * "back_key", stay in later results unless overwritten.
	 */
	Bundle bundle = new Bundle();
	/**
	 * Theme number: values above 20 select the white monochrome styling in this class, 20 or less
	 * the classic styling; getPrefs replaces this default.
	 */
	int design = 19;
	int vibration = 3;
	boolean vibration_mode = true;
	boolean screen_on = false;
	boolean vibrate_after = false;
	boolean custom_layout = false;
    boolean custom_mono = false;
	boolean custom_mono_light = false;
	boolean black_background = false;
	boolean threed = true;
	/**
	 * Reused by onChildDraw for both the red swipe background and the delete icon.
	 */
	Paint paint = new Paint();
	boolean click = false;
	/**
	 * Set on ACTION_DOWN and cleared on ACTION_UP so repeated down events during one press give
	 * feedback only once.
	 */
	boolean was_clicked = false;
	AudioManager mAudioManager;
	int soundVolume = 50;
	private static final int MAX_VOLUME = 100;
	MediaPlayer mp;
	/**
	 * Music stream volume saved before the click sound raised it to maximum; userVolumeChanged
	 * marks that it still needs restoring.
	 */
	int userVolume;
	boolean userVolumeChanged = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getContext();
		roboto = ResourcesCompat.getFont(context, R.font.roboto_condensed);
		vb = new Vibration(this);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
				WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		//Get the preferences
		getPrefs();
		//set bundle
		bundle.putString("back_key", "notback");
		// The caller may pass "myheight"; it is only echoed back in the result of a row selection.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			myheight = extras.getInt("myheight");
		}
		// Any exception while loading or building the view ends the activity with "back_key" set
		// to "back" instead of leaving an empty window.
		try {
			doOpenHistory();
		} catch (Exception e) {
			//Could not open the history, go back
			bundle.putString("back_key", "back");
			Intent mIntent = new Intent();
			mIntent.putExtras(bundle);
			UnitPrice_History.this.setResult(RESULT_OK, mIntent);
			finish();
		}
	}

	/**
	 * Run again in onStart and onResume so settings changed elsewhere take effect; numeric
	 * settings are stored as strings and parsed, so a non-numeric value throws
	 * NumberFormatException.
	 */
	private void getPrefs() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		String designS;
		// When prefs_checkbox73 is set the theme comes from prefs_list23 (default "21"), otherwise
		// from prefs_list1 (default "19").
		if(prefs.getBoolean("prefs_checkbox73", false)){
			designS = prefs.getString("prefs_list23", "21");
		}else {
			designS = prefs.getString("prefs_list1", "19");
		}
		design = Integer.parseInt(Objects.requireNonNull(designS));
		String vibrationS = prefs.getString("prefs_list8", "3");
		vibration = Integer.parseInt(Objects.requireNonNull(vibrationS));
		vibration_mode = prefs.getBoolean("prefs_checkbox1", true);
		screen_on = prefs.getBoolean("prefs_checkbox7", false);
		vibrate_after = prefs.getBoolean("prefs_checkbox37", false);
		custom_layout = prefs.getBoolean("prefs_checkbox46", false);
		click = prefs.getBoolean("prefs_checkbox76", false);
		String soundS = prefs.getString("prefs_list25", "50");
		soundVolume = Integer.parseInt(Objects.requireNonNull(soundS));
		threed = prefs.getBoolean("prefs_checkbox15", true);
        custom_mono = false;
        // Fallback used only when "cc_def" is absent; the string is split on "|" into
        // layout_values, whose entry 11 is read below and entries 0 and 15 in the dialog.
        String custom_colors_def = "#000000|#000000|#000000|#000000|#000000|#000000|#000000|#000000|#000000|#000000|#FFFFFF|#111D2E|#FFFFFF|#FF0000|#FFFFFF|#503EC8|1|1|0";
        //First let's determine if the custom layout is valid (monochrome check)
        if (custom_layout) {
            // Custom colors apply only to classic themes, forcing design to 18; if CustomMono
            // reports a monochrome set, the window takes the white styling of the design-above-20
            // branch, and a black contrast for entry 11 sets custom_mono_light for MonoThemes.
            if (design < 21) {
                design = 18;
                String settings = prefs.getString("cc_def", custom_colors_def);
                layout_values = Objects.requireNonNull(settings).split("\\|");
                custom_mono = CustomMono.doCustomMono(layout_values);
                if (custom_mono) {
                    if (Utils.blackOrWhiteContrastingColor(Color.parseColor(layout_values[11])) == Color.BLACK) {
                        custom_mono_light = true;
                    }
                }
            }
        }
		// Black background applies only to classic, non-monochrome themes and is chosen when the
		// prefs_list24 string contains "F"; the empty default leaves it off.
		if(design < 21 && !custom_mono){
			String tempS = prefs.getString("prefs_list24", "");
			if(Objects.requireNonNull(tempS).contains("F")){
				black_background = true;
			}
		}
	}

	public Context getContext(){
		return this;
	}

	/**
	 * Rereads the names on each call so the confirmation appears only when the view is the clear
	 * button and entries still exist; vibrate-after feedback runs for any view passed in.
	 * Exceptions are swallowed, so a database error just means no dialog.
	 */
	public void onHistoryClick(View v) {
		try {
			dh = new DatabaseHelper(this);
			names = dh.selectAllUnitPriceNames();
			dh.close();
			if ((v.getId() == R.id.button_delete_history)  && (!names.isEmpty())) {
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(MonoThemes.getStyledContext(UnitPrice_History.this, design, custom_mono, custom_mono_light, black_background));
				String title = getString(R.string.phrase_confirm) + " " + getString(R.string.menu_clear_history);
				alertDialog.setMessage(title);
				// Only the positive button deletes; the negative listener is empty so the dialog
				// simply closes.
				alertDialog.setPositiveButton(getString(R.string.menu_clear_history), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						UnitPrice_History.this.doDeleteAllrecords();
					}
				});
				alertDialog.setNegativeButton(getString(R.string.caps_cancel), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				Dialog dialog = alertDialog.create();
				// Colors and sizes are set in onShow because the dialog's message view and buttons
				// are looked up only once it is shown; classic themes without custom mono keep the
				// styled context's defaults.
				dialog.setOnShowListener(new DialogInterface.OnShowListener() {
					@Override
					public void onShow(DialogInterface arg0) {
						if (design > 20 || custom_mono) {
							if (custom_mono) {
								// For monochrome custom colors the panel background takes entry 0,
								// and the message text gets black or white, whichever contrasts
								// with it.
								AlertDialogLayout test = ((AlertDialog) arg0).findViewById(androidx.appcompat.R.id.parentPanel);
								if (test != null) {
									test.setBackground(new ColorDrawable(Color.parseColor(layout_values[0])));
								}
							}
							//Large screen fix
							AlertDialog alert11 = (AlertDialog) arg0;
							TextView messageText = alert11.findViewById(android.R.id.message);
							if (messageText != null) {
								int mycolor;
								if (design > 20){
									mycolor = MonoThemes.mycolors(getContext(), design);
									messageText.setTextColor(mycolor);
								}else if (custom_mono){
									mycolor = Utils.blackOrWhiteContrastingColor(Color.parseColor(layout_values[0]));
									messageText.setTextColor(mycolor);
								}
								// Larger size classes get bigger text: 5 uses 25dp and 6 uses 30dp
								// for the message and both buttons, while 4 or less keeps the
								// defaults.
								int mysize = Screensize.getSize(getContext());
								if (mysize > 4) {
									float dpi = 25;
									if (mysize == 6) {
										dpi = 30;
									}
									messageText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, dpi);
									alert11.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_DIP, dpi);
									alert11.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_DIP, dpi);
								}
							}
							if (design > 20){
								((AlertDialog) arg0).getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(MonoThemes.mycolors(getContext(), design));
								((AlertDialog) arg0).getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(MonoThemes.mycolors(getContext(), design));
							}else if (custom_mono){
								((AlertDialog) arg0).getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.parseColor(layout_values[15]));
								((AlertDialog) arg0).getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.parseColor(layout_values[15]));
							}
						}
					}
				});
				dialog.show();
			}
			if (vibration_mode && vibrate_after) {
				vb.doSetVibration(vibration);
			}
		} catch (Exception e){

		}
	}
	//Empty the database and close the UnitPrice_History
	private void doDeleteAllrecords() {
		// Clears the unit-price records, then closes with "back_key" set to "back"; the close runs
		// even if the delete throws.
		try {
			dh = new DatabaseHelper(this);
			dh.deleteAllUnitPriceRecords();
			dh.close();
			onBackKeyPressed();
		}catch(Exception e){
			//Go back anyway
			onBackKeyPressed();
		}
	}
	//Open the history and populate the list
	private void doOpenHistory() {
		dh = new DatabaseHelper(this);
		//Let's populate our list
		names = dh.selectAllUnitPriceNames();
		ids = dh.selectAllUnitPriceIDs();
		dh.close();
		// Copies into list and id_list, which are still empty here because doOpenHistory runs
		// once, from onCreate.
		for (int i = 0; i < names.size(); i++) {
			list.add(names.get(i));
			id_list.add(ids.get(i));
		}
		setContentView(R.layout.activity_unit_price_history);
		final TextView title = findViewById(R.id.textView);
		title.setTypeface(roboto);
		final String mytitle = getString(R.string.title_history);
		// Html.fromHtml with a mode flag exists from API 24; older versions use the
		// single-argument form.
		if(Build.VERSION.SDK_INT >= 24) {
			title.setText(Html.fromHtml(mytitle, Html.FROM_HTML_MODE_LEGACY));
		} else {
			title.setText(Html.fromHtml(mytitle));
		}
		final Button delete = findViewById(R.id.button_delete_history);
		delete.setTypeface(roboto);
		delete.setText(getString(R.string.menu_clear_history));
		// Feedback only; the listener returns false so the click is still delivered.
		delete.setOnTouchListener(myOnTouchLister);
		RelativeLayout tempLayout = findViewById(R.id.history_layout);
		RelativeLayout tempLayout2 = findViewById(R.id.history_layout_1);
		Button cancel = findViewById(R.id.button_cancel_history);
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				UnitPrice_History.this.onBackKeyPressed();
			}
		});
		// Three classic looks: dark grey 0xFF303030 when black background is off, white when it is
		// on and Check4WhiteBackground reports white, black otherwise. Other themes use white with
		// accent-colored clear text. onBindViewHolder repeats the same choice for rows, so both
		// must change together.
		if (design <= 20 && !custom_mono) {
			if(!black_background) {
				tempLayout.setBackgroundColor(0xFF303030);
				tempLayout2.setBackgroundColor(0xFF303030);
				title.setBackgroundColor(0xFF303030);
				title.setTextColor(Color.WHITE);
				delete.setBackgroundColor(0xFF303030);
				cancel.setBackgroundResource(R.drawable.dialog_holo_dark_no_shadow);
			} else if(Check4WhiteBackground.isWhite(context)){
				tempLayout.setBackgroundColor(Color.WHITE);
				tempLayout2.setBackgroundColor(Color.WHITE);
				title.setBackgroundColor(Color.WHITE);
				title.setTextColor(Color.BLACK);
				delete.setTextColor(getResources().getColor(R.color.accent_material_dark));
				delete.setBackgroundColor(Color.WHITE);
				cancel.setBackgroundResource(R.drawable.dialog_holo_no_shadow);
			}else {
				tempLayout.setBackgroundColor(Color.BLACK);
				tempLayout2.setBackgroundColor(Color.BLACK);
				title.setBackgroundColor(Color.BLACK);
				title.setTextColor(Color.WHITE);
				delete.setBackgroundColor(Color.BLACK);
				cancel.setBackgroundResource(R.drawable.dialog_holo_dark_no_shadow);
			}
		} else {
			tempLayout.setBackgroundColor(Color.WHITE);
			tempLayout2.setBackgroundColor(Color.WHITE);
			title.setBackgroundColor(Color.WHITE);
			title.setTextColor(Color.BLACK);
			delete.setTextColor(getResources().getColor(R.color.accent_material_dark));
			delete.setBackgroundColor(Color.WHITE);
			cancel.setBackgroundResource(R.drawable.dialog_holo_no_shadow);
		}
		// The window width is 95% of the shorter screen side, so it stays the same in either
		// orientation; e.g. 1080 by 2340 pixels gives b 1080 and a width of 1026.
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		int b = displaymetrics.widthPixels;
		int c = displaymetrics.heightPixels;
		if (b > c) {
			b = c;
		}
		WindowManager.LayoutParams params = getWindow()
				.getAttributes();
		params.width = (int) (b * 0.95);
		this.getWindow().setAttributes(
				params);
		// An empty history finishes at once with "result" set to "" while "back_key" stays
		// "notback".
		if (!list.isEmpty()) {
			// Get a handle to the RecyclerView.
			recyclerView = findViewById(R.id.recycler_view);
			// Create an adapter and supply the data to be displayed.
			// Connect the adapter with the RecyclerView.
			RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
			recyclerView.setLayoutManager(mLayoutManager);
			recyclerView.setHasFixedSize(true);
			DividerItemDecoration itemDecorator = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
			itemDecorator.setDrawable(Objects.requireNonNull(ResourcesCompat.getDrawable(getResources(), R.drawable.divider, null)));
			recyclerView.addItemDecoration(itemDecorator);
			mAdapter = new RecyclerAdapter(list);
			recyclerView.setAdapter(mAdapter);
			//Swipe Left
			ItemTouchHelper.SimpleCallback simpleCallback = new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
				//Only swiping to the left is allowed
				@Override
				public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
					// Overrides the directions given to the constructor: no dragging and only left
					// swipes, which is why onMove can always return false.
					return ItemTouchHelper.Callback.makeMovementFlags(0, ItemTouchHelper.LEFT);
				}
				@Override
				public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
					return false;
				}
				@Override
				@SuppressLint("NotifyDataSetChanged")
				public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
					// The record is found by its display name, not by the id_list entry at this
					// position.
					int position = viewHolder.getAdapterPosition();
					if (i == ItemTouchHelper.LEFT || i == ItemTouchHelper.START) {
						String position_name = list.get(position);
						try {
							//Delete the record from the sqlite database
							dh = new DatabaseHelper(context);
							// Type and value are read before the delete so the undo below can
							// rebuild the same record under its old id.
							deletedID = dh.selectUnitPriceID(position_name);
							unit_type = dh.selectUnitPriceType(position_name);
							value = dh.selectUnitPriceValue(position_name);
							dh.deleteUnitPriceRecord("id=?", new String[]{Integer.toString(deletedID)});
							// Both lists are rebuilt from the database rather than removing one
							// element, keeping them in database order; notifyDataSetChanged
							// redraws every row, including the swiped one.
							names = dh.selectAllUnitPriceNames();
							ids = dh.selectAllUnitPriceIDs();
							dh.close();
							//Let's repopulate our list after the deletion
							list.clear();
							id_list.clear();
							for (i = 0; i < names.size(); i++) {
								list.add(names.get(i));
								id_list.add(ids.get(i));
							}
							mAdapter.notifyDataSetChanged();
						} catch (Exception e) {
							//Do nothing
						}
						// The undo bar lasts 5000 ms and reinserts using deletedID, unit_type and
						// value, then reloads the lists the same way as after the delete.
						String undo = getMyString(R.string.undodeletetext);
						Snackbar snackbar = Snackbar
								.make(tempLayout, undo, 5000);
						snackbar.setAction(context.getString(R.string.undo), new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								try {
									//Undo the delete
									dh = new DatabaseHelper(context);
									dh.insertUnitPriceValues(deletedID, position_name, unit_type, value);
									names = dh.selectAllUnitPriceNames();
									ids = dh.selectAllUnitPriceIDs();
									dh.close();
									list.clear();
									id_list.clear();
									for (int i = 0; i < names.size(); i++) {
										list.add(names.get(i));
										id_list.add(ids.get(i));
									}
									mAdapter.notifyDataSetChanged();
								} catch (Exception e) {
									//Do nothing
								}
							}
						});
						//Small screen fix
						if (Screensize.getMySize(context) < 4.5) {
							// Screens that Screensize.getMySize reports below 4.5 get 12dp
							// Snackbar text; if the text view cannot be found, the default is
							// kept.
							try {
								//Set smaller text size
								View snack = snackbar.getView();
								TextView snack_text = snack.findViewById(R.id.snackbar_text);
								snack_text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
							} catch (Exception e1) {
								//Do nothing
							}
						}
						snackbar.setActionTextColor(Color.YELLOW);
						snackbar.show();
					}
				}
				@Override
				public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
					if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
						View itemView = viewHolder.itemView;
						// A third of the row height sets both icon margin and size: a 90 px row
						// gives 30, so the icon is a 30 by 30 square ending 30 px from the right
						// edge, centered vertically.
						float height = ((float) itemView.getBottom() - (float) itemView.getTop()) / 3;
						// Drawn for leftward or zero offset: the red rectangle spans from the
						// row's right edge back by dX, so it grows as the swipe goes on.
						if (!(dX > 0)) {
							paint.setColor(Color.parseColor("#D32F2F"));
							RectF background = new RectF((float) itemView.getRight() + dX, (float) itemView.getTop(), (float) itemView.getRight(), (float) itemView.getBottom());
							c.drawRect(background, paint);
							Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_delete_forever_white_24px);
								RectF icon_dest = new RectF((float) itemView.getRight() - (2 * height), (float) itemView.getTop() + height, (float) itemView.getRight() - height, (float) itemView.getBottom() - height);
								c.drawBitmap(icon, null, icon_dest, paint);
						}
					}
					// super is still called so ItemTouchHelper moves the row by dX over the drawn
					// background.
					super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
				}
			};
			new ItemTouchHelper(simpleCallback).attachToRecyclerView(recyclerView);
		} else {
			//Nothing to show?
			bundle.putString("result", "");
			Intent mIntent = new Intent();
			mIntent.putExtras(bundle);
			UnitPrice_History.this.setResult(RESULT_OK, mIntent);
			finish();
		}
	}
	private String getMyString(int mytext){
		return getString(mytext);
	}
	private class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.ItemViewHolder> {

		private final List<String> mStrings;

		RecyclerAdapter(List<String> Strings) {
			mStrings = Strings;
		}

		@NonNull
		@Override
		public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			View view = inflater.inflate(R.layout.unitprice_history_row, parent, false);
			return new ItemViewHolder(view);
		}

		/**
		 * Row colors mirror the window choice in doOpenHistory; names are parsed as HTML, so
		 * markup stored in a name is rendered rather than shown literally.
		 */
		@Override
		@SuppressLint("SetTextI18n")
		public void onBindViewHolder(@NonNull ItemViewHolder h, int position) {

			// Set item views based on the data model
			if (design > 20 || custom_mono) {
				h.text.setBackgroundColor(Color.WHITE);
				h.text.setTextColor(Color.BLACK);
			}else{
				if(black_background){
					if(Check4WhiteBackground.isWhite(context)){
						h.text.setBackgroundColor(Color.WHITE);
						h.text.setTextColor(Color.BLACK);
					}else {
						h.text.setBackgroundColor(Color.BLACK);
						h.text.setTextColor(Color.WHITE);
					}
				}else {
					h.text.setBackgroundColor(0xFF303030);
					h.text.setTextColor(Color.WHITE);
				}
			}
			String name = mStrings.get(position);
			h.text.setTypeface(roboto);
			Spanned title = Build.VERSION.SDK_INT >= 24 ?
					Html.fromHtml(name, Html.FROM_HTML_MODE_LEGACY) :
					Html.fromHtml(name);
			h.text.setText(title, TextView.BufferType.SPANNABLE);
		}

		@Override
		public int getItemCount() {
			return mStrings.size();
		}

		//Listen for a click event
		public class ItemViewHolder extends RecyclerView.ViewHolder implements
				View.OnClickListener {
			public final TextView text;
			ItemViewHolder(View itemView) {
				super(itemView);
				text = itemView.findViewById(R.id.u_p_h_text1);
				itemView.setOnClickListener(this);
			}

			@Override
			public void onClick(View v) {
				// getAdapterPosition gives the row's current index in list, which onClickEvent
				// reads.
				UnitPrice_History.this.onClickEvent(getAdapterPosition());
			}
		}
	}
	//Send the selected entry back
	private void onClickEvent(final int position) {
		// Returns the tapped name with the caller's myheight; "back_key" stays "notback", which
		// tells the caller this is a pick and not a cancel.
		String name = list.get(position);
		bundle.putString("result", name);
		bundle.putInt("myheight", myheight);
		Intent mIntent = new Intent();
		mIntent.putExtras(bundle);
		UnitPrice_History.this.setResult(RESULT_OK, mIntent);
		finish();
	}
	/**
	 * Used for cancel, clear, Up and the back key; it also finishes with RESULT_OK, so callers
	 * tell it apart only by "back_key" being "back".
	 */
	private void onBackKeyPressed() {
		bundle.putString("back_key", "back");
		Intent mIntent = new Intent();
		mIntent.putExtras(bundle);
		UnitPrice_History.this.setResult(RESULT_OK, mIntent);
		finish();
	}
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
                        if(mAudioManager == null) {
                            mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                        }
						// The music stream is raised to maximum only when no music plays and it is
						// not already raised, so the user's level is saved once; loudness is then
						// set through the MediaPlayer.
						if (!mAudioManager.isMusicActive() && !userVolumeChanged) {
							//Make sure music is not playing
							userVolume = mAudioManager.getStreamVolume (AudioManager.STREAM_MUSIC);
                            mAudioManager.setStreamVolume(
                                    AudioManager.STREAM_MUSIC, mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
							userVolumeChanged = true;
						}
						// Any earlier player is stopped and released before a new one is created,
						// so rapid presses hold at most one player.
						if(mp != null) {
							if (mp.isPlaying()) {
								mp.stop();
							}
							mp.reset();
							mp.release();
							mp = null;
						}
						mp = MediaPlayer.create(context, R.raw.qckhit8);
						// Logarithmic curve over soundVolume 0 to 100: 50 gives 1 - ln 50 / ln
						// 100, about 0.15, and 90 gives 1 - ln 10 / ln 100 = 0.5.
						final float volume = (float) (1 - (Math.log(MAX_VOLUME - soundVolume) / Math.log(MAX_VOLUME)));
						mp.setVolume (volume, volume);
						mp.start();
					}
				}
			}
			// Vibration started on press is cancelled on release; with vibrate_after set, neither
			// happens here and onHistoryClick vibrates instead.
			if (event.getAction() == MotionEvent.ACTION_UP) {
				was_clicked = false;
				if (vibration_mode) {
					if (!vibrate_after) {
						vb.doCancelVibration();
					}
				}
			}
			return false;
		}
	};
	/**
	 * Back is tracked only on its first down event and handled in onKeyUp, so the activity closes
	 * on the release of a press that started here, not on auto-repeat.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			event.startTracking();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackKeyPressed();
		}
		return super.onOptionsItemSelected(item);
	}
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.isTracking() && !event.isCanceled()) {
			onBackKeyPressed();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}
	@Override
	protected void onStart() {
		super.onStart();
		// Preferences are reread before the keep-screen-on flag is applied, so a change made while
		// stopped takes effect.
		getPrefs();
		if (screen_on) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}
	@Override
	protected void onStop() {
		super.onStop();
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Frees the player and restores the saved music volume when the activity is paused;
		// onDestroy runs the same steps, and clearing userVolumeChanged makes the restore happen
		// once.
		if (click) {
			if(mp != null) {
				mp.release();
				mp = null;
			}
            if(mAudioManager == null){
                mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            }
			if (userVolumeChanged){
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, userVolume, 0);
                userVolumeChanged = false;
                }
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		getPrefs();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (click) {
			if(mp != null) {
				mp.release();
				mp = null;
			}
            if(mAudioManager == null){
                mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            }
			if (userVolumeChanged){
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, userVolume, 0);
                userVolumeChanged = false;
                }
		}
	}
}
