/*
 * Lists the chemical elements and hands the tapped one back to the caller. onCreate reads
 * preferences through getPrefs, styles the title, pairs the element and mass string arrays into
 * TwoTexts, optionally sorts them and gives that same array to RecyclerAdapter. Binding each row
 * repeats the title's three-way colour choice, which depends on design, custom_mono,
 * black_background and layout_values. A tap takes the symbol from between the parentheses of the
 * row's first text and returns it with the mass through the shared bundle. A tracked Back release
 * returns the same bundle marked "back".
 */
package com.lanrerel.android.calculator;
import androidx.preference.PreferenceManager;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;
import java.util.Objects;

/*
 * Elementlist shows a scrollable list of chemical elements.
 * When the user presses an element, its symbol
 * and its atomic mass are returned to the calling activity.
 */

public class Elementlist extends AppCompatActivity {

    /**
     * Loaded once in onCreate and applied to the title and to both text views of every bound row.
     */
    Typeface roboto;

    /**
     * One bundle serves every exit: onCreate puts back_key "notback", a tap adds symbol and mass,
     * and Back overwrites back_key with "back".
     */
    Bundle bundle = new Bundle();
    String[] items = null;
    /**
     * Built in onCreate and passed as-is to the adapter, so an adapter position indexes this array
     * directly, even after sorting.
     */
    TwoTexts [] twoTexts;
    /**
     * Reassigned on every row bind, so these fields only ever hold the views of the most recently
     * bound row.
     */
    TextView tt;
    TextView bt;
    TextView selection;

    Context ctx;
    /**
     * Filled only in getPrefs, when the custom layout is on and the design was below 21. Index 0
     * is read as a background colour, and indexes 14 and 15 as text colours.
     */
    String[] layout_values;

    int decimals = 4;

    boolean alphabetic_sorting = false; //Sort list alphabetically
    /**
     * Picks the colour path: below 21 without custom mono uses stock colours with an optional dark
     * background, 18 uses the layout_values palette, and anything else goes through MonoThemes.
     */
    int design = 19;
    boolean screen_on = false;

    boolean custom_layout = false; // Get (additional) colors from custom layout
    boolean custom_mono = false;
    boolean black_background = false; // Dark background for the list
    
    float textScaleFactor = 1;
    /**
     * Sizes are turned into dp as pixels / scale * textScaleFactor; for example 48 px at density 3
     * gives 16 dp, and a factor of 1.25 makes it 20 dp.
     */
    float scale = 1; // change text size with resolution

    /**
     * Pixel sizes from getDimension, read in onCreate before any row is bound.
     */
    float list_text_size = 0;
    float tt_text_size = 0;
    float bt_text_size = 0;

    //=====================================private helper routines=====================================

    //===================== Create the Data for the RecyclerView =====================

    // Seed the TwoTexts array with data from an array of strings or
    // from an array made from splitting a string on an "~"

    // Both arrays must have the same number of items and ditto for both strings

    private TwoTexts[] getData(String[] atomicnumbers, String[] energyLevels, int two)
    {
        // The output has one entry per item of the first array, and the second array is read at
        // the same index, so a shorter second array throws ArrayIndexOutOfBoundsException.
        TwoTexts[] myTwoTexts = new TwoTexts[atomicnumbers.length];

        for (int i = 0; i < atomicnumbers.length; i++)
        {
            myTwoTexts[i] = new TwoTexts();

            // Any value of two other than 1 or 2 leaves each entry as freshly constructed, with
            // neither text set.
            if (two == 1) // get an array from a string
            {
                if (atomicnumbers[i].contains("~"))
                {
                    // Splits at the first "~": for "a~b" with energyLevels "x", text1 becomes "a"
                    // and text2 becomes "xb".
                    myTwoTexts[i].setText1(atomicnumbers[i].substring(0, atomicnumbers[i].indexOf("~")).trim());
                    myTwoTexts[i].setText2(energyLevels[i] + atomicnumbers[i].substring(atomicnumbers[i].indexOf("~") + 1));
                }
                else // No "~": use both strings as they are
                {
                    myTwoTexts[i].setText1(atomicnumbers[i]);
                    myTwoTexts[i].setText2(energyLevels[i]);
                }
            }

            else if (two == 2) // get an array from an array
            {
                myTwoTexts[i].setText1(atomicnumbers[i]);
                myTwoTexts[i].setText2(energyLevels[i]);
            }
        }

        return myTwoTexts;
    }


