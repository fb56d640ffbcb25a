/*
 * Shows a tappable list of maths table titles, styled by the user's theme preferences, and opens
 * the matching table screen in ShowInfo. getPrefs must run first because it fills design,
 * custom_mono, black_background and layout_values, which onCreate reads to colour the header and
 * the adapter reads again for every row. A row tap goes from MyViewHolder.onClick to onClickEvent,
 * which starts ShowInfo with an "info_type" extra and closes this list. The back key instead
 * returns RESULT_OK with a "back_key" extra set to "back".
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
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Objects;

public class MathTableslist extends AppCompatActivity {

    Context ctx;
    /**
     * Result extras for the caller: "back_key" is set to "notback" in onCreate and overwritten
     * with "back" only in onKeyDown.
     */
    Bundle bundle = new Bundle();
    Typeface roboto;
    TextView header;
    String[] layout_values;
    /**
     * Theme number from preferences: values up to 20 use the standard styling unless custom_mono
     * is set, 18 means colours from layout_values, and anything else is coloured through
     * MonoThemes.
     */
    int design = 19;
    boolean screen_on = false;
    boolean custom_layout = false;
    boolean custom_mono = false;
    boolean black_background = false;

    private void getPrefs() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String design_string;

        // Design (theme)
        boolean theme_picked = prefs.getBoolean("prefs_checkbox73",false);
        // The checkbox chooses which list holds the theme, and each list has its own default: with
        // nothing stored, checked gives "21" and unchecked gives "19".
        if (theme_picked) {
            design_string = prefs.getString("prefs_list23", "21");
        } else {
            design_string = prefs.getString("prefs_list1", "19");
        }
        Objects.requireNonNull(design_string);
        // parseInt throws NumberFormatException if the stored value is not a whole number.
        design = Integer.parseInt(design_string);

        screen_on = prefs.getBoolean("prefs_checkbox7", false);
        custom_layout = prefs.getBoolean("prefs_checkbox46", false);

        //custom mono
        custom_mono = false;
        // A custom layout only applies to themes below 21; it forces design to 18 and splits the
        // "|"-separated setting, so the default string gives 19 entries, with index 0 "#000000"
        // and index 15 "#503EC8".
        if ((custom_layout) && (design < 21)) {
            design = 18;
            String cc_settings = prefs.getString("cc_def",
                    "#000000|#000000|#000000|#000000|#000000|#000000|#000000|#000000|#000000|#000000|#FFFFFF|#111D2E|#FFFFFF|#FF0000|#FFFFFF|#503EC8|1|1|0");
            Objects.requireNonNull(cc_settings);
            layout_values = cc_settings.split("\\|");
            custom_mono = CustomMono.doCustomMono(layout_values);
        }

        //black background
        if ((design < 21) && (!custom_mono)) {
            String group_preference_string = prefs.getString("prefs_list24", "");
            Objects.requireNonNull(group_preference_string);
            if (group_preference_string.contains("C")) {
                black_background = true;
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ctx = this;

        roboto = ResourcesCompat.getFont(this, 2131296259);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        setContentView(2131558565);

        // Default result marker, so a result built later without pressing back still carries
        // "notback".
        bundle.putString("back_key", "notback");

        // Must come before the styling below, which reads the fields that getPrefs sets.
        getPrefs();

        // Stretches the window to the full width of its parent.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        this.getWindow().setAttributes(params);

        header = findViewById(R.id.textView14);
        header.setTypeface(roboto);

        // Design 18 is at most 20, so it reaches the else branch only when custom_mono is true; in
        // the standard branch the header keeps its layout colours unless the black background is
        // on.
        if (design <= 20 && (!custom_mono)) {
            if (black_background) {
                if (!Check4WhiteBackground.isWhite(ctx)) {
                    header.setBackgroundColor(getResources().getColor(2131100486));
                } else {
                    header.setBackgroundColor(getResources().getColor(2131100532));
                    header.setTextColor(getResources().getColor(2131099683));
                }
            }
        } else {
            if (design == 18) {
                // Index 0 is the custom background and index 15 the custom text colour; parseColor
                // throws if either is not a valid colour string.
                header.setBackgroundColor(Color.parseColor((layout_values[0])));
                header.setTextColor(Color.parseColor((layout_values[15])));
            } else {
                header.setBackgroundColor(MonoThemes.thecolors(this,design));
                header.setTextColor(MonoThemes.mycolors(this,design));
            }
        }

        // The flag is cleared explicitly when the preference is off, so the window never keeps an
        // earlier keep-screen-on state.
        if (screen_on) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        // The row labels: a label's index in this array is the position passed to onClickEvent, so
        // the array order must match the switch cases there.
        String[] myDataSet =  getResources().getStringArray(2130903176);

        RecyclerView recyclerView = findViewById(R.id.tabs_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, LinearLayoutManager.VERTICAL);
        Drawable dividerDrawable = ResourcesCompat.getDrawable(this.getResources(), 2131230996, null);
        // Fails at once if the divider drawable cannot be loaded, instead of passing null to
        // setDrawable.
        Objects.requireNonNull(dividerDrawable);
        dividerItemDecoration.setDrawable(dividerDrawable);
        recyclerView.addItemDecoration(dividerItemDecoration);

        RecyclerView.Adapter adapter = new RecyclerAdapter(myDataSet);

        recyclerView.setAdapter(adapter);

    }

    /**
     * Maps a row position to the "info_type" string ShowInfo receives; positions outside 0 to 6,
     * including -1 from getAdapterPosition, match no case and do nothing. Every case calls finish,
     * so this list is closed rather than left under ShowInfo.
     */
    private void onClickEvent(int position) {
        Intent showInfo;
        Bundle info;
        switch (position) {
            case 0:
                showInfo = new Intent().setClass(this, ShowInfo.class);
                info = new Bundle();
                info.putString("info_type", "log_tables");
                showInfo.putExtras(info);
                startActivity(showInfo);
                finish();
                break;
            case 1:
                showInfo = new Intent().setClass(this, ShowInfo.class);
                info = new Bundle();
                info.putString("info_type", "nat_log_table");
                showInfo.putExtras(info);
                startActivity(showInfo);
                finish();
                break;
            case 2:
                showInfo = new Intent().setClass(this, ShowInfo.class);
                info = new Bundle();
                info.putString("info_type", "exponential_table");
                showInfo.putExtras(info);
                startActivity(showInfo);
                finish();
                break;
            case 3:
                showInfo = new Intent().setClass(this, ShowInfo.class);
                info = new Bundle();
                info.putString("info_type", "norm_dist");
                showInfo.putExtras(info);
                startActivity(showInfo);
                finish();
                break;
            case 4:
                showInfo = new Intent().setClass(this, ShowInfo.class);
                info = new Bundle();
                info.putString("info_type", "trig_summary");
                showInfo.putExtras(info);
                startActivity(showInfo);
                finish();
                break;
            case 5:
                showInfo = new Intent().setClass(this, ShowInfo.class);
                info = new Bundle();
                info.putString("info_type", "trig_detail");
                showInfo.putExtras(info);
                startActivity(showInfo);
                finish();
                break;
            case 6:
                showInfo = new Intent().setClass(this, ShowInfo.class);
                info = new Bundle();
                info.putString("info_type", "power_roots");
                showInfo.putExtras(info);
                startActivity(showInfo);
                finish();
                break;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back key-down counts, so a held key does not send a second result;
        // returning true consumes the event.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && event.getRepeatCount() == 0) {
            bundle.putString("back_key", "back");
            Intent b = new Intent();
            b.putExtras(bundle);
            setResult(RESULT_OK, b);
            finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);

    }

    /**
     * Adapter over the label array; it reads the outer activity's theme fields, so getPrefs must
     * have run before the first bind.
     */
    private class RecyclerAdapter
            extends RecyclerView.Adapter<RecyclerAdapter.MyViewHolder>{

        private final String[] texts;

        RecyclerAdapter(String[] myDataSet) {
            texts = myDataSet;
        }

        @Override
        public int getItemCount() {
            return texts.length;
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {

            TextView textView = holder.myview.findViewById(R.id.text_view1);
            textView.setTypeface(roboto);

                // Same three-way colour choice as the header, except that in the design 18 case
                // the text colour is computed from the row background, not taken from
                // layout_values[15].
                if (design <= 20 && (!custom_mono)) {
                    if (black_background) {
                        if (!Check4WhiteBackground.isWhite(ctx)) {
                            textView.setBackgroundColor(getResources().getColor(2131099683));
                            textView.setTextColor(getResources().getColor(2131100532));
                        } else {
                            textView.setBackgroundColor(getResources().getColor(2131100532));
                            textView.setTextColor(getResources().getColor(2131099683));
                        }
                    }
                } else {
                    if (design == 18) {
                        textView.setBackgroundColor(Color.parseColor((layout_values[0])));
                        int textColor = Utils.blackOrWhiteContrastingColor(Color.parseColor((layout_values[0])));
                        textView.setTextColor(textColor);
                    } else {
                        MonoThemes.doTextViewBackground(ctx, design, textView);

                        MonoThemes.doTextViewTextColor(ctx, design, textView);
                    }
                }
                textView.setText(texts[position]);

        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches the row view itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(2131558572, parent, false);
            return new MyViewHolder(view);
        }

        public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            View myview;

            MyViewHolder(View view) {
                super(view);
                myview = view;
                // Each holder listens for clicks on its own row view.
                view.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // Uses the holder's current adapter position, not the one at bind time, so rows
                // stay correct after rebinding.
                onClickEvent(this.getAdapterPosition());
            }
        }

    }

}
