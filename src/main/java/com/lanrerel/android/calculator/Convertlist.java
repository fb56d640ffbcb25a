/*
 * Runs a unit converter in three taps on one RecyclerView: the user picks a category, then the
 * unit the passed-in value is in, then sees that value converted into every unit of the category
 * and taps a target unit. The step counter x (1, 2, 3) decides in onClickEvent which screen is
 * built next; SetupCatogories and SetupListItems fill the lists, doComputations gets each raw
 * result and formatNumber turns it into display text. The arrays items, pos and pos_from hold the
 * rows as shown and, for each row, its index in the resource order; drag reordering swaps them
 * together and stores the order through DatabaseHelper as a comma-separated index list. Choices go
 * back to the caller as strings in the result bundle, with back_key telling it why the activity
 * ended. getPrefs must run before any view is themed or any list is ordered, since the theme, sort
 * and decimal fields it sets are read everywhere after.
 */
package com.lanrerel.android.calculator;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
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
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.text.Collator;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;

/**
 * The category, unit and answer screens share these fields, so items, size, recyclerView and
 * itemTouchHelper describe whichever screen was built last, and code for a later step must not
 * assume the earlier step's contents are still there.
 */
public class Convertlist extends AppCompatActivity {
    Context ctx;
    /**
     * Pipe-separated fields of the custom color theme, filled only when getPrefs picks design 18;
     * index 0 is used as a background and indexes 14 and 15 as text colors everywhere below.
     */
    String[] layout_values;

    // SharedPreferences file name
    public static final String PREFERENCES_FILE = "ConvertlistPrefs";

    // Toasts
    @SuppressWarnings("deprecation")
    private Toast toast = null;
    /**
     * Non-null while a snackbar message is pending; showLongToast shows nothing new until its
     * timer or onStop sets this back to null.
     */
    Snackbar toast_snackBar;

    // Current step: 1 categories, 2 units to convert from, 3 units to convert to
    int x = 1;

    // Bundle
    Bundle bundle = new Bundle();

    // Layout Objects
    private RecyclerView recyclerView;
    /**
     * Kept between screens so the previous helper can be detached before a new one is attached;
     * two helpers on one RecyclerView would both react to the same drag.
     */
    private ItemTouchHelper itemTouchHelper;
    /**
     * topText and bottomText are overwritten on every answer row bind, so after binding they only
     * point at the last row bound.
     */
    TextView header, topText, bottomText;
    /**
     * Each reset button is visible only when a saved order exists or the user has dragged a row on
     * that screen.
     */
    Button reset_cats, reset_list;

    // Adapters
    private RecyclerView.Adapter mAdapter1, mAdapter2; // Category & List

    // Items
    String[] items = null;
    /**
     * currencies and rates are parallel arrays: rates[i] is the factor doComputations uses for
     * currencies[i]. They come from the intent, or from the database in getItems when the intent
     * had none.
     */
    String[] currencies = null;
    String[] rates = null;
    /**
     * Label and answer pairs backing the answer screen, built by getData from items and the
     * computed answers.
     */
    TwoTexts[] twoTexts1;

    // Input
    String input = "";

    // Number of items in the unit list and the selected category
    int size = 0;
    /**
     * The category's index in the converttypes resource order, not its row on screen; it is read
     * from pos, selects the unit list and computation, and keys the saved unit order.
     */
    int type_position = 0;

    // Position of Items
    int[] pos = null;
    /**
     * pos_from[row] is the index, in getItems' original order, of the unit shown at that row; pos
     * does the same for categories. Every computation and saved order uses these indexes, never
     * the on-screen row.
     */
    int[] pos_from = null;

    // Other Preferences
    DatabaseHelper dbHelper;
    Typeface roboto;
    /**
     * Decimal mark appended by formatNumber when a number ends in a point, and compared with "."
     * to pick its formatting branch.
     */
    String point = ".";
    /**
     * Values above 20 select a mono theme through MonoThemes, 18 is the custom theme from
     * layout_values, and lower values use the default styling or the dark background.
     */
    int design = 19;          // Color theme
    boolean screen_on = false; // Screen On
    /**
     * Upper bound on decimal places: doComputations rounds the input to it and formatNumber caps
     * the shown places at it.
     */
    int decimals = 4;          // Maximum number of decimal places
    boolean decimal_mark = false; // Decimal point Mark
    boolean alphabetic = false;
    boolean alphabetic_exrates = false;
    boolean indian_format = false;  // Indian number format
    boolean custom_layout = false;
    boolean custom_mono = false;
    boolean black_background = false;

    /**
     * BigDecimal.divide without a MathContext throws on non-terminating quotients such as 1/3, so
     * every division uses this 308-digit, half-up context.
     */
    MathContext mc = new MathContext(308, RoundingMode.HALF_UP);
    /**
     * Re-read from preferences on each formatNumber call; "X" means use the system locale,
     * anything else must be a language_COUNTRY pair.
     */
    String mylocale = "";

    // Saved order of the categories and lists
    boolean cats_from_database = false;
    /**
     * The *_from_database flags say whether a saved row exists, which decides between update and
     * insert when saving; the *_moved flags say whether the user dragged since the last save.
     */
    boolean list_from_database = false;
    boolean cat_moved = false;
    boolean cat_list_moved = false;

    // Scale factors
    float textScaleFactor = 1.0F;
    /**
     * Screen density; pixel sizes are divided by it to get dip values before textScaleFactor is
     * applied.
     */
    float scale = 1.0F;
    /**
     * list_text_size, tt_text_size and bt_text_size are resource dimensions in pixels, scaled the
     * same way as the header before use in the adapters.
     */
    float list_text_size = 0.0F;

    // Text sizes of the answer list
    float tt_text_size = 0.0F;
    float bt_text_size = 0.0F;

