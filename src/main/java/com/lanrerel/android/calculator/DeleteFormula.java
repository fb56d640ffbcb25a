/*
 * Shows the saved user-defined functions or saved formulas in a themed list and, when a row is
 * tapped, offers to edit, delete or (for formulas only) export that entry. onCreate reads settings
 * through getPrefs, colors the title and list, and loads names from DatabaseHelper into
 * custom_constants, which the RecyclerAdapter shows, so a tapped position is also an index into
 * that array. onClickEvent opens a dialog whose buttons lead to doEditChoice, doDeleteChoice or
 * doExportChoice. Edits start CreateFormula with extras gathered in the shared values bundle and
 * formula intent, sometimes after doChooseTrig asks about the angle mode. Delete, export, back and
 * a successful return from the editor each end by putting a message or a source marker into the
 * shared bundle, returning it with RESULT_OK and finishing.
 */
package com.lanrerel.android.calculator;
import androidx.preference.PreferenceManager;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.util.DisplayMetrics;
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

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AlertDialogLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.lanrerel.android.calculator.FormulaJsonWriter;

@SuppressLint("RtlHardcoded")
public class DeleteFormula extends AppCompatActivity {

    /**
     * Font loaded in onCreate and applied to the title and to every list row.
     */
    Typeface roboto;
    /**
     * Fields of the stored custom color setting, split on '|'. getPrefs fills it only when the
     * custom layout option is on and the design is below 21. Every read of it sits on a path where
     * custom_mono is true, and getPrefs sets custom_mono only after filling this array.
     */
    String[] layout_values;
    Context context;
    /**
     * Non-null while a snackbar built by showLongToast is pending; it is reset to null 3500 ms
     * after the snackbar shows, so showLongToast can build a new one.
     */
    Snackbar toast_snackBar;
    /**
     * A new helper is created for each database action and stored here; the list, delete and
     * export paths close it when they finish.
     */
    DatabaseHelper databaseHelper;
    private Toast toast = null;
    /**
     * udf comes from the launching intent; the other flags are filled by getPrefs before any view
     * is themed.
     */
    boolean udf, landscape, autorotate, screen_on, custom_layout, custom_mono, custom_mono_light, black_background;
    /**
     * Data of the entry being edited or exported, filled from the database by doEditChoice or
     * doExportChoice.
     */
    String my_formula, usable_formula, formula_id = "", formula_name = "";
    /**
     * var_trig is the angle mode passed to the editor for one formula, while trig is the default
     * from the prefs_list3 setting. design selects the color branch, and screensize decides
     * whether dialog text is enlarged.
     */
    int var_count, var_trig, design, trig, screensize;
    /**
     * Editor intent built in doEditChoice; doChooseTrig's buttons reuse it, so it must be set
     * before doChooseTrig runs.
     */
    Intent formula;
    /**
     * Names shown in the list. The adapter holds this same array, so the row position a click
     * reports is used directly as an index here.
     */
    String[] custom_constants;
    /**
     * bundle collects the extras returned to the caller (back_key, message, source) and is reused
     * by every exit path, so keys put in earlier stay in later results. values collects the extras
     * for CreateFormula and is shared with doChooseTrig.
     */
    Bundle bundle = new Bundle(), values = new Bundle();
    /**
     * Variable names and values of the formula being edited or exported, as read from the database
     * by formula id.
     */
    List<String> var_names = new ArrayList<>(), vars = new ArrayList<>();
    /**
     * Request code passed with the storage permission request in doExportChoice.
     */
    private static final int MY_PERMISSIONS_REQUEST_READ_WRITE = 1;

    /**
     * Defaults that getPrefs overwrites in onCreate; design 19 and trig 2 match the defaults
     * getPrefs itself uses.
     */
    public DeleteFormula() {
        design = 19;
        trig = 2;
        landscape = false;
        udf = false;
        custom_layout = false;
        custom_mono = false;
        custom_mono_light = false;
        black_background = false;
        my_formula = "";
        usable_formula = "";
        var_count = 0;
        var_trig = 2;
        screen_on = false;
        autorotate = false;
        screensize = 0;
    }

    /**
     * Sets up the screen in a fixed order: the udf extra, the layout, the settings, orientation
     * and screen-on, theme colors, and finally the list, which may instead end the activity at
     * once when there is nothing to show.
     */
    @Override
    @SuppressLint("SourceLockedOrientationActivity")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        roboto = ResourcesCompat.getFont(this, R.font.roboto);

        Intent intent = getIntent();
        // The udf extra switches the screen between user-defined functions and formulas; it
        // changes the title, the names loaded, the dialog text and the edit and delete paths.
        if (intent.getBooleanExtra("udf", false)) {
            udf = true;
        }
        setContentView(R.layout.list_formulas);

        // Widens the window to the full width of the screen.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);

        // Must run before the orientation and color code below, which read the fields it sets.
        getPrefs();

        // With autorotate off, the screen is locked to sensor portrait or sensor landscape
        // following the setting. With it on, landscape only records the current shape, for example
        // 1920 by 1080 pixels gives true.
        if (!autorotate) {  // set orientation
            setRequestedOrientation(landscape ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
        else {
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            landscape = dm.widthPixels > dm.heightPixels;
        }
        if (screen_on) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        // Because the bundle is reused, back_key "notback" is part of every result this activity
        // returns.
        bundle.putString("back_key","notback");

        TextView textView1 = findViewById(R.id.textview1);
        textView1.setTypeface(roboto);
        textView1.setText(udf ? getString(R.string.remove_custom) : getString(R.string.del_edit_formula_caps));
        LinearLayout linLayout = findViewById(R.id.builtinlayout);

        // Three color schemes. Standard designs up to 20 without custom mono take the first
        // branch. Design 18 reaches the second branch only when custom_mono is true, since
        // otherwise the first test already matches. Because getPrefs sets custom_mono only while
        // forcing design to 18, the last branch serves designs above 20.
        int textcolor;
        if (design <= 20 && !custom_mono) {
            if (black_background) {
                // With the dark background option, Check4WhiteBackground picks the light or dark
                // variant of the colors.
                if (Check4WhiteBackground.isWhite(context)) {
                    linLayout.setBackgroundColor(getResources().getColor(R.color.white3));
                    textView1.setBackgroundColor(getResources().getColor(R.color.white3));
                    textcolor = getResources().getColor(R.color.grey7);
                }
                else {
                    linLayout.setBackgroundColor(getResources().getColor(R.color.textview_color1));
                    textView1.setBackgroundColor(getResources().getColor(R.color.textview_color1));
                    textcolor = getResources().getColor(R.color.white3);
                }
            }
            else {
                linLayout.setBackgroundColor(getResources().getColor(R.color.blue0));
                textView1.setBackgroundColor(getResources().getColor(R.color.blue0));
                textcolor = getResources().getColor(R.color.white3);
            }
        }
        else if (design == 18){
            // Custom layout colors: field 0 is the background and field 15 the text color.
            linLayout.setBackgroundColor(Color.parseColor(layout_values[0]));
            textView1.setBackgroundColor(Color.parseColor(layout_values[0]));
            textcolor = Color.parseColor(layout_values[15]);
        }
        else {
            linLayout.setBackgroundColor(MonoThemes.thecolors(this, design));
            textView1.setBackgroundColor(MonoThemes.thecolors(this, design));
            textcolor = MonoThemes.mycolors(this, design);
        }
        textView1.setTextColor(textcolor);

        // get screensize
        screensize = Screensize.getSize(this);

        RecyclerView recyclerView = findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The list never changes after it is filled here, so the view can skip re-measuring its
        // size.
        recyclerView.setHasFixedSize(true);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, LinearLayoutManager.VERTICAL);
        Drawable itemDivider = ResourcesCompat.getDrawable(getResources(), R.drawable.line_divider, null);
        // Fails right here with a NullPointerException if the divider drawable cannot be loaded.
        Objects.requireNonNull(itemDivider);
        dividerItemDecoration.setDrawable(itemDivider);
        recyclerView.addItemDecoration(dividerItemDecoration);
        RecyclerAdapter adapter;
        if (udf) {
            List<String> my_udf_names = new ArrayList<>();
            // A database error is ignored; the list then stays at the empty default, and the check
            // below ends the activity.
            try {
                databaseHelper = new DatabaseHelper(this);
                my_udf_names = databaseHelper.selectAllUDFNames();
                databaseHelper.close();
            }
            catch (Exception ignored) {}

            // With no names to show, the activity returns the no_udf_data message and closes
            // before the list is used; the formula branch below returns the same string.
            if (my_udf_names == null || my_udf_names.isEmpty()) {
                bundle.putString("message", getString(R.string.no_udf_data));
                Intent dataIntent = new Intent();
                dataIntent.putExtras(bundle);
                setResult(Activity.RESULT_OK, dataIntent);
                finish();
            }
            else {
                // The names are copied into an array shared with the adapter, so a row position
                // and an index into custom_constants stay the same.
                custom_constants = new String[my_udf_names.size()];
                for (int i = 0; i < my_udf_names.size(); i++) {
                    custom_constants[i] = my_udf_names.get(i);
                }
                adapter = new DeleteFormula.RecyclerAdapter(custom_constants);
                recyclerView.setAdapter(adapter);
            }
        }
        else {
            List<String> my_funcs = new ArrayList<>();
            try {
                databaseHelper = new DatabaseHelper(this);
                my_funcs = databaseHelper.selectAllFormulaNames();
                databaseHelper.close();
            }
            catch (Exception ignored) {}

            if (my_funcs == null || my_funcs.isEmpty()) {
                bundle.putString("message", getString(R.string.no_udf_data));
                Intent dataIntent = new Intent();
                dataIntent.putExtras(bundle);
                setResult(Activity.RESULT_OK, dataIntent);
                finish();
            }
            else {
                custom_constants = new String[my_funcs.size()];
                for (int i = 0; i < my_funcs.size(); i++) {
                    custom_constants[i] = my_funcs.get(i);
                }
                adapter = new DeleteFormula.RecyclerAdapter(custom_constants);
                recyclerView.setAdapter(adapter);
            }
        }
    }

