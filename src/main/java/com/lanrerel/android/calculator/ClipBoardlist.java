/*
 * Shows a number passed in the intent extras in two formats, the caller's chosen format and format
 * 6, and returns the one the user taps. onCreate reads the extras, calls getPrefs, styles the
 * header and builds a RecyclerView whose rows follow the same theme rules. Every exit goes through
 * setResult with the shared bundle. A tap adds the chosen string under "result", with "back_key"
 * left at "notback". The back key, or an empty input, sets "back_key" to "back" before finishing.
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
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ClipBoardlist extends AppCompatActivity {
    /**
     * Result bundle shared by every exit path; onCreate puts "notback" into it first, and the back
     * paths overwrite that.
     */
    Bundle bundle = new Bundle();
    int format = 1;
    String point = ".";
    String input = "";
    ArrayList<String> items = new ArrayList<>();
    Context ctx;
    /**
     * Theme number from preferences. getPrefs sets it to 18 when a custom layout applies, and
     * values above 20 select mono styling.
     */
    int design = 19;
    int decimals = 4;
    int max_digits = 12;
    TextView header;
    boolean exponententiation = false, screen_on = false, custom_layout = false, custom_mono = false,
            black_background = false;
    Typeface roboto;
    float textScaleFactor = 1.0f, scale = 1.0f, list_text_size = 0;

    /**
     * Colors split from the "|"-separated "cc_def" preference. They are filled in only when design
     * becomes 18; index 0 is read as a background color and index 15 as the header text color.
     */
    String[] layout_values;

    private void getPrefs() {
        String design_key, new_design;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The black toggle decides which preference holds the design and what its default is (21
        // or 19).
        boolean is_black = prefs.getBoolean("prefs_checkbox73", false);
        if (is_black) {
            design_key = "prefs_list23";
            new_design = "21";
        } else {
            design_key = "prefs_list1";
            new_design = "19";
        }


        String design_value = prefs.getString(design_key, new_design);
        design_value = Objects.requireNonNull(design_value);
        design = Integer.parseInt(design_value);

        String decimal_places = prefs.getString("prefs_list2", "4");
        decimal_places = Objects.requireNonNull(decimal_places);
        decimals = Integer.parseInt(decimal_places);

        String max_digits_value = prefs.getString("prefs_list14", "12");
        max_digits_value = Objects.requireNonNull(max_digits_value);
        max_digits = Integer.parseInt(max_digits_value);

        exponententiation = prefs.getBoolean("prefs_checkbox27", false);
        screen_on = prefs.getBoolean("prefs_checkbox7", false);
        custom_layout = prefs.getBoolean("prefs_checkbox46", false);
        custom_mono = false;
        // A custom layout only overrides designs below 21. It forces design 18 and decides from
        // its colors whether mono styling applies.
        if (custom_layout && (design < 21)) {
            String default_values = "#000000|#000000|#000000|#000000|#000000|#000000|#000000|#000000|" +
                    "#000000|#000000|#FFFFFF|#111D2E|#FFFFFF|#FF0000|#FFFFFF|#503EC8|1|1|0";
            final String cc_prefs_new = prefs.getString("cc_def", default_values);
            design = 18;
            assert cc_prefs_new != null;
            layout_values = cc_prefs_new.split("\\|");
            custom_mono = CustomMono.doCustomMono(layout_values);
        }
        /*
         * Check if Black Background style has been set in prefs
         */
        if (design < 21 && !custom_mono) {
            // The black background option is read only for non-mono designs, and it is on when the
            // "prefs_list24" string contains "D".
            String result = prefs.getString("prefs_list24", "");

            assert result != null;
            if (result.contains("D")) {
                black_background = true;
            }
        }
        String list_value = prefs.getString("prefs_list28", "1.0");
        assert list_value != null;
        textScaleFactor = Float.parseFloat(list_value);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx = this;
        roboto = ResourcesCompat.getFont(this, R.font.roboto_mono_light);
        this.getWindow()
                .setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        setContentView(R.layout.history_list);
        bundle.putString("back_key", "notback");
        Intent extras = getIntent();
        Bundle b = extras.getExtras();
        if (b != null) {
            format = b.getInt("format");
            point = b.getString("point");
            input = b.getString("input");
        }
        // Runs after the extras are read and before any view is styled, because the styling below
        // depends on design, custom_mono and black_background.
        getPrefs();
        // Get the screen's density scale
        scale = this.getResources().getDisplayMetrics().density;

        final WindowManager.LayoutParams params = this.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        this.getWindow().setAttributes(params);


        header = findViewById(R.id.header);

        header.setTypeface(roboto);
        float text_size = header.getTextSize();
        // getTextSize returns pixels, so dividing by density gives dp before the scale factor is
        // applied: 48 px at density 3 is 16 dp, times 1.2 gives 19.2 dp.
        header.setTextSize(TypedValue.COMPLEX_UNIT_DIP, text_size / (scale) * textScaleFactor);

        list_text_size = getResources().getDimension(R.dimen.list_text_size);

        // Mono styling applies to designs above 20 or to a custom layout judged mono. Within it,
        // design 18 uses the custom colors and other designs use MonoThemes. Other designs are
        // restyled only when the black background option is on, with the light variant when the
        // white flag is set.
        if ((design > 20) || custom_mono) {
            if (design == 18) {
                header.setBackgroundColor(Color.parseColor(layout_values[0]));
                header.setTextColor(Color.parseColor(layout_values[15]));
            } else {
                header.setBackgroundColor(MonoThemes.thecolors(this, design));
                header.setTextColor(MonoThemes.mycolors(this, design));
            }
        } else {
            if (black_background) {
                if (!Check4WhiteBackground.isWhite(this)) {
                    header.setBackgroundColor(getResources().getColor(R.color.light_black));
                } else {
                    header.setBackgroundColor(getResources().getColor(R.color.light_white));
                    header.setTextColor(getResources().getColor(R.color.button_operator_text_color));
                }
            }
        }

        if (screen_on) {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }


        // Both rows format the same input; the second always uses format 6, whatever format the
        // caller passed.
        if (input.length() > 0) {
            String value1 = FormatNumber.doFormatNumber(input, point, format, decimals, exponententiation, max_digits);
            items.add(value1);
            String value2 = FormatNumber.doFormatNumber(input, point, 6, decimals, exponententiation, max_digits);
            items.add(value2);
        } else {
            // With no input there is nothing to choose, so the activity reports "back" and
            // finishes. finish does not end onCreate, which still sets up an empty list.
            bundle.putString("back_key", "back");
            Intent intent = new Intent();
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            finish();
        }

        RecyclerView recyclerView = findViewById(R.id.recycler);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        Drawable mDivider = ResourcesCompat.getDrawable(getResources(), R.drawable.divider_drawable, null);
        Objects.requireNonNull(mDivider);
        dividerItemDecoration.setDrawable(mDivider);
        recyclerView.addItemDecoration(dividerItemDecoration);

        RecyclerAdapter adapter = new RecyclerAdapter(items);
        recyclerView.setAdapter(adapter);

    }

    /**
     * Rows reuse the header font and scaled text size and follow the header's theme rules. The
     * custom design also picks black or white text to contrast with its background.
     */
    private class RecyclerAdapter extends RecyclerView.Adapter {

        List<String> mStrings;

        RecyclerAdapter(List<String> strings) {
            mStrings = strings;
        }

        @Override
        public int getItemCount() {
            return mStrings.size();
        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.text_view, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The raw adapter type passes a generic holder; it is cast to MyViewHolder, which is
            // the only holder onCreateViewHolder creates.
            onBindViewHolder((MyViewHolder) holder, position);
        }

        public void onBindViewHolder(MyViewHolder holder, int position) {
            View view = holder.myview;
            TextView textview = view.findViewById(R.id.text_view);
            textview.setTypeface(roboto);
            textview.setTextSize(TypedValue.COMPLEX_UNIT_DIP, list_text_size / (scale) * textScaleFactor);
            // Items are parsed as HTML, so any markup in a formatted value is rendered rather than
            // shown as text.
            textview.setText(Html.fromHtml(mStrings.get(position)), TextView.BufferType.SPANNABLE);
            if ((design > 20) || custom_mono) {
                if (design == 18) {
                    textview.setBackgroundColor(Color.parseColor(layout_values[0]));
                    int text = Utils.blackOrWhiteContrastingColor(Color.parseColor(layout_values[0]));
                    textview.setTextColor(text);
                } else {
                    MonoThemes.doTextViewBackground(ctx, design, textview);
                    MonoThemes.doTextViewTextColor(ctx, design, textview);
                }
            } else {
                if (black_background) {
                    if (!Check4WhiteBackground.isWhite(ctx)) {
                        textview.setBackgroundColor(getResources().getColor(R.color.light_black));
                        textview.setTextColor(getResources().getColor(R.color.light_white));
                    } else {
                        textview.setBackgroundColor(getResources().getColor(R.color.light_white));
                        textview.setTextColor(getResources().getColor(R.color.button_operator_text_color));
                    }
                }
            }
        }

        public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            View myview;

            MyViewHolder(View v) {
                super(v);
                myview = v;
                myview.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // The tapped row's adapter position indexes items directly, because the adapter
                // wraps that same list.
                onClickEvent(getAdapterPosition());
            }
        }

    }

    private void onClickEvent(int position) {
        Intent intent = new Intent();
        bundle.putString("result", items.get(position));
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event is handled; it reports "back" and consumes the key. Repeats
        // and other keys go to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            bundle.putString("back_key", "back");
            Intent intent = new Intent();
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            finish();

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
