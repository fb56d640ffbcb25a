/*
 * Runs a screen where the user enters either a latitude and longitude or a place name, then a date
 * and a local time, and gets sun, twilight, season, moon and planet data for that moment. The form
 * moves forward through a step counter (lat_long). The buttons, the date and time picker callbacks
 * and onResume advance it, and every step is saved to the SunMoonPrefs preferences so it survives
 * the trips out to the keyboard, DMS, geocoding and stored-list activities. Tapping OK resolves a
 * time zone on a worker thread, trying stored database rows, then a server POST, then an estimate
 * from the longitude. It then builds an HTML report in output and opens Ephemerides_Results with
 * it. Theme, size, sound and vibration settings come from the default shared preferences through
 * getPrefs and shape every view that is built in code.
 */
package com.lanrerel.android.calculator;
import androidx.preference.PreferenceManager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Base64;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.ads.MobileAds;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.lanrerel.android.calculator.ephemerides.Equinox;
import com.lanrerel.android.calculator.ephemerides.PlanetCalcs;
import com.lanrerel.android.calculator.ephemerides.SunMoonCalcs;
import com.lanrerel.android.calculator.ephemerides.utils.calculations.CelestialBody;
import com.lanrerel.android.calculator.ephemerides.utils.calculations.CelestialBodyRiseSetTimes;
import com.lanrerel.android.calculator.ephemerides.utils.calculations.RiseSetType;
import com.lanrerel.android.calculator.ephemerides.utils.calculations.SunRiseSetTimes;
import com.lanrerel.android.calculator.ephemerides.utils.calculations.calcs.CelestialBodyPositionCalculations;
import com.lanrerel.android.calculator.ephemerides.utils.calculations.calcs.MoonBodyRiseSetTimes;
import com.lanrerel.android.calculator.ephemerides.utils.calculations.calcs.SunTimesCalculations;
import com.lanrerel.android.calculator.ephemerides.utils.coordinates.CelestialPoint;
import com.lanrerel.android.calculator.ephemerides.utils.coordinates.Constellations;
import com.lanrerel.android.calculator.ephemerides.utils.coordinates.LatLongCoordinates;
import com.lanrerel.android.calculator.ephemerides.utils.coordinates.Latitude;
import com.lanrerel.android.calculator.ephemerides.utils.coordinates.Longitude;
import com.lanrerel.android.calculator.ephemerides.utils.coordinates.TwoDArray;
import com.lanrerel.android.calculator.ephemerides.utils.image.MoonPhaseImage;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;

/**
 * The activity is its own date and time listener: the picker fragments deliver to onDateSet and
 * onTimeSet, which fill the date and time rows, advance the step counter and save the state.
 */
@SuppressLint({"ClickableViewAccessibility", "RtlHardcoded", "ApplySharedPref"})
public class Ephemerides extends AppCompatActivity implements DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {
	// Adapter for the operation-type spinner; mAdapter2 and mAdapter3 hold the hemisphere letters
	// for the coordinate form.
	protected ArrayAdapter<CharSequence> mAdapter1;
	protected ArrayAdapter<CharSequence> mAdapter2;
	protected ArrayAdapter<CharSequence> mAdapter3;
	// These are rebound each time a row layout is wired, so they only ever point at the rows of
	// the form currently shown.
	TextView date_title, lat_title, long_title, loc_title, time_title,
			lat_input, long_input, loc_input, date_input, time_input, header;
	Spinner spin1, spin2, spin3;
	NavigationView mNavigationView;
	// Value column of the current form: four entries (latitude, longitude, date, time) for the
	// coordinate form, three (location, date, time) for the location form, so the date and time
	// indexes depend on type_position.
	TextView[] inputs;
	Button[] button;
	DatabaseHelper dh;
	LinearLayout ephemerides_operations_container;
	WebView wv;	
	private DrawerLayout mDrawerLayout;
	private Context context;
	RadioGroup rGroup;
	// radio0 selects decimal-degree input and radio1 selects degrees-minutes-seconds input.
	AppCompatRadioButton rb[] = new AppCompatRadioButton[2]; // Two Radio Buttons
	Snackbar toast_snackBar;
	private Toast toast = null; 
	String[] types;
	// Position 1 of either hemisphere list (S or W) makes doOK and getHemisperes treat the
	// coordinate as negative.
	String[] hem1_types = { "N", "S"};
	String[] hem2_types = { "E", "W"};
	// The colour defaults are replaced in onStart from the chosen theme; they stay hex strings
	// because they are both spliced into HTML and parsed with Color.parseColor.
	String background_color = "#373737", text_color = "#FFFFFF", checked_color = "#008000", operation_type = "",
	          lat_input_text = "", long_input_text = "", currentDateString = "", time_value = "", imageBase64 = "",
	          utc, location_value = "";
	// -1 is the cleared value set by doAllClear and readInstanceState; while the coordinate form
	// is filled these hold magnitudes, and the sign comes from the hemisphere spinners.
	double latitude = -1, longitude = -1;
	AudioManager mAudioManager;
	Dialog progressDialog;
	MediaPlayer mp;
	// lat_long is the input step (see doType1Texts and doType2Texts); m_month is 1-based, unlike
	// Calendar; -1 in the m_ fields means not picked yet.
	int screensize = 0, design = 19, lat_long = 1, decimals = 4, vibration = 3, loc_from_list = 0, m_year = -1,
			m_month = -1, m_dayOfMonth = -1, m_hourOfDay = -1, m_minute = -1, utc_hourOfDay, utc_minute;
	// Hours east of UTC for the chosen zone and date, DST included; it can be fractional, such as
	// 5.5, which getOffset, getUTChours and getUTCminutes all handle.
	float id_offset;
	String timeZone = "";
	// Holds this screen's form state, separate from the default preferences read by getPrefs.
	public static final String PREFERENCES_FILE = "SunMoonPrefs";
	String [] thecustom_colors;
	Typeface roboto;
	boolean screen_on = false, full_screen = false, vibration_mode = true, actionbar = true, vibrate_after = false,
		     threed = true, buttons_bold = false, decimal_mark = false, custom_layout = false,
		     menu_alphabetic_sorting = false, directback = false, custom_colors = false, mono_borders = true,
		     pressed_color = true, click = false, black_background = false, paused = false,
		     date_made = false, time_made = false, geocoder = false, dms_made = false, decimal_degrees = true,
		     location_made = false, no_network = true;
	// True only when the network worked but the geocoder probe in onStart returned nothing, so
	// doLocation can report a missing geocoder rather than a missing connection.
	boolean no_geocoder = false;
	// onStart compares these two and restarts the activity when the menu setting changed while it
	// was away.
	String include_more_calcs = "", previous_include_more_calcs = "";
	// Holds the report HTML built by getValues; it is cleared at the start of each build so
	// repeated OK taps do not pile up tables.
	StringBuilder output = new StringBuilder();
	String lat_hem, long_hem;
	String age, phase;
	String civil_dawn, nautical_dawn, astronomical_dawn, civil_dusk, nautical_dusk,
	          astronomical_dusk, rise, set, transit, azimuth, elevation, distance,
	          light_travel_time, ra, dec, elongation, angular_radius, illumination,
	          phase_angle, location_coordinates;
	// Carries the raw text returned by the DMS, keyboard or location activity from
	// onActivityResult to onResume, through the saved state.
	String x = "";
	String[] layout_values;
	// Index into the operation_types array: 0 is the prompt, 1 the coordinate form, 2 the location
	// form, and 3 opens the stored-location list.
	int type_position = 0;
	private static final int MAX_VOLUME = 100;
	// Decimal separator used on screen; saved texts always use '.', and it is swapped in only for
	// display.
	String point = ".";
	// Request codes that onActivityResult uses to tell which launched activity has returned.
	public static final int
			DMS_RESULT = 1,
			LOCATION_RESULT = 2,
			LOCATION_FROM_LIST = 3,
	        FROM_RESULTS = 4;
	// Result bundle handed back to this activity's caller on back or on an error.
	Bundle bundle = new Bundle();
	int volume = 50;
	// The from extra: when empty the toolbar views are detached in onStart and no options menu is
	// inflated; "sci" labels the returned result source=direct.
	String sourcepoint = "";
	boolean custom_mono = false;
	
	
	// Template for the instruction page: onStart replaces XXX with the text, WWW with the text
	// colour and ZZZ with the background colour.
	final String instructions = "<html><head><LINK href=\"file:///android_asset/css/myStyle10.css\" type=\"text/css\" rel=\"stylesheet\"/>" +
			"<style>body{color: WWW; background-color: ZZZ;}</style></head>" +
			"<body><p>XXX</p></body></html>";
	
	
	// Runs before onStart. A fresh launch resets the saved form state, but a restart made by
	// doMakeNewActivity carries newactivity=true and keeps it, so changing a menu preference does
	// not lose the user's entries.
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		try {
			
			// Showing an ad is best effort: any exception from the check or the ad manager is
			// swallowed so the screen still opens.
			if (Check4Ads.doCheck4Ads(this)) {
				
				// Ads play with the app-level ad volume set to zero.
				MobileAds.setAppVolume(0f);
				AdManager.getAd().show(this);
				
			}
			
		} catch (Exception e) {
			
			// Do nothing here
			
		}
		
		super.onCreate(savedInstanceState);
		roboto = ResourcesCompat.getFont(this, R.font.roboto);
		// vb must exist before any button is touched, because myOnTouchLister and btn1Listener
		// call it directly.
		vb = new Vibration(this);
		context = this;
		
		// Retrieve preferences
		getPrefs();
		
		boolean newactivity = false;
		
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			
			// The from extra decides whether onStart builds the toolbar and drawer, and how
			// onBackKeyPressed labels its result.
			sourcepoint = extras.getString("from", "");
			
