/*
 * Shows a narrow list of formulas built from the coloring_book string array and returns the user's
 * choice to the calling activity. Each entry is formatted by ParseNumber with the caller's decimal
 * point, prefixed with "f(x,y) = " and rendered as HTML. getPrefs must run before any view is
 * coloured, because onCreate and the adapter's onBindViewHolder both read the design, custom_mono,
 * layout_values and black_background fields it sets. The shared bundle starts with back_key
 * "notback", so a row tap returns that flag plus "position". The back key overwrites back_key with
 * "back", and both paths finish with RESULT_OK.
 */
package com.lanrerel.android.calculator;
import androidx.preference.PreferenceManager;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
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
import java.util.Objects;

public class Galleries extends AppCompatActivity {

    /**
     * Result extras built up over the activity's life and attached to whichever result Intent is
     * sent last.
     */
    Bundle bundle = new Bundle();
    TextView header;
    /**
     * Decimal separator handed to ParseNumber; the "point" extra replaces it whenever the
     * launching Intent carries extras.
     */
    String point = ".";
    int decimals = 4;
    Typeface roboto;
    Context ctx;
    /**
     * Theme number from getPrefs: values above 20 take the MonoThemes path, and 18 marks a custom
     * colour layout.
     */
    int design = 19;
    boolean screen_on = false;
    boolean custom_layout = false;
    boolean custom_mono = false;
    boolean black_background = false;
    /**
     * Pipe-separated custom colours from "cc_def"; only index 0 is read here, for the header and
     * row colours.
     */
    String[] layout_values;

    /**
     * The prefs_checkbox73 flag picks which list holds the theme (prefs_list23, default "21", or
     * prefs_list1, default "19"), and parseInt throws on a non-numeric stored value.
     */
    private void getPrefs(){

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(Galleries.this);

        boolean theme0 = false;

        if (sharedPref.getBoolean("prefs_checkbox73", false)) {
            theme0 = true;
        }

        String theme1 = "19";

        if (theme0) {
            theme1 = sharedPref.getString("prefs_list23", "21");

        }else{
            theme1 = sharedPref.getString("prefs_list1", "19");
        }

        Objects.requireNonNull(theme1);
        design = Integer.parseInt(theme1);

        screen_on = sharedPref.getBoolean("prefs_checkbox7", false);

        custom_layout = sharedPref.getBoolean("prefs_checkbox46", false);
        custom_mono = false;

        // A custom layout overrides only themes below 21 and forces design 18; the default string
        // splits into 19 fields, so layout_values[0] always exists in that case.
        if (custom_layout && (design< 21)) {
            design = 18;
            String cc_values = sharedPref.getString("cc_def", "#000000|#000000|#000000|#000000|#000000|#000000|#000000|#000000|#000000|#000000|#FFFFFF|#111D2E|#FFFFFF|#FF0000|#FFFFFF|#503EC8|1|1|0");
            Objects.requireNonNull(cc_values);
            layout_values = cc_values.split("\\|");

            custom_mono = CustomMono.doCustomMono(layout_values);
        }


        //get preference to display the backround as black
        if ((design< 21) && !custom_mono) {
            // Black background applies only to non-mono themes whose palette key string contains
            // "C"; the flag is only ever set here, never cleared.
            String pref_palette_keys = sharedPref.getString("prefs_list24", "");
            Objects.requireNonNull(pref_palette_keys);
            if (pref_palette_keys.contains("C")) { // Black background
                black_background = true;
            }
        }
    }

