/*
 * Lets the user pick a conversion type and a from/to unit pair for one numbered
 * favourite-conversion button, then saves the choice and returns it to the caller. onCreate reads
 * the button's saved "type,from,to" entry from DatabaseHelper. onStart loads preferences, styles
 * the views and fills the type spinner, whose selection listener calls doChooseUnits to fill the
 * two unit spinners. Each spinner applies its saved position once, on its first selection event.
 * The OK button runs do_OK, which writes the triple back and returns it, while the back key
 * returns the shared bundle marked "back"; the click-sound volume change is undone in onPause and
 * onDestroy.
 */
package com.lanrerel.android.calculator;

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
import android.text.Spanned;
import android.text.SpannedString;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.preference.PreferenceManager;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

// Select a unit conversion for a favourite conversion button

@SuppressLint("ClickableViewAccessibility")
public class FavConversions extends AppCompatActivity {

    /**
     * Labels from fc_unit_types; a label's index is the type_position that doChooseUnits switches
     * on.
     */
    String[] types;
    /**
     * Unit labels for the current type, or null when the type has no list; doChooseUnits treats
     * null as an exit.
     */
    String[] items;
    /**
     * Custom colour values split from the "cc_def" preference on "|"; set only when the custom
     * layout is on and design is below 21, and index 11 colours the OK button text.
     */
    String[] layout_values;
    TextView header, subhead1, subhead2, subhead3;
    Spinner spin1, spin2, spin3;
    Button ok_button;
    protected ArrayAdapter<Spanned> mAdapter1;
    protected ArrayAdapter<Spanned> mAdapter2;
    protected ArrayAdapter<Spanned> mAdapter3;
    Typeface roboto;
    DatabaseHelper dh;
    private Context context;
    private Toast toast = null;
    /**
     * One bundle serves both exits: onCreate stores back_key "notback", do_OK adds "position", and
     * the back key overwrites back_key with "back".
     */
    Bundle bundle = new Bundle();
    /**
     * Size bucket from Screensize.getSize; only values 1 to 6 match a sizing case, and any other
     * value keeps the layout's own sizes.
     */
    int screensize = 0;
    int type_position = 0;
    /**
     * Saved positions read in onCreate; each spinner listener applies its value on the first
     * selection event and then sets it to 0, so 0 also means nothing is left to restore.
     */
    int previous_type_position = 0;
    int previous_from_position = 0;
    int previous_to_position = 0;
    /**
     * Current from/to unit positions; do_OK compares them and stores them.
     */
    int from_position = 0;
    int to_position = 0;
    /**
     * Last selected labels, used to preselect the spinners when onStart or doChooseUnits builds
     * new adapters.
     */
    Spanned type = Html.fromHtml("");
    Spanned unit_from = Html.fromHtml("");
    Spanned unit_to = Html.fromHtml("");
    /**
     * Currency names for type 17, loaded first from shared preferences and then from the database;
     * stays null if neither source has them.
     */
    String[] currencies = null;
    AudioManager mAudioManager;
    /**
     * 1-based favourite button number from the intent; entry button_number-1 of the saved list
     * belongs to it and do_OK updates the row keyed by it.
     */
    int button_number;

    // Options (defaults)
    int design = 19;
    /**
     * Vibration length passed to Vibration.doSetVibration, read from "prefs_list8".
     */
    int vibration = 3;
    boolean vibration_mode = true;
    boolean threed = true;
    /**
     * When true, vibration happens in the click listener after the press instead of on touch down.
     */
    boolean vibrate_after = false;
    boolean custom_layout = false;
    boolean custom_mono = false;
    boolean black_background = false;
    /**
     * click turns on the click sound; was_clicked makes each touch play feedback only once until
     * ACTION_UP.
     */
    boolean click = false;
    boolean was_clicked = false;
    /**
     * Click sound volume from 0 to 100, mapped to a player volume in the touch listener.
     */
    int soundVolume = 50;
    MediaPlayer mp;
    private static final int MAX_VOLUME = 100;
    /**
     * Music stream volume saved before raising it to maximum; userVolumeChanged marks that it must
     * be put back.
     */
    int userVolume;
    boolean userVolumeChanged = false;

    /**
     * Created in onCreate; used by the touch and click listeners.
     */
    Vibration vb;

    // Snackbar toast
    Snackbar toast_snackBar;