			newactivity = extras.getBoolean("newactivity", false);
			
		}
		
		// The bundle returned to the caller always carries back_key=notback, the same marker
		// onActivityResult here treats as a value-carrying return.
		bundle.putString("back_key", "notback");
		
		if (!newactivity) {
			
			setInitialState();
			// Recording the current menu setting as the previous one keeps onStart from restarting
			// the activity on this first start.
			previous_include_more_calcs = include_more_calcs;
			writeInstanceState(this);
			
		}

	}
	
	
	// Rebuilds the whole screen on every start: it reloads the saved state and preferences,
	// restarts if the extra-calculations menu setting changed, reapplies the window flags,
	// inflates and themes the layout, probes the geocoder, and wires the operation spinner.
	// Because setContentView runs each time, every view field and listener is rebound here rather
	// than in onCreate.
	@Override
	@SuppressLint("SourceLockedOrientationActivity")
	protected void onStart() {

		super.onStart();

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, 
				WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		
		//  Recall instance state
        if (!readInstanceState(this)) {
        	
        	//initial state
            setInitialState();
            
        }
        
        // Retrieve preferences
		getPrefs();
		
		// The drawer menu depends on include_more_calcs and is only built during start-up, so a
		// change triggers a restart; the new value is saved first so the restarted instance does
		// not restart again.
		if (!include_more_calcs.equals(previous_include_more_calcs)) {

			previous_include_more_calcs = include_more_calcs;
			writeInstanceState(this);
			doMakeNewActivity();

		}

		// Lock to portrait, following the sensor
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

		// Optionally turn off full screen
		if (full_screen) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);	
			
			
		} else {			
			getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN);		
			
		}

		// Optionally force screen on
		if (screen_on) {
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			
			
			
		} else {			
			
			getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			
			
			
		}

		// Inflated on every start, so everything found with findViewById below belongs to this
		// fresh layout.
		setContentView(R.layout.ephemerides);
		
		// Opened from another screen: a toolbar and a navigation drawer are added. Without a from
		// extra the toolbar containers are detached from the layout instead.
		if (!sourcepoint.isEmpty()) {

			// Add Toolbar
			AddToolbar.doToolbar(this, design, layout_values);

			// Customize Toolbar
			setUpNavigation();

			// Add Drawer Navigation
			setDrawerNav();

		} else {
			
			// Detaches the toolbar rows from the drawer layout and the parent; any failure is
			// ignored, and the layout then keeps them.
			try {
				
				LinearLayout linearLayout_parent = (LinearLayout) findViewById(R.id.main_layout);
			    LinearLayout linearLayout_child1 = (LinearLayout) findViewById(R.id.linearLayout2);
			    LinearLayout linearLayout_child2 = (LinearLayout) findViewById(R.id.linearLayout4);
			    DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
			    
			    //remove 2nd child from child1
			    linearLayout_child1.removeAllViews();
			    
			    //remove 2nd child
			    drawerLayout.removeView(linearLayout_child1);
			    
			    //remove 1st child
			    linearLayout_parent.removeView(linearLayout_child2);
				
			} catch (Exception e) {
				
				// Do nothing
				
			}
			
		}

		// Get screen size - used to define size of elements that need to
		// be defined programmatically
		screensize = Screensize.getSize(this);

		// Physical diagonal in inches. Below 4.05, and on the one model named here, the
		// small-screen class 2 is forced, which picks the smaller text, row and image sizes used
		// throughout.
		double screen_inches = Screensize.getMySize(this);

		// 4" (4.0) screen or less - make screensize smaller
		if (screen_inches < 4.05
				|| (Build.MANUFACTURER.equalsIgnoreCase("HUAWEI") && Build.MODEL
						.contains("Y336-U02"))) {
			
			screensize = 2;
			
		}

		// Define linearLayout - used as background for title if using one of the
		// standard themes or default theme
		LinearLayout rl = (LinearLayout) findViewById(R.id.linearLayout1);

		// Access the title
		header = (TextView) findViewById(R.id.textView1);

		// Designs above 20 are monochrome themes. Their web text is white only for design 22 and
		// for 38 to 43, black otherwise, and the background is the theme colour written as #RRGGBB
		// with the alpha byte masked off: 0xFF112233 becomes #112233.
		if (design > 20) {

			// Update background/title according to monochrome theme chosen
			MonoThemes.doLinearLayoutBackground(this, design, rl);
			MonoThemes.doTextViewTextColor(this, design, header);
			text_color = (design == 22
					|| (design > 37 && design < 44)) ? "#FFFFFF"
					: "#000000";
			background_color = String.format(
					"#%06X",
					(0xFFFFFF & MonoThemes.thecolors(this, design)))
					.toString();
			// The checked radio button is tinted with this theme accent in doPosition1Layout.
			checked_color = MonoThemes.myhexcolors(this, design);

		} else {

			// Update background/titles according to standard theme chosen or
			// default theme
			StandardThemes.doLinearLayoutBackground(rl, design, threed, layout_values);
			StandardThemes.doTitleTextViews(header, design, layout_values);
			text_color = StandardThemes.doWebTextColor(design, layout_values);
			background_color = StandardThemes.doWebBackgroundColor(design,
					threed, layout_values);

		}
		
		//Set the web view
		wv = (WebView) findViewById(R.id.webView1);

		//Scroll bars drawn inside the content
		wv.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

		// Set default font to Sans-Serif
		wv.getSettings().setFixedFontFamily("sans");

		// Set web view zoom options
		wv.getSettings().setSupportZoom(true);
		wv.getSettings().setBuiltInZoomControls(true);
		wv.getSettings().setDisplayZoomControls(false);

		// Set web view text size
		if (screensize > 4) {
			
			// The larger size classes get a larger web view text size and the small classes a
			// smaller one; classes 3 and 4 keep the default.
			wv.getSettings().setTextSize(WebSettings.TextSize.LARGER);
			
		} else if (screensize < 3) {
			
			wv.getSettings().setTextSize(WebSettings.TextSize.SMALLER);
			
		}
		
		// Container that doLayouts empties and fills with the input rows for the chosen operation.
		ephemerides_operations_container = (LinearLayout) findViewById(R.id.linearLayout3);

		// Spinner
		spin1 = (Spinner) findViewById(R.id.spinner1);

		if (design > 20) {

			spin1.setBackground(ResourcesCompat.getDrawable(getResources(),
					R.drawable.listseln1, null));

		} 

		// Get the types of ephemerides operation permitted
		types = getResources().getStringArray(R.array.operation_types);
		
		// Check that there is a geocoder available
		if (Geocoder.isPresent()) {

			/*checking to see if the getFromLocation works on the device
			as some devices only have Geocoder as a stub
			*/
			String check = "";

			try {
				
				// The probe only runs with a network; without one, check stays empty and the
				// offline branch below is taken.
				if (isNetworkAvailable()) {
					
					no_network = false;
		
					// Reverse-geocodes a fixed test point. An empty locality is taken to mean the
					// geocoder cannot be used, and location-name input is then turned off.
					check = getLocation(48.85889, 2.29583);
					
				}

			} catch (IOException e) {
				
				//  do nothing
				
	        }

			// No usable geocoder: the operation is forced to the coordinate form (position 1), and
			// the instructions say locations are not stored.
			if (check.isEmpty()) {
				
				if (no_network) {
				
					showLongToast(getString(R.string.network_not_available));
					
				}
				
				geocoder = false;
				
				// no_geocoder is set only when the network was up, so doLocation can separate a
				// failing geocoder from a missing connection.
				if (!no_network) {
					
					no_geocoder = true;
					
				}

				type_position = 1;
				operation_type = getResources().getStringArray(
						R.array.operation_types)[type_position];
				spin1.setSelection(type_position);
				
				// Posted to the web view's queue so the page loads after the view is ready; the
				// three tokens in instructions are filled from the theme just chosen.
				wv.post(new Runnable() 
		        {
		            public void run()
		            {
		            	String text = getMyString(R.string.eph_instructions);
						
						text += getMyString(R.string.no_location_storing);
						
						text += getMyString(R.string.geodesic_suggestion);
						
						text += getMyString(R.string.eph_instructions_end);
						
						if (design > 20) {

							// The instruction strings use the word turquoise as a colour name;
							// monochrome themes swap in their accent hex, and light backgrounds
							// with the black-background option use blue.
							text = text.replace("turquoise", MonoThemes.myhexcolors(context, design));

						} else if (black_background && Check4WhiteBackground.isWhite(context)) {
							
							text = text.replace("turquoise", "blue");

							
						}
						
						// Display the web view
						wv.setVisibility(View.VISIBLE);
				
						// The asset base URL lets the stylesheet link in the template resolve from
						// the app's assets.
						wv.loadDataWithBaseURL("file:///android_asset/", instructions.replace("XXX", text)
								.replace("WWW", text_color)
								.replace("ZZZ", background_color),
								"text/html", "utf-8", null);	
		            	
		            }
		        });	
				
			} else {
				
				// Geocoder works: both input forms stay available and the instructions mention
				// location storing.
				geocoder = true;
				
				// Set up the instructions
				wv.post(new Runnable() 
		        {
		            public void run()
		            {
		            	String text = getMyString(R.string.eph_instructions);
						
						text += getMyString(R.string.location_storing);
						
						text += getMyString(R.string.geodesic_suggestion);
						
						text += getMyString(R.string.eph_instructions_end);
						
						if (design > 20) {

							text = text.replace("turquoise", MonoThemes.myhexcolors(context, design));

						} else if (black_background && Check4WhiteBackground.isWhite(context)) {
							
							text = text.replace("turquoise", "blue");

							
						}
						
						// Display the web view
						wv.setVisibility(View.VISIBLE);
				
						wv.loadDataWithBaseURL("file:///android_asset/", instructions.replace("XXX", text)
								.replace("WWW", text_color)
								.replace("ZZZ", background_color),
								"text/html", "utf-8", null);	
		            	
		            }
		        });
			
			}
			
		} else {
			
			// No Geocoder on the device at all: only the coordinate form is offered, and
			// no_network still records connectivity for the later checks in doLocation.
			if (!isNetworkAvailable()) {
				
				showLongToast(getString(R.string.network_not_available));
				
			} else {
				
				no_network = false;
				
			}
			
			geocoder = false;

			type_position = 1;
			operation_type = getResources().getStringArray(
					R.array.operation_types)[type_position];
			spin1.setSelection(type_position);
			
			wv.post(new Runnable() 
	        {
	            public void run()
	            {
	            	String text = getMyString(R.string.eph_instructions);
					
					text += getMyString(R.string.no_location_storing);
					
					text += getMyString(R.string.geodesic_suggestion);
					
					text += getMyString(R.string.eph_instructions_end);
					
					if (design > 20) {

						text = text.replace("turquoise", MonoThemes.myhexcolors(context, design));

					} else if (black_background && Check4WhiteBackground.isWhite(context)) {
						
						text = text.replace("turquoise", "blue");

						
					}
					
					// Display the web view
					wv.setVisibility(View.VISIBLE);
			
					wv.loadDataWithBaseURL("file:///android_asset/", instructions.replace("XXX", text)
							.replace("WWW", text_color)
							.replace("ZZZ", background_color),
							"text/html", "utf-8", null);	
	            	
	            }
	        });	
			
		}

		
		// Every spinner row is styled in code by CustomArrayAdapter rather than by the XML row
		// alone.
		mAdapter1 = new CustomArrayAdapter<>(this, types);

		spin1.setAdapter(mAdapter1);

		// ArrayAdapter.getPosition gives -1 for a value it does not hold, such as the empty string
		// after doAllClear, which is why the selection below is guarded.
		int spinnerPosition = mAdapter1.getPosition(operation_type);
		
		if (!operation_type.isEmpty()) {
			
			spin1.setSelection(spinnerPosition);
			
		}
		
		//Set up the selections
		spin1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			// Spinner callbacks also arrive for the initial selection set in code, not only for
			// user taps.
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int mposition, long id) {

				// The spinner reports the shown type again after each onStart; the rows already built for it stay
				if (mposition == type_position && ephemerides_operations_container.getChildCount() > 0) return;

				// Keeps the name and the position in step; both are saved with the form state.
				operation_type = types[mposition];

				type_position = mposition;

				//1 or more selected
				if (mposition > 0) {

					// Position 3 builds no rows: it opens the stored-location list, whose result
					// switches type_position to 1 or 2 in onActivityResult.
					if (type_position == 3) {

						getLists();

					} else {

						//Do the layouts
						doLayouts();

					}

				} else {

					// The prompt entry clears the rows, so the guard at the top lets a later
					// choice of a type build them again.
					ephemerides_operations_container.removeAllViews();

				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

				// Shows a prompt to pick an operation when the spinner reports nothing selected.
				showLongToast(getMyString(R.string.select_operation));

			}
		});
		
		// If an operation type is already set
		if (type_position > 0) {
			
			// Do the layouts
			doLayouts();
			
		}
		
	}// End of onStart
	
	
	// Spinner adapter that restyles each row in code: roboto font, HTML rendering of entries that
	// contain <br />, centred text, theme-dependent colours, and text size and height by
	// screensize class.
	class CustomArrayAdapter<T> extends ArrayAdapter<T> {

        public CustomArrayAdapter(Context ctx, T[] objects) {
            // All rows use spinner_dropdown_row_item, whose TextView has the id tv that both
            // overrides look up.
            super(ctx, R.layout.spinner_dropdown_row_item, objects);
        }

        @Override
        public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {          

            // Built through getView rather than getDropDownView, so the drop-down rows reuse the
            // closed-spinner row before being restyled.
            View customView = super.getView(position, cnvtView, prnt);

            TextView tv = (TextView) customView.findViewById(R.id.tv);
            tv.setTypeface(roboto);

            // Fix spanned text not showing up in dropdown view Bug
            if (tv.getText().toString().contains("<br />")) {
			
				// Such entries hold markup in the string array; converting them makes the line
				// break render instead of showing the tag.
				String html = tv.getText().toString();
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

					tv.setText(Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY));

				} else {

					tv.setText(Html.fromHtml(html));

				}
				
			} 			  

			tv.setGravity(Gravity.CENTER);
			// Drop-down rows may wrap onto several lines, unlike the closed spinner row.
			tv.setSingleLine(false);

		  	// Drop-down colours: black rows with white text only when the black-background option
		  	// is on and the background check says not white; every other case uses white rows with
		  	// black text.
		  	if (black_background) {

			    if (!Check4WhiteBackground.isWhite(context)) {
					tv.setBackgroundColor(getResources().getColor(R.color.black));
					tv.setTextColor(getResources().getColor(R.color.white));
			    } else {

					tv.setBackgroundColor(getResources().getColor(R.color.white));
					tv.setTextColor(getResources().getColor(R.color.black));
			    }

			} else {

				tv.setBackgroundColor(getResources().getColor(R.color.white));
				tv.setTextColor(getResources().getColor(R.color.black));

		   }

			tv.setIncludeFontPadding(true);

			// Padding and heights are dp values times the display density; a non-English, French
			// UI gets 15 dp vertical padding instead of 10.
			float scale = getResources().getDisplayMetrics().density;

			if (!CheckLanguage.isEnglish(context) && Locale.getDefault().getLanguage().equalsIgnoreCase("fr")) {

				tv.setPadding((int) (10 * scale), (int) (15 * scale), (int) (10 * scale), (int) (15 * scale));

			} else {

				tv.setPadding((int) (10 * scale), (int) (10 * scale), (int) (10 * scale), (int) (10 * scale));

			}

			// Example: density 2.0 and screensize 3 give 15 dp text and a minimum height of
			// floor(20 * 2.0 * 1.3) = 52 px. Classes outside 1 to 6 keep the layout's own size.
			switch (screensize) {

				case 1:
				case 2:
				        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
				    	tv.setMinHeight( (int) Math.floor((15 * scale) * 1.3f));

				        break;

				case 3:
				case 4:
				        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
				    	tv.setMinHeight( (int) Math.floor((20 * scale) * 1.3f));

				        break;

			    case 5:
			  	        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
			 	    	tv.setMinHeight( (int) Math.floor((30 * scale) * 1.3f));

			            break;

			    case 6:
			  	        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 35);
			 	    	tv.setMinHeight( (int) Math.floor((40 * scale) * 1.3f));

			            break;

			    default:

			            break;

			}

			return customView;

         }
        
        /**
         * Closed-spinner row: it keeps the colours and single-line setting of the layout, and
         * class 1 gets a smaller 12 dp based minimum height than class 2.
         */
        @Override
        public View getView(int pos, View cnvtView, ViewGroup prnt) {

            View customView = super.getView(pos, cnvtView, prnt);

            TextView tv = (TextView) customView.findViewById(R.id.tv);
            tv.setTypeface(roboto);

            // Fix spanned text not showing up in spinner view Bug
            if (tv.getText().toString().contains("<br />")) {
			
				String html = tv.getText().toString();
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

					tv.setText(Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY));

				} else {

					tv.setText(Html.fromHtml(html));

				}
				
			} 			  

			tv.setGravity(Gravity.CENTER);

			tv.setIncludeFontPadding(true);

			float scale = getResources().getDisplayMetrics().density;

			if (!CheckLanguage.isEnglish(context) && Locale.getDefault().getLanguage().equalsIgnoreCase("fr")) {

				tv.setPadding((int) (10 * scale), (int) (15 * scale), (int) (10 * scale), (int) (15 * scale));

			} else {

				tv.setPadding((int) (10 * scale), (int) (10 * scale), (int) (10 * scale), (int) (10 * scale));

			}

			switch (screensize) {

				case 1:
				        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
				    	tv.setMinHeight( (int) Math.floor((12 * scale) * 1.3f));

				        break;

				case 2:
				        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
				    	tv.setMinHeight( (int) Math.floor((15 * scale) * 1.3f));

				        break;

				case 3:
				case 4:
				        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
				    	tv.setMinHeight( (int) Math.floor((20 * scale) * 1.3f));

				        break;

			    case 5:
			  	        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
			 	    	tv.setMinHeight( (int) Math.floor((30 * scale) * 1.3f));

			            break;

			    case 6:
			  	        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 35);
			 	    	tv.setMinHeight( (int) Math.floor((40 * scale) * 1.3f));

			            break;

			    default:

			            break;

			}

			return customView;

        }

	}



	// Splits the stored pipe-separated custom layout definition. This file reads index 11 (a
	// colour checked for contrast in setUpNavigation), 14 (button text colour) and 16 (button
	// margin in dp); custom_mono is derived from the same values.
	private void doCustom_Layout_Values(String values) {
		
		layout_values = values.split("\\|");
		
		custom_mono = CustomMono.doCustomMono(layout_values);
		
	}




	// Look up a stored location name and time zone for the given coordinates

	private String check4latlong(String lat, String lng) {
		
		// Stored rows match by exact string equality, so lat and lng must be written the way
		// setEphemeridesInputs stores them, Double.toString of the signed values. The first match
		// wins and also sets location_value; a database error or no match gives an empty string.
		try {

			dh = new DatabaseHelper(this);
	
			List<Ephemerides_Inputs> ephemerides_inputs = dh
					.selectEpheridesInputs();
	
			if (!ephemerides_inputs.isEmpty()) {
	
				for (Ephemerides_Inputs inputs_record : ephemerides_inputs) {
	
					String current_lat = inputs_record.getLat();
	
					String current_lng = inputs_record.getLng();
	
					if (current_lat.equals(lat) && current_lng.equals(lng)) {
	
						location_value = inputs_record.getLocation();
						
						return inputs_record.getTimeZone();
	
					}
					
				}
	
			}
	
			dh.close();
			
		} catch (Exception e) {
			
			// Do nothing here
			
		}
		
		return "";
		
	}
	
	
	
	// Check to see if there are coordinates and a timezone stored in the database
	// for the location name
	
	private void check4location() {
		
		// Looks up location_value among the stored rows by exact name and copies the signed
		// coordinates and time zone of the first match. Without a match the fields keep their
		// values, so onResume geocodes the name when timeZone is still empty.
		try {
			
			dh = new DatabaseHelper(this);
	
			List<Ephemerides_Inputs> ephemerides_inputs = dh
					.selectEpheridesInputs();
	
			if (!ephemerides_inputs.isEmpty()) {
	
				record_loop: for (Ephemerides_Inputs inputs_record : ephemerides_inputs) {
	
					String current_location = inputs_record.getLocation();
	
					if (current_location.equals(location_value)) {
	
						// Stored coordinates are strings; a value that does not parse throws into
						// the catch, and the lookup then ends.
						latitude = Double.parseDouble(inputs_record.getLat());
						longitude = Double.parseDouble(inputs_record.getLng());	
						timeZone = inputs_record.getTimeZone();
						
						break record_loop;
	
					}
					
				}
	
			}
	
			dh.close();
			
		} catch (Exception e) {
			
			// Do nothing here
			
		}

	}
	
	
	
	// Replaces the input rows with the layout for the current type and waits for the next global
	// layout pass before wiring them. The listener removes itself, so the wiring runs once per
	// call.
	@SuppressLint("InflateParams")
	private void doLayouts() {
		
		ephemerides_operations_container.removeAllViews();
		
		LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		
	
		// Position type of operation
		if (type_position == 1) {
			
			if (mInflater != null) {
			
				// Coordinate form rows: latitude, longitude, date and time, with hemisphere
				// spinners and a decimal/DMS choice.
				View vg = mInflater.inflate(R.layout.ephemerides_input_rows_1, null);
			
				ephemerides_operations_container.addView(vg);
				
			}
			
			
			final TableLayout table = (TableLayout)findViewById(R.id.tableLayout1);
	    	
	    	final ViewTreeObserver vto = table.getViewTreeObserver(); 
	    	
	    	vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() { 
	    	
				@Override 
	    		
	    		public void onGlobalLayout() {

					// Only the table still on screen is wired: a later doLayouts may have replaced it
					if (table.isAttachedToWindow()) doPosition1Layout();
					
		            // The observer the listener was added to, unless the window has merged it since
		            ViewTreeObserver obs = vto.isAlive() ? vto : table.getViewTreeObserver();
		        
			        // Calling removeOnGlobalLayoutListener on an observer that is no longer alive
			        // throws IllegalStateException, hence the switch to the table's current
			        // observer.
			        obs.removeOnGlobalLayoutListener(this);
		            
				}
				
	    	});
			
			
		} else {//Position 2 type operation
			
			if (mInflater != null) {
			
				// Location form rows: place name, date and time.
				View vg = mInflater.inflate(R.layout.ephemerides_input_rows_2, null);
			
				ephemerides_operations_container.addView(vg);
				
			}
			
			final TableLayout table = (TableLayout)findViewById(R.id.tableLayout1);
	    	
	    	final ViewTreeObserver vto = table.getViewTreeObserver(); 
	    	
	    	vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() { 
	    	
				@Override 
	    		
	    		public void onGlobalLayout() {

					// Only the table still on screen is wired: a later doLayouts may have replaced it
					if (table.isAttachedToWindow()) doPosition2Layout();
					
		            // Same self-removal as for the coordinate form, for the same reason.
		            ViewTreeObserver obs = vto.isAlive() ? vto : table.getViewTreeObserver();
		        
			        obs.removeOnGlobalLayoutListener(this);
					
				}
				
			});
			
		}

		
	}
	
	
	// Wires the coordinate form: hemisphere spinners, the decimal/DMS radio pair, five buttons and
	// four value fields, then fills the fields for the current step. It runs from the layout
	// listener, after the rows are attached.
	@SuppressLint("SetTextI18n")
	private void doPosition1Layout() {

		//Hemisphere spinners
		spin2 = (Spinner) findViewById(R.id.spinner2);
		spin3 = (Spinner) findViewById(R.id.spinner3);
						
		if (design > 20) {
			
			spin2.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.listseln1, null));
				
			spin3.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.listseln1, null));
		}
		
		
		// Index 0 is N or E and index 1 is S or W; doOK and getHemisperes negate the coordinate
		// when index 1 is selected.
		mAdapter2 = new CustomArrayAdapter<>(this, hem1_types);	
		
		mAdapter3 = new CustomArrayAdapter<>(this, hem2_types);
		
		spin2.setAdapter(mAdapter2);
		spin3.setAdapter(mAdapter3);
		
		
		
		//Radio buttons and their container
    	rGroup = (RadioGroup)findViewById(R.id.radioGroup1);
        rb[0] = (AppCompatRadioButton)findViewById(R.id.radio0);
        rb[1] = (AppCompatRadioButton)findViewById(R.id.radio1);
        
        //Set colors of text, depending on design chosen
    	rb[0].setTextColor(Color.parseColor(text_color));
        rb[1].setTextColor(Color.parseColor(text_color));
        
        if (screensize < 3) {
    	
        	rb[0].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        	rb[1].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        	
        }
        
        // The minus sign before state_checked means not checked: unchecked radios take the text
        // colour and the checked one checked_color.
        int[][] states = new int[][] { new int[] { -android.R.attr.state_checked }, 
        	                                                    new int[] { android.R.attr.state_checked }, 
        };

        int[] colors = new int[]{ Color.parseColor(text_color), 
        										  Color.parseColor(checked_color), 
        };

        ColorStateList myList = new ColorStateList(states, colors);

        rb[0].setSupportButtonTintList(myList);  
        rb[1].setSupportButtonTintList(myList);  
        
        // Listen for a change in the radio group and set value accordingly
		rGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() { 	                          
			@Override
			public void onCheckedChanged(RadioGroup group,int checkedId) {
				// radio0 selects decimal input and radio1 DMS input; doLocation then opens
				// CustomKbd or DMS, and onResume parses the returned text to match.
				switch (checkedId) {
                case R.id.radio0:
                	decimal_degrees = true;          	
                	break;
                    
                case R.id.radio1:
                	decimal_degrees = false;           	
                	break;

				}

			}

		});
		
		//Buttons
		button = new Button[5];
		button[0] = (Button)findViewById(R.id.button1);
		button[1] = (Button)findViewById(R.id.button2);
		button[2] = (Button)findViewById(R.id.button3);
		button[3] = (Button)findViewById(R.id.button4);
		button[4] = (Button)findViewById(R.id.button5);
		
		doSetupButtons();
		
		// The listener is already attached, so restoring the saved choice only sets
		// decimal_degrees to the value it already has.
		if (decimal_degrees) {
			
			rGroup.check(R.id.radio0);
			
			
		} else {
			
			rGroup.check(R.id.radio1);
			
		}
		
		lat_title = (TextView)findViewById(R.id.lat_title);
		long_title = (TextView)findViewById(R.id.longitude_title);
		date_title = (TextView)findViewById(R.id.date_title);
		time_title = (TextView)findViewById(R.id.time_title);
		
		lat_input = (TextView)findViewById(R.id.lat_input);
		long_input = (TextView)findViewById(R.id.longitude_input);
		date_input = (TextView)findViewById(R.id.date_input);
		time_input = (TextView)findViewById(R.id.time_input);
		
		TextView[] tvs = {lat_title, long_title, date_title, time_title};
		
		// Order matters: onDateSet and onTimeSet write to indexes 2 and 3 for this form, and
		// doAllClear writes the latitude hint to index 0.
		inputs = Arrays.copyOf(new TextView[] {lat_input, long_input, date_input, time_input}, 4);
		
		Spinner[] spinners = {spin2, spin3};
	
		doSetupTextViews(tvs, inputs, spinners);
		
		// Set what to do if user has chosen a location and it has been retrieved and processed
		if (loc_from_list > 0) {
			
			// A stored location arrives signed; the sign moves to the hemisphere spinner and the
			// field shows the magnitude. Example: -33.86 selects S and keeps 33.86, and doOK
			// negates it again from the spinner.
			if (latitude < 0) {
				
				latitude *= -1;
				spin2.setSelection(1);
				
			} else {
				
				spin2.setSelection(0);
				
			}
			
			if (longitude < 0) {
				
				longitude *= -1;
				spin3.setSelection(1);
				
			} else {
				
				spin3.setSelection(0);
				
			}
			
			// Stored coordinates are shown with the display separator; the fields are filled
			// directly, not through lat_input_text.
			lat_input.setText(Double.toString(latitude).replace(".", point));
			long_input.setText(Double.toString(longitude).replace(".", point));
			
			// Both coordinates are known, so the form jumps to the date step.
			lat_long = 3;
			
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {

				inputs[2].setText(Html.fromHtml(getMyString(R.string.date_hint)));

			} else {
			
				inputs[2].setText(Html.fromHtml(getMyString(R.string.date_hint),
						Html.FROM_HTML_MODE_LEGACY));

			}
			
		} else {
		
			// Normal case: rebuild the field texts from the saved step.
			doType1Texts();
			
		}
		
	}
	
	
	// Wires the location form: five buttons and three value fields (location, date, time); it has
	// no spinners to size, hence the empty array.
	private void doPosition2Layout() {
		
		//Buttons
		button = new Button[5];
		button[0] = (Button)findViewById(R.id.button1);
		button[1] = (Button)findViewById(R.id.button2);
		button[2] = (Button)findViewById(R.id.button3);
		button[3] = (Button)findViewById(R.id.button4);
		button[4] = (Button)findViewById(R.id.button5);
		
		doSetupButtons();
		
		loc_title = (TextView)findViewById(R.id.loc_title);
		date_title = (TextView)findViewById(R.id.date_title);
		time_title = (TextView)findViewById(R.id.time_title);
		
		loc_input = (TextView)findViewById(R.id.location_input);
		date_input = (TextView)findViewById(R.id.date_input);
		time_input = (TextView)findViewById(R.id.time_input);
		
		TextView[] tvs = {loc_title, date_title, time_title};
		
		// Order matters: onDateSet and onTimeSet write to indexes 1 and 2 for this form.
		inputs = Arrays.copyOf(new TextView[] {loc_input, date_input, time_input}, 3);
		
		Spinner[] spinners = new Spinner[] {};
	
		doSetupTextViews(tvs, inputs, spinners);
	
		// Set what to do if user has chosen a location and it has been retrieved and processed
		if (loc_from_list > 0) {
			
			// A list selection fills in the location and moves to the date step, unless a date has
			// already been picked, in which case the fields stay as they are.
			if (!date_made) {
				
				lat_long = 2;
				
				inputs[0].setText(location_value);
				
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {

					inputs[1].setText(Html.fromHtml(getMyString(R.string.date_hint)));
					
				} else {
				
					inputs[1].setText(Html.fromHtml(getMyString(R.string.date_hint),
							Html.FROM_HTML_MODE_LEGACY));
					
				}
			
			}
			
		} else {
		
			doType2Texts();
			
		}
		
	}
	
	
	// Restores the coordinate form from lat_long: 1 shows the latitude hint, 2 the entered
	// latitude and the longitude hint, 3 both coordinates and the date hint, 4 everything up to
	// the date plus the time or its hint. Saved text uses '.', which is swapped for the display
	// separator.
	private void doType1Texts() {
				
		switch (lat_long) {
		
			case 1:	
				
				// Html.fromHtml with a flags argument exists from API 24, so older devices use the
				// one-argument form; the same split recurs wherever hints are set.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {

					inputs[0].setText(Html.fromHtml(getString(R.string.lat_hint)));

				} else {
				
					inputs[0].setText(Html.fromHtml(getString(R.string.lat_hint),
							Html.FROM_HTML_MODE_LEGACY));
					
				}
				
				break;
				
			case 2:
				
				lat_input.setText(lat_input_text.replace(".", point));
				
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {

					inputs[1].setText(Html.fromHtml(getString(R.string.long_hint)));

				} else {
				
					inputs[1].setText(Html.fromHtml(getString(R.string.long_hint),
							Html.FROM_HTML_MODE_LEGACY));
					
				}
	
				break;
				
			case 3:

				lat_input.setText(lat_input_text.replace(".", point));
				long_input.setText(long_input_text.replace(".", point));
				
				
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {

					inputs[2].setText(Html.fromHtml(getMyString(R.string.date_hint)));

				} else {
				
					inputs[2].setText(Html.fromHtml(getMyString(R.string.date_hint),
							Html.FROM_HTML_MODE_LEGACY));
					
				}
				
				break;
				
			case 4:

				lat_input.setText(lat_input_text.replace(".", point));
				long_input.setText(long_input_text.replace(".", point));

				// currentDateString is already localised by onDateSet, so it is shown as stored.
				inputs[2].setText(currentDateString);
				
				if (time_made) {
					
					inputs[3].setText(time_value);
					
				} else {
					
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {

						inputs[3].setText(Html.fromHtml(getString(R.string.time_hint)));

					} else {
					
						inputs[3].setText(Html.fromHtml(getString(R.string.time_hint),
								Html.FROM_HTML_MODE_LEGACY));
						
					}
					
				}
	
				break;
				
			default:
				
				break;
				
		}

		
	}
	
	
	// Same as doType1Texts for the location form, with one step fewer: 1 the location hint, 2 the
	// location and the date hint, 3 the location, the date and the time or its hint.
	private void doType2Texts() {
		
		
		switch (lat_long) {
		
			case 1:	
				
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {

					inputs[0].setText(Html.fromHtml(getString(R.string.loc_hint)));

				} else {
				
					inputs[0].setText(Html.fromHtml(getString(R.string.loc_hint),
							Html.FROM_HTML_MODE_LEGACY));

				}
				
				break;
				
				
			case 2:

				inputs[0].setText(location_value);
			
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {

					inputs[1].setText(Html.fromHtml(getMyString(R.string.date_hint)));

				} else {
				
					inputs[1].setText(Html.fromHtml(getMyString(R.string.date_hint),
							Html.FROM_HTML_MODE_LEGACY));
					
				}
				
				break;
				
				
			case 3:
				
				inputs[0].setText(location_value);
				inputs[1].setText(currentDateString);
				
				if (time_made) {
					
					inputs[2].setText(time_value);
					
				} else {
					
					
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {

						inputs[2].setText(Html.fromHtml(getString(R.string.time_hint)));

					} else {
					
						inputs[2].setText(Html.fromHtml(getString(R.string.time_hint),
								Html.FROM_HTML_MODE_LEGACY));
						
					}

				}
				
				break;
				
			default:
				
				break;
				
		}
		
	}
	
	
	// Sets margins, font, listeners, text size, height and background on the five buttons. Designs
	// 18 and above get margins: the custom design 18 uses layout_values[16] dp, monochrome designs
	// none, and designs 19 and 20 use 3 dp; lower designs only lose their padding.
	private void doSetupButtons() {
		
		if (design > 17) {
			
			int padding = 3;
			
			if (design == 18) {
			
				padding = Integer.parseInt(layout_values[16]);
				
			} else if (design > 20) {

				padding = 0;

			}
			
			// The margin is set in dp and converted to pixels for the layout params.
			padding = Utils.dpToPixels(this, padding);
			
			for (Button btn : button) {
				
				ViewGroup.MarginLayoutParams buttonLayoutParams = (ViewGroup.MarginLayoutParams) btn
						.getLayoutParams();
				buttonLayoutParams.setMargins(padding, padding, padding,
						padding);
				btn.setLayoutParams(buttonLayoutParams);
				btn.setPadding(0, 0, 0, 0);
				
				
			}
			
			
		} else {		
			
				
			for (Button btn : button) {
			
				btn.setPadding(0, 0, 0, 0);
				
				
			}
			
			
		}

		float scale = getResources().getDisplayMetrics().density;


		//Set layout according to design chosen
		for (Button btn : button) {
			
			
			btn.setTypeface(roboto);


			//Prevent repeated clicks while sound is playing
		    btn.setOnTouchListener(myOnTouchLister);
			
			// The touch listener returns false, so this click listener still gets the tap after
			// the sound and vibration have started.
			btn.setOnClickListener(btn1Listener);
			
			switch (screensize) {
				
				case 3:
				case 4:		
					
					btn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
					
					break;
					
				case 5:
					
					btn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
			
					break;
					
				case 6:
					
					btn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 35);
				
					break;

					
				default:

					btn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);

					break;
					
					
			}
			
			ViewGroup.LayoutParams params = btn.getLayoutParams();
			
			
			// Height is the size step in dp times density times 1.8; for density 3.0 and the
			// default class that is floor(15 * 3.0 * 1.8) = 81 px.
			switch (screensize) {
					
					case 3:
					case 4:
				
							params.height = (int) Math.floor((20 * scale) * 1.8f);
							
							break;
					case 5:
					
							params.height = (int) Math.floor((25 * scale) * 1.8f);
							
							break;
						
					case 6:
							
							params.height = (int) Math.floor((35 * scale) * 1.8f);
							
							break;

						
					default:
							
							params.height = (int) Math.floor((15 * scale) * 1.8f);
						
							break;
						
						
			}
			
			
			// Monochrome or custom-mono designs pick one of four rounded drawables from the border
			// and pressed-colour options. Text is layout_values[14] for design 18, white for
			// design 22 and 38 to 43, and black otherwise.
			if (design > 20 || custom_mono) {
				
				//Prescribe background ("button") according to custom layout selected
				btn.setBackgroundResource(mono_borders ? (pressed_color ? 
						R.drawable.round_rect4 : R.drawable.round_rect11) : 
							(pressed_color ?R.drawable.round_rect3 : R.drawable.round_rect13));
				
				//Prescribe font color according to custom layout selected
				btn.setTextColor(design == 18 ? Color.parseColor(layout_values[14]) 
												  : (design == 22 || (design > 37 && design < 44) ? 
														  Color.WHITE : Color.BLACK));
				
				
			} else {
				
				// Standard and default designs are styled by Buttons.doButtons, which receives the
				// 3D option and the custom values.
				Buttons.doButtons(btn, this, design, threed, layout_values);

			}
			
			
		}	
		
	}
	
	
	// Colours and sizes the title and value cells of the current form; spinns is empty for the
	// location form. Monochrome designs use white fields with black text. Other designs use the
	// LCD colour, or custom colour index 1, as the field background.
	private void doSetupTextViews(TextView[] titles, TextView[] fields, Spinner[] spinns) {
		
		if (design > 20) {
		
			String textcolor = "#000000";			
			
			for (TextView field : fields) {

				field.setBackgroundColor(Color.WHITE);
				field.setTextColor(Color.parseColor(textcolor));
				
			}
			
			MonoThemes.doTextViewTextColor(this, design, header);
			
			for (TextView title : titles) {				

				MonoThemes.doTextViewTextColor(this, design, title);
				
				
			}
			
			
		} else {
			
			for (TextView field : fields) {
				
				// textcolor holds the field background colour here; it is passed to
				// Utils.blackOrWhiteContrastingColor to choose the text colour.
				int textcolor = custom_colors ? Color.parseColor(thecustom_colors[1]) 
						: getResources().getColor(R.color.lcd_back);
				
				field.setBackgroundColor(custom_colors ? 
							Color.parseColor(thecustom_colors[1]) 
								: getResources().getColor(R.color.lcd_back));
				
				field.setTextColor(Utils.blackOrWhiteContrastingColor(textcolor));
				
			}	
			
			for (TextView title : titles) {				
			
				title.setBackgroundColor(Color.WHITE);
				title.setTextColor(Color.BLACK);
				                       
			}		
					
		}
	
		
		float scale = getResources().getDisplayMetrics().density;
		
		
		// Set the layout according to screensize
		switch (screensize) {
		
		     case 6:
		    	 
		    	 for (TextView field : fields) {
		    	
		     	    	field.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
		    	    	field.setMinHeight((int) Math.floor((40 * scale) * 1.8f));
		    	    	field.setMaxHeight((int) Math.floor((40 * scale) * 1.8f));
		    	    	
		    	    }
		     	
		     	for (TextView title : titles) {
			     
		    	    	title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 35);
		    	    	title.setMinHeight((int) Math.floor((40 * scale) * 1.3f));
		    	    	
		    	    }
		     	
		     	
		     	for (Spinner spinner : spinns) {
		  	    	
		     		spinner.getLayoutParams().height = (int) Math.floor((40 * scale) * 1.8f);
		     		
		     		
		     	}
		     	
		             break;
		    	 
		    	 
		     case 5: 
		    	 
		    	 for (TextView field : fields) {
		    	
		     	    	field.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		    	    	field.setMinHeight((int) Math.floor((30 * scale) * 1.8f));
		    	    	field.setMaxHeight((int) Math.floor((30 * scale) * 1.8f));
		    	    	
		    	    }
		     	
		     	for (TextView title : titles) {
			     
		    	    	title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
		    	    	title.setMinHeight((int) Math.floor((30 * scale) * 1.3f));
		    	    	
		    	    }
		     	
		     	
		     	for (Spinner spinner : spinns) {
		  	    	
		     		spinner.getLayoutParams().height = (int) Math.floor((30 * scale) * 1.8f);
		     		
		     		
		     	}
		     	
		             break;
		     	
		     
		     case 3:
		     case 4:
		     	
		     	for (TextView field : fields) {
		     	
		     	    	field.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		    	    	field.setMinHeight((int) Math.floor((20 * scale) * 1.8f));
		    	    	field.setMaxHeight((int) Math.floor((20 * scale) * 1.8f));
		    	    	
		    	    }
		     	
		     	for (TextView title : titles) {
		     	
		    	    	title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		    	    	title.setMinHeight((int) Math.floor((20 * scale) * 1.3f));
		    	    	
		    	    }
		     	

		     	for (Spinner spinner : spinns) {
		  	    	
		     		spinner.getLayoutParams().height = (int) Math.floor((20 * scale) * 1.8f);
		     		
		     		
		     	}
		     	 
		             break;
		             
		     	
		     case 1:
		     case 2:	     
		     	
		     	for (TextView field : fields) {
		     	
		     	    	field.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		    	    	field.setMinHeight((int) Math.floor((15 * scale) * 1.8f));
		    	    	field.setMaxHeight((int) Math.floor((15 * scale) * 1.8f));
		    	    	
		    	    }
		     	
		     	for (TextView title : titles) {
		     	
		    	    	title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);  
		    	    	title.setMinHeight((int) Math.floor((15 * scale) * 1.3f));
		    	    	
		    	    }
		     	

		     	for (Spinner spinner : spinns) {
		  	    	
		     		spinner.getLayoutParams().height = (int) Math.floor((15 * scale) * 1.8f);
		     		
		     		
		     	}
		     	
	     	
		             break;


		}
			
		
	}
	
	
	// Customize the 'ActionBar' according to whether or not it should be present
	private void setUpNavigation() {
		
		// Builds the toolbar navigation and returns the drawer layout that getMenuItems and
		// onBackKeyPressed close.
		mDrawerLayout = AddNavigation.setUpNavigation(this, this, design, layout_values,
				threed, actionbar);


		// With an action bar its title container is emptied. Without one, a close image goes back
		// to SciCalculate with EXIT=true, clearing the activities above it.
		if (actionbar) {		
			
			//Remove action bar title
			LinearLayout llToolBarTitle =(LinearLayout)findViewById(R.id.lv_toobar_title2);
			llToolBarTitle.removeAllViews();
			
			
		} else {
			
			// Get methods for the close button
			ImageView close = (ImageView) findViewById(R.id.close);
			ImageView divider = (ImageView) findViewById(R.id.imageView1);
			
			// Turn off the divider
			divider.setVisibility(View.GONE);

			// Change color of close button
			if (design > 20) {
				
				close.setImageResource(design == 22
						|| (design > 37 && design < 44) ? R.drawable.ic_action_close2
						: R.drawable.ic_action_close);
				
			}

			// Close this activity and return to the calculator
			close.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					Intent intent = new Intent(getApplicationContext(),
							SciCalculate.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("EXIT", true);
					startActivity(intent);

				}
			});

		}

		
		TextView  sm_op_instructions    = (TextView) findViewById(R.id.textView2);
		TextView  and_help              = (TextView) findViewById(R.id.textView3);
		
		ImageView[] menu_item_imageviews = {(ImageView) findViewById(R.id.imageView19),
				(ImageView) findViewById(R.id.imageView20)};


		// Exactly two icons are set, at indexes 0 and 1, one for each image view found above.
		Drawable[] menu_item_images = Drawables.getMenuIconDrawables(this, design, custom_mono, layout_values);

		for (int i = 0; i < 2; i++) {

			menu_item_imageviews[i].setImageDrawable(menu_item_images[i]);

		}

		
		// Light monochrome designs (21 to 37 except 22, and 44) and custom-mono layouts whose
		// colour at index 11 calls for black text get black link text.
		if (custom_mono || design > 20) {
			
			if ((design > 20 && design < 38 && design != 22 ) || design == 44
					|| (custom_mono && Utils.blackOrWhiteContrastingColor(Color.parseColor(layout_values[11])) == Color.BLACK)) {
				
				 //black text
				sm_op_instructions    .setTextColor(getResources().getColor(R.color.black));
				and_help              .setTextColor(getResources().getColor(R.color.black));	
				
				
			}
			
		}
		
		sm_op_instructions.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The first link opens the preferences screen; its changes take effect through
				// getPrefs in the next onStart or onResume.
				Intent intent = new Intent().setClass(Ephemerides.this, Preferences.class);
				startActivity(intent);
			
				
			}
		});
		
		and_help.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				//Launch the help list activity
				Intent intent = new Intent().setClass(Ephemerides.this,
						Helplist.class);
				startActivity(intent);

			}          
			
		});
		
	}


	
    //Customize it!
    private void setDrawerNav() {
    	
        // R.id.sunmoon marks this screen's own item in the drawer, which is why getMenuItems only
        // closes the drawer for it.
        mNavigationView = AddDrawerNavigation.setDrawerNav(this, actionbar,
				include_more_calcs, menu_alphabetic_sorting, full_screen,
				R.id.sunmoon, 2);

    	
    	
    	//Listen for item selection    
    	
    	mNavigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
    	    @Override
    	    public boolean onNavigationItemSelected(MenuItem item) {
    	    	
    	        // The item is marked checked before dispatch, and true tells NavigationView the
    	        // selection was handled.
    	        item.setChecked(true);
    	        getMenuItems(item.getItemId());

    	        return true;
    	    }
    	    
    	});    	    

    }
    

    // Get navigation item selections    
    
    private void getMenuItems(int menuItem) {
    	
    	// The item for this screen only closes the drawer; every other item goes to MenuItems with
    	// the tag "others".
    	switch (menuItem) {    

            case R.id.sunmoon:

                mDrawerLayout.closeDrawer(Gravity.LEFT);

                break;

            default:

                MenuItems.getMenuItems(this, menuItem, "others");

                break;

    	}

    }

    
	//Navigation drawer end
	
	
    // Update the time zone on a background thread so as not to block the main thread
    
	private void doUpdateTimeZone(String lat, String lng) {
		
		// Shows a modal progress dialog, resolves the zone and builds output on one worker thread,
		// then on the UI thread dismisses the dialog and opens Ephemerides_Results. Each call
		// creates and later shuts down its own executor.
		final ExecutorService executorService = Executors.newSingleThreadExecutor();
		
		progressDialog = CustomProgressBar.getProgressDialog(this, design, 3);
		
		// Outside taps cannot dismiss the dialog, and the key listener below consumes back, so the
		// user waits for the worker to finish.
		progressDialog.setCanceledOnTouchOutside(false);
		
		progressDialog.setOnKeyListener(new Dialog.OnKeyListener() {
			// Set OnKeyListener
			@Override
			public boolean onKey(DialogInterface arg0, int keyCode,
					KeyEvent event) {

				// Consume the back key only
				return keyCode == KeyEvent.KEYCODE_BACK;
			}
		});
		
		Window window = progressDialog.getWindow();
        // The progress dialog must have a window for the background to be set; requireNonNull
        // throws otherwise.
        Objects.requireNonNull(window).setBackgroundDrawableResource(R.drawable.progress_dialog_bg);
        progressDialog.show();

        executorService.execute(
        		
        		new Runnable () {
        			
        			String result = null;
        			   		
        			@Override
        			
        			public void run () {
        	    
        				try {
        					
    	                	// A zone already known from a stored location or a list selection
    	                	// skips the lookup.
    	                	if (timeZone == null || timeZone.isEmpty()) {
    	                		
    		                	timeZone =  getTimeZone(lat, lng);        		
    	                		
    	                	}
		                	
		                	// If no timezone from the server, estimate it from the longitude
		                	
    	                	if (timeZone == null || timeZone.isEmpty() || timeZone.equals("unknown")) {
    	                		
    		                	// An empty answer or the text "unknown" falls back to an estimate
    		                	// from the longitude, so a zone string always results.
    		                	timeZone =  getOtherTimeZones();        		
    	                		
    	                	}		
	
		                	if (!timeZone.isEmpty()) {
		                		
		                		// getValues rethrows any calculation error, and that ends up here
		                		// as a failure.
		                		getValues(timeZone);
		                		
		                		result = "success";
		                		
		                	} else {
		                		
		                		result = "fail";
		                		
		                	}
		                	
						} catch (Exception e){             		
                    		
	                		result = "fail";
                		
        				}
        	            
        	        // From main thread update UI
        	            
        	        runOnUiThread(new Runnable() {
        	        	
        	        	@Override
        	        	
        	        	public void run() {
        	        		
        	                progressDialog.dismiss(); // Close progress dialog
        	                
        	                progressDialog = null; //release references to window
        	                
        	                // The executor was made for this one job, so it is shut down once its
        	                // result is back on the UI thread.
        	                ShutdownExecutorService.shutdownAndAwaitTermination(executorService);
        	                
        	                if (result.equals("success")) {

        	                	Intent intent = new Intent().setClass(context, Ephemerides_Results.class);

		            			Bundle bundle = new Bundle();
	
								//Get formatted title for html display
								StringBuilder sb = new StringBuilder();

								if (location_value != null && !location_value.isEmpty()) {

									// A Russian UI (when the app is not set to English) keeps the
									// case and weight; every other language gets a bold,
									// upper-cased location line.
									if (CheckLanguage.isEnglish(context) || !Locale.getDefault().getLanguage().equalsIgnoreCase("ru")) {

										sb.append("<b>").append(location_value.toUpperCase()).append("<br />")
												.append(location_coordinates).append("</b>");

									} else {

										sb.append(location_value).append("<br />").append(location_coordinates);

									}

								} else {

									if (CheckLanguage.isEnglish(context) || !Locale.getDefault().getLanguage().equalsIgnoreCase("ru")) {

										sb.append("<b>").append(location_coordinates).append("</b>");

									} else {

										sb.append(location_coordinates);

									}

								}

								// Sub-header: the title lines, the date and time as entered, and
								// eph_utc with XXX replaced by the label from getValues, for
								// example "UTC+5:30".
								bundle.putString("sub_header_text", sb.append("<br />").append(currentDateString)
								.append(" ").append(time_value).append("<br />")
		                        .append(getMyString(R.string.eph_utc).replace("XXX", utc)).toString());
		                		
		                		// The report HTML still holds its literal tokens; the moon picture
		                		// travels separately as imageBase64.
		                		bundle.putString("output", output.toString());		                		
		                		bundle.putString("imageBase64", imageBase64);
		                		
		                		intent.putExtras(bundle);
		                		
		                		// Requested with FROM_RESULTS, so coming back resets the form to
		                		// the prompt in onActivityResult.
		                		startActivityForResult(intent, FROM_RESULTS);
		                		
	        	                
							}
        	                
        	        }
        	            
        	        });
        				
        	    }
        	
        	});

		
	}
        	
    
	
    // Look up the coordinates of the entered location on a background thread
    
	private void doVerifyInBackground(String location) {
		
		// Geocodes a typed place name off the main thread. The first value of the result is a
		// marker when it equals 200 (no match after retries), 400 (no network) or 500 (geocoder
		// I/O error); none of these can be a latitude, which lies within ±90.
		final ExecutorService executorService = Executors.newSingleThreadExecutor();
		
		progressDialog = CustomProgressBar.getProgressDialog(this, design, 2);
		
		progressDialog.setCanceledOnTouchOutside(false);
		
		progressDialog.setOnKeyListener(new Dialog.OnKeyListener() {
			// Set OnKeyListener
			@Override
			public boolean onKey(DialogInterface arg0, int keyCode,
					KeyEvent event) {

				// Consume the back key only
				return keyCode == KeyEvent.KEYCODE_BACK;
			}
		});
		
		Window window = progressDialog.getWindow();
        Objects.requireNonNull(window).setBackgroundDrawableResource(R.drawable.progress_dialog_bg);
        progressDialog.show();

		final String input = location;
		
        executorService.execute(
        		
        		new Runnable () {
        			
        			double[] result = null;
        			   		
        			@Override
        			
        			public void run () {
        	    
        				try {
        					
        					if (isNetworkAvailable()) {

								try {

									// getCoordinates retries internally and returns {200, 200}
									// when nothing is found.
									result = getCoordinates(input);

								} catch (IOException e) {

									result = new double[]{500, 500};

								}

							} else {

								result = new double[]{400, 400};

							}
        				        
        					
        				} catch (Exception e) {         
                		
                		// Any other failure leaves result null, and the UI step then only closes
                		// the dialog.
                		result = null;
                		
        				}
        	            
        	        // From main thread update UI
        	            
        	        runOnUiThread(new Runnable() {
        	        	
        	        	@Override
        	        	
        	        	public void run() {
        	        		
        	        		progressDialog.dismiss(); // Close progress dialog
        	                
        	                progressDialog = null; //release references to window
        	                
        	                ShutdownExecutorService.shutdownAndAwaitTermination(executorService);
        	        		
        	                if (result != null) {
        	                	
        	                	// A real match stores the signed geocoder coordinates and moves
        	                	// the location form to the date step.
        	                	if (result[0] != 200 && result[0] != 400 && result[0] != 500) {
        	                
        	                		latitude = result[0];
        	                		longitude =  result[1];
        	                		
        	                		lat_long = 2;
        	                		
        	                		inputs[0].setText(location_value);
        	                		
        	                		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {

        	                			inputs[1].setText(Html.fromHtml(getMyString(R.string.date_hint)));

        	                		} else {
        	                		
	        	                		inputs[1].setText(Html.fromHtml(getMyString(
	        	                				R.string.date_hint), Html.FROM_HTML_MODE_LEGACY));
        	                			
        	                		}
        	                		
        	                		
        	                	} else {
        	                		
        	                		// Each marker gets its own message; the location is then
        	                		// cleared and its hint restored so the user can type again.
        	                		String message = result[0] == 200 ? getMyString(R.string.no_location_found).replace("XX", location_value) : 
        	                			result[0] == 500 ? getMyString(R.string.geocoder_not_available) : 
        	                				getMyString(R.string.no_network_connection);
        	                		
        	                		showLongToast(message);
        	                		
        	                		location_value = "";
        	                		
        	                		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {

        	                			inputs[0].setText(Html.fromHtml(getMyString(R.string.loc_hint)));

        	                		} else {
        	                		
	        	                		inputs[0].setText(Html.fromHtml(getMyString(
	        	                				R.string.loc_hint), Html.FROM_HTML_MODE_LEGACY));
        	                			
        	                		}
        	                		
        	                	}
        	                           	
            	                	                                  	
        	                } 
        	                
        	        }
        	            
        	        });
        	    	
        	    }
        	
        } );	
		
	}
	
	
	// Get the coordinates for a given location
	
	private double[] getCoordinates(String location_value) throws IOException {

	    // Asks for one match and, while the answer is null or empty, tries up to five more times.
	    // Example: three empty answers followed by a hit return the hit's coordinates; six empty
	    // answers leave {200, 200}.
	    Geocoder geoCoder = new Geocoder(this);

		List<Address> geocoder_results;

		geocoder_results = geoCoder.getFromLocationName(location_value, 1);

	    int maxclicks = 5;

	    int clicks = 0;
	    
	    while (geocoder_results == null || geocoder_results.isEmpty()) {

			geocoder_results = geoCoder.getFromLocationName(location_value, 1);

	    	clicks++;
	    	//if the geocoder keeps failing, {200, 200} is returned
	    	if (clicks == maxclicks) break;
	    }

	    double[] returns_matrix = {200, 200};

	    if (!(geocoder_results == null || geocoder_results.isEmpty())) {

			returns_matrix[0] = geocoder_results.get(0).getLatitude();
			returns_matrix[1] = geocoder_results.get(0).getLongitude();
	    	
	    }

		return returns_matrix;

	}	    
	
	
	// Get the locality for the given coordinates
	
	private String getLocation(double lat, double lng) throws IOException {
		
		// Reverse-geocodes with the same retry pattern as getCoordinates, at most six calls, and
		// returns the first result's locality or an empty string.
		Geocoder geoCoder = new Geocoder(this);
		
		List<Address> geocoder_results = geoCoder.getFromLocation(lat, lng, 1);
		
		int clicks = 0;
		
		while (geocoder_results == null || geocoder_results.isEmpty()) {
			
			geocoder_results = geoCoder.getFromLocation(lat, lng, 1);
			
			clicks++;
			
			if (clicks == 5) break;
			
		}
		
		if (geocoder_results != null && !geocoder_results.isEmpty()) {
			
			return geocoder_results.get(0).getLocality();
			
		}
		
		return "";
		
	}
	

	
	//Changes format of a longitude or latitude coordinate from DMS to decimal degrees
	
	private double doConvert2DecDegrees (String dms) {

	  // Whitespace is stripped, the degree and minute marks become commas and the second mark is
	  // dropped. Example: "12°30'36\"" becomes "12,30,36" and gives 12 + (30 * 60 + 36) / 3600 =
	  // 12.51.
	  dms = dms.replaceAll("\\s", "");
	  
	  String [] dp = dms.replace("\u00B0", ",").replace("'", ",").replace("\"", "").split(",");
	  
	  return Double.parseDouble(dp[0]) +
	         (((Double.parseDouble(dp[1]) * 60) + 
		       Double.parseDouble(dp[2])) / 3600);
		

	}
	
	
	
	// Button taps
	
	private final View.OnClickListener btn1Listener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			// Buttons 1 to 5 map to All Clear, location or coordinate input, date, time and OK.
			int id = v.getId();
			
			if (id == R.id.button1) {
				
				doAllClear();
				
			} else if (id == R.id.button2) {
				
				doLocation();
				
			} else if (id == R.id.button3) {
				
				doDate();
				
			} else if (id == R.id.button4) {
				
				doTime();
				
			} else if (id == R.id.button5) {
				
				doOK();
				
			}
			
			// With vibrate_after the vibration follows the action instead of starting on
			// touch-down in myOnTouchLister; errors are ignored.
			if (vibration_mode && vibrate_after) {
				
				try {
					
					vb.doSetVibration(vibration);
					
				} catch (Exception e) {
					
					// Do nothing here
					
				}
				
			}
			
		}
		
	};
	
	
	
	// Show the date picker once the preceding inputs are made
	
	private void doDate() {
		
		// Opens only once the form has reached its date step, step 3 for coordinates and step 2
		// for a location; a date already picked blocks it until All Clear.
		if ((type_position == 1 && lat_long < 3) || (type_position == 2 && lat_long < 2) || date_made) return;
		
		new DatePickerFragment().show(getSupportFragmentManager(), "date picker");
		
	}
	
	
	
	// Show the time picker once the preceding inputs are made
	
	private void doTime() {
		
		// Opens only at the time step, step 4 for coordinates and step 3 for a location; picking a
		// time again is allowed after OK has cleared time_made.
		if ((type_position == 1 && lat_long < 4) || (type_position == 2 && lat_long < 3) || time_made) return;
		
		new TimePickerFragment().show(getSupportFragmentManager(), "time picker");
		
	}
	
	
	
	// Actions to take when the OK button is tapped
	
	private void doOK() {
		
		// Update time zone if this has not been done successfully
		if (time_made) {			
		
			try {
				
				// Cleared first, so a second OK tap does nothing while the lookup runs; picking a
				// new time sets it again.
				time_made = false;

				Class.forName("android.os.AsyncTask");
				
				// The coordinate form holds magnitudes, so the sign is applied here from the
				// hemisphere spinners. Example: 33.86 with S becomes -33.86. The location form
				// already holds signed geocoder values.
				if (type_position == 1) {
					
					if (spin2.getSelectedItemPosition() == 1) {
						
						latitude = latitude * -1;
						
					}
					
					if (spin3.getSelectedItemPosition() == 1) {
						
						longitude = longitude * -1;
							
					}
					
				}
						
				// Passed as strings because they serve both as database keys and as the server
				// request parameters.
				doUpdateTimeZone(Double.toString(latitude), Double.toString(longitude));
				
				
	        } catch(Exception e) {
	        	
	        	//Do nothing here
	        	
	        }
			
			
		}

		
	} // End of doOK()
	
	
	
	// Gets the latitude/longitude or the location by calling on the appropriate activity
	
	private void doLocation() {
		
		// Button 2 starts input of the next location item. For coordinates it opens CustomKbd
		// (decimal) or DMS with a function tag for latitude or longitude, and both answer through
		// DMS_RESULT. For a place name it opens GeoDesicLocation through LOCATION_RESULT when a
		// geocoder and a network are available.
		switch (type_position) {
		
		case 1:
					
			if (no_network) {
		    	  
		        String loc_type_warning = getMyString(R.string.network_not_available);
		          
		        showLongToast(loc_type_warning);
		          
		       break;

			}
				
			//Only latitude and longitude are entered here
			if (lat_long > 2) break;
			
			Intent intent;
			
			Bundle bundle = new Bundle();
			
			if (decimal_degrees) {
				
				// The tag tells the keyboard whether the latitude (step 1) or the longitude (step
				// 2) is being entered.
				bundle.putString("function",
						lat_long == 1? "dms_lat" : "dms_long");

				intent = new Intent().setClass(context,
						CustomKbd.class);
				
			} else {
				
				// DMS input starts from empty text.
				bundle.putString("calctext", "");
				
				bundle.putString("function",
						lat_long == 1? "geo_dms_lat" : "geo_dms_long");

				intent = new Intent().setClass(context,
						DMS.class);
				
			}
			
			intent.putExtras(bundle);
			
			startActivityForResult(intent, DMS_RESULT);			
			
			break;
		
		case 2:
			
			if (no_geocoder) {
		    	  
		        String loc_type_warning = getMyString(R.string.no_geocoder);
		          
		        showLongToast(loc_type_warning);
		          
		       break;

			}
			
			if (no_network) {
		    	  
		        String loc_type_warning = getMyString(R.string.network_not_available);
		          
		        showLongToast(loc_type_warning);
		          
		       break;

			}
			
			if (geocoder) {//geocoder available
				
				//Only the location is entered here
				if (lat_long > 1) break;
				
				// Connectivity is checked again here because it may have changed since onStart set
				// no_network.
				if (isNetworkAvailable()) {
				
					Bundle bundle1 = new Bundle();
					
					bundle1.putString("function", "ephemerides");

					Intent intentLocate = new Intent().setClass(context, GeoDesicLocation.class);
					
					intentLocate.putExtras(bundle1);
					
					startActivityForResult(intentLocate, LOCATION_RESULT);
					
				} else {
					
					showLongToast(getString(R.string.no_network_connection));
					
					break;
					
				}
				
			} else { // No geocoder available
				
				String loc_type_warning = getMyString(R.string.geocoder_not_available);
				
		        showLongToast(loc_type_warning);
			    
				break;
				
			}
			
		}
		
	}
	
	
	
	// Set mode for calls to be made to other activities
	
	private String getMyString(int id) { 
		
		// Thin wrapper over getString; the instruction, hint and message texts in this file go
		// through it.
		return ( getString(id) );
		
	} // End of getMyString()
	
	
		
	//Set up what happens when an activity launched from this activity
    //finishes and passes a result
    
	@Override
    protected void onActivityResult (int requestCode, int resultCode, Intent intent) {
    	
    	super.onActivityResult(requestCode, resultCode, intent);
    	
    	
    	// Only RESULT_OK results are handled; any other result leaves the state untouched.
    	if (resultCode == Activity.RESULT_OK) {
    		
    		try {
	    	
		        // Get extras from results activities
		     	Bundle extras = intent.getExtras();
		     	
		    	if (extras != null) {
		    		
		    		String back_key = extras.getString("back_key");
		    		
		    		// notback marks a value-carrying return. Values are only stored in fields here
		    		// and then saved, because onResume runs next, reloads every field from the
		    		// preferences, and does the view work.
		    		if (back_key != null && back_key.equals("notback")) {
		    	
		    			if (requestCode == DMS_RESULT) {// If DMS has exited		    		
			    			
			    			String result = extras.getString("result"); 
			    			
			    			if (result == null) return;
			    			
			    			// onResume consumes x with dms_made and uses lat_long to tell whether
			    			// this is the latitude or the longitude.
			    			x = result;
			    			
			    			dms_made = true;
			    			
			    			
		    			} else if (requestCode == LOCATION_RESULT){ //Geolocation exited
		    			
			    			String location = extras.getString("value"); 
				    		
			    			if (location == null) return;
			    				
			    			x = location;
		
			    			location_made = true;
			    			
			    			
		    			} else if (requestCode == LOCATION_FROM_LIST) { //Results from the selection of a location from the list
		    				
		    				String previous = extras.getString("previous");
		    				
		    				// "present" means the list returned an entry; anything else is
		    				// reported as a failure and the form is reset.
		    				if (previous != null && previous.equals("present")) {
		    				
		    					location_value = extras.getString("location");
		    					
			    				// A named entry switches to the location form (type 2) and an
			    				// unnamed one to the coordinate form (type 1); a loc_from_list of
			    				// 2 or 1 makes onResume rebuild the rows and fill them in.
			    				if (location_value != null && !(location_value.isEmpty())) {
			    					
			    					loc_from_list = 2;
			    					type_position = 2;
			    					
									operation_type = getResources().getStringArray(R.array.operation_types)[type_position];

			    				} else {
			    					
			    					loc_from_list = 1;
			    					type_position = 1;
			    					
									operation_type = getResources().getStringArray(R.array.operation_types)[type_position];

			    				}
			    				
			    				
		    					// The spinner shows the new type; onResume rebuilds the rows
		    					// anyway because loc_from_list is set.
		    					spin1.setSelection(type_position);
			    				
			    				
		    					
				    			String lat = extras.getString("latitude"); 
					    	    
				    			String lng = extras.getString("longitude");
				    			
				    			if (lat != null && lng != null) {
				    			
				    				// Coordinates from the list are signed; doPosition1Layout
				    				// later splits them into magnitude and hemisphere.
				    				latitude = Double.parseDouble(lat);
				    				longitude = Double.parseDouble(lng);
				    					
				    			}
			    				
			    				// A stored time zone lets doUpdateTimeZone skip its lookup.
			    				timeZone = extras.getString("timezone");
			    				
			    				
							} else {

			    				showLongToast(getMyString(R.string.location_fail));
			    		        
			    		        doAllClear();
			    				
			    				type_position = 0;//revert
		    					spin1.setSelection(type_position);
								
							}
		    				
			    			
		    			} else if (requestCode == FROM_RESULTS) {// Return from the results
		    				
		    				//Reset
		    				doAllClear();

		    				// Returning from the results screen resets the form and the spinner to
		    				// the prompt.
		    				type_position = 0;
		    				spin1.setSelection(type_position);
		    				
		    			} else {
		    				
		    				// Any other request code: with source=direct the extras are forwarded
		    				// unchanged as this activity's own result and it finishes; otherwise
		    				// nothing is done.
		    				String source = extras.getString("source");
		    				
		    				if (source != null && source.equals("direct")) {
		    					
		    					Intent intent1 = new Intent();
		    					
		    					intent1.putExtras(extras);
		    					
		    					setResult(Activity.RESULT_OK, intent1);
		    					
		    					finish();
		    					
		    				}
		    				
		    				return;
		    				
		    			}	    				    			
		    			
		    			// Saved so that the readInstanceState call in onResume loads these values
		    			// instead of the older ones.
		    			writeInstanceState(this);
		    			
		    			
	    			} else { //Not a 'notback' result
	    				
	    				// A list that returns without a value still resets the form, since the
	    				// spinner was left on the list entry.
	    				if (requestCode == LOCATION_FROM_LIST) {
	    					
		    				doAllClear();
		    				
		    				type_position = 0;
		    				spin1.setSelection(type_position);
	    					
	    				}
	    				
	    				
	    				return;
	    				
	    				
	    			}
		    		
		    	} else {
		    		
		    		return;
		    		
		    	}
		    		    			    			    	
    		} catch (Exception e) { // On any error return to the calculator
    			
	    		// Any exception while handling a result ends this screen with the usual source
	    		// label for the caller.
	    		if (sourcepoint.equals("sci")) {

	    		    bundle.putString("source", "direct");

	    		} else {

	    		    bundle.putString("source", "indirect");

	    		}
	    		
				//Get the result
				Intent intent2 = new Intent();
				
				intent2.putExtras(bundle);
				
				setResult(Activity.RESULT_OK, intent2);
	    		
				finish();
    			
    		}
    		
    	}
    	
    	
    } // End of onActivityResult()

    
    // Resets the inputs and the hint flag on view
    
    private void doAllClear() {
    	
    	// Resets every input and the step counter to the first step but keeps type_position, so
    	// the current form stays and its first field shows its hint again.
    	date_made = false;
    	
    	time_made = false;
    	
		latitude = -1;
		
		longitude = -1;
		
		dms_made = false;
    	
    	location_made = false;
    	
		operation_type = "";

		location_value = "";

		timeZone = "";
		
		x = "";
		
		currentDateString = "";

		time_value = "";

		lat_input_text = "";

		long_input_text = "";
	
		m_year = -1;
		m_month = -1;
		m_dayOfMonth = -1;
		m_hourOfDay = -1;
		m_minute = -1;

		lat_long = 1;
		
		loc_from_list = 0;
		
		// inputs is null before any form has been wired, and the catch then skips the view update.
		try {
		
			for (TextView input : inputs) {
				
				input.setText("");
				
			}
			
			if (type_position == 1) {
				
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
					
					inputs[0].setText(Html.fromHtml(getString(R.string.lat_hint)));
					
				} else {
				
					inputs[0].setText(Html.fromHtml(getString(R.string.lat_hint),
							Html.FROM_HTML_MODE_LEGACY));
					
				}
				
			} else {
				
				if (type_position == 2) {
					
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
						
						inputs[0].setText(Html.fromHtml(getString(R.string.loc_hint)));
						
					} else {
					
						inputs[0].setText(Html.fromHtml(getString(R.string.loc_hint),
								Html.FROM_HTML_MODE_LEGACY));
						
					}
					
				}
				
				
			}
		
		} catch (Exception e) {
			
			// Do nothing here
			
		}

    }

    
    //Pass toolbar item selections on to the menu handler
    
    @Override  
    public boolean onOptionsItemSelected(MenuItem item) {  
         
    	// Toolbar items go through the same dispatch as drawer items.
    	getMenuItems(item.getItemId());

        return super.onOptionsItemSelected(item);  
        
    } 
    
    
    //Get drawable resources to match the design; custom (mono), default or standard design - toolbar
    
  	@Override
  	public boolean onCreateOptionsMenu(Menu menu) {
  		
  		// The menu is inflated only when a from extra was given, matching the toolbar built in
  		// onStart; true is returned either way.
  		if (!sourcepoint.isEmpty()) {
  			
  			getMenuInflater().inflate(R.menu.main_menu, menu);
  			
  			if (design > 20) {
  				
  				// Monochrome designs 22 and 38 to 43 use the second icon set, the other monochrome
  				// designs the first; item 0 is the arrow and item 1 the close icon.
  				if (design == 22 || (design > 37 && design < 44)) {

	  				menu.getItem(1).setIcon(ContextCompat.getDrawable(this, R.drawable.ic_action_close2));
		  			menu.getItem(0).setIcon(ContextCompat.getDrawable(this, R.drawable.ic_right_arrow2));

  	  				
  				} else {
  	  				
	  				menu.getItem(1).setIcon(ContextCompat.getDrawable(this, R.drawable.ic_action_close));
	  				menu.getItem(0).setIcon(ContextCompat.getDrawable(this, R.drawable.ic_right_arrow));
  					
  					
  				}
  				
  			}

			menu.removeItem(R.id.share);

  			
  		}
  		
  		return true;
      
  	}


 
	// Stores the picked local time, formats it as HH:MM, shows it in the time field (index 3 for
	// coordinates, 2 for a location) and saves the state. Example: 9 and 5 give "09:05", and 14
	// and 30 give "14:30". time_made then lets OK proceed.
	@Override
	@SuppressLint("SetTextI18n")
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		
		m_hourOfDay = hourOfDay;
		m_minute = minute;
		
		time_value = hourOfDay < 10 ? (minute < 10 ? "0"
				+ hourOfDay + ":0" + minute : "0"
				+ hourOfDay + ":" + minute)
				: minute < 10 ? hourOfDay + ":0"
						+ minute : hourOfDay + ":"
						+ minute;

		if (type_position == 1) {
			
			inputs[3].setText(time_value);
			
		} else {
			
			inputs[2].setText(time_value);
			
		}
		
		time_made = true;
		
		writeInstanceState(this);

	}

	
	
	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
	
		m_year = year;
		// m_month is kept 1-based for SunMoonCalcs and doAjustDate, while the picker and Calendar
		// use 0-based months.
		m_month = (monthOfYear + 1);
		m_dayOfMonth = dayOfMonth;
		
		final Calendar c = Calendar.getInstance();
		c.set(Calendar.YEAR, year);
		c.set(Calendar.MONTH, monthOfYear);
		c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
		
		String date_format = "";

		// The full date uses the device locale only for German, Spanish, French, Portuguese or
		// Russian when the app is not set to English; every other case uses US English.
		if (!CheckLanguage.isEnglish(this) && (Locale.getDefault().getLanguage().equalsIgnoreCase("de") ||
				Locale.getDefault().getLanguage().equalsIgnoreCase("es") ||
				Locale.getDefault().getLanguage().equalsIgnoreCase("fr") ||
				Locale.getDefault().getLanguage().equalsIgnoreCase("pt") ||
				Locale.getDefault().getLanguage().equalsIgnoreCase("ru"))) {

			date_format = DateFormat.getDateInstance(DateFormat.FULL, Locale.getDefault()).
					format(c.getTime());

		} else {

			date_format = DateFormat.getDateInstance(DateFormat.FULL, Locale.US).
					format(c.getTime());

		}

		currentDateString = date_format;
		
		// The date is the second-to-last step: 4 (time) follows for coordinates and 3 for a
		// location.
		if (type_position == 1) {			
			
			inputs[2].setText(date_format);
			
			// Next step is time
			lat_long = 4;
			
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {

				inputs[3].setText(Html.fromHtml(getString(R.string.time_hint)));

			} else {
			
				inputs[3].setText(Html.fromHtml(getString(
						R.string.time_hint), Html.FROM_HTML_MODE_LEGACY));
				
			}
			
			
		} else {
			
			inputs[1].setText(date_format);
			
			// Next step is time
			lat_long = 3;
			
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {

				inputs[2].setText(Html.fromHtml(getString(R.string.time_hint)));

			} else {
			
				inputs[2].setText(Html.fromHtml(getString(
						R.string.time_hint), Html.FROM_HTML_MODE_LEGACY));
				
			}
			
			
		}
		
		date_made = true;
		
		writeInstanceState(this);
		
	}
	
	
	// Runs after onActivityResult. It reloads the state, including values stored by
	// onActivityResult, refreshes the preferences and the separator, then applies one pending
	// item: a returned coordinate, a returned place name, a list selection, or else just a refresh
	// of the field texts.
	@Override
	@SuppressLint("SetTextI18n")
	protected void onResume() {
		
		super.onResume();

		if (!readInstanceState(this)) {
        	
        	//initial state
            setInitialState();
            
        }
		
		getPrefs();

		if (paused) {

		   paused = false;

		}

        // Use the decimal separator that matches the settings
        if (CheckForComma.isComma(this)) {
        	
        	point = getString(R.string.comma);
        	
        } else {
        	
        	point = ".";
        	
        }
        
        
        // A returned coordinate fills the field for the current step. Example: at step 1 with
        // decimal input, x "40.5" gives latitude 40.5 and step 2; with DMS input "12°30'36\""
        // gives 12.51.
        if (dms_made) {
        	
        	if (lat_long == 1) {
        		
        		lat_input_text = x;
        		
        		lat_input.setText(lat_input_text.replace(".", point));
        		
           		latitude = decimal_degrees ? Double.parseDouble(x) : doConvert2DecDegrees(x);
           		
        		lat_long = 2;
        		
        		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
					
					inputs[1].setText(Html.fromHtml(getString(R.string.long_hint)));
					
				} else {
				
					inputs[1].setText(Html.fromHtml(getString(R.string.long_hint),
							Html.FROM_HTML_MODE_LEGACY));
					
				}
        		
        	} else {
        	
        		long_input_text = x;
        		
        		long_input.setText(long_input_text.replace(".", point));
        		
        		longitude = decimal_degrees ? Double.parseDouble(x) : doConvert2DecDegrees(x);

        		lat_long = 3;
        		
        		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {

					inputs[2].setText(Html.fromHtml(getString(R.string.date_hint)));

				} else {
				
					inputs[2].setText(Html.fromHtml(getString(R.string.date_hint),
							Html.FROM_HTML_MODE_LEGACY));
					
				}
        		
        	}
        	
        	// The value is consumed; the cleared flags are saved with the next writeInstanceState.
        	x = "";
        	        	
    		dms_made = false;
    		
        } else if (location_made){
        	
        	// A returned place name is taken from x; the database is checked for stored
        	// coordinates and a zone before any geocoding.
        	location_value = x;
        	
        	x = "";
        	
			location_made = false;
			
			// Check to see if this location is stored in the database
			// and if so retrieve this data
			check4location();
        	
        	// A stored zone means the coordinates were stored too, so the form moves straight to
        	// the date step.
        	if (timeZone != null && !timeZone.isEmpty()) {
        		
        		lat_long = 2;
        		
        		inputs[0].setText(location_value);
				
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {

					inputs[1].setText(Html.fromHtml(getMyString(R.string.date_hint)));

				} else {
				
					inputs[1].setText(Html.fromHtml(getMyString(R.string.date_hint),
							Html.FROM_HTML_MODE_LEGACY));
					
				}
        		
        		
        	} else {
        	
        		// Unknown place: geocode it in the background, which also sets the step on
        		// success.
        		doVerifyInBackground(location_value);    
        		
        	}
 
        	
        } else if (loc_from_list > 0) {
			
            // A list selection rebuilds the rows for the new type, and the layout callback fills
            // them in.
            doLayouts();
				
        } else {
        	
        	if (type_position == 1) {
        		
        		doType1Texts();
        		
        		
        	} else if (type_position == 2) {
        		
        		doType2Texts();
        		
        		
        	}
        	
        }
        
	}
    
    
	//Handle (menu) back arrow key
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

	    // Back is tracked on the first press and handled in onKeyUp, so a held key does not repeat
	    // the action and a cancelled press does nothing.
	    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

	        event.startTracking();
	        return true;
	        
	    } else {
	    	
	        return super.onKeyDown(keyCode, event);
	        
	    }

	}
	
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

	    if (keyCode == KeyEvent.KEYCODE_BACK && event.isTracking() && !event.isCanceled()) {

	        onBackKeyPressed();
	        return true;
	        
	    }

	    return super.onKeyUp(keyCode, event);

	}
	
	
	// Handle back key event - back button or action bar
	
	private void onBackKeyPressed() {
		
		// First priority: an open drawer is closed. Second: with the direct-back option and a from
		// extra, SciCalculate is brought to the front. Otherwise this activity finishes with a
		// labelled result.
		if (mDrawerLayout != null && mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
			
			mDrawerLayout.closeDrawer(Gravity.LEFT);
			
			return; // Done
			
		} else if (directback && !sourcepoint.isEmpty()) {
			
			 // Return to main activity without destroying it
			
			Intent intent = new Intent(getApplicationContext(),
					SciCalculate.class);

			// CLEAR_TOP removes the activities above SciCalculate; EXIT=false and screen=other are
			// passed with the intent.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("EXIT", false);
			intent.putExtra("screen", "other");
			startActivity(intent);
				
			return;
						
		}
		
	    // "sci" callers get source=direct, every other caller source=indirect.
	    if (sourcepoint.equals("sci")) {

			bundle.putString("source", "direct");

		} else {

			bundle.putString("source", "indirect");

		}
	    
		//Get the result
		Intent intent = new Intent();
		intent.putExtras(bundle);
		setResult(Activity.RESULT_OK, intent);   

	    finish();		
		
	}
    
    
    //  Return current time zone offset
    
    private String getOffset(float id_offset) {
    	
        // Whole hours print without a fraction and half hours as H:MM. Examples: 2.0 gives "2",
        // 5.5 gives "5:30", and -3.5 gives "-3:30", because the text after the point is multiplied
        // by 6.
        String offset = Float.toString(id_offset);
    	
    	if (id_offset % 1.0f != 0) {
    		
    		String [] offset_parts = offset.split("\\.");
    		
    		offset = offset_parts[0] + ":" + (Integer.parseInt(offset_parts[1]) * 6);        		
    		
    	} else {
    		
    		offset = 
    				offset.substring(0, offset.indexOf("."));
    		
    	}
    	
    	return offset;
    	
    }
    
    
    //  Get hh:mm:ss order of calculated data
    
    private String doFormatTime(Calendar calendar) {
    	
    	// Fields are read in the calendar's own zone, which getValues has set as the default.
    	int hour = calendar.get(Calendar.HOUR_OF_DAY);
    	int minute = calendar.get(Calendar.MINUTE);
    	int second = calendar.get(Calendar.SECOND);
    	
        String time = toDD(hour) + ":" + toDD(minute) + ":" + toDD(second);
    	
    	return time;
    	
    }
    
    
    // Formats a number as a 2 digit string with leading zeros
    
    private String toDD(int num) {
		// Pads one-digit values: 7 becomes "07"; two or more digits are returned unchanged.
		String num_str = Integer.toString(num);

		return num_str.length() == 1 ?

		"0" + num_str

		:

		num_str;

    }
	    
    
    //  Save instance state
    
	private void writeInstanceState(Context context) {
		
		// Writes every field that describes the form's progress to SunMoonPrefs; commit writes
		// synchronously.
		SharedPreferences settings = context.getSharedPreferences(
				PREFERENCES_FILE, 0);
		SharedPreferences.Editor editor = settings.edit();

        editor.putString("previous_include_more_calcs", previous_include_more_calcs);

        // paused is always written, and readInstanceState uses its presence to tell whether any
        // state was saved.
        editor.putBoolean("paused", paused);

        editor.putInt("type_position", type_position);

        editor.putString("x", x);
        
        editor.putString("operation_type", operation_type);
        
        editor.putBoolean("decimal_degrees", decimal_degrees);
        
        editor.putBoolean("dms_made", dms_made);
        
        editor.putBoolean("date_made", date_made);
        
        editor.putBoolean("time_made", time_made);
                
        editor.putBoolean("location_made", location_made);
        
        editor.putInt("lat_long", lat_long);
        
        editor.putInt("loc_from_list", loc_from_list);
        
        editor.putString("location_value", location_value);
        
        // Doubles are stored as strings because SharedPreferences has no double type.
        editor.putString("latitude", Double.toString(latitude));
        
        editor.putString("longitude", Double.toString(longitude));
        
        editor.putString("timeZone", timeZone);
        
        editor.putString("lat_input_text", lat_input_text);
        
        editor.putString("long_input_text", long_input_text);
        
        editor.putString("currentDateString", currentDateString);
        
        editor.putString("time_value", time_value); 
        
        editor.putInt("m_year", m_year);
        
        editor.putInt("m_month", m_month);
        
        editor.putInt("m_dayOfMonth", m_dayOfMonth);
        
        editor.putInt("m_hourOfDay", m_hourOfDay);
        
        editor.putInt("m_minute", m_minute);
        
		// Commit the edits!
         editor.commit();
         
     }
     
	
	// Recall instance state
	
     private boolean readInstanceState(Context context) {
     	
 		// Each field falls back to its current value when its key is missing, except the
 		// coordinates, zone and m_ fields, which fall back to their cleared values.
 		SharedPreferences settings = context.getSharedPreferences(
 				PREFERENCES_FILE, 0);
 		
 		previous_include_more_calcs = settings.getString("previous_include_more_calcs", previous_include_more_calcs);
 		
 		paused = settings.getBoolean("paused", paused);

		type_position = settings.getInt("type_position", type_position);

		x = settings.getString("x", x);
		 
		operation_type = settings.getString("operation_type", operation_type);
	    
	    decimal_degrees = settings.getBoolean("decimal_degrees", decimal_degrees);
	    
	    dms_made = settings.getBoolean("dms_made", dms_made);
	   
	    date_made = settings.getBoolean("date_made", date_made);
	    
	    time_made = settings.getBoolean("time_made", time_made);
	    
	    location_made = settings.getBoolean("location_made", location_made);
	    
	    lat_long = settings.getInt("lat_long", lat_long);
	    
	    loc_from_list =  settings.getInt("loc_from_list", loc_from_list);
	    
	    location_value = settings.getString("location_value", location_value);
	    
		// A "-1" default matches the cleared value used by doAllClear.
		String latitudeString = settings.getString("latitude", "-1");

		String longitudeString = settings.getString("longitude", "-1");

		if (latitudeString != null && longitudeString != null) {
		    
		    latitude =  Double.parseDouble(latitudeString);
		    
		    longitude = Double.parseDouble(longitudeString);
		    
		}
		
		timeZone = settings.getString("timeZone", "");
		
		lat_input_text = settings.getString("lat_input_text", lat_input_text);
		
		long_input_text = settings.getString("long_input_text", long_input_text);
		
		currentDateString = settings.getString("currentDateString", currentDateString);
		
		time_value = settings.getString("time_value", time_value);
		
	   
	   m_year = settings.getInt("m_year", -1);
	    
	   m_month = settings.getInt("m_month", -1);
		
	  m_dayOfMonth = settings.getInt("m_dayOfMonth", -1);
		
	  m_hourOfDay = settings.getInt("m_hourOfDay", -1);
		
	  m_minute = settings.getInt("m_minute", -1);
		
  		
   		// true only when a saved state exists; the callers then skip setInitialState.
   		if(settings.contains("paused")) {
		    		
   			// Persons' preferences exist
		    		
   			return true;
		    		
   		} else {
		    		
   			// Persons' preferences doesn't exists
		    		
   			return false;
		    		
   		}
 		
 }
    
     
    //  Set initial state
    
    private void setInitialState() {
    	
   		
    	// Resets only the selection, step and pending-value flags; the coordinates, date and time
    	// strings keep whatever was loaded.
    	paused = false; 

    	type_position = 0; 

    	x = "";
    	
    	lat_long = 1; 
    	
    	operation_type = "";
    	
    	decimal_degrees = true;
    	
    	dms_made = false; 
    	
    	location_made = false; 
    	
    }

    
	//Get preferences

	private void getPrefs() {

		// Get the shared preferences

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

		// One option switches to a second design list whose default is 21 (monochrome) instead of
		// 19.
		String design_list = prefs.getBoolean("prefs_checkbox73", false) ?
				"prefs_list23" : "prefs_list1";

		String design_default = prefs.getBoolean("prefs_checkbox73", false) ?
				"21" : "19";

		design = Integer.parseInt(Objects.requireNonNull(prefs.getString(design_list, design_default)));

		decimals = Integer.parseInt(Objects.requireNonNull(prefs.getString("prefs_list2", "4")));

		vibration = Integer.parseInt(Objects.requireNonNull(prefs.getString("prefs_list8", "3")));

		screen_on = prefs.getBoolean("prefs_checkbox7", false);

		full_screen = prefs.getBoolean("prefs_checkbox8", false);

		vibration_mode = prefs.getBoolean("prefs_checkbox1", true);

		threed = prefs.getBoolean("prefs_checkbox15", true);

		actionbar = prefs.getBoolean("prefs_checkbox31", true);

		vibrate_after = prefs.getBoolean("prefs_checkbox37", false);

		buttons_bold = prefs.getBoolean("prefs_checkbox40", false);

		// Compared with previous_include_more_calcs in onStart to decide on a restart.
		include_more_calcs = prefs.getString("prefs_list17", "");

		decimal_mark = prefs.getBoolean("prefs_checkbox19", false);

		custom_layout = prefs.getBoolean("prefs_checkbox46", false);

		menu_alphabetic_sorting = prefs.getBoolean("prefs_checkbox53", false);

		directback = prefs.getBoolean("prefs_checkbox69", false);

		custom_colors = prefs.getBoolean("prefs_checkbox66", false);

		mono_borders = prefs.getBoolean("prefs_checkbox74", true);

		pressed_color = prefs.getBoolean("prefs_checkbox75", true);

		click = prefs.getBoolean("prefs_checkbox76", false);

		// The click volume is stored as text and parsed to an int; the local shadows the field
		// until it is assigned.
		String volume = prefs.getString("prefs_list25", "50");

		Objects.requireNonNull(volume);
        this.volume = Integer.parseInt(volume);

		// Vibration is turned off on the Amazon KFSOWI tablet

		if (Build.MANUFACTURER.equals("Amazon")
				&& (Build.MODEL.equals("KFSOWI"))) {

			vibration_mode = false;

		}

		custom_mono = false;

		// A custom layout overrides any non-monochrome design with design 18 and loads its
		// pipe-separated values.
		if (custom_layout && design < 21) {

			design = 18;

			String custom_layout_def;

			custom_layout_def = prefs
					.getString(
							"cc_def",
							"#000000|#000000|#000000|#000000|#000000|#000000|#000000|#000000|#000000|#000000|#FFFFFF|#111D2E|#FFFFFF|#FF0000|#FFFFFF|#503EC8|1|1|0");

			Objects.requireNonNull(custom_layout_def);

			// Get the custom layout values
			doCustom_Layout_Values(custom_layout_def);

		}

		if (design < 21 && !custom_mono) {

			// store information whether designs 0-6 are to have a white or
			// a black background
			String numpad = prefs.getString("prefs_list24", "");

			Objects.requireNonNull(numpad);

			// A "D" anywhere in this preference turns on black_background.
			if (numpad.contains("D")) {

				black_background = true;

			}

		}

		//if design > 20 (i.e. >6), use preferences of default layout
		if (design > 20) {

			// Monochrome designs ignore the custom field colours.
			custom_colors = false;

		}

		if (custom_colors) {

			String customcolors_default = prefs.getString("qfcc_def", "#FFFFFF|#BFBF3E|#FF6891|#99FFCC");
			Objects.requireNonNull(customcolors_default);
			// Index 1 of these colours is the field background used in doSetupTextViews.
			thecustom_colors = customcolors_default.split("\\|");

		}

		// Decimals above 4 are capped to 4.
		if (this.decimals > 4) {

			this.decimals = 4;

		}

	}
	
	
	// Determine type of vibration for buttons etc
	
	Vibration vb;

  
	//Prevent repeated clicks while sound is playing
	boolean was_clicked = false;
	
	// On touch-down (action 0) runs once per press, because was_clicked blocks repeats until
	// touch-up (action 1). It vibrates unless vibrate_after is set, and with the click option
	// plays the click sound.
	private final View.OnTouchListener myOnTouchLister = new View.OnTouchListener() {
		// Set on touch listener
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			
			if(event.getAction()== 0 && was_clicked==false) {
			
				// Button pressed
				was_clicked = true;

				// Do some sort of length of time vibration thing if set in
				// preferences
				if (vibration_mode && !vibrate_after) {
					
					vb.doSetVibration(vibration);

				}  

                //Play 'pop' sound

				if (click) {

                    if (mAudioManager == null) {

                        mAudioManager = (AudioManager) context
                                .getSystemService(Context.AUDIO_SERVICE);

                    }

					// The music stream is raised to its maximum only when no music is playing, and
					// the user's level is remembered once; onPause and onDestroy restore it.
					if (!mAudioManager.isMusicActive() && !userVolumeChanged) {

						userVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

					    mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
					    mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC),0);

						userVolumeChanged = true;

					}
					
		            // Get rid of any existing copy of screen audio and free resources

		    	    if (mp != null) {
		    	    	
		    	    	// The previous player is stopped and released before a new one is made, so
		    	    	// only one click player is held at a time.
		    	    	if (mp.isPlaying()) {
		    	    		
		    	    		mp.stop();
		    	    		
		    	    	}
	
		    			mp.reset();
		    			mp.release();
		    			mp = null;
		    	    }
		    	    
		    	    // Play a fresh copy of the audio
 		            
 		            mp = MediaPlayer.create(context, R.raw.click100);

					// Log scale from the 0 to 100 preference: volume 50 gives 1 - ln 50 / ln 100 ≈
					// 0.15, and volume 90 gives 1 - ln 10 / ln 100 = 0.5.
					float log1 = (float) (1 - (Math.log(MAX_VOLUME - volume) / Math.log(MAX_VOLUME)));

					// Set volume

					mp.setVolume(log1, log1);

 		            mp.start();
					
				}

				
			}

			if (event.getAction() == 1) {
				
				// Button released
				was_clicked = false;

				// Cancel vibration
				if (vibration_mode && !vibrate_after) {
					
					// Touch-up stops the vibration begun on touch-down.
					vb.doCancelVibration();

				}  

			}
			
			// false lets the button handle the touch as usual, so the click listener still fires.
			return false;
			
		}
		
	};
	
	// Set when the music volume was raised for the click; cleared once the saved userVolume is
	// restored.
	boolean userVolumeChanged = false;
	
	int userVolume;


	// The list answers through LOCATION_FROM_LIST, and onActivityResult switches the form type
	// from its answer.
	private void getLists() {

		// Access other activity by explicit intent
		Intent intent = new Intent().setClass(this,
				EphemeridesList.class);

		//Get the result
		startActivityForResult(intent, LOCATION_FROM_LIST);

	}



	// Restart this activity without animation

	private void doMakeNewActivity() {

		// Restarts with the same intent plus newactivity=true, so onCreate keeps the saved state;
		// both transitions are disabled so the swap is not seen.
		Intent intent = getIntent();

		intent.putExtra("newactivity", true);

		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

		finish();
		overridePendingTransition(0, 0);
		startActivity(intent);
		overridePendingTransition(0, 0);
	}


	
	@Override
	protected void onPause() {
	
		// Releases the click player, restores the user's music volume, then saves the state with
		// paused=true.
		super.onPause();
		
		if (click) {
			
		    // Clean up media player so can free resources
		       
		    if (mp != null) {
		   	    	
		    	mp.release();
		    	mp = null;
		   	    	
		    }
		    
		  if (mAudioManager == null) {
			  
			  mAudioManager = (AudioManager) context
						.getSystemService(Context.AUDIO_SERVICE);
			  
		  }			
		    
		  if (userVolumeChanged) {
			    	
			  mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,userVolume,0);
			    
			  userVolumeChanged = false;
			    
		  }
		        
	    }
		
		paused = true;

        // Recording the current setting here means a change made in another screen shows up as a
        // difference in the next onStart.
        previous_include_more_calcs = include_more_calcs;

        // Cleared before saving so a list selection is applied only in the onResume that follows
        // it.
        loc_from_list = 0;
        
        writeInstanceState(this);
        
	} 
	
	
	@Override
	protected void onDestroy() {
	
		// Same player and volume cleanup as onPause, for a destroy that follows directly.
		super.onDestroy();
	
		if (click) {
			
		    // Clean up media player so can free resources
		       
		    if (mp != null) {
		   	    	
		    	mp.release();
		    	mp = null;
		   	    	
		    }
		    
		  if (mAudioManager == null) {
			  
			  mAudioManager = (AudioManager) context
						.getSystemService(Context.AUDIO_SERVICE);
			  
		  }			
		    
		  if (userVolumeChanged) {
			    	
			  mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,userVolume,0);
			    
			  userVolumeChanged = false;
			    
		  }
		        
	    }
		
	} 
	
		
	@Override
	protected void onStop() {
	
		// Pending messages are dismissed so they do not show over another screen.
		super.onStop();
		
	       if (toast_snackBar != null) {
	    	   
	    	    toast_snackBar.dismiss();
	    	    
	    	    toast_snackBar = null;
	    	    
	    	}
	    	
	    	if (toast != null) {

		        toast.cancel();
		        
		        toast = null;
		        
    	    }
	       
    }
	
	
	// Shows msg (HTML allowed) in a custom view carried by a Snackbar at the top of the screen; if
	// the Snackbar cannot be made, a Toast with a similar layout is used instead.
	private void showLongToast(String msg) {

	    try {
		
			// While a message is showing, toast_snackBar is non-null and further messages are not
			// shown; the delayed runnable clears it after 3500 ms.
			if (toast_snackBar == null) {
	      		
				ViewGroup relativeLayout = findViewById(R.id.linearLayout1);
		
		        toast_snackBar = Snackbar.make(relativeLayout, "", 3500);
	                
		        LayoutInflater layoutInflater = getLayoutInflater();
	            
	            View customToastroot = layoutInflater.inflate(R.layout.toast_layout4, (ViewGroup)findViewById(R.id.snackbar_toast_root));
	            
	    	    // The Snackbar's own view stays invisible until onShown, and the custom layout is
	    	    // inserted as its first child at the top centre.
	    	    final View v = toast_snackBar.getView();
	    	    v.setVisibility(View.INVISIBLE);
	    	    v.setBackgroundColor(Color.TRANSPARENT);
	            Snackbar.SnackbarLayout snackBarview = (Snackbar.SnackbarLayout) toast_snackBar.getView();
	            snackBarview.setPadding(0,0,0,0);
	        
	            TextView textview = customToastroot.findViewById(R.id.snackbar_toast_text);
	            
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					
					textview.setText(Html.fromHtml(msg, Html.FROM_HTML_MODE_LEGACY));
					
				} else {
				
					textview.setText(Html.fromHtml(msg));
					
				}
	            
	            //Position the toast	
	            
				snackBarview.addView(customToastroot, 0);
					
				FrameLayout.LayoutParams passedParams = (FrameLayout.LayoutParams) v.getLayoutParams();
						
				passedParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
				
				v.setLayoutParams(passedParams);
	            
	            toast_snackBar.addCallback(new Snackbar.Callback() {
	            
		            @Override
	            	public void onShown(Snackbar sb) {
		            	
		                super.onShown(sb);
		                
		                v.setVisibility(View.VISIBLE);                
		                
		                     new Handler().postDelayed (new Runnable() { 

		                    	 public void run() {
		                    		 
		                    		v.setVisibility(View.INVISIBLE);
		                    		
		                    		toast_snackBar = null;
		                    		
		                    	 }               
		
		                     }, 3500); 
		                     
		                     }

		               });
	            
	            toast_snackBar.show();
	    			
			}
		
	    } catch (IllegalStateException e) {
	        	        
	        //Fallback
	    	View customToastroot = View.inflate(this, R.layout.toast_layout5, (ViewGroup) findViewById(R.id.toast_layout_root));

			// The fallback is only reached when the Snackbar code throws IllegalStateException.
			TextView textview = customToastroot.findViewById(R.id.text);
	    	
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				
				textview.setText(Html.fromHtml(msg, Html.FROM_HTML_MODE_LEGACY));
				
			} else {
			
				textview.setText(Html.fromHtml(msg));
				
			}
  	
            //Cancel any current toast
            if (toast != null) {
	        	
	        	toast.cancel();
	        	         
	        	toast = null;

            }
	        	       	
	        toast = new Toast(getApplicationContext());

			// Gravity is set only below API 30.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {

	        	toast.setGravity(Gravity.CENTER_HORIZONTAL| Gravity.TOP, 0, 0);

	        }
			
	        toast.setDuration(Toast.LENGTH_LONG);
	        
	        toast.setView(customToastroot);
	        	           
            toast.show();
	        	      
	}

  }
	
	
	// Check whether a network connection is available
	
	private boolean isNetworkAvailable() {
		
		// From API 23 the active network's capabilities must include Wi-Fi, cellular, Ethernet or
		// VPN; on exactly API 23 a missing network or missing capabilities falls back to
		// NetworkInfo. Older APIs use NetworkInfo.isConnected alone.
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			
			Network network = connectivityManager.getActiveNetwork();
			
			if (network == null) {
				
				if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
					
					NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
					
					return networkInfo != null && networkInfo.isConnected();
					
				}
				
				return false;
				
			}
			
			NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);
			
			if (capabilities == null && Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
				
				NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
				
				return networkInfo != null && networkInfo.isConnected();
				
			}
			
			return capabilities != null && (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
					|| capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
					|| capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
					|| capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN));
			
		}
		
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		
		return networkInfo != null && networkInfo.isConnected();
		
	}
	
	
	// Get the time zone for the coordinates: database first, then the time zone server
	
	private String getTimeZone(String lat, String lng) {
		
		// Order: the stored zone for these exact coordinate strings; then, for the coordinate
		// form, a reverse-geocoded locality to store with it; a fixed Etc/GMT above latitude 84;
		// then a POST to the time zone service. Answers are stored with the coordinates, so the
		// next lookup is local.
		String zone = check4latlong(lat, lng);
		
		if (zone == null || zone.isEmpty()) {
			
			if (type_position == 1) {
				
				try {
					
					if (isNetworkAvailable()) {
						
						location_value = getLocation(latitude, longitude);
						
					}
					
				} catch (IOException e) {
					
					// Do nothing here
					
				}
				
			}
			
			// Above 84° north the service is not asked; Etc/GMT is stored and returned.
			if (Double.parseDouble(lat) > 84.0) {
				
				setEphemeridesInputs("Etc/GMT");
				
				return "Etc/GMT";
				
			}
			
			// Form body built from Double.toString values, for example lat=-33.86&lng=151.2.
			String params = "lat=" + lat + "&lng=" + lng;
			
			try {
				
				HttpsURLConnection connection = (HttpsURLConnection) new URL("https://www.calcserver.example/TimezoneMapper.php")
						.openConnection();
				
				connection.setRequestMethod("POST");
				
				connection.setDoOutput(true);
				
				OutputStreamWriter writer = new OutputStreamWriter(connection.getOutputStream());
				writer.write(params);
				writer.flush();
				writer.close();
				
				// Only a 200 response is read; its lines are joined without separators.
				if (connection.getResponseCode() == 200) {
					
					zone = readStream(connection.getInputStream());
					
				}
				
				if (zone != null && !zone.isEmpty()) {
					
					setEphemeridesInputs(zone);
					
					return zone;
					
				}
				
				// An empty answer goes back to doUpdateTimeZone, which then estimates the zone
				// from the longitude.
				return "";
				
			} catch (MalformedURLException | ProtocolException e) {
				
				return zone;
				
			} catch (IOException e) {
				
				// An I/O error gets one more attempt through getTimeZoneWithoutCheck, which skips
				// the database and the polar check.
				return getTimeZoneWithoutCheck(lat, lng);
				
			} catch (Exception e) {
				
				return zone;
				
			}
			
		}
		
		return zone;
		
	}
	
	
	// Second attempt at getting the time zone from the server
	
	private String getTimeZoneWithoutCheck(String lat, String lng) {
		
		// Second request with the same parameters; any failure gives an empty string, and a
		// non-empty answer is stored like the first.
		String params = "lat=" + lat + "&lng=" + lng;
		
		String zone;
		
		try {
			
			HttpsURLConnection connection = (HttpsURLConnection) new URL("https://www.calcserver.example/TimezoneMapper.php")
					.openConnection();
			
			connection.setRequestMethod("POST");
			
			connection.setDoOutput(true);
			
			OutputStreamWriter writer = new OutputStreamWriter(connection.getOutputStream());
			writer.write(params);
			writer.flush();
			writer.close();
			
			if (connection.getResponseCode() == 200) {
				
				zone = readStream(connection.getInputStream());
				
			} else {
				
				zone = "";
				
			}
			
		} catch (Exception e) {
			
			return "";
			
		}
		
		if (!zone.isEmpty()) {
			
			setEphemeridesInputs(zone);
			
			return zone;
			
		}
		
		return "";
		
	}
	
	
	// Estimate the time zone from the longitude
	
	private String getOtherTimeZones() {
		
		// Estimates an Etc zone from 15° longitude bands counted from 0. In Etc names the sign is
		// inverted, so Etc/GMT-2 is UTC+2. Examples: 20 gives Etc/GMT-2, -100 gives Etc/GMT+7, 170
		// gives Etc/GMT-12, and 180 or more falls through to Etc/GMT+12.
		if (longitude == 0.0) return "Etc/GMT";
		if (longitude > 0.0 && longitude < 15.0) return "Etc/GMT-1";
		if (longitude >= 15.0 && longitude < 30.0) return "Etc/GMT-2";
		if (longitude >= 30.0 && longitude < 45.0) return "Etc/GMT-3";
		if (longitude >= 45.0 && longitude < 60.0) return "Etc/GMT-4";
		if (longitude >= 60.0 && longitude < 75.0) return "Etc/GMT-5";
		if (longitude >= 75.0 && longitude < 90.0) return "Etc/GMT-6";
		if (longitude >= 90.0 && longitude < 105.0) return "Etc/GMT-7";
		if (longitude >= 105.0 && longitude < 120.0) return "Etc/GMT-8";
		if (longitude >= 120.0 && longitude < 135.0) return "Etc/GMT-9";
		if (longitude >= 135.0 && longitude < 150.0) return "Etc/GMT-10";
		if (longitude >= 150.0 && longitude < 165.0) return "Etc/GMT-11";
		if (longitude >= 165.0 && longitude < 180.0) return "Etc/GMT-12";
		if (longitude < 0.0 && longitude > -15.0) return "Etc/GMT+1";
		if (longitude <= -15.0 && longitude > -30.0) return "Etc/GMT+2";
		if (longitude <= -30.0 && longitude > -45.0) return "Etc/GMT+3";
		if (longitude <= -45.0 && longitude > -60.0) return "Etc/GMT+4";
		if (longitude <= -60.0 && longitude > -75.0) return "Etc/GMT+5";
		if (longitude <= -75.0 && longitude > -90.0) return "Etc/GMT+6";
		if (longitude <= -90.0 && longitude > -105.0) return "Etc/GMT+7";
		if (longitude <= -105.0 && longitude > -120.0) return "Etc/GMT+8";
		if (longitude <= -120.0 && longitude > -135.0) return "Etc/GMT+9";
		if (longitude <= -35.0 && longitude > -150.0) return "Etc/GMT+10";
		if (longitude <= -150.0 && longitude > -165.0) return "Etc/GMT+11";
		
		return "Etc/GMT+12";
		
	}
	
	
	private String readStream(InputStream in) throws IOException {
		
		StringBuilder sb = new StringBuilder();
		
		// Buffered with a 1000-character buffer; lines are joined without newlines, so a trailing
		// newline in the answer is dropped.
		BufferedReader reader = new BufferedReader(new InputStreamReader(in), 1000);
		
		String line;
		
		while ((line = reader.readLine()) != null) {
			
			sb.append(line);
			
		}
		
		in.close();
		
		return sb.toString();
		
	}
	
	
	// Store the coordinates, location and time zone in the database
	
	private void setEphemeridesInputs(String zone) {
		
		// Stores the current signed coordinates, location_value and the zone; check4latlong and
		// check4location read these rows back.
		try {
			
			dh = new DatabaseHelper(this);
			
			dh.insertEpheridesInputs(Double.toString(latitude), Double.toString(longitude), location_value, zone);
			
			dh.close();
			
		} catch (Exception e) {
			
			// Do nothing here
			
		}
		
	}
	
	
	// Set the hemisphere letters and make the coordinates positive
	
	private void getHemisperes() {
		
		// Leaves latitude and longitude as magnitudes and sets lat_hem and long_hem. In the
		// coordinate form the spinners decide, so the signs applied in doOK are removed again; in
		// the location form the sign decides. long_hem defaults to E, and the early returns skip
		// that only for W.
		if (type_position == 1) {
			
			if (spin2.getSelectedItemPosition() == 1) {
				
				latitude *= -1;
				lat_hem = "S";
				
			} else {
				
				lat_hem = "N";
				
			}
			
			if (spin3.getSelectedItemPosition() == 1) {
				
				longitude *= -1;
				long_hem = "W";
				return;
				
			}
			
		} else {
			
			if (latitude < 0) {
				
				latitude *= -1;
				lat_hem = "S";
				
			} else {
				
				lat_hem = "N";
				
			}
			
			if (longitude < 0) {
				
				longitude *= -1;
				long_hem = "W";
				return;
				
			}
			
		}
		
		long_hem = "E";
		
	}
	
	
	// Convert the local hour to UTC
	
	private int getUTChours(int hour) {
		
		// Converts a local hour to UTC by subtracting the whole-hour part of id_offset. Example:
		// offset 3 and hour 22 give 19; offset 5.5 and hour 2 give 2 - 5 = -3, which wraps to 21
		// and moves the date one day back.
		if (id_offset == 0) return hour;
		
		int utc_hour;
		
		if (id_offset % 1.0f == 0) {
			
			utc_hour = hour - (int) id_offset;
			
		} else {
			
			String offset = Float.toString(id_offset);
			
			// The integer part is taken from the text before the point, so -3.5 subtracts -3;
			// getUTCminutes handles the remaining half hour.
			utc_hour = hour - Integer.parseInt(offset.substring(0, offset.indexOf(".")));
			
		}
		
		// Wrapping past midnight also moves m_dayOfMonth, m_month and m_year through doAjustDate.
		if (utc_hour > 23) {
			
			utc_hour -= 24;
			doAjustDate(false);
			
		} else if (utc_hour < 0) {
			
			utc_hour += 24;
			doAjustDate(true);
			
		}
		
		return utc_hour;
		
	}
	
	
	// Convert the local minute to UTC for fractional offsets
	
	private int getUTCminutes(int minute) {
		
		// This subtracts the fractional part of the offset in minutes. At +5.5 that is 0.5 * 60 = 30
		// minutes, so 10 minutes becomes -20, which borrows an hour and gives 40.
		if (id_offset != 0 && id_offset % 1.0f != 0) {
			
			// Must run after getUTChours, because a borrow or carry changes utc_hourOfDay, which
			// getUTChours has already set.
			minute -= Math.round((id_offset % 1.0f) * 60);
			
			// A carry adds an hour; 23 plus one becomes 0 and moves the date forward.
			if (minute > 59) {
				
				int hour = utc_hourOfDay;
				utc_hourOfDay = hour + 1;
				
				if (utc_hourOfDay > 23) {
					
					utc_hourOfDay = hour - 23;
					doAjustDate(false);
					
				} else if (utc_hourOfDay < 0) {
					
					utc_hourOfDay = hour + 25;
					doAjustDate(true);
					
				}
				
				minute -= 60;
				
			} else if (minute < 0) {
				
				// A borrow takes an hour; 0 minus one becomes 23 and moves the date back.
				int hour = utc_hourOfDay;
				utc_hourOfDay = hour - 1;
				
				if (utc_hourOfDay > 23) {
					
					utc_hourOfDay = hour - 25;
					doAjustDate(false);
					
				} else if (utc_hourOfDay < 0) {
					
					utc_hourOfDay = hour + 23;
					doAjustDate(true);
					
				}
				
				minute += 60;
				
			}
			
		}
		
		return minute;
		
	}
	
	
	// Move the date one day back or forward
	
	private void doAjustDate(boolean back) {
		
		// Steps m_dayOfMonth by one and repairs the month and year: a day past the month's end
		// becomes the 1st of the next month, and day 0 becomes the last day of the previous month.
		// February has 29 days when m_year % 4 == 0. Example: 1 March 2024 back gives 29 February;
		// 31 December forward gives 1 January of the next year.
		m_dayOfMonth = back ? m_dayOfMonth - 1 : m_dayOfMonth + 1;
		
		switch (m_month) {
		
			case 1:
				
				if (m_dayOfMonth > 31) {
					m_dayOfMonth = 1;
					m_month++;
				} else if (m_dayOfMonth == 0) {
					m_dayOfMonth = 31;
					m_month = 12;
					m_year--;
				}
				
				break;
				
			case 2:
				
				if (m_year % 4 == 0 && m_dayOfMonth > 29) {
					m_dayOfMonth = 1;
					m_month++;
				} else if (m_year % 4 != 0 && m_dayOfMonth > 28) {
					m_dayOfMonth = 1;
					m_month++;
				} else if (m_dayOfMonth == 0) {
					m_dayOfMonth = 31;
					m_month--;
				}
				
				break;
				
			case 3:
				
				if (m_dayOfMonth > 31) {
					m_dayOfMonth = 1;
					m_month++;
				} else if (m_dayOfMonth == 0) {
					m_dayOfMonth = m_year % 4 == 0 ? 29 : 28;
					m_month--;
				}
				
				break;
				
			case 4:
			case 6:
			case 9:
				
				if (m_dayOfMonth > 30) {
					m_dayOfMonth = 1;
					m_month++;
				} else if (m_dayOfMonth == 0) {
					m_dayOfMonth = 31;
					m_month--;
				}
				
				break;
				
			case 5:
			case 7:
			case 10:
				
				if (m_dayOfMonth > 31) {
					m_dayOfMonth = 1;
					m_month++;
				} else if (m_dayOfMonth == 0) {
					m_dayOfMonth = 30;
					m_month--;
				}
				
				break;
				
			case 8:
			case 11:
				
				if (m_dayOfMonth > 31) {
					m_dayOfMonth = 1;
					m_month++;
				} else if (m_dayOfMonth == 0) {
					m_dayOfMonth = 31;
					m_month--;
				}
				
				break;
				
			case 12:
				
				if (m_dayOfMonth > 31) {
					m_dayOfMonth = 1;
					m_month = 1;
					m_year++;
				} else if (m_dayOfMonth == 0) {
					m_dayOfMonth = 30;
					m_month--;
				}
				
				break;
				
			default:
				
				break;
				
		}
		
	}
	
	
	// Build the html output for the sun, moon and planets
	
	private void getValues(String zone) {
		
		// Builds the HTML report for m_year to m_minute at the signed coordinates in zone, and
		// sets utc, location_coordinates and imageBase64 for doUpdateTimeZone. Sections come in
		// order: sun, twilight, seasons, moon, then seven planets, the later ones each opening a
		// pagebreak div.
		TimeZone default_zone = Calendar.getInstance().getTimeZone();
		
		TimeZone location_zone = TimeZone.getTimeZone(zone);
		
		// The process-wide default zone is switched so that Calendar.getInstance here and in the
		// rise/set calculations works in the location's zone. It is restored in the finally
		// block, so an exception does not leave the location zone as the default.
		TimeZone.setDefault(location_zone);
		
		// c now holds the entered local date and time in the location's zone.
		Calendar c = Calendar.getInstance();
		c.set(Calendar.YEAR, m_year);
		c.set(Calendar.MONTH, m_month - 1);
		c.set(Calendar.DAY_OF_MONTH, m_dayOfMonth);
		c.set(Calendar.HOUR_OF_DAY, m_hourOfDay);
		c.set(Calendar.MINUTE, m_minute);
		c.set(Calendar.SECOND, 0);
		
		// DST_OFFSET is in milliseconds and integer division keeps whole hours, while ZONE_OFFSET
		// / 3.6E6 may be fractional. Example: a +5:30 zone gives 19 800 000 / 3 600 000 = 5.5, so
		// utc becomes "UTC+5:30".
		int dst_hours = c.get(Calendar.DST_OFFSET) / 3600000;
		
		id_offset = c.get(Calendar.ZONE_OFFSET) / 3.6E06F + dst_hours;
		
		if (id_offset < 0) {
			
			utc = "UTC" + getOffset(id_offset);
			
		} else if (id_offset == 0) {
			
			utc = "UTC";
			
		} else {
			
			utc = "UTC+" + getOffset(id_offset);
			
		}
		
		// From here c is local midnight of the entered day, the base the rise and set calculations
		// use.
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		
		// Until the signs are restored below, latitude and longitude hold magnitudes, as the
		// formatted coordinate line needs.
		getHemisperes();
		
		location_coordinates = doFormatNumber(latitude, 6) + "\u00b0 " + lat_hem + ", "
				+ doFormatNumber(longitude, 6) + "\u00b0 " + long_hem;
		
		// Cleared so a second calculation does not append to the previous report.
		output.setLength(0);
		output.append("<!doctype html>");
		output.append("<html><head>");
		output.append("<LINK href=\"file:///android_asset/css/myStyle3.css\" type=\"text/css\" rel=\"stylesheet\"/>");
		// On screen the h3 headings are hidden and the colours are the WWW and ZZZ tokens; print
		// forces black on white. The tokens and the YYY headings are written as literal text.
		output.append("<style type=\"text/css\">@media screen {body{color: WWW; background-color: ZZZ;}h3{display: none;}} @media print {body{color: #000000; background-color: #FFFFFF;}}</style>");
		output.append("</head><body>");
		output.append("<h3>YYY</h3>");
		output.append("<table align=\"center\">");
		
		try {
			
			String[] constellations = getResources().getStringArray(R.array.constellations);
			
			// Restores the signs, since the calculations below need signed coordinates.
			if (lat_hem.equals("S")) {
				
				latitude *= -1;
				
			}
			
			if (long_hem.equals("W")) {
				
				longitude *= -1;
				
			}
			
			// Multiplying by π/180 turns degrees into radians.
			double lng_rad = longitude * 0.017453292519943295;
			double lat_rad = latitude * 0.017453292519943295;
			
			// Hours first, then minutes, because a minute borrow or carry changes utc_hourOfDay.
			utc_hourOfDay = getUTChours(m_hourOfDay);
			utc_minute = getUTCminutes(m_minute);
			
			// SunMoonCalcs takes the UTC date and time and the coordinates in radians; the date
			// fields may have been moved a day by the UTC conversion.
			SunMoonCalcs smc = new SunMoonCalcs(m_year, m_month, m_dayOfMonth, utc_hourOfDay, utc_minute, 0, lng_rad, lat_rad);
			
			smc.calcSunAndMoon();
			
			LatLongCoordinates coords = new LatLongCoordinates(new Latitude(latitude), new Longitude(longitude));
			
			// Rise, set, transit and twilight times come from the local calendar at midnight.
			SunRiseSetTimes sun_times = SunTimesCalculations.calcDay(coords, c);
			
			// Sun
			
			SunMoonCalcs.Ephemeris sun = smc.sun;
			
			double sun_ra = sun.rightAscension;
			
			// Declination is turned into degrees for getConstellation and deg2dms; right ascension
			// stays in radians until it is formatted.
			double sun_decl = sun.declination * (180 / Math.PI);
			
			int sun_index = getConstellation(sun_ra, sun_decl);
			
			// An index of -1 means no region matched and is shown as "-".
			String sun_constell = sun_index == -1 ? "-" : constellations[sun_index];
			
			String[] images = getResources().getStringArray(R.array.body_images);
			
			// Image edge in px by screen class: 96 for classes above 4, 48 below 3, 72 otherwise.
			String img = screensize > 4 ? "<img style='width:96px; height:96px' src='"
					: screensize < 3 ? "<img style='width:48px; height:48px' src='"
					: "<img style='width:72px; height:72px' src='";
			
			String sun_title = !CheckLanguage.isEnglish(this) && Locale.getDefault().getLanguage().equalsIgnoreCase("ru") ?
					getString(R.string.sun) : getString(R.string.sun).toUpperCase();
			
			output.append("<tr><th class=\"center\" colspan=\"2\">").append(img).append(images[0]).append("/><br />")
					.append(sun_title).append("</th></tr>");
			
			// Rise and set read "HH:MM:SS (azimuth°)" with one decimal, or "-" when there is none
			// that day.
			rise = sun_times.getRise() == null ? "-" : doFormatTime(sun_times.getRise()) 
					+ " (" + doFormatNumber(sun_times.getRiseAzimuth(), 1) + "\u00b0)";
			
			set = sun_times.getSet() == null ? "-" : doFormatTime(sun_times.getSet()) 
					+ " (" + doFormatNumber(sun_times.getSetAzimuth(), 1) + "\u00b0)";
			
			String golden_hour_end = sun_times.getGhEnd() != null ? doFormatTime(sun_times.getGhEnd()) : "-";
			
			String golden_hour_start = sun_times.getGhStart() != null ? doFormatTime(sun_times.getGhStart()) : "-";
			
			if (sun_times.getTransit() != null) {
				
				transit = doFormatTime(sun_times.getTransit()) + " (" + doFormatNumber(sun_times.getTransitAzimuth(), 1) + "\u00b0)";
				
				// A negative transit azimuth is shown as no transit.
				if (sun_times.getTransitAzimuth() < 0) {
					
					transit = "-";
					
				}
				
			} else {
				
				transit = "-";
				
			}
			
			String day_length, night_length;
			
			// A negative up-time hides both lengths; otherwise night is 24 minus the day length.
			// Example: 13.5 hours gives "13h 30m 0s" and "10h 30m 0s" with the unit strings.
			if (sun_times.getUptimeHours() >= 0) {
				
				day_length = double2hms(sun_times.getUptimeHours());
				night_length = double2hms(24 - sun_times.getUptimeHours());
				
			} else {
				
				day_length = "-";
				night_length = "-";
				
			}
			
			// Neither a rise nor a set means the sun stays up or down all day; one line from the
			// rise/set type replaces the time rows.
			if (rise.equals("-") && set.equals("-")) {
				
				output.append("<tr><td class=\"center\" colspan=\"2\">")
				.append(sun_times.getRiseSetType() == RiseSetType.RISEN ? getString(R.string.sun_up) : getString(R.string.sun_down))
				.append("</td></tr>");
				
				if (!transit.equals("-")) {
					output.append("<tr><td class=\"left\">").append(getString(R.string.transit))
					.append("</td><td class=\"right\">").append(transit).append("</td></tr>");
				}
				
			} else {
				
				output.append("<tr><td class=\"left\">").append(getString(R.string.rise))
				.append("</td><td class=\"right\">").append(rise).append("</td></tr>");
				
				output.append("<tr><td class=\"left\">").append(getString(R.string.golden_hour_end))
				.append("</td><td class=\"right\">").append(golden_hour_end).append("</td></tr>");
				
				output.append("<tr><td class=\"left\">").append(getString(R.string.transit))
				.append("</td><td class=\"right\">").append(transit).append("</td></tr>");
				
				output.append("<tr><td class=\"left\">").append(getString(R.string.golden_hour_start))
				.append("</td><td class=\"right\">").append(golden_hour_start).append("</td></tr>");
				
				output.append("<tr><td class=\"left\">").append(getString(R.string.set))
				.append("</td><td class=\"right\">").append(set).append("</td></tr>");
				
				output.append("<tr><td class=\"left\">").append(getString(R.string.day_length))
				.append("</td><td class=\"right\">").append(day_length).append("</td></tr>");
				
				output.append("<tr><td class=\"left\">").append(getString(R.string.night_length))
				.append("</td><td class=\"right\">").append(night_length).append("</td></tr>");
				
			}
			
			azimuth = doFormatNumber(smc.sun.azimuth * (180 / Math.PI), 2) + "\u00b0";
			elevation = doFormatNumber(smc.sun.elevation * (180 / Math.PI), 2) + "\u00b0";
			// Sun distance in astronomical units with four decimals.
			distance = doFormatNumber(smc.sun.distance, 4) + " " + getString(R.string.au);
			light_travel_time = getLightTravelTime(smc.sun.distance);
			ra = deg2hms(sun_ra * (180 / Math.PI));
			dec = deg2dms(sun_decl);
			// Angular radius in radians times 180/π times 3600 gives arcseconds.
			angular_radius = doFormatNumber(smc.sun.angularRadius * (180 / Math.PI) * 3600, 2) + "\"";
			
			output
			.append("<tr><td class=\"left\">").append(getString(R.string.azimuth))
			.append("</td><td class=\"right\">").append(azimuth).append("</td></tr>")
			.append("<tr><td class=\"left\">").append(getString(R.string.elevation))
			.append("</td><td class=\"right\">").append(elevation).append("</td></tr>")
			.append("<tr><td class=\"left\">").append(getString(R.string.distance))
			.append("</td><td class=\"right\">").append(distance).append("</td></tr>")
			.append("<tr><td class=\"left\">").append(getString(R.string.light_travel_time))
			.append("</td><td class=\"right\">").append(light_travel_time).append("</td></tr>")
			.append("<tr><td class=\"left\">").append(getString(R.string.ra))
			.append("</td><td class=\"right\">").append(ra).append("</td></tr>")
			.append("<tr><td class=\"left\">").append(getString(R.string.dec))
			.append("</td><td class=\"right\">").append(dec).append("</td></tr>")
			.append("<tr><td class=\"left\">").append(getString(R.string.angular_radius))
			.append("</td><td class=\"right\">").append(angular_radius).append("</td></tr>")
			.append("<tr><td class=\"left\">").append(getString(R.string.constellation))
			.append("</td><td class=\"right\">").append(sun_constell).append("</td></tr>");
			
			output.append("</table>");
			
			// Twilight
			
			Calendar[] twilights = {sun_times.getCivDawn(), sun_times.getNtcDawn(), sun_times.getAstDawn(),
					sun_times.getCivDusk(), sun_times.getNtcDusk(), sun_times.getAstDusk()};
			
			// Each twilight time is "-" when the sun does not reach that depression that day.
			civil_dawn = twilights[0] != null ? doFormatTime(twilights[0]) : "-";
			nautical_dawn = twilights[1] != null ? doFormatTime(twilights[1]) : "-";
			astronomical_dawn = twilights[2] != null ? doFormatTime(twilights[2]) : "-";
			civil_dusk = twilights[3] != null ? doFormatTime(twilights[3]) : "-";
			nautical_dusk = twilights[4] != null ? doFormatTime(twilights[4]) : "-";
			astronomical_dusk = twilights[5] != null ? doFormatTime(twilights[5]) : "-";
			
			// The twilight table appears only when there is a civil dawn.
			if (twilights[0] != null) {
				
				String twilight_title = !CheckLanguage.isEnglish(this) && Locale.getDefault().getLanguage().equalsIgnoreCase("ru") ?
						getString(R.string.twilight) : getString(R.string.twilight).toUpperCase();
				
				output.append("<br /><table align=\"center\">");
				output.append("<tr><th class=\"center\" colspan=\"2\">").append(twilight_title).append("</th></tr>");
				
				output
				.append("<tr><td class=\"left\">").append(getString(R.string.astronomical_dawn))
				.append("</td><td class=\"right\">").append(astronomical_dawn).append("</td></tr>")
				.append("<tr><td class=\"left\">").append(getString(R.string.nautical_dawn))
				.append("</td><td class=\"right\">").append(nautical_dawn).append("</td></tr>")
				.append("<tr><td class=\"left\">").append(getString(R.string.civil_dawn))
				.append("</td><td class=\"right\">").append(civil_dawn).append("</td></tr>")
				.append("<tr><td class=\"left\">").append(getString(R.string.civil_dusk))
				.append("</td><td class=\"right\">").append(civil_dusk).append("</td></tr>")
				.append("<tr><td class=\"left\">").append(getString(R.string.nautical_dusk))
				.append("</td><td class=\"right\">").append(nautical_dusk).append("</td></tr>")
				.append("<tr><td class=\"left\">").append(getString(R.string.astronomical_dusk))
				.append("</td><td class=\"right\">").append(astronomical_dusk).append("</td></tr>");
				
				output.append("</table>");
				
			}
			
			// Equinoxes and solstices
			
			ArrayList<String> seasons = Equinox.calc(c.get(Calendar.YEAR), location_zone);
			
			String seasons_title = !CheckLanguage.isEnglish(this) && Locale.getDefault().getLanguage().equalsIgnoreCase("ru") ?
					getString(R.string.seasons) : getString(R.string.seasons).toUpperCase();
			
			output.append("<br /><table align=\"center\">");
			
			output.append("<tr><th class=\"center\" colspan=\"2\">").append(seasons_title).append("</th></tr>");
			
			// Latitude 0 or north uses season names; south uses month names, since the seasons
			// swap there.
			if (latitude >= 0) {
				
				output
				.append("<tr><td class=\"left\">").append(getString(R.string.vernal_equinox))
				.append("</td><td class=\"right\">").append(seasons.get(0)).append("</td></tr>")
				.append("<tr><td class=\"left\">").append(getString(R.string.summer_solstice))
				.append("</td><td class=\"right\">").append(seasons.get(1)).append("</td></tr>")
				.append("<tr><td class=\"left\">").append(getString(R.string.autumn_equinox))
				.append("</td><td class=\"right\">").append(seasons.get(2)).append("</td></tr>")
				.append("<tr><td class=\"left\">").append(getString(R.string.winter_solstice))
				.append("</td><td class=\"right\">").append(seasons.get(3)).append("</td></tr>");
				
			} else {
				
				output
				.append("<tr><td class=\"left\">").append(getString(R.string.march_equinox))
				.append("</td><td class=\"right\">").append(seasons.get(0)).append("</td></tr>")
				.append("<tr><td class=\"left\">").append(getString(R.string.june_solstice))
				.append("</td><td class=\"right\">").append(seasons.get(1)).append("</td></tr>")
				.append("<tr><td class=\"left\">").append(getString(R.string.september_equinox))
				.append("</td><td class=\"right\">").append(seasons.get(2)).append("</td></tr>")
				.append("<tr><td class=\"left\">").append(getString(R.string.december_solstice))
				.append("</td><td class=\"right\">").append(seasons.get(3)).append("</td></tr>");
				
			}
			
			output.append("</table>");
			
			// Moon
			
			output.append("<div class=\"pagebreak\">");
			output.append("<h3>YYY</h3>");
			output.append("<br /><table align=\"center\">");
			
			CelestialBody moon_body = CelestialBody.MOON;
			
			// Moon times come as the moon-specific type, which also gives the phase used for the
			// image.
			MoonBodyRiseSetTimes moon_times = (MoonBodyRiseSetTimes) CelestialBodyPositionCalculations.calcDay(moon_body,
					coords, c, true);
			
			rise = moon_times.getRise() == null ? "-" : doFormatTime(moon_times.getRise()) 
					+ " (" + doFormatNumber(moon_times.getRiseAzimuth(), 1) + "\u00b0)";
			
			set = moon_times.getSet() == null ? "-" : doFormatTime(moon_times.getSet()) 
					+ " (" + doFormatNumber(moon_times.getSetAzimuth(), 1) + "\u00b0)";
			
			if (moon_times.getTransit() != null) {
				
				transit = doFormatTime(moon_times.getTransit()) + " (" + doFormatNumber(moon_times.getTransitAzimuth(), 1) + "\u00b0)";
				
				// A transit on a day with no rise or set is kept only when CheckTransitValue
				// places it between the previous and next day's transits.
				if (moon_times.getTransitAzimuth() < 0 || (rise.equals("-") && set.equals("-")
						&& !CheckTransitValue(moon_body, c, coords, doFormatTime(moon_times.getTransit())))) {
					
					transit = "-";
					
				}
				
			} else {
				
				transit = "-";
				
			}
			
			azimuth = doFormatNumber(smc.moon.azimuth * (180 / Math.PI), 2) + "\u00b0";
			elevation = doFormatNumber(smc.moon.elevation * (180 / Math.PI), 2) + "\u00b0";
			// Moon distance: astronomical units times 1.495978707E08 km per unit, no decimals.
			distance = doFormatNumber(smc.moon.distance * 1.495978707E08, 0) + " " + getString(R.string.km);
			light_travel_time = getLightTravelTime(smc.moon.distance);
			
			SunMoonCalcs.Ephemeris moon = smc.moon;
			
			double moon_ra = moon.rightAscension;
			
			double moon_decl = moon.declination * (180 / Math.PI);
			
			int moon_index = getConstellation(moon_ra, moon_decl);
			
			String moon_constell = moon_index == -1 ? "-" : constellations[moon_index];
			
			// For constellation index 13 every "16" in the entry's text is changed to "24" on
			// large screens or "14" on small ones.
			if (moon_index == 13 && screensize > 4) {
				
				moon_constell = moon_constell.replaceAll("16", "24");
				
			} else if (moon_index == 13 && screensize < 3) {
				
				moon_constell = moon_constell.replaceAll("16", "14");
				
			}
			
			ra = deg2hms(moon_ra * (180 / Math.PI));
			dec = deg2dms(moon_decl);
			angular_radius = doFormatNumber(smc.moon.angularRadius * (180 / Math.PI) * 3600, 2) + "\"";
			elongation = doFormatNumber(smc.moon.elongation, 2) + "\u00b0";
			illumination = doFormatNumber(smc.moon.illuminationPhase, 1) + "%";
			phase_angle = doFormatNumber(smc.moon.phaseAngle, 2) + "\u00b0";
			
			double moonAge = smc.moonAge;
			
			// "day" is singular only at exactly 1.0; the Russian UI picks among three plural forms
			// by age: exactly 1.0, below 5.0, or otherwise.
			String days = moonAge == 1.0 ? getString(R.string.moon_day) : getString(R.string.moon_days);
			
			if (!CheckLanguage.isEnglish(this) && Locale.getDefault().getLanguage().equalsIgnoreCase("ru")) {
				
				days = moonAge == 1.0 ? "\u0434\u0435\u043d\u044c"
						: moonAge < 5.0 ? "\u0434\u043d\u044f" : "\u0434\u043d\u0435\u0439";
				
			}
			
			age = doFormatNumber(moonAge, 1) + " " + days;
			
			// getMoonPhaseName gives the index into moon_phases.
			phase = getResources().getStringArray(R.array.moon_phases)[SunMoonCalcs.getMoonPhaseName(smc.moonAge)];
			
			// Moon phase image, rotated to the moon's orientation
			
			double phaseDouble = moon_times.getPhaseDouble();
			
			// The last argument flips the drawing for southern latitudes, which have been restored
			// to negative values here.
			Bitmap moon_image = MoonPhaseImage.makeImage(getResources(), R.drawable.moon, phaseDouble, latitude < 0.0);
			
			int width = moon_image.getWidth();
			int height = moon_image.getHeight();
			
			Matrix matrix = new Matrix();
			
			double[] moonAngleVariables = smc.getMoonAngleVariables();
			
			double angle0 = moonAngleVariables[0];
			double angle1 = moonAngleVariables[1];
			
			// The rotation is (angle1 - 270 when angle1 > 180, else angle1 - 90) - angle0 +
			// (angle2 - angle0), in degrees, with the three values from getMoonAngleVariables.
			matrix.postRotate((float) ((angle1 > 180.0 ? angle1 - 270.0 : angle1 - 90.0) - angle0 + (moonAngleVariables[2] - angle0)));
			
			Bitmap rotated_image = Bitmap.createBitmap(moon_image, 0, 0, moon_image.getWidth(), moon_image.getHeight(), matrix, true);
			
			int rotated_width = rotated_image.getWidth();
			
			// Rotating enlarges the bitmap; the crop keeps the full rotated width and the original
			// height from row (rotated_width - width) / 2. Example: 100 px square rotated 45°
			// gives about 141 px, so rows 20 to 119 are kept.
			Bitmap cropped_image = Bitmap.createBitmap(rotated_image, 0, (rotated_width - width) / 2, rotated_image.getWidth(), height);
			
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			
			cropped_image.compress(Bitmap.CompressFormat.PNG, 100, stream);
			
			// The PNG travels as imageBase64; the img src below holds only the literal QQQQ token.
			imageBase64 = Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);
			
			stream.close();
			
			int img_size = 72;
			
			if (screensize > 4) {
				
				img_size = (int) (72 * 1.333333333333);
				
			} else if (screensize < 3) {
				
				img_size = (int) (72 * 0.666666666667);
				
			}
			
			// Width is scaled by the same factor as the height: 141 px rotated over 100 px at 72
			// px gives 101 px.
			String moon_img = "<img style='width:" + rotated_width * img_size / width + "px; height:" + img_size + "px' src='";
			
			String moon_title = !CheckLanguage.isEnglish(this) && Locale.getDefault().getLanguage().equalsIgnoreCase("ru") ?
					getString(R.string.moon_name) : getString(R.string.moon_name).toUpperCase();
			
			output.append("<tr><th class=\"center\" colspan=\"2\">").append(moon_img)
			.append("data:image/png;base64, QQQQ'").append("/><br />").append(moon_title).append("</th></tr>");
			
			if (rise.equals("-") && set.equals("-")) {
				
				output.append("<tr><td class=\"center\" colspan=\"2\">")
				.append(moon_times.getRiseSetType() == RiseSetType.RISEN ? getString(R.string.moon_up) : getString(R.string.moon_down))
				.append("</td></tr>");
				
				if (!transit.equals("-")) {
					output.append("<tr><td class=\"left\">").append(getString(R.string.transit))
					.append("</td><td class=\"right\">").append(transit).append("</td></tr>");
				}
				
			} else {
				
				// A set hour before the rise hour lists set first, with the transit placed by
				// comparing its hour with the set hour; otherwise rows go rise, transit, set.
				if (checkSetTime(rise, set)) {
					
					if (!transit.equals("-") && checkSetTime(transit, set)) {
						
						output.append("<tr><td class=\"left\">").append(getString(R.string.set))
						.append("</td><td class=\"right\">").append(set).append("</td></tr>");
						
						output.append("<tr><td class=\"left\">").append(getString(R.string.rise))
						.append("</td><td class=\"right\">").append(rise).append("</td></tr>");
						
						output.append("<tr><td class=\"left\">").append(getString(R.string.transit))
						.append("</td><td class=\"right\">").append(transit).append("</td></tr>");
						
					} else if (!transit.equals("-") && checkSetTime(set, transit)) {
						
						output.append("<tr><td class=\"left\">").append(getString(R.string.transit))
						.append("</td><td class=\"right\">").append(transit).append("</td></tr>");
						
						output.append("<tr><td class=\"left\">").append(getString(R.string.set))
						.append("</td><td class=\"right\">").append(set).append("</td></tr>");
						
						output.append("<tr><td class=\"left\">").append(getString(R.string.rise))
						.append("</td><td class=\"right\">").append(rise).append("</td></tr>");
						
					} else {
						
						output.append("<tr><td class=\"left\">").append(getString(R.string.set))
						.append("</td><td class=\"right\">").append(set).append("</td></tr>");
						
						output.append("<tr><td class=\"left\">").append(getString(R.string.rise))
						.append("</td><td class=\"right\">").append(rise).append("</td></tr>");
						
					}
					
				} else {
					
					output.append("<tr><td class=\"left\">").append(getString(R.string.rise))
					.append("</td><td class=\"right\">").append(rise).append("</td></tr>");
					
					if (!transit.equals("-")) {
						output.append("<tr><td class=\"left\">").append(getString(R.string.transit))
						.append("</td><td class=\"right\">").append(transit).append("</td></tr>");
					}
					
					output.append("<tr><td class=\"left\">").append(getString(R.string.set))
					.append("</td><td class=\"right\">").append(set).append("</td></tr>");
					
				}
				
			}
			
			output
			.append("<tr><td class=\"left\">").append(getString(R.string.azimuth))
			.append("</td><td class=\"right\">").append(azimuth).append("</td></tr>")
			.append("<tr><td class=\"left\">").append(getString(R.string.elevation))
			.append("</td><td class=\"right\">").append(elevation).append("</td></tr>")
			.append("<tr><td class=\"left\">").append(getString(R.string.distance))
			.append("</td><td class=\"right\">").append(distance).append("</td></tr>")
			.append("<tr><td class=\"left\">").append(getString(R.string.light_travel_time))
			.append("</td><td class=\"right\">").append(light_travel_time).append("</td></tr>")
			.append("<tr><td class=\"left\">").append(getString(R.string.ra))
			.append("</td><td class=\"right\">").append(ra).append("</td></tr>")
			.append("<tr><td class=\"left\">").append(getString(R.string.dec))
			.append("</td><td class=\"right\">").append(dec).append("</td></tr>")
			.append("<tr><td class=\"left\">").append(getString(R.string.elongation))
			.append("</td><td class=\"right\">").append(elongation).append("</td></tr>")
			.append("<tr><td class=\"left\">").append(getString(R.string.illumination))
			.append("</td><td class=\"right\">").append(illumination).append("</td></tr>")
			.append("<tr><td class=\"left\">").append(getString(R.string.phase_angle))
			.append("</td><td class=\"right\">").append(phase_angle).append("</td></tr>")
			.append("<tr><td class=\"left\">").append(getString(R.string.angular_radius))
			.append("</td><td class=\"right\">").append(angular_radius).append("</td></tr>")
			.append("<tr><td class=\"left\">").append(getString(R.string.moon_age))
			.append("</td><td class=\"right\">").append(age).append("</td></tr>")
			.append("<tr><td class=\"left\">").append(getString(R.string.moon_phase))
			.append("</td><td class=\"right\">").append(phase).append("</td></tr>")
			.append("<tr><td class=\"left\">").append(getString(R.string.constellation))
			.append("</td><td class=\"right\">").append(moon_constell).append("</td></tr>");
			
			output.append("</table>");
			
			// Planets
			
			String[] planets = getResources().getStringArray(R.array.planets);
			
			// Same UTC time and coordinates as the sun and moon calculations; the last argument of
			// each doPlanetTables call is its image index.
			PlanetCalcs pc = new PlanetCalcs(m_year, m_month, m_dayOfMonth, utc_hourOfDay, utc_minute, 0, lng_rad, lat_rad);
			
			doPlanetTables(pc.calcPlanet(SunMoonCalcs.BODY.MERCURY), planets[0], CelestialBody.MERCURY, coords, c,
					constellations, images, 1);
			
			doPlanetTables(pc.calcPlanet(SunMoonCalcs.BODY.VENUS), planets[1], CelestialBody.VENUS, coords, c,
					constellations, images, 2);
			
			doPlanetTables(pc.calcPlanet(SunMoonCalcs.BODY.MARS), planets[3], CelestialBody.MARS, coords, c,
					constellations, images, 3);
			
			doPlanetTables(pc.calcPlanet(SunMoonCalcs.BODY.JUPITER), planets[4], CelestialBody.JUPITER, coords, c,
					constellations, images, 4);
			
			doPlanetTables(pc.calcPlanet(SunMoonCalcs.BODY.SATURN), planets[5], CelestialBody.SATURN, coords, c,
					constellations, images, 5);
			
			doPlanetTables(pc.calcPlanet(SunMoonCalcs.BODY.URANUS), planets[6], CelestialBody.URANUS, coords, c,
					constellations, images, 6);
			
			doPlanetTables(pc.calcPlanet(SunMoonCalcs.BODY.NEPTUNE), planets[7], CelestialBody.NEPTUNE, coords, c,
					constellations, images, 7);
			
			output.append("</body></html>");
			
		} catch (Exception e) {
			
			// The caller reports this as a failure
			throw new RuntimeException(e);
			
		} finally {
			
			TimeZone.setDefault(default_zone);
			
		}
		
	}

	
	
	// Adds one table per planet and reuses the shared result fields (rise, set, transit and the
	// others); any exception drops that planet's table and the report continues.
	private void doPlanetTables (SunMoonCalcs.Ephemeris planet, String name,
			                                   CelestialBody body, LatLongCoordinates coords, Calendar cal, String[] constellations, 
			                                   String[] images, int position) {	
		
			
		try {
			
			
		 CelestialBodyRiseSetTimes values = CelestialBodyPositionCalculations.calcDay(body, coords, cal, true);			

			
		    //transit, altitude, azimuth
					
		    rise = values.getRise() == null ? "-" : doFormatTime(values.getRise()) 
		    		                                           + " (" + doFormatNumber(values.getRiseAzimuth(), 1) + "" + (char) 0x00B0 + ")";

		    set = values.getSet() == null ? "-" : doFormatTime(values.getSet()) 
		    		                                        + " (" + doFormatNumber(values.getSetAzimuth(), 1) + "" + (char) 0x00B0 + ")";

		    if (values.getTransit() == null) {
		    	
		    	transit = "-";
		    	
		    } else {
		    	
		    	transit = doFormatTime(values.getTransit()) 
		    		         + " (" + doFormatNumber(values.getTransitAzimuth(), 1) + "" + (char) 0x00B0 + ")";
		    
		    	// Same transit rule as for the moon: a negative azimuth, or a transit on a day
		    	// without rise or set that CheckTransitValue rejects, shows "-".
		    	if (values.getTransitAzimuth() < 0 || 
		    			(rise.equals("-") && set.equals("-") && 
		    					!CheckTransitValue(body, cal, coords, doFormatTime(values.getTransit())))) {

		    		transit = "-";
		    	
		    	}
		    	
		    }
		    
		    azimuth = doFormatNumber(
					planet.azimuth * (180 / Math.PI), 2) + ""
					+ (char) 0x00B0;
						
		    elevation = doFormatNumber(
					planet.elevation * (180 / Math.PI), 2)
					+ "" + (char) 0x00B0;		    		    
					
			distance = doFormatNumber(planet.distance, 4) + " " + getString(R.string.au);
			
			light_travel_time = getLightTravelTime(planet.distance);
			
			String constell = "";
			
		    double RA = planet.rightAscension;
		    
		    double decl = planet.declination * (180 / Math.PI);
			int index = getConstellation(RA, decl);
			
			constell = index == -1 ? "-" : constellations[index];
			
			ra = deg2hms(RA * (180 / Math.PI));
			
			dec = deg2dms(decl);
			
			angular_radius = doFormatNumber(planet.angularRadius * (180 / Math.PI) * 3600, 2) + "\"";
			
			elongation = doFormatNumber(planet.elongation, 2) + "" + (char) 0x00B0;
			
			illumination = doFormatNumber(planet.illuminationPhase, 1) + "%";			
			
			phase_angle = doFormatNumber(
					planet.phaseAngle, 2) + "" + (char) 0x00B0;

			String img = "<img style='width:72px; height:72px' src='";

		    if (screensize > 4) {
		    
		        img = "<img style='width:96px; height:96px' src='";
		        
		    } else if (screensize < 3) {
		    	
		        img = "<img style='width:48px; height:48px' src='";
		        
		    }
		    
		    // Saturn's image is wider because of the rings
		    if (position == 5) {
		    	
		    	// Saturn's image is 2.2 times as wide as it is high: 158.4 by 72 px, scaled with
		    	// the screen class.
		    	img = "<img style='width:158.4px; height:72px' src='";
		    	
		    	if (screensize > 4) {
		    		
		    		img = "<img style='width:211.2px; height:96px' src='";
		    		
		    	} else if (screensize < 3) {
		    		
		    		img = "<img style='width:105.6px; height:48px' src='";
		    		
		    	}
		    	
		    }
				   
		    
		     output.append("<div class=\"pagebreak\">");
		    
		     output.append("<h3>YYY</h3>");
		     
		     output.append("<br /><table align=\"center\">");

			 output.append("<tr><th class=\"center\" colspan=\"2\">").append(img).append(images[position]).
                     append("/><br />").append(!CheckLanguage.isEnglish(this) && Locale.getDefault().getLanguage().equalsIgnoreCase("ru") ?
                     name : name.toUpperCase()).append("</th></tr>");
			
			// Neither a rise nor a set: a single line says the planet stays above or below the
			// horizon, with XXX replaced by its name.
			if (rise.equals("-") && (set.equals("-"))) {
				
				output.append("<tr><td class=\"center\" colspan=\"2\">")
				.append((values.getRiseSetType() == RiseSetType.RISEN ? 
						getString(R.string.always_above_horizon) 
						: getString(R.string.always_below_horizon)).replace("XXX", name))
				.append("</td></tr>");
				
				if (!transit.equals("-")) {
					output.append("<tr><td class=\"left\">").append(getString(R.string.transit))
					.append("</td><td class=\"right\">").append(transit).append("</td></tr>");	
					
				}
			
			} else {
				
				if (checkSetTime(rise, set)) {
					
					if (!transit.equals("-") && checkSetTime(transit, set)) {
						
						output.append("<tr><td class=\"left\">").append(getString(R.string.set))
						.append("</td><td class=\"right\">").append(set).append("</td></tr>");

						output.append("<tr><td class=\"left\">").append(getString(R.string.rise))
						.append("</td><td class=\"right\">").append(rise).append("</td></tr>");

						output.append("<tr><td class=\"left\">").append(getString(R.string.transit))
						.append("</td><td class=\"right\">").append(transit).append("</td></tr>");
						
					} else if (!transit.equals("-") && checkSetTime(set, transit)) {
						
						output.append("<tr><td class=\"left\">").append(getString(R.string.transit))
						.append("</td><td class=\"right\">").append(transit).append("</td></tr>");
						
						output.append("<tr><td class=\"left\">").append(getString(R.string.set))
						.append("</td><td class=\"right\">").append(set).append("</td></tr>");
						
						output.append("<tr><td class=\"left\">").append(getString(R.string.rise))
						.append("</td><td class=\"right\">").append(rise).append("</td></tr>");
						
					} else {
					
						output.append("<tr><td class=\"left\">").append(getString(R.string.set))
						.append("</td><td class=\"right\">").append(set).append("</td></tr>");

						output.append("<tr><td class=\"left\">").append(getString(R.string.rise))
						.append("</td><td class=\"right\">").append(rise).append("</td></tr>");
						
						// A missing transit still gets a row showing "-" in this ordering.
						if (transit.equals("-")) {
							output.append("<tr><td class=\"left\">").append(getString(R.string.transit))
							.append("</td><td class=\"right\">").append(transit).append("</td></tr>");	
							
						}
					
					}

				} else {
					
					output.append("<tr><td class=\"left\">").append(getString(R.string.rise))
					.append("</td><td class=\"right\">").append(rise).append("</td></tr>");

					if (!transit.equals("-")) {							
					output.append("<tr><td class=\"left\">").append(getString(R.string.transit))
					.append("</td><td class=\"right\">").append(transit).append("</td></tr>");	
					
					}
					
					output.append("<tr><td class=\"left\">").append(getString(R.string.set))
					.append("</td><td class=\"right\">").append(set).append("</td></tr>");	

					if (transit.equals("-")) {
						output.append("<tr><td class=\"left\">").append(getString(R.string.transit))
						.append("</td><td class=\"right\">").append(transit).append("</td></tr>");	
						
					}
					
					
				}
								
			}

			output
			.append("<tr><td class=\"left\">").append(getString(R.string.azimuth))
			.append("</td><td class=\"right\">").append(azimuth).append("</td></tr>")	
			
			.append("<tr><td class=\"left\">").append(getString(R.string.elevation))
			.append("</td><td class=\"right\">").append(elevation).append("</td></tr>")
			
			.append("<tr><td class=\"left\">").append(getString(R.string.distance))
			.append("</td><td class=\"right\">").append(distance).append("</td></tr>")
			
			.append("<tr><td class=\"left\">").append(getString(R.string.light_travel_time))
			.append("</td><td class=\"right\">").append(light_travel_time).append("</td></tr>")
			
			.append("<tr><td class=\"left\">").append(getString(R.string.ra))
			.append("</td><td class=\"right\">").append(ra).append("</td></tr>")
			
			.append("<tr><td class=\"left\">").append(getString(R.string.dec))
			.append("</td><td class=\"right\">").append(dec).append("</td></tr>")
			
			.append("<tr><td class=\"left\">").append(getString(R.string.elongation))
			.append("</td><td class=\"right\">").append(elongation).append("</td></tr>")
			
			.append("<tr><td class=\"left\">").append(getString(R.string.illumination))
			.append("</td><td class=\"right\">").append(illumination).append("</td></tr>")
			
			.append("<tr><td class=\"left\">").append(getString(R.string.phase_angle))
			.append("</td><td class=\"right\">").append(phase_angle).append("</td></tr>")

			.append("<tr><td class=\"left\">").append(getString(R.string.angular_radius))
			.append("</td><td class=\"right\">").append(angular_radius).append("</td></tr>")
			
			.append("<tr><td class=\"left\">").append(getString(R.string.constellation))
			.append("</td><td class=\"right\">").append(constell).append("</td></tr>");

			output.append("</table>");
			

		} catch (Exception e) {
			
			// Do nothing here
			
		}

		
	}
	
	
	// Returns the index of the constellation containing the point, or -1
	
	private int getConstellation(double ra, double decl) {
		
		// Tests the point against each constellation polygon in list order and returns the first
		// hit. Polygon 13 reports index 12 and every polygon after 13 reports 13, so several
		// polygons share those name entries. Example: polygon 20 gives 13.
		CelestialPoint test_point = new CelestialPoint(ra, decl);
		
		ArrayList<TwoDArray> constellation_corners = Constellations.getConstellations();
		
		for (int row = 0, col = 0, i = 0; i < constellation_corners.size(); row = 0, col = 0, i++) {
			
			double[][] corners = constellation_corners.get(i).getArray();
			
			CelestialPoint [] points = new CelestialPoint [corners.length];
			
			while (row < corners.length) {

				// Each corner row holds two numbers, read as x and y of a CelestialPoint.
				points[row] = new CelestialPoint(corners[row][col], corners[row][col + 1]);
				
				row++;
				
			} 
			
			if (pointIsInside(points, test_point)) {
				
				return i == 13 ? 12 : (i > 13 ? 13 : i);
				
				
			} 
			
		}
		
		return -1;
		
	}
	
	
	// Point in polygon test (ray casting)
	
	private boolean pointIsInside(CelestialPoint[] vertex, CelestialPoint test) {
		
		// Ray casting: each edge that straddles the test point's y and crosses to its right flips
		// the result, so an odd number of crossings means inside.
		boolean result = false;

		int last_index = vertex.length - 1;

		for (int i = 0; i < vertex.length; i++) {
			
			CelestialPoint current = vertex[i];
	        CelestialPoint previous = vertex[last_index];
	        
	        // The straddle test also skips horizontal edges, so the division below never has a
	        // zero denominator.
	        if (current.y > test.y != previous.y > test.y) {
	        	
	            if (test.x < (previous.x - current.x) * (test.y - current.y) / (previous.y - current.y) + current.x) {
	            	
	            	result = !result;
	            	
	            }
	            
	        }
	        
        	last_index = i;
        	
		}
		
		return result;

	}
	
	
	private String deg2hms(double deg) {
		
		// convert angle in degrees to hours, minutes, seconds
		
		String y = getString(R.string.time_h);//"h";
 		String z = getString(R.string.time_m);//"m";
		String x = getString(R.string.time_s);//"s";
		
		// Hours are degrees / 15. Example: 100° gives 6.667 h, so "6" hours, and 0.667 * 3600 =
		// 2400 s gives 40 minutes and 0 seconds.
		deg /= 15;
		String hrs = deg < 1 ? "0" + y : (int) deg + y;		
		
		deg = deg % 1;
		
		double sec = deg * 3600;
		
		String degrees = hrs + " " 
		+ (int) (sec / 60) + z +
		" " + round(sec % 60)
		+ x;
	
		
		return degrees;
		
	}

	
	
	private String double2hms(double deg) {
		
		// convert decimal hours to hours, minutes, seconds
		
		String y = getString(R.string.time_h);//"h";
 		String z = getString(R.string.time_m);//"m";
		String x = getString(R.string.time_s);//"s";
		
		// Takes decimal hours directly: 13.5 gives 13 hours, 30 minutes and 0 seconds.
		String hrs = deg < 1 ? "0" + y : (int) deg + y;		
		
		deg = deg % 1;

		double sec = deg * 3600;
		
		String degrees = hrs + " " 
		+ (int) (sec / 60) + z + " "
		+ round(sec % 60)
		+ x;
	
		return degrees;
		
	}
	
	
	private String getLightTravelTime (double planet_distance) {
		
		// Standard times
		String x = getString(R.string.time_h);//"h";
 		String y = getString(R.string.time_m);//"m";
		String z = getString(R.string.time_s);//"s";		
		
		//days to seconds
		planet_distance *= 0.00577551833109;//au to light days
		
		// Astronomical units times 0.00577551833109 give light days, times 86400 seconds. Example:
		// 1 au gives 499.0 s, shown as 8 minutes 19.0 seconds; 10 au gives 4990.05 s, shown as 1
		// hour 23 minutes 10.0 seconds.
		planet_distance = planet_distance * 24 * 60 * 60;

		
		if (planet_distance < 60) {
		
			return doFormatNumber(planet_distance, 1) + z;
			
		} else if (planet_distance < 3600) {
		
			if (planet_distance == 60) {
				return "1" + y;
			} else {
			 
		    return (int) planet_distance / 60 + y + " " + 
				doFormatNumber (planet_distance % 60.0, 1) + z;     
			
		   }
		
		} else {

			if (planet_distance == 3600) {
				return "1" + x;
			} else {

				int hrs = ((int) planet_distance) / 3600;
				
				double seconds = planet_distance % 3600;
				
				if (seconds == 60) {
				
					return hrs + x + " 1" + y;
					
				} else {
				
					return hrs + x + " " 
								+ (int) seconds / 60 + y + " "
								+ doFormatNumber (seconds % 60.0, 1) + z;     
						
				}
		    
			}
		}
		
	}
	
	
	private String deg2dms(double decl_deg) {
		
		// converts positional decimal degrees to degrees, minutes, seconds
		String a;
		
		String y = "" + (char) 0x00B0;
		String z = "'";
		String x = "\"";
		
		// The sign is kept apart and the magnitude split. Example: -23.44 gives "-", 23°, and 0.44
		// * 3600 = 1584 s, that is 26' and 24".
		if (decl_deg < 0) {
			
			decl_deg = Math.abs(decl_deg);
			a = "-";
			
		} else {
			
			a = "";
			
		}
		
		String degs = decl_deg < 1 ? a + "0" + y : a + (int) decl_deg + y;
		
		decl_deg = decl_deg % 1;
		
		double sec = decl_deg * 3600;
		
		String degrees = degs + " " 
		+ (int) (sec / 60) + z + " " 
		+ round(sec % 60)
		+ x;
	
		
		return degrees;
		
		
	}

	
	
	private String round (double num) {
		
		// Rounds half up to a whole number and prints it without an exponent: 24.5 gives "25",
		// 60.0 gives "60".
		BigDecimal bd = new BigDecimal(num);
	    bd = bd.setScale(0, RoundingMode.HALF_UP);
	    	    
	    //Get plain string
		return bd.stripTrailingZeros().toPlainString();
	
	}
	
	
	
	/**
	 * 
	 * @param calc - the calendar instance for the required day
	 * @return - true if the transit time lies between the transits of the previous
	 * and the next day, or if this cannot be determined
	 */
	
	private boolean CheckTransitValue(CelestialBody body, Calendar calc, LatLongCoordinates coords, String transit) {
		
		// Computes the body's transits for the day before and after, then checks that this day's
		// transit lies between them. A missing neighbour transit or a parse error counts as valid.
		Date date = calc.getTime();
		Calendar next_day_date = Calendar.getInstance();
		next_day_date.setTime(date);
		next_day_date.add(Calendar.DATE, 1);
		Calendar previous_day_date = Calendar.getInstance();
		previous_day_date.setTime(date);
		previous_day_date.add(Calendar.DATE, -1);
		

		Calendar transit_next_day, transit_previous_day;
		
		if (body == CelestialBody.MOON) {
			
			MoonBodyRiseSetTimes riseSetTimesPrevDay = (MoonBodyRiseSetTimes) CelestialBodyPositionCalculations.calcDay(body, coords, 
					previous_day_date, true);
			MoonBodyRiseSetTimes riseSetTimesNextDay = (MoonBodyRiseSetTimes) CelestialBodyPositionCalculations.calcDay(body, coords, 
					next_day_date, true);
			
			transit_next_day = riseSetTimesNextDay.getTransit();
			transit_previous_day = riseSetTimesPrevDay.getTransit();

		} else {
			
			CelestialBodyRiseSetTimes riseSetTimesPrevDay = CelestialBodyPositionCalculations.calcDay(body, coords, 
					previous_day_date, true);
			CelestialBodyRiseSetTimes riseSetTimesNextDay = CelestialBodyPositionCalculations.calcDay(body, coords, 
					next_day_date, true);
			
			transit_next_day = riseSetTimesNextDay.getTransit();
			transit_previous_day = riseSetTimesPrevDay.getTransit();
			
		}

		
    	if (transit_previous_day == null || transit_next_day == null) return true;
		
    	String stn_beg = doFormatTime(transit_previous_day);
    	
    	String stn_end = doFormatTime(transit_next_day);
    	
   		try {
			
			return  isTimeBetweenTwoTime(stn_beg, stn_end, transit);
			
		} catch (Exception e) {
			
			// Do nothing here
			
		}
    	
    	return true;
		
	}
	
	
	/**
	 * 
	 * @param initialTime - a start time as HH:mm:ss
	 * @param finalTime - an end time as HH:mm:ss
	 * @param currentTime - the time to check as HH:mm:ss
	 * @return - true if the current time lies between the two times
	 * @throws ParseException 
	 */
	
    
	@SuppressLint("SimpleDateFormat")
	public static boolean isTimeBetweenTwoTime(String initialTime, String finalTime, String currentTime) throws ParseException {
		
		
	    // All three times must be 24-hour HH:MM:SS or an IllegalArgumentException is thrown. They
	    // are parsed onto one base date and shifted a day where needed, so a span across midnight
	    // works. Example: start 22:00, end 02:00 and check 23:00 moves the end to the next day and
	    // returns true.
	    final String regex = "^([0-1][0-9]|2[0-3]):([0-5][0-9]):([0-5][0-9])$";

        if (initialTime.matches(regex) && finalTime.matches(regex) && currentTime.matches(regex)){
            //so the three time formats are valid. now to compare...

            Date inTime = new SimpleDateFormat("HH:mm:ss").parse(initialTime);
            Calendar calendar1 = Calendar.getInstance();
			Objects.requireNonNull(inTime);
            calendar1.setTime(inTime);

            Date checkTime = new SimpleDateFormat("HH:mm:ss").parse(currentTime);
            Calendar calendar3 = Calendar.getInstance();
			Objects.requireNonNull(checkTime);
            calendar3.setTime(checkTime);

            Date finTime = new SimpleDateFormat("HH:mm:ss").parse(finalTime);
            Calendar calendar2 = Calendar.getInstance();
			Objects.requireNonNull(finTime);
            calendar2.setTime(finTime);

            if (checkTime.compareTo(finTime) < 0) {

            	calendar3.add(Calendar.DATE, 1);
            	checkTime = calendar3.getTime();

            }
            
            if (inTime.compareTo(finTime) < 0) {

                calendar1.add(Calendar.DATE, 1);
                inTime = calendar1.getTime();

            }

            if (checkTime.before(inTime)) {

            	return false;

            }

            if (checkTime.after(finTime)) {

            	calendar2.add(Calendar.DATE, 1);
            	finTime = calendar2.getTime();

            }

            return checkTime.before(finTime);

        } else {

            throw new IllegalArgumentException("Not a valid time, expecting HH:MM:SS format");

        }

	}
	
	
	/**
	 * 
	 * @param sunrise - the rise time as a string
	 * @param sunset - the set time as a string
	 * @return - true if the set hour is earlier than the rise hour; false if
	 * either string does not start with a digit
	 */
	private boolean checkSetTime (String sunrise, String sunset) {
		
		//Test first characters
		if (nodata(sunrise) || nodata(sunset)) return false;
		
		//Otherwise parse all hours
		double rise = Double.parseDouble(sunrise.substring(0, sunrise.indexOf(":")));
		
		// Only the hour parts are compared: rise "22:10:05 (..)" and set "08:15:00 (..)" give 8 <
		// 22, which is true; the same hour gives false.
		double set = Double.parseDouble(sunset.substring(0, sunset.indexOf(":")));
		
		return set < rise;
		
	}
	
	
	
	private boolean nodata(String a) {
		
		// A "-" placeholder fails this test, which is how missing times are kept out of the hour
		// parsing.
		return !Character.isDigit(a.charAt(0));
		
	}
    
    
	// formats a decimal number after 15 significant digits
	
	private String doFormatNumber(double result, int decimal_point) {
		
		// Passes a size of 15 and the display separator to FormatNumber; when zero decimals are
		// asked for and the text still contains the separator, everything from it on is cut, so
		// "12.0" becomes "12".
		int result_size = 15;
		
		//include thousands (,) separator; point symbol, 1 (yes, use separator)
		String theresult = FormatNumber.doFormatNumber(Double.toString(result), point, 1, decimal_point, false, result_size);

		
		if (decimal_point == 0 && theresult.contains(point)) {
			
			theresult = theresult
				.substring(0, theresult.indexOf(point));
			
		}
		
		return theresult;
		
	}

}
