/*
 * Shows a themed list of labels from R.array.chart_type and returns the index of the tapped row to
 * the caller. onCreate reads a "type" string from the intent, styles the header from the
 * preferences loaded by getPrefs, and drops three entries when type is "stopwatch". It then hands
 * the array to the inner RecyclerAdapter, whose row holders call onClickEvent with their position.
 * Tap and Back both finish with RESULT_OK and the shared bundle; "back_key" tells them apart.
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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class Historylist extends AppCompatActivity {
    Typeface roboto;
    Bundle bundle = new Bundle();

    TextView header;
    String[] layout_values;
    /**
     * "type" extra from the intent; stays "" when there are no extras, which keeps the full list.
     */
    String type = "";
    /**
     * Context for the adapter's Check4WhiteBackground and MonoThemes calls.
     */
    Context ctx;

    int design = 19;
    /**
     * black_background is set only when the default theme is active and "prefs_list24" contains
     * "F".
     */
    boolean screen_on = false, custom_layout = false, custom_mono = false,
            black_background = false;

    // Allocate Shared Preferences Variables
    private void getPrefs() {
        // Create an instance of the shared preferences class
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        if (prefs.getBoolean("prefs_checkbox73", false)) {
            design = Integer.parseInt(Objects.requireNonNull(prefs.getString("prefs_list23", "21")));
        } else {
            design = Integer.parseInt(Objects.requireNonNull(prefs.getString("prefs_list1", "19")));
        }
        screen_on = prefs.getBoolean("prefs_checkbox7", false);
        // if no theme selected (ie theme < 21) and activated custom_layout
        // let's see which layout has to be applied
        custom_layout = prefs.getBoolean("prefs_checkbox46", false);
        custom_mono = false;
        if (custom_layout && design < 21) {
            design = 18;
            // Default custom scheme of 19 pipe-separated fields; index 0 is used as background and
            // index 15 as header text colour.
            final String cc_def = "#000000|#000000|#000000|#000000|#000000|#000000|#000000|#000000|#000000|#000000|#FFFFFF|#111D2E|#FFFFFF|#FF0000|#FFFFFF|#503EC8|1|1|0";
            layout_values = Objects.requireNonNull(prefs.getString("cc_def", cc_def)).split("\\|");
            custom_mono = CustomMono.doCustomMono(layout_values);
        }

        // Only default themes without custom mono consult the background preference.
        if (design < 21 && !custom_mono) {
            final String changeBackgound = Objects.requireNonNull(prefs.getString("prefs_list24", ""));
            if (changeBackgound.contains("F")) {
                black_background = true;
            }
        }
    }

    // Return the clicked position to the calling activity
    private void onClickEvent(int position) {
        Intent i = new Intent();
        // The position travels as a string, so tapping the third row returns "2"; "back_key" stays
        // "notback".
        bundle.putString("position", Integer.toString(position));
        i.putExtras(bundle);
        setResult(-1, i);
        this.finish();
    }

    @Override
    public void onCreate (final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx = this;
        roboto = ResourcesCompat.getFont(this, R.font.roboto_light);
        // Enables hardware acceleration for this window.
        this.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        setContentView(R.layout.historylist);

        // Get information from the calling intent
        bundle.putString("back_key", "notback");
        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            type = extras.getString("type");
        }

        // Stretches the window to the full width of its parent.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes((android.view.WindowManager.LayoutParams) params);

        // Get Shared Preferences
        getPrefs();

        header = (TextView) findViewById(R.id.header);
        header.setTypeface(roboto);
        // Same three schemes as the rows: default with optional black or white header, custom
        // colours, or MonoThemes.
        if (design <= 20 && !custom_mono) {
            if (black_background) {
                if (!Check4WhiteBackground.isWhite(ctx)) {
                    header.setBackgroundColor(getResources().getColor(R.color.HoloBlackV2));
                } else {
                    header.setBackgroundColor(getResources().getColor(R.color.HoloWhiteV2));
                    header.setTextColor(getResources().getColor(R.color.HoloBlackV3));
                }
            }
        } else {
            LinearLayout mainLayout = (LinearLayout) findViewById(R.id.toast_layout_root);
            // Theme 18 reaches this branch only with custom mono on, so layout_values is filled
            // here.
            if (design == 18) {
                mainLayout.setBackgroundColor(Color.parseColor(layout_values[0]));
                header.setBackgroundColor(Color.parseColor(layout_values[0]));
                header.setTextColor(Color.parseColor(layout_values[15]));
            } else {
                mainLayout.setBackgroundColor(MonoThemes.thecolors(this, design));
                header.setBackgroundColor(MonoThemes.thecolors(this, design));
                header.setTextColor(MonoThemes.mycolors(this, design));
            }
        }

        // Turn the Screen Always on if set so
        if (screen_on) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        final String[] myarray = getResources().getStringArray(R.array.chart_type);
        String[] newarray;
        if (type.equalsIgnoreCase("stopwatch")) {
            List<String> list = new ArrayList<>(Arrays.asList(myarray));
            // Indices go 4, 3, 2 in descending order so each removal leaves the lower ones in
            // place: a list A to E keeps A and B; the array needs at least five entries.
            list.remove(4);
            list.remove(3);
            list.remove(2);
            newarray = new String[list.size()];
            newarray = list.toArray(newarray);
        } else {
            newarray = myarray;
        }

        RecyclerView recyclerview = findViewById(R.id.rv);

        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        // Fixed size is allowed because the item count never changes after creation.
        recyclerview.setHasFixedSize(true);

        RecyclerView.Adapter recycleradapter = new RecyclerAdapter(newarray);

        DividerItemDecoration decoration
                = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        Drawable divider = ResourcesCompat.getDrawable(getResources(), R.drawable.rectangle_divider, null);
        Objects.requireNonNull(divider);
        decoration.setDrawable(divider);

        recyclerview.addItemDecoration(decoration);
        recyclerview.setAdapter(recycleradapter);
    }

    private class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.MyViewHolder> {
        /**
         * Rows index this array directly, so item count and positions match it.
         */
        private final String [] texts;

        RecyclerAdapter(String [] texts) {
            this.texts = texts;
        }

        @Override
        public int getItemCount() {
            return texts.length;
        }

        public class MyViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
            View myview;

            MyViewHolder(View itemView) {
                super(itemView);
                myview = itemView;
                myview.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                // The holder's adapter position becomes the returned row index.
                onClickEvent(getAdapterPosition());
            }
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.historylist_row, parent, false);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            TextView tv = holder.myview.findViewById(R.id.text);
            tv.setTypeface(roboto);
            // Mirrors the header styling, but a non-white default background uses HoloBlackV3 with
            // HoloWhiteV2 text.
            if (design <= 20 && !custom_mono) {
                if (black_background) {
                    if (Check4WhiteBackground.isWhite(ctx)) {
                        tv.setBackgroundColor(getResources().getColor(R.color.HoloWhiteV2));
                        tv.setTextColor(getResources().getColor(R.color.HoloBlackV3));
                    } else {
                        tv.setBackgroundColor(getResources().getColor(R.color.HoloBlackV3));
                        tv.setTextColor(getResources().getColor(R.color.HoloWhiteV2));
                    }
                }
            }
            else {
                // Theme 18 here means custom mono, so the row takes layout_values[0] as background
                // and contrasting black or white text.
                if (design == 18) {
                    tv.setBackgroundColor(Color.parseColor(layout_values[0]));
                    tv.setTextColor(Utils.blackOrWhiteContrastingColor(Color.parseColor(layout_values[0])));
                }
                else {
                    MonoThemes.doTextViewBackground(ctx, design, tv);
                    MonoThemes.doTextViewTextColor(ctx, design, tv);
                }
            }
            tv.setText(texts[position]);
        }
    }//class RecyclerAdapter

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Receive a Key Press
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && (event.getRepeatCount() == 0)) {
            // Back returns RESULT_OK with "back_key" set to "back" and no "position", so callers
            // must check the key first.
            bundle.putString("back_key", "back");
            Intent j = new Intent();
            j.putExtras(bundle);
            setResult(-1, j);
            this.finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}// Historylist class
