/*
 * Runs a unit price comparison screen: a keypad fills four values in turn (an items multiplier, a
 * price, a number and a quantity in a chosen input unit), and OK on the last step adds a
 * PriceComparison row priced for items display units. Rows live in the model list shown through
 * UnitPrice_RecyclerAdapter; setIsLowest flags the cheapest, and doReCalculate recomputes them all
 * when the items value, the display unit or the unit type changes. Entry state, spinner selections
 * and the model (as Gson JSON) are written to SharedPreferences on pause and read back in onStart
 * and onResume. onStart builds and themes the views and defers doLayout to the first global layout
 * pass, which in turn defers building the list by 500 ms. Whole lists are saved to and loaded from
 * a history database through DatabaseHelper, and a load arrives in onActivityResult just before
 * onResume rebuilds the layout.
 */
package com.lanrerel.android.calculator;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.ColorUtils;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.MobileAds;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.Objects;

import androidx.preference.PreferenceManager;
import org.joda.time.LocalDateTime;
import org.joda.time.format.DateTimeFormat;
import com.google.gson.Gson;

@SuppressLint({"ClickableViewAccessibility", "SetTextI18n", "RtlHardcoded", "InflateParams", "CutPasteID", "ApplySharedPref"})
public class UnitPrice extends AppCompatActivity {
    // Upper end of the 0 to 100 soundVolume scale; the click gain in the touch listener takes the
    // logarithms of MAX_VOLUME minus soundVolume and of MAX_VOLUME.
    private static final int MAX_VOLUME = 100;
    // Request codes for startActivityForResult: HISTORY_NAME asks AddUnitPriceHistory for a name
    // before saving, HISTORY_RESULT opens UnitPrice_History to load a saved list, and
    // onActivityResult branches on them.
    public static final int HISTORY_NAME = 1;
    public static final int HISTORY_RESULT = 2;
    // SharedPreferences file read by readInstanceState and written by writeInstanceState; it holds
    // this screen's entry state, apart from the default preferences read in getPrefs.
    public static final String PREFERENCES_FILE = "UnitPricePrefs";
    // layout_values is filled only for custom layouts, by splitting the stored setting on the pipe
    // character; the other three hold unit names for the spinners, and doModesLayout swaps
    // display_unit_types and input_unit_types whenever the unit type changes.
    String[] layout_values,unit_types,display_unit_types,input_unit_types;
    String[] currency_symbol_types;
    Typeface roboto;
    Spinner spin1,spin2,spin3,spin4;

    protected ArrayAdapter<CharSequence> mAdapter1,mAdapter2,mAdapter3,mAdapter4;
    Button[] button;
    Snackbar toast_snackBar;
    AudioManager mAudioManager;
    private Toast toast = null;
    private Context context;
    // Eight title views filled in doLayout; index 7 is the help line above the inputs, rewritten
    // by setHelpTexts and doAllclear for the active field.
    TextView[] titles = new TextView[8];
    // Reused by onChildDraw for both the red swipe band and the delete icon.
    Paint p = new Paint();
    TextView header,items_input,price_input,number_input,quantity_input;
    // Rows being compared; this list is persisted as JSON, saved to history and handed to the
    // recycler adapter.
    ArrayList<PriceComparison> model;
    UnitPrice_RecyclerAdapter unitprice_adapter;
    // point is the decimal separator shown to the user. The four value strings always keep a plain
    // dot so BigDecimal and Double can parse them, and the dot is swapped for point only when text
    // is displayed.
    String point=".",items="",price="",number="",quantity="";
    // Active step: 0 items, 1 price, 2 number, 3 quantity, 4 all filled and waiting for OK to add
    // the row. It starts at 1, so items keeps its default unless the user taps it to edit.
    int input_position=1;
    String unit_price_unit_type = "",unit_price_currency_type="",unit_price_display_unit_type="",unit_price_input_unit_type="";
    // Positions index both the unit name arrays and the parallel factor arrays. old_position and
    // old_unit_price_display_unit_position hold the last seen selection, so spinner callbacks can
    // tell a real change from a repeat of the same position, as happens when an adapter is set.
    int type_position=0,old_position=0,unit_price_currency_position=0,unit_price_display_unit_position=0,old_unit_price_display_unit_position=0,unit_price_input_unit_position=0;
    // True only while doAddItem builds a row; every input handler returns early while it is set.
    boolean adding_newitem=false;
    private DrawerLayout mDrawerLayout;
    NavigationView mNavigationView;
    LinearLayout rv_container;
    private RecyclerView recyclerView;
    // height is the list container height in pixels, measured once and cached, with 0 meaning
    // measure again; myheight carries that height through the history screen and back.
    int screensize=0,design=19,decimals=4,vibration=3,height=0,myheight=0;
    boolean screen_on=false,full_screen=false,vibration_mode=true,vibrate_after=false,threed=true,buttons_bold=false,directback=false,
            mono_borders=true,pressed_color=true,black_background=false,actionbar=true,menu_alphabetic_sorting=false,custom_layout=false,custom_mono=false,click=false,was_clicked=false,userVolumeChanged=false,edit=false,change_type=false,
            from_history=false,first_time=true;
    // userVolume is the music stream level saved before the click sound raised it, put back in
    // onPause and onDestroy while userVolumeChanged is set. previous_input_position is the step OK
    // returns to after an edit.
    int soundVolume=50,userVolume,previous_input_position=0;
    // baseName is the name part of the loaded history entry; while it is set, doSaveAll saves
    // without asking for a name.
    String include_more_calcs = "",previous_include_more_calcs="",sourcepoint="",modelObject="",baseName="";
    MediaPlayer mp;
    Vibration vb;
    // Extras returned to the caller: onCreate puts back_key notback, and onBackKeyPressed and the
    // failure path of onActivityResult add the source before finishing.
    Bundle bundle=new Bundle();
    DatabaseHelper dh;
    Gson gson = new Gson();