    /**
     * The result is RESULT_OK rather than canceled, so the caller tells a back press from a
     * selection only by back_key.
     */
    private void onBackKeyPressed(){

        bundle.putString("back_key", "back");
        Intent intent = new Intent();
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * back_key is still "notback" from onCreate, so the returned extras carry both that flag and
     * the tapped row index.
     */
    private void onClickEvent(int position){

        bundle.putInt("position", position);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ctx = this;
        roboto = ResourcesCompat.getFont(this,R.font.roboto_light);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        setContentView(R.layout.galleries_layout);

        // Runs before the header and list are styled, since both read the fields it fills in.
        getPrefs();

        if(getIntent().getExtras() != null) {
            Bundle extras = getIntent().getExtras();
            point = extras.getString("point");
        }

        // Default marker for a result that does not come from the back key; onBackKeyPressed later
        // overwrites it.
        bundle.putString("back_key", "notback");

        header = findViewById(2131362811);
        header.setTypeface(roboto);

        // Design 18 reaches the first branch only when custom_mono is true, because 18 is not
        // above 20; a non-mono custom layout falls to the second branch. That branch changes the
        // header only when black_background is set, using white with button-text colour if
        // Check4WhiteBackground reports white.
        if ((design > 20) || custom_mono){
            if(design == 18){
                header.setBackgroundColor(Color.parseColor(layout_values[0]));
                header.setTextColor(Utils.blackOrWhiteContrastingColor(Color.parseColor(layout_values[0])));
            }else {
                header.setBackgroundColor(MonoThemes.thecolors(Galleries.this, design));
                header.setTextColor(MonoThemes.mycolors(Galleries.this, design));
            }
        }else if (design <= 20){
            if(black_background) { // black
                if(!Check4WhiteBackground.isWhite(ctx)) {
                    header.setBackgroundColor(getResources().getColor(R.color.black));
                }else{
                    header.setBackgroundColor(getResources().getColor(R.color.white));
                    header.setTextColor(getResources().getColor(R.color.text_color_from_button));
                }
            }
        }

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        int dw = width;

        // The window width is 95% of the smaller screen side, so it is the same in either
        // orientation; for example, a 1080×2340 display gives (int)(1080 × 0.95) = 1026 pixels.
        int smallest = height;
        if(dw < smallest) {
            smallest = dw;
        }

        WindowManager.LayoutParams wlp = getWindow().getAttributes();
        double tw = smallest * 0.95;
        wlp.width = (int)tw;
        getWindow().setAttributes(wlp);

        // The flag is cleared explicitly when the preference is off, so a window never keeps it
        // from a previous setting.
        if(screen_on)
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        else
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


        String[] mArray = getResources().getStringArray(R.array.coloring_book);
        ArrayList<String> myAdapter = new ArrayList<>();
        // Each raw array entry is formatted with the current point and the decimals field, here 4,
        // plus fixed ParseNumber arguments, so the list keeps the array's order and size.
        for (String s : mArray) {
            String s2 = "f(x,y) = " + ParseNumber.doParseNumber(s, point, 0, decimals, 2, false, true, false, getString(R.string._e), false, 12);
            myAdapter.add(s2);
        }

        RecyclerView recyclerView = findViewById(R.id.graphrecycler);

        // use a linear layout manager
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager );

        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        recyclerView.setHasFixedSize(true);

        // Dividers are drawn only for mono themes and custom mono layouts; other themes show the
        // rows without decoration.
        if ((design > 20) || custom_mono){
            DividerItemDecoration mlistDivider = new DividerItemDecoration(Galleries.this, DividerItemDecoration.VERTICAL);
            Drawable mdiv = ResourcesCompat.getDrawable(getResources(), R.drawable.list_divider,null);
            Objects.requireNonNull(mdiv);
            mlistDivider.setDrawable(mdiv);
            recyclerView.addItemDecoration(mlistDivider);
        }

        RecyclerAdapter mRecyclerAdapter = new RecyclerAdapter(myAdapter);
        recyclerView.setAdapter(mRecyclerAdapter);

    }


    /**
     * Adapts the already formatted strings; the list is never changed after construction, which
     * matches setHasFixedSize.
     */
    private class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.MyViewHolder> {

        private final ArrayList<String> texts;

        RecyclerAdapter(ArrayList<String> texts) {

            this.texts = texts;


        }


        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View listItem= LayoutInflater.from(parent.getContext()).inflate(R.layout.mygraphs_layout, parent, false);
            return new RecyclerAdapter.MyViewHolder(listItem);
        }

        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

            TextView textView = holder.myview.findViewById(R.id.graphtext);

            // This repeats the header's theme branches per row, but in the black-background case
            // non-white mode uses button-text colour as the background with white text, instead of
            // black.
            if ((design > 20) || custom_mono){
                if(design == 18){
                    textView.setBackgroundColor(Color.parseColor(layout_values[0]));
                    textView.setTextColor(Utils.blackOrWhiteContrastingColor(Color.parseColor(layout_values[0])));
                }else {
                    MonoThemes.doTextViewBackground(ctx, design, textView);
                    MonoThemes.doTextViewTextColor(ctx, design, textView);
                }


            }else if (design <= 20){
                if(black_background) { // black
                    if(Check4WhiteBackground.isWhite(ctx)){
                        textView.setBackgroundColor(getResources().getColor(R.color.white));
                        textView.setTextColor(getResources().getColor(R.color.text_color_from_button));
                    }else{
                        textView.setBackgroundColor(getResources().getColor(R.color.text_color_from_button));
                        textView.setTextColor(getResources().getColor(R.color.white));
                    }
                }
            }

            textView.setTypeface(roboto);

            String ht;
            // The flag-taking fromHtml exists from API 24 (N); older versions use the deprecated
            // one-argument form with the same text.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                ht = texts.get(position);
                textView.setText(Html.fromHtml(ht, 0));

            } else {
                ht = texts.get(position);
                // noinspection deprecation
                textView.setText(Html.fromHtml(ht));
            }


        }


        @Override
        public int getItemCount() {
            return texts.size();
        }


        /**
         * Makes the whole inflated row clickable and forwards the holder's current adapter
         * position to onClickEvent, which ends the activity.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            View myview;


            MyViewHolder(View myview) {
                super(myview);
                this.myview = myview;

                myview.setOnClickListener(this);


            }

            @Override
            public void onClick(View v) {

                // getAdapterPosition returns RecyclerView.NO_POSITION (-1) if the holder is not
                // bound to a row at click time.
                onClickEvent(getAdapterPosition());

            }

        }

    }



    /**
     * Only the first down event of Back is consumed and tracked; repeats and other keys go to the
     * default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            event.startTracking();
        }else
            return super.onKeyDown(keyCode, event);

        return true;
    }

    @Override
    public boolean onKeyUp(int keyCode, @NonNull KeyEvent event)
    {
        // Finishing on a tracked, non-canceled release means a press that began in another window,
        // or was canceled, does not close the list.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.isTracking() && !event.isCanceled()) {

            onBackKeyPressed();

            return true;
        }else
            return super.onKeyUp(keyCode, event);

    }


}