    /**
     * Reads the input value and any currency data from the intent, loads preferences, styles the
     * category header and shows the category list. The order matters: getPrefs sets the theme
     * fields before the header is styled, and reset_cats must exist before SetupCatogories toggles
     * it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx = this;

        roboto = ResourcesCompat.getFont(this, R.font.robotoregular);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        setContentView(R.layout.convert);

        // Recover the values from the bundle
        Intent myIntent = getIntent();
        // Without extras the activity is finished and input stays an empty string.
        Bundle newbundle = myIntent.getExtras();
        if (newbundle != null) {
            input = newbundle.getString("value");
            currencies = newbundle.getStringArray("currencies");
            rates = newbundle.getStringArray("rates");
        } else {
            finish();
        }

        // Collect Preferences
        getPrefs();

        // Scale
        scale = getResources().getDisplayMetrics().density; // Converts pixel to dip to scale accordingly
        // Dimensions come back in pixels; for example 28 px at density 2.0 with textScaleFactor
        // 1.2 later becomes 28 / 2.0 * 1.2 = 16.8 dip.
        list_text_size = getResources().getDimension(R.dimen.converter_list_text_size);
        tt_text_size = getResources().getDimension(R.dimen.converter_top_text_size);
        bt_text_size = getResources().getDimension(R.dimen.converter_bottom_text_size);

        // Header
        header = findViewById(R.id.header);
        header.setTypeface(roboto);
        // getTextSize returns pixels, so dividing by density turns it back into dip before the
        // user's text scale is applied.
        header.setTextSize(TypedValue.COMPLEX_UNIT_DIP, header.getTextSize() / scale * textScaleFactor);

        // Reset
        reset_cats = findViewById(R.id.reset_cats);
        reset_cats.setTypeface(roboto);
        // Clears the saved category order and rebuilds the category list in its default or
        // alphabetic order.
        reset_cats.setOnClickListener(view -> ResetList(1));

        // Tinker with Color Themes
        if (design > 20 || custom_mono) {
            // design is 18 only when getPrefs took the custom theme branch, which is also the only
            // place layout_values is filled.
            if (design == 18) { // Custom Color Theme
                header.setBackgroundColor(Color.parseColor(layout_values[0]));
                header.setTextColor(Color.parseColor(layout_values[15]));
                reset_cats.setTextColor(Color.parseColor(layout_values[15]));
            } else {
                header.setBackgroundColor(MonoThemes.thecolors(this, design));
                header.setTextColor(MonoThemes.mycolors(this, design));
                reset_cats.setTextColor(MonoThemes.mycolors(this, design));
            }
        } else if (black_background) {
            // The dark background has a purplish and a white variant, chosen by
            // Check4WhiteBackground.
            if (!Check4WhiteBackground.isWhite(this)) {
                header.setBackgroundColor(getResources().getColor(R.color.rb_d2same_Purplish));
                reset_cats.setBackgroundColor(getResources().getColor(R.color.rb_d2same_Purplish));
            } else {
                header.setBackgroundColor(getResources().getColor(R.color.rb_d2same_White));
                header.setTextColor(getResources().getColor(R.color.black));
                reset_cats.setBackgroundColor(getResources().getColor(R.color.rb_d2same_White));
                reset_cats.setTextColor(getResources().getColor(R.color.black));
            }
        }

        // SetupCatogories sets this visibility again after checking the database, so the button's
        // final state comes from there.
        if (!cats_from_database) {
            reset_cats.setVisibility(View.GONE);
        }

        // Keep screen on
        if (screen_on) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        // Decimal mark .(point) or ,(comma)
        if (CheckForComma.isComma(this)) {
            point = getString(R.string.decimal_mark);
        } else {
            point = ".";
        }

        // Set screen width
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Stretches the window to its parent's full width.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);

        // Setup the Converter
        bundle.putString("back_key", "notback");
        // The categories are the first screen, and x starts at 1 to match it.
        SetupCatogories();
    }

    /**
     * Starts tracking the first back press and consumes it, so the key up can be told apart from a
     * repeat or a cancelled press; repeats go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getRepeatCount() == 0) {
                event.startTracking();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onKeyUp(int keyCode, @NonNull KeyEvent event) {
        // Back is acted on at key up, and only for a tracked, uncancelled press, so
        // onBackKeyPressed can save the dragged order and set a "back" result instead of the
        // default finish.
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
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * A snackbar or toast left running would outlive the screen, so both are dismissed and their
     * fields cleared, letting showLongToast build fresh ones next time.
     */
    @Override
    protected void onStop() {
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

    /**
     * Loads the display preferences into fields. A stored value that is not a number makes
     * Integer.parseInt or Float.parseFloat throw here, since nothing catches it.
     */
    private void getPrefs() {
        SharedPreferences myPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        // Color theme
        String design_key;
        String design_default;
        // One checkbox moves the theme to a second list with its own default, so the design number
        // comes from whichever list is active.
        if (myPreferences.getBoolean("prefs_checkbox73", false)) {
            design_key = "prefs_list23";
            design_default = "21";
        } else {
            design_key = "prefs_list1";
            design_default = "19";
        }
        String my_design = myPreferences.getString(design_key, design_default);
        // getString only returns null when null was stored, so these checks fail fast instead of
        // failing inside parseInt.
        Objects.requireNonNull(my_design);
        design = Integer.parseInt(my_design);

        screen_on = myPreferences.getBoolean("prefs_checkbox7", false);

        String my_decimals = myPreferences.getString("prefs_list2", "4");
        Objects.requireNonNull(my_decimals);
        decimals = Integer.parseInt(my_decimals);

        decimal_mark = myPreferences.getBoolean("prefs_checkbox19", false);
        alphabetic = myPreferences.getBoolean("prefs_checkbox57", false);
        alphabetic_exrates = myPreferences.getBoolean("prefs_checkbox87", false);
        indian_format = myPreferences.getBoolean("prefs_checkbox64", false);
        custom_layout = myPreferences.getBoolean("prefs_checkbox46", false);
        // custom_mono is only set true inside the custom theme branch below.
        custom_mono = false;

        // Custom Color Theme
        if (custom_layout && design < 21) {
            design = 18;
            String my_layout = myPreferences.getString("cc_def",
                    "#000000|#000000|#000000|#000000|#000000|#000000|#000000|#000000|#000000|#000000|#FFFFFF|#111D2E|#FFFFFF|#FF0000|#FFFFFF|#503EC8|1|1|0");
            Objects.requireNonNull(my_layout);
            layout_values = my_layout.split("\\|");
            custom_mono = CustomMono.doCustomMono(layout_values);
        }

        // Dark background
        if (design < 21 && !custom_mono) {
            String my_background = myPreferences.getString("prefs_list24", "");
            Objects.requireNonNull(my_background);
            if (my_background.contains("D")) {
                black_background = true;
            }
        }

        String my_text_scale = myPreferences.getString("prefs_list28", "1.0");
        Objects.requireNonNull(my_text_scale);
        // textScaleFactor multiplies every text size set in this activity; "1.0" leaves them
        // unscaled.
        textScaleFactor = Float.parseFloat(my_text_scale);
    }

    /**
     * Builds the category screen. It loads the categories, swaps entry 17 for the exchange rate
     * header, then orders them by the saved database order (row 0), else alphabetically when
     * allowed, else as in the resource, filling pos so each row maps back to its resource index.
     */
    private void SetupCatogories() {

        cats_from_database = false;
        cat_moved = false;

        reset_cats.setVisibility(View.GONE);

        String recovered_cats_string = "";
        String[] string_array;

        // Collect the string-array
        items = getResources().getStringArray(R.array.converttypes);

        // Replace Exchange Rate Entry
        items[17] = getExchangeRateHeader();

        // Create an array equal in size
        pos = new int[items.length];

        // Recover list of item positions from before
        try {
            // A failing database read is ignored and leaves cats_from_database false, so the list
            // simply falls back to the unsaved order.
            dbHelper = new DatabaseHelper(this);
            recovered_cats_string = dbHelper.selectConvCats(0);
            dbHelper.close();

            // An empty string means nothing is saved for the categories.
            if (!recovered_cats_string.isEmpty()) {
                cats_from_database = true;
                reset_cats.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            // Do Nothing
        }

        // Example: a saved "2,0,1" with four categories gives rows [items[2], items[0], items[1],
        // items[3]] and pos [2,0,1,3]; the fourth category had no saved place, so missing becomes
        // true.
        if (cats_from_database) {
            // Restore previous lists
            string_array = recovered_cats_string.split(",");

            boolean missing = false;
            String[] temp = new String[items.length];

            // Rows past the end of the saved list keep their resource index, which appends
            // categories that were added after the order was saved.
            for (int b = 0; b < items.length; ++b) {
                if (b < string_array.length) {
                    // Each saved entry is read as an index into the resource order; nothing here
                    // catches a value that is not a number.
                    temp[b] = items[Integer.parseInt(string_array[b])];
                    pos[b] = Integer.parseInt(string_array[b]);
                } else {
                    temp[b] = items[b];
                    pos[b] = b;
                    missing = true;
                }
            }

            // The reordered rows are built in temp first, because writing into items while still
            // reading items[index] would overwrite entries not yet read.
            System.arraycopy(temp, 0, items, 0, items.length); // Write the changes to actual array

            // Post any changes
            if (missing) {
                // The completed order, e.g. "2,0,1,3", is written back so the appended rows keep
                // their place next time.
                StringBuilder string_builder = new StringBuilder();

                for (int b = 0; b < pos.length; ++b) {
                    string_builder.append(pos[b]);
                    if (b < pos.length - 1) {
                        string_builder.append(",");
                    }
                }
                try {
                    dbHelper = new DatabaseHelper(this);
                    dbHelper.updateConvCats(0, string_builder.toString());
                    dbHelper.close();
                } catch (Exception e) {
                    // Ignore the problem
                }
            }
        } else if (alphabetic) {
            // Alphabetic Categories Order, if allowed
            Collator collator = MyCollator.getCollator();
            ArrayList<String> mylist = new ArrayList<>();
            Collections.addAll(mylist, items);
            Collections.sort(mylist, collator);

            // For each sorted row, the first matching unsorted entry gives its resource index; two
            // identical entries would both get the first one's index.
            int counter;
            for (int b = 0; b < mylist.size(); ++b) {
                for (int c = 0; c < items.length; ++c) {
                    if (mylist.get(b).equals(items[c])) {
                        counter = c;
                        pos[b] = counter;
                        break;
                    }
                }
            }
            // items is only overwritten after the index search, which still needs the unsorted
            // order.
            for (int b = 0; b < mylist.size(); ++b) {
                items[b] = mylist.get(b);
            }
        } else {
            // Save unaltered positions
            for (int b = 0; b < items.length; ++b) {
                pos[b] = b;
            }
        }

        // Recyclerview setup Categories
        Spanned[] myarray = new Spanned[items.length];

        // Entries may hold HTML, such as the small update line in the exchange rate header, so
        // they are shown as Spanned text.
        for (int b = 0; b < items.length; ++b)
            myarray[b] = Html.fromHtml(items[b]);
        RecyclerView.LayoutManager mLayoutManager;

        // The view is looked up again each time, since the answer step and the unit step call
        // setContentView and replace it.
        recyclerView = findViewById(R.id.my_recycler_view);
        mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);

        recyclerView.setHasFixedSize(true);
        // The adapter keeps a reference to myarray, and the drag callback below swaps that same
        // array, so the drawn rows follow the drag.
        mAdapter1 = new RecyclerAdapter(myarray); // Category adapter

        recyclerView.setAdapter(mAdapter1);

        // Divider
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, RecyclerView.VERTICAL);
        Drawable mDivider = ResourcesCompat.getDrawable(getResources(),R.drawable.divider_horizontal,null);
        itemDecoration.setDrawable(Objects.requireNonNull(mDivider));
        // This list may be rebuilt on the same RecyclerView by ResetList, so the old divider is
        // removed to keep dividers from stacking.
        if (recyclerView.getItemDecorationCount() > 0) recyclerView.removeItemDecorationAt(0);
        recyclerView.addItemDecoration(itemDecoration);

        // Rows can be dragged up and down; swiping is turned off by the 0 swipe flags.
        ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder draggedViewHolder, RecyclerView.ViewHolder targetViewHolder) {
                int from = draggedViewHolder.getAdapterPosition();
                int to = targetViewHolder.getAdapterPosition();

                // myarray, pos and items are swapped together so each row's text, label and
                // resource index stay in step; dropping one swap would make taps convert the wrong
                // category.
                swap(myarray, from, to);
                swap(pos, from, to);
                swap(items, from, to);

                mAdapter1.notifyItemMoved(from, to);

                // The new order is only kept in memory here; it is written when a category is
                // tapped or back is pressed.
                cat_moved = true;
                reset_cats.setVisibility(View.VISIBLE);

                return from == 0;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
                // Do nothing
            }
        };
        // Detaches the helper of the previous list before attaching a new one to the same
        // RecyclerView.
        if (itemTouchHelper != null) itemTouchHelper.attachToRecyclerView(null);
        itemTouchHelper = new ItemTouchHelper(simpleItemTouchCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    /**
     * Builds the unit screen for type_position, in the same order of choices as the category
     * screen but with the saved order stored under type_position, then moves x on to 2. It is
     * reached from a category tap and from ResetList(2), whose click handler lowers x first so
     * this increment leaves it at 2.
     */
    private void SetupListItems() {

        list_from_database = false;
        cat_list_moved = false;
        // The reset button stays hidden unless a saved order is found or a row is dragged.
        reset_list.setVisibility(View.GONE);

        // Fills items with the unit labels for type_position; for currencies it may finish the
        // activity when none are found.
        getItems();

        // No unit list could be loaded, so the user is told and the caller receives "back", as if
        // back had been pressed.
        if (items == null) {
            // Something is going wrong
            showLongToast(getString(R.string.conv_problem_mess));
            bundle.putString("back_key", "back");
            Intent myIntent = new Intent();
            myIntent.putExtras(bundle);
            setResult(RESULT_OK, myIntent);
            finish();
        } else {
            String recovered_list_string = "";
            String[] string_array;

            // Create an array equal in size
            pos_from = new int[items.length];

            // Recover list
            dbHelper = new DatabaseHelper(this);
            // An empty string means no saved order exists for this category.
            recovered_list_string = dbHelper.selectConvList(type_position);
            dbHelper.close();

            if (!recovered_list_string.isEmpty()) {
                list_from_database = true;
                reset_list.setVisibility(View.VISIBLE);
            }

            if (list_from_database) {
                // Recover item position
                string_array = recovered_list_string.split(",");

                // Need to do things a little differently than before if some items are removed.
                if (string_array.length > items.length) { // Removed items from list
                    // Recreate the original raw item list from the string-array resource
                    String[] orig = getResources().getStringArray(R.array.time_currency);
                    // The saved order can have more entries than the current list, for example
                    // when fewer currencies are loaded. Each current item is located in the
                    // time_currency array, and only saved entries equal to one of those indexes
                    // are kept: with saved "5,2,9,1" and current indexes {1,2,5}, the order
                    // becomes 5,2,1.
                    List<String> list = new ArrayList<>();

                    // Find the original list positions of the current items list
                    for (String item : items) {
                        // FindArrayIndex gives each item's index in orig, kept as text so it can
                        // be compared with the saved strings.
                        list.add(Integer.toString(FindArrayIndex.findIndex(orig, item)));
                    }
                    List<String> list0 = Arrays.asList(string_array);
                    List<String> list1 = new ArrayList<>();

                    // Overwrite the string array
                    for (int b = 0; b < list0.size(); ++b) {
                        // Saved entries keep their relative order; only the ones with no current
                        // item are dropped.
                        if (list.contains(list0.get(b))) {
                            list1.add(list0.get(b));
                        }
                    }
                    string_array = list1.toArray(new String[0]);
                }

                // Same reorder as for categories: rows without a saved place keep their own index,
                // and the completed order is saved when any were missing.
                boolean missing = false;
                String[] temp = new String[items.length];

                for (int b = 0; b < items.length; ++b) {
                    if (b < string_array.length) {
                        // Each saved entry is used as an index into the freshly loaded items.
                        temp[b] = items[Integer.parseInt(string_array[b])];
                        pos_from[b] = Integer.parseInt(string_array[b]);
                    } else {
                        temp[b] = items[b];
                        pos_from[b] = b;
                        missing = true;
                    }
                }

                // temp is filled first because items is still being read by index inside the loop.
                System.arraycopy(temp, 0, items, 0, items.length); // Write the changes to actual array

                // Writes back the completed order so appended units keep their place.
                if (missing) {
                    StringBuilder string_builder = new StringBuilder();

                    for (int b = 0; b < pos_from.length; ++b) {
                        string_builder.append(pos_from[b]);
                        if (b < pos_from.length - 1) {
                            string_builder.append(",");
                        }
                    }
                    try {
                        dbHelper = new DatabaseHelper(this);
                        dbHelper.updateConvList(type_position, string_builder.toString());
                        dbHelper.close();
                    } catch (Exception e) {
                        // Ignore the problem
                    }
                }

                // Format the currency list items
                if (type_position == 17) {
                    doFormatCurrencies();
                }
            } else if ((alphabetic && type_position != 17) || (alphabetic_exrates && type_position == 17)) { // Alphabetic Order, if allowed
                Collator collator = MyCollator.getCollator();
                ArrayList<String> mylist = new ArrayList<>();
                Collections.addAll(mylist, items);


                // For category 31, "%" is swapped for "z" during the sort, so those labels sort as
                // if the sign were that letter.
                if (type_position == 31) {
                    // Replace the % symbols
                    for (int b = 0; b < mylist.size(); ++b) {
                        if (mylist.get(b).contains("%")) {
                            mylist.set(b, mylist.get(b).replace("%", "z"));
                        }
                    }
                }
                Collections.sort(mylist, collator);

                // Turning every "z" back into "%" relies on the "%" labels being the only ones
                // that contain a "z".
                if (type_position == 31) {
                    // Return the % symbols
                    for (int b = 0; b < mylist.size(); ++b) {
                        if (mylist.get(b).contains("z")) {
                            mylist.set(b, mylist.get(b).replace("z", "%"));
                        }
                    }
                }

                // Finds each sorted label's index in the unsorted list; equal labels would share
                // the first index.
                int counter;
                for (int b = 0; b < mylist.size(); ++b) {
                    for (int c = 0; c < items.length; ++c) {
                        if (mylist.get(b).equals(items[c])) {
                            counter = c;
                            pos_from[b] = counter;
                            break;
                        }
                    }
                }
                // Sorted labels replace items only after all indexes are found.
                for (int b = 0; b < mylist.size(); ++b) {
                    items[b] = mylist.get(b);
                }
                // Format the currency list items
                if (type_position == 17) {
                    doFormatCurrencies();
                }
            } else if (type_position == 17) {
                // Sort by currency code & Format the currency list items
                String[] temp = new String[items.length];
                // Currencies without a saved or alphabetic order are sorted by their code, using a
                // copy so the index search below still sees the original order.
                System.arraycopy(items, 0, temp, 0, temp.length);

                // Compares the text between each label's first "(" and first ")": "Euro (EUR)"
                // sorts before "Yen (JPY)" since "EUR" is less than "JPY". A label without both
                // parentheses makes substring throw.
                Arrays.sort(temp, new Comparator<String>() {
                    @Override
                    public int compare(String a, String b) {
                        int subA = a.indexOf("(");
                        int subB = a.indexOf(")");
                        int subC = b.indexOf("(");
                        int subD = b.indexOf(")");

                        return a.substring(subA + 1, subB).compareTo(b.substring(subC + 1, subD));
                    }
                });

                // Each sorted label's position in the unsorted list becomes its pos_from entry.
                for (int b = 0; b < temp.length; ++b) {
                    for (int c = 0; c < items.length; ++c) {
                        if (temp[b].equals(items[c])) {
                            pos_from[b] = c;
                            break;
                        }
                    }
                }
                // items is replaced only now, after the search that needed the unsorted order.
                System.arraycopy(temp, 0, items, 0, temp.length); // Write the changes to actual array
                // Format the currency list items
                doFormatCurrencies();
            } else {
                // Save unaltered positions
                for (int b = 0; b < items.length; ++b) {
                    // Default order: each row is its own index.
                    pos_from[b] = b;
                }
            }

            // Recyclerview setup Items
            Spanned[] myarray = new Spanned[items.length];

            // Labels may contain HTML markup, so they are shown as Spanned text.
            for (int b = 0; b < items.length; ++b)
                myarray[b] = Html.fromHtml(items[b]);
            RecyclerView.LayoutManager mLayoutManager;

            recyclerView = findViewById(R.id.my_recycler_view);
            mLayoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(mLayoutManager);

            recyclerView.setHasFixedSize(true);
            // The drag callback swaps myarray in place, so this adapter's data follows the drag.
            mAdapter2 = new RecyclerAdapter(myarray); // List adapter

            recyclerView.setAdapter(mAdapter2);

            // Divider
            DividerItemDecoration itemDecoration = new DividerItemDecoration(this, RecyclerView.VERTICAL);
            Drawable mDivider = ResourcesCompat.getDrawable(getResources(),R.drawable.divider_horizontal,null);
            itemDecoration.setDrawable(Objects.requireNonNull(mDivider));
            if (recyclerView.getItemDecorationCount() > 0) recyclerView.removeItemDecorationAt(0);
            recyclerView.addItemDecoration(itemDecoration);

            // Same drag handling as the category list, but over pos_from and the unit labels.
            ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0) {
                @Override
                public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder draggedViewHolder, RecyclerView.ViewHolder targetViewHolder) {
                    int from = draggedViewHolder.getAdapterPosition();
                    int to = targetViewHolder.getAdapterPosition();

                    // All three arrays are swapped together so the label, shown text and index of
                    // each row stay matched.
                    swap(myarray, from, to);
                    swap(pos_from, from, to);
                    swap(items, from, to);

                    // Only the two swapped rows are redrawn.
                    mAdapter2.notifyItemMoved(from, to);

                    // The new order is saved when a unit is tapped or back is pressed.
                    cat_list_moved = true;
                    reset_list.setVisibility(View.VISIBLE);

                    return from == 0;
                }

                @Override
                public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
                    // Do nothing
                }
            };
            // The category list's helper is detached before this list gets its own.
            if (itemTouchHelper != null) itemTouchHelper.attachToRecyclerView(null);
            itemTouchHelper = new ItemTouchHelper(simpleItemTouchCallback);
            itemTouchHelper.attachToRecyclerView(recyclerView);

            // size is the row count the answer step uses to size the answers array.
            size = items.length;

            // Moves to step 2, so the next tap is handled as picking the unit to convert from.
            ++x;
        }
    }

    /**
     * int[] cannot be passed as T[], so primitive arrays need their own swap.
     */
    private static void swap(int[] array, int from, int to) {
        int temp = array[from];
        array[from] = array[to];
        array[to] = temp;
    }

    /**
     * Used for both the Spanned display rows and the String labels.
     */
    private static <T> void swap(T[] array, int from, int to) {
        T other = array[from];
        array[from] = array[to];
        array[to] = other;
    }

    /**
     * Saves any unsaved drag order, then returns "back" to the caller and finishes. The category
     * order is saved under row 0 and the unit order under type_position, each as an update when a
     * saved row was found on load and as an insert otherwise.
     */
    private void onBackKeyPressed() {
        if (cat_moved) {
            StringBuilder string_builder = new StringBuilder();

            // Save the new order of the categories
            for (int z = 0; z < pos.length; ++z) {
                string_builder.append(pos[z]);
                if (z < pos.length - 1) {
                    string_builder.append(",");
                }
            }
            // Update the tables
            dbHelper = new DatabaseHelper(this);

            // cats_from_database records whether a row existed on load, which picks update over
            // insert.
            if (cats_from_database) {
                dbHelper.updateConvCats(0, string_builder.toString());
            } else {
                dbHelper.newConvCats(0, string_builder.toString());
            }

            dbHelper.close();

            // No more changes
            cat_moved = false;
        }
        // Saves the unit order, keyed by the category it belongs to.
        if (cat_list_moved) {
            StringBuilder string_builder = new StringBuilder();

            for (int z = 0; z < pos_from.length; ++z) {
                string_builder.append(pos_from[z]);
                if (z < pos_from.length - 1) {
                    string_builder.append(",");
                }
            }
            // Update the tables
            dbHelper = new DatabaseHelper(this);

            if (list_from_database) {
                dbHelper.updateConvList(type_position, string_builder.toString());
            } else {
                dbHelper.newConvList(type_position, string_builder.toString());
            }

            dbHelper.close();

            // No more changes
            cat_list_moved = false;
        }

        // back_key "back" tells the caller the user left without finishing a conversion.
        bundle.putString("back_key", "back");
        Intent myIntent = new Intent();
        myIntent.putExtras(bundle);
        setResult(RESULT_OK, myIntent);
        finish();
    }

    /**
     * Handles a tap on a row, where position is the row on screen, and moves the flow forward by
     * x. At 1 a category is picked and the unit list is shown; at 2 the source unit is picked and
     * every conversion is shown; at 3 the target unit is picked and everything goes back to the
     * caller. pos and pos_from turn the row into a resource index before it is stored or used.
     */
    private void onClickEvent(int position) {
        if (x == 1) {
            // A dragged category order is saved before the screen changes, because the unit screen
            // replaces the category list.
            if (cat_moved) {
                StringBuilder string_builder = new StringBuilder();

                // Save the new order of the categories
                for (int z = 0; z < pos.length; ++z) {
                    string_builder.append(pos[z]);
                    if (z < pos.length - 1) {
                        string_builder.append(",");
                    }
                }
                // Update the tables
                dbHelper = new DatabaseHelper(this);

                if (cats_from_database) {
                    dbHelper.updateConvCats(0, string_builder.toString());
                } else {
                    dbHelper.newConvCats(0, string_builder.toString());
                }

                dbHelper.close();

                // No more changes
                cat_moved = false;
            }

            // put data into the bundle
            bundle.putString("type_position", Integer.toString(pos[position]));

            // save type position
            type_position = pos[position];

            // For positive numbers only
            if (type_position == 16 || type_position == 17 || type_position == 18 || type_position == 19 || type_position == 26 || type_position == 31 || type_position == 33) {
                // These categories only accept values of zero or more; a negative input ends the
                // activity with back_key "negative". Double.parseDouble throws if input is not a
                // number.
                if (Double.parseDouble(input) < 0) {
                    bundle.putString("back_key", "negative");
                    Intent myIntent = new Intent();
                    myIntent.putExtras(bundle);
                    setResult(RESULT_OK, myIntent);
                    finish();
                }
            }

            // Show the unit list
            setContentView(R.layout.convert_list);

            // Header
            header = findViewById(R.id.list_header);
            // The unit screen comes from a new layout, so the header and reset button are looked
            // up and styled again.
            header.setTypeface(roboto);
            header.setTextSize(TypedValue.COMPLEX_UNIT_DIP, header.getTextSize() / scale * textScaleFactor);

            // Reset
            reset_list = findViewById(R.id.reset_list);
            // reset_list must be set here, before SetupListItems, which changes its visibility.
            reset_list.setTypeface(roboto);

            // Tinker with Color Themes
            if (design > 20 || custom_mono) {
                if (design == 18) { // Custom Color Theme
                    header.setBackgroundColor(Color.parseColor(layout_values[0]));
                    header.setTextColor(Color.parseColor(layout_values[15]));
                    reset_list.setTextColor(Color.parseColor(layout_values[15]));
                } else {
                    header.setBackgroundColor(MonoThemes.thecolors(this, design));
                    header.setTextColor(MonoThemes.mycolors(this, design));
                    reset_list.setTextColor(MonoThemes.mycolors(this, design));
                }
            }

            // ResetList(2) calls SetupListItems, which raises x, so x is lowered first to keep the
            // step at 2.
            reset_list.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    --x;
                    ResetList(2);
                }
            });

            SetupListItems();
        } else if (x == 2) {
            // Stays empty unless the unit order was dragged and saved below; the rebuild of the
            // list after the layout change runs only when it holds the just-saved order.
            String recovered_list_string = "";
            String[] string_array;

            // The dragged order is saved before the answers are computed, and read back so the
            // list can be rebuilt from it.
            if (cat_list_moved) {
                StringBuilder string_builder = new StringBuilder();

                for (int z = 0; z < pos_from.length; ++z) {
                    string_builder.append(pos_from[z]);
                    if (z < pos_from.length - 1) {
                        string_builder.append(",");
                    }
                }
                // Update the tables
                dbHelper = new DatabaseHelper(this);

                if (list_from_database) {
                    dbHelper.updateConvList(type_position, string_builder.toString());
                } else {
                    dbHelper.newConvList(type_position, string_builder.toString());
                }
                // Re-load
                recovered_list_string = dbHelper.selectConvList(type_position);

                // Closed only after the order is read back, since the same helper does the save
                // and the read.
                dbHelper.close();
            }

            // put data into the bundle
            bundle.putString("from_position", Integer.toString(pos_from[position]));

            // Upper limits of the HbA1c input
            if (type_position == 31) {

                // Upper limits for category 31: unit index 3 allows at most 150 and unit index 4
                // at most 16; larger values return back_key "hba1c_max" or "hba1c_percent_max".
                if (pos_from[position] == 3 && Double.parseDouble(input) > 150) {
                    bundle.putString("back_key", "hba1c_max");
                    Intent myIntent = new Intent();
                    myIntent.putExtras(bundle);
                    setResult(RESULT_OK, myIntent);
                    finish();
                } else if (pos_from[position] == 4 && Double.parseDouble(input) > 16) {
                    bundle.putString("back_key", "hba1c_percent_max");
                    Intent myIntent = new Intent();
                    myIntent.putExtras(bundle);
                    setResult(RESULT_OK, myIntent);
                    finish();
                }
            }

            // Show the answers
            setContentView(R.layout.convert_answers);

            // Header
            header = findViewById(R.id.header);
            // The answer screen comes from another layout, so its header is found and styled
            // again.
            header.setTypeface(roboto);
            header.setTextSize(TypedValue.COMPLEX_UNIT_DIP, header.getTextSize() / scale * textScaleFactor);

            // Tinker with Color Themes
            if (design > 20 || custom_mono) {
                // Custom theme colors from layout_values, as on the other screens.
                if (design == 18) {
                    header.setBackgroundColor(Color.parseColor(layout_values[0]));
                    header.setTextColor(Color.parseColor(layout_values[15]));
                } else {
                    header.setBackgroundColor(MonoThemes.thecolors(this, design));
                    header.setTextColor(MonoThemes.mycolors(this, design));
                }
            } else if (black_background) {
                if (!Check4WhiteBackground.isWhite(this)) {
                    header.setBackgroundColor(getResources().getColor(R.color.rb_d2same_Purplish));
                    header.setTextColor(getResources().getColor(R.color.rb_d2same_White));
                } else {
                    header.setBackgroundColor(getResources().getColor(R.color.rb_d2same_White));
                    header.setTextColor(getResources().getColor(R.color.black));
                }
            }

            // getItems reloads the raw labels, so the saved order is applied again and
            // doFormatCurrencies runs on labels that still have their parentheses, giving items
            // and pos_from that match the saved order.
            if (!recovered_list_string.isEmpty() && cat_list_moved) { // Update list if list change and list order actually change has occurred
                // Collect list and get position of item being changed
                getItems(); // Update list array

                // Work backwards as in above (when setting up list)
                string_array = recovered_list_string.split(",");

                // Need to do things a little differently than before if some items are removed.
                if (string_array.length > items.length) { // Removed items from list
                    // Recreate the original raw item list from the string-array resource
                    String[] orig = getResources().getStringArray(R.array.time_currency);
                    // Same pruning as in SetupListItems: saved entries with no matching current
                    // item are dropped.
                    List<String> list = new ArrayList<>();

                    // Find the original list positions of the current items list
                    for (String item : items) {
                        list.add(Integer.toString(FindArrayIndex.findIndex(orig, item)));
                    }
                    List<String> list0 = Arrays.asList(string_array);
                    List<String> list1 = new ArrayList<>();

                    // Overwrite the string-array
                    for (int b = 0; b < list0.size(); ++b) {
                        if (list.contains(list0.get(b))) {
                            list1.add(list0.get(b));
                        }
                    }
                    string_array = list1.toArray(new String[0]);
                }

                // The order was just saved from pos_from, which has one entry per item, so every
                // row here finds a saved entry.
                String[] temp = new String[items.length];

                for (int b = 0; b < items.length; ++b) {
                    temp[b] = items[Integer.parseInt(string_array[b])];
                    pos_from[b] = Integer.parseInt(string_array[b]);
                }

                System.arraycopy(temp, 0, items, 0, items.length); // Write changes back to original array

                // Format the currency list items
                if (type_position == 17) {
                    doFormatCurrencies();
                }

                // Cleared so a later back press does not save the same order again.
                cat_list_moved = false;
            }

            // Save computations
            String[] answers = new String[size];
            // The tapped row's label gives the short unit text written after the input in every
            // answer line.
            String info_code = items[position];

            // Units
            if (type_position == 17) {
                // Currency labels have been reformatted as "CODE - Name", so the text before "-"
                // is the code: "EUR - Euro" gives " EUR".
                info_code = " " + info_code.substring(0, info_code.indexOf("-")).trim();
            } else if (type_position == 18 || type_position == 19 || type_position == 31) {
                // These categories have no short unit text, so the whole label is used.
                info_code = " " + info_code;
            } else if (type_position == 27 || type_position == 33) {
                // Take the unit inside the parentheses, if there is one
                if (info_code.contains("(")) {
                    // For these two, a label with parentheses uses the text between the first "("
                    // and the last ")"; a label without them is used as it is.
                    info_code = " " + info_code.substring(info_code.indexOf("(") + 1, info_code.lastIndexOf(")"));
                } else {
                    info_code = " " + info_code;
                }
            } else {
                // Every other category's labels must contain "(" and ")"; without them substring
                // gets -1 and throws.
                info_code = " " + info_code.substring(info_code.indexOf("(") + 1, info_code.lastIndexOf(")"));
            }

            // Numbers and Answers
            for (int p = 0; p < size; ++p) {
                // Same unit text rules for each target row, except that currency targets show
                // their whole "CODE - Name" label.
                String info_code1 = items[p];

                // Second List Units
                if (type_position == 17) {
                    info_code1 = " " + info_code1;
                } else if (type_position == 18 || type_position == 19 || type_position == 31) {
                    info_code1 = " " + info_code1;
                } else if (type_position == 27 || type_position == 33) {
                    // Take the unit inside the parentheses, if there is one
                    if (info_code1.contains("(")) {
                        info_code1 = " " + info_code1.substring(info_code1.indexOf("(") + 1, info_code1.lastIndexOf(")"));
                    } else {
                        info_code1 = " " + info_code1;
                    }
                } else {
                    info_code1 = " " + info_code1.substring(info_code1.indexOf("(") + 1, info_code1.lastIndexOf(")"));
                }

                // A unit converted to itself shows "N/A"; the comparison is between resource
                // indexes, so it holds in any row order.
                if (pos_from[p] == pos_from[position]) {
                    answers[p] = "N/A";
                } else if (pos_from[p] == 12 && type_position == 0) {
                    // For time to target index 12, doComputations returns a two-part string that
                    // it has already formatted, so it is neither formatted again nor given a unit
                    // suffix.
                    String computation = doComputations(input, pos_from[position], pos_from[p]);
                    answers[p] = formatNumber(input) + info_code + " = " +
                            computation;
                } else if (pos_from[p] == 3 && type_position == 15) {
                    // For coordinates to target index 3, doComputations returns a ready-made
                    // degrees, minutes and seconds string, so no unit text is added.
                    String computation = doComputations(input, pos_from[position], pos_from[p]);
                    answers[p] = formatNumber(input) + info_code + " = " +
                            computation;
                } else {
                    // Usual answer line: formatted input, source unit, " = ", formatted result and
                    // target unit, e.g. input 2 with units " A" and " B" and result "200" gives "2
                    // A = 200 B".
                    String computation = doComputations(input, pos_from[position], pos_from[p]);
                    answers[p] = formatNumber(input) + info_code + " = " +
                            formatNumber(computation) + info_code1;
                }
            }

            // Recyclerview Setup
            // Get data
            twoTexts1 = getData(items, answers);

            // Set up the recyclerview
            recyclerView = findViewById(R.id.my_recycler_view);
            // A fresh layout manager and divider are set because the layout was replaced by
            // setContentView.
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setHasFixedSize(true);
            DividerItemDecoration itemDecoration = new DividerItemDecoration(this, RecyclerView.VERTICAL);

            Drawable mDivider = ResourcesCompat.getDrawable(getResources(),R.drawable.divider_horizontal,null);
            itemDecoration.setDrawable(Objects.requireNonNull(mDivider));
            // Removes any earlier divider so they do not stack.
            if (recyclerView.getItemDecorationCount() > 0) recyclerView.removeItemDecorationAt(0);
            recyclerView.addItemDecoration(itemDecoration);

            // The result rows are not dragged: the unit list's drag helper is let go.
            if (itemTouchHelper != null) itemTouchHelper.attachToRecyclerView(null);
            // Answer rows are tappable, and with x at 3 a tap picks the target unit.
            RecyclerAdapter1 adapter = new RecyclerAdapter1(twoTexts1);
            recyclerView.setAdapter(adapter);

            // Moves to step 3.
            ++x;
        } else {
            // put data into the bundle
            bundle.putString("to_position", Integer.toString(pos_from[position]));

            // For Currencies only
            if (type_position == 17) {
                // For currencies the name and rate arrays go back with the chosen indexes.
                bundle.putStringArray("currencies", currencies);
                bundle.putStringArray("rates", rates);
            }

            // Send data
            Intent myIntent = new Intent();
            // The result holds type_position, from_position and to_position as strings, plus
            // back_key still "notback" from onCreate.
            myIntent.putExtras(bundle);
            setResult(RESULT_OK, myIntent);
            finish();
        }
    }

    // Locale dependent text in front of the time
    private String doFormatTime4Locale(String mytime) {

        // Returns the text placed after the date in the exchange rate header, built around a time
        // such as "14:05": German gives " um 14:05 Uhr", Russian ", 14:05", and English or any
        // unlisted language " @ 14:05".
        String date_time;

        if (!CheckLanguage.isEnglish(this)) {
            // Languages other than US or UK
            if (Locale.getDefault().getLanguage().equalsIgnoreCase("ru")) { // Russian use the comma
                date_time = ", " + mytime;
            } else if (Locale.getDefault().getLanguage().equalsIgnoreCase("de")) {
                date_time = " um " + mytime + " Uhr";
            } else if (Locale.getDefault().getLanguage().equalsIgnoreCase("es")) {
                date_time = " a las " + mytime;
            } else if (Locale.getDefault().getLanguage().equalsIgnoreCase("fr")) {
                date_time = " à " + mytime;
            } else if (Locale.getDefault().getLanguage().equalsIgnoreCase("pt")) {
                date_time = " às " + mytime;
            } else {
                date_time = " @ " + mytime;
            }
        } else {
            date_time = " @ " + mytime;
        }
        return date_time;
    }

    // Format a number string for display with the user's locale, grouping and decimal places
    private String formatNumber(String num) {

        // Turns a plain or E-notation number string into display text. Numbers are rewritten as
        // needed into a value and optional exponent, a DecimalFormat is built from the locale,
        // grouping and decimals settings, and large or tiny values come out as HTML like
        // "1.23×<small>10</small><sup><small>-4</small></sup>". On an exception the input is
        // returned as far as it was rewritten.
        double fraction = 0;
        String exp = "0";
        String num1 = null;
        boolean mantissa_exp = false; // Has a mantissa and exponent
        String fplaces;
        String number_format;

        // The error text from doComputations is shown as it is.
        if (num.equals(getString(R.string.my_problem))) {
            return num; // Don't mess with this string
        }

        // Only the text after "[" is formatted; doComputations cuts input at "[" the same way.
        if (num.contains("[")) {
            // Keep only the part after the bracket
            num = num.substring(num.indexOf("[") + 1);
        }

        if (num.isEmpty()) {
            return num; // If no number then nothing to compute
        }

        // Locale and grouping separator from the preferences
        SharedPreferences myPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Read on every call, so a locale change in the preferences takes effect without
        // restarting the screen.
        mylocale = myPreferences.getString("prefs_list20", "X"); // String Locale
        // A set Indian-format checkbox is cleared and stored as grouping choice 4, which is the
        // value the formatting below checks.
        if (indian_format) {
            SharedPreferences.Editor myeditor = myPreferences.edit();
            myeditor.putBoolean("prefs_checkbox64", false);
            indian_format = false;
            myeditor.putString("prefs_list22", "4");
            myeditor.apply();
        }
        // Grouping choices as used below: 1 none, 3 groups of four, 4 Indian grouping, anything
        // else groups of three (the default "2").
        String grouping = myPreferences.getString("prefs_list22", "2");
        Objects.requireNonNull(grouping);
        int group_sep = Integer.parseInt(grouping);

        try {
            // Complete a leading or trailing decimal point with a 0
            if (num.startsWith(".")) {
                // ".5" becomes "0.5" and "7." becomes "7.0", so the later parsing and place
                // counting see a digit on both sides.
                num = "0" + num;
            } else if (num.endsWith(".")) {
                num = num + "0";
            }

            final boolean dec_place_problem; // full stop at end of number
            dec_place_problem = num.endsWith("."); // "999."

            // Integers with more than 12 characters switch to E form: "1234567890123" becomes
            // "1.234567890123E12", which the exponent branch then shows with a power of ten.
            if (!num.contains(".")) {
                if (!num.contains("E") && num.length() > 12) {
                    num = num.charAt(0) + "." + num.substring(1) + "E" + (num.length() - 1);
                }
            }

            // Values written as "0." followed by at least three zeros are moved to E form.
            // "0.000123": three zeros are counted, "1" becomes the leading digit and "23" the
            // rest, giving "1.23E-4".
            if (num.contains(".") && num.substring(0, num.indexOf(".")).equals("0") && num.length() > 4 && num.startsWith("000", num.indexOf(".") + 1)) {
                String fraction1 = num.substring(num.indexOf(".") + 1);
                String num2 = "";
                int zeros = 0;

                for (int b = 0; b < fraction1.length(); ++b) {
                    if (!fraction1.startsWith("0", b)) {
                        // Find the next digit and format as the mantissa
                        num2 = fraction1.substring(b, b + 1);
                        fraction1 = fraction1.substring(b + 1);
                        break;
                    } else {
                        ++zeros;
                    }
                }
                // A single significant digit still gets a fractional part: "0.0005" becomes
                // "5.0E-4".
                if (fraction1.isEmpty()) {
                    fraction1 = "0";
                }
                // A fraction of only zeros, such as "0.0000", becomes "0".
                if (num2.isEmpty()) {
                    num = "0";
                } else {
                    num = num2 + "." + fraction1 + "E" + "-" + (zeros + 1);
                }
            }

            // Ready to format as an exponent if E exponent already exists
            if (num.contains("E-")) {
                // Small exponents are written out in full
                String biggy = num.substring(num.indexOf("E") + 2);

                // Small negative exponents are written out: "5.0E-3" builds the multiplier "0.001"
                // and gives "0.005"; exponent 1 gives "0.1".
                if (Integer.parseInt(biggy) <= 3) {
                    StringBuilder ifnumber = new StringBuilder();

                    for (int b = 1; b < Integer.parseInt(biggy); ++b) {
                        ifnumber.append("0");
                    }

                    // The mantissa is multiplied by 0.1, 0.01 or 0.001, built as text from the
                    // zero count.
                    fraction = Double.parseDouble(num.substring(0, num.indexOf("E"))) * Double.parseDouble("0." + ifnumber + "1");
                    num = Double.toString(fraction);
                } else {
                    // Take the fragments
                    fraction = Double.parseDouble(num.substring(0, num.indexOf("E")));
                    // The exponent text keeps its sign, so "1.23E-4" gives fraction 1.23 and exp
                    // "-4".
                    biggy = num.substring(num.indexOf("E") + 1);
                    mantissa_exp = true;
                    exp = biggy;
                }
            } else if (num.contains("E")) {
                // Exponents up to 11 are written out in full
                String biggy = num.substring(num.indexOf("E") + 1);

                // Exponents up to 11 are written out: "1.5E3" is multiplied by "1000" and becomes
                // "1500.0".
                if (Integer.parseInt(biggy) <= 11) { // Do a simple conversion
                    StringBuilder ifnumber = new StringBuilder();

                    for (int b = 0; b < Integer.parseInt(biggy); ++b) {
                        ifnumber.append("0");
                    }
                    fraction = Double.parseDouble(num.substring(0, num.indexOf("E"))) * Double.parseDouble("1" + ifnumber);
                    num = Double.toString(fraction);
                } else {
                    // Take the fragments
                    fraction = Double.parseDouble(num.substring(0, num.indexOf("E")));
                    // Larger exponents stay as mantissa and exponent, e.g. "1.234567890123E12"
                    // gives exp "12".
                    biggy = num.substring(num.indexOf("E") + 1);

                    mantissa_exp = true;
                    exp = biggy;
                }
            }

            // Default decimal format
            StringBuilder fplaces2;
            // The pattern gets one optional "#" per digit after the point, capped at decimals, so
            // trailing zeros disappear: "1500.0" gives ".#" and prints without a fraction,
            // "3.14159" with decimals 4 gives ".####".
            fplaces2 = new StringBuilder(".");

            // Check for digits after the decimal point
            if (num.contains(".")) {
                int fplaces1 = num.substring(num.indexOf(".") + 1).length();

                if (fplaces1 > decimals) {
                    fplaces1 = decimals;
                }
                // A point with no digits after it still gets one optional place.
                if (fplaces1 == 0) {
                    fplaces2.append("#");
                } else {
                    for (int b = 0; b < fplaces1; ++b) {
                        fplaces2.append("#");
                    }
                }
            } else {
                // A whole number also gets one optional place, which prints nothing.
                fplaces2.append("#");
            }

            // Stores number of decimal places provided
            fplaces = fplaces2.toString();

            DecimalFormat n;
            // A locale chosen in preferences is used unless Indian grouping is on. The stored
            // value must look like "de_DE"; without "_" the substring throws and the catch returns
            // the input unformatted.
            if (!mylocale.equals("X") && group_sep != 4) {
                // Format with the locale chosen in the preferences
                String language_country = mylocale;
                String language = language_country.substring(0, language_country.indexOf("_"));
                String country = language_country.substring(language_country.indexOf("_") + 1);

                // The locale supplies the separator symbols; the pattern only sets grouping and
                // places.
                n = (DecimalFormat) DecimalFormat.getNumberInstance(new Locale(language, country));
                number_format = "#,###" + fplaces;
                n.applyPattern(number_format);
                if (group_sep == 1) // No grouping separator
                {
                    number_format = "#" + fplaces;
                    n.applyPattern(number_format);
                } else if (group_sep == 3) // Four digit grouping separator
                {
                    number_format = "#,####" + fplaces;
                    n.applyPattern(number_format);
                }
            } else {
                // System default

                // Fix anomalies in the format for Arabic
                boolean my_loco = Locale.getDefault().getLanguage().equalsIgnoreCase("ar");
                // The system symbols are kept unless the language is Arabic, Indian grouping is
                // on, or the app uses "." while IsComma finds the system printing a comma in
                // 123.456; those cases get "." and "," forced below.
                if ((!my_loco) && ((!".".equals(point) || !IsComma()) && group_sep != 4)) {
                    number_format = "#,###" + fplaces;
                    n = new DecimalFormat(number_format);
                    if (group_sep == 1) // No grouping separator
                    {
                        number_format = "#" + fplaces;
                        n = new DecimalFormat(number_format);
                    } else if (group_sep == 3) // Four digit grouping separator
                    {
                        number_format = "#,####" + fplaces;
                        n = new DecimalFormat(number_format);
                    }
                } else {
                    // Force point and comma as separators
                    Locale dk = Locale.getDefault();
                    // Fixed separators keep the output in step with the app's "." mark and with
                    // the text FormatNumber.getIndianFormat receives.
                    DecimalFormatSymbols myanom = new DecimalFormatSymbols(dk);
                    myanom.setDecimalSeparator('.');
                    myanom.setGroupingSeparator(',');

                    number_format = "#,###" + fplaces;
                    n = new DecimalFormat(number_format, myanom);
                    if (group_sep == 1) // No grouping separator
                    {
                        number_format = "#" + fplaces;
                        n = new DecimalFormat(number_format, myanom);
                    } else if (group_sep == 3) // Four digit grouping separator
                    {
                        number_format = "#,####" + fplaces;
                        n = new DecimalFormat(number_format, myanom);
                    }
                }
            }

            // HTML shows the power of ten as a small superscript; the adapters pass the text
            // through Html.fromHtml.
            if (mantissa_exp) {
                num1 = n.format(fraction);
                num1 = num1 + "×<small>10</small><sup><small>" + exp + "</small></sup>";
            } else {
                // Change String to double
                if (dec_place_problem) {
                    // dec_place_problem adds back the decimal mark that the formatter would drop.
                    num1 = n.format(Double.parseDouble(num)) + point;
                } else {
                    num1 = n.format(Double.parseDouble(num));
                }

                // Indian Format
                if (group_sep == 4) {
                    // Indian grouping is handed to FormatNumber.getIndianFormat, starting from
                    // text formatted with the fixed "." and "," symbols.
                    num1 = FormatNumber.getIndianFormat(num1);
                }
            }
        } catch (Exception e) {
            // Keep the number as far as it got
            if (num1 == null) {
                // The input, as far as it was rewritten, is shown instead of nothing.
                num1 = num;
            }
        }
        // Get rid of negative zeros
        if (num1.equals("-0") || num1.equals("-0.0")) {
            // Tiny negative values such as -0.00001 with four places print as "-0", which is shown
            // as "0".
            num1 = "0";
        }
        return num1;
    }

    /**
     * Converts mynumber from unit index position1 to unit index position2 of the current category
     * and returns the result as text. Most categories hold one factor per unit, giving value ×
     * factor[from] / factor[to]: with factors "1" and "0.01", 2 becomes 2 × 1 / 0.01 = 200.
     * Currencies, categories 25, 33 and 34 use value × factor[to] / factor[from]. Any exception
     * returns the input unchanged and ends the activity with RESULT_CANCELED.
     */
    private String doComputations(String mynumber, int position1, int position2) {
        // Computations

        String mathematics;

        try {
            // Save only the vital part of the String
            if (mynumber.contains("[")) {
                // Only the part after "[" is used, matching formatNumber.
                mynumber = mynumber.substring(mynumber.indexOf("[") + 1);
            }

            // Round if there are more decimal places than the user setting
            if (mynumber.contains(".")) {
                // Input with more places than the setting is rounded half up: "1.234567" with
                // decimals 4 becomes "1.2346".
                if (mynumber.substring(mynumber.indexOf(".") + 1).length() > decimals) {
                    // Round to the number of decimals the user specifies
                    BigDecimal tempor = new BigDecimal(mynumber).setScale(decimals, RoundingMode.HALF_UP);
                    mynumber = tempor.toPlainString();
                }
            }
            String[] units = null;

            // Modes
            switch (type_position) {
                // The chosen array is read with the same indexes as getItems' list for this
                // category, so the two resources must list units in the same order and length.
                case 0: // Time
                    units = getResources().getStringArray(R.array.time_seconds);
                    break;
                case 1: // Angle
                    units = getResources().getStringArray(R.array.angle_degrees);
                    break;
                case 2: // x Distance
                    units = getResources().getStringArray(R.array.distance_metres);
                    break;
                case 3: // x Area
                    units = getResources().getStringArray(R.array.area_metres);
                    break;
                case 4: // x Volume
                    units = getResources().getStringArray(R.array.volume_metres);
                    break;
                case 5: // x Mass
                    units = getResources().getStringArray(R.array.mass_grams);
                    break;
                case 6: // x Density
                    units = getResources().getStringArray(R.array.density_kg_m3);
                    break;
                case 7: // x Energy
                    units = getResources().getStringArray(R.array.energy_joules);
                    break;
                case 8: // x Data
                    units = getResources().getStringArray(R.array.data_1024);
                    break;
                case 9: // x Frequency
                    units = getResources().getStringArray(R.array.frequency_hertz);
                    break;
                case 10: // Quantity of Substance
                    units = getResources().getStringArray(R.array.quantitiy_ofsubstance);
                    break;
                case 11: // x Force
                    units = getResources().getStringArray(R.array.force_newtons);
                    break;
                case 12: // Temperature
                    units = getResources().getStringArray(R.array.temperatures);
                    break;
                case 13: // Velocity
                    units = getResources().getStringArray(R.array.velocity_metres);
                    break;
                case 14: // Pressure
                    units = getResources().getStringArray(R.array.pressure_pascals);
                    break;
                case 15: // Coordinates
                    units = getResources().getStringArray(R.array.coordinates_degrees);
                    break;
                case 16: // x Power
                    units = getResources().getStringArray(R.array.power_watts);
                    break;
                case 17: // Currencies
                    // The rate array is copied so later use cannot change the rates returned to
                    // the caller.
                    units = new String[rates.length];
                    System.arraycopy(rates, 0, units, 0, units.length);
                    break;
                case 18: // Fuel Efficiency
                    units = getResources().getStringArray(R.array.fuel_efficiency);
                    break;
                case 19: // Audio
                    // For audio, RF power and category 31, ConvertSpecials returns an array of
                    // values already converted from position1, which the branches below read by
                    // target index.
                    units = ConvertSpecials.doAudio(mynumber, position1);
                    break;
                case 20: // x Acceleration
                    units = getResources().getStringArray(R.array.accelerations2);
                    break;
                case 21: // x Cooking
                    units = getResources().getStringArray(R.array.cooking_metres);
                    break;
                case 22: // x Deflection
                    units = getResources().getStringArray(R.array.deflection);
                    break;
                case 23: // x Fluid Pressure
                    units = getResources().getStringArray(R.array.fluid_pressure);
                    break;
                case 24: // x Stiffness
                    units = getResources().getStringArray(R.array.stiffness);
                    break;
                case 25: // Stress
                    units = getResources().getStringArray(R.array.stress);
                    break;
                case 26: // Torque
                    units = getResources().getStringArray(R.array.torque_newtons);
                    break;
                case 27: // RF Power
                    units = ConvertSpecials.doRF_Power(mynumber, position1);
                    break;
                case 28: // x Concentration
                    units = getResources().getStringArray(R.array.concentration);
                    break;
                case 29: // Flow Rate
                    units = getResources().getStringArray(R.array.flow_rate);
                    break;
                case 30: // Flow Consumption
                    units = getResources().getStringArray(R.array.flow_consumption);
                    break;
                case 31: // Blood-Test (HbA1c)
                    units = ConvertSpecials.doBloodSugar(mynumber, position1, 1);
                    break;
                case 32: // x Illumination
                    units = getResources().getStringArray(R.array.illumination_lux);
                    break;
                case 33: // x Radiation Dose
                    units = getResources().getStringArray(R.array.radiation_dose);
                    break;
                case 34: // x Radiation Exposure
                    units = getResources().getStringArray(R.array.radiation_exposure);
                    break;
            }

            // Temperature is handed to TempConversions with the units array instead of the factor
            // formula.
            if (type_position == 12) {
                mathematics = TempConversions.doTempConversions(mynumber, position1, position2, units);
            } else if (type_position == 0) {
                // For target index 12 the result is split into its whole part and its fraction
                // times 12: "5.5" gives "5" and "6.0", shown as 5' 6".
                if (position2 == 12) {
                    String temp = new BigDecimal(mynumber).multiply(new BigDecimal(units[position1]))
                            .divide(new BigDecimal(units[position2]), mc).toPlainString();
                    String temp1 = "0";
                    String degrees1;

                    if (temp.contains(".")) {
                        degrees1 = temp.substring(0, temp.indexOf("."));
                        temp1 = "0" + temp.substring(temp.indexOf("."));

                        temp1 = Double.toString(Double.parseDouble(temp1) * 12);
                    } else {
                        degrees1 = temp;
                    }

                    // When the fraction times 12 rounds to "12", it is carried: the whole part
                    // rises by one and the second part becomes 0.
                    if (formatNumber(temp1).equals("12")) {
                        degrees1 = Double.toString(Double.parseDouble(degrees1) + 1);
                        temp1 = "0";
                    }

                    mathematics = (formatNumber(degrees1) + "' " + formatNumber(temp1) + "\"");
                } else {
                    // Every other time target uses the factor formula.
                    mathematics = (new BigDecimal(mynumber).multiply(new BigDecimal(units[position1])
                            .divide(new BigDecimal(units[position2]), mc)).toPlainString());
                }
            } else if (type_position == 15) { // Coordinates
                // Coordinates to index 3 become degrees, minutes and seconds: 12.5125 gives 0.5125
                // × 3600 = 1845 seconds, 1845 mod 60 = 45 seconds and (1845 - 45) / 60 = 30
                // minutes, shown as 12° 30' 45".
                if (position2 == 3) {
                    String temp = new BigDecimal(mynumber).multiply(new BigDecimal(units[position1])
                            .divide(new BigDecimal(units[position2]), mc)).stripTrailingZeros().toPlainString();
                    String temp1;
                    String temp2;
                    String temp3;
                    String degrees1;

                    if (temp.contains(".")) {
                        degrees1 = temp.substring(0, temp.indexOf("."));
                        temp1 = "0" + temp.substring(temp.indexOf("."));

                        temp1 = new BigDecimal(temp1).multiply(new BigDecimal("3600")).toPlainString(); // total seconds

                        temp2 = new BigDecimal(temp1).remainder(new BigDecimal("60"), mc).toPlainString(); // seconds
                        temp3 = new BigDecimal(temp1).subtract(new BigDecimal(temp2)).divide(new BigDecimal("60"), mc).toPlainString(); // minutes

                        // Carry over
                        if (new BigDecimal(temp2).compareTo(new BigDecimal("60")) == 0) {
                            // Increment minutes
                            temp3 = new BigDecimal(temp3).add(BigDecimal.ONE).toPlainString();
                            // Seconds is now 0
                            temp2 = (BigDecimal.ZERO).toPlainString();
                        }
                        // Sixty minutes are carried into the degrees, so 60' never shows.
                        if (new BigDecimal(temp3).compareTo(new BigDecimal("60")) == 0) {
                            // Increment the Degrees
                            degrees1 = new BigDecimal(degrees1).add(BigDecimal.ONE).toPlainString();
                            // Minutes is now 0
                            temp3 = (BigDecimal.ZERO).toPlainString();
                        }

                        mathematics = formatNumber(degrees1) + "° " + formatNumber(temp3) + "' " + formatNumber(temp2) + "\"";
                    } else {
                        // A whole number of degrees has no minutes or seconds.
                        mathematics = formatNumber(temp) + "° " + "0" + "' " + "0" + "\"";
                    }
                } else {
                    // Other coordinate targets use the factor formula.
                    mathematics = (new BigDecimal(mynumber).multiply(new BigDecimal(units[position1])
                            .divide(new BigDecimal(units[position2]), mc)).toPlainString());
                }
            } else if (type_position == 17 || type_position == 33 || type_position == 34) { // Currencies
                // Here the factors are inverted: with rates 1 and 0.9, 100 from the first to the
                // second gives 100 × 0.9 / 1 = 90.
                mathematics = (new BigDecimal(mynumber).multiply(new BigDecimal(units[position2])
                        .divide(new BigDecimal(units[position1]), mc)).toPlainString());
            } else if (type_position == 18) { // Fuel Efficiency
                // Pass values to Fuel_Efficiency
                return Fuel_Efficiency.doFuel_efficiency(Double.parseDouble(mynumber), units, position1, position2);
            } else if (type_position == 19) { // Audio
                // Targets 0 to 3 read the precomputed array; any other index returns the input
                // unchanged.
                switch (position2) {
                    case 0:
                        mathematics = (units[0]);
                        break;
                    case 1:
                        mathematics = (units[1]);
                        break;
                    case 2:
                        mathematics = (units[2]);
                        break;
                    case 3:
                        mathematics = (units[3]);
                        break;
                    default:
                        mathematics = (mynumber);
                        break;
                }
            } else if (type_position == 25) { // Stress
                // Stress uses the inverted ratio like currencies.
                mathematics = (new BigDecimal(mynumber).multiply(new BigDecimal(units[position2])
                        .divide(new BigDecimal(units[position1]), mc)).toPlainString());
            } else if (type_position == 27) { // RF Power
                // Targets 0 to 5 read the precomputed array; any other index returns the input.
                switch (position2) {
                    case 0:
                        mathematics = (units[0]);
                        break;
                    case 1:
                        mathematics = (units[1]);
                        break;
                    case 2:
                        mathematics = (units[2]);
                        break;
                    case 3:
                        mathematics = (units[3]);
                        break;
                    case 4:
                        mathematics = (units[4]);
                        break;
                    case 5:
                        // An input of zero gives the my_problem text for target 5, which
                        // formatNumber shows unchanged.
                        if (Double.parseDouble(mynumber) == 0) {
                            mathematics = getString(R.string.my_problem);
                        } else {
                            mathematics = (units[5]);
                        }
                        break;
                    default:
                        mathematics = (mynumber);
                        break;
                }
            } else if (type_position == 31) {
                // Targets 0 to 4 read the precomputed array for category 31.
                switch (position2) {
                    case 0:
                        mathematics = (units[0]);
                        break;
                    case 1:
                        mathematics = (units[1]);
                        break;
                    case 2:
                        mathematics = (units[2]);
                        break;
                    case 3:
                        mathematics = (units[3]);
                        break;
                    case 4:
                        mathematics = (units[4]);
                        break;
                    default:
                        mathematics = (mynumber);
                        break;
                }
            } else {
                // units is null only when type_position matched no case; the input is returned and
                // the activity ends with RESULT_CANCELED.
                if (units == null) {
                    // Just in case of some problem with the string-array
                    mathematics = mynumber;
                    setResult(RESULT_CANCELED, new Intent());
                    finish();
                } else {
                    // The general factor formula for every other category.
                    mathematics = (new BigDecimal(mynumber).multiply(new BigDecimal(units[position1])
                            .divide(new BigDecimal(units[position2]), mc)).toPlainString());
                }
            }
        } catch (Exception e) {
            // Parse errors, missing array entries and division problems all end here.
            mathematics = mynumber; // Just in case of some problem
            setResult(RESULT_CANCELED, new Intent());
            finish();
        }
        return mathematics;
    }

    /**
     * Pairs each label with its answer by index; value2 must have at least as many entries as
     * value1.
     */
    private TwoTexts[] getData(String[] value1, String[] value2) {
        TwoTexts[] myText = new TwoTexts[value1.length];

        for (int i = 0; i < value1.length; ++i) {
            myText[i] = new TwoTexts();
            myText[i].setText1(value1[i]);
            myText[i].setText2(value2[i]);
        }
        return myText;
    }

    /**
     * Loads the unit labels for type_position into items. A value outside 0 to 34 leaves items
     * unchanged.
     */
    private void getItems() {
        switch (type_position) {
            // Lists
            case 0: // Time
                items = getResources().getStringArray(R.array.time);
                break;
            case 1: // Angle
                items = getResources().getStringArray(R.array.angle);
                break;
            case 2: // x Distance
                items = getResources().getStringArray(R.array.distance);
                break;
            case 3: // x Area
                items = getResources().getStringArray(R.array.area);
                break;
            case 4: // x Volume
                items = getResources().getStringArray(R.array.volume);
                break;
            case 5: // x Mass
                items = getResources().getStringArray(R.array.mass_units);
                break;
            case 6: // x Density
                items = getResources().getStringArray(R.array.density);
                break;
            case 7: // x Energy
                items = getResources().getStringArray(R.array.energy);
                break;
            case 8: // x Data
                items = getResources().getStringArray(R.array.data);
                break;
            case 9: // Frequency
                items = getResources().getStringArray(R.array.frequency);
                break;
            case 10: // Quantity of Substance
                items = getResources().getStringArray(R.array.quantitiy_ofsubstance_);
                break;
            case 11: // x Force
                items = getResources().getStringArray(R.array.force);
                break;
            case 12: // Temperature
                items = getResources().getStringArray(R.array.temperature);
                break;
            case 13: // Velocity
                items = getResources().getStringArray(R.array.velocity);
                break;
            case 14: // Pressure
                items = getResources().getStringArray(R.array.pressure);
                break;
            case 15: // Coordinates
                items = getResources().getStringArray(R.array.coordinates);
                break;
            case 16: // x Power
                items = getResources().getStringArray(R.array.power);
                break;
            case 17: // Currencies
                // With no currencies from the intent, names and rates are read from the database
                // into new parallel arrays sized by the name count; a failure partway leaves them
                // partly filled.
                if (currencies == null || currencies.length <= 0) {
                    try {
                        dbHelper = new DatabaseHelper(this);
                        List<String> lstCurrencies = dbHelper.selectAllCurrencies();
                        List<String> lstRates = dbHelper.selectAllCurrency_Values();

                        // Do something with the data
                        currencies = new String[lstCurrencies.size()];
                        rates = new String[lstCurrencies.size()];

                        for (int k = 0; k < lstCurrencies.size(); ++k) {
                            currencies[k] = lstCurrencies.get(k);
                            rates[k] = lstRates.get(k);
                        }
                        dbHelper.close();
                    } catch (Exception e) {
                        // Proceed regardless
                    }
                    // items gets its own copy, so reordering the list does not reorder currencies.
                    if (currencies != null) {
                        items = new String[currencies.length];
                        System.arraycopy(currencies, 0, items, 0, currencies.length);
                    }
                    // final possible fall back option.
                    if (items == null || items.length == 0) {
                        // No currency list could be built, so the user is told and "back" is
                        // returned.
                        showLongToast(getString(R.string.conv_problem_mess));
                        bundle.putString("back_key", "back");
                        Intent myIntent = new Intent();
                        myIntent.putExtras(bundle);
                        setResult(RESULT_OK, myIntent);
                        finish();
                    }
                } else {
                    // Currencies from the intent are copied into items, keeping currencies in its
                    // original order.
                    items = new String[currencies.length];
                    System.arraycopy(currencies, 0, items, 0, currencies.length);
                }
                break;
            case 18: // Fuel-Efficiency
                items = getResources().getStringArray(R.array.fuel_efficiency_list_label);
                break;
            case 19: // Audio
                items = getResources().getStringArray(R.array.audio);
                break;
            case 20: // x Acceleration
                items = getResources().getStringArray(R.array.acceleration2);
                break;
            case 21: // x Cooking
                items = getResources().getStringArray(R.array.cooking);
                break;
            case 22: // x Deflection
                items = getResources().getStringArray(R.array.deflection_list_label);
                break;
            case 23: // x Fluid Pressure
                items = getResources().getStringArray(R.array.fluid_pressure_list_label);
                break;
            case 24: // x Stiffness
                items = getResources().getStringArray(R.array.stiffness_list_label);
                break;
            case 25: // Stress
                items = getResources().getStringArray(R.array.stress_list_label);
                break;
            case 26: // Torque
                items = getResources().getStringArray(R.array.torque);
                break;
            case 27: // RF Power
                items = getResources().getStringArray(R.array.rf_power);
                break;
            case 28: // x Concentration
                items = getResources().getStringArray(R.array.concentration_list_label);
                break;
            case 29: // Flow Rate
                items = getResources().getStringArray(R.array.flow_rate_list_label);
                break;
            case 30: // Flow Consumption
                items = getResources().getStringArray(R.array.flow_consumption_list_label);
                break;
            case 31: // Blood-Test
                items = getResources().getStringArray(R.array.blood_labs_list);
                break;
            case 32: // x Illuminance
                items = getResources().getStringArray(R.array.illuminance);
                break;
            case 33: // x Radiation Dose
                items = getResources().getStringArray(R.array.radiation_dose_list_label);
                break;
            case 34: // x Radiation Exposure
                items = getResources().getStringArray(R.array.radiation_exposure_list_label);
                break;
        }
    }

    /**
     * Builds the currency category label: the exchange rate title plus, when a timestamp and time
     * zone are known, a small second line with the date and time of the last update, as HTML.
     */
    private String getExchangeRateHeader() {
        final StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(getString(R.string.exchange_rates));
        String timeZoneId = "";
        long myRateInt = 0;
        try {
            // Reads the stored update time, in epoch milliseconds as the DateTime constructor
            // below takes it, and the device's time zone ID.
            dbHelper = new DatabaseHelper(this);
            // Get the time information from the database
            myRateInt = Long.parseLong(dbHelper.selectCurrency_date());
            // Get the time zone id
            timeZoneId = TimeZone.getDefault().getID();
            // One zone ID is replaced by another before DateTimeZone.forID, which throws for IDs
            // its data does not know.
            if (timeZoneId.equals("America/Ciudad_Juarez")) {
                timeZoneId = "America/Mexico_City";
            }
            // Close the database
            dbHelper.close();
        } catch (Exception e) {
            // The helper is closed even when the read failed; timeZoneId then stays empty.
            if (dbHelper != null) {
                dbHelper.close();
            }
        }

        // Get the datetime from Sharedpreferences
        long mylong = 0;

        try {
            // A second timestamp kept in preferences; the later of the two is shown.
            mylong = getSharedPreferences("CalculatePrefs", MODE_PRIVATE).getLong("currencies_last_date", 0);
        } catch (Exception e) {
            // do nothing
        }

        // Whichever source holds the newer update time wins.
        if (myRateInt < mylong) {
            myRateInt = mylong;
        }
        // The date line needs both a positive time and a zone ID; the ID is only read after the
        // database timestamp parses, so a failed read drops the line even when preferences hold a
        // time.
        if (myRateInt > 0 && !timeZoneId.isEmpty()) {
            // Time of the last update in the default time zone
            final DateTime myzt = new DateTime(myRateInt, DateTimeZone.forID(timeZoneId));

            // Date format
            DateTimeFormatter fmt_date_default2;
            // Style "L-" is a long date with no time part; German, Spanish, French, Portuguese and
            // Russian use the device locale, and every other language uses US formatting.
            if (!CheckLanguage.isEnglish(this) && (Locale.getDefault().getLanguage().equalsIgnoreCase("de") || Locale.getDefault().getLanguage().equalsIgnoreCase("es") || Locale.getDefault().getLanguage().equalsIgnoreCase("fr") || Locale.getDefault().getLanguage().equalsIgnoreCase("pt") || Locale.getDefault().getLanguage().equalsIgnoreCase("ru"))) {
                // German/Spanish/French/Portuguese/Russian use their own date format
                fmt_date_default2 = DateTimeFormat.forStyle("L-").withLocale(Locale.getDefault());
            } else {
                fmt_date_default2 = DateTimeFormat.forStyle("L-").withLocale(Locale.US);
            }

            // Time format
            final DateTimeFormatter fmt_time_default = DateTimeFormat.forPattern("HH:mm");

            // Concatenate the text
            stringBuilder.append("<br /><small>• ").append(getString(R.string.last_updated)).append(" ").append(fmt_date_default2.print(myzt))
                    .append(doFormatTime4Locale(fmt_time_default.print(myzt))).append("</small>");

        }
        // The string goes through Html.fromHtml in SetupCatogories, so its "<br />" and "<small>"
        // tags are rendered.
        return stringBuilder.toString();
    }

    /**
     * Rewrites each raw label "Name (CODE)" as "CODE - Name", e.g. "Euro (EUR)" becomes "EUR -
     * Euro". It must only run on raw labels: a rewritten label has no parentheses and substring
     * throws.
     */
    private void doFormatCurrencies() {
        // Format the currency list items
        for (int bb = 0; bb < items.length; ++bb) {
            String part1 = items[bb].substring(items[bb].indexOf("(") + 1, items[bb].indexOf(")"));
            String part2 = items[bb].substring(0, items[bb].indexOf("(")).trim();
            items[bb] = part1 + " - " + part2;
        }
    }

    /**
     * Deletes the saved order for the categories or for the current category's units, then
     * rebuilds that list in its default or alphabetic order.
     */
    private void ResetList(int which) { // 1: categories, otherwise the unit list

        dbHelper = new DatabaseHelper(this);

        if (which == 1) {
            dbHelper.delete_myConvCats(0);

            dbHelper.close();

            // Recollect items
            SetupCatogories();
        } else {
            // Only the order saved for the current type_position is removed.
            dbHelper.delete_myConvList(type_position);

            dbHelper.close();

            // Recollect items
            SetupListItems();
        }
    }

    /**
     * Formats 123.456 with the system's default DecimalFormat; a comma in the output means the
     * system writes decimals with a comma, since 123 is too short to be grouped.
     */
    private static boolean IsComma() {
        return new DecimalFormat("#,###.###").format(Double.parseDouble("123.456")).contains(",");
    }

    /**
     * Shows msg as HTML in a snackbar at the top of the screen, using a custom layout. While an
     * earlier snackbar is still pending, nothing is shown. When the snackbar cannot be made and
     * throws IllegalStateException, a long custom toast is shown instead.
     */
    @SuppressLint("InflateParams")
    private void showLongToast(String msg) {
        try {
            if (toast_snackBar == null) {
                // Create snackbar and get its layout
                toast_snackBar = Snackbar.make((LinearLayout) findViewById(R.id.myCoordinatorLayout1), "", 3500);
                @SuppressLint("InflateParams")
                final View myView = getLayoutInflater().inflate(R.layout.snackbar_text, findViewById(R.id.snack_layout));
                final View snackbarView = toast_snackBar.getView();
                // The default view is hidden until onShown, so it is not seen before the custom
                // content and top gravity are in place.
                snackbarView.setVisibility(View.INVISIBLE); // Hide the view at first (Redraw if possible)
                snackbarView.setBackgroundColor(Color.TRANSPARENT); // Hide the view at first (Redraw if possible)
                Snackbar.SnackbarLayout layout = (Snackbar.SnackbarLayout) toast_snackBar.getView();
                // Padding is removed so the custom view fills the snackbar.
                layout.setPadding(0, 0, 0, 0); // Strip padding

                // Get textview
                TextView textView = myView.findViewById(R.id.text_message);
                // The flags overload of Html.fromHtml exists from API 24; older versions use the
                // single-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    textView.setText(Html.fromHtml(msg, Html.FROM_HTML_MODE_LEGACY));
                } else {
                    //noinspection deprecation
                    textView.setText(Html.fromHtml(msg));
                }

                // Add view to snackbar
                layout.addView(myView, 0);

                //Set the gravity of SnackBar to TOP
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) snackbarView.getLayoutParams();
                // Moves the snackbar from the bottom to the top center.
                params.gravity = Gravity.TOP | Gravity.CENTER;
                // Set layout parameters
                snackbarView.setLayoutParams(params);

                // Add listener
                toast_snackBar.addCallback(new Snackbar.Callback() {
                    @Override
                    public void onShown(Snackbar snack) {
                        super.onShown(snack);
                        snackbarView.setVisibility(View.VISIBLE);
                        // After the same 3500 ms as the snackbar's duration, the view is hidden
                        // and the field cleared, so the next message can create a new snackbar.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                snackbarView.setVisibility(View.INVISIBLE);
                                toast_snackBar = null;
                            }
                        }, 3500);
                    }
                });

                // Show snackbar
                toast_snackBar.show();
            }
        } catch (IllegalStateException e) {
            // Inflate the Layout
            LayoutInflater inflater = getLayoutInflater();
            // Toast fallback with the same HTML message in a custom layout.
            View layout = inflater.inflate(R.layout.custom_toast_layout, findViewById(R.id.toast_layout_root));
            //noinspection deprecation
            TextView text = layout.findViewById(R.id.textView1);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                text.setText(Html.fromHtml(msg, Html.FROM_HTML_MODE_LEGACY));
            } else {
                //noinspection deprecation
                text.setText(Html.fromHtml(msg));
            }

            // A toast still showing is cancelled so two do not queue up.
            if (toast != null) {
                // Make sure to cancel active toast
                toast.cancel();
                toast = null;
            }
            toast = new Toast(getApplicationContext());
            // Gravity is only set below API 30.
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.R) {
                toast.setGravity(Gravity.TOP | Gravity.CENTER, 0, 0);
            }
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(layout);
            toast.show();
        }
    }

    /**
     * Shows the category or unit labels as tappable rows. texts is the same array the drag
     * callbacks swap, so the drawn order follows the drag, and a tap passes the row on screen to
     * onClickEvent.
     */
    private class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.MyViewHolder> {
        private final Spanned[] texts;

        RecyclerAdapter(Spanned[] texts) {

            this.texts = texts;
        }

        public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            View myview;

            MyViewHolder(View v) {
                super(v);
                myview = v;
                myview.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                // The adapter position is the current row after any drags, which onClickEvent maps
                // through pos or pos_from.
                onClickEvent(getAdapterPosition());
            }
        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.convert_list_item, parent, false);
            return new MyViewHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {

            TextView mytext = holder.myview.findViewById(R.id.categories);
            // The pixel dimension is converted to dip and scaled, as for the header.
            mytext.setTextSize(TypedValue.COMPLEX_UNIT_DIP, list_text_size / scale * textScaleFactor); // Override the default
            mytext.setTypeface(roboto);

            // Styling is redone on every bind because recycled views may carry colors from an
            // earlier row.
            if (design > 20 || custom_mono) {
                if (design == 18) { // Custom Color Theme
                    mytext.setBackgroundColor(Color.parseColor(layout_values[0]));
                    // Custom theme text is black or white, whichever contrasts with the background
                    // color.
                    mytext.setTextColor(Utils.blackOrWhiteContrastingColor(Color.parseColor(layout_values[0])));
                } else {
                    MonoThemes.doTextViewBackground(ctx, design, mytext);
                    MonoThemes.doTextViewTextColor(ctx, design, mytext);
                }
            } else if (black_background) {
                if (!Check4WhiteBackground.isWhite(ctx)) {
                    mytext.setBackgroundColor(getResources().getColor(R.color.rb_d2same_Purplish));
                    mytext.setTextColor(getResources().getColor(R.color.rb_d2same_White));
                } else {
                    mytext.setBackgroundColor(getResources().getColor(R.color.rb_d2same_White));
                    mytext.setTextColor(getResources().getColor(R.color.black));
                }
            }
            mytext.setText(texts[position]);
        }

        @Override
        public int getItemCount() {
            return texts.length;
        }
    }

    /**
     * Shows each unit label above its conversion answer; a tap passes the row to onClickEvent,
     * which at step 3 returns that row's unit as the target.
     */
    private class RecyclerAdapter1 extends RecyclerView.Adapter<RecyclerAdapter1.MyViewHolder> {
        private final TwoTexts[] texts;

        RecyclerAdapter1(TwoTexts[] twotext) {

            this.texts = twotext;
        }

        public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            View myview;

            MyViewHolder(View v) {
                super(v);
                myview = v;
                myview.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                // At this step onClickEvent reads the row through pos_from to set to_position.
                onClickEvent(getAdapterPosition());
            }
        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.convert_answers_item, parent, false);
            return new MyViewHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {

            // A null entry binds nothing, leaving the recycled view as it was.
            TwoTexts temp = texts[position];

            if (temp != null) {
                Spanned myString1 = Html.fromHtml(temp.getText1());
                Spanned myString2 = Html.fromHtml(temp.getText2());

                // Top TextView
                topText = holder.myview.findViewById(R.id.to);
                // These views are stored in activity fields and replaced on every bind.
                bottomText = holder.myview.findViewById(R.id.answer);

                if (topText != null) {
                    topText.setTypeface(roboto);
                    // Top and bottom texts use separate dimensions, scaled like the rest.
                    topText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, tt_text_size / scale * textScaleFactor); // Override the default
                    // Custom theme labels use index 14 for text, while the answers below use index
                    // 15.
                    if (design > 20 || custom_mono) {
                        if (design == 18) {
                            topText.setBackgroundColor(Color.parseColor(layout_values[0]));
                            topText.setTextColor(Color.parseColor(layout_values[14]));
                        } else {
                            MonoThemes.doTextViewBackground(ctx, design, topText);
                            MonoThemes.doTextViewTextColor(ctx, design, topText);
                        }
                    } else if (black_background) {
                        if (!Check4WhiteBackground.isWhite(ctx)) {
                            topText.setBackgroundColor(getResources().getColor(R.color.rb_d2same_Purplish));
                        } else {
                            topText.setBackgroundColor(getResources().getColor(R.color.rb_d2same_White));
                            topText.setTextColor(getResources().getColor(R.color.black));
                        }
                    }
                    topText.setText(myString1, TextView.BufferType.SPANNABLE);
                }

                if (bottomText != null) {
                    bottomText.setTypeface(roboto);
                    bottomText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, bt_text_size / scale * textScaleFactor); // Override the default
                    // The dark background is applied first, so a mono or custom theme checked next
                    // overrides it.
                    if (black_background) {
                        if (Check4WhiteBackground.isWhite(ctx)) {
                            bottomText.setBackgroundColor(getResources().getColor(R.color.rb_d2same_White));
                            bottomText.setTextColor(getResources().getColor(R.color.black));
                        } else {
                            bottomText.setBackgroundColor(getResources().getColor(R.color.rb_d2same_Purplish));
                        }
                    }
                    if (design > 20 || custom_mono) {
                        if (design == 18) {
                            bottomText.setBackgroundColor(Color.parseColor(layout_values[0]));
                            bottomText.setTextColor(Color.parseColor(layout_values[15]));
                        } else {
                            MonoThemes.doTextViewBackground(ctx, design, bottomText);
                            bottomText.setTextColor(MonoThemes.mycolors(ctx, design));
                        }
                    } else if (myString2.equals(new SpannedString(formatNumber(input)))) {
                        bottomText.setTextColor(0xFFDF7401); // Orange text for an answer equal to the input
                    }
                    bottomText.setText(myString2, TextView.BufferType.SPANNABLE);
                }
            }
        }

        @Override
        public int getItemCount() {
            return texts.length;
        }
    }
}
