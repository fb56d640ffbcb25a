/*
 * Portrait activity that converts a position typed on its own keypad between decimal degrees,
 * degrees-minutes-seconds, UTM, UPS and MGRS, and shows all forms at once in a WebView. The type
 * spinner sets type_position, and doModesLayout then inflates that type's input panel. Digit,
 * point, sign and clear keys edit the string x for the field at input_position, and each key
 * checks the field's range as it goes. doNext moves through the fields and, on the last one, calls
 * the Coordinates conversions, builds an HTML table and sets calc_made, which blocks editing until
 * all-clear. onStart reads preferences, themes the screen and defers key styling to the first
 * global layout.
 */
package com.lanrerel.android.calculator;
import androidx.preference.PreferenceManager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.ads.MobileAds;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;

import java.text.DecimalFormat;
import java.util.Locale;

@SuppressLint({"ClickableViewAccessibility", "SetTextI18n", "RtlHardcoded", "InflateParams", "CutPasteID", "ApplySharedPref"})
public class CoordinatesConverter extends AppCompatActivity
{
    // Name of the private SharedPreferences file that keeps previous_include_more_calcs,
    // type_position and old_position between runs; readInstanceState reads it and
    // writeInstanceState writes it.
    public static final String PREFERENCES_FILE = "CoordinatesConverterPrefs";
    // Set to this activity in onCreate. The touch listener, the menu click handlers and the
    // spinner adapter all read it, so none of them may run before onCreate.
    private Context context;
    WebView wv;
    Snackbar toast_snackBar;
    // Adapters 1 to 8 pair with spin1 to spin8: 1 is the coordinate type, 2 and 3 the DMS
    // hemispheres, 4 the UTM hemisphere, 5 to 7 the MGRS band and square letters, and 8 the UPS
    // hemisphere.
    protected ArrayAdapter<CharSequence> mAdapter1;
    protected ArrayAdapter<CharSequence> mAdapter2;
    protected ArrayAdapter<CharSequence> mAdapter3;
    protected ArrayAdapter<CharSequence> mAdapter4;
    protected ArrayAdapter<CharSequence> mAdapter5;
    protected ArrayAdapter<CharSequence> mAdapter6;
    protected ArrayAdapter<CharSequence> mAdapter7;
    protected ArrayAdapter<CharSequence> mAdapter8;
    Spinner spin1, spin2, spin3, spin4, spin5, spin6, spin7, spin8;
    private DrawerLayout mDrawerLayout;
    NavigationView mNavigationView;
    private Toast toast = null;
    Typeface roboto;
    // Fifteen keypad buttons, filled by doLayout in a fixed order. Index 10 is the point key and
    // index 13 the sign key, whose label doModesLayout changes for each type.
    Button [] button;
    Vibration vb;
    TextView header;
    // Custom colour and layout values split from a pipe-separated preference by
    // doCustom_Layout_Values. Elsewhere single indexes such as 11, 14 and 16 are read directly.
    String[] layout_values;

    // Each type has its own title and input views. Titles are only styled; inputs show the typed
    // text. The elements stay null until doModesLayout inflates that type's panel.
    TextView [] dec_titles = new TextView[2];
    TextView [] dec_inputs = new TextView[2];

    // DMS inputs 0 to 2 hold latitude degrees, minutes and seconds, and 3 to 5 hold the longitude
    // ones, matching the range checks in doNumber and the strings built in doNext.
    TextView [] dms_titles = new TextView[10];
    TextView [] dms_inputs = new TextView[6];

    // UTM inputs: 0 is the zone, 1 the easting and 2 the northing.
    TextView [] utm_titles = new TextView[4];
    TextView [] utm_inputs = new TextView[3];

    // UPS inputs: 0 is the easting and 1 the northing, as the result string in doNext shows.
    TextView [] ups_titles = new TextView[3];
    TextView [] ups_inputs = new TextView[2];

    // MGRS inputs: 0 is the zone number, 1 the easting and 2 the northing. The band and the two
    // square letters come from spinners.
    TextView [] mgrs_titles = new TextView[5];
    TextView [] mgrs_inputs = new TextView[3];

    // Colours substituted into webview_output. onStart replaces these defaults with values taken
    // from the theme before anything is shown.
    String background_color;
    String text_color;
    // Decimal separator shown to the user, either "." or R.string.comma. x always stores "." and
    // is translated only for display, and text read back from the views is translated back before
    // parsing.
    String point;