    /**
     * Binds each name of the given array to one row and routes row clicks to onClickEvent with the
     * row position.
     */
    private class RecyclerAdapter extends RecyclerView.Adapter<DeleteFormula.RecyclerAdapter.MyViewHolder> {

        private final String[] mDataset;

        RecyclerAdapter(String[] myDataset) {
            mDataset = myDataset;
        }

        /**
         * The holder registers itself as the click listener of the whole row view.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            View myview;

            MyViewHolder(View v) {
                super(v);
                myview = v;
                myview.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                // The current adapter position is passed on and later used as the index into
                // custom_constants.
                int pos = getAdapterPosition();
                onClickEvent(pos);
            }
        }

        // Create new views (invoked by the layout manager)
        @Override
        public DeleteFormula.RecyclerAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // attachToRoot is false because the RecyclerView adds the row view itself.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.edittext_listview, parent, false);

            return new DeleteFormula.RecyclerAdapter.MyViewHolder(itemView);
        }

        // Replace the contents of a view (invoked by the layout manager)
        @Override
        public void onBindViewHolder(DeleteFormula.RecyclerAdapter.MyViewHolder holder, int i) {
            // - get data from my array at this position
            // - replace the contents of the view with that data
            TextView tv = holder.myview.findViewById(R.id.EditText02);
            // Rows follow the same three-way color choice as the title in onCreate. The dark
            // background uses plain black and white; for custom colors, the text is black or
            // white, whichever contrasts with background field 0.
            tv.setTypeface(roboto);
            if (design <= 20 && !custom_mono) {
                if (black_background) {
                    if (Check4WhiteBackground.isWhite(context)) {
                        tv.setBackgroundColor(Color.WHITE);
                        tv.setTextColor(Color.BLACK);
                    }
                    else {
                        tv.setBackgroundColor(Color.BLACK);
                        tv.setTextColor(Color.WHITE);
                    }
                }
                else {
                    tv.setBackgroundColor(getResources().getColor(R.color.blue0));
                    tv.setTextColor(Color.WHITE);
                }
            }
            else if (design == 18 ) {
                tv.setBackgroundColor(Color.parseColor(layout_values[0]));
                tv.setTextColor(Utils.blackOrWhiteContrastingColor(Color.parseColor(layout_values[0])));
            }
            else {
                MonoThemes.doTextViewBackground(context, design, tv);
                MonoThemes.doTextViewTextColor(context, design, tv);
            }
            // The position i indexes the same array that onClickEvent later reads.
            tv.setText(mDataset[i]);
        }

        // Return the size of your data-set (invoked by the layout manager)
        @Override
        public int getItemCount() {

            // One row per name; the array size never changes after the adapter is created.
            return mDataset.length;
        }
    }

    /**
     * The editor is started with request code 0 from doEditChoice or doChooseTrig. Only RESULT_OK
     * passes a source of "indirect" back and closes this screen; any other result keeps the list
     * open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            try {
                bundle.putString("source","indirect");
                Intent dataIntent = new Intent();
                dataIntent.putExtras(bundle);
                setResult(Activity.RESULT_OK, dataIntent);
                finish();
            }
            catch (Exception ignored) {}
        }
    }

    /**
     * Builds the action dialog for the tapped row; the parameter is the row index into
     * custom_constants.
     */
    private void onClickEvent(int formula_to_delete) {
        String del = getString(R.string.del_formula);
        // In a Spanish locale, the first character of the del_formula text is dropped before it is
        // used in the message and as the delete button label.
        if (Locale.getDefault().getLanguage().equalsIgnoreCase("es")) {
            del = del.substring(1);
        }
        StringBuilder msg = new StringBuilder();
        AlertDialog.Builder alert_dialog_builder = new AlertDialog.Builder(MonoThemes.getStyledContext(this, design, custom_mono, custom_mono_light, black_background));
        // For user-defined functions the message names two actions; for formulas it also names
        // export.
        if (udf) {
            msg.append(getString(R.string.del_this)).append(" ").
                    append(getString(R.string.item)).append(" ").
                    append(getString(R.string.or)).append(" ").
                    append(del);
        }
        else {
            msg.append(getString(R.string.del_this)).append(" ").
                    append(getString(R.string.item)).append(", ").
                    append(del).append(" ").
                    append(getString(R.string.or)).append(" ").
                    append(getString(R.string.export_to_sd_card));
        }
        alert_dialog_builder.setMessage(msg.toString());
        // Positive (labelled with the item string) edits, negative deletes, and the neutral button
        // exports; every handler receives the same row index.
        alert_dialog_builder.setPositiveButton(getString(R.string.item), (dialog, id) -> {
            doEditChoice(formula_to_delete);
        });
        alert_dialog_builder.setNegativeButton(del, (dialog, id) -> {
            doDeleteChoice(formula_to_delete);
        });
        if (!udf) { // Export option only applies to non UDF selections
            alert_dialog_builder.setNeutralButton(getString(R.string.export_to_sd_card), (dialog, id) -> {
                doExportChoice(formula_to_delete);
            });
        }

        // The dialog is created first so its appearance can be set in the show listener before it
        // appears.
        Dialog dialog = alert_dialog_builder.create();

        // set the dialog box appearance
        dialog.setOnShowListener(dialogInterface -> {
            // Runs once the dialog is showing and its views exist. It centers the message, colors
            // the text for mono or custom mono themes, and enlarges the text on large screens.
            AlertDialog ad = (AlertDialog) dialogInterface;
            TextView messageText = ad.findViewById(android.R.id.message);
            if (messageText != null) {
                messageText.setGravity(Gravity.CENTER_HORIZONTAL);
                // Mono themes (design above 20) use the theme text color; custom mono uses black
                // or white, whichever contrasts with background field 0.
                if (design > 20) { // all the mono themes
                    int color_id = MonoThemes.mycolors(context, design);
                    messageText.setTextColor(color_id);
                }
                else if (custom_mono) { // custom mono
                    int color_id = Utils.blackOrWhiteContrastingColor(Color.parseColor(layout_values[0]));
                    messageText.setTextColor(color_id);
                }
                // A screensize above 4 enlarges the message and the positive and negative buttons:
                // 30 dip when it is 6, otherwise 25, so 5 gives 25. The neutral export button
                // keeps its size.
                if (screensize > 4) {
                    int sz = (screensize == 6) ? 30 : 25;
                    messageText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sz);
                    TextView textView3 = ad.getButton(DialogInterface.BUTTON_POSITIVE);
                    textView3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sz);
                    TextView textView2 = ad.getButton(DialogInterface.BUTTON_NEGATIVE);
                    textView2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sz);
                }
            }
            if (design > 20) { // all the mono themes
                Button buttonPositive = ad.getButton(DialogInterface.BUTTON_POSITIVE);
                int color_id2 = MonoThemes.mycolors(context, design);
                buttonPositive.setTextColor(color_id2);
                Button buttonNegative = ad.getButton(DialogInterface.BUTTON_NEGATIVE);
                int color_id3 = MonoThemes.mycolors(context, design);
                buttonNegative.setTextColor(color_id3);
            }
            else if (custom_mono) { // custom mono
                // Custom mono also recolors the dialog panel with background field 0 and the
                // buttons with text field 15.
                AlertDialogLayout alertDialogLayout = ad.findViewById(R.id.parentPanel);
                if (alertDialogLayout != null) {
                    alertDialogLayout.setBackground(new ColorDrawable(Color.parseColor(layout_values[0])));
                }
                Button buttonPositive = ad.getButton(DialogInterface.BUTTON_POSITIVE);
                buttonPositive.setTextColor(Color.parseColor(layout_values[15]));
                Button buttonNegative = ad.getButton(DialogInterface.BUTTON_NEGATIVE);
                buttonNegative.setTextColor(Color.parseColor(layout_values[15]));
            }
        });
        // show the dialog box
        dialog.show();

        // The message view can be found only after show has built the dialog content; it is
        // centered here as well.
        TextView textView = dialog.findViewById(android.R.id.message);
        if (textView != null) {
            textView.setGravity(Gravity.CENTER);
        }
    }

    /**
     * Reads everything stored for the chosen formula, builds a FormulaData, and picks a file name.
     * Below SDK 30 it asks for the storage permission when that is missing; otherwise it writes
     * the data as JSON. Any of these paths ends the activity.
     */
    private void doExportChoice(int formula_to_delete) {
        FormulaData form_data;
        try {
            databaseHelper = new DatabaseHelper(this);
            // This local formula_name hides the field of the same name; the field is not changed
            // by export.
            String formula_name = databaseHelper.selectFormulaName(custom_constants[formula_to_delete]);
            my_formula = databaseHelper.selectFormula1(custom_constants[formula_to_delete]);
            usable_formula = databaseHelper.selectFormula2(custom_constants[formula_to_delete]);
            String var_count_ch = databaseHelper.selectFormulaCount(custom_constants[formula_to_delete]);
            String var_trig_ch = databaseHelper.selectFormulaTrig(custom_constants[formula_to_delete]);
            formula_id = databaseHelper.selectFormulaId(custom_constants[formula_to_delete]);
            var_names = databaseHelper.selectFormulaVariableNames(formula_id);
            vars = databaseHelper.selectFormulaVariables(formula_id);
            databaseHelper.close();

            // The count and the trig mode stay as the strings read from the database.
            form_data = new FormulaData(formula_name, my_formula, usable_formula, var_count_ch, var_trig_ch, vars, var_names);

            // write the formula to a JSON file
            String ts, filename = "";
            // At SDK 30 and above, the name is the lowercased formula name, an underscore, a
            // timestamp and ".json", with spaces kept. Below 30, spaces become underscores and
            // getFilename finds a free number, so "My Area" becomes "my_area_1.json", or
            // "my_area_2.json" if that file exists.
            if (Build.VERSION.SDK_INT >= 30) { // SDK 30+ restrictions
                ts = Timestamp.getTimestamp();
                filename = form_data.getMy_formula_name().toLowerCase() + "_" + ts + ".json";
            }
            else {
                filename = getFilename(form_data.getMy_formula_name().toLowerCase().replaceAll("\\s","_") + "_1.json");
            }
            // The permission is checked only below SDK 30; at 30 and above the code goes straight
            // to the write branch.
            if (Build.VERSION.SDK_INT < 30 && ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // Permission is not granted
                if (ActivityCompat.shouldShowRequestPermissionRationale(this,Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    // The rationale dialog's positive button asks for the permission with
                    // MY_PERMISSIONS_REQUEST_READ_WRITE, and its negative button does nothing. Its
                    // styled context passes false for the light and black background flags.
                    AlertDialog.Builder alert_dialog_builder1 = new AlertDialog.Builder(MonoThemes.getStyledContext(this, design, custom_mono, false, false));
                    alert_dialog_builder1.setMessage(getString(R.string.permission_rationale));
                    alert_dialog_builder1.setPositiveButton(getString(R.string.cannot_be_undone), (dialog1, id) -> ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            MY_PERMISSIONS_REQUEST_READ_WRITE));
                    alert_dialog_builder1.setNegativeButton(getString(R.string.cancel), (dialog12, id) -> {
                        // nothing
                    });
                    Dialog dialog1 = alert_dialog_builder1.create();
                    // Restyles the rationale dialog only for mono themes or custom mono. The size
                    // class is read again from Screensize here instead of from the field.
                    dialog1.setOnShowListener(dialogInterface -> {
                        if (design > 20 || custom_mono) {
                            if (custom_mono) {
                                AlertDialogLayout alertDialogLayout = ((AlertDialog) dialogInterface).findViewById(R.id.parentPanel);
                                if (alertDialogLayout != null) {
                                    alertDialogLayout.setBackground(new ColorDrawable(Color.parseColor(layout_values[0])));
                                }
                            }
                            AlertDialog ad = (AlertDialog) dialogInterface;
                            TextView messageText = ad.findViewById(android.R.id.message);
                            if (messageText != null) {
                                if (design > 20) { // all the mono themes
                                    int color_id = MonoThemes.mycolors(context, design);
                                    messageText.setTextColor(color_id);
                                } else if (custom_mono) { // custom mono
                                    int color_id = Utils.blackOrWhiteContrastingColor(Color.parseColor(layout_values[0]));
                                    messageText.setTextColor(color_id);
                                }
                                int sz1 = Screensize.getSize(context);
                                if (sz1 > 4) {
                                    int sz = (sz1 == 6) ? 30 : 25;
                                    messageText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sz);
                                    TextView textView3 = ad.getButton(DialogInterface.BUTTON_POSITIVE);
                                    textView3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sz);
                                    TextView textView2 = ad.getButton(DialogInterface.BUTTON_NEGATIVE);
                                    textView2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sz);
                                }
                            }
                            if (design > 20) {
                                Button buttonPositive = ad.getButton(DialogInterface.BUTTON_POSITIVE);
                                int color_id2 = MonoThemes.mycolors(context, design);
                                buttonPositive.setTextColor(color_id2);
                                Button buttonNegative = ad.getButton(DialogInterface.BUTTON_NEGATIVE);
                                int color_id3 = MonoThemes.mycolors(context, design);
                                buttonNegative.setTextColor(color_id3);
                            } else if (custom_mono) { // custom mono
                                Button buttonPositive = ad.getButton(DialogInterface.BUTTON_POSITIVE);
                                buttonPositive.setTextColor(Color.parseColor(layout_values[15]));
                                Button buttonNegative = ad.getButton(DialogInterface.BUTTON_NEGATIVE);
                                buttonNegative.setTextColor(Color.parseColor(layout_values[15]));
                            }
                        }
                    });
                    dialog1.show();
                }
                else {
                    // When no rationale is to be shown, the rationale text appears through
                    // showLongToast and the permission is asked for at once.
                    showLongToast(getMyString(R.string.permission_rationale));
                    ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        MY_PERMISSIONS_REQUEST_READ_WRITE);
                }
            }
            else { // Permission is already available, start storage.
                // The permission is granted or not needed, so the JSON is written now.
                try {
                    FormulaJsonWriter jsonWriter = new FormulaJsonWriter();
                    File folder;
                    // At SDK 30 and above the file goes to the Downloads folder of external
                    // storage; below that it goes to the TechCalc folder, the same one getFilename
                    // checks.
                    if (Build.VERSION.SDK_INT >= 30) { // SDK 30+ restrictions
                        folder = new File(Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DOWNLOADS);
                    }
                    else {
                        folder = new File(Environment.getExternalStorageDirectory() + "/TechCalc");
                    }
                    // The result of mkdir is not checked; if the folder is still missing, the
                    // FileWriter below throws an IOException.
                    folder.mkdir();
                    File file = new File(folder, filename);
                    // write it
                    Writer out = new FileWriter(file);
                    // FormulaJsonWriter serializes form_data into the open writer.
                    jsonWriter.write(form_data, out);
                    // Close the writer instance
                    out.flush();
                    out.close();
                    // The place word for the message: the exterior string, or the downloads string
                    // at SDK 30 and above.
                    String s = getMyString(R.string.exterior);
                    if (Build.VERSION.SDK_INT >= 30) { // SDK 30+ restrictions
                        s = getMyString(R.string.downloads);
                    }
                    // Reports where the file went, for example the stored_at text, then the file
                    // name, then the place word.
                    bundle.putString("message", getMyString(R.string.stored_at) + " " + filename + " " + s);
                    Intent dataIntent = new Intent();
                    dataIntent.putExtras(bundle);
                    setResult(Activity.RESULT_OK, dataIntent);
                    finish();
                }
                catch (IOException ioe) {
                }
            }

            // Reached after every permission branch and after the write. It adds source "indirect"
            // to the same bundle, so a stored-at message put in above is still returned; this
            // result replaces any set before.
            bundle.putString("source", "indirect");
            Intent dataIntent = new Intent();
            dataIntent.putExtras(bundle);
            setResult(Activity.RESULT_OK, dataIntent);
            finish();
        }
        catch (Exception e) {
            // Any other exception, such as a database read failure, returns the
            // delete_attempt_failed message.
            bundle.putString("message", getString(R.string.delete_attempt_failed));
            Intent dataIntent = new Intent();
            dataIntent.putExtras(bundle);
            setResult(Activity.RESULT_OK, dataIntent);
            finish();
        }
    }

    /**
     * Thin wrapper around getString, used by the export and toast code.
     */
    private String getMyString(int string_id) {
        return getString(string_id);
    }

    /**
     * Consumes only the first down event of the back key and starts tracking it, so the press is
     * handled in onKeyUp; repeated events and other keys go to the default handling.
     */
    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0) ) {
            event.startTracking();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(final int keyCode, final KeyEvent event) {
        // Only a tracked back press that was not cancelled runs onBackKeyPressed.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.isTracking() && !event.isCanceled() ) {
            onBackKeyPressed();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Back returns RESULT_OK with source "indirect" instead of the default cancelled result.
     */
    private void onBackKeyPressed() {
        bundle.putString("source","indirect");
        Intent dataIntent = new Intent();
        dataIntent.putExtras(bundle);
        setResult(Activity.RESULT_OK, dataIntent);
        finish();
    }

    /**
     * The data of one formula as it is written to the exported JSON file.
     */
    static class FormulaData {
        /**
         * Values are kept exactly as read from the database; the two lists are stored as the given
         * references.
         */
        private final String my_formula_name;
        private final String my_formula;
        private final String usable_formula;
        private final String var_count;
        private final String var_trig;
        private final List<String> vars;
        private final List<String> var_names;

        /**
         * The parameter trig is stored as var_trig.
         */
        FormulaData(String formula_name, String formula, String usable_formula, String var_count, String trig, List<String> vars,
                           List<String> var_names) {
            this.my_formula_name = formula_name;
            this.my_formula = formula;
            this.usable_formula = usable_formula;
            this.var_count = var_count;
            this.var_trig = trig;
            this.vars = vars;
            this.var_names = var_names;
        }

        public String getMy_formula() {
            return my_formula;
        }

        String getMy_formula_name() {
            return my_formula_name;
        }

        public String getUsable_formula() {
            return usable_formula;
        }

        public String getVar_count() {
            return var_count;
        }

        public List<String> getVar_names() {
            return var_names;
        }

        public String getVar_trig() {
            return var_trig;
        }

        public List<String> getVars() {
            return vars;
        }

    }

    /**
     * Returns the given file name, or, if that file already exists in the TechCalc folder, the first free
     * name made by raising the number in front of the extension.
     * @param filename  (initial) filename
     * @return          (new) filename
     */
    String getFilename(String filename) {
        // The pattern splits a name into the shortest prefix, an optional run of digits and an
        // optional part starting at a dot. For "my_area_1.json" this gives "my_area_", "1" and
        // ".json", so the next name tried is "my_area_2.json". A name with no digits, such as
        // "x.json", becomes "x1.json".
        final String PATTERN = "(.*?)(\\d+)?(\\..*)?";
        Pattern pattern;
        Matcher matcher;

        // Only the TechCalc folder is checked, which is where the export below SDK 30 writes.
        File folder = new File(Environment.getExternalStorageDirectory() + "/TechCalc");
        File file = new File(folder, filename);
        if (!file.exists()) {   return filename;    }
        do {
            // Each pass raises the number by one and tries again, for example 1 to 2 to 3, until
            // no file with that name exists.
            pattern = Pattern.compile(PATTERN);
            matcher = pattern.matcher(filename);
            if (matcher.matches()) {
                filename = matcher.group(1)
                        + ((matcher.group(2) != null) ? (Integer.parseInt(matcher.group(2)) + 1) : 1)
                        + ((matcher.group(3) != null) ? matcher.group(3) : "");
            }
            file = new File(folder, filename);
        } while (file.exists());
        return filename;
    }

    /**
     * The parameter is the stored trig mode: 1 degrees, 2 radians, 3 gradians. Any other value
     * adds no label. Asks whether to keep that mode or use the default trig preference, then
     * starts the editor either way. The dialog cannot be cancelled, so one of the two paths always
     * runs.
     */
    private void doChooseTrig(int formula_to_edit) {
        // The suffix names the stored mode in the question; for other values it stays empty and
        // the message is the trig_info text alone.
        String trg = "";
        switch (formula_to_edit) {
            case 1:
                trg = " (" + getString(R.string.angle_degree) + ")?";
                break;
            case 2:
                trg = " (" + getString(R.string.angle_rad) + ")?";
                break;
            case 3:
                trg = " (" + getString(R.string.angle_gradient) + ")?";
                break;
        }
        AlertDialog.Builder alert_dialog_builder2 = new AlertDialog.Builder(MonoThemes.getStyledContext(this, design, custom_mono, custom_mono_light, black_background));
        alert_dialog_builder2.setMessage(getString(R.string.trig_info) + trg);
        alert_dialog_builder2.setCancelable(false);
        // Both buttons put var_trig into values only now and attach values to the intent that
        // doEditChoice built, then start CreateFormula with request code 0; onActivityResult
        // handles its result.
        alert_dialog_builder2.setPositiveButton(getString(R.string.edit), (dialog2, id) -> {
            values.putInt("var_trig", var_trig);
            formula.putExtras(values);
            startActivityForResult(formula, 0);
        });
        alert_dialog_builder2.setNegativeButton(getString(R.string.use_default), (dialog2, id) -> {
            var_trig = trig;
            values.putInt("var_trig", var_trig);
            formula.putExtras(values);
            startActivityForResult(formula, 0);
        });
        Dialog dialog = alert_dialog_builder2.create();
        dialog.setOnShowListener(dialogInterface -> {
            AlertDialog ad = (AlertDialog) dialogInterface;
            TextView messageText = ad.findViewById(android.R.id.message);
            if (messageText != null) {
                messageText.setGravity(Gravity.CENTER_HORIZONTAL);
                if (design > 20) { // all the mono themes
                    int color_id = MonoThemes.mycolors(context, design);
                    messageText.setTextColor(color_id);
                }
                else if (custom_mono) { // custom mono
                    int color_id = Utils.blackOrWhiteContrastingColor(Color.parseColor(layout_values[0]));
                    messageText.setTextColor(color_id);
                }
                // Same size rule as the action dialog: above 4 the text grows to 30 dip for 6 and
                // 25 dip otherwise.
                if (screensize > 4) {
                    int sz = (screensize == 6) ? 30 : 25;
                    messageText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sz);
                    TextView textView3 = ad.getButton(DialogInterface.BUTTON_POSITIVE);
                    textView3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sz);
                    TextView textView2 = ad.getButton(DialogInterface.BUTTON_NEGATIVE);
                    textView2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sz);
                }
            }
            if (design > 20) { // all the mono themes
                Button buttonPositive = ad.getButton(DialogInterface.BUTTON_POSITIVE);
                int color_id2 = MonoThemes.mycolors(context, design);
                buttonPositive.setTextColor(color_id2);
                Button buttonNegative = ad.getButton(DialogInterface.BUTTON_NEGATIVE);
                int color_id3 = MonoThemes.mycolors(context, design);
                buttonNegative.setTextColor(color_id3);
            }
            else if (custom_mono) { // custom mono
                AlertDialogLayout alertDialogLayout = ad.findViewById(R.id.parentPanel);
                if (alertDialogLayout != null) {
                    alertDialogLayout.setBackground(new ColorDrawable(Color.parseColor(layout_values[0])));
                }
                Button buttonPositive = ad.getButton(DialogInterface.BUTTON_POSITIVE);
                buttonPositive.setTextColor(Color.parseColor(layout_values[15]));
                Button buttonNegative = ad.getButton(DialogInterface.BUTTON_NEGATIVE);
                buttonNegative.setTextColor(Color.parseColor(layout_values[15]));
            }
        });
        // show the dialog box
        dialog.show();

        TextView textView = dialog.findViewById(android.R.id.message);
        if (textView != null) {
            textView.setGravity(Gravity.CENTER);
        }
    }

    /**
     * Asks for confirmation with the name in quotes. The positive button deletes through
     * doDeleteformula, and cancel returns through doReturn. Dismissing the dialog another way runs
     * neither handler and leaves the list open.
     */
    private void doDeleteChoice(int formula_to_delete) {
        AlertDialog.Builder alert_dialog_builder = new AlertDialog.Builder(MonoThemes.getStyledContext(this, design, custom_mono, custom_mono_light, black_background));
        alert_dialog_builder.setMessage(getString(R.string.del_formula) + " '" + custom_constants[formula_to_delete] + "'" + getString(R.string.question_mark) + " " + getString(R.string.cannot_be_undone));
        alert_dialog_builder.setPositiveButton(getString(R.string.cannot_be_undone), (dialog, id) -> doDeleteformula(custom_constants[formula_to_delete])
        );
        alert_dialog_builder.setNegativeButton(getString(R.string.cancel), (dialog, id) -> {
            doReturn();
        });
        Dialog dialog = alert_dialog_builder.create();
        dialog.setOnShowListener(dialogInterface -> {
            AlertDialog ad = (AlertDialog) dialogInterface;
            TextView messageText = ad.findViewById(android.R.id.message);
            if (messageText != null) {
                messageText.setGravity(Gravity.CENTER_HORIZONTAL);
                if (design > 20) { // all the mono themes
                    int color_id = MonoThemes.mycolors(context, design);
                    messageText.setTextColor(color_id);
                }
                else if (custom_mono) { // custom mono
                    int color_id = Utils.blackOrWhiteContrastingColor(Color.parseColor(layout_values[0]));
                    messageText.setTextColor(color_id);
                }
                if (screensize > 4) {
                    int sz = (screensize == 6) ? 30 : 25;
                    messageText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sz);
                    TextView textView3 = ad.getButton(DialogInterface.BUTTON_POSITIVE);
                    textView3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sz);
                    TextView textView2 = ad.getButton(DialogInterface.BUTTON_NEGATIVE);
                    textView2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sz);
                }
            }
            if (design > 20) { // all the mono themes
                Button buttonPositive = ad.getButton(DialogInterface.BUTTON_POSITIVE);
                int color_id2 = MonoThemes.mycolors(context, design);
                buttonPositive.setTextColor(color_id2);
                Button buttonNegative = ad.getButton(DialogInterface.BUTTON_NEGATIVE);
                int color_id3 = MonoThemes.mycolors(context, design);
                buttonNegative.setTextColor(color_id3);
            }
            else if (custom_mono) { // custom mono
                AlertDialogLayout alertDialogLayout = ad.findViewById(R.id.parentPanel);
                if (alertDialogLayout != null) {
                    alertDialogLayout.setBackground(new ColorDrawable(Color.parseColor(layout_values[0])));
                }
                Button buttonPositive = ad.getButton(DialogInterface.BUTTON_POSITIVE);
                buttonPositive.setTextColor(Color.parseColor(layout_values[15]));
                Button buttonNegative = ad.getButton(DialogInterface.BUTTON_NEGATIVE);
                buttonNegative.setTextColor(Color.parseColor(layout_values[15]));
            }
        });
        // show the dialog box
        dialog.show();
    }

    /**
     * Ends the activity with the delete_aborted message in the shared bundle.
     */
    private void doReturn() {
        bundle.putString("message", getString(R.string.delete_aborted));
        Intent dataIntent = new Intent();
        dataIntent.putExtras(bundle);
        setResult(Activity.RESULT_OK, dataIntent);
        finish();
    }

    /**
     * Loads the chosen entry and starts CreateFormula in edit mode. User-defined functions pass
     * their stored expression unchanged. Formulas first have their stored form rewritten and may
     * ask about the angle mode. Any exception on either path is ignored and leaves the list open.
     */
    private void doEditChoice(int formula_to_delete) {

        if (udf) {
            List<String> vars1;
            List<String> vars2;

            // Reads the expression, id, name and two comma-separated lists for the user-defined
            // function by its shown name.
            try {
                databaseHelper = new DatabaseHelper(this);
                my_formula = databaseHelper.selectUDFformula(custom_constants[formula_to_delete]);
                formula_id = databaseHelper.selectUDFId(custom_constants[formula_to_delete]);
                formula_name = databaseHelper.selectUDFname(custom_constants[formula_to_delete]);
                String my_vars1 = databaseHelper.selectUDFvars1(custom_constants[formula_to_delete]);
                String my_vars2 = databaseHelper.selectUDFvars2(custom_constants[formula_to_delete]);

                vars1 = new ArrayList<>();
                vars2 = new ArrayList<>();
                // vars1
                if (my_vars1.contains(",")) {
                    String[] ss1 = my_vars1.split(",");
                    Collections.addAll(vars1, ss1);
                }
                else {
                    vars1.add(my_vars1);
                }
                // vars2
                if (my_vars2.contains(",")) {
                    // The count comes from the second list, so "a,b,c" gives a var_count of 3 and
                    // no comma gives 1.
                    String[] ss1 = my_vars2.split(",");
                    Collections.addAll(vars2, ss1);
                    var_count = ss1.length;
                }
                else {
                    vars2.add(my_vars2);
                    var_count = 1;
                }

                // The second list goes out as var_names and the first as vars. This path sends no
                // var_trig.
                formula = new Intent().setClass(this, CreateFormula.class);
                formula.putExtra("edit",true);
                values.putString("formula_id", formula_id);
                values.putString("formula_name", formula_name);
                values.putString("expression", my_formula);
                values.putString("name", custom_constants[formula_to_delete]);
                values.putInt("var_count", var_count);
                values.putStringArrayList("var_names", (ArrayList<String>) vars2);
                values.putStringArrayList("vars", (ArrayList<String>) vars1);
                values.putBoolean("udf", true);
                formula.putExtras(values);
                startActivityForResult(formula, 0);
            }
            catch (Exception ignored) {
            }
        }
        else {
            // Formulas pass the second stored expression form to the editor after the rewriting
            // below.
            try {
                databaseHelper = new DatabaseHelper(this);
                my_formula = databaseHelper.selectFormula1(custom_constants[formula_to_delete]);
                usable_formula = databaseHelper.selectFormula2(custom_constants[formula_to_delete]);
                formula_id = databaseHelper.selectFormulaId(custom_constants[formula_to_delete]);
                formula_name = databaseHelper.selectFormulaName(custom_constants[formula_to_delete]);
                String count = databaseHelper.selectFormulaCount(custom_constants[formula_to_delete]);
                // A count that is not a number throws here; the catch below then ignores it and no
                // editor starts.
                var_count = Integer.parseInt(count);
                String trig_txt = databaseHelper.selectFormulaTrig(custom_constants[formula_to_delete]);
                var_names = databaseHelper.selectFormulaVariableNames(formula_id);
                vars = databaseHelper.selectFormulaVariables(formula_id);
                // Splits at the last "#[": aft starts with it and bef is everything before it. If
                // "#[" is absent, lastIndexOf gives -1, substring throws, and the outer catch ends
                // the edit.
                String bef = usable_formula.substring(0, usable_formula.lastIndexOf("#["));
                String aft = usable_formula.substring(usable_formula.lastIndexOf("#["));
                bef = bef.substring(0, bef.length()-7); // drop the 7 characters in front of the last #[ part
                // mark the bracketed part with #; keep aft as it is if more brackets follow or parsing fails
                boolean extra = false;
                // post is the candidate replacement for aft with the bracketed group marked by
                // '#'. Each later check works on post as changed by the earlier ones.
                String post;
                try {
                    // remove the two characters at each end of aft
                    String yo = aft.substring(2, aft.length()-2);
                    // Example: aft "#[a[b]c]]" gives yo "a[b]c", and the block below turns it into
                    // "a#[b]#c".
                    post = yo;
                    // Taken when yo has a '[' that is neither its first character nor followed by
                    // a closing ']' at its end. pre is the text before the first '[' and post2 the
                    // rest, for example "a" and "[b]c".
                    if (!(yo.isEmpty() || yo.startsWith("[") || yo.endsWith("]") || !yo.contains("["))) { // starts inside
                        String pre = yo.substring(0,yo.indexOf("["));
                        String post2 = yo.substring(yo.indexOf("["));
                        int ix = 0, k = 0;
                        // k counts bracket depth, and the scan stops when the first group closes;
                        // for "[b]c", k goes to 1 and back to 0 at index 2, and ix then becomes 3.
                        // If the brackets never balance, ix stays 0 and becomes 1.
                        for (int j = 0; j < post2.length(); j++) {
                            if (post2.charAt(j) == '[') {
                                k++;
                            }
                            if (post2.charAt(j) == ']') {
                                k--;
                            }
                            if (k == 0) {
                                ix = j;
                                break;
                            }
                        }
                        ix++;
                        // extra records that another '[' follows the first group, for example
                        // "a[b]c[d]".
                        extra = post2.substring(ix).contains("[");
                        post = pre + "#" + post2.substring(0,ix) + "#" + post2.substring(ix);
                    }
                    // Marks a trailing group by scanning back to its matching '['; "a[b]" becomes
                    // "a#[b]#", with ix at 1. extra is set when text before that group holds
                    // another '['.
                    if (post.endsWith("]")) {
                        int ix = 0, k = 0;
                        for (int j = post.length()-1; j >= 0; j--) {
                            if (post.charAt(j) == ']') {
                                k++;
                            }
                            if (post.charAt(j) == '[') {
                                k--;
                            }
                            if (k == 0) {
                                ix = j;
                                break;
                            }
                        }
                        post = post.substring(0,ix) + "#" + post.substring(ix) + "#";
                        if (post.substring(0,ix).contains("[")) {
                            extra = true;
                        }
                    }
                    // Marks a leading group; "[b]c" becomes "#[b]#c". extra is set when the new
                    // post still has a '[' from index ix on.
                    if (post.startsWith("[")) {
                        int ix = 0, k = 0;
                        for (int j = 0; j < post.length(); j++) {
                            if (post.charAt(j) == '[') {
                                k++;
                            }
                            if (post.charAt(j) == ']') {
                                k--;
                            }
                            if (k == 0) {
                                ix = j;
                                break;
                            }
                        }
                        ix++;
                        post = "#" + post.substring(0,ix) + "#" + post.substring(ix);
                        if (!post.substring(ix).isEmpty() && post.substring(ix).contains("[")) {
                            extra = true;
                        }
                    }
                }
                catch (Exception e) {
                    // Any exception, such as an aft shorter than four characters where the end
                    // index of the substring falls before its start, keeps aft as it was.
                    post = aft;
                }
                // With extra set, the original aft, including "#[", is kept; otherwise the marked
                // post is used. Both parts are then joined with the separator "~œ~" between them.
                aft = extra ? aft : post;
                usable_formula = bef + "~œ~" + aft;

                // Order matters. Turning "§[A" to "§[G" into single characters first keeps those
                // letters from being changed by the later rules. Then a capital A to G before '~',
                // ']', ')' or '$' becomes α to η; '$' is written as "\\$" in the replacement
                // because a plain '$' there is read as a group reference. Last, four of the single
                // characters turn back into their "§[" forms, while ä, û and ü stay.
                usable_formula = usable_formula.replaceAll("§\\[A", "ä")
                        .replaceAll("§\\[B", "ö")
                        .replaceAll("§\\[C", "ÿ")
                        .replaceAll("§\\[D", "û")
                        .replaceAll("§\\[E", "ù")
                        .replaceAll("§\\[F", "ô")
                        .replaceAll("§\\[G", "ü")
                        .replaceAll("A~", "α~")
                        .replaceAll("B~", "β~")
                        .replaceAll("C~", "γ~")
                        .replaceAll("D~", "δ~")
                        .replaceAll("E~", "ε~")
                        .replaceAll("F~", "ζ~")
                        .replaceAll("G~", "η~")
                        .replaceAll("A]", "α]")
                        .replaceAll("B]", "β]")
                        .replaceAll("C]", "γ]")
                        .replaceAll("D]", "δ]")
                        .replaceAll("E]", "ε]")
                        .replaceAll("F]", "ζ]")
                        .replaceAll("G]", "η]")
                        .replaceAll("A\\)", "α)")
                        .replaceAll("B\\)", "β)")
                        .replaceAll("C\\)", "γ)")
                        .replaceAll("D\\)", "δ)")
                        .replaceAll("E\\)", "ε)")
                        .replaceAll("F\\)", "ζ)")
                        .replaceAll("G\\)", "η)")
                        .replaceAll("A\\$", "α\\$")
                        .replaceAll("B\\$", "β\\$")
                        .replaceAll("C\\$", "γ\\$")
                        .replaceAll("D\\$", "δ\\$")
                        .replaceAll("E\\$", "ε\\$")
                        .replaceAll("F\\$", "ζ\\$")
                        .replaceAll("G\\$", "η\\$")
                        // following needed to restore unicode chars to parseable characters
                        .replaceAll("ö","§[B")
                        .replaceAll("ÿ","§[C")
                        .replaceAll("ù","§[E")
                        .replaceAll("ô","§[F")
                                        ;
                // A capital A to G at the very end has no following character for the rules above,
                // so it is mapped here to α to η. An empty expression makes substring throw, and
                // the outer catch ends the edit.
                switch (usable_formula.substring(usable_formula.length()-1)) {
                    case "A":
                        usable_formula = usable_formula.substring(0,usable_formula.length()-1) + "α";
                        break;
                    case "B":
                        usable_formula = usable_formula.substring(0,usable_formula.length()-1) + "β";
                        break;
                    case "C":
                        usable_formula = usable_formula.substring(0,usable_formula.length()-1) + "γ";
                        break;
                    case "D":
                        usable_formula = usable_formula.substring(0,usable_formula.length()-1) + "δ";
                        break;
                    case "E":
                        usable_formula = usable_formula.substring(0,usable_formula.length()-1) + "ε";
                        break;
                    case "F":
                        usable_formula = usable_formula.substring(0,usable_formula.length()-1) + "ζ";
                        break;
                    case "G":
                        usable_formula = usable_formula.substring(0,usable_formula.length()-1) + "η";
                        break;
                }

                // putStringArrayList needs an ArrayList, so the database lists are copied into new
                // ones.
                formula = new Intent().setClass(this, CreateFormula.class);
                formula.putExtra("edit",true);
                values.putString("formula_id", formula_id);
                values.putString("formula_name", formula_name);
                values.putString("expression", usable_formula);
                values.putString("name", custom_constants[formula_to_delete]);
                values.putInt("var_count", var_count);
                values.putStringArrayList("var_names", new ArrayList<>(var_names));
                values.putStringArrayList("vars", new ArrayList<>(vars));
                // A stored angle mode is parsed and used; a value that is not a number throws into
                // the catch below.
                if (trig_txt != null && !trig_txt.isEmpty()) {
                    var_trig = Integer.parseInt(trig_txt);
                    // If the expression holds any of "$a" to "$f", doChooseTrig asks which mode to
                    // use and starts the editor from its buttons, so this path returns without
                    // starting it again.
                    if (usable_formula.contains("$a") || usable_formula.contains("$b") ||
                            usable_formula.contains("$c") || usable_formula.contains("$d") ||
                            usable_formula.contains("$e") || usable_formula.contains("$f")) {
                        doChooseTrig(var_trig);
                        return;
                    }
                    else { // does not have any $x
                        values.putInt("var_trig", var_trig);
                        formula.putExtras(values);
                    }
                }
                else {  // no stored trig; use the default trig
                    // With no stored angle mode, the default trig setting is sent.
                    var_trig = trig;
                    values.putInt("var_trig", var_trig);
                    formula.putExtras(values);
                }
                // Request code 0; onActivityResult passes a successful edit back to the caller.
                startActivityForResult(formula, 0);
            }
            catch (Exception ignored) {
            }
        }
    }

    /**
     * Deletes the named UDF or formula. For a formula its variables are deleted too, and a favorite
     * slot that pointed to it is set to 0.
    */
    private void doDeleteformula(String my_name) {
        // User-defined functions are deleted by name, and the result carries the name and the
        // delete_successful text.
        if (udf) {
            try {
                databaseHelper = new DatabaseHelper(this);
                databaseHelper.delete_myUDF(my_name);
                databaseHelper.close();
                bundle.putString("message", my_name + " " + getString(R.string.delete_successful));
                Intent dataIntent = new Intent();
                dataIntent.putExtras(bundle);
                setResult(Activity.RESULT_OK, dataIntent);
                finish();
            }
            catch (Exception e) {
                bundle.putString("message", getString(R.string.delete_attempt_failed));
                Intent dataIntent = new Intent();
                dataIntent.putExtras(bundle);
                setResult(Activity.RESULT_OK, dataIntent);
                finish();
            }
        }
        else {  // removing a formula
            try {
                databaseHelper = new DatabaseHelper(this);
                List<String> my_funcs = databaseHelper.selectAllFormulaNames();
                // Built-in formula names, used to rebuild the index layout that favorites refer
                // to.
                String[] my_constants = getResources().getStringArray(R.array.type_items); // pick up big list
                // The array is laid out like the formula menu. Slot 0 is the first built-in entry,
                // slots 1 and 2 are the new and edit/delete entries, slots 3 to 61 hold built-in
                // entries 1 to 59, and from slot 62 on come the saved formulas. This assumes
                // type_items (the list QuickFormula and FavFormulas show) has exactly 60 entries; with more, built-ins past index 59 are
                // skipped, and with fewer, the copy throws.
                String[] big_constants_list = new String[my_constants.length + 2 + my_funcs.size()];
                // Example: with 60 built-ins and two saved formulas the array holds 64 entries;
                // slot 5 takes built-in 3, slot 62 the first saved formula and slot 63 the second.
                for (int i = 0; i < my_constants.length + 2 + my_funcs.size(); i++) {
                    if (i == 0) {
                        big_constants_list[i] = my_constants[i];
                    }
                    else if (i == 1) {
                        big_constants_list[i] = getString(R.string.new_formula);
                    }
                    else if (i == 2) {
                        big_constants_list[i] = getString(R.string.edit_delete_formula);
                    }
                    else if (i > 61) {
                        big_constants_list[i] = (String) my_funcs.get(i - 62); // but adjust by 62 for this
                    }
                    else {
                        big_constants_list[i] = my_constants[i - 2];
                    }
                }
                //Check for changes to favorites, deleted formula was in list?
                int my_i = 0;
                // Finds the first slot whose name equals my_name. If it matches only slot 0, or
                // nothing, my_i stays 0 and the favorites are left unchanged.
                for (int i = 0; i < big_constants_list.length; i++) {
                    if ((big_constants_list[i]).equals(my_name)) {
                        my_i = i; // save the index of the found item
                        break;
                    }
                }
                //update favorites if deleted formula was a favorite
                if (my_i > 0) {
                    // Each favorites entry holds a slot index as a string. The first entry equal
                    // to my_i is cleared; its list position i is passed as slot number i+1, so a
                    // match at position 2 for index 62 calls updateFavFormulas("0", "3").
                    List<String> my_favs = databaseHelper.selectFavFormulas(); //list of cells by favID
                    for (int i = 0; i < my_favs.size(); i++) {
                        if (my_favs.get(i).equals(Integer.toString(my_i))) {
                            databaseHelper.updateFavFormulas("0", Integer.toString(i+1));
                            break;
                        }
                    }
                }
                // The id is read while the formula row still exists, because its variables are
                // deleted by that id afterwards.
                String myId = databaseHelper.selectFormulaId(my_name);
                databaseHelper.delete_myFormula(my_name);
                databaseHelper.delete_myFormulaVariables(myId);
                databaseHelper.close();
                bundle.putString("message", my_name + " " + getString(R.string.delete_successful));
                Intent dataIntent = new Intent();
                dataIntent.putExtras(bundle);
                setResult(Activity.RESULT_OK, dataIntent);
                finish();
            }
            catch (Exception e) {
                bundle.putString("message", getString(R.string.delete_attempt_failed));
                Intent dataIntent = new Intent();
                dataIntent.putExtras(bundle);
                setResult(Activity.RESULT_OK, dataIntent);
                finish();
            }
        }
        // Runs after either branch. It adds source "indirect" to the same bundle, so the success
        // or failure message is still returned, and this result replaces the one set above.
        bundle.putString("source", "indirect");
        Intent dataIntent = new Intent();
        dataIntent.putExtras(bundle);
        setResult(Activity.RESULT_OK, dataIntent);
        finish();
    }

    /**
     * Loads the theme, angle mode, screen and orientation settings into fields. Parsing throws if
     * a stored design or trig value is not a number.
     */
    private void getPrefs() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String design_pref = "prefs_list1";
        String design_def = "19";
        // When prefs_checkbox73 is set, the design comes from prefs_list23 with default "21"
        // instead of prefs_list1 with default "19".
        if (prefs.getBoolean("prefs_checkbox73", false)) {
            design_pref = "prefs_list23";
            design_def = "21";
        }
        String d1 = prefs.getString(design_pref, design_def);
        Objects.requireNonNull(d1);
        design = Integer.parseInt(d1);

        // Default angle mode for new edits; stored as text and parsed to an int.
        String t1 = prefs.getString("prefs_list3", "2");
        Objects.requireNonNull(t1);
        trig = Integer.parseInt(t1);
        screen_on = prefs.getBoolean("prefs_checkbox7", false);
        autorotate = prefs.getBoolean("prefs_checkbox34", false);
        // The landscape setting is read only when autorotate is off; otherwise onCreate derives
        // landscape from the display.
        if (!autorotate) {
            landscape = prefs.getBoolean("prefs_checkbox13", false);
        }
        custom_layout = prefs.getBoolean("prefs_checkbox46", false);

        custom_mono = false;
        // The custom layout applies only to designs below 21. It forces design 18 and splits the
        // stored color string on '|', which split needs escaped because it takes a regular
        // expression.
        if (custom_layout && design < 21) {
            design = 18;
            String cc_def = "#000000|#000000|#000000|#000000|#000000|#000000|#000000|#000000|#000000|#000000|#FFFFFF|#111D2E|#FFFFFF|#FF0000|#FFFFFF|#503EC8|1|1|0";
            String custom = prefs.getString("cc_def", cc_def);
            Objects.requireNonNull(custom);
            layout_values = custom.split("\\|");
            // see if user selected custom mono
            custom_mono = CustomMono.doCustomMono(layout_values);
            if (custom_mono && Utils.blackOrWhiteContrastingColor(Color.parseColor(layout_values[11])) == Color.BLACK) {
                custom_mono_light = true;
            }
        }

        // The dark background option applies only to standard designs without custom mono and is
        // on when the prefs_list24 value contains "D".
        if (design < 21 && !custom_mono) {
            String disp_opt = prefs.getString("prefs_list24", "");
            Objects.requireNonNull(disp_opt);
            if (disp_opt.contains("D")) {    //dark background
                black_background = true;
            }
        }
    }

    /**
     * Shows a message given as HTML for 3500 ms in a custom snackbar at the top of the screen. If
     * the snackbar code throws IllegalStateException, a custom Toast shows it instead.
     */
    private void showLongToast(String message ) {
        try {
            // While a snackbar is still pending, the field is non-null and the call shows nothing.
            if (toast_snackBar == null) {
                LinearLayout llmain2 = findViewById(R.id.builtinlayout);
                toast_snackBar = Snackbar.make(llmain2, "",3500);
                LayoutInflater inflater = getLayoutInflater();
                View layout = inflater.inflate(R.layout.my_snackbar, (ViewGroup) findViewById(R.id.constraintLayout1));
                View view = toast_snackBar.getView();
                // The default snackbar view stays invisible and transparent until onShown, so only
                // the inflated layout is seen.
                view.setVisibility(View.INVISIBLE);
                view.setBackgroundColor(Color.TRANSPARENT);
                Snackbar.SnackbarLayout snackBarView = (Snackbar.SnackbarLayout) toast_snackBar.getView();
                snackBarView.setPadding(0, 0, 0, 0);
                TextView textView = layout.findViewById(R.id.textView1);
                Spanned spanned;
                // From SDK 24 the message is parsed with the legacy HTML mode; older versions use
                // the one-argument form.
                if (Build.VERSION.SDK_INT >= 24) {
                    spanned = Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY);
                }
                else {
                    //noinspection deprecation
                    spanned = Html.fromHtml(message);
                }
                textView.setText(spanned);
                // The custom layout is placed first inside the snackbar view.
                snackBarView.addView(layout, 0);
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
                // Moves the snackbar to the top, centered horizontally.
                params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                view.setLayoutParams(params);
                toast_snackBar.addCallback(new Snackbar.Callback() {

                    @Override
                    public void onShown(Snackbar sb) {
                        super.onShown(sb);
                        view.setVisibility(View.VISIBLE);
                        // 3500 ms after showing, the view is hidden and the field cleared so the
                        // next call builds a fresh snackbar.
                        new Handler().postDelayed(() -> {
                            view.setVisibility(View.INVISIBLE);
                            toast_snackBar = null;
                        }, 3500);
                    }
                });
                toast_snackBar.show();
            }
        }
        catch (IllegalStateException ex) {
            // Fallback path: the same text goes into a custom Toast layout.
            LayoutInflater inflater = getLayoutInflater();
            View layout = inflater.inflate(R.layout.toast_layout, (ViewGroup) findViewById(R.id.toast_layout));
            TextView text = layout.findViewById(R.id.text);
            Spanned spanned;
            if (Build.VERSION.SDK_INT >= 24) {
                spanned = Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY);
            }
            else {
                //noinspection deprecation
                spanned = Html.fromHtml(message);
            }
            text.setText(spanned);
            // Any earlier Toast from this path is cancelled first, so only the latest message
            // stays on screen.
            if (toast != null) {
                toast.cancel();
                toast = null;
            }
            toast = new Toast(getApplicationContext());
            // The gravity is set only below SDK 30.
            if (Build.VERSION.SDK_INT < 30) {
                toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, 0);
            }
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(layout);
            toast.show();
        }
    }
}