    //===================== Get preferences and if set set them =====================

    private void getPrefs()
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // The checkbox chooses which list holds the design number, with defaults 21 and 19.
        // Integer.parseInt throws NumberFormatException on a non-numeric value.
        if (prefs.getBoolean("prefs_checkbox73", false))
        {
            String string = prefs.getString("prefs_list23", "21");
            design = Integer.parseInt(Objects.requireNonNull(string));
        }
        else
        {
            String string = prefs.getString("prefs_list1", "19");
            design = Integer.parseInt(Objects.requireNonNull(string));
        }

        String string2 = prefs.getString("prefs_list2", "4");
        decimals = Integer.parseInt(Objects.requireNonNull(string2));

        alphabetic_sorting = prefs.getBoolean("prefs_checkbox4", false);

        screen_on = prefs.getBoolean("prefs_checkbox7", false);

        custom_layout = prefs.getBoolean("prefs_checkbox46", false);
        // Reset on each call so that custom_mono reflects only the current settings.
        custom_mono = false;
        if(custom_layout)
        {
            // The custom palette is only used for designs below 21; those are forced to 18 so the
            // colour code takes the palette branch.
            if(design <21)
            {
                design = 18;

                String string3 = prefs.getString("cc_def", "#000000|#000000|#000000|#000000|#000000|#000000|#000000|#000000|#000000|#000000|#FFFFFF|#111D2E|#FFFFFF|#FF0000|#FFFFFF|#503EC8|1|1|0");
                // split takes a regex, so the pipe is escaped. The default string yields 19
                // fields, which covers the indexes 0, 14 and 15 read later.
                layout_values = Objects.requireNonNull(string3).split("\\|");

                custom_mono = CustomMono.doCustomMono( layout_values);
            }
        }

        // A "D" anywhere in the list value turns on the dark background. Nothing here sets the
        // flag back to false.
        if (design <21 && !custom_mono)
        {
            String string3 = prefs.getString("prefs_list24", "");
            if(Objects.requireNonNull(string3).contains("D"))
            {
                black_background = true;
            }
        }