    // Gives feedback on press: vibration unless it is set to follow the action, and the optional
    // click sound. It returns false so the view's click listener still runs.
    private final View.OnTouchListener myOnTouchLister = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if(event.getAction() == MotionEvent.ACTION_DOWN){
                // was_clicked lets the feedback fire once per press; only ACTION_UP resets it.
                if(!was_clicked){
                    was_clicked = true;
                    if(vibration_mode && !vibrate_after)vb.doSetVibration(vibration);
                    if(click){
                        if(mAudioManager == null){
                            mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                        }
                        // The music stream is raised to its maximum once, only while no music is
                        // playing; the earlier level is kept in userVolume so onPause and
                        // onDestroy can restore it.
                        if(!mAudioManager.isMusicActive() && !userVolumeChanged){
                            userVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC); // Get current volume
                            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
                            userVolumeChanged = true;
                        }
                        // Any earlier player is stopped and released before a new one is created,
                        // so rapid presses never hold more than one player at a time.
                        if(mp != null){
                            if(mp.isPlaying())mp.stop();
                            mp.reset();
                            mp.release();
                            mp = null;
                        }
                        mp = MediaPlayer.create(context, R.raw.click);
                        // Logarithmic mapping of soundVolume onto the player's 0 to 1 gain: for
                        // 50, ln 50 divided by ln 100 is about 0.85, so the gain is about 0.15; a
                        // soundVolume of 0 gives 0.
                        final float volume = (float) (1.0 - (Math.log(MAX_VOLUME - soundVolume) / Math.log(MAX_VOLUME)));
                        mp.setVolume(volume, volume);
                        mp.start();
                    }
                }
            }
            // Releasing ends the press, so the next ACTION_DOWN gives feedback again and a running
            // vibration is cancelled.
            if(event.getAction() == MotionEvent.ACTION_UP){
                was_clicked = false;
                if(vibration_mode && !vibrate_after)vb.doCancelVibration();
            }
            return false;
        }
    };
    // Shared click handler for the fourteen keypad keys, the four input fields and the four image
    // buttons, mapping each view id to its action.
    private final View.OnClickListener btn1Listener = new View.OnClickListener() {
        @SuppressLint("NonConstantResourceId")
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.button_0:
                    doNumber(0);
                    break;
                case R.id.button_1:
                    doNumber(1);
                    break;
                case R.id.button_2:
                    doNumber(2);
                    break;
                case R.id.button_3:
                    doNumber(3);
                    break;
                case R.id.button_4:
                    doNumber(4);
                    break;
                case R.id.button_5:
                    doNumber(5);
                    break;
                case R.id.button_6:
                    doNumber(6);
                    break;
                case R.id.button_7:
                    doNumber(7);
                    break;
                case R.id.button_8:
                    doNumber(8);
                    break;
                case R.id.button_9:
                    doNumber(9);
                    break;
                case R.id.button_dec:
                    doDecimalpoint();
                    break;
                case R.id.button_AC:
                    doAllclear();
                    break;
                case R.id.button_C:
                    doClear();
                    break;
                case R.id.button_OK:
                    doOK();
                    break;
                case R.id.help:
                    doHelp();
                    break;
                case R.id.history:
                    doHistory();
                    break;
                case R.id.save_all:
                    doSaveAll();
                    break;
                case R.id.delall:
                    doRemoveAll();
                    break;
                // Tapping a filled input field starts editing it; doEdit takes 1 to 4 in field
                // order.
                case R.id.items_input:
                    doEdit(1);
                    break;
                case R.id.price_input:
                    doEdit(2);
                    break;
                case R.id.number_input:
                    doEdit(3);
                    break;
                case R.id.quantity_input:
                    doEdit(4);
                    break;
            }
            // With vibrate_after set, vibration follows the action instead of the press.
            if (vibration_mode && vibrate_after) vb.doSetVibration(vibration);
        }
    };

    // Builds a row from the four typed values and the three spinner selections, converts the
    // quantity into the display unit and stores the price of items display units. It is reached
    // only from doOK at step 4, after price, number and quantity were each accepted as non-empty
    // and nonzero.
    private void doAddItem(){
        // An empty items takes the same type default doModesLayout sets: 100 for type positions 0
        // and 1, 1 for 2 to 4.
        if(items.isEmpty()){
            if(type_position==0 || type_position==1){
                items="100";
            } else if(type_position==2 || type_position==3 || type_position==4){
                items="1";
            }
        }
        adding_newitem = true;
        // 308 significant digits with HALF_UP let divide finish on non-terminating quotients such
        // as 1 divided by 3, where BigDecimal.divide without a MathContext throws
        // ArithmeticException.
        MathContext mc = new MathContext(308, RoundingMode.HALF_UP);
        String[] unitfactors;
        unit_price_currency_type = currency_symbol_types[unit_price_currency_position];
        unit_price_display_unit_type = display_unit_types[unit_price_display_unit_position];
        unit_price_input_unit_type = input_unit_types[unit_price_input_unit_position];

        PriceComparison item = new PriceComparison();
        // The none entry stores an empty currency, so the row shows no symbol.
        item.setCurrency(unit_price_currency_type.equals(getString(R.string.none)) ? "" : unit_price_currency_type);
        item.setItemsInput(items);
        item.setPriceInput(price);
        item.setNumberInput(number);
        item.setQuantityInput(quantity);
        item.setBaseUnit(unit_price_display_unit_type);
        item.setActualUnit(unit_price_input_unit_type);
        unitfactors = null;
        // The factor arrays run parallel to the unit name arrays given to the spinners, so one
        // spinner position indexes both.
        if(type_position==0) {
            unitfactors = getResources().getStringArray(R.array.volume_array_values);
        }else if(type_position==1) {
            unitfactors = getResources().getStringArray(R.array.weight_array_values);
        }else if(type_position==2) {
            unitfactors = getResources().getStringArray(R.array.length_array_values);
        }else if(type_position==3) {
            unitfactors = getResources().getStringArray(R.array.area_array_values);
        }else if(type_position==4) {
            unitfactors = getResources().getStringArray(R.array.speed_array_values);
        }
        // Dividing the input unit's factor by the display unit's factor gives the conversion from
        // input to display units; requireNonNull fails at once if type_position is outside 0 to 4.
        BigDecimal input_unit_price_unit_to_u = new BigDecimal(Objects.requireNonNull(unitfactors)[unit_price_input_unit_position]);
        BigDecimal display_unit_price_unit_to_u = new BigDecimal(unitfactors[unit_price_display_unit_position]);
        BigDecimal input_to_display_unit = input_unit_price_unit_to_u.divide(display_unit_price_unit_to_u,mc);

        // Worked example with a factor ratio of 0.01: quantity 250 gives quantity_u 2.5; price
        // 4.50 with number 3 gives 4.50 divided by 7.5, which is 0.6 per display unit; items 100
        // then gives 60.
        BigDecimal quantity_u = new BigDecimal(quantity).multiply(input_to_display_unit);
        BigDecimal priceperunit = new BigDecimal(price).divide(new BigDecimal(number).multiply(quantity_u),mc);
        BigDecimal total_price = round(priceperunit.multiply(new BigDecimal(items)));
        // toPlainString keeps exponent notation out of the stored text, which stripTrailingZeros
        // in round can produce, for example 60 becomes 6E+1.
        item.setUnitPrice(total_price.toPlainString());
        model.add(item);
        // Lowest flags are recomputed before the adapter gets a fresh copy of the list, and the
        // list then scrolls to the new last row.
        setIsLowest();
        unitprice_adapter.notify(new ArrayList<>(model));
        recyclerView.scrollToPosition(model.size() - 1);
        // The flag is cleared first because doAllclear returns at once while it is set; doAllclear
        // then empties price, number and quantity but keeps items for the next row.
        adding_newitem = false;
        doAllclear();
    }

    // Empties price, number and quantity, keeps items, ends any edit and puts the cursor back on
    // the price field with its help text and highlight.
    private void doAllclear(){
        if(adding_newitem)return;
        price="";
        number="";
        quantity="";
        price_input.setText("");
        number_input.setText("");
        quantity_input.setText("");
        input_position=1;
        edit=false;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            titles[7].setText(Html.fromHtml(getString(R.string.price_input_help),Html.FROM_HTML_MODE_LEGACY));
        } else {
            titles[7].setText(Html.fromHtml(getString(R.string.price_input_help)));
        }
        // Active field colour: light gray, or for design above 20 the theme colour blended 80
        // percent toward white; setHelpTexts uses the same rule.
        int background_color = getResources().getColor(R.color.light_gray);
        if(design > 20) background_color = ColorUtils.blendARGB(Color.parseColor(MonoThemes.myhexcolors(this,design)),Color.WHITE,0.8f);
        items_input.setBackgroundColor(getResources().getColor(R.color.lighter_gray));
        price_input.setBackgroundColor(background_color);
        number_input.setBackgroundColor(getResources().getColor(R.color.lighter_gray));
        quantity_input.setBackgroundColor(getResources().getColor(R.color.lighter_gray));
        // spin4 gets its default background back, undoing the highlight setHelpTexts gives it at
        // step 4.
        spin4.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.spinner_default, null));
    }

    // Backspace for the active step: drops the last character of its raw string and redisplays it.
    // An empty value or step 4 leaves everything unchanged.
    private void doClear(){
        if(adding_newitem)return;
        if(input_position==0){
            if (items.isEmpty()) return;
            items = items.substring(0, items.length() - 1);
            items_input.setText(items);
        } else if(input_position==1) {
            if (price.isEmpty()) return;
            price = price.substring(0, price.length() - 1);
            // The shown price carries the currency symbol unless none is chosen, with a space
            // before the amount under a French locale whose language check does not report
            // English; doNumber, doDecimalpoint, doResetCurrency and onResume repeat this
            // formatting.
            if(!price.isEmpty()) {
                if (unit_price_currency_type.equals(getString(R.string.none))) {
                    price_input.setText(price.replace(".", point));
                } else {
                    if(Locale.getDefault().getLanguage().equalsIgnoreCase("fr") && !CheckLanguage.isEnglish(UnitPrice.this)){
                        price_input.setText(unit_price_currency_type + " " + price.replace(".", point));
                    } else {
                        price_input.setText(unit_price_currency_type + price.replace(".", point));
                    }
                }
            } else {
                // A price emptied by backspace shows nothing rather than a lone currency symbol.
                price_input.setText("");
            }
        } else if(input_position==2) {
            if (number.isEmpty()) return;
            number = number.substring(0, number.length() - 1);
            number_input.setText(number);
        } else if(input_position==3) {
            if (quantity.isEmpty()) return;
            quantity = quantity.substring(0, quantity.length() - 1);
            quantity_input.setText(quantity.replace(".", point));
        }
    }

    // Splits the custom layout setting on the pipe character into layout_values and lets
    // CustomMono decide from those values whether custom_mono applies.
    private void doCustom_Layout_Values(String all_custom_values){
        layout_values = all_custom_values.split("\\|");
        custom_mono = CustomMono.doCustomMono(layout_values);
    }

    // Adds a separator to items, price or quantity, at most one per value, turning an empty value
    // into 0 followed by the separator. number has no branch, so it stays a whole count.
    private void doDecimalpoint(){
        if (adding_newitem) return;
        if(input_position==0){
            if(items.contains(".")) return;
            if(items.isEmpty()){
                items = "0.";
            } else {
                items = items + ".";
            }
            items_input.setText(items);
        } else if(input_position==1){
            if(price.contains(".")) return;
            if(price.isEmpty()){
                price = "0.";
            } else {
                price = price + ".";
            }
            if(unit_price_currency_type.equals(getString(R.string.none))){
                price_input.setText(price.replace(".", point));
            } else {
                if(Locale.getDefault().getLanguage().equalsIgnoreCase("fr") && !CheckLanguage.isEnglish(UnitPrice.this)){
                    price_input.setText(unit_price_currency_type + " " + price.replace(".", point));
                } else {
                    price_input.setText(unit_price_currency_type + price.replace(".", point));
                }
            }
        } else if(input_position==3){
            if(quantity.contains(".")) return;
            if(quantity.isEmpty()){
                quantity = "0.";
            } else {
                quantity = quantity + ".";
            }
            quantity_input.setText(quantity.replace(".", point));
        }
    }

    // Moves the cursor to a filled field for correction, saving the current step in
    // previous_input_position so doOK can return to it. A call while editing or adding, for an
    // empty field, or with an argument outside 1 to 4 is ignored; 1 to 4 map to steps 0 to 3.
    private void doEdit(int int_position){
        if(edit || adding_newitem)return;
        if(int_position==1){
            if(items.isEmpty()) return;
            edit = true;
            previous_input_position = input_position;
            // While items is being edited, the TextWatcher on items_input recalculates every row
            // as each character changes.
            input_position = 0;
        } else if(int_position==2){
            if (price.isEmpty()) return;
            edit = true;
            previous_input_position = input_position;
            input_position = 1;
        } else if(int_position==3){
            if (number.isEmpty()) return;
            edit = true;
            previous_input_position = input_position;
            input_position = 2;
        } else {
            if (int_position != 4 || quantity.isEmpty()) return;
            edit = true;
            previous_input_position = input_position;
            input_position = 3;
        }
        setHelpTexts();
    }

    // Opens InlineHelp with this screen's help text and a source tag; onResume also calls it once
    // on the first run.
    private void doHelp() {
        Bundle help_bundle = new Bundle();
        help_bundle.putString("info_detail", getString(R.string.read_unitprice_info));
        help_bundle.putString("info_source", "unitprice");
        Intent help_intent = new Intent(this, InlineHelp.class);
        help_intent.putExtras(help_bundle);
        startActivity(help_intent);
    }

    // Opens the saved list browser and passes the current list height as myheight;
    // onActivityResult reads myheight back from the returned extras.
    private void doHistory() {
        Intent HistoryIntent = new Intent().setClass(UnitPrice.this,
                UnitPrice_History.class);
        HistoryIntent.putExtra("myheight",height);
        startActivityForResult(HistoryIntent, HISTORY_RESULT);
    }

    // Wires and sizes the keypad, titles, inputs, image buttons and spinners for the current
    // design and screen size, then after 500 ms sizes the list area and builds the RecyclerView
    // with swipe to delete. It runs from the first global layout pass in onStart and from onResume
    // after a history load, and ends with doModesLayout to fill the unit spinners.
    private void doLayout() {
        // Fourteen keys: digits 0 to 9 at their own index, then the separator, AC, C and OK at 10
        // to 13.
        button = new Button[14];
        button[0] = findViewById(R.id.button_0);
        button[1] = findViewById(R.id.button_1);
        button[2] = findViewById(R.id.button_2);
        button[3] = findViewById(R.id.button_3);
        button[4] = findViewById(R.id.button_4);
        button[5] = findViewById(R.id.button_5);
        button[6] = findViewById(R.id.button_6);
        button[7] = findViewById(R.id.button_7);
        button[8] = findViewById(R.id.button_8);
        button[9] = findViewById(R.id.button_9);
        button[10] = findViewById(R.id.button_dec);
        button[11] = findViewById(R.id.button_AC);
        button[12] = findViewById(R.id.button_C);
        button[13] = findViewById(R.id.button_OK);
        // The separator key shows point when it is the localised separator string, otherwise a
        // fixed character.
        if (point.equals(getString(R.string.point))) { button[10].setText(point); } else { button[10].setText("\u0387"); }

        // mySize below 4.5 selects the compact sizing used throughout this method.
        double mySize = Screensize.getMySize(this);
        if(mySize < 4.5){
            header.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        } else if (screensize < 5 && Locale.getDefault().getLanguage().equalsIgnoreCase("es")) {
            if (screensize == 4 && mySize > 5.9) {
                header.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            } else {
                header.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19);
            }
        } else if (screensize == 4 && mySize > 5.9) {
            header.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19);
        }

        float scale = getResources().getDisplayMetrics().density;
        float dpSize = getResources().getDimension(R.dimen.dpSize);
        // On compact screens dpSize becomes 12 dp in pixels, for example 24 px at density 2.
        if(mySize < 4.5) dpSize = 12 * scale;

        if (design > 17) {

            // Key margin in dp: the custom value at layout_values index 16 for design 18, none for
            // design above 20, otherwise 3.
            int buttonpixels = Utils.dpToPixels(UnitPrice.this, design == 18 ? Integer.parseInt(layout_values[16]) : design > 20 ? 0 : 3);

            for (Button b : button) {
                ViewGroup.MarginLayoutParams buttonMarginLayoutParams = (ViewGroup.MarginLayoutParams) b.getLayoutParams();
                // Margins go on all four sides and padding is cleared so the label centres in the
                // key.
                buttonMarginLayoutParams.setMargins(buttonpixels, buttonpixels, buttonpixels, buttonpixels);
                b.setLayoutParams(buttonMarginLayoutParams);
                b.setPadding(0, 0, 0, 0);
            }
        } else {
            for (Button b : button) {
                b.setPadding(0, 0, 0, 0);
            }
        }

        for(Button b : button){
            b.setTypeface(roboto);
            b.setOnTouchListener(myOnTouchLister);
            b.setOnClickListener(btn1Listener);
            // Text size and key height follow one rule, height being the text size times density
            // times 2.5; for example screensize 5 at density 2 gives 25 dp text and 125 px keys.
            if(screensize == 4 && mySize >= 4.5){
                b.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            } else if (screensize == 5) {
                b.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
            } else if (screensize == 6) {
                b.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 35);
            } else {
                b.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            }
            if(screensize == 4 && mySize >= 4.5){
                b.getLayoutParams().height = (int) Math.floor(20 * scale * 2.5F);
            } else if (screensize == 5) {
                b.getLayoutParams().height = (int) Math.floor(25 * scale * 2.5F);
            } else if(screensize == 6) {
                b.getLayoutParams().height = (int) Math.floor(35 * scale * 2.5F);
            } else {
                b.getLayoutParams().height = (int) Math.floor(15 * scale * 2.5F);
            }

            // Designs above 20 and custom mono layouts use a shape drawable picked by the border
            // and pressed colour settings; other designs are styled by Buttons.doButtons.
            if (design > 20 || custom_mono) {
                int background;
                int font;
                if (mono_borders){
                    if(pressed_color){
                        background = R.drawable.buttonshape_mono_pressed_border;

                    } else {
                        background = R.drawable.buttonshape_mono_pressed_gray_border;
                    }
                } else {
                    if(pressed_color){
                        background = R.drawable.buttonshape_mono_gray_pressed_noborder;

                    } else {
                        background = R.drawable.buttonshape_mono_pressed_noborder;
                    }
                }
                // Key text colour: the custom colour at index 14 for design 18, white for design
                // 22 and 38 to 43, black otherwise.
                if (design == 18) {
                    font = Color.parseColor(layout_values[14]);
                } else if (design == 22 || (design > 37 && design < 44)) {
                    font = Color.WHITE;
                } else {
                    font = Color.BLACK;
                }
                b.setBackgroundResource(background);
                b.setTextColor(font);
            } else {
                Buttons.doButtons(b,UnitPrice.this,design,threed,layout_values);
            }
        }
        // titles must be filled here, before the loop below and before setHelpTexts or doAllclear
        // write to index 7.
        titles[0] = findViewById(R.id.items_title);
        titles[1] = findViewById(R.id.price_title);
        titles[2] = findViewById(R.id.nos_title);
        titles[3] = findViewById(R.id.nositin_title);
        titles[4] = findViewById(R.id.qua_title);
        titles[5] = findViewById(R.id.quain_title);
        titles[6] = findViewById(R.id.des_title);
        titles[7] = findViewById(R.id.price_input_title);

        for(TextView tv : titles){
            tv.setTypeface(roboto);
            if(design > 20) {
                MonoThemes.doTextViewTextColor(UnitPrice.this,design,tv);
            } else {
                StandardThemes.doTitleTextViews(tv,design,layout_values);
            }
            if(mySize < 4.5) tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        }

        // Compact screens shrink the help line and the input boxes to 80 percent of
        // spinnerHeightSmall.
        if(mySize < 4.5){
            titles[7].getLayoutParams().height = (int) Math.floor(getResources().getDimension(R.dimen.spinnerHeightSmall) * 0.8F);
            ((FrameLayout) findViewById(R.id.linearlayout_new)).getLayoutParams().height = (int) Math.floor(getResources().getDimension(R.dimen.spinnerHeightSmall) * 0.8F);
            ((RelativeLayout) findViewById(R.id.price_input_box)).getLayoutParams().height = (int) Math.floor(getResources().getDimension(R.dimen.spinnerHeightSmall) * 0.8F);
            ((RelativeLayout) findViewById(R.id.quain_box)).getLayoutParams().height = (int) Math.floor(getResources().getDimension(R.dimen.spinnerHeightSmall) * 0.8F);
            ((RelativeLayout) findViewById(R.id.des_box)).getLayoutParams().height = (int) Math.floor(getResources().getDimension(R.dimen.spinnerHeightSmall) * 0.8F);
        }

        // Html.fromHtml with a mode flag exists from API 24, so older systems use the single
        // argument form; the same split recurs wherever marked-up strings are shown.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            if(Locale.getDefault().getLanguage().equalsIgnoreCase("fr") && !CheckLanguage.isEnglish(UnitPrice.this)){
                titles[4].setText(Html.fromHtml(getString(R.string.quain),Html.FROM_HTML_MODE_LEGACY));
            }
            titles[5].setText(Html.fromHtml(getString(R.string.quain2),Html.FROM_HTML_MODE_LEGACY));
        } else {
            if(Locale.getDefault().getLanguage().equalsIgnoreCase("fr") && !CheckLanguage.isEnglish(UnitPrice.this)){
                titles[4].setText(Html.fromHtml(getString(R.string.quain)));
            }
            titles[5].setText(Html.fromHtml(getString(R.string.quain2)));
        }

        // The inputs are looked up here, after the titles; the items field gets a minimum width of
        // five x characters.
        items_input = findViewById(R.id.items_input);
        price_input = findViewById(R.id.price_input);
        number_input = findViewById(R.id.number_input);
        quantity_input = findViewById(R.id.quantity_input);
        items_input.setMinWidth(getMinWidth("xxxxx"));
        items_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Text set while edit is false, such as the default written by doModesLayout, does
                // not recalculate.
                if(edit){
                    doReCalculate(1);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        TextView[] view_tv = new TextView[]{items_input,price_input,number_input,quantity_input};

        // All four fields share the touch feedback and click handler; design 21 draws a border
        // instead of the plain white fill.
        for(TextView t : view_tv){
            t.setTypeface(roboto);
            t.setBackgroundColor(Color.WHITE);
            t.setTextColor(Color.BLACK);
            t.setPadding(0,0,0,0);
            if(design == 21){
                t.setBackgroundResource(R.drawable.indicator_border);
            }
            t.setOnTouchListener(myOnTouchLister);
            t.setOnClickListener(btn1Listener);
            if (mySize < 4.5) {
                t.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                t.getLayoutParams().height = (int) Math.floor(dpSize * 2);
            }
        }
        ImageButton helpButton = findViewById(R.id.help);
        ImageButton historyButton = findViewById(R.id.history);
        ImageButton saveallButton = findViewById(R.id.save_all);
        ImageButton delallButton = findViewById(R.id.delall);
        ImageButton[] ib = new ImageButton[]{helpButton,historyButton,saveallButton,delallButton};

        // The image buttons share the same listeners; ImageButtons applies the design's look
        // afterwards.
        for(ImageButton i : ib){
            i.setOnTouchListener(myOnTouchLister);
            i.setOnClickListener(btn1Listener);
            if(mySize < 4.5) {
                i.getLayoutParams().width = (int) Math.floor(getResources().getDimension(R.dimen.spinnerHeightSmall) * 0.8F);
                i.getLayoutParams().height = (int) Math.floor(getResources().getDimension(R.dimen.spinnerHeightSmall) * 0.8F);
            }
        }
        ImageButtons.doUnitPriceImageButtons(ib,design,layout_values);
        spin1 = findViewById(R.id.spinner1);
        spin2 = findViewById(R.id.spinner2);
        spin3 = findViewById(R.id.spinner3);
        spin4 = findViewById(R.id.spinner4);
        // Spinner heights are multiples of dpSize: twice for the type and currency pair, two and a
        // half times for the unit pair unless the screen is compact.
        spin1.getLayoutParams().height = (int)Math.floor(2 * dpSize);
        spin2.getLayoutParams().height = (int)Math.floor(2 * dpSize);
        spin3.getLayoutParams().height = (int) (mySize < 4.5 ? Math.floor(2 * dpSize) : Math.floor(2.5F * dpSize));
        spin4.getLayoutParams().height = (int) (mySize < 4.5 ? Math.floor(2 * dpSize) : Math.floor(2.5F * dpSize));

        // Minimum widths come from measuring runs of x in getMinWidth; French gets a wider type
        // spinner.
        if(Locale.getDefault().getLanguage().equalsIgnoreCase("fr") && !CheckLanguage.isEnglish(UnitPrice.this)){
            spin1.setMinimumWidth(getMinWidth("xxxxxxxxxxxxxxx"));
        } else {
            spin1.setMinimumWidth(getMinWidth("xxxxxxxxxxxx"));
        }

        spin2.setMinimumWidth(getMinWidth("xxxxxxxxxxxx"));

        unit_types = getResources().getStringArray(R.array.unit_types);
        mAdapter1 = new CustomArrayAdapter<>(this,unit_types,1);
        spin1.setAdapter(mAdapter1);
        // A stored selection is restored by name; with none stored the spinner keeps its first
        // entry.
        int pos1 = mAdapter1.getPosition(unit_price_unit_type);
        if(!unit_price_unit_type.isEmpty()) spin1.setSelection(pos1);
        spin1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                unit_price_unit_type = unit_types[position];
                type_position = position;
                if(old_position != type_position){
                    // change_type tells the display spinner's listener, which doModesLayout sets
                    // up again, to skip its own recalculation; mode 3 clears it once the rows are
                    // converted. With an empty list nothing needs converting, so it stays false.
                    change_type = !model.isEmpty();
                    doAllclear();
                    doModesLayout();
                    if(!model.isEmpty()){
                        // The 1000 ms delay lets the rebuilt unit spinners report their selections
                        // first, since mode 3 reads the unit positions they set.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                doReCalculate(3);
                            }
                        },1000);
                    }
                }
                old_position = type_position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        currency_symbol_types = getResources().getStringArray(R.array.currency_symbol_types);
        mAdapter2 = new CustomArrayAdapter<>(this,currency_symbol_types,1);
        spin2.setAdapter(mAdapter2);
        int pos2 = mAdapter2.getPosition(unit_price_currency_type);
        if(!unit_price_currency_type.isEmpty()) spin2.setSelection(pos2);
        spin2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                unit_price_currency_type = currency_symbol_types[position];
                unit_price_currency_position = position;

                // The new currency reaches the rows and the price field 1000 ms after the
                // selection.
                new Handler().postDelayed(() -> doResetCurrency(),1000);
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // These views are measured inside the delayed task below, after layout has given them
        // sizes.
        LinearLayout test = (LinearLayout)this.findViewById(R.id.unitprice_layout);
        TableLayout rv_header = findViewById(R.id.rv_Header);
        TableLayout rv_new = findViewById(R.id.rv_New);
        TableLayout rv_footer = findViewById(R.id.rv_Footer);
        rv_container = findViewById(R.id.my_container);

        // The list area gets the height left after the header, new entry and footer tables,
        // computed only while height is 0 and kept afterwards; for example a 1800 px layout with
        // tables of 200, 600 and 300 px leaves 700 px.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(height == 0){
                    height = test.getHeight() - (rv_header.getHeight() + rv_new.getHeight() + rv_footer.getHeight());
                    if(design > 20) height -= (int) Math.floor(5 * scale);
                }
                ViewGroup.LayoutParams rv_params = rv_container.getLayoutParams();
                rv_params.height = height;
                rv_container.setLayoutParams(rv_params);
                rv_container.setBackgroundColor(Color.WHITE);
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
                if(inflater != null){
                    // On a rebuild the old inflated list is removed before a new one is inflated,
                    // so the container holds one RecyclerView.
                    if(recyclerView != null){
                        rv_container.removeAllViews();
                    }
                    View inflatedLayout = inflater.inflate(R.layout.unitprice_recyview, null);
                    if(inflatedLayout != null) {
                        rv_container.addView(inflatedLayout);

                        recyclerView = findViewById(R.id.recyclerView);
                        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
                        recyclerView.setLayoutManager(mLayoutManager);
                        recyclerView.setHasFixedSize(true);
                        DividerItemDecoration itemDecoration = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
                        Drawable dividerDrawable = ResourcesCompat.getDrawable(context.getResources(),R.drawable.divider_gray, null);
                        Objects.requireNonNull(dividerDrawable);
                        itemDecoration.setDrawable(dividerDrawable);
                        recyclerView.addItemDecoration(itemDecoration);

                        // The adapter gets model and the separator; later changes reach it through
                        // notify with a copy of model or through notifyDataSetChanged.
                        unitprice_adapter = new UnitPrice_RecyclerAdapter(context,model,point);
                        recyclerView.setAdapter(unitprice_adapter);
                        recyclerView.scrollToPosition(model.size() - 1);

                        // Drag is never used and onMove refuses it; getMovementFlags limits swipes
                        // to the left.
                        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
                            @Override
                            public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
                                // only swiping to the left is allowed
                                return ItemTouchHelper.Callback.makeMovementFlags(0, ItemTouchHelper.LEFT);
                            }

                            @Override
                            public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
                                return false;
                            }

                            @Override
                            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
                                PriceComparison deletedValue;
                                // The adapter position is read before removal so undo can put the
                                // row back at the same index.
                                int deletedPosition = viewHolder.getAdapterPosition();

                                if (i == ItemTouchHelper.LEFT || i == ItemTouchHelper.START) {
                                    deletedValue = model.get(deletedPosition);

                                    // remove the item from recycler view
                                    model.remove(deletedPosition);
                                    setIsLowest();
                                    unitprice_adapter.notify(new ArrayList<>(model));
                                    recyclerView.scrollToPosition(model.size() - 1);

                                    // The message stays 5000 ms; its undo action reinserts the
                                    // saved row at its old index and recomputes the lowest flags.
                                    Snackbar snackbar = Snackbar
                                            .make(rv_container, getMyString(R.string.deleted), 5000);
                                    snackbar.setAction(context.getString(R.string.undo), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {

                                            // undo is selected, restore the deleted item
                                            model.add(deletedPosition, deletedValue);
                                            setIsLowest();
                                            unitprice_adapter.notify(new ArrayList<>(model));
                                            recyclerView.scrollToPosition(model.size() - 1);
                                        }
                                    });
                                    // Compact screens shrink the message text; a failed lookup is
                                    // ignored and leaves the default size.
                                    if(Screensize.getMySize(context)< 4.5) {
                                        try {
                                            TextView tv = snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
                                            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                                        }catch(Exception ignored){}
                                    }
                                    snackbar.setActionTextColor(Color.YELLOW);
                                    snackbar.show();
                                }

                            }

                            @Override
                            public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                                // While swiping left, with dX not above 0, a red band is painted
                                // from the row's right edge across the swiped distance, plus a
                                // delete icon a third of the row height square, one icon width in
                                // from the right and centred vertically; for example a 90 px row
                                // gets a 30 px icon spanning from right minus 60 to right minus
                                // 30.
                                if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
                                    View itemView = viewHolder.itemView;
                                    float height = (float) itemView.getBottom() - (float) itemView.getTop();
                                    float width = height / 3;
                                    if (!(dX > 0)) {
                                        p.setColor(Color.parseColor("#D32F2F"));
                                        RectF background = new RectF((float) itemView.getRight() + dX, (float) itemView.getTop(), (float) itemView.getRight(), (float) itemView.getBottom());
                                        c.drawRect(background, p);
                                        RectF icon_dest = new RectF((float) itemView.getRight() - 2 * width, (float) itemView.getTop() + width, (float) itemView.getRight() - width, (float) itemView.getBottom() - width);
                                        c.drawBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_delete_white_24dp), null, icon_dest, p);
                                    }
                                }
                                // The default drawing still runs afterwards to move the row
                                // itself.
                                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
                            }
                        });
                        itemTouchHelper.attachToRecyclerView(recyclerView);
                    }
                }
            }
        },500);
        // The unit spinners and the items default depend on type_position, so they are built last.
        doModesLayout();
    }

    // Restarts this activity with its own intent and no transition animation in either direction,
    // so the screen is rebuilt from scratch.
    private void doMakeNewActivity(){
        Intent intent = getIntent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        finish();
        overridePendingTransition(0, 0);
        startActivity(intent);
        overridePendingTransition(0, 0);
    }

    // Loads the unit names of the current type into both unit spinners, restores their selections
    // by name, sets the items default and refreshes the help line. It runs from doLayout and from
    // the type spinner on each real type change.
    private void doModesLayout(){
        if(type_position==0) {
            display_unit_types = getResources().getStringArray(R.array.volume_array);
            input_unit_types = getResources().getStringArray(R.array.volume_array);
        }else if(type_position==1) {
            display_unit_types = getResources().getStringArray(R.array.weight_array);
            input_unit_types = getResources().getStringArray(R.array.weight_array);
        }else if(type_position==2) {
            display_unit_types = getResources().getStringArray(R.array.length_array);
            input_unit_types = getResources().getStringArray(R.array.length_array);
        }else if(type_position==3) {
            display_unit_types = getResources().getStringArray(R.array.area_array);
            input_unit_types = getResources().getStringArray(R.array.area_array);
        }else if(type_position==4) {
            display_unit_types = getResources().getStringArray(R.array.speed_array);
            input_unit_types = getResources().getStringArray(R.array.speed_array);
        }

        // Weight, and speed in French or German, get a wider display unit spinner.
        if(type_position==1 || (type_position==4 && ( Locale.getDefault().getLanguage().equalsIgnoreCase("fr") || Locale.getDefault().getLanguage().equalsIgnoreCase("de") ) && !CheckLanguage.isEnglish(UnitPrice.this))){
            spin3.setMinimumWidth(getMinWidth("xxxxxxxxxxxxx"));
        } else {
            spin3.setMinimumWidth(getMinWidth("xxxxxxxxxx"));
        }
        mAdapter3 = new CustomArrayAdapter<>(this,display_unit_types,1);
        spin3.setAdapter(mAdapter3);
        int pos3 = mAdapter3.getPosition(unit_price_display_unit_type);
        if(!unit_price_display_unit_type.isEmpty()) spin3.setSelection(pos3);
        spin3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                unit_price_display_unit_type = display_unit_types[position];
                unit_price_display_unit_position = position;
                // During a type change mode 3 does the conversion, so mode 2 is skipped.
                if(!change_type){
                    if(old_unit_price_display_unit_position != unit_price_display_unit_position){
                        if(!model.isEmpty()){
                            // Mode 2 runs 1000 ms after a real display unit change and only with
                            // rows present; selecting the same position again does nothing.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    doReCalculate(2);
                                }
                            },1000);
                        }
                    }
                }
                old_unit_price_display_unit_position = unit_price_display_unit_position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Type 2 centres the input unit text in the closed spinner, while type 1 left-aligns it.
        mAdapter4 = new CustomArrayAdapter<>(this,input_unit_types,2);
        spin4.setAdapter(mAdapter4);
        int pos4 = mAdapter4.getPosition(unit_price_input_unit_type);
        if(!unit_price_input_unit_type.isEmpty()) spin4.setSelection(pos4);
        spin4.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The input unit affects only rows added later, or all rows in a mode 3
                // recalculation; nothing is recalculated here.
                unit_price_input_unit_type = input_unit_types[position];
                unit_price_input_unit_position = position;
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // items returns to the type default on an empty list, an empty value or a type change,
        // since the type listener updates old_position only after this method returns; for example
        // switching to type 2 sets items to 1.
        if(model.isEmpty() || items.isEmpty() || old_position != type_position){
            if(type_position==0 || type_position==1){
                items="100";
            } else if(type_position==2 || type_position==3 || type_position==4){
                items="1";
            }
        }
        items_input.setText(items);
        setHelpTexts();
    }

    // Appends a digit to the active value under its length rules: items and number stop at four
    // characters, and a lone 0 refuses another 0.
    private void doNumber(int val){
        if (adding_newitem) return;
        if(input_position==0) {
            if(items.length()>=4) return;
            if(items.equals("0")){
                if(val==0) return;
            }
            items += val;
            items_input.setText(items);
        } else if(input_position==1) {
            // With a separator present the fraction is capped by decimals, counting the separator
            // itself: for decimals 4, 1.234 has the suffix .234 of length 4, so no more digits fit
            // and at most three fraction digits are allowed. Without one the value stops at seven
            // characters.
            if(price.contains(".")) {
                String substr = price.substring(price.indexOf("."));
                if(substr.length()>= decimals) return;
            } else {
                if(price.length()>=7) return;
            }
            if(price.equals("0")) {
                if(val==0) return;
            }
            // price keeps the dot; only the shown text uses point and the currency formatting.
            price+=val;
            if(unit_price_currency_type.equals(getString(R.string.none))){
                price_input.setText(price.replace(".", point));
            } else {
                if(Locale.getDefault().getLanguage().equalsIgnoreCase("fr") && !CheckLanguage.isEnglish(UnitPrice.this)){
                    price_input.setText(unit_price_currency_type + " " + price.replace(".", point));
                } else {
                    price_input.setText(unit_price_currency_type + price.replace(".", point));
                }
            }
        } else if(input_position==2) {
            if(number.length()>=4) return;
            if(number.equals("0")){
                if(val==0) return;
            }
            number+=val;
            number_input.setText(number);
        } else if(input_position==3) {
            if(quantity.contains(".")) {
                String substr = quantity.substring(quantity.indexOf("."));
                if(substr.length()>= decimals) return;
            } else {
                if(quantity.length()>=7) return;
            }
            if(quantity.equals("0")){
                if(val==0) return;
            }
            quantity+=val;
            quantity_input.setText(quantity.replace(".", point));
        }
    }

    // Confirms the active step and moves on. An empty value does nothing, a zero value shows a
    // toast and stays, and a trailing separator on price or quantity is trimmed first, so 12.
    // becomes 12. At step 4 it adds the row.
    private void doOK(){
        if(adding_newitem)return;
        if(input_position==0) {
            if (items.isEmpty()) return;
            if (Double.parseDouble(items) == 0.0) {
                showLongToast(getString(R.string.nozero));
                return;
            }

            // After an edit the cursor returns to the step it left; when that step was items
            // itself it goes to price instead.
            if(edit){
                edit = false;
                input_position = previous_input_position;
                if(input_position == 0) input_position = this.input_position + 1;
            } else {
                input_position = this.input_position + 1;
            }
        } else if(input_position==1) {
            if (price.isEmpty()) return;
            if (price.endsWith(".")) {
                price = price.substring(0, price.length() - 1);
                if(unit_price_currency_type.equals(getString(R.string.none))){
                    price_input.setText(price);
                } else {
                    price_input.setText(unit_price_currency_type+price);
                }
            }
            if (Double.parseDouble(price) == 0.0) {
                showLongToast(getString(R.string.nozero));
                return;
            }

            if(edit){
                edit = false;
                input_position = previous_input_position;
            } else {
                input_position = this.input_position + 1;
            }
        } else if(input_position==2) {
            if (number.isEmpty()) return;
            if (Double.parseDouble(number) == 0.0) {
                showLongToast(getString(R.string.nozero));
                return;
            }

            if(edit){
                edit = false;
                input_position = previous_input_position;
            } else {
                input_position = this.input_position + 1;
            }
        } else if(input_position==3) {
            if (quantity.isEmpty()) return;
            if (quantity.endsWith(".")) {
                quantity = quantity.substring(0, quantity.length() - 1);
                quantity_input.setText(quantity);
            }
            if (Double.parseDouble(quantity) == 0.0) {
                showLongToast(getString(R.string.nozero));
                return;
            }

            if(edit){
                edit = false;
                input_position = previous_input_position;
            } else {
                input_position = this.input_position + 1;
            }
        } else {
            // Any position other than 4 is ignored; step 4 returns right after adding, since
            // doAllclear inside doAddItem already resets the help line and highlight.
            if (input_position != 4) return;
            doAddItem();
            return;
        }
        // Each accepted step refreshes the help line and the field highlight for the new
        // input_position.
        setHelpTexts();
    }

    // Recomputes every row's stored price with the formula of doAddItem, then refreshes the lowest
    // flags and the adapter; the items TextWatcher calls mode 1, the display spinner mode 2 and
    // the type spinner mode 3.
    @SuppressLint("NotifyDataSetChanged")
    private void doReCalculate(int edit_type){
        // Mode 1 applies the edited items value to every row. Mode 2 re-bases every row on the
        // current display spinner, each row keeping its own pack unit. Mode 3 re-bases every row on
        // the current display and input spinners after a unit type change and clears change_type.
        if(edit_type == 1 && (items.isEmpty() || Double.parseDouble(items) == 0.0)) return;
        if(!model.isEmpty()){
            MathContext mc = new MathContext(308, RoundingMode.HALF_UP);
            String[] unitfactors = null;

            // Factors are taken for the current type_position, and getFactorIndex looks names up
            // in the same type's name array.
            if(type_position==0) {
                unitfactors = getResources().getStringArray(R.array.volume_array_values);
            }else if(type_position==1) {
                unitfactors = getResources().getStringArray(R.array.weight_array_values);
            }else if(type_position==2) {
                unitfactors = getResources().getStringArray(R.array.length_array_values);
            }else if(type_position==3) {
                unitfactors = getResources().getStringArray(R.array.area_array_values);
            }else if(type_position==4) {
                unitfactors = getResources().getStringArray(R.array.speed_array_values);
            }

            for(int i =0; i<model.size();i++){

                BigDecimal input_unit_price_unit_to_u;
                BigDecimal display_unit_price_unit_to_u;
                // In mode 1 each row keeps its own stored units, looked up by name. Mode 2 keeps
                // each row's pack unit with the display spinner's unit; mode 3 uses both spinners.
                if(edit_type == 1){
                    // getFactorIndex returns 0 for a name missing from the current type's array,
                    // so such a row uses the first unit's factor.
                    input_unit_price_unit_to_u = new BigDecimal(Objects.requireNonNull(unitfactors)[getFactorIndex(model.get(i).getActualUnit())]);
                    display_unit_price_unit_to_u = new BigDecimal(unitfactors[getFactorIndex(model.get(i).getBaseUnit())]);
                } else {
                    input_unit_price_unit_to_u = new BigDecimal(Objects.requireNonNull(unitfactors)[edit_type == 2 ? getFactorIndex(model.get(i).getActualUnit()) : unit_price_input_unit_position]);
                    display_unit_price_unit_to_u = new BigDecimal(unitfactors[unit_price_display_unit_position]);
                }
                BigDecimal input_to_display_unit = input_unit_price_unit_to_u.divide(display_unit_price_unit_to_u,mc);

                BigDecimal quantity_u = new BigDecimal(model.get(i).getQuantityInput()).multiply(input_to_display_unit);
                BigDecimal priceperunit;
                BigDecimal total_price;
                // Mode 1 multiplies by the newly typed items value while modes 2 and 3 keep each
                // row's stored items; for example a row at 0.6 per display unit shows 60 for items
                // 100 and 0.6 for items 1.
                if(edit_type == 1){
                    priceperunit = new BigDecimal(model.get(i).getPriceInput()).divide(new BigDecimal(model.get(i).getNumberInput()).multiply(quantity_u),mc);
                    total_price = round(priceperunit.multiply(new BigDecimal(items)));
                } else {
                    priceperunit = new BigDecimal(model.get(i).getPriceInput()).divide(new BigDecimal(model.get(i).getNumberInput()).multiply(quantity_u),mc);
                    total_price = round(priceperunit.multiply(new BigDecimal(model.get(i).getItemsInput())));
                }
                model.get(i).setUnitPrice(total_price.toPlainString());

                // Each row then records the values this pass used, the new items in mode 1, the
                // display unit in mode 2 and both units in mode 3, so later recalculations start
                // from them.
                if(edit_type == 1) model.get(i).setItemsInput(items);
                if(edit_type == 2){
                    model.get(i).setBaseUnit(unit_price_display_unit_type);
                }
                if(edit_type == 3){
                    model.get(i).setActualUnit(unit_price_input_unit_type);
                    model.get(i).setBaseUnit(unit_price_display_unit_type);
                    change_type = false;

                }
            }
            // Rows were changed in place rather than replaced, so the whole adapter is told to
            // redraw.
            setIsLowest();
            unitprice_adapter.notifyDataSetChanged();
        }
    }

    // Clears every row, clears price, number and quantity, and forgets baseName so the next save
    // asks for a name again. An empty list is left alone, baseName included.
    private void doRemoveAll(){
        if(!model.isEmpty()){
            model.clear();
            unitprice_adapter.notify(new ArrayList<>(model));
            doAllclear();
            baseName = "";
        }
    }

    // Applies the current currency to every row, empty for none, and redraws a non-empty price
    // field with the new symbol.
    @SuppressLint("NotifyDataSetChanged")
    private void doResetCurrency(){
        if(!model.isEmpty()){
            for(int i =0; i<model.size();i++){
                model.get(i).setCurrency(unit_price_currency_type.equals(getString(R.string.none)) ? "" : unit_price_currency_type);
            }
            unitprice_adapter.notifyDataSetChanged();
        }
        if(!price.isEmpty()) {
            if (unit_price_currency_type.equals(getString(R.string.none))) {
                price_input.setText(price.replace(".", point));
            } else {
                if(Locale.getDefault().getLanguage().equalsIgnoreCase("fr") && !CheckLanguage.isEnglish(UnitPrice.this)){
                    price_input.setText(unit_price_currency_type + " " + price.replace(".", point));
                } else {
                    price_input.setText(unit_price_currency_type + price.replace(".", point));
                }
            }
        }
    }

    // Saves the list to history. Without a baseName it first asks for one through
    // AddUnitPriceHistory and the save finishes in onActivityResult; with one it saves at once
    // under baseName, a line break and the formatted current date and time. An empty list is never
    // saved.
    private void doSaveAll() {
        if(!model.isEmpty()) {
            if (baseName.isEmpty()){
                Intent HistoryIntent = new Intent(UnitPrice.this, AddUnitPriceHistory.class);
                startActivityForResult(HistoryIntent, HISTORY_NAME);
            } else {
                String res = DateTimeFormat.mediumDateTime().print(LocalDateTime.now());
                String name = baseName + "<br />" + res;
                // The type position is stored with the JSON so a later load can restore the unit
                // type.
                int type = type_position;
                final Type hisType = new TypeToken<ArrayList<PriceComparison>>() {
                }.getType();
                // The TypeToken keeps the generic element type, so Gson reads PriceComparison
                // objects back from this JSON.
                String value = gson.toJson(model, hisType);

                try {
                    //Create a new object of DatabaseHelper
                    dh = new DatabaseHelper(this);
                    // keep at most 100 entries by dropping the oldest one
                    if (dh.selectAllUnitPriceNames().size() == 100) {
                        String lowest = dh.selectFirstUnitPriceHistoryID();
                        dh.deleteUnitPriceRecord("id=?", new String[]{lowest});
                    }
                    //Now store the history entry in the database
                    dh.insertUnitPriceValues(name, type, value);
                    //Close database connection
                    dh.close();
                    // XXX in the message is replaced by the stored name; a database failure is
                    // swallowed and shows no message.
                    showLongToast(getString(R.string.unit_price_item_history_added).replace("XXX", name));
                } catch (Exception ignored) {
                }
            }
        }
    }

    // Finds a unit name in the current type's name array and returns its index, which matches the
    // factor array index. The first match wins, and a name that is absent gives 0.
    private int getFactorIndex(String unit){
        int i = 0;
        String[] unitfactors = null;

        if(type_position==0) {
            unitfactors = getResources().getStringArray(R.array.volume_array);
        }else if(type_position==1) {
            unitfactors = getResources().getStringArray(R.array.weight_array);
        }else if(type_position==2) {
            unitfactors = getResources().getStringArray(R.array.length_array);
        }else if(type_position==3) {
            unitfactors = getResources().getStringArray(R.array.area_array);
        }else if(type_position==4) {
            unitfactors = getResources().getStringArray(R.array.speed_array);
        }

        for(int c =0;c < Objects.requireNonNull(unitfactors).length;c++){
            if(unitfactors[c].equals(unit)){
                i = c;
                break;
            }
        }
        return i;
    }

    // This screen's own menu entry only closes the drawer; every other id goes to MenuItems.
    private void getMenuItems(int id){
        if (id == R.id.unitprice) {
            mDrawerLayout.closeDrawer(Gravity.LEFT);
        } else {
            MenuItems.getMenuItems(UnitPrice.this,id,"others");
        }
    }

    // Measures the pixel width of text drawn in roboto at the dpSize dimension; callers pass runs
    // of x to size fields and spinners, for example twelve for the currency spinner.
    private int getMinWidth(String x) {
        Paint textPaint = new Paint();
        float textSize = getResources().getDimension(R.dimen.dpSize);
        textPaint.setTextSize(textSize);
        textPaint.setTypeface(roboto);
        textPaint.setColor(Color.BLACK);
        textPaint.setStyle(Paint.Style.FILL);
        Rect bounds = new Rect();
        textPaint.getTextBounds(x, 0, x.length(), bounds);
        return bounds.width();
    }

    private String getMyString(int id)
    {
        return getString(id);
    }

    // Reads look and feedback settings from the default preferences. Numeric settings are stored
    // as strings and parsed, so a non-numeric value throws NumberFormatException.
    private void getPrefs(){
        SharedPreferences prefs23 = PreferenceManager.getDefaultSharedPreferences(UnitPrice.this);
        // prefs_checkbox73 picks both the design key and its default: prefs_list23 with 21 when
        // set, prefs_list1 with 19 when not.
        String defaultDesign = prefs23.getBoolean("prefs_checkbox73", false) ? "prefs_list23" : "prefs_list1";
        String def = prefs23.getBoolean("prefs_checkbox73", false) ? "21" : "19";
        String designvalue = prefs23.getString(defaultDesign, def);
        Objects.requireNonNull(designvalue);
        design = Integer.parseInt(designvalue);
        String decimal_value = prefs23.getString("prefs_list2", "4");
        Objects.requireNonNull(decimal_value);
        decimals = Integer.parseInt(decimal_value);

        screen_on = prefs23.getBoolean("prefs_checkbox7", false);
        full_screen = prefs23.getBoolean("prefs_checkbox8", false);
        threed = prefs23.getBoolean("prefs_checkbox15", true);
        buttons_bold = prefs23.getBoolean("prefs_checkbox40", false);
        actionbar = prefs23.getBoolean("prefs_checkbox31", true);
        include_more_calcs = prefs23.getString("prefs_list17","");
        custom_layout = prefs23.getBoolean("prefs_checkbox46",false);
        menu_alphabetic_sorting = prefs23.getBoolean("prefs_checkbox53",false);
        directback = prefs23.getBoolean("prefs_checkbox69",false);
        mono_borders = prefs23.getBoolean("prefs_checkbox74", true);
        pressed_color = prefs23.getBoolean("prefs_checkbox75", true);
        String vibration_value = prefs23.getString("prefs_list8","3");
        Objects.requireNonNull(vibration_value);
        vibration = Integer.parseInt(vibration_value);
        vibration_mode = prefs23.getBoolean("prefs_checkbox1",true);
        vibrate_after = prefs23.getBoolean("prefs_checkbox37",false);
        click  = prefs23.getBoolean("prefs_checkbox76",false);
        String soundvalue = prefs23.getString("prefs_list25", "50");
        Objects.requireNonNull(soundvalue);
        soundVolume = Integer.parseInt(soundvalue);
        // custom_mono is reset on each read and set again only through doCustom_Layout_Values.
        custom_mono = false;

        // A custom layout turns any design below 21 into 18; its values come from cc_def, whose
        // default holds 19 pipe-separated fields, so the index 16 read for key margins exists.
        if(custom_layout && design < 21){
            design = 18;
            String defaultvalue = "#000000|#000000|#000000|#000000|#000000|#000000|#000000|#000000|#000000|#000000|#FFFFFF|#111D2E|#FFFFFF|#FF0000|#FFFFFF|#503EC8|1|1|0";

            String all_custom_values = prefs23.getString("cc_def", defaultvalue);
            Objects.requireNonNull(all_custom_values);
            doCustom_Layout_Values(all_custom_values);
        }
        // black_background is set when prefs_list24 contains D; CustomArrayAdapter reads it for
        // the dropdown colours.
        if(design < 21 && !custom_mono){
            String backgroundvalue = prefs23.getString("prefs_list24", "");
            Objects.requireNonNull(backgroundvalue);
            if(backgroundvalue.contains("D")){
                black_background = true;
            }
        }

    }

    // Back key: closes an open drawer first; with directback set and a known caller it jumps to
    // SciCalculate; otherwise it returns RESULT_OK with source direct when opened from sci, else
    // indirect, and finishes.
    private void onBackKeyPressed() {
        if (mDrawerLayout != null && mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
            mDrawerLayout.closeDrawer(Gravity.LEFT);
        } else if (directback && !sourcepoint.isEmpty()) {
            Intent goIntent = new Intent(getApplicationContext(), SciCalculate.class);
            goIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            goIntent.putExtra("EXIT", false);
            goIntent.putExtra("screen", "other");
            startActivity(goIntent);
        } else {
            bundle.putString("source", sourcepoint.equals("sci") ? "direct" : "indirect");
            Intent i = new Intent();
            i.putExtras(bundle);
            setResult(RESULT_OK, i);
            finish();
        }
    }

    // Restores entry state, selections, heights and the model from PREFERENCES_FILE, each key
    // defaulting to the field's current value. It returns whether state was ever written, tested
    // by the previous_include_more_calcs key, so callers can fall back to setInitialState.
    private boolean readInstanceState(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCES_FILE,
                Context.MODE_PRIVATE);
        previous_include_more_calcs = settings.getString("previous_include_more_calcs", previous_include_more_calcs);
        type_position = settings.getInt("type_position", type_position);
        old_position = settings.getInt("old_position", old_position);
        unit_price_currency_position = settings.getInt("unit_price_currency_position", unit_price_currency_position);
        unit_price_display_unit_position = settings.getInt("unit_price_display_unit_position", unit_price_display_unit_position);
        old_unit_price_display_unit_position = settings.getInt("old_unit_price_display_unit_position", old_unit_price_display_unit_position);
        unit_price_input_unit_position = settings.getInt("unit_price_input_unit_position", unit_price_input_unit_position);
        unit_price_unit_type = settings.getString("unit_price_unit_type", unit_price_unit_type);
        unit_price_currency_type = settings.getString("unit_price_currency_type", unit_price_currency_type);
        unit_price_display_unit_type = settings.getString("unit_price_display_unit_type", unit_price_display_unit_type);
        unit_price_input_unit_type = settings.getString("unit_price_input_unit_type", unit_price_input_unit_type);
        input_position = settings.getInt("input_position", input_position);
        items = settings.getString("items", items);
        price = settings.getString("price", price);
        number = settings.getString("number", number);
        quantity = settings.getString("quantity", quantity);

        from_history = settings.getBoolean("from_history", from_history);
        first_time = settings.getBoolean("first_time", first_time);
        baseName = settings.getString("baseName", baseName);

        height = settings.getInt("height", height);
        myheight = settings.getInt("myheight", myheight);

        ArrayList<PriceComparison> model1;
        modelObject = settings.getString("modelObject", modelObject);

        // A stored empty string means an empty list; otherwise the JSON is parsed into a new list
        // that replaces model.
        if (modelObject != null && !modelObject.isEmpty()) {
            final Type type = new TypeToken<ArrayList<PriceComparison>>() {
            }.getType();
            if (model != null) model.clear();
            model1 = gson.fromJson(modelObject, type);
        } else {
            model1 = new ArrayList<>();
        }
        model = model1;

        return (settings.contains("previous_include_more_calcs"));
    }

    // Scales a price for storage: above 999.999999999 with decimals below 8 it rounds to decimals
    // places, otherwise to 8, both HALF_UP, then drops trailing zeros. For example 1234.56789 with
    // decimals 4 gives 1234.5679, and 0.123456789 gives 0.12345679.
    private BigDecimal round(BigDecimal a){
        if(a.compareTo(new BigDecimal("999.999999999")) > 0 && decimals < 8) {
            a = a.setScale(decimals, RoundingMode.HALF_UP);
        } else {
            a = a.setScale( 8, RoundingMode.HALF_UP);
        }
        return a.stripTrailingZeros();
    }

    // Builds the navigation drawer for this screen and routes item taps through getMenuItems.
    private void setDrawerNav(){
        mNavigationView = AddDrawerNavigation.setDrawerNav(UnitPrice.this,actionbar,include_more_calcs,menu_alphabetic_sorting,full_screen,R.id.unitprice,2);
        mNavigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                menuItem.setChecked(true);
                getMenuItems(menuItem.getItemId());
                return true;
            }
        });
    }

    // Shows the help line for input_position and highlights its field; at step 4 no field is
    // highlighted and spin4 gets the spinner drawable instead of spinner_default. Positions
    // outside 0 to 4 change nothing.
    private void setHelpTexts(){
        int background_color = getResources().getColor(R.color.light_gray);
        if(design > 20) background_color = ColorUtils.blendARGB(Color.parseColor(MonoThemes.myhexcolors(this,design)),Color.WHITE,0.8f);
        switch (input_position) {
            case 0:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    titles[7].setText(Html.fromHtml(getString(R.string.items_input_help), Html.FROM_HTML_MODE_LEGACY));
                } else {
                    titles[7].setText(Html.fromHtml(getString(R.string.items_input_help)));
                }
                items_input.setBackgroundColor(background_color);
                price_input.setBackgroundColor(getResources().getColor(R.color.lighter_gray));
                number_input.setBackgroundColor(getResources().getColor(R.color.lighter_gray));
                quantity_input.setBackgroundColor(getResources().getColor(R.color.lighter_gray));
                spin4.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.spinner_default, null));
                break;
            case 1:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    titles[7].setText(Html.fromHtml(getString(R.string.price_input_help), Html.FROM_HTML_MODE_LEGACY));
                } else {
                    titles[7].setText(Html.fromHtml(getString(R.string.price_input_help)));
                }
                items_input.setBackgroundColor(getResources().getColor(R.color.lighter_gray));
                price_input.setBackgroundColor(background_color);
                number_input.setBackgroundColor(getResources().getColor(R.color.lighter_gray));
                quantity_input.setBackgroundColor(getResources().getColor(R.color.lighter_gray));
                spin4.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.spinner_default, null));
                break;
            case 2:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    titles[7].setText(Html.fromHtml(getString(R.string.number_input_help), Html.FROM_HTML_MODE_LEGACY));
                } else {
                    titles[7].setText(Html.fromHtml(getString(R.string.number_input_help)));
                }
                items_input.setBackgroundColor(getResources().getColor(R.color.lighter_gray));
                price_input.setBackgroundColor(getResources().getColor(R.color.lighter_gray));
                number_input.setBackgroundColor(background_color);
                quantity_input.setBackgroundColor(getResources().getColor(R.color.lighter_gray));
                spin4.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.spinner_default, null));
                break;
            case 3:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    titles[7].setText(Html.fromHtml(getString(R.string.quantity_input_help), Html.FROM_HTML_MODE_LEGACY));
                } else {
                    titles[7].setText(Html.fromHtml(getString(R.string.quantity_input_help)));
                }
                items_input.setBackgroundColor(getResources().getColor(R.color.lighter_gray));
                price_input.setBackgroundColor(getResources().getColor(R.color.lighter_gray));
                number_input.setBackgroundColor(getResources().getColor(R.color.lighter_gray));
                quantity_input.setBackgroundColor(background_color);
                spin4.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.spinner_default, null));
                break;
            case 4:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    titles[7].setText(Html.fromHtml(getString(R.string.add_item_help), Html.FROM_HTML_MODE_LEGACY));
                } else {
                    titles[7].setText(Html.fromHtml(getString(R.string.add_item_help)));
                }
                items_input.setBackgroundColor(getResources().getColor(R.color.lighter_gray));
                price_input.setBackgroundColor(getResources().getColor(R.color.lighter_gray));
                number_input.setBackgroundColor(getResources().getColor(R.color.lighter_gray));
                quantity_input.setBackgroundColor(getResources().getColor(R.color.lighter_gray));
                spin4.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.spinner, null));
                break;
        }
    }

    // Defaults when no state was ever stored: empty selections, all positions 0, cursor on price,
    // and an empty items so doModesLayout supplies the type default.
    private void setInitialState(){

        previous_include_more_calcs = "";
        unit_price_unit_type = "";
        unit_price_currency_type = "";
        unit_price_display_unit_type = "";
        unit_price_input_unit_type = "";

        type_position=0;
        old_position=0;
        unit_price_currency_position=0;
        unit_price_display_unit_position=0;
        old_unit_price_display_unit_position=0;
        unit_price_input_unit_position=0;

        input_position=1;
        items="";
    }

    // Marks every row whose price equals the minimum, so ties are all marked; a single row is
    // never marked and an empty list is left untouched. dailyTemps holds each row's price as a
    // double and hottestDayIndex is the index of the smallest.
    private void setIsLowest() {
        if(model.size() > 1) {
            ArrayList<Double> dailyTemps = new ArrayList<>();
            for (PriceComparison day : model) {
                dailyTemps.add(Double.parseDouble(day.getUnitPrice()));
            }
            int hottestDayIndex = dailyTemps.indexOf(Collections.min(dailyTemps));
            for (PriceComparison day : model) {
                day.setIsLowest(Double.parseDouble(day.getUnitPrice()) == dailyTemps.get(hottestDayIndex));
            }
        } else if(model.size() == 1){
            model.get(0).setIsLowest(false);
        }
    }

    // With actionbar the left toolbar area is emptied; without it back_btn is hidden and the left
    // icon returns to SciCalculate with EXIT true. The preferences and help entries open their
    // screens, and their text turns black for the listed designs or for a custom mono layout whose
    // index 11 colour contrasts with black.
    private void setUpNavigation() {
        mDrawerLayout = AddNavigation.setUpNavigation(UnitPrice.this,context,design,layout_values,threed,actionbar);
        if(actionbar) {
            ((LinearLayout) findViewById(R.id.toolbar_left)).removeAllViews();
        } else {
            ((ImageView) findViewById(R.id.back_btn)).setVisibility(View.GONE);
            ImageView leftToolbar = findViewById(R.id.toolbar_left_backbtn);
            if(design > 20) leftToolbar.setImageResource((design == 22 || (design > 37 && design < 44)) ? R.drawable.ic_keyboard_white_24dp : R.drawable.ic_keyboard_black_24dp);
            leftToolbar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent goIntent = new Intent(getApplicationContext(), SciCalculate.class);
                    goIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    goIntent.putExtra("EXIT", true);
                    startActivity(goIntent);
                }
            });
        }
        TextView preferences = findViewById(R.id.toolbar_action_preferences);
        TextView help = findViewById(R.id.toolbar_action_help);
        ImageView[] myimage = new ImageView[]{findViewById(R.id.image_pref),findViewById(R.id.image_help)};
        Drawable[] arrayDrawable = Drawables.getMenuIconDrawables(UnitPrice.this,design,custom_mono,layout_values);
        for(int i = 0; i < 2; i++){
            ImageView v = myimage[i];
            v.setImageDrawable(arrayDrawable[i]);
        }
        if(custom_mono || design > 20){
            if((design > 20 && design < 38 && design != 22) || design == 44 ||
                    (custom_mono && Utils.blackOrWhiteContrastingColor(Color.parseColor(layout_values[11])) == Color.BLACK)){
                preferences.setTextColor(getResources().getColor(R.color.black));
                help.setTextColor(getResources().getColor(R.color.black));
            }
        }
        preferences.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent().setClass(context, Preferences.class);
                context.startActivity(intent);
            }
        });
        help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent().setClass(context, Helplist.class);
                context.startActivity(intent);
            }
        });
    }

    // Shows msg in a custom view at the top of the screen through a transparent Snackbar, falling
    // back to a Toast when that path throws IllegalStateException. While toast_snackBar is
    // non-null a new call shows nothing; the field is cleared 3500 ms after the message appears.
    private void showLongToast(String msg) {
        try {
            if(toast_snackBar == null) {
                toast_snackBar = Snackbar.make((LinearLayout) findViewById(R.id.unitprice_layout), "", 3500);
                int layout = R.layout.unit_custom_toast_small;
                final View inflatedView = getLayoutInflater().inflate(layout, (ViewGroup) findViewById(R.id.unit_toast_small_layout));
                final View view = toast_snackBar.getView();
                // The Snackbar's own view stays invisible until onShown, so only the inflated
                // layout is seen, and only once placed at the top.
                view.setVisibility(View.INVISIBLE);
                view.setBackgroundColor(Color.TRANSPARENT);
                final Snackbar.SnackbarLayout snackBarLayout = (Snackbar.SnackbarLayout) toast_snackBar.getView();
                snackBarLayout.setPadding(0, 0, 0, 0);
                TextView tv = inflatedView.findViewById(R.id.unit_text_small);
                tv.setText(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Html.fromHtml(msg, Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(msg));
                snackBarLayout.addView(inflatedView, 0);
                final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
                layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                view.setLayoutParams(layoutParams);
                toast_snackBar.addCallback(new Snackbar.Callback() {
                    @Override
                    public void onShown(Snackbar snackbar) {
                        super.onShown(snackbar);
                        view.setVisibility(View.VISIBLE);
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                view.setVisibility(View.INVISIBLE);
                                toast_snackBar = null;
                            }
                        }, 3500);
                    }
                });
                toast_snackBar.show();
            }
        } catch (IllegalStateException ignored) {
            int layout = R.layout.custom_toast_small;
            View layout1 = getLayoutInflater().inflate(layout, (ViewGroup) findViewById(R.id.toast_small_layout));
            TextView text = layout1.findViewById(R.id.text_small);
            text.setText(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ?  Html.fromHtml(msg, Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(msg));
            // Any earlier Toast is cancelled first so messages do not pile up.
            if(toast != null) {
                toast.cancel();
                toast = null;
            }
            toast = new Toast(getApplicationContext());
            // setGravity is applied only below Android R.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.R) toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(layout1);
            toast.show();
        }
    }

    // Writes the keys readInstanceState reads, with model as Gson JSON or an empty string when
    // empty. commit writes synchronously, so onResume sees what onActivityResult just stored.
    private void writeInstanceState(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCES_FILE,
                Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = settings.edit();
        editor.putString("previous_include_more_calcs", previous_include_more_calcs);
        editor.putInt("type_position", type_position);
        editor.putInt("old_position", old_position);
        editor.putInt("unit_price_currency_position", unit_price_currency_position);
        editor.putInt("unit_price_display_unit_position", unit_price_display_unit_position);
        editor.putInt("old_unit_price_display_unit_position", old_unit_price_display_unit_position);
        editor.putInt("unit_price_input_unit_position", unit_price_input_unit_position);
        editor.putString("unit_price_unit_type", unit_price_unit_type);
        editor.putString("unit_price_currency_type", unit_price_currency_type);
        editor.putString("unit_price_display_unit_type", unit_price_display_unit_type);
        editor.putString("unit_price_input_unit_type", unit_price_input_unit_type);
        editor.putString("items", items);
        editor.putString("price", price);
        editor.putString("number", number);
        editor.putString("quantity", quantity);
        editor.putInt("input_position", input_position);

        editor.putBoolean("from_history", from_history);
        editor.putBoolean("first_time", first_time);
        editor.putString("baseName", baseName);

        editor.putInt("height", height);
        editor.putInt("myheight", myheight);

        if (!model.isEmpty()) {
            final Type type = new TypeToken<ArrayList<PriceComparison>>() {
            }.getType();
            modelObject = gson.toJson(model, type);
        } else {
            modelObject = "";
        }
        editor.putString("modelObject", modelObject);
        editor.commit();
    }

    // Handles the results of the child screens, only for RESULT_OK with back_key notback. It runs
    // before onResume, which reads back what is written here.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            String res;
            Bundle extras;
            String name;
            Intent i;
            int type;
            try{
                extras = data.getExtras();
                if(extras == null) return;
                String back_key = extras.getString("back_key");
                if(back_key == null || !back_key.equals("notback")) return;

                // A name was given: the list is saved under it plus the current date and time,
                // with the same steps as doSaveAll. baseName is not set here, so the next save
                // asks for a name again.
                if(requestCode==HISTORY_NAME) {
                    res = DateTimeFormat.mediumDateTime().print(LocalDateTime.now());
                    name = extras.getString("name") + "<br />" + res;
                    type = type_position;
                    final Type hisType = new TypeToken<ArrayList<PriceComparison>>() {}.getType();
                    String value = gson.toJson(model, hisType);
                    try {
                        //Create a new object of DatabaseHelper
                        dh = new DatabaseHelper(this);
                        // keep at most 100 entries by dropping the oldest one
                        if (dh.selectAllUnitPriceNames().size() == 100) {
                            String lowest = dh.selectFirstUnitPriceHistoryID();
                            dh.deleteUnitPriceRecord("id=?", new String[]{lowest});
                        }
                        //Now store the history entry in the database
                        dh.insertUnitPriceValues(name, type, value);
                        //Close database connection
                        dh.close();
                        showLongToast(getString(R.string.unit_price_item_history_added).replace("XXX",name));
                    }catch(Exception ignored){
                    }
                } else if(requestCode==HISTORY_RESULT){
                    // result is the stored entry name; an empty one shows the empty history
                    // message.
                    res = extras.getString("result");
                    Objects.requireNonNull(res);
                    if (res.isEmpty()) {
                        showLongToast(getString(R.string.empty_history));
                        return;
                    }
                    try {
                        myheight = extras.getInt("myheight");
                        dh = new DatabaseHelper(this);
                        String value = dh.selectUnitPriceValue(res);
                        int somevalue = dh.selectUnitPriceType(res);

                        // Loading replaces the list and takes the type, currency, display unit and
                        // items from the first row; the input unit goes back to the first entry.
                        // baseName becomes the part before the line break, so a later save reuses
                        // it.
                        if (value != null && !value.isEmpty()) {
                            doAllclear();
                            doRemoveAll();
                            final Type hisType = new TypeToken<ArrayList<PriceComparison>>() {
                            }.getType();
                            if (model != null) model.clear();
                            model = gson.fromJson(value, hisType);
                            type_position = somevalue;
                            unit_price_unit_type = unit_types[type_position];
                            unit_price_currency_type = model.get(0).getCurrency();
                            unit_price_display_unit_type = model.get(0).getBaseUnit();
                            items = model.get(0).getItemsInput();
                            unit_price_input_unit_position = 0;
                            // from_history makes onResume rebuild the layout with the returned
                            // myheight; state is written now so that read sees it.
                            from_history = true;
                            baseName = res.substring(0, res.indexOf("<br />"));

                            writeInstanceState(this);
                        }
                        //Close database connection
                        dh.close();
                    } catch (Exception ignored) {
                    }
                } else {
                    // Any other request passes a direct result straight up to the caller and
                    // closes this screen.
                    String source = extras.getString("source");
                    if (source != null && source.equals("direct")) {
                        i = new Intent();
                        i.putExtras(extras);
                        setResult(RESULT_OK, i);
                        finish();
                    }
                }
            } catch (Exception npe){
                bundle.putString("source", sourcepoint.equals("sci") ? "direct" : "indirect");
                i = new Intent();
                i.putExtras(bundle);
                setResult(RESULT_OK, i);
                finish();
            }
        }
    }

    // Spinner adapter that applies roboto, sizing and colours and renders entries containing a
    // less-than sign as HTML; type 1 left-aligns the closed spinner text and any other value
    // centres it.
    class CustomArrayAdapter <T> extends ArrayAdapter<T> {

        private final int type;

        public CustomArrayAdapter(Context context, T[] array, int type){
            super(context, R.layout.textview_spinner_item, array);
            this.type = type;
        }
        @Override
        public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
            // The dropdown reuses the closed view layout and restyles it.
            View view = super.getView(position, convertView, parent);
            TextView tv = view.findViewById(R.id.textView_item);
            tv.setTypeface(roboto);
            // With black_background the dropdown is black with light text unless
            // Check4WhiteBackground reports white; otherwise it is lighter gray with black text.
            if (black_background) {
                if(!Check4WhiteBackground.isWhite(UnitPrice.this)){
                    tv.setBackgroundColor(getResources().getColor(R.color.black));
                    tv.setTextColor(getResources().getColor(R.color.lighter_gray));
                } else {
                    tv.setBackgroundColor(getResources().getColor(R.color.lighter_gray));
                    tv.setTextColor(getResources().getColor(R.color.black));
                }
            } else {
                tv.setBackgroundColor(getResources().getColor(R.color.lighter_gray));
                tv.setTextColor(getResources().getColor(R.color.black));
            }
            tv.setGravity(Gravity.CENTER);
            tv.setPadding(0, 0, 0, 0);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.dpSize));
            tv.setMinHeight((int) getResources().getDimension(R.dimen.spinnerHeightSmall));
            tv.setMaxHeight((int) getResources().getDimension(R.dimen.spinnerHeightSmall));
            String s = tv.getText().toString();
            if (s.contains("<")) {
                tv.setText(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Html.fromHtml(s, Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(s), TextView.BufferType.SPANNABLE);
                tv.setGravity(Gravity.CENTER);
            }
            return view;
        }
        @NonNull
        @Override
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            TextView tv = view.findViewById(R.id.textView_item);
            tv.setTypeface(roboto);
            if(type == 1){
                tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            } else {
                tv.setGravity(Gravity.CENTER);
            }
            // design 21 draws an indicator border once type_position is above 0.
            if(design == 21 && type_position > 0) tv.setBackgroundResource(R.drawable.indicator_border);
            tv.setPadding(0, 0, 0, 0);
            if(Screensize.getMySize(UnitPrice.this) < 4.5) {
                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                tv.setMinHeight((int) Math.floor(getResources().getDimension(R.dimen.spinnerHeightSmall)*0.8F));
                tv.setMaxHeight((int) Math.floor(getResources().getDimension(R.dimen.spinnerHeightSmall)*0.8F));
            } else {
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.dpSize));
                tv.setMinHeight((int) getResources().getDimension(R.dimen.spinnerHeightSmall));
                tv.setMaxHeight((int) getResources().getDimension(R.dimen.spinnerHeightSmall));
            }
            String s = tv.getText().toString();
            if (s.contains("<")) {
                tv.setText(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Html.fromHtml(s, Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(s), TextView.BufferType.SPANNABLE);
                tv.setGravity(Gravity.CENTER);
            }
            return view;
        }
    }

    // May show an ad with the app volume at 0 before the usual setup, ignoring any ad failure; the
    // views are built in onStart, not here.
    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            if (Check4Ads.doCheck4Ads(this)) {
                MobileAds.setAppVolume(0);
                AdManager.getAd().show(UnitPrice.this);
            }
        }catch (Exception ignored){}

        super.onCreate(savedInstanceState);
        roboto = ResourcesCompat.getFont(UnitPrice.this, R.font.roboto);
        context = UnitPrice.this;
        vb = new Vibration(this);

        // A non-empty from extra means another screen opened this one; it governs the toolbar, the
        // menu and the back behaviour.
        Bundle params = getIntent().getExtras();
        if(params != null){
            sourcepoint = params.getString("from", "");
        }
        // back_key notback goes into every result returned through bundle.
        bundle.putString("back_key", "notback");
    }

    // The menu is inflated only when opened from another screen; nav_sci is removed, and designs
    // above 20 get light or dark icons.
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if(!sourcepoint.isEmpty()) {
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.sci_menus, menu);

            if(design > 20) {
                menu.getItem(1).setIcon((design == 22 || (design > 37 && design < 44)) ? ContextCompat.getDrawable(this, R.drawable.ic_keyboard_white_24dp) : ContextCompat.getDrawable(this, R.drawable.ic_keyboard_black_24dp));
                menu.getItem(0).setIcon((design == 22 || (design > 37 && design < 44)) ? ContextCompat.getDrawable(this, R.drawable.computer_white_24dp) : ContextCompat.getDrawable(this, R.drawable.computer_black_24dp));
            }
            menu.removeItem(R.id.nav_sci);
        }
        return true;
    }

    // Releases the click player and restores the music volume if the click sound raised it.
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (click){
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

    // Back is tracked from key down and handled on key up, so a cancelled press does nothing.
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            event.startTracking();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.isTracking() && !event.isCanceled()) {
            onBackKeyPressed();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        getMenuItems(item.getItemId());
        return super.onOptionsItemSelected(item);
    }

    // Restores the music volume, copies include_more_calcs into previous_include_more_calcs so
    // onStart can spot a later change, zeroes the cached heights so the list area is measured
    // again, and persists state.
    @Override
    protected void onPause() {
        super.onPause();
        if (click){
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
        previous_include_more_calcs = include_more_calcs;
        height = 0;
        myheight = 0;
        writeInstanceState(this);
    }

    // Reloads state and preferences, redisplays the stored price, number and quantity, and pushes
    // the model to the adapter. After a history load it rebuilds the layout with the height the
    // history screen returned.
    @Override
    protected void onResume() {
        super.onResume();

        if (!readInstanceState(this)) {
            setInitialState();
        }
        getPrefs();

        if(from_history){
            height = myheight;
            from_history = false;
            writeInstanceState(this);
            doLayout();
        }
        price_input = findViewById(R.id.price_input);
        number_input = findViewById(R.id.number_input);
        quantity_input = findViewById(R.id.quantity_input);
        if(!price.isEmpty()) {
            if (unit_price_currency_type.equals(getString(R.string.none))) {
                price_input.setText(price.replace(".", point));
            } else {
                if(Locale.getDefault().getLanguage().equalsIgnoreCase("fr") && !CheckLanguage.isEnglish(UnitPrice.this)){
                    price_input.setText(unit_price_currency_type + " " + price.replace(".", point));
                } else {
                    price_input.setText(unit_price_currency_type + price.replace(".", point));
                }
            }
        }
        if(!number.isEmpty()) number_input.setText(number);
        if(!quantity.isEmpty()) quantity_input.setText(quantity.replace(".", point));

        // Help opens once on the first run; the cleared first_time is persisted on the next write.
        if(first_time){
            doHelp();
            first_time = false;
        }

        if(unitprice_adapter != null && model != null) unitprice_adapter.notify(new ArrayList<>(model));
    }

    // Reads state and preferences, restarts the activity when include_more_calcs changed, applies
    // window flags, sets and themes the content view, and defers doLayout to the first global
    // layout pass so view sizes are known.
    @Override
    @SuppressLint("SourceLockedOrientationActivity")
    protected void onStart() {
        super.onStart();

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        if (!readInstanceState(this)) {
            setInitialState();
        }
        getPrefs();

        // The new value is stored before restarting, so the restarted activity sees no change and
        // does not restart again.
        if(!include_more_calcs.equals(previous_include_more_calcs)){
            previous_include_more_calcs = include_more_calcs;
            writeInstanceState(this);
            doMakeNewActivity();
        }

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

        if (full_screen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        if (screen_on) {
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        setContentView(R.layout.unitprice);

        // The toolbar and drawer exist only when opened from another screen; otherwise their views
        // are removed, with any failure ignored.
        if(!sourcepoint.isEmpty()) {
            AddToolbar.doToolbar(UnitPrice.this,design,layout_values);

            setUpNavigation();

            setDrawerNav();
        } else {
            try {
                ViewGroup linearLayout1 = findViewById(R.id.toolbar_layout);
                ViewGroup linLayout = findViewById(R.id.rightNav);
                LinearLayout linLayout2 = findViewById(R.id.toolbar);
                ViewGroup includedRightNav = findViewById(R.id.rightDrawer);
                linLayout.removeAllViews();
                includedRightNav.removeView(linLayout);
                linearLayout1.removeView(linLayout2);
            }catch (Exception ignored){
            }
        }

        screensize = Screensize.getSize(UnitPrice.this);

        header = findViewById(R.id.header);
        header.setTypeface(roboto);

        LinearLayout linearLayout = findViewById(R.id.unitprice_layout);
        if(design > 20){
            MonoThemes.doLinearLayoutBackground(UnitPrice.this,design,linearLayout);
            MonoThemes.doTextViewTextColor(UnitPrice.this,design,header);
        } else {
            StandardThemes.doLinearLayoutBackground(linearLayout,design,threed,layout_values);
            StandardThemes.doTitleTextViews(header,design,layout_values);
        }

        // point is set before doLayout runs, which uses it for the separator key and the adapter.
        point = CheckForComma.isComma(this) ? getString(R.string.point) : ".";

        LinearLayout test = (LinearLayout)findViewById(R.id.unitprice_layout);
        // The listener removes itself, so doLayout runs once per onStart.
        test.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        doLayout();
                        test.getViewTreeObserver()
                                .removeOnGlobalLayoutListener(this);
                    }
                });
    }

    // Dismisses any pending message so it does not outlast the visible screen.
    @Override
    protected void onStop() {
        super.onStop();
        if(toast_snackBar != null) {
            toast_snackBar.dismiss();
            toast_snackBar = null;
        }
        if(toast != null) {
            toast.cancel();
            toast = null;
        }
    }
}
