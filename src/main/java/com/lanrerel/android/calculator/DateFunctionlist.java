/*
 * Shows the list of date functions as a themed, full-width RecyclerView and hands the chosen row
 * back to the calling activity as a result. onCreate first calls getPrefs to fill the theme
 * fields, then styles the header, and the adapter reads the same fields each time a row is bound.
 * One shared bundle carries "back_key" and, after a tap, "position". Both the back key and a row
 * tap finish with RESULT_OK, so the caller tells them apart by "back_key".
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

import java.util.Locale;
import java.util.Objects;

public class DateFunctionlist extends AppCompatActivity {
    /**
     * Shared by onKeyDown and onClickEvent; onCreate seeds it with back_key "notback", so a row
     * tap returns that value together with the position.
     */
    Bundle bundle = new Bundle();
    /**
     * Replaced by getPrefs; 18 selects the saved custom colour layout and values above 20 select a
     * mono theme.
     */
    int design = 19;
    boolean screen_on = false;
    boolean custom_layout = false;
    boolean custom_mono = false;
    boolean black_background = false;
    float textScaleFactor = 1;
    TextView header;
    Context ctx;
    float scale = 1;
    Typeface roboto;
    /**
     * Filled only when the custom layout applies and design is forced to 18. Every use sits behind
     * design == 18, which can only be reached with custom_mono true, so it is never read while
     * null.
     */
    String[] layout_values;
    /**
     * Pixel size from the list_text_size dimension, turned into scaled dip for each row in
     * onBindViewHolder.
     */
    float list_text_size = 0;

    /**
     * Reads the theme settings. Only with custom_layout on are the custom colours loaded and design
     * forced to 18.
     */
    private void getPrefs() {
        SharedPreferences shared_pref = PreferenceManager.getDefaultSharedPreferences(this);
        String default_start = "19";
        String list = "prefs_list1";
        // prefs_checkbox73 switches to the prefs_list23 setting with default 21; otherwise
        // prefs_list1 with default 19 is used.
        boolean default_custom = shared_pref.getBoolean("prefs_checkbox73", false);
        if (default_custom) {
            default_start = "21";
            list = "prefs_list23";
        }
        String design_from_settings = shared_pref.getString(list, default_start);
        Objects.requireNonNull(design_from_settings);
        // A stored value that is not an integer makes parseInt throw NumberFormatException.
        design = Integer.parseInt(design_from_settings);
        screen_on = shared_pref.getBoolean("prefs_checkbox7", false);
        custom_layout = shared_pref.getBoolean("prefs_checkbox46", false);
        custom_mono = false;
        if (custom_layout) {
            // The custom layout also requires the chosen design to be below 21; mono themes keep
            // their own number.
            if (design < 21) {
                design = 18;
                String default_custom_colors = "#000000" + "|" + "#000000" + "|" +
                        "#000000" + "|" + "#000000" + "|" + "#000000" + "|" + "#000000" + "|" +
                        "#000000" + "|" +
                        "#000000" + "|" + "#000000" + "|" + "#000000" + "|" +
                        "#FFFFFF" + "|" +
                        "#111D2E" + "|" + "#FFFFFF" + "|" + "#FF0000" +
                        "|" + "#FFFFFF" + "|" + "#503EC8" + "|" + "1" + "|" +
                        "1" + "|" + "0";
                String custom_colours = shared_pref.getString("cc_def", default_custom_colors);
                Objects.requireNonNull(custom_colours);
                // split takes a regex, so the pipe must be escaped. The default string gives 19
                // entries, with entry 16 "1" and entry 18 "0".
                layout_values = custom_colours.split("\\|");
                custom_mono = CustomMono.doCustomMono(layout_values);
            }

        }

        // The black background option applies only to non-mono themes; any prefs_list24 value
        // containing "D" turns it on.
        if ((design < 21) && (custom_mono == false)) {
            String black_switch = shared_pref.getString("prefs_list24", "");
            Objects.requireNonNull(black_switch);
            if (black_switch.contains("D")) {
                black_background = true; // Display black background setting
            }
        }

        String size_factor = shared_pref.getString("prefs_list28", "1.0");
        Objects.requireNonNull(size_factor);
        // Multiplies every text size on this screen; the default "1.0" leaves sizes unchanged.
        textScaleFactor = Float.parseFloat(size_factor);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx = this;
        roboto = ResourcesCompat.getFont(this, R.font.arial);
        getWindow().setFlags
                (WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        setContentView(R.layout.date_functionlist);
        bundle.putString("back_key", "notback");
        // Must run before the styling below, which reads the fields it sets.
        getPrefs();
        scale = getResources().getDisplayMetrics().density; // used to assign the text sizes
        WindowManager.LayoutParams wmlp = getWindow().getAttributes();
        wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(wmlp);
        // Now that the primary start up parameters are in place we will start the final design
        header = (TextView) findViewById(R.id.list2_header);
        header.setTypeface(roboto);
        // getTextSize returns pixels, so dividing by density gives dip before scaling: 48 px at
        // density 3.0 with factor 1.25 becomes 20 dip.
        header.setTextSize(TypedValue
                .COMPLEX_UNIT_DIP, ((header.getTextSize() / scale) * textScaleFactor));
        list_text_size = getResources().getDimension(R.dimen.list_text_size);
        // For French, German and Spanish the header size is fixed by the Screensize.getSize bucket
        // and ignores textScaleFactor: below 5 gives 15 dip, 5 gives 25 and anything larger gives
        // 30.
        if ((Locale.getDefault().getLanguage().equalsIgnoreCase("fr")) || (Locale.getDefault().getLanguage().equalsIgnoreCase("de")) || (Locale.getDefault().getLanguage().equalsIgnoreCase("es"))) {
            // Fixed header text size for these languages
            int screen_scale = Screensize.getSize(this);
            if (screen_scale < 5) {
                header.setTextSize(TypedValue
                        .COMPLEX_UNIT_DIP, 15);
            } else if (screen_scale == 5) {
                header.setTextSize(TypedValue
                        .COMPLEX_UNIT_DIP, 25);
            } else {
                header.setTextSize(TypedValue
                        .COMPLEX_UNIT_DIP, 30);
            }
        }
        // Screen Color background
        if ((design > 20) || (custom_mono == true)) {
            // Custom layout color menu here

            if (design == 18) {
                // Here design 18 means custom mono: entry 0 is the shared background colour and
                // entry 15 gives the header text colour.
                header.setBackgroundColor(Color.parseColor(layout_values[0]));
                header.setTextColor(Color.parseColor(layout_values[15]));
            } else {
                // MonoThemes supplies the background and text colours for mono designs above 20.
                header.setBackgroundColor(MonoThemes.thecolors(this, design));
                header.setTextColor(MonoThemes.mycolors(this, design));
            }

        } else {
            if (black_background) {
                // In the non-white case only the background changes, to black2, and the header
                // keeps its layout text colour; otherwise the header gets white2 with black text.
                if (!Check4WhiteBackground.isWhite(ctx)) {
                    header.setBackgroundColor(getResources().getColor(R.color.black2));
                } else {
                    header.setBackgroundColor(getResources().getColor(R.color.white2));
                    header.setTextColor(getResources().getColor(R.color.black));
                }
            }
        }

        if (screen_on) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        // Row positions index this array, and the tapped position is the value sent back to the
        // caller.
        String[] myDataset = getResources().getStringArray(R.array.date_function_list);
        RecyclerView recyclerView;
        RecyclerView.Adapter mAdapter;
        RecyclerView.LayoutManager layoutManager;
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view_date1);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        // requireNonNull makes a missing divider drawable fail here rather than inside the
        // decoration.
        Drawable horizontalDivider = ResourcesCompat.getDrawable(getResources(), R.drawable.scicalculator_horizontal_divider, null);
        dividerItemDecoration.setDrawable(Objects.requireNonNull(horizontalDivider));
        recyclerView.addItemDecoration(dividerItemDecoration);
        mAdapter = new RecyclerAdapter(myDataset);
        recyclerView.setAdapter(mAdapter);

    }

    @Override
    public boolean onKeyDown(int keycode, KeyEvent keyEvent) {
        // A repeat count of 0 reacts only to the first event of a held key. Back is reported with
        // RESULT_OK rather than RESULT_CANCELED, so back_key "back" is its only signal.
        if (keycode == KeyEvent.KEYCODE_BACK && keyEvent.getRepeatCount() == 0) {
            bundle.putString("back_key", "back"); // Tells the caller that back was pressed
            final Intent data = new Intent();
            data.putExtras(bundle);
            setResult(RESULT_OK, data);
            finish();
            return true;
        }
        return super.onKeyDown(keycode, keyEvent);
    }

    // This method will be referenced when an item in the list
    // is clicked
    private void onClickEvent(int clickindex) {
        Intent Datedefintion = new Intent();
        // Example: tapping the third row puts position 2 next to back_key "notback" before
        // finishing.
        bundle.putInt("position", clickindex);
        Datedefintion.putExtras(bundle);
        setResult(RESULT_OK, Datedefintion);
        finish(); //returns position to activity that called it

    }

    private class RecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final String[] mDataset;

        /**
         * Keeps the given array itself; getItemCount and binding read it directly.
         */
        RecyclerAdapter(String[] myDataset) {
            mDataset = myDataset;
        }

        // Create new views (invoked by the layout manager)
        @Override
        public RecyclerAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent,
                                                               int viewType) {
            // create a new view
            View txtView = LayoutInflater.from(parent.getContext()).inflate(R.layout.contact_row_item_text, parent, false);
            return new MyViewHolder(txtView);
        }

        // Replace the contents of a view (invoked by the layout manager)
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder only ever creates a MyViewHolder.
            onBindViewHolder((MyViewHolder) holder, position);
        }

        public void onBindViewHolder(MyViewHolder holder, final int position) {
            // - get element from your dataset at this position
            // - replace the contents of the view with that element
            TextView textView = holder.myview.findViewById(R.id.mytext);
            textView.setTypeface(roboto);
            // Uses the same px-to-dip conversion as the header, so rows follow textScaleFactor but
            // not the language override.
            textView.setTextSize(TypedValue
                    .COMPLEX_UNIT_DIP, ((list_text_size / scale) * textScaleFactor));
            if ((design > 20) || (custom_mono == true)) {
                // Design 18 reaches this branch only with custom_mono true. Rows then use the
                // shared colour from entry 0, with a black or white text colour that contrasts
                // with it.
                if (design != 18) {
                    MonoThemes.doTextViewBackground(ctx, design, textView);
                    MonoThemes.doTextViewTextColor(ctx, design, textView);
                } else {
                    textView.setBackgroundColor(Color.parseColor(layout_values[0]));
                    textView.setTextColor(Utils.blackOrWhiteContrastingColor(Color.parseColor(layout_values[0])));
                }
            } else {
                // Unlike the header, rows get an explicit white2 text colour on black2. With
                // neither a mono theme nor a black background, rows keep the layout's colours.
                if (black_background) {
                    if (!Check4WhiteBackground.isWhite(ctx)) {
                        textView.setBackgroundColor(getResources().getColor(R.color.black2));
                        textView.setTextColor(getResources().getColor(R.color.white2));
                    } else {
                        textView.setBackgroundColor(getResources().getColor(R.color.white2));
                        textView.setTextColor(getResources().getColor(R.color.black));
                    }

                }
            }

            textView.setText(mDataset[position]);
        }

        // Return the size of your dataset (invoked by the layout manager)
        @Override
        public int getItemCount() {
            return mDataset.length;
        }

        public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            View myview;

            MyViewHolder(View v) {
                super(v);
                myview = v;
                // The whole row is the click target.
                myview.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                // The adapter position of the tapped row is passed to onClickEvent, which finishes
                // the activity.
                int clickindex = getAdapterPosition();
                onClickEvent(clickindex);
            }
        }
    }
}