    // Entries of R.array.coordinate_type_array. A spinner index becomes type_position, where 0
    // means no type is chosen.
    String [] coordinate_types;
    // Index 0 of each selector array is a blank entry that the code overwrites at runtime with a
    // string resource, so position 0 means nothing picked and 1 and 2 map to N/S or E/W.
    // hem1_types backs the DMS latitude, UTM and UPS spinners together, so changing its first
    // entry affects whichever of them is on screen.
    String [] hem1_types = {"", "N", "S"};
    String [] hem2_types = {"", "E", "W"};
    // Latitude band letters A to Z after the blank entry; lat_zone_position indexes this array.
    String [] mgrs_lat_zone = {"", "A", "B", "C", "D", "E", "F", "G",
    "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W",
    "X", "Y", "Z"};
    String [] mgrs_id_square_1 = {"", "A", "B", "C", "D", "E", "F", "G", "H",
    "J", "K", "L", "M", "N", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
    String [] mgrs_id_square_2 = {"", "A", "B", "C", "D", "E", "F", "G", "H", "J", "K", "L", "M", "N", "P",
    "Q", "R", "S", "T", "U", "V"};

    // Selected text of each spinner, used to reselect the entry when a panel is rebuilt. The
    // matching *_position fields hold the index into the arrays above, and doNext reads those
    // indexes.
    String coordinate_type;
    String dms_hem1_type;
    String dms_hem2_type;
    String utm_hem_type;
    String ups_hem_type;
    String lat_zone_type;
    String square_id_1_type;
    String square_id_2_type;
    // Current coordinate type: 0 none, 1 decimal, 2 DMS, 3 UTM, 4 UPS, 5 MGRS. old_position lets
    // the type spinner skip rebuilding the panel when the same type is selected again.
    int type_position;
    int old_position;
    int dms_hem1_position;
    int dms_hem2_position;
    int utm_hem_position;
    int ups_hem_position;
    int lat_zone_position;
    int square_id_1_position;
    int square_id_2_position;

    // Index of the field being typed into within the current type's inputs array. doNext
    // increments it, and doAllclear sets it back to 0.
    int input_position;
    // Text typed into the current field so far, always using "." as separator. It may be empty or
    // just "-", and doNext clears it when it moves to the next field.
    String x;

    // Set once a result is shown. doNumber, doDecimalpoint, doClear and doNext do nothing while it
    // is true, so only all-clear or a type change starts a new entry.
    boolean calc_made;

    // HTML fragments for the four result rows, filled by doNext and joined into the result table.
    String dec_answer;
    String dms_answer;
    String utm_answer;
    String mgrs_answer;

    // screensize selects key text sizes of 20, 25 or 35 dp for values 4, 5 and 6, and 15 dp
    // otherwise. The settings below it are loaded from the default preferences in getPrefs.
    int screensize;
    int design;
    int decimals;
    int vibration;
    boolean screen_on;
    boolean full_screen;
    boolean vibration_mode;
    boolean vibrate_after;
    boolean threed;
    boolean buttons_bold;
    boolean directback;
    boolean mono_borders;
    boolean pressed_color;
    boolean black_background;

    // Compared with previous_include_more_calcs in onStart; any difference makes the activity
    // relaunch itself.
    String include_more_calcs;
    String previous_include_more_calcs;
    // Result extras returned to the caller. onCreate puts back_key "notback", and onBackKeyPressed
    // adds source.
    Bundle bundle = new Bundle();
    // Value of the "from" extra. When it is empty, the toolbar and drawer are removed and no
    // options menu is built; "sci" marks the returned source as direct.
    String sourcepoint;
    boolean actionbar;
    boolean menu_alphabetic_sorting;
    boolean custom_layout;
    boolean custom_mono;

    // click turns on the key sound. was_clicked makes the touch feedback fire only once per press,
    // until ACTION_UP clears it.
    boolean click;
    boolean was_clicked;

    // Scale for the logarithmic sound gain in the touch listener, applied to soundVolume as read
    // from preferences.
    private static final int MAX_VOLUME = 100;
    int soundVolume;
    MediaPlayer mp;
    AudioManager mAudioManager;
    // userVolume keeps the music stream level from before the first click raised it to maximum.
    // userVolumeChanged records that change, so onPause and onDestroy restore the level exactly
    // once.
    int userVolume;
    boolean userVolumeChanged;

    // Result page template: XXX is replaced by the content, WWW by text_color and ZZZ by
    // background_color. The stylesheet link resolves against the asset base URL that every
    // loadDataWithBaseURL call passes.
    final String webview_output = "<html><head><LINK href=\"file:///android_asset/css/myStyle7.css\" type=\"text/css\" rel=\"stylesheet\"/><style>body{color: WWW; background-color: ZZZ;}</style></head><body><p>XXX</p></body></html>";

    // Gives every field its default before preferences are read: no type selected, design 19, 4
    // decimals, vibration level 3 with vibration on, white result text on a dark background, and
    // "." as separator.
    public CoordinatesConverter()
    {
        this.coordinate_type = "";
        this.dms_hem1_type = "";
        this.dms_hem2_type = "";
        this.utm_hem_type = "";
        this.ups_hem_type = "";
        this.lat_zone_type = "";
        this.square_id_1_type = "";
        this.square_id_2_type = "";
        this.type_position = 0;
        this.old_position = 0;
        this.dms_hem1_position = 0;
        this.dms_hem2_position = 0;
        this.utm_hem_position = 0;
        this.ups_hem_position = 0;
        this.lat_zone_position = 0;
        this.square_id_1_position = 0;
        this.square_id_2_position = 0;
        this.input_position = 0;
        this.background_color = "#373737";
        this.text_color = "#FFFFFF";
        this.point = ".";
        this.calc_made = false;
        this.x = "";
        this.dec_answer = "";
        this.dms_answer = "";
        this.utm_answer = "";
        this.mgrs_answer = "";
        this.screensize = 0;
        this.design = 19;
        this.decimals = 4;
        this.vibration = 3;
        this.screen_on = false;
        this.full_screen = false;
        this.vibration_mode = true;
        this.vibrate_after = false;
        this.threed = true;
        this.buttons_bold = false;
        this.directback = false;
        this.mono_borders = true;
        this.pressed_color = true;
        this.black_background = false;
        this.include_more_calcs = "";
        this.previous_include_more_calcs = "";
        this.sourcepoint = "";
        this.actionbar = true;
        this.menu_alphabetic_sorting = false;
        this.custom_layout = false;
        this.custom_mono = false;
        this.click = false;
        this.was_clicked = false;
        this.soundVolume = 50;
        this.userVolumeChanged = false;
    }

    // Touch feedback for every keypad key. It returns false so the click listener still receives
    // the event and performs the key action.
    private final View.OnTouchListener myOnTouchLister = new View.OnTouchListener()
    {
        @Override
        public boolean onTouch(View view, MotionEvent event)
        {
            if(event.getAction() == MotionEvent.ACTION_DOWN)
            {
                // Guard against repeated ACTION_DOWN events before the matching ACTION_UP, so one
                // press never gives a second vibration or sound.
                if (!was_clicked)
                {
                    was_clicked = true;
                    // With vibrate_after set, vibration is triggered in btn1Listener after the key
                    // action instead of here.
                    if (vibration_mode && !vibrate_after)
                    {
                        vb.doSetVibration(vibration);
                    }

                    // Key sound path, taken only when click is enabled in preferences.
                    if (click)
                    {
                        //sound
                        if (mAudioManager == null)
                        {
                            mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                        }

                        // The music stream is raised to its maximum only when no music is playing,
                        // and only once. The earlier level stays in userVolume until onPause or
                        // onDestroy restores it.
                        if (!mAudioManager.isMusicActive())
                        {
                            if (!userVolumeChanged)
                            {
                                userVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
                                userVolumeChanged = true;
                            }
                        }

                        // Any earlier player is stopped, reset and released before a new one is
                        // created, so only one click player holds resources at a time.
                        if (mp != null)
                        {
                            if (mp.isPlaying())
                            {
                                mp.stop();
                            }

                            mp.reset();
                            mp.release();
                            mp = null;
                        }

                        mp = MediaPlayer.create(context, R.raw.click);
                        // Logarithmic gain from the 0 to 100 setting: 1 - ln(100 - v) / ln(100).
                        // For v = 50 this is 1 - 3.912 / 4.605, about 0.15, and for v = 0 it is 0.
                        float sound_volume = (float)(1 - (Math.log(MAX_VOLUME - soundVolume) / Math.log(MAX_VOLUME)));
                        mp.setVolume(sound_volume, sound_volume);
                        mp.start();
                    }
                }
            }
            // Releasing the key rearms the guard and stops any vibration that started on press.
            if(event.getAction() == MotionEvent.ACTION_UP)
            {
                was_clicked = false;
                if (vibration_mode && !vibrate_after)
                {
                    vb.doCancelVibration();
                }
            }
            return false;
        }
    };

    // Dispatches each keypad key to its action by view id. The sign key acts only in decimal mode,
    // because doMinus writes to dec_inputs.
    private final View.OnClickListener btn1Listener = new View.OnClickListener()
    {
        @Override
        public void onClick (View view)
        {
            if (view.getId() == R.id.button_coordinates_0)
            {
                doNumber(0);
            }
            else if (view.getId() == R.id.button_coordinates_1)
            {
                doNumber(1);
            }
            else if (view.getId() == R.id.button_coordinates_2)
            {
                doNumber(2);
            }
            else if (view.getId() == R.id.button_coordinates_3)
            {
                doNumber(3);
            }
            else if (view.getId() == R.id.button_coordinates_4)
            {
                doNumber(4);
            }
            else if (view.getId() == R.id.button_coordinates_5)
            {
                doNumber(5);
            }
            else if (view.getId() == R.id.button_coordinates_6)
            {
                doNumber(6);
            }
            else if (view.getId() == R.id.button_coordinates_7)
            {
                doNumber(7);
            }
            else if (view.getId() == R.id.button_coordinates_8)
            {
                doNumber(8);
            }
            else if (view.getId() == R.id.button_coordinates_9)
            {
                doNumber(9);
            }
            else if (view.getId() == R.id.button_coordinates_point)
            {
                doDecimalpoint();
            }
            else if(view.getId() == R.id.button_coordinates_allclear)
            {
                doAllclear();
            }
            else if (view.getId() == R.id.button_coordinates_clear)
            {
                doClear();
            }
            else if(view.getId() == R.id.button_coordinates_signchange)
            {
                if (type_position == 1)
                    doMinus();
            }
            else if(view.getId() == R.id.button_coordinates_next)
            {
                doNext();
            }
            // With vibrate_after set, the vibration comes here, after the key action has run.
            if (vibration_mode && vibrate_after)
            {
                vb.doSetVibration(vibration);
            }
        }
    };//end btn1Listener

    // Appends one digit to x for the current field, but first checks that the new value stays in
    // range for that field. On a range failure it shows a message and leaves x unchanged. Ranges
    // are tested on x + value: for latitude, "9" then 1 gives 91, which is refused. Nothing
    // happens before a type is chosen or while a result is shown.
    private void doNumber(int value)
    {
        if (type_position > 0 && !calc_made)
        {
            if (type_position == 1)//decimal
            {
                //determine range and handling
                if (x.equals("0") || x.equals("-0"))
                {
                    if (value == 0)
                        return;
                }

                // Latitude is bounded to -90..90 and longitude to -180..180. "-" plus 5 parses as
                // -5, so a typed sign takes part in the check.
                if (input_position == 0)
                {
                    if ((Double.parseDouble(x+value) < -90) || (Double.parseDouble(x+value) > 90))
                    {
                        showLongToast(this.getString(R.string.latitude_range_error_msg));
                        return;
                    }
                }
                if (input_position == 1)
                {
                    if ((Double.parseDouble(x+value) < -180) || (Double.parseDouble(x+value) > 180))
                    {
                        showLongToast(this.getString(R.string.longitude_range_error_msg));
                        return;
                    }
                }
                x = x + value;
                dec_inputs[input_position].setText(x.replace(".", point));
            }
            else if (type_position == 2)//dms
            {
                //determine range and handling
                if (x.equals("0"))
                {
                    if (value == 0)
                        return;
                }
                // DMS degrees carry no sign, because the hemisphere spinners supply it. Latitude
                // degrees go up to 90 and longitude degrees up to 180.
                if (input_position == 0)
                {
                    if (Double.parseDouble(x+value) > 90)
                    {
                        showLongToast(this.getString(R.string.latitude_degrees_error_msg));
                        return;
                    }
                }

                if (input_position == 3)
                {
                    if (Double.parseDouble(x+value) > 180)
                    {
                        showLongToast(this.getString(R.string.longitude_degrees_error_msg));
                        return;
                    }
                }

                // Minutes accept values up to 59. Seconds accept anything below 60, so "59.9"
                // passes and "60" is refused.
                if (input_position == 1 || input_position == 4)
                {
                    if (Double.parseDouble(x+value) > 59)
                    {
                        showLongToast(this.getString(R.string.minutes_error_msg));
                        return;
                    }
                }

                if (input_position == 2 || input_position == 5)
                {
                    if (Double.parseDouble(x+value) >= 60)
                    {
                        showLongToast(this.getString(R.string.true_seconds_error_msg));
                        return;
                    }
                }

                x = x + value;
                dms_inputs[input_position].setText(x.replace(".", point));
            }
            else if (type_position == 3)
            {
                //determine range and handling
                if (input_position == 0)
                {
                    // A zone ending in 0 takes no further zero. The zone must parse to 1..60, so a
                    // leading 0 is refused and "6" then 1, giving 61, is refused too.
                    if (!x.isEmpty() && !x.contains(".") && x.endsWith("0"))
                    {
                        if (value == 0)
                            return;
                    }
                    if ((Double.parseDouble(x + value) < 1) || (Double.parseDouble(x + value) > 60))
                    {
                        showLongToast(this.getString(R.string.utm_zone_error_msg));
                        return;
                    }
                }
                if (input_position == 1)
                {
                    // Easting is limited to 834000 and northing to 10000000. Both may take a
                    // decimal point through doDecimalpoint.
                    if (Double.parseDouble(x+value) > 834000)
                    {
                        showLongToast(this.getString(R.string.utm_easting_error_msg));
                        return;
                    }
                }
                if (input_position == 2)
                {
                    if (Double.parseDouble(x+value) > 10000000)
                    {
                        showLongToast(this.getString(R.string.utm_northing_error_msg));
                        return;
                    }
                }
                x = x + value;
                utm_inputs[input_position].setText(x.replace(".", point));
            }
            else if (type_position == 4)
            {
                //determine range and handling
                if (input_position == 0)
                {
                    if (x.equals("0"))
                    {
                        if (value == 0)
                            return;
                    }
                }

                // UPS easting and northing share one upper limit of 4000000.
                if (Double.parseDouble(x+value) > 4000000)
                {
                    showLongToast(this.getString(R.string.ups_error_msg));
                    return;
                }

                x = x + value;
                ups_inputs[input_position].setText(x.replace(".", point));
            }
            else if (type_position == 5)
            {
                //determine range and handling
                if (input_position == 0)
                {
                    if (!x.isEmpty() && !x.contains(".") && x.endsWith("0"))
                    {
                        if (value == 0)
                            return;
                    }
                    if ((Double.parseDouble(x+value) < 1) || (Double.parseDouble(x+value) > 60))
                    {
                        showLongToast(this.getString(R.string.utm_zone_error_msg));
                        return;
                    }
                }
                // MGRS easting and northing are whole numbers up to 99999, so at most five digits;
                // doNext pads them to five.
                if (input_position == 1 || input_position == 2)
                {
                    if (Double.parseDouble(x+value) > 99999)
                    {
                        showLongToast(this.getString(R.string.mgrs_eastnorth_error_msg));
                        return;
                    }
                }

                x = x + value;
                mgrs_inputs[input_position].setText(x.replace(".", point));
            }
        }
    }

    // Adds a decimal point once per field, and only to fields that may hold fractions: decimal
    // degrees, DMS seconds, UTM easting and northing, and both UPS fields. An empty field gets
    // "0.", and in decimal mode "-" becomes "-0.". MGRS easting and northing show a message
    // instead, and other fields are left unchanged.
    private void doDecimalpoint()
    {
        if (type_position > 0 && !x.contains(".") && !calc_made)
        {
            if (type_position == 1)//decimal
            {
                // Only decimal mode can hold a lone "-", so only here does the sign stay in front
                // of the added "0.".
                if (x.isEmpty() || x.equals("-"))
                    x = x + "0.";
                else
                    x = x + ".";

                dec_inputs[input_position].setText(x.replace(".", point));
            }
            else if (type_position == 2)//dms
            {
                // DMS degrees and minutes stay whole numbers; only positions 2 and 5 take a point.
                if (input_position == 2 || input_position == 5)//seconds
                {
                    if (x.isEmpty())
                        x = x + "0.";
                    else
                        x = x + ".";

                    dms_inputs[input_position].setText(x.replace(".", point));
                }
            }
            else if (type_position == 3)//utm
            {
                if (input_position == 1 || input_position == 2)//easting northing
                {
                    if (x.isEmpty())
                        x = x + "0.";
                    else
                        x = x + ".";

                    utm_inputs[input_position].setText(x.replace(".", point));
                }
            }
            else if (type_position == 4)//ups
            {
                if (x.isEmpty())
                    x = x + "0.";
                else
                    x = x + ".";

                ups_inputs[input_position].setText(x.replace(".", point));
            }
            else if (type_position == 5)//mgrs
            {
                if (input_position == 1 || input_position == 2)//easting northing
                    showLongToast(this.getString(R.string.decimal_point_eastnorth_error_msg));
            }
        }
    }

    private void doMinus()
    {
        // Toggles a leading minus and redraws the current decimal field: "12.5" becomes "-12.5",
        // and pressing again gives "12.5".
        if (x.contains("-"))
            x = x.substring(1);
        else
            x = "-" + x;

        dec_inputs[input_position].setText(x.replace(".", point));
    }

    // Resets the entry for the current type. It clears x and calc_made, returns to the first
    // field, blanks the result view and empties every input. For all types but UPS it puts the
    // letterN placeholder into the first input. It also puts each spinner of the panel back on its
    // blank entry with that entry's default text.
    private void doAllclear()
    {
        if (type_position > 0)
        {
            calc_made = false;
            x = "";
            input_position = 0;

            // The reload is queued on the WebView's own message queue, so it runs on the UI
            // thread.
            wv.post(new Runnable()
            {
                public void run()
                {
                    wv.setVisibility(View.VISIBLE);
                    wv.loadDataWithBaseURL("file:///android_asset/", webview_output.replace("XXX", "").replace("WWW", text_color).replace("ZZZ", background_color), "text/html", "utf-8", null);
                }

            });

            // The input arrays and spinner adapters hold null until doModesLayout has built the
            // panel for type_position. Any exception from that case is caught and ignored here.
            try
            {
                if (type_position == 1)//decimal
                {
                    for (TextView dec_input : dec_inputs)
                    {
                        dec_input.setText("");
                    }
                    // FROM_HTML_MODE_LEGACY needs Android N; older versions use the
                    // single-argument fromHtml. The same split appears wherever the placeholder is
                    // shown.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                        dec_inputs[0].setText(Html.fromHtml(getString(R.string.letterN), Html.FROM_HTML_MODE_LEGACY));
                    else
                        dec_inputs[0].setText(Html.fromHtml(getString(R.string.letterN)));
                }
                else if (type_position == 2)//dms
                {
                    for (TextView dms_input : dms_inputs)
                    {
                        dms_input.setText("");
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                        dms_inputs[0].setText(Html.fromHtml(getString(R.string.letterN), Html.FROM_HTML_MODE_LEGACY));
                    else
                        dms_inputs[0].setText(Html.fromHtml(getString(R.string.letterN)));
                    // Writing index 0 of a shared array and notifying its adapter redraws the
                    // blank entry with the default text. This undoes the R.string.nothing marker
                    // that doNext puts there when a selection is missing.
                    hem1_types[0] = getString(R.string.nothing_ap);
                    mAdapter2.notifyDataSetChanged();
                    spin2.setSelection(0);
                    hem2_types[0] = getString(R.string.nothing_ap);
                    mAdapter3.notifyDataSetChanged();
                    spin3.setSelection(0);
                }
                else if (type_position == 3)//utm
                {
                    for (TextView utm_input : utm_inputs)
                    {
                        utm_input.setText("");
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                        utm_inputs[0].setText(Html.fromHtml(getString(R.string.letterN), Html.FROM_HTML_MODE_LEGACY));
                    else
                        utm_inputs[0].setText(Html.fromHtml(getString(R.string.letterN)));
                    hem1_types[0] = getString(R.string.nothing_ap);
                    mAdapter4.notifyDataSetChanged();
                    spin4.setSelection(0);
                }
                else if (type_position == 4)//ups
                {
                    for (TextView ups_input : ups_inputs)
                    {
                        ups_input.setText("");
                    }
                    // UPS uses R.string.nothing as its blank text, the same string doModesLayout
                    // gives this spinner.
                    hem1_types[0] = getString(R.string.nothing);
                    mAdapter8.notifyDataSetChanged();
                    spin8.setSelection(0);
                }
                else if (type_position == 5)//mgrs
                {
                    for (TextView mgrs_input : mgrs_inputs)
                    {
                        mgrs_input.setText("");
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                        mgrs_inputs[0].setText(Html.fromHtml(getString(R.string.letterN), Html.FROM_HTML_MODE_LEGACY));
                    else
                        mgrs_inputs[0].setText(Html.fromHtml(getString(R.string.letterN)));
                    mgrs_lat_zone[0] = getString(R.string.nothing_ap);
                    mAdapter5.notifyDataSetChanged();
                    spin5.setSelection(0);
                    mgrs_id_square_1[0] = getString(R.string.nothing_ap);
                    mAdapter6.notifyDataSetChanged();
                    spin6.setSelection(0);
                    mgrs_id_square_2[0] = getString(R.string.nothing_ap);
                    mAdapter7.notifyDataSetChanged();
                    spin7.setSelection(0);
                }
            }
            catch (Exception ignored)
            {
            }
        }
    }

    // Deletes the last character of the current field; for example "12." becomes "12". When the
    // field becomes empty, the letterN placeholder is shown instead of blank text. input_position
    // is not changed, so it never steps back to an earlier field.
    private void doClear()
    {
        if (type_position > 0 && !calc_made && !x.isEmpty())
        {
            // x is known to be non-empty here, so dropping one character cannot fail.
            x = x.substring(0, x.length() - 1);
            if (type_position == 1)//decimal
            {
                if (!x.isEmpty())
                    dec_inputs[input_position].setText(x.replace(".", point));
                else
                {
                    if (Build.VERSION.SDK_INT  < Build.VERSION_CODES.N)
                        dec_inputs[input_position].setText(Html.fromHtml(getString(R.string.letterN)));
                    else
                        dec_inputs[input_position].setText(Html.fromHtml(getString(R.string.letterN), Html.FROM_HTML_MODE_LEGACY));
                }
            }
            else if (type_position == 2)//dms
            {
                if (!x.isEmpty())
                    dms_inputs[input_position].setText(x.replace(".", point));
                else
                {
                    if (Build.VERSION.SDK_INT  < Build.VERSION_CODES.N)
                        dms_inputs[input_position].setText(Html.fromHtml(getString(R.string.letterN)));
                    else
                        dms_inputs[input_position].setText(Html.fromHtml(getString(R.string.letterN), Html.FROM_HTML_MODE_LEGACY));
                }
            }
            else if (type_position == 3)//utm
            {
                if (!x.isEmpty())
                    utm_inputs[input_position].setText(x.replace(".", point));
                else
                {
                    if (Build.VERSION.SDK_INT  < Build.VERSION_CODES.N)
                        utm_inputs[input_position].setText(Html.fromHtml(getString(R.string.letterN)));
                    else
                        utm_inputs[input_position].setText(Html.fromHtml(getString(R.string.letterN), Html.FROM_HTML_MODE_LEGACY));
                }
            }
            else if (type_position == 4)//ups
            {
                if (!x.isEmpty())
                    ups_inputs[input_position].setText(x.replace(".", point));
                else
                {
                    if (Build.VERSION.SDK_INT  < Build.VERSION_CODES.N)
                        ups_inputs[input_position].setText(Html.fromHtml(getString(R.string.letterN)));
                    else
                        ups_inputs[input_position].setText(Html.fromHtml(getString(R.string.letterN), Html.FROM_HTML_MODE_LEGACY));
                }
            }
            else if (type_position == 5)//mgrs
            {
                if (!x.isEmpty())
                    mgrs_inputs[input_position].setText(x.replace(".", point));
                else
                {
                    if (Build.VERSION.SDK_INT  < Build.VERSION_CODES.N)
                        mgrs_inputs[input_position].setText(Html.fromHtml(getString(R.string.letterN)));
                    else
                        mgrs_inputs[input_position].setText(Html.fromHtml(getString(R.string.letterN), Html.FROM_HTML_MODE_LEGACY));
                }
            }
        }
    }

    // Handles the next key: it ends the current field and, on a type's last field, converts. A
    // trailing point is dropped first ("12." becomes "12"), and a field that is just "-" is
    // refused. When a needed spinner is still on its blank entry, that entry's text becomes
    // R.string.nothing and the cursor stays. Results go to the four *_answer fields and are shown
    // as a table.
    private void doNext()
    {
        boolean calc_available = false;
        // Set when the latitude lies outside -80..84, for example 85 or -81; the third result row
        // then uses UPS instead of UTM.
        boolean is_aspicks = false;

        // calc_made blocks a second conversion until all-clear, and a lone "-" is not accepted as
        // a value.
        if (type_position > 0 && !calc_made && !x.equals("-"))
        {
            if (!x.isEmpty() && x.endsWith("."))
                x = x.substring(0, x.length() - 1);

            if (type_position == 1)//decimal
            {
                if (!x.isEmpty())
                {
                    // The second decimal field ends the input. Both fields are read back from the
                    // views with the display separator changed to ".", and an empty one ends the
                    // call without a result.
                    if (input_position >= 1)
                    {
                        String check_lat = dec_inputs[0].getText().toString().replace(point, ".");
                        String check_long = dec_inputs[1].getText().toString().replace(point, ".");
                        if (check_lat.isEmpty() || check_long.isEmpty())
                        {
                            return;
                        }
                        else
                        {
                            // The UPS choice tests the latitude typed by the user, the same limits
                            // that the DMS and MGRS branches apply to converted latitudes.
                            if ((Double.parseDouble(check_lat) < -80)
                            ||
                            (Double.parseDouble(check_lat) > 84))
                                is_aspicks = true;
                        }

                        // The decimal row reuses the typed text as shown, so it keeps the user's
                        // separator. The other rows come from the Coordinates conversions.
                        dec_answer = dec_inputs[0].getText().toString() + "\u00b0&nbsp;&nbsp;&nbsp;&nbsp;" + dec_inputs[1].getText().toString() + "\u00b0";
                        // The two elements returned here become the two halves of the DMS row,
                        // separated by non-breaking spaces.
                        String [] coordinates = Coordinates.fromDegrees(check_lat, check_long);
                        dms_answer = coordinates[0] + "&nbsp;&nbsp;&nbsp;&nbsp;" + coordinates[1];
                        if (is_aspicks)
                            utm_answer = Coordinates.upsFromLatLon(check_lat, check_long);
                        else
                            utm_answer = Coordinates.utmFromLatLon(check_lat, check_long);

                        // MGRS is computed from latitude and longitude in both the UTM and the UPS
                        // case.
                        mgrs_answer = Coordinates.mgrsFromLatLon(check_lat, check_long);

                        calc_available = true;

                    }
                    else
                    {
                        // The first field is done: move to longitude, clear x and show the
                        // placeholder in the new field.
                        input_position = input_position + 1;
                        x = "";
                        if (Build.VERSION.SDK_INT  < Build.VERSION_CODES.N)
                            dec_inputs[input_position].setText(Html.fromHtml(getString(R.string.letterN)));
                        else
                            dec_inputs[input_position].setText(Html.fromHtml(getString(R.string.letterN), Html.FROM_HTML_MODE_LEGACY));
                    }
                }
            }
            else if (type_position == 2)//dms
            {
                if (!x.isEmpty())
                {
                    if (input_position < 5)
                    {
                        // Leaving the latitude seconds field needs a latitude hemisphere. Leaving
                        // the longitude seconds field at position 5 needs the longitude
                        // hemisphere.
                        if (input_position == 2 && dms_hem1_position == 0)
                        {
                            hem1_types[0] = getString(R.string.nothing);
                            mAdapter2.notifyDataSetChanged();
                        }
                        else
                        {
                            input_position = input_position + 1;
                            x = "";
                            if (Build.VERSION.SDK_INT  < Build.VERSION_CODES.N)
                            {
                                dms_inputs[input_position].setText(Html.fromHtml(getString(R.string.letterN)));
                            }
                            else
                            {
                                dms_inputs[input_position].setText(Html.fromHtml(getString(R.string.letterN), Html.FROM_HTML_MODE_LEGACY));
                            }
                        }
                    }
                    else if (input_position == 5 && dms_hem2_position == 0)
                    {
                        hem2_types[0] = getString(R.string.nothing);
                        mAdapter3.notifyDataSetChanged();
                    }
                    else
                    {
                        // Each coordinate is passed as "degrees,minutes,seconds hemisphere", for
                        // example "12,30,15.5 N", with the seconds separator changed back to ".".
                        // Only the seconds can contain a separator.
                        String dms_coordinate1 = dms_inputs[0].getText().toString() + "," + dms_inputs[1].getText().toString() + "," + dms_inputs[2].getText().toString().replace(point, ".");
                        dms_coordinate1 = dms_coordinate1 + " " + hem1_types[dms_hem1_position];
                        String dms_coordinate2 = dms_inputs[3].getText().toString() + "," + dms_inputs[4].getText().toString() + "," + dms_inputs[5].getText().toString().replace(point, ".");
                        dms_coordinate2 = dms_coordinate2 + " " + hem2_types[dms_hem2_position];

                        // An empty latitude or longitude from fromDMS ends the call without
                        // output.
                        String [] coordinates = Coordinates.fromDMS(dms_coordinate1, dms_coordinate2);

                        if (coordinates[0].isEmpty() || coordinates[1].isEmpty())
                        {
                            return;
                        }
                        else
                        {
                            if ((Double.parseDouble(coordinates[0]) < -80)
                            ||
                            (Double.parseDouble(coordinates[0]) > 84))
                                is_aspicks = true;
                        }

                        // For converted input, the decimal row is rounded by formatNumber to the
                        // decimals preference.
                        dec_answer = formatNumber(coordinates[0]) + "\u00b0&nbsp;&nbsp;&nbsp;&nbsp;" + formatNumber(coordinates[1]) + "\u00b0";

                        // The DMS row echoes the input with degree, minute and second marks, and a
                        // six-per-em space before each hemisphere letter.
                        dms_answer = dms_inputs[0].getText().toString() + "\u00b0 ";
                        dms_answer = dms_answer + dms_inputs[1].getText().toString() + "' ";
                        dms_answer = dms_answer + dms_inputs[2].getText().toString().replace(point, ".") + "\"\u2006";
                        dms_answer = dms_answer + hem1_types[dms_hem1_position] + "&nbsp;&nbsp;&nbsp;&nbsp;";
                        dms_answer = dms_answer + dms_inputs[3].getText().toString() + "\u00b0 ";
                        dms_answer = dms_answer + dms_inputs[4].getText().toString() + "' ";
                        dms_answer = dms_answer + dms_inputs[5].getText().toString().replace(point, ".") + "\"\u2006";
                        dms_answer = dms_answer + hem2_types[dms_hem2_position];

                        if (is_aspicks)
                            utm_answer = Coordinates.upsFromLatLon(coordinates[0], coordinates[1]);
                        else
                            utm_answer = Coordinates.utmFromLatLon(coordinates[0], coordinates[1]);

                        mgrs_answer = Coordinates.mgrsFromLatLon(coordinates[0], coordinates[1]);

                        calc_available = true;
                    }
                }
            }
            else if (type_position == 3)//utm
            {
                if (!x.isEmpty())
                {
                    if (input_position >= 2)
                    {
                        // The zone is parsed as an int from the view text. Hemisphere position 1
                        // maps to "North" and 2 to "South"; position 0 leaves the word empty.
                        int utm_zone = Integer.parseInt(utm_inputs[0].getText().toString());
                        String utm_hem = "";

                        if (utm_hem_position == 1)
                            utm_hem = "North";
                        else if (utm_hem_position == 2)
                            utm_hem = "South";

                        // Easting and northing are parsed as doubles after the separator is
                        // changed back to ".". An empty element in the result ends the call.
                        String [] coordinates = Coordinates.latLonFromUTM(utm_zone, utm_hem, Double.parseDouble(utm_inputs[1].getText().toString().replace(point, ".")),
                        Double.parseDouble(utm_inputs[2].getText().toString().replace(point, ".")));
                        if (coordinates[0].isEmpty() || coordinates[1].isEmpty())
                            return;
                        dec_answer = formatNumber(coordinates[0]) + "\u00b0&nbsp;&nbsp;&nbsp;&nbsp;" + formatNumber(coordinates[1]) + "\u00b0";

                        String [] coordinates2 = Coordinates.fromDegrees(coordinates[0], coordinates[1]);
                        dms_answer = coordinates2[0] + "&nbsp;&nbsp;&nbsp;&nbsp;" + coordinates2[1];

                        // The UTM row echoes the input, for example "33 North 500000 E 4649776 N".
                        utm_answer = utm_inputs[0].getText().toString() + " " + utm_hem + " " + utm_inputs[1].getText().toString() + " E ";
                        utm_answer = utm_answer + utm_inputs[2].getText().toString() + " N";

                        mgrs_answer = Coordinates.mgrsFromLatLon(coordinates[0], coordinates[1]);

                        calc_available = true;
                    }
                    else
                    {
                        // Leaving the zone field needs a hemisphere. Without one, the blank entry
                        // is relabelled and the cursor stays on the zone.
                        if (input_position == 0 && utm_hem_position == 0)
                        {
                            hem1_types[0] = getString(R.string.nothing);
                            mAdapter4.notifyDataSetChanged();
                        }
                        else
                        {
                            input_position = input_position + 1;
                            x = "";
                            if (Build.VERSION.SDK_INT  < Build.VERSION_CODES.N)
                                utm_inputs[input_position].setText(Html.fromHtml(getString(R.string.letterN)));
                            else
                                utm_inputs[input_position].setText(Html.fromHtml(getString(R.string.letterN), Html.FROM_HTML_MODE_LEGACY));
                        }
                    }
                }
            }
            else if (type_position == 4)//ups
            {
                // For UPS the hemisphere is checked before anything else, even when the field is
                // empty. An empty field only redraws its placeholder.
                if (ups_hem_position == 0)
                {
                    hem1_types[0] = getString(R.string.nothing);
                    mAdapter8.notifyDataSetChanged();
                }
                else if (x.isEmpty())
                {
                    if (Build.VERSION.SDK_INT  < Build.VERSION_CODES.N)
                        ups_inputs[input_position].setText(Html.fromHtml(getString(R.string.letterN)));
                    else
                        ups_inputs[input_position].setText(Html.fromHtml(getString(R.string.letterN), Html.FROM_HTML_MODE_LEGACY));
                }
                else
                {
                    if (input_position == 0)
                    {
                        input_position = input_position + 1;
                        x = "";
                        if (Build.VERSION.SDK_INT  < Build.VERSION_CODES.N)
                            ups_inputs[input_position].setText(Html.fromHtml(getString(R.string.letterN)));
                        else
                            ups_inputs[input_position].setText(Html.fromHtml(getString(R.string.letterN), Html.FROM_HTML_MODE_LEGACY));
                    }
                    else
                    {
                        String ups_hem = "";

                        if (ups_hem_position == 1)
                            ups_hem = "North";
                        else if (ups_hem_position == 2)
                            ups_hem = "South";

                        String [] coordinates = Coordinates.latLonFromUPS(ups_hem, Double.parseDouble(ups_inputs[0].getText().toString().replace(point, ".")),
                        Double.parseDouble(ups_inputs[1].getText().toString().replace(point, ".")));
                        if (coordinates[0].isEmpty() || coordinates[1].isEmpty())
                            return;
                        dec_answer = formatNumber(coordinates[0]) + "\u00b0&nbsp;&nbsp;&nbsp;&nbsp;" + formatNumber(coordinates[1]) + "\u00b0";

                        String[] coordinates2 = Coordinates.fromDegrees(coordinates[0], coordinates[1]);
                        dms_answer = coordinates2[0] + "&nbsp;&nbsp;&nbsp;&nbsp;" + coordinates2[1];

                        // The UPS row echoes the hemisphere word and the typed easting and
                        // northing.
                        utm_answer = ups_hem + " " + ups_inputs[0].getText().toString() + " E ";
                        utm_answer = utm_answer + ups_inputs[1].getText().toString() + " N";

                        mgrs_answer = Coordinates.mgrsFromLatLon(coordinates[0], coordinates[1]);

                        // UPS input always labels the third row UPS, whatever latitude the
                        // conversion returns.
                        calc_available = true;
                        is_aspicks = true;
                    }
                }
            }
            else if (type_position == 5)//MGRS
            {
                if (!x.isEmpty())
                {
                    if (input_position >= 2)
                    {
                        // Easting and northing are left-padded to five digits, so "123" becomes
                        // "00123". The MGRS string is then built as zone, band, both square
                        // letters, easting and northing, for example "33 T WN 00123 04567".
                        String easting = mgrs_inputs[1].getText().toString();
                        while (easting.length() < 5)
                        {
                            easting = "0" + easting;
                        }

                        String northing = mgrs_inputs[2].getText().toString();
                        while (northing.length() < 5)
                        {
                            northing = "0" + northing;
                        }

                        mgrs_answer = mgrs_inputs[0].getText().toString() + " " + mgrs_lat_zone[lat_zone_position] + " ";
                        mgrs_answer = mgrs_answer + mgrs_id_square_1[square_id_1_position] + mgrs_id_square_2[square_id_2_position] + " ";
                        mgrs_answer = mgrs_answer + easting + " " + northing;

                        // The string just built is both the MGRS row and the input to
                        // latLonFromMgrs. An empty element in the result ends the call.
                        String [] coordinates = Coordinates.latLonFromMgrs(mgrs_answer);
                        if (coordinates[0].isEmpty() || coordinates[1].isEmpty())
                            return;

                        // The converted latitude decides between UPS and UTM for the third row,
                        // with the same -80..84 limits.
                        if ((Double.parseDouble(coordinates[0]) < -80) || (Double.parseDouble(coordinates[0]) > 84))
                            is_aspicks = true;

                        dec_answer = formatNumber(coordinates[0]) + "\u00b0&nbsp;&nbsp;&nbsp;&nbsp;" + formatNumber(coordinates[1]) + "\u00b0";

                        String[] coordinates2 = Coordinates.fromDegrees(coordinates[0], coordinates[1]);
                        dms_answer = coordinates2[0] + "&nbsp;&nbsp;&nbsp;&nbsp;" + coordinates2[1];

                        if (is_aspicks)
                            utm_answer = Coordinates.upsFromLatLon(coordinates[0], coordinates[1]);
                        else
                            utm_answer = Coordinates.utmFromLatLon(coordinates[0], coordinates[1]);

                        calc_available = true;
                    }
                    else
                    {
                        // Leaving the zone field needs the band and both square letters, checked
                        // in that order. Each key press marks only the first missing one.
                        if (input_position == 0 && lat_zone_position == 0)
                        {
                            mgrs_lat_zone[0] = getString(R.string.nothing);
                            mAdapter5.notifyDataSetChanged();
                        }
                        else if (input_position == 0 && square_id_1_position == 0)
                        {
                            mgrs_id_square_1[0] = getString(R.string.nothing);
                            mAdapter6.notifyDataSetChanged();
                        }
                        else if (input_position == 0 && square_id_2_position == 0)
                        {
                            mgrs_id_square_2[0] = getString(R.string.nothing);
                            mAdapter7.notifyDataSetChanged();
                        }
                        else
                        {
                            input_position = input_position + 1;
                            x = "";
                            if (Build.VERSION.SDK_INT  < Build.VERSION_CODES.N)
                                mgrs_inputs[input_position].setText(Html.fromHtml(getString(R.string.letterN)));
                            else
                                mgrs_inputs[input_position].setText(Html.fromHtml(getString(R.string.letterN), Html.FROM_HTML_MODE_LEGACY));
                        }
                    }
                }
            }
            // Builds a four-row HTML table (decimal, DMS, UTM or UPS, and MGRS) and posts it to
            // the WebView. Setting calc_made then locks input.
            if (calc_available)
            {
                String to_out = "<table>";
                to_out = to_out + "<tr><td>" + dec_answer + "</td></tr>";
                to_out = to_out + "<tr><td>" + dms_answer + "</td></tr>";
                if (is_aspicks)
                    to_out = to_out + "<tr><td>UPS : " + utm_answer + "</td></tr>";
                else
                    to_out = to_out + "<tr><td>UTM : " + utm_answer + "</td></tr>";
                to_out = to_out + "<tr><td>MGRS : " + mgrs_answer + "</td></tr>";
                to_out = to_out + "</table>";

                final String to_display = to_out;

                wv.post(new Runnable()
                {
                    public void run()
                    {
                        wv.setVisibility(View.VISIBLE);
                        wv.loadDataWithBaseURL("file:///android_asset/", webview_output.replace("XXX", to_display).replace("WWW", text_color).replace("ZZZ", background_color), "text/html", "utf-8", null);
                    }

                });
                calc_made = true;
            }
        }
    }

    // Collects the keypad buttons, sets their margins, text size, height, listeners and look, and
    // then builds the input panel through doModesLayout. It runs from the first global layout
    // callback set in onStart, after setContentView, and button must be filled before
    // doModesLayout writes to button[13].
    private void doLayout()
    {
        // The index order must match the fixed indexes used elsewhere: 10 is the point key and 13
        // the sign key.
        button = new Button[15];
        button[0] = this.findViewById(R.id.button_coordinates_0);
        button[1] = this.findViewById(R.id.button_coordinates_1);
        button[2] = this.findViewById(R.id.button_coordinates_2);
        button[3] = this.findViewById(R.id.button_coordinates_3);
        button[4] = this.findViewById(R.id.button_coordinates_4);
        button[5] = this.findViewById(R.id.button_coordinates_5);
        button[6] = this.findViewById(R.id.button_coordinates_6);
        button[7] = this.findViewById(R.id.button_coordinates_7);
        button[8] = this.findViewById(R.id.button_coordinates_8);
        button[9] = this.findViewById(R.id.button_coordinates_9);
        button[10] = this.findViewById(R.id.button_coordinates_point);
        button[11] = this.findViewById(R.id.button_coordinates_allclear);
        button[12] = this.findViewById(R.id.button_coordinates_clear);
        button[13] = this.findViewById(R.id.button_coordinates_signchange);
        button[14] = this.findViewById(R.id.button_coordinates_next);

        // The point key shows the comma string when that is the chosen separator, and U+0387
        // otherwise.
        if (point.equals(this.getString(R.string.comma)))
            button[10].setText(point);
        else
            button[10].setText("\u0387");

        // Screen density in pixels per dp, used below to turn the text size into a key height.
        float width_height = getResources().getDisplayMetrics().density;

        // Designs above 17 get explicit margins: custom design 18 takes them from
        // layout_values[16], above 20 gets 0, and the rest get 3, all converted through
        // dpToPixels.
        if (design > 17)
        {
            int margin;

            if (design == 18)
            {
                margin = Integer.parseInt(layout_values[16]);
            }
            else if (design > 20)
                margin = 0;
            else
                margin = 3;

            margin = Utils.dpToPixels(this, margin);

            for (Button btn : button)
            {
                // The cast needs the buttons' parent layout to supply margin-capable layout
                // params.
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)btn.getLayoutParams();
                params.setMargins(margin, margin, margin, margin);
                btn.setLayoutParams(params);
                btn.setPadding(0, 0, 0, 0);

            }//end for button
        }
        else
        {
            for (Button btn : button)
            {
                btn.setPadding(0, 0, 0, 0);

            }//end for button
        }

        for (Button btn : button)
        {
            // Each key gets both listeners: the touch listener gives feedback and the click
            // listener runs the action.
            btn.setTypeface(roboto);
            btn.setOnTouchListener(myOnTouchLister);
            btn.setOnClickListener(btn1Listener);

            if (screensize == 4)
                btn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            else if (screensize == 5)
                btn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
            else if (screensize == 6)
                btn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 35);
            else
                btn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);

                // Key height is 2.5 times the text size in pixels. With screensize 4 and density
                // 2, that is 20 * 2 = 40 px of text and floor(100) = 100 px of height.
                ViewGroup.LayoutParams params = btn.getLayoutParams();

                float the_textsize;

                if (screensize == 4)
                    the_textsize = 20 * width_height;
                else if (screensize == 5)
                    the_textsize = 25 * width_height;
                else if (screensize == 6)
                    the_textsize = 35 * width_height;
                else
                    the_textsize = 15 * width_height;

                params.height = (int) Math.floor(the_textsize * 2.5F);

                // Designs above 20 and custom mono layouts get plain drawables chosen by
                // mono_borders and pressed_color, plus a text colour: layout_values[14] for design
                // 18, white for 22 and for 38 to 43 (&& binds tighter than ||), black otherwise.
                // All other designs are styled by Buttons.doButtons.
                if (design > 20 || custom_mono)
                {
                    if (mono_borders)
                    {
                        if (pressed_color)
                            btn.setBackgroundResource(R.drawable.standardbuttondarkround);
                        else
                            btn.setBackgroundResource(R.drawable.standardbuttonwhiteround);
                    }
                    else
                    {
                        if (pressed_color)
                            btn.setBackgroundResource(R.drawable.standardbuttondark);
                        else
                            btn.setBackgroundResource(R.drawable.standardbuttonwhite);
                    }
                    int ze_color;
                    if (design == 18)
                    {
                        ze_color = Color.parseColor(layout_values[14]);
                    }
                    else if (design == 22 || design > 37 && design < 44)
                       ze_color = Color.WHITE;
                    else
                        ze_color = Color.BLACK;

                    btn.setTextColor(ze_color);
                }
                else
                    Buttons.doButtons(btn, this, design, threed, layout_values);
        }

        doModesLayout();

    }

    // Empties all five panel containers, then inflates only the panel for type_position. It looks
    // up that panel's titles and inputs, styles them, puts the placeholder in the first input and
    // builds the panel's spinners, reselecting saved entries by their text. With no type selected
    // it shows the introductory message instead. The sign key shows a minus sign in decimal mode
    // and with no type, and is blank for the other types.
    private void doModesLayout()
    {
        LinearLayout modes_layout;

        modes_layout = this.findViewById(R.id.modes_layout_decimals);
        LinearLayout modes_layout_dms = this.findViewById(R.id.modes_layout_dms);
        LinearLayout modes_layout_utm = this.findViewById(R.id.modes_layout_utm);
        LinearLayout modes_layout_ups = this.findViewById(R.id.modes_layout_ups);
        LinearLayout modes_mgrs = this.findViewById(R.id.modes_mgrs);

        // Every container is emptied, so only one panel is on screen even after switching from
        // another type.
        modes_layout.removeAllViews();
        modes_layout_dms.removeAllViews();
        modes_layout_utm.removeAllViews();
        modes_layout_ups.removeAllViews();
        modes_mgrs.removeAllViews();

        if (type_position > 0)
        {
            // Text size dimension in pixels; every input is fixed at 2.5 times this height.
            float width_height = getResources().getDimension(R.dimen.text_size);

            LayoutInflater inflater = (LayoutInflater) this.getSystemService (Context.LAYOUT_INFLATER_SERVICE);
            // If no inflater is returned, no panel is added and the result view keeps its earlier
            // content.
            if (inflater != null)
            {
                // Switching panels blanks the result view.
                wv.post(new Runnable()
                {
                    public void run()
                    {
                        wv.setVisibility(View.VISIBLE);
                        wv.loadDataWithBaseURL("file:///android_asset/", webview_output.replace("XXX", "").replace("WWW", text_color).replace("ZZZ", background_color), "text/html", "utf-8", null);
                    }

                });

                if (type_position == 1)//decimal
                {
                    View layout = inflater.inflate (R.layout.coordinates_dec, null);

                    if (layout == null)
                    {
                        return;
                    }
                    else
                    {
                        // Views are looked up through the activity after the panel is attached,
                        // because the activity's findViewById only finds attached views.
                        modes_layout.addView(layout);

                        dec_titles[0] = this.findViewById(R.id.title_1_dec);
                        dec_titles[1] = this.findViewById(R.id.title_2_dec);
                        dec_inputs[0] = this.findViewById(R.id.input_1_dec);
                        dec_inputs[1] = this.findViewById(R.id.input_2_dec);

                        for (TextView dec_title : dec_titles)
                        {
                            dec_title.setTypeface(roboto);

                            if (design > 20)
                                MonoThemes.doTextViewTextColor(this, design, dec_title);
                            else
                                StandardThemes.doTitleTextViews(dec_title, design, layout_values);

                        }//end for

                        for (TextView dec_input : dec_inputs)
                        {
                            dec_input.setTypeface(roboto);
                            // Inputs get black text on white. Design 21 then replaces the
                            // background with a drawable.
                            dec_input.setBackgroundColor (Color.WHITE);
                            dec_input.setTextColor (Color.BLACK);

                            dec_input.setMinHeight ((int) Math.floor(width_height * 2.5F));
                            dec_input.setMaxHeight ((int) Math.floor(width_height * 2.5F));

                            if (design == 21)
                                dec_input.setBackgroundResource(R.drawable.customdecimalinputbackground);
                        }
                        // Decimal mode is the only one whose sign key does anything, so only it
                        // shows the minus sign.
                        button[13].setText("\u2212");//minus

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                            dec_inputs[0].setText(Html.fromHtml(getString(R.string.letterN), Html.FROM_HTML_MODE_LEGACY));
                        else
                            dec_inputs[0].setText(Html.fromHtml(getString(R.string.letterN)));
                    }
                }
                else if (type_position == 2)//dms
                {
                    View layout = inflater.inflate (R.layout.coordinates_dms, null);

                    if (layout == null)
                    {
                        return;
                    }
                    else
                    {
                        modes_layout_dms.addView(layout);

                        dms_titles[0] = this.findViewById(R.id.title_1_dms);
                        dms_titles[1] = this.findViewById(R.id.title_2_dms);
                        dms_titles[2] = this.findViewById(R.id.title_3_dms);
                        dms_titles[3] = this.findViewById(R.id.title_4_dms);
                        dms_titles[4] = this.findViewById(R.id.title_5_dms);
                        dms_titles[5] = this.findViewById(R.id.title_6_dms);
                        dms_titles[6] = this.findViewById(R.id.title_7_dms);
                        dms_titles[7] = this.findViewById(R.id.title_8_dms);
                        dms_titles[8] = this.findViewById(R.id.title_9_dms);
                        dms_titles[9] = this.findViewById(R.id.title_10_dms);

                        dms_inputs[0] = this.findViewById(R.id.input_1_dms);
                        dms_inputs[1] = this.findViewById(R.id.input_2_dms);
                        dms_inputs[2] = this.findViewById(R.id.input_3_dms);
                        dms_inputs[3] = this.findViewById(R.id.input_4_dms);
                        dms_inputs[4] = this.findViewById(R.id.input_5_dms);
                        dms_inputs[5] = this.findViewById(R.id.input_6_dms);

                        for (TextView dms_title : dms_titles)
                        {
                            dms_title.setTypeface(roboto);

                            if (design > 20)
                                MonoThemes.doTextViewTextColor(this, design, dms_title);
                            else
                                StandardThemes.doTitleTextViews(dms_title, design, layout_values);

                        }//end for

                        for (TextView dms_input : dms_inputs)
                        {
                            dms_input.setTypeface(roboto);
                            dms_input.setBackgroundColor (Color.WHITE);
                            dms_input.setTextColor (Color.BLACK);

                            dms_input.setMinHeight ((int) Math.floor(width_height * 2.5F));
                            dms_input.setMaxHeight ((int) Math.floor(width_height * 2.5F));

                            if (design == 21)
                                dms_input.setBackgroundResource(R.drawable.customdecimalinputbackground);
                        }
                        // Blanking the label leaves the key in place; btn1Listener ignores it
                        // outside decimal mode.
                        button[13].setText("");

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                            dms_inputs[0].setText(Html.fromHtml(getString(R.string.letterN), Html.FROM_HTML_MODE_LEGACY));
                        else
                            dms_inputs[0].setText(Html.fromHtml(getString(R.string.letterN)));

                        spin2 = this.findViewById(R.id.coordinates_dms_spin1);
                        if (design > 20)
                        {
                            spin2.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.white_bg, null));
                        }

                        hem1_types[0] = getString(R.string.nothing_ap);
                        mAdapter2 = new CustomArrayAdapter<>(this, hem1_types, "center");
                        spin2.setAdapter(mAdapter2);
                        // The saved hemisphere text is looked up by value, but reselected only
                        // when it is non-empty. Otherwise the spinner stays on the blank entry it
                        // was reset to just above.
                        int spinnerPostion = mAdapter2.getPosition(dms_hem1_type);
                        if (!dms_hem1_type.isEmpty())
                        {
                            spin2.setSelection(spinnerPostion);
                        }
                        // Each selection is stored as both text and index. doNext reads the index,
                        // and the text lets the selection be restored after a rebuild.
                        spin2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
                        {

                            public void onItemSelected(AdapterView<?> arg0, View arg1, int pos, long id)
                            {
                                dms_hem1_type = hem1_types[pos];
                                dms_hem1_position = pos;
                            }

                            public void onNothingSelected(AdapterView<?> arg0)
                            {
                            }

                        });//end of listener

                        spin3 = this.findViewById(R.id.coordinates_dms_spin2);
                        if (design > 20)
                        {
                            spin3.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.white_bg, null));
                        }

                        hem2_types[0] = getString(R.string.nothing_ap);
                        mAdapter3 = new CustomArrayAdapter<>(this, hem2_types, "center");
                        spin3.setAdapter(mAdapter3);
                        spinnerPostion = mAdapter3.getPosition(dms_hem2_type);
                        if (!dms_hem2_type.isEmpty())
                        {
                            spin3.setSelection(spinnerPostion);
                        }
                        spin3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
                        {

                            public void onItemSelected(AdapterView<?> arg0, View arg1, int pos, long id)
                            {
                                dms_hem2_type = hem2_types[pos];
                                dms_hem2_position = pos;
                            }
                            public void onNothingSelected(AdapterView<?> arg0)
                            {
                            }

                        });//end of listener
                    }
                }
                else if (type_position == 3)//utm
                {
                    View layout = inflater.inflate (R.layout.coordinates_utm, null);

                    if (layout == null)
                    {
                        return;
                    }
                    else
                    {
                        modes_layout_utm.addView(layout);

                        utm_titles[0] = this.findViewById(R.id.title_1_utm);
                        utm_titles[1] = this.findViewById(R.id.title_2_utm);
                        utm_titles[2] = this.findViewById(R.id.title_3_utm);
                        utm_titles[3] = this.findViewById(R.id.title_4_utm);

                        utm_inputs[0] = this.findViewById(R.id.input_1_utm);
                        utm_inputs[1] = this.findViewById(R.id.input_2_utm);
                        utm_inputs[2] = this.findViewById(R.id.input_3_utm);

                        for (TextView utm_title : utm_titles)
                        {
                            utm_title.setTypeface(roboto);

                            if (design > 20)
                                MonoThemes.doTextViewTextColor(this, design, utm_title);
                            else
                                StandardThemes.doTitleTextViews(utm_title, design, layout_values);

                        }//end for

                        for (TextView utm_input : utm_inputs)
                        {
                            utm_input.setTypeface(roboto);
                            utm_input.setBackgroundColor (Color.WHITE);
                            utm_input.setTextColor (Color.BLACK);

                            utm_input.setMinHeight ((int) Math.floor(width_height * 2.5F));
                            utm_input.setMaxHeight ((int) Math.floor(width_height * 2.5F));

                            if (design == 21)
                                utm_input.setBackgroundResource(R.drawable.customdecimalinputbackground);
                        }
                        button[13].setText("");

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                            utm_inputs[0].setText(Html.fromHtml(getString(R.string.letterN), Html.FROM_HTML_MODE_LEGACY));
                        else
                            utm_inputs[0].setText(Html.fromHtml(getString(R.string.letterN)));

                        spin4 = this.findViewById(R.id.coordinates_utm_spin1);
                        if (design > 20)
                        {
                            spin4.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.white_bg, null));
                        }

                        hem1_types[0] = getString(R.string.nothing_ap);
                        mAdapter4 = new CustomArrayAdapter<>(this, hem1_types, "center");
                        spin4.setAdapter(mAdapter4);
                        int spinnerPostion = mAdapter4.getPosition(utm_hem_type);
                        if (!utm_hem_type.isEmpty())
                        {
                            spin4.setSelection(spinnerPostion);
                        }
                        spin4.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
                        {

                            public void onItemSelected(AdapterView<?> arg0, View arg1, int pos, long id)
                            {
                                utm_hem_type = hem1_types[pos];
                                utm_hem_position = pos;
                            }

                            public void onNothingSelected(AdapterView<?> arg0)
                            {
                            }

                        });//end of listener
                    }
                }
                else if (type_position == 4)//ups
                {
                    View layout = inflater.inflate (R.layout.coordinates_ups, null);

                    if (layout == null)
                    {
                        return;
                    }
                    else
                    {
                        modes_layout_ups.addView(layout);

                        ups_titles[0] = this.findViewById(R.id.title_1_ups);
                        ups_titles[1] = this.findViewById(R.id.title_2_ups);
                        ups_titles[2] = this.findViewById(R.id.title_3_ups);

                        ups_inputs[0] = this.findViewById(R.id.input_1_ups);
                        ups_inputs[1] = this.findViewById(R.id.input_2_ups);

                        for (TextView ups_title : ups_titles)
                        {
                            ups_title.setTypeface(roboto);

                            if (design > 20)
                                MonoThemes.doTextViewTextColor(this, design, ups_title);
                            else
                                StandardThemes.doTitleTextViews(ups_title, design, layout_values);

                        }//end for

                        for (TextView ups_input : ups_inputs)
                        {
                            ups_input.setTypeface(roboto);
                            ups_input.setBackgroundColor (Color.WHITE);
                            ups_input.setTextColor (Color.BLACK);

                            ups_input.setMinHeight ((int) Math.floor(width_height * 2.5F));
                            ups_input.setMaxHeight ((int) Math.floor(width_height * 2.5F));

                            if (design == 21)
                                ups_input.setBackgroundResource(R.drawable.customdecimalinputbackground);
                        }
                        button[13].setText("");

                        spin8 = this.findViewById(R.id.coordinates_ups_spin1);
                        if (design > 20)
                        {
                            spin8.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.white_bg, null));
                        }

                        // The UPS spinner starts with R.string.nothing as its blank text, while
                        // the other panels start with R.string.nothing_ap.
                        hem1_types[0] = getString(R.string.nothing);
                        mAdapter8 = new CustomArrayAdapter<>(this, hem1_types, "center");
                        spin8.setAdapter(mAdapter8);
                        int spinnerPostion = mAdapter8.getPosition(ups_hem_type);
                        if (!ups_hem_type.isEmpty())
                        {
                            spin8.setSelection(spinnerPostion);
                        }
                        spin8.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
                        {

                            public void onItemSelected(AdapterView<?> arg0, View arg1, int pos, long id)
                            {
                                ups_hem_type = hem1_types[pos];
                                ups_hem_position = pos;
                            }

                            public void onNothingSelected(AdapterView<?> arg0)
                            {
                            }

                        });//end of listener
                    }
                }
                else if (type_position == 5)//mgrs
                {
                    View layout = inflater.inflate (R.layout.coordinates_mgrs, null);

                    if (layout == null)
                    {
                        return;
                    }
                    else
                    {
                        modes_mgrs.addView(layout);

                        mgrs_titles[0] = this.findViewById(R.id.title_1_mgrs);
                        mgrs_titles[1] = this.findViewById(R.id.title_2_mgrs);
                        mgrs_titles[2] = this.findViewById(R.id.title_3_mgrs);
                        mgrs_titles[3] = this.findViewById(R.id.title_4_mgrs);
                        mgrs_titles[4] = this.findViewById(R.id.title_5_mgrs);

                        mgrs_inputs[0] = this.findViewById(R.id.input_1_mgrs);
                        mgrs_inputs[1] = this.findViewById(R.id.input_2_mgrs);
                        mgrs_inputs[2] = this.findViewById(R.id.input_3_mgrs);

                        for (TextView mgrs_title : mgrs_titles)
                        {
                            mgrs_title.setTypeface(roboto);

                            if (design > 20)
                                MonoThemes.doTextViewTextColor(this, design, mgrs_title);
                            else
                                StandardThemes.doTitleTextViews(mgrs_title, design, layout_values);

                        }//end for

                        for (TextView mgrs_input : mgrs_inputs)
                        {
                            mgrs_input.setTypeface(roboto);
                            mgrs_input.setBackgroundColor (Color.WHITE);
                            mgrs_input.setTextColor (Color.BLACK);

                            mgrs_input.setMinHeight ((int) Math.floor(width_height * 2.5F));
                            mgrs_input.setMaxHeight ((int) Math.floor(width_height * 2.5F));

                            if (design == 21)
                                mgrs_input.setBackgroundResource(R.drawable.customdecimalinputbackground);
                        }
                        button[13].setText("");

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                            mgrs_inputs[0].setText(Html.fromHtml(getString(R.string.letterN), Html.FROM_HTML_MODE_LEGACY));
                        else
                            mgrs_inputs[0].setText(Html.fromHtml(getString(R.string.letterN)));

                        spin5 = this.findViewById(R.id.coordinates_mgrs_spin1);
                        if (design > 20)
                        {
                            spin5.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.white_bg, null));
                        }

                        mgrs_lat_zone[0] = getString(R.string.nothing_ap);
                        mAdapter5 = new CustomArrayAdapter<>(this, mgrs_lat_zone, "center");
                        spin5.setAdapter(mAdapter5);
                        // The band, like the square letters below, is reselected by its saved text
                        // when the MGRS panel is rebuilt.
                        int spinnerPostion = mAdapter5.getPosition(lat_zone_type);
                        if (!lat_zone_type.isEmpty())
                        {
                            spin5.setSelection(spinnerPostion);
                        }
                        spin5.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
                        {
                            public void onItemSelected(AdapterView<?> arg0, View arg1, int pos, long id)
                            {
                                lat_zone_type = mgrs_lat_zone[pos];
                                lat_zone_position = pos;
                            }

                            public void onNothingSelected(AdapterView<?> arg0)
                            {
                            }

                        });//end of listener

                        spin6 = this.findViewById(R.id.coordinates_mgrs_spin2);
                        if (design > 20)
                        {
                            spin6.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.white_bg, null));
                        }

                        mgrs_id_square_1[0] = getString(R.string.nothing_ap);
                        // The first square letter spinner aligns its closed text right and the
                        // second aligns it left; CustomArrayAdapter.getView applies the alignment.
                        mAdapter6 = new CustomArrayAdapter<>(this, mgrs_id_square_1, "right");
                        spin6.setAdapter(mAdapter6);
                        spinnerPostion = mAdapter6.getPosition(square_id_1_type);
                        if (!square_id_1_type.isEmpty())
                        {
                            spin6.setSelection(spinnerPostion);
                        }
                        spin6.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
                        {
                            public void onItemSelected(AdapterView<?> arg0, View arg1, int pos, long id)
                            {
                                square_id_1_type = mgrs_id_square_1[pos];
                                square_id_1_position = pos;
                            }

                            public void onNothingSelected(AdapterView<?> arg0)
                            {
                            }

                        });//end of listener

                        spin7 = this.findViewById(R.id.coordinates_mgrs_spin3);
                        if (design > 20)
                        {
                            spin7.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.white_bg, null));
                        }

                        mgrs_id_square_2[0] = getString(R.string.nothing_ap);
                        mAdapter7 = new CustomArrayAdapter<>(this, mgrs_id_square_2, "left");
                        spin7.setAdapter(mAdapter7);
                        spinnerPostion = mAdapter7.getPosition(square_id_2_type);
                        if (!square_id_2_type.isEmpty())
                        {
                            spin7.setSelection(spinnerPostion);
                        }
                        spin7.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
                        {
                            public void onItemSelected(AdapterView<?> arg0, View arg1, int pos, long id)
                            {
                                square_id_2_type = mgrs_id_square_2[pos];
                                square_id_2_position = pos;
                            }

                            public void onNothingSelected(AdapterView<?> arg0)
                            {
                            }

                        });//end of listener
                    }
                }
            }
        }
        else
        {
            // With no type selected, the result view shows the coordinates_converter_msg text and
            // the sign key keeps its minus label.
            wv.post(new Runnable()
            {
                public void run()
                {
                    wv.setVisibility(View.VISIBLE);
                    wv.loadDataWithBaseURL("file:///android_asset/", webview_output.replace("XXX", getMyString(R.string.coordinates_converter_msg)).replace("WWW", text_color).replace("ZZZ", background_color), "text/html", "utf-8", null);
                }

            });
            button[13].setText("\u2212");//minus
        }

    }

    // Selecting this converter's own drawer entry only closes the drawer. Any other id, from the
    // drawer or the options menu, goes to MenuItems with "others".
    private void getMenuItems(int item)
    {
        if (item == R.id.coordinatesconverter)
        {
            mDrawerLayout.closeDrawer(Gravity.LEFT);
        }
        else
        {
            MenuItems.getMenuItems(this, item, "others");
        }
    }

    private String getMyString(int id)
    {
        return this.getString(id);
    }

    // Back first closes an open drawer. Otherwise, with directback set and a known caller, it
    // jumps to SciCalculate with CLEAR_TOP. In the remaining case it returns RESULT_OK with
    // back_key "notback" and source "direct" when the caller was "sci" or "indirect" for any other
    // caller, and then finishes.
    private void onBackKeyPressed()
    {
        if (mDrawerLayout != null && mDrawerLayout.isDrawerOpen(Gravity.LEFT))
        {
            mDrawerLayout.closeDrawer(Gravity.LEFT);
        }
        else
        {
            if (directback && !sourcepoint.isEmpty())
            {
                Intent next_calc;
                next_calc = new Intent(getApplicationContext(), SciCalculate.class);
                next_calc.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                next_calc.putExtra("EXIT", false);
                next_calc.putExtra("screen", "other");
                startActivity(next_calc);
            }
            else
            {
                if (sourcepoint.equals("sci"))
                    bundle.putString("source", "direct");
                else
                    bundle.putString("source", "indirect");

                Intent intent = new Intent();
                intent.putExtras(bundle);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        }
    }

    // Used when no saved state exists. Clearing previous_include_more_calcs makes onStart see a
    // change whenever include_more_calcs is non-empty, which relaunches the activity once; after
    // the relaunch the saved value matches.
    private void setInitialState()
    {
        previous_include_more_calcs = "";
    }

    private void setDrawerNav()
    {
        // Builds the drawer for this screen. Each selected item is marked checked and routed
        // through getMenuItems.
        mNavigationView = AddDrawerNavigation.setDrawerNav(this, actionbar, include_more_calcs, menu_alphabetic_sorting, full_screen, R.id.coordinatesconverter, 2);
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

    // With an action bar, the bottom menu strip is emptied. Without one, the bottom toggle is
    // hidden and the more-calculations icon opens SciCalculate with EXIT true. In both cases the
    // preferences and help entries get icons and open Preferences or Helplist.
    private void setUpNavigation()
    {
        mDrawerLayout = AddNavigation.setUpNavigation(this, this, design, layout_values, threed, actionbar);

        if (actionbar)
        {
            LinearLayout menu_layout = this.findViewById(R.id.menu);
            menu_layout.removeAllViews();
        }
        else
        {
            ImageView menu_toggler1 = this.findViewById(R.id.menu_toggler_bottom);
            menu_toggler1.setVisibility(View.GONE);

            ImageView morecalcs = this.findViewById(R.id.drawer_bottom_calculations);
            if (design > 20)
            {
                // Grey icon for designs 22 and 38 to 43, the plain one for other designs above 20.
                if (design == 22 || design > 37 && design < 44)
                    morecalcs.setImageResource(R.drawable.custom_otherscalculationsgrey);
                else
                    morecalcs.setImageResource(R.drawable.custom_otherscalculations);
            }

            morecalcs.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    Intent next_calc;
                    next_calc = new Intent(getApplicationContext(), SciCalculate.class);
                    next_calc.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    next_calc.putExtra("EXIT", true);
                    startActivity(next_calc);

                }
            });
        }

        TextView[] menu_text = new TextView[2];
        ImageView[] menu_image = new ImageView[2];

        menu_text[0] = this.findViewById(R.id.menu_preferences_text);
        menu_text[1] = this.findViewById(R.id.menu_help_text);
        menu_image[0] = this.findViewById(R.id.menu_preferences_picture);
        menu_image[1] = this.findViewById(R.id.menu_help_picture);

        Drawable [] images = null;

        // Two drawables, for preferences and then help, matching the order of menu_image.
        images = Drawables.getMenuIconDrawables(this, design, custom_mono, layout_values);

        for (int i = 0; i < 2; i++)
        {
            menu_image[i].setImageDrawable(images[i]);
        }

        if (custom_mono || design > 20)
        {
            // && binds tighter than ||, so text turns white for designs 21 to 37 except 22, for
            // design 44, or for a custom mono layout whose contrast colour for layout_values[11]
            // is black.
            if (design > 20 && design < 38 && design != 22 || design == 44 || custom_mono && Utils.blackOrWhiteContrastingColor(Color.parseColor(layout_values[11])) == Color.BLACK)
            {
                menu_text[0].setTextColor(getResources().getColor(R.color.textWhite));
                menu_text[1].setTextColor(getResources().getColor(R.color.textWhite));
            }
        }

        menu_text[0].setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                Intent preferenceactivity = new Intent().setClass(context, Preferences.class);
                context.startActivity(preferenceactivity);
            }
        });

        menu_text[1].setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                Intent helplist = new Intent().setClass(context, Helplist.class);
                context.startActivity(helplist);
            }
        });
    }

    // Restarts this activity with its own intent. Transitions are turned off after both finish and
    // start, so the relaunch is not animated.
    private void doMakeNewActivity()
    {
        // relaunch the activity
        Intent intent = getIntent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        finish();
        overridePendingTransition(0, 0);
        startActivity(intent);
        overridePendingTransition(0, 0);
    }

    private void doCustom_Layout_Values(String custom_layout_values)
    {
        // split takes a regular expression, so the pipe is escaped to split on the literal
        // character.
        layout_values = custom_layout_values.split("\\|");
        custom_mono = CustomMono.doCustomMono(layout_values);
    }

    // Rounds a numeric string to at most the decimals preference without adding trailing zeros,
    // using a DecimalFormat pattern of "#." plus one "#" per kept digit. With decimals 4,
    // "12.3456789" gives "#.####" and "12.3457", and "7.0" gives "7". Output that prints as
    // negative zero becomes "0". Empty input returns at once, and a string that fails to parse is
    // returned unchanged.
    private String formatNumber(String number)
    {
        if (number.isEmpty())
            return number;
        try
        {
            // A leading point gets a zero, so ".5" becomes "0.5".
            if (number.startsWith("."))
            {
                number = "0" + number;
            }

            String pattern = ".";

            if (number.contains("."))
            {
                // Counts the decimal places in the input and caps them at decimals: "1.23" keeps
                // 2, and "1.23456" keeps 4 when decimals is 4. Zero places, as in "3.", still get
                // one optional digit.
                pattern = number.substring(number.indexOf(".") + 1);
                int num_of_decimals = pattern.length();
                if (num_of_decimals > decimals)
                {
                    num_of_decimals = decimals;
                }

                pattern = ".";

                if (num_of_decimals != 0)
                {
                    for (int i = 0; i < num_of_decimals; i++)
                    {
                        pattern = pattern + "#";
                    }
                }
                else
                    pattern = pattern + "#";
            }
            else
                pattern = pattern + "#";

            // "#" digits drop trailing zeros, so under "#.##" the value 2.50 prints as "2.5".
            DecimalFormat df = new DecimalFormat("#" + pattern);
            // With Arabic as the default language, the process-wide default locale is switched to
            // English.
            String locale = Locale.getDefault().getLanguage();
            if (locale.equalsIgnoreCase("ar"))
            {
                Locale.setDefault(Locale.ENGLISH);
            }

            String answer = df.format(Double.parseDouble(number));

            // For example, "-0.00001" with decimals 4 formats as "-0" and is returned as "0".
            if (answer.equals("-0") || answer.equals("-0.0"))
            {
                answer = "0";
            }
            if (answer.equals("-0,0"))
            {
                answer = "0";
            }
            return answer;
        }
        catch (Exception ignored)
        {
        }
        return number;
    }

    // Spinner adapter built on R.layout.spinner_content. It sets typeface, size, height and
    // colours on each row and renders any entry containing "<" as HTML. gravity ("right", "left",
    // or anything else for centred) applies only to the closed view.
    class CustomArrayAdapter<T> extends ArrayAdapter<T>
    {
        private final String gravity;
        public CustomArrayAdapter(Context context, T[] strings, String gravity)
        {
            super(context, R.layout.spinner_content, strings);
            this.gravity = gravity;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent)
        {
            // Calls the base getView, so drop-down rows use the same row layout without this
            // class's getView alignment.
            View v = super.getView(position, convertView, parent);
            TextView drop_text = v.findViewById(R.id.text1);

            drop_text.setTypeface(roboto);

            // With black_background, the row gets a textWhite background with textBlack text when
            // Check4WhiteBackground.isWhite is false, and the reverse when it is true. Without
            // black_background it gets textWhite text on textBlack.
            if (black_background)
            {
                if (!Check4WhiteBackground.isWhite(context))
                {
                    drop_text.setBackgroundColor(getResources().getColor(R.color.textWhite));
                    drop_text.setTextColor(getResources().getColor(R.color.textBlack));
                }
                else
                {
                    drop_text.setBackgroundColor(getResources().getColor(R.color.textBlack));
                    drop_text.setTextColor(getResources().getColor(R.color.textWhite));
                }
            }
            else
            {
                drop_text.setBackgroundColor(getResources().getColor(R.color.textBlack));
                drop_text.setTextColor(getResources().getColor(R.color.textWhite));
            }

            drop_text.setGravity(Gravity.CENTER);
            drop_text.setPadding(0, 0, 0, 0);
            drop_text.setTextSize (TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size));
            // Row height is fixed at 2.5 times the text size in pixels, the same rule as the input
            // fields.
            drop_text.setMinHeight((int) Math.floor (drop_text.getTextSize() * 2.5F));
            drop_text.setMaxHeight((int) Math.floor(drop_text.getTextSize() * 2.5F));

            String the_text = drop_text.getText().toString();
            // An entry containing "<" is parsed with Html.fromHtml and then centred, overriding
            // the alignment set above.
            if (the_text.contains("<"))
            {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                    drop_text.setText(Html.fromHtml(the_text, Html.FROM_HTML_MODE_LEGACY), TextView.BufferType.SPANNABLE);
                else
                    drop_text.setText(Html.fromHtml(the_text), TextView.BufferType.SPANNABLE);
                drop_text.setGravity(Gravity.CENTER);
            }
            return v;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            View v = super.getView(position, convertView, parent);
            TextView main_text = v.findViewById(R.id.text1);

            main_text.setTypeface(roboto);

            // "right" and "left" align the text horizontally and centre it vertically; any other
            // value centres it.
            if (gravity.equals("right"))
                main_text.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            else if (gravity.equals("left"))
                main_text.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            else
            {
                main_text.setGravity(Gravity.CENTER);
                // Design 21 gives the centred closed view the input-field background once a type
                // is selected.
                if (design == 21 && type_position > 0)
                {
                    main_text.setBackgroundResource(R.drawable.customdecimalinputbackground);
                }
            }

            main_text.setPadding(0, 0, 0, 0);
            main_text.setTextSize (TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size));
            main_text.setMinHeight((int) Math.floor (main_text.getTextSize() * 2.5F));
            main_text.setMaxHeight((int) Math.floor(main_text.getTextSize() * 2.5F));

            String the_text = main_text.getText().toString();
            if (the_text.contains("<"))
            {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                    main_text.setText(Html.fromHtml(the_text, Html.FROM_HTML_MODE_LEGACY), TextView.BufferType.SPANNABLE);
                else
                    main_text.setText(Html.fromHtml(the_text), TextView.BufferType.SPANNABLE);
                main_text.setGravity(Gravity.CENTER);
            }

            return v;
        }
    }

    // When a child screen returns OK with back_key "notback" and source "direct", this activity
    // passes the extras on and finishes too, so a chain of screens closes together. If reading the
    // result throws, for example because data is null, it returns its own result and finishes
    // instead.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK)
        {
            try
            {
                Bundle extras = data.getExtras();
                // getString is called again for each check, so a missing key gives null and is
                // caught by the null test before equals.
                if (extras != null && extras.getString("back_key") != null && extras.getString("back_key").equals("notback"))
                {
                    if (extras.getString("source") != null)
                    {
                        if (extras.getString("source").equals("direct"))
                        {
                            Intent intent = new Intent();
                            intent.putExtras(extras);
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        }
                    }
                }
            }
            catch (Exception e)
            {
                if (sourcepoint.equals("sci"))
                    bundle.putString("source", "direct");
                else
                    bundle.putString("source", "indirect");
                Intent intent = new Intent();
                intent.putExtras(bundle);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        }
    }

    // Sets up only what lasts for the whole instance: the ad if Check4Ads allows it, the font,
    // context, the vibration helper and the caller from the "from" extra. The layout itself is
    // built in onStart.
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        try
        {
            // The ad is attempted before super.onCreate with ad audio muted, and any exception is
            // ignored so the screen still opens.
            if (Check4Ads.doCheck4Ads(this))
            {
                MobileAds.setAppVolume(0.0F);
                AdManager.getAd().show(this);
            }
        }
        catch (Exception ignored)
        {
        }

        super.onCreate(savedInstanceState);

        roboto = ResourcesCompat.getFont(this, R.font.roboto_regular);

        context = this;

        vb = new Vibration(this);

        final Intent retrieve = this.getIntent();
        final Bundle extras = retrieve.getExtras();
        if (extras != null)
        {
            // A missing "from" extra leaves sourcepoint empty, the no-caller case.
            sourcepoint = extras.getString("from", "");
        }
        // This class's own onActivityResult checks the same key in results from its children.
        bundle.putString("back_key", "notback");
    }

    // The options menu is built only when the screen was opened from another screen. It sets icons
    // on items 0 and 1 of R.menu.nav, so their order there matters, and it removes menu_toggler.
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        if (!sourcepoint.isEmpty())
        {
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.nav, menu);
            if (design > 20)
            {
                if (design == 22 || design > 37 && design < 44)
                {
                    // Grey icons for designs 22 and 38 to 43, the plain ones for other designs
                    // above 20.
                    menu.getItem(1).setIcon(ContextCompat.getDrawable(this, R.drawable.custom_otherscalculationsgrey));
                    menu.getItem(0).setIcon(ContextCompat.getDrawable(this, R.drawable.custom_navigatewhitemenugrey));
                }
                else
                {
                    menu.getItem(1).setIcon(ContextCompat.getDrawable(this, R.drawable.custom_otherscalculations));
                    menu.getItem(0).setIcon(ContextCompat.getDrawable(this, R.drawable.custom_navigatewhitemenu));
                }
            }
            menu.removeItem(R.id.menu_toggler);
        }
        return true;
    }

    // Releases the click player and restores the music volume if the touch listener raised it.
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
            {
                mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            }

            if (userVolumeChanged)
            {
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, userVolume, 0);
                userVolumeChanged = false;
            }
        }
    }

    // Back is tracked only on its first down event, and the action runs in onKeyUp, so a cancelled
    // press does nothing.
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Handle the back button
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
        {
            // Start tracking the state
            event.startTracking();
            // Returning true consumes the down event, so the default back handling never runs from
            // here.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        // isTracking is true only when startTracking was called for the matching down event.
        if(keyCode == KeyEvent.KEYCODE_BACK && event.isTracking() && !event.isCanceled())
        {
            onBackKeyPressed();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Toolbar items go through the same router as drawer items.
        getMenuItems(item.getItemId());
        return super.onOptionsItemSelected(item);
    }

    // Releases the sound resources, restores the music volume and saves type_position,
    // old_position and the current include_more_calcs as the new previous value. With that saved,
    // the next onStart does not relaunch.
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
            {
                mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            }

            if (userVolumeChanged)
            {
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, userVolume, 0);
                userVolumeChanged = false;
            }
        }

        // Storing the current value as previous means only a change made while away triggers a
        // relaunch.
        previous_include_more_calcs = include_more_calcs;

        writeInstanceState(this);
    }

    // Reloads the saved state and preferences on each resume.
    @Override
    protected void onResume()
    {
        super.onResume();

        if (!readInstanceState(this))
        {
            setInitialState();
        }

        getPrefs();
    }

    // Builds the whole screen each time the activity starts. It reads saved state and preferences
    // and relaunches once if the more-calculations setting changed. It then applies orientation
    // and window flags, sets the content view, adds or strips the toolbar and drawer, themes the
    // header and result view, sets up the type spinner and separator, and defers doLayout to the
    // first global layout, when view sizes are known.
    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onStart()
    {
        super.onStart();

        // Requests hardware acceleration for this window.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        if (!readInstanceState(this))
        {
            setInitialState();
        }

        getPrefs();

        // After the new value is written, the relaunched instance finds them equal and does not
        // relaunch again.
        if (!(include_more_calcs.equals(previous_include_more_calcs)))
        {
            previous_include_more_calcs = include_more_calcs;
            writeInstanceState(this);
            doMakeNewActivity();
        }

        // Locks the screen to portrait, turned by the sensor between portrait and reverse
        // portrait.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

        if (full_screen)
        {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        else
        {
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        if (screen_on)
        {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        else
        {
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        // The content view is set again on every onStart, so every view reference below is fetched
        // anew and the panel is rebuilt from type_position.
        this.setContentView(R.layout.coordinates_converter_layout);

        // With a caller, the toolbar and drawer are built. Without one, the drawer window and
        // toolbar are removed from the layout, and any failure there is ignored.
        if (!(sourcepoint.isEmpty()))
        {
            AddToolbar.doToolbar(this, design, layout_values);
            setUpNavigation();
            setDrawerNav();
        }
        else
        {
            try
            {
                LinearLayout coordinate_converter_layout = findViewById(R.id.coordinate_converter_layout);
                LinearLayout drawer_window = findViewById(R.id.drawer_window);
                LinearLayout toolbar = findViewById(R.id.toolbar);
                DrawerLayout drawer_layout = findViewById(R.id.drawer_layout);
                drawer_window.removeAllViews();
                drawer_layout.removeView(drawer_window);
                coordinate_converter_layout.removeView(toolbar);
            }
            catch (Exception ignored)
            {
            }
        }

        // Determines the key text sizes in doLayout and the web text size below.
        screensize = Screensize.getSize(this);

        header = this.findViewById(R.id.coordinates_header);
        header.setTypeface(roboto);

        LinearLayout header_layout = this.findViewById(R.id.coordinates_layout);

        if (design > 20)
        {
            MonoThemes.doLinearLayoutBackground(this, design, header_layout);

            MonoThemes.doTextViewTextColor(this, design, header);

            // Mono designs: result text is white for 22 and 38 to 43 and black otherwise. The
            // background keeps only the theme colour's RGB as "#RRGGBB", so 0xFF123456 gives
            // "#123456".
            if (design == 22 || design > 37 && design < 44)
                text_color = "#FFFFFF";
            else
                text_color = "#000000";
            background_color = String.format("#%06X", 0xFFFFFF & MonoThemes.thecolors(this, design));
        }
        else
        {
            StandardThemes.doLinearLayoutBackground(header_layout, design, threed, layout_values);

            StandardThemes.doTitleTextViews(header, design, layout_values);

            text_color = StandardThemes.doWebTextColor(design, layout_values);
            background_color = StandardThemes.doWebBackgroundColor(design, threed, layout_values);
        }

        wv = this.findViewById(R.id.coordinates_result);
        wv.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // Zoom is enabled through gestures, with the on-screen zoom buttons hidden.
        wv.getSettings().setFixedFontFamily("sans");
        wv.getSettings().setSupportZoom(true);
        wv.getSettings().setBuiltInZoomControls(true);
        wv.getSettings().setDisplayZoomControls(false);
        // Larger web text above size 4, smaller below 3, default otherwise.
        if (screensize > 4)
            wv.getSettings().setTextSize(WebSettings.TextSize.LARGER);
        else if (screensize < 3)
            wv.getSettings().setTextSize(WebSettings.TextSize.SMALLER);

        spin1 = this.findViewById(R.id.coordinates_spin);
        if (design > 20)
        {
            spin1.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.white_bg, null));
        }

        // These entries back spin1, and their index becomes type_position.
        coordinate_types = getResources().getStringArray(R.array.coordinate_type_array);
        mAdapter1 = new CustomArrayAdapter<>(this, coordinate_types, "center");
        spin1.setAdapter(mAdapter1);
        // The type spinner is reselected from coordinate_type only when that text is non-empty.
        int spinnerPostion = mAdapter1.getPosition(coordinate_type);
        if (!coordinate_type.isEmpty())
        {
            spin1.setSelection(spinnerPostion);
        }
        spin1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {

            // Clears the entry first, while type_position still names the old type, so the old
            // panel's inputs are reset. The panel is rebuilt only when the type really changed.
            public void onItemSelected(AdapterView<?> arg0, View arg1, int pos, long id)
            {
                doAllclear();
                coordinate_type = coordinate_types[pos];
                type_position = pos;
                if (old_position != type_position)
                    doModesLayout();
                old_position = type_position;
            }

            public void onNothingSelected(AdapterView<?> arg0)
            {
            }
        });//end of listener

        //if the comma option is set ... make things as comma
        if (CheckForComma.isComma(this))
            point = this.getString(R.string.comma);
        else
            point = ".";

        // doLayout waits for the first layout pass, and the listener removes itself so it runs
        // once per onStart.
        final LinearLayout test = this.findViewById(R.id.coordinates_layout);
        test.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            public void onGlobalLayout()
            {
                doLayout();
                test.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }

        });//end of listener
    }

    @Override
    protected void onStop()
    {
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

    // Shows a message at the top of the screen through a Snackbar with a custom view, or through a
    // custom Toast if building the Snackbar throws IllegalStateException. A new Snackbar is built
    // only while toast_snackBar is null, so messages arriving during the 3.5 s one is pending are
    // dropped.
    private void showLongToast(String message)
    {
        try
        {
            if (toast_snackBar == null)
            {
                // Empty text and a 3500 ms duration; the visible text comes from the
                // custom_snack_bar view.
                toast_snackBar = Snackbar.make(this.findViewById(R.id.coordinates_layout), "", 3500);

                LayoutInflater inflater = getLayoutInflater();
                View snackView = inflater.inflate(R.layout.custom_snack_bar, findViewById(R.id.custom_snackbar_container));

                // The default Snackbar view stays invisible on a transparent background until
                // onShown, so only the inserted custom view is seen.
                final View snackbarView = toast_snackBar.getView();
                snackbarView.setVisibility(View.INVISIBLE);
                snackbarView.setBackgroundColor(Color.TRANSPARENT);

                Snackbar.SnackbarLayout snackbarLayout = (Snackbar.SnackbarLayout) toast_snackBar.getView();
                snackbarLayout.setPadding(0, 0, 0, 0);

                TextView textView = snackView.findViewById(R.id.custom_snackbar_text);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                    textView.setText(Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY));
                else
                    textView.setText(Html.fromHtml(message));

                // Index 0 puts the custom view first among the Snackbar layout's children.
                snackbarLayout.addView(snackView, 0);

                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) snackbarView.getLayoutParams();

                // Top gravity moves the bar to the top centre of its parent.
                params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                snackbarView.setLayoutParams(params);

                toast_snackBar.addCallback (new Snackbar.Callback()
                {
                    @Override
                    public void onShown (Snackbar sb)
                    {
                        super.onShown(sb);
                        snackbarView.setVisibility(View.VISIBLE);

                        // Hides the view and frees the slot after 3500 ms, matching the Snackbar
                        // duration, which lets the next message through.
                        new Handler().postDelayed(new Runnable()
                        {
                            public void run()
                            {
                                snackbarView.setVisibility(View.INVISIBLE);
                                toast_snackBar = null;
                            }
                        }, 3500);
                    }//end of onShown
                });//end of listener
                toast_snackBar.show();
            }//end of if
        }
        catch (IllegalStateException e)
        {
            // Fallback path: the same message is shown as a long Toast with a custom layout.
            LayoutInflater inflater = getLayoutInflater();
            View layout = inflater.inflate(R.layout.toast_layout, findViewById(R.id.toast_container));
            TextView textView = layout.findViewById(R.id.toast_text);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                textView.setText(Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY));
            else
                textView.setText(Html.fromHtml(message));

            // Any toast still showing is cancelled before a new one replaces it.
            if (toast != null)
            {
                toast.cancel();
                toast = null;
            }

            toast = new Toast(getApplicationContext());
            // Top gravity is applied only below Android R.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R)
                toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(layout);
            toast.show();
        }
    }

    // Loads type_position, old_position and previous_include_more_calcs, with current values as
    // defaults. It reports whether state was ever written by checking for the
    // previous_include_more_calcs key.
    private boolean readInstanceState(Context context)
    {
        // Mode 0 is MODE_PRIVATE.
        SharedPreferences pref = context.getSharedPreferences (PREFERENCES_FILE, 0);
        previous_include_more_calcs = pref.getString("previous_include_more_calcs", previous_include_more_calcs);
        type_position = pref.getInt("type_position", type_position);
        old_position = pref.getInt("old_position", old_position);
        boolean is_found;
        is_found = pref.contains("previous_include_more_calcs");
        return (is_found);
    }

    // commit writes synchronously, so the values are stored before doMakeNewActivity relaunches
    // the activity.
    private void writeInstanceState(Context context)
    {
        SharedPreferences pref = context.getSharedPreferences (PREFERENCES_FILE, 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("previous_include_more_calcs", previous_include_more_calcs);
        editor.putInt("type_position", type_position);
        editor.putInt("old_position", old_position);
        editor.commit();
    }

    // Copies default preferences into fields. Numeric settings are stored as strings and parsed
    // with Integer.parseInt, so a non-numeric value throws. A custom layout with a design below 21
    // forces design 18 and loads the cc_def values.
    private void getPrefs()
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

        if (prefs.getBoolean("prefs_checkbox73", false))
        {
            // With prefs_checkbox73 set, design comes from prefs_list23 with default 21; otherwise
            // from prefs_list1 with default 19.
            design = Integer.parseInt(prefs.getString("prefs_list23", "21"));
        }
        else
        {
            design = Integer.parseInt(prefs.getString("prefs_list1", "19"));
        }
        decimals = Integer.parseInt(prefs.getString("prefs_list2", "4"));

        screen_on = prefs.getBoolean("prefs_checkbox7", false);
        full_screen = prefs.getBoolean("prefs_checkbox8", false);
        threed = prefs.getBoolean("prefs_checkbox15", true);
        buttons_bold = prefs.getBoolean("prefs_checkbox40", false);
        actionbar = prefs.getBoolean("prefs_checkbox31", true);
        // Compared with previous_include_more_calcs in onStart, so changing it relaunches the
        // activity.
        include_more_calcs = prefs.getString("prefs_list17", "");
        custom_layout = prefs.getBoolean("prefs_checkbox46", false);
        menu_alphabetic_sorting = prefs.getBoolean("prefs_checkbox53", false);
        directback = prefs.getBoolean("prefs_checkbox69", false);
        mono_borders = prefs.getBoolean("prefs_checkbox74", true);
        pressed_color = prefs.getBoolean("prefs_checkbox75", true);

        // Vibration level, mode and timing used by the touch and click listeners.
        vibration = Integer.parseInt(prefs.getString("prefs_list8", "3"));
        vibration_mode = prefs.getBoolean("prefs_checkbox1", true);
        vibrate_after = prefs.getBoolean("prefs_checkbox37", false);

        click = prefs.getBoolean("prefs_checkbox76", false);
        // Sound switch and 0 to 100 volume setting for the click gain formula.
        soundVolume = Integer.parseInt(prefs.getString("prefs_list25", "50"));

        // custom_mono is reset on each read and set again only through doCustom_Layout_Values.
        custom_mono = false;
        if (custom_layout)
        {
            if (design < 21)
            {
                design = 18;
                // A built-in pipe-separated default is used when cc_def is missing.
                String cc_def_string = prefs.getString("cc_def","#000000|#000000|#000000|#000000|#000000|#000000|#000000|#000000|#000000|#000000|#FFFFFF|#111D2E|#FFFFFF|#FF0000|#FFFFFF|#503EC8|1|1|0");
                assert cc_def_string != null;
                doCustom_Layout_Values(cc_def_string);
            }
        }

        // Sets black_background when prefs_list24 contains "D", and only for standard designs
        // without custom mono; no branch here assigns false.
        if (design < 21 && !custom_mono)
        {
            String setting = prefs.getString("prefs_list24", "");
            assert setting != null;
            if (setting.contains("D"))
                black_background = true;
        }
    }
}