        String string4 = prefs.getString("prefs_list28", "1.0");
        // Multiplies every text size set in this activity.
        textScaleFactor = Float.parseFloat(Objects.requireNonNull(string4));
    }

    //===================== Handle Back Keypress/Button =====================

    private void onBackKeyPressed()
    {
        // The result is RESULT_OK even for Back, so the caller tells the cases apart by back_key.
        bundle.putString("back_key", "back");
        Intent intent = new Intent();
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    //===================== Handle Items Click =====================
    private void onClickEvent(int position)
    {
        String tempstr = twoTexts[position].getText1();
        // Takes the text between the first "(" and the first ")", so "Name (Xy)" gives "Xy".
        // Without parentheses indexOf returns -1 and substring throws.
        String element_symbol = tempstr.substring(tempstr.indexOf("(") +1, tempstr.indexOf(")"));
        tempstr = twoTexts[position].getText2();
        // The mass is passed back exactly as the second text, with no formatting.
        String element_mass = tempstr;

        bundle.putString("symbol", element_symbol);
        bundle.putString("mass", element_mass);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    //==============================Lifecycle============================

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Kept for the adapter, whose theme helpers need a Context.
        ctx = this;

        roboto = ResourcesCompat.getFont(this, 2131296259);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        // Must precede the findViewById calls below.
        setContentView(R.layout.scroller_layout);

        // Runs before any colour or size decision, since those read the fields it sets.
        getPrefs();

        scale = getResources().getDisplayMetrics().density;

        list_text_size = getResources().getDimension(R.dimen.textsize);
        tt_text_size = getResources().getDimension(R.dimen.textsize5);
        bt_text_size = getResources().getDimension(R.dimen.textsize4);

        selection = findViewById(R.id.selection);
        selection.setTypeface(roboto);
        selection.setText(getString(R.string.title_el));
        // getTextSize is in pixels: dividing by density gives dp, and the user factor then scales
        // it.
        selection.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (selection.getTextSize() / scale) * textScaleFactor);

        //==========================Colors================================

        if(design <21 && !custom_mono)
        {
            if(black_background)
            {
                // If Check4WhiteBackground.isWhite reports true, a gray background with white text
                // is used in place of plain black.
                if (!Check4WhiteBackground.isWhite(ctx))
                {
                    selection.setBackgroundColor(getResources().getColor(R.color.black_background));
                }
                else
                {
                    selection.setBackgroundColor(getResources().getColor(R.color.gray_background));
                    selection.setTextColor(getResources().getColor(R.color.white_text));
                }
            }
        }
        else
         {
            if(design == 18)
            {
                // Palette index 0 sets the title background and index 15 its text colour.
                selection.setBackgroundColor(Color.parseColor(layout_values[0]));
                selection.setTextColor(Color.parseColor(layout_values[15]));
            }
            else
            {
                int backCol = MonoThemes.thecolors(this, design);
                int txtCol = MonoThemes.mycolors(this, design);
                selection.setBackgroundColor(backCol);
                selection.setTextColor(txtCol);
            }
        }

        //=======================Window Staff============================
        if(screen_on)
        {
            // Keeps the display awake only while this activity is in front.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        else
        {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width  = WindowManager.LayoutParams.MATCH_PARENT;
        // Stretches the window to the full width of its parent.
        getWindow().setAttributes(lp);

        //=========================Prepare TwoTexts=======================
        try
        {
            // Loading the array here tests the resource; if it throws, the activity finishes and
            // reports a Back.
            items = getResources().getStringArray(R.array.elements);
        }
        catch (Exception e)
        {
            bundle.putString("back_key", "back");
            Intent intent = new Intent();
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            finish();
        }

        // Marks the result as a selection until Back overwrites this key.
        bundle.putString("back_key", "notback");

        // Mode 2 pairs element names with masses index by index, without "~" splitting.
        twoTexts = getData(getResources().getStringArray(R.array.elements), getResources().getStringArray(R.array.masses), 2);

        //Sort
        if(alphabetic_sorting)
        {
            // Sorting happens before the adapter is created, so click positions point into the
            // sorted order.
            Arrays.sort(twoTexts, new TwoTextsComparator());
        }

        //=========================Finally Set-up RecyclerView=======================

        final RecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, LinearLayoutManager.VERTICAL);

        Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.recycler_divider, null);
        // Fails fast if the divider drawable can't be loaded, instead of passing null to
        // setDrawable.
        Objects.requireNonNull(drawable);
        dividerItemDecoration.setDrawable(drawable);
        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.setAdapter(new RecyclerAdapter(twoTexts));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Track the Back key so it is handled when released
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0)
        {
            // Tracking the first press lets onKeyUp see isTracking. Returning true consumes the
            // down event, while repeats fall through to super.
            event.startTracking();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

//=======================Make the Back button Work for Calling Activity=======================

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        // Acts only on a release of a tracked press that was not cancelled.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.isTracking() && !event.isCanceled())
        {
            onBackKeyPressed();
            return true;
        }

        return super.onKeyUp(keyCode, event);
    }

    //============================RecyclerView===============================
    private class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.MyViewHolder>
    {
        /**
         * The same array instance as twoTexts, so adapter positions match onClickEvent's lookups.
         */
        private final TwoTexts[] items;

        RecyclerAdapter(TwoTexts[] items)
        {
            this.items = items;
        }

        @Override
        public int getItemCount()
        {
            return items.length;
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position)
        {
            final TwoTexts model = items[position];
            Spanned spanTop;
            Spanned spanBottom;

            // A null entry binds nothing, so a recycled view keeps its previous content.
            if (model != null)
            {
                // Resource strings may hold HTML markup, which fromHtml renders as spans.
                spanTop = Html.fromHtml(model.getText1());
                spanBottom = Html.fromHtml(model.getText2());

                // Looked up again on every bind instead of being cached in the holder.
                tt = holder.myview.findViewById(R.id.atomicnumber);
                bt = holder.myview.findViewById(R.id.energylevels);

                if (tt != null)
                {
                    tt.setTypeface(roboto);
                    tt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (tt_text_size / scale) * textScaleFactor);

                    //make listview rows have color themes
                    if(design <21 && !custom_mono)
                    {
                        if(black_background)
                        {
                            if (!Check4WhiteBackground.isWhite(ctx))
                            {
                                tt.setBackgroundColor(getResources().getColor(R.color.black_background));
                            }
                            else
                            {
                                tt.setBackgroundColor(getResources().getColor(R.color.gray_background));
                                tt.setTextColor(getResources().getColor(R.color.white_text));
                            }
                        }
                    }
                    else
                    {
                        if(design == 18)
                        {
                            tt.setBackgroundColor(Color.parseColor(layout_values[0]));
                            // Rows use palette index 14 for the top text, while the title and the
                            // bottom text use index 15.
                            tt.setTextColor(Color.parseColor(layout_values[14]));
                        }
                        else
                        {
                            MonoThemes.doTextViewBackground(ctx, design, tt);
                            MonoThemes.doTextViewTextColor(ctx, design, tt);
                        }
                    }
                    tt.setText(spanTop, TextView.BufferType.SPANNABLE);
                }

                if (bt != null)
                {
                    bt.setTypeface(roboto);
                    bt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (bt_text_size / scale) * textScaleFactor);

                    //make listview rows have color themes
                    if(design <21 && !custom_mono)
                    {
                        if(black_background)
                        {
                            if (!Check4WhiteBackground.isWhite(ctx))
                            {
                                bt.setBackgroundColor(getResources().getColor(R.color.black_background));
                            }
                            else
                            {
                                bt.setBackgroundColor(getResources().getColor(R.color.gray_background));
                                bt.setTextColor(getResources().getColor(R.color.white_text));
                            }
                        }
                    }
                    else
                    {
                        if(design == 18)
                        {
                            bt.setBackgroundColor(Color.parseColor(layout_values[0]));
                            bt.setTextColor(Color.parseColor(layout_values[15]));
                        }
                        else
                        {
                            MonoThemes.doTextViewBackground(ctx, design, bt);

                            // The bottom text takes its colour from mycolors, the same call used
                            // for the title, instead of doTextViewTextColor.
                            int txtCol = MonoThemes.mycolors(ctx, design);
                            bt.setTextColor(txtCol);
                        }
                    }

                    bt.setText(spanBottom, TextView.BufferType.SPANNABLE);
                }
            }
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            // Inflated against the parent for layout params but not attached; RecyclerView
            // attaches it itself.
            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.twotexts, parent, false);
            return new MyViewHolder(view);
        }

        public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
        {
            View myview;

            MyViewHolder(View view)
            {
                super(view);

                this.myview  = view;

                // The holder is its own click listener, so a tap anywhere on the row counts.
                view.setOnClickListener(this);
            }

            @Override
            public void onClick(View view)
            {
                // The position goes straight into twoTexts, which holds because the adapter shares
                // that array.
                onClickEvent(getAdapterPosition());
            }

        }
    }

}