    /**
     * Loads the unit labels for type_position, turns them into Spanned rows and gives them to the
     * from and to spinners, then installs listeners that track the chosen units. On exit without
     * items the type spinner is set back to position 0, which fires its listener again with the
     * first type.
     */
    private void doChooseUnits() {

        // Load items to be used in spinner
        switch (type_position) {
            // Each case number must match the order of labels in fc_unit_types, since
            // type_position is the type spinner's position; 25 has no case, so it takes the
            // default and leaves items null.
            case 0:
                items = getResources().getStringArray(R.array.currencies);
                break;
            case 1:
                items = getResources().getStringArray(R.array.angle);
                break;
            case 2:
                items = getResources().getStringArray(R.array.data);
                break;
            case 3:
                items = getResources().getStringArray(R.array.audio);
                break;
            case 4:
                items = getResources().getStringArray(R.array.bases);
                break;
            case 5:
                items = getResources().getStringArray(R.array.fractions);
                break;
            case 6:
                items = getResources().getStringArray(R.array.temperature);
                break;
            case 7:
                items = getResources().getStringArray(R.array.area);
                break;
            case 8:
                items = getResources().getStringArray(R.array.velocity);
                break;
            case 9:
                items = getResources().getStringArray(R.array.distance);
                break;
            case 10:
                items = getResources().getStringArray(R.array.time);
                break;
            case 11:
                items = getResources().getStringArray(R.array.sq_angles);
                break;
            case 12:
                items = getResources().getStringArray(R.array.power);
                break;
            case 13:
                items = getResources().getStringArray(R.array.illuminance);
                break;
            case 14:
                items = getResources().getStringArray(R.array.volume);
                break;
            case 15:
                items = getResources().getStringArray(R.array.digits);
                break;
            case 16:
                items = getResources().getStringArray(R.array.frequency);
                break;
            case 17:
                // Currencies come from shared preferences first; an exception there, such as bad
                // JSON, only moves on to the database lookup.
                try {
                    setCurrencies();
                } catch (Exception e) {
                    // Fall back to the database below
                }
                // The database lookup runs only when shared preferences gave nothing; it copies
                // the currency names, and only when the value list is not null.
                if (currencies == null) {
                    // In case not found in shared preferences
                    try {
                        dh = new DatabaseHelper(FavConversions.this);
                        List<String> currency_names = dh.selectAllCurrencies();
                        List<String> currency_values = dh.selectAllCurrency_Values();
                        if (currency_values != null) {
                            currencies = new String[currency_names.size()];
                            for (int i = 0; i < currency_names.size(); i++) {
                                currencies[i] = currency_names.get(i);
                            }
                        }
                        dh.close();
                    } catch (Exception e) {
                        // Currencies stay unavailable
                    }
                }
                // With no currencies from either source the type spinner is reset to position 0
                // and a message is shown, so no unit list is built for this type.
                if (currencies == null) {
                    spin1.setSelection(0);
                    showLongToast(getMyString(R.string.no_currencies));
                    return;
                } else {
                    items = currencies;
                }
                break;
            case 18:
                items = getResources().getStringArray(R.array.mass_units);
                break;
            case 19:
                items = getResources().getStringArray(R.array.radiation_dose_list_label);
                break;
            case 20:
                items = getResources().getStringArray(R.array.text);
                break;
            case 21:
                items = getResources().getStringArray(R.array.cooking);
                break;
            case 22:
                items = getResources().getStringArray(R.array.pressure);
                break;
            case 23:
                items = getResources().getStringArray(R.array.energy);
                break;
            case 24:
                items = getResources().getStringArray(R.array.fuel_efficiency_list_label);
                break;
            case 26:
                items = getResources().getStringArray(R.array.fc_frequency);
                break;
            case 27:
                items = getResources().getStringArray(R.array.roman);
                break;
            case 28:
                items = getResources().getStringArray(R.array.force);
                break;
            case 29:
                items = getResources().getStringArray(R.array.density);
                break;
            default:
                items = null;
                break;
        }
        // Any type whose case left items null takes the same exit, with the same no-currencies
        // message.
        if (items == null) {
            spin1.setSelection(0);
            showLongToast(getMyString(R.string.no_currencies));
            return;
        }
        // Convert items array to Spanned, so that html can be used
        final Spanned[] myarray = new Spanned[items.length];
        // Labels may hold HTML markup, so each one is parsed before it goes into the adapter; both
        // unit spinners share this one array.
        for (int i = 0; i < items.length; i++) {
            myarray[i] = Html.fromHtml(items[i]);
        }

        // First choose unit from
        mAdapter2 = new CustomArrayAdapter(this, myarray);
        // Separate adapters over the same array let the from and to spinners keep their own
        // selections.
        mAdapter3 = new CustomArrayAdapter(this, myarray);
        spin2.setAdapter(mAdapter2);

        // Preselect unit_from spinner
        int unitFromPosition = mAdapter2.getPosition(unit_from);
        // Preselection only runs once a unit has been chosen, since at first unit_from is the
        // empty parsed string.
        if (!unit_from.equals(new SpannedString(""))) {
            spin2.setSelection(unitFromPosition);
        }

        // The first selection event after setAdapter applies the position saved in onCreate; later
        // events record what the user picks.
        spin2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Restore the previously saved selection once
                if (previous_from_position > 0) {
                    // A saved value of 0 is never applied, but 0 is the spinner's default position
                    // anyway.
                    spin2.setSelection(previous_from_position);
                    position = previous_from_position;
                    previous_from_position = 0;
                }
                // Remember the unit chosen in unit_from
                try {
                    // An index outside myarray sends the type spinner back to 0 instead of
                    // recording the unit.
                    unit_from = myarray[position];
                    from_position = position;
                } catch (Exception e) {
                    spin1.setSelection(0);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Then choose unit to
        spin3.setAdapter(mAdapter3);

        // Preselect unit_to spinner
        int unitToPosition = mAdapter3.getPosition(unit_to);
        if (!unit_to.equals(new SpannedString(""))) {
            spin3.setSelection(unitToPosition);
        }

        // Same once-only restore and recording as the from spinner, for the to unit.
        spin3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Restore the previously saved selection once
                if (previous_to_position > 0) {
                    // Clearing previous_to_position after use keeps later type changes from
                    // forcing the old position on a new unit list.
                    spin3.setSelection(previous_to_position);
                    position = previous_to_position;
                    previous_to_position = 0;
                }
                // Remember the unit chosen in unit_to
                try {
                    unit_to = myarray[position];
                    to_position = position;
                } catch (Exception e) {
                    spin1.setSelection(0);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Stores the chosen "type,from,to" triple for button_number and returns it as the activity
     * result; refuses to finish while both units are the same.
     */
    private void do_OK() {
        // Make sure to and from units are not the same
        if (from_position == to_position) {
            String from_to_finish = getString(R.string.from_to_same);
            // The message shown is the text of from_to_same before its first "-", trimmed, so that
            // string must contain a hyphen; with no hyphen indexOf gives -1 and substring throws.
            String display_from_to_finish = from_to_finish.substring(0, from_to_finish.indexOf("-")).trim();
            showLongToast(display_from_to_finish);
            return;
        }

        // Same comma format onCreate parses, for example type 9, from 2, to 5 gives "9,2,5".
        String result = type_position + "," + from_position + "," + to_position;
        // Update database with the new favourite conversion
        try {
            // A database failure is ignored, so the caller still gets the result even if it was
            // not stored.
            dh = new DatabaseHelper(FavConversions.this);
            dh.updateFavConversions(result, Integer.toString(button_number));
            dh.close();
        } catch (Exception e) {
            // Result is still returned below
        }

        Intent in = new Intent();
        // Added to the bundle that already holds back_key "notback", so the caller gets both keys.
        bundle.putString("position", result);
        in.putExtras(bundle);
        setResult(RESULT_OK, in);
        finish();
    }

    private String getMyString(int myid) {
        return getString(myid);
    }

    /**
     * Reads theme, feedback and custom-layout preferences into the fields that onStart, the
     * listeners and the adapter use. It runs in both onStart and onResume, so the styling in
     * onStart uses the values read there.
     */
    private void getPrefs() {
        // Get the app's default preferences
        SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(this);

        // Themes test...
        boolean themes_test = app_preferences.getBoolean("prefs_checkbox73", false);

        // Get the theme
        if (themes_test) {
            // The themes test option picks the design from "prefs_list23" (default 21) instead of
            // "prefs_list1" (default 19); any non-numeric string makes parseInt throw.
            design = Integer.parseInt(Objects.requireNonNull(app_preferences.getString("prefs_list23", "21")));
        } else {
            design = Integer.parseInt(Objects.requireNonNull(app_preferences.getString("prefs_list1", "19")));
        }

        // Default custom layout values
        String ccDefault =
                "#000000|#000000|#000000|#000000|#000000|#000000|#000000|#000000|#000000"
                        + "|#000000|#FFFFFF|#111D2E|#FFFFFF|#FF0000|#FFFFFF|#503EC8|1|1|0";

        // Vibration time
        vibration = Integer.parseInt(Objects.requireNonNull(app_preferences.getString("prefs_list8", "3")));

        // Vibration
        vibration_mode = app_preferences.getBoolean("prefs_checkbox1", true);

        // 3d / flat
        threed = app_preferences.getBoolean("prefs_checkbox15", true);

        // Vibrate after use
        vibrate_after = app_preferences.getBoolean("prefs_checkbox37", false);

        // Custom layout
        custom_layout = app_preferences.getBoolean("prefs_checkbox46", false);

        // Click sound on
        click = app_preferences.getBoolean("prefs_checkbox76", false);

        // Click sound volume
        soundVolume = Integer.parseInt(Objects.requireNonNull(app_preferences.getString("prefs_list25", "50")));

        // Custom layout
        custom_mono = false;
        // The custom layout applies only to designs below 21; it forces design 18 and decides from
        // its colours whether the result counts as monochrome.
        if (custom_layout && design < 21) {
            design = 18;
            // The default holds 19 "|"-separated values, so index 11, read for the OK button text
            // colour, is "#111D2E" unless the user saved other colours.
            layout_values = Objects.requireNonNull(app_preferences.getString("cc_def", ccDefault)).split("\\|");
            custom_mono = CustomMono.doCustomMono(layout_values);
        }

        // Use a black background for the spinners if selected (not with monochrome themes)
        if (design < 21 && !custom_mono) {
            // The dropdown rows become black only when "prefs_list24" contains "D" and the design
            // is a standard one that is not a monochrome custom layout.
            if (Objects.requireNonNull(app_preferences.getString("prefs_list24", "")).contains("D")) {
                black_background = true;
            }
        }
    }

    // Back button pressed - go back to the calling activity
    private void onBackKeyPressed() {
        // Send "back" for back button
        bundle.putString("back_key", "back");
        // Same bundle as do_OK, with back_key now "back" and no new position, so the caller can
        // tell a back press from a choice.
        Intent in = new Intent();
        in.putExtras(bundle);
        setResult(RESULT_OK, in);
        finish();
    }

    // Get currencies from shared preferences
    private void setCurrencies() {
        // Reads the JSON list of currency names saved in "CalculatePrefs"; both it and the rates
        // must be present and non-empty, otherwise currencies keeps its current value.
        SharedPreferences get_shared = getSharedPreferences("CalculatePrefs", Context.MODE_PRIVATE);
        String oldListString = get_shared.getString("the_currencies", null);
        String old_rates = get_shared.getString("the_rates", null);

        if (oldListString != null && old_rates != null && !oldListString.isEmpty()
                && !old_rates.isEmpty()) {

            Type type = new TypeToken<ArrayList<String>>() {
            }.getType();
            // Gson needs the TypeToken to produce an ArrayList of String rather than untyped
            // objects.
            ArrayList<String> oldList = new Gson().fromJson(oldListString, type);

            // Repopulate the currencies array with what the user saved last using app
            currencies = new String[oldList.size()];
            for (int i = 0; i < oldList.size(); i++) {
                currencies[i] = oldList.get(i);
            }
        }//END OF we got the sharedPreferences
    }

    // Snackbar toast
    private void showLongToast(String text) {
        // Shows text as a custom view at the top of the screen through a Snackbar, and falls back
        // to a Toast if the Snackbar throws IllegalStateException.
        try {
            // While a Snackbar is set up and not yet cleared, further calls do nothing, so a
            // second message within about 3.5 seconds is dropped.
            if (toast_snackBar == null) {
                // The Snackbar is anchored to top_panel; 3500 is a duration in milliseconds.
                toast_snackBar = Snackbar.make((LinearLayout) findViewById(R.id.top_panel), "",
                        3500);

                // Inflate the custom layout into a view
                LayoutInflater inflater = getLayoutInflater();
                ViewGroup container = (ViewGroup) findViewById(R.id.custom_toast_container);
                View layout = inflater.inflate(R.layout.custom_toast, container);

                Snackbar.SnackbarLayout snack_bar_view = (Snackbar.SnackbarLayout) toast_snackBar.getView();
                // Remove the padding that Snackbar adds
                snack_bar_view.setPadding(0, 0, 0, 0);
                // Make the Snackbar base layout transparent
                // Hide Snackbar's base layout and only show custom
                final View view = toast_snackBar.getView();
                // The Snackbar's own view stays invisible until onShown, so only the inserted
                // custom layout is seen.
                view.setVisibility(View.INVISIBLE);
                view.setBackgroundColor(Color.TRANSPARENT);

                TextView tv = (TextView) layout.findViewById(R.id.custom_toast_message);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    tv.setText(Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY));
                } else {
                    tv.setText(Html.fromHtml(text));
                }
                // Position and add the custom_toast into layout
                snack_bar_view.addView(layout, 0);
                // The Snackbar view is cast to FrameLayout parameters so gravity can move it to
                // the top centre.
                final FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();
                lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                view.setLayoutParams(lp);
                // After showing, a Handler hides the view and clears toast_snackBar 3500 ms later,
                // which lets the next call build a fresh Snackbar.
                toast_snackBar.addCallback(new Snackbar.Callback() {
                    @Override
                    public void onShown(Snackbar snackbar) {
                        super.onShown(snackbar);
                        view.setVisibility(View.VISIBLE);
                        // Hide the Snackbar after delay
                        final Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                view.setVisibility(View.INVISIBLE);
                                // Make sure dismissed snackBar cannot be dismissed again
                                toast_snackBar = null;
                            }
                        }, 3500);
                    }
                });
                toast_snackBar.show();
            }
        } catch (IllegalStateException e) {
            // Inflate the custom layout into a view
            LayoutInflater inflater = getLayoutInflater();
            // Fallback path builds a Toast from a separate layout and cancels any Toast this
            // activity is already showing first.
            ViewGroup container = (ViewGroup) findViewById(R.id.toast_container);
            View layout = inflater.inflate(R.layout.custom_cancelable_toast, container);

            TextView tv = (TextView) layout.findViewById(R.id.toast_message);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                tv.setText(Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY));
            } else {
                tv.setText(Html.fromHtml(text));
            }
            // Cancel toast if already showing
            if (toast != null) {
                toast.cancel();
                toast = null;
            }
            // Show toast
            toast = new Toast(getApplicationContext());
            // Gravity is set only below Android R.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(layout);
            toast.show();
        }
    }//END OF showLongToast()

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Only reads the saved favourite here; views, preferences and spinners are set up in
        // onStart.
        super.onCreate(savedInstanceState);

        // Load the custom fonts
        roboto = ResourcesCompat.getFont(this, R.font.roboto);

        // Vibration
        vb = new Vibration(this);
        // Click sound
        context = this;

        // Load the layout
        setContentView(R.layout.fav_conversions);

        // Set fav button number
        Bundle extras = getIntent().getExtras();
        // Without extras button_number stays 0 and the lookup below reads entry -1.
        if (extras != null) {
            button_number = extras.getInt("button_number");
        }

        // Get settings from database
        List<String> fav_conversions = new ArrayList<>();
        // The list holds one "type,from,to" string per favourite button, button 1 at index 0; if
        // the query fails it stays empty and the get below throws.
        try {
            dh = new DatabaseHelper(FavConversions.this);
            fav_conversions = dh.selectFavConversions();
            dh.close();
        } catch (Exception e) {
            // Keep the empty list
        }

        // Set values for conversions
        String[] list = fav_conversions.get(button_number-1).split(",");
        // For "9,2,5" this sets type 9, from unit 2 and to unit 5; fewer than three fields or
        // non-numbers throw.
        type_position = Integer.parseInt(list[0]);
        from_position = Integer.parseInt(list[1]);
        to_position = Integer.parseInt(list[2]);

        // Copies kept for the spinner listeners, which apply each one once when the spinners first
        // report a selection.
        previous_type_position = type_position;
        previous_from_position = from_position;
        previous_to_position = to_position;

        // Send "notback" for back button
        bundle.putString("back_key", "notback");
    }//END OF onCreate()

    // Start vibration onClick
    private final View.OnTouchListener myOnTouchLister = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Touch feedback on press; the listener returns false, so the click listener still
            // gets the click.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // was_clicked makes a press give feedback once, however many DOWN events arrive
                // before UP clears it.
                if (!was_clicked) {
                    was_clicked = true;
                    if (vibration_mode && !vibrate_after) {
                        vb.doSetVibration(vibration);
                    }
                    if (click) {
                        if (mAudioManager == null) {
                            mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                        }
                        // If music isn't active already, set max volume and remember to reset it
                        if (!mAudioManager.isMusicActive() && !userVolumeChanged) {
                            userVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
                            userVolumeChanged = true;
                        }
                        // A player left from an earlier press is stopped and released before a new
                        // one is created, so at most one is held.
                        if (mp != null) {
                            if (mp.isPlaying()) {
                                mp.stop();
                            }
                            mp.reset();
                            mp.release();
                            mp = null;
                        }
                        mp = MediaPlayer.create(context, R.raw.silly_click);
                        // Logarithmic mapping of the 0 to 100 setting: soundVolume 90 gives 1 - ln
                        // 10 / ln 100 = 0.5, 50 gives about 0.15, and 0 gives 0.
                        float volume = (float) (1 - (Math.log(MAX_VOLUME - soundVolume) / Math.log(MAX_VOLUME)));
                        mp.setVolume(volume, volume);
                        mp.start();
                    }
                }
            }
            // Release ends the press: the flag resets and vibration started on touch down is
            // cancelled.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                was_clicked = false;
                if (vibration_mode && !vibrate_after) {
                    vb.doCancelVibration();
                }
            }
            return false;
        }
    };

    /**
     * Runs do_OK for the OK button and, when vibrate_after is on, vibrates after the click instead
     * of on touch down.
     */
    private final View.OnClickListener btn1Listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.fc_ok_button) {
                do_OK();
            }
            // Start vibration onClick
            if (vibration_mode) {
                if (vibrate_after) {
                    vb.doSetVibration(vibration);
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Releases the click player and restores the saved music volume, as onPause does; both
        // checks let either one run first.
        super.onDestroy();
        // Kill media player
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
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is only tracked on its first down event, so a held key does not act, and the action
        // waits for the key to come up.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            event.startTracking();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Acts only on a tracked, not cancelled back release, and returns the "back" result.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.isTracking() && !event.isCanceled()) {
            onBackKeyPressed(); // Back button
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onPause() {
        // Releases the player and puts back the music volume the touch listener raised, so the
        // change does not outlast the screen.
        super.onPause();
        // Kill media player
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
    protected void onResume() {
        // Preferences are read again so the listeners and dropdown colours follow any change; the
        // styling done in onStart is not redone here.
        super.onResume();
        // Get preferences
        getPrefs();
    }

    @Override
    protected void onStart() {
        // Builds the whole screen each time the activity starts: preferences, fonts, sizes, theme
        // colours and the type spinner, whose first selection event chains into doChooseUnits.
        super.onStart();

        // Enable hardware acceleration for the window
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        // Get preferences
        getPrefs();

        // Get screensize to be used with setTextSize()
        screensize = Screensize.getSize(this);

        // TextViews to header/subhead
        header = findViewById(R.id.fc_header);
        // Header and sub-headings use the Roboto font loaded in onCreate.
        header.setTypeface(roboto);
        subhead1 = findViewById(R.id.fc_subhead1);
        subhead1.setTypeface(roboto);
        subhead2 = findViewById(R.id.fc_subhead2);
        subhead2.setTypeface(roboto);
        subhead3 = findViewById(R.id.fc_subhead3);
        subhead3.setTypeface(roboto);

        // Get Spinner values
        spin1 = findViewById(R.id.fc_spin1);
        spin2 = findViewById(R.id.fc_spin2);
        spin3 = findViewById(R.id.fc_spin3);

        // Newer widgets use a white background
        if (design > 20) {
            // Designs above 20 are the monochrome themes, which give all three spinners the newer
            // background.
            spin1.setBackground(ResourcesCompat.getDrawable(this.getResources(), R.drawable.spinner_newer, null));
            spin2.setBackground(ResourcesCompat.getDrawable(this.getResources(), R.drawable.spinner_newer, null));
            spin3.setBackground(ResourcesCompat.getDrawable(this.getResources(), R.drawable.spinner_newer, null));
        }

        // Get buttons to set listeners
        // My Buttons Ok
        ok_button = findViewById(R.id.fc_ok_button);
        ok_button.setOnTouchListener(myOnTouchLister);
        ok_button.setOnClickListener(btn1Listener);
        ok_button.setTypeface(roboto);

        // Top panel used for the background
        LinearLayout top_panel = findViewById(R.id.top_panel);
        // Custom layout and monochrome themes use a plain button
        if (design == 18 || design > 20) {
            // Design 18 (custom layout) and monochrome designs use a plain button; custom layout
            // picks black or white text contrasting with colour 11, designs 22 and 38 to 43 use
            // white text, other monochrome designs black.
            ok_button.setBackgroundResource(R.drawable.button_base_nt);
            if (design == 18) {
                ok_button.setTextColor(Utils.blackOrWhiteContrastingColor(Color.parseColor(layout_values[11])));
            } else if (design == 22 || (design > 37 && design < 44)) {
                ok_button.setTextColor(Color.WHITE);
            } else {
                ok_button.setTextColor(Color.BLACK);
            }
        } else {
            // Buttons
            Buttons.doButtons(ok_button, this, design, threed, layout_values);
        }

        // Set size for buttons and text views depending on screen size
        final ViewGroup.LayoutParams ok = ok_button.getLayoutParams();
        final float scale = getResources().getDisplayMetrics().density;
        switch (screensize) {
            // Big
            case 4:
            case 5:
            case 6:
                // Big screens get a 50 by 100 dp button; the floor rounds the pixel size down.
                ok.height = (int) (float) Math.floor(50 * scale);
                ok.width = (int) (float) Math.floor(100 * scale);
                // Text size is half the button height in dp: at scale 1.5, 50 dp gives floor(75) =
                // 75 px, 75 / 1.5 * 0.5 = 25 dp.
                ok_button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int) (float) Math.floor(ok.height / scale * 0.5f));
                // Text views
                header.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
                subhead1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                subhead2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                subhead3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                break;
            // Normal
            case 3:
                ok.height = (int) (float) Math.floor(40 * scale);
                ok.width = (int) (float) Math.floor(80 * scale);
                // Normal screens: 40 dp height gives 20 dp text.
                ok_button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int) (float) Math.floor(ok.height / scale * 0.5f));
                // Text views
                header.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                subhead1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                subhead2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                subhead3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                break;
            // Small
            case 1:
            case 2:
                ok.height = (int) (float) Math.floor(35 * scale);
                ok.width = (int) (float) Math.floor(70 * scale);
                // Small screens: at scale 1.5, 35 dp gives floor(52.5) = 52 px and 52 / 1.5 * 0.5
                // = 17.3, floored to 17 dp.
                ok_button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int) (float) Math.floor(ok.height / scale * 0.5f));
                // Text views
                header.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                subhead1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                subhead2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                subhead3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                break;
        }

        // Themes
        if (design > 20) {
            // Monochrome themes colour the panel and text views through MonoThemes; other designs
            // go through StandardThemes with the 3D flag and custom colours.
            MonoThemes.doLinearLayoutBackground(this, design, top_panel);
            MonoThemes.doTextViewBackground(this, design, header);
            MonoThemes.doTextViewTextColor(this, design, header);
            MonoThemes.doTextViewBackground(this, design, subhead1);
            MonoThemes.doTextViewTextColor(this, design, subhead1);
            MonoThemes.doTextViewBackground(this, design, subhead2);
            MonoThemes.doTextViewTextColor(this, design, subhead2);
            MonoThemes.doTextViewBackground(this, design, subhead3);
            MonoThemes.doTextViewTextColor(this, design, subhead3);
        } else {
            StandardThemes.doLinearLayoutBackground(top_panel, design, threed, layout_values);
            StandardThemes.doTitleTextViews(header, design, layout_values);
            StandardThemes.doTitleTextViews(subhead1, design, layout_values);
            StandardThemes.doTitleTextViews(subhead2, design, layout_values);
            StandardThemes.doTitleTextViews(subhead3, design, layout_values);
        }

        // Choose type of units
        types = getResources().getStringArray(R.array.fc_unit_types);

        // Convert types array to Spanned, so that html can be used
        final Spanned[] mytypes = new Spanned[types.length];
        // Type labels may hold HTML, so they are parsed the same way as the unit labels.
        for (int i = 0; i < types.length; i++) {
            mytypes[i] = Html.fromHtml(types[i]);
        }

        mAdapter1 = new CustomArrayAdapter(this, mytypes);
        spin1.setAdapter(mAdapter1);

        // Preselect type spinner
        int typePosition = mAdapter1.getPosition(type);
        // Preselects the type chosen before the activity was stopped; on first start type is still
        // the empty parsed string and nothing is preselected.
        if (!type.equals(new SpannedString(""))) {
            spin1.setSelection(typePosition);
        }

        // The first event after setAdapter applies the saved type once; every selection then
        // rebuilds the unit spinners for that type.
        spin1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Restore the previously saved selection once
                if (previous_type_position > 0) {
                    spin1.setSelection(previous_type_position);
                    position = previous_type_position;
                    previous_type_position = 0;
                }
                type = mytypes[position];
                type_position = position;
                // doChooseUnits replaces both unit adapters, and the units saved in onCreate are
                // applied only on their first selection events.
                doChooseUnits();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

    }//END OF onStart()

    @Override
    protected void onStop() {
        // Dismisses any Snackbar or Toast still showing and clears the fields, so showLongToast
        // starts fresh next time.
        super.onStop();
        // Cancel snackBar if showing
        if (toast_snackBar != null) {
            toast_snackBar.dismiss();
            toast_snackBar = null;
        }
        // Cancel toast if showing
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }

    // Custom adapter to modify text color/background
    class CustomArrayAdapter extends ArrayAdapter<Spanned> {

        /**
         * Every row uses the custom_spinner layout, styled by the two overrides below.
         */
        public CustomArrayAdapter(Context context, Spanned[] objects) {
            super(context, R.layout.custom_spinner, objects);
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            View row;
            try {
                // Dropdown rows are built with getView of the base class, so they use the same
                // custom_spinner layout as the closed spinner.
                row = super.getView(position, convertView, parent);
                TextView tv = row.findViewById(R.id.custom_spinner_text);
                tv.setTypeface(roboto);

                // Text background and color
                if (design < 21 && black_background) {
                    // With the black background option on a standard design, the rows stay white
                    // with black text if Check4WhiteBackground reports a white background, and are
                    // black with white text otherwise.
                    if (Check4WhiteBackground.isWhite(context)) {
                        tv.setBackgroundColor(getResources().getColor(R.color.white));
                        tv.setTextColor(getResources().getColor(R.color.black));
                    } else {
                        tv.setBackgroundColor(getResources().getColor(R.color.black));
                        tv.setTextColor(getResources().getColor(R.color.white));
                    }
                } else {
                    tv.setBackgroundColor(getResources().getColor(R.color.white));
                    tv.setTextColor(getResources().getColor(R.color.black));
                }

                // Text size
                final float scale = getResources().getDisplayMetrics().density;
                switch (screensize) {
                    // Big
                    case 4:
                    case 5:
                    case 6:
                        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                        // Minimum height rounds to the nearest pixel: 40 dp at scale 1.5 is 60.5,
                        // cast to 60 px.
                        tv.setMinHeight((int) (40 * scale + 0.5f));
                        break;
                    // Normal
                    case 3:
                        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                        tv.setMinHeight((int) (30 * scale + 0.5f));
                        break;
                    // Small
                    case 1:
                    case 2:
                        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                        tv.setMinHeight((int) (24 * scale + 0.5f));
                        break;
                }
            } catch (Exception e) {
                // If a row fails to build, both unit positions drop to 0 and row 0 is shown
                // instead, so a later OK stores the first units.
                from_position = 0;
                to_position = 0;

                row = super.getView(0, convertView, parent);
                TextView tv = row.findViewById(R.id.custom_spinner_text);
                tv.setTypeface(roboto);

                // Text size
                final float scale = getResources().getDisplayMetrics().density;
                switch (screensize) {
                    // Big
                    case 4:
                    case 5:
                    case 6:
                        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                        tv.setMinHeight((int) (40 * scale + 0.5f));
                        break;
                    // Normal
                    case 3:
                        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                        tv.setMinHeight((int) (30 * scale + 0.5f));
                        break;
                    // Small
                    case 1:
                    case 2:
                        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                        tv.setMinHeight((int) (24 * scale + 0.5f));
                        break;
                }
            }
            return row;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Closed spinner view: white background with text sized in sp, so the user's font
            // scale applies.
            final float scale = getResources().getDisplayMetrics().density;
            View row;
            try {
                row = super.getView(position, convertView, parent);
                TextView tv = row.findViewById(R.id.custom_spinner_text);
                tv.setTypeface(roboto);
                tv.setBackgroundColor(getResources().getColor(R.color.white));
                // Text size
                switch (screensize) {
                    // Big
                    case 4:
                    case 5:
                    case 6:
                        // Big screens use 20 sp text with a 40 dp minimum height.
                        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                        tv.setMinHeight((int) (40 * scale + 0.5f));
                        break;
                    // Normal
                    case 3:
                    // Normal and small screens share 15 sp text and a 30 dp minimum height in the
                    // closed view, unlike the dropdown rows, which go down to 12 dp.
                    case 1:
                    case 2:
                        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                        tv.setMinHeight((int) (30 * scale + 0.5f));
                        break;
                }
            } catch (Exception e) {
                from_position = 0;
                to_position = 0;

                row = super.getView(0, convertView, parent);
                TextView tv = row.findViewById(R.id.custom_spinner_text);
                tv.setTypeface(roboto);
                tv.setBackgroundColor(getResources().getColor(R.color.white));
                // Text size
                switch (screensize) {
                    // Big
                    case 4:
                    case 5:
                    case 6:
                        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                        tv.setMinHeight((int) (40 * scale + 0.5f));
                        break;
                    // Normal
                    case 3:
                    case 1:
                    case 2:
                        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                        tv.setMinHeight((int) (30 * scale + 0.5f));
                        break;
                }
            }
            return row;
        }
    }
}//END OF class
