/*
 * Shows the saved stopwatch records from DatabaseHelper in a RecyclerView and lets the user pick,
 * copy or delete them, handing results back to the calling activity through setResult. onStart
 * reads preferences, themes the window, sets the content view and calls doOpenHistory, which fills
 * the index-aligned list and id_list fields and builds the adapter. A tap returns the text after a
 * record's last "=" as "result". A long press starts Historylist, whose reply in onActivityResult
 * either enters multi-select deletion or copies that record. Selection state lives in isHidden,
 * deleted_choices, set4delete and delete_position, which the adapter, the snackbar and the delete
 * methods all share. Each delete path ends by clearing both lists and reloading them from the
 * database.
 */
package com.lanrerel.android.calculator;
import androidx.preference.PreferenceManager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AlertDialogLayout;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

@SuppressLint("ClickableViewAccessibility")
public class StopwatchHistory extends AppCompatActivity {

    /**
     * Request code passed to startActivityForResult when opening Historylist; onActivityResult
     * acts on a reply only when its requestCode equals this value.
     */
    public static final int CHOOSE_TYPE = 1;
    /**
     * Top of the click-volume scale: soundVolume is treated as a value from 0 to 100 and mapped
     * through a logarithm against this number in the touch listener.
     */
    private static final int MAX_VOLUME = 100;
    RecyclerAdapter adapter;
    Button bt1;
    Button bt2;
    private Context context;
    DatabaseHelper dh;
    /**
     * Record IDs read in the same query order as names, so index i of each list describes one
     * record.
     */
    List<String> ids;
    String[] layout_values;
    AudioManager mAudioManager;
    MediaPlayer mp;
    List<String> names;
    private RecyclerView recyclerView;
    Typeface roboto;
    Snackbar snackBar;
    Snackbar toast_snackBar;
    TextView tv;
    TextView tv1;
    /**
     * Music stream level saved just before the click sound raises the stream to maximum; onPause
     * and onDestroy write it back.
     */
    int userVolume;
    Vibration vb;
    private Toast toast = null;
    StringBuilder history = new StringBuilder();
    /**
     * Display strings of the loaded records, kept index-aligned with id_list; adapter positions
     * index both lists.
     */
    ArrayList<String> list = new ArrayList<>();
    ArrayList<String> id_list = new ArrayList<>();
    /**
     * Adapter positions checked for deletion. doDeleteSelectedRecords turns each one into a
     * database ID through id_list, so these positions only mean something until the list is
     * reloaded.
     */
    ArrayList<Integer> deleted_choices = new ArrayList<>();
    /**
     * Shared extras for every result intent. onCreate sets back_key to notback and
     * onBackKeyPressed overwrites it with back, so the intent built by onClickEvent also carries
     * back_key alongside result.
     */
    Bundle bundle = new Bundle();
    /**
     * Text of the long-pressed record with its breaks turned into CR LF, kept for
     * doCopyRecord2Clipboard.
     */
    String recordtocopy = "";
    int delete_position = 0;
    /**
     * Together with delete_position, makes the next bind of that row add it to deleted_choices, so
     * the long-pressed record starts out checked when selection mode opens; the bind clears the
     * flag after one use.
     */
    boolean set4delete = false;
    int screensize = 0;
    /**
     * Startup default only; getPrefs replaces it from preferences before any view is themed.
     */
    int design = 19;
    int vibration = 3;
    boolean vibration_mode = true;
    boolean screen_on = false;
    boolean landscape = false;
    boolean autorotate = false;
    boolean vibrate_after = false;
    boolean custom_layout = false;
    boolean custom_mono = false;
    boolean custom_mono_light = false;
    boolean black_background = false;
    boolean threed = true;
    boolean nav_bar_color = false;
    boolean click = false;
    /**
     * Set on the first ACTION_DOWN and cleared on ACTION_UP, so the vibration and click sound fire
     * once per press even if more down events arrive before release.
     */
    boolean was_clicked = false;
    int soundVolume = 50;
    /**
     * True while the music stream is held at maximum for the click; it stops later presses from
     * saving the raised level into userVolume in place of the user's own.
     */
    boolean userVolumeChanged = false;
    /**
     * True in normal mode, where checkboxes are hidden and a tap returns a record; false in
     * selection mode, where taps toggle checkboxes.
     */
    boolean isHidden = true;

    /**
     * Touch feedback shared by both bottom buttons, attached in onStart: vibration and an optional
     * click sound on press, vibration cancelled on release.
     */
    private final View.OnTouchListener myOnTouchLister = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (!was_clicked) {
                    was_clicked = true;
                    // Vibrates on touch only when vibrate_after is off; otherwise onHistoryClick
                    // vibrates once the button's action has run.
                    if (vibration_mode && !vibrate_after) {
                        vb.doSetVibration(vibration);
                    }
                    if (click) {
                        // The AudioManager is fetched lazily on the first click and then reused by
                        // onPause and onDestroy.
                        if (mAudioManager == null) {
                            mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                        }
                        // The stream is raised only when no music is playing. The user's level is
                        // saved the first time, so later presses keep the original value rather
                        // than the raised one.
                        if (!mAudioManager.isMusicActive()) {
                            if (!userVolumeChanged) {
                                userVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                                        mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
                                userVolumeChanged = true;
                            }
                        }
                        // The previous player is stopped and released before a new one is created,
                        // so the field's old player is freed instead of dropped.
                        if (mp != null) {
                            if (mp.isPlaying()) {
                                mp.stop();
                            }
                            mp.reset();
                            mp.release();
                            mp = null;
                        }

                        mp = MediaPlayer.create(context, R.raw.click);
                        // Maps soundVolume onto a log curve: at 50, ln 50 / ln 100 is about 0.85,
                        // giving a player volume near 0.15; at 90, ln 10 / ln 100 is 0.5, giving
                        // 0.5; at 0 the ratio is 1 and the volume 0.
                        float log1 = (float) (1.0 - (Math.log(MAX_VOLUME - soundVolume) / Math.log(MAX_VOLUME)));
                        mp.setVolume(log1, log1);
                        mp.start();
                    }
                }
            }

            // Release re-arms the press guard and stops a touch vibration that is still running.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                was_clicked = false;
                if (vibration_mode && !vibrate_after) {
                    vb.doCancelVibration();
                }
            }

            // Returning false leaves the event unconsumed, so the button's own press and click
            // handling still runs after this feedback.
            return false;
        }
    };

    /**
     * Gives the shorter of the two bottom buttons the taller one's height by editing its layout
     * params in place; equal heights change nothing. It reads measured heights, so it must run
     * after layout, which is why doOpenHistory posts it.
     */
    private void doButtonHeights() {

        int mySize = bt1.getHeight();
        int mySize2 = bt2.getHeight();
        ViewGroup.LayoutParams params = bt1.getLayoutParams();
        ViewGroup.LayoutParams params2 = bt2.getLayoutParams();

        if (mySize > mySize2) {
            params2.height = mySize;
        } else if (mySize2 > mySize) {
            params.height = mySize2;
        }
    }

    private void doCopyRecord2Clipboard() {

        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            // recordtocopy already has its breaks turned into CR LF by onLongClickEvent, and the
            // same string goes in as both the plain text and the HTML of the clip.
            ClipData clip = ClipData.newHtmlText("history1", recordtocopy, recordtocopy);
            clipboard.setPrimaryClip(clip);
            showLongToast(getString(R.string.history_hint));
        }
    }

    /**
     * Deletes every stopwatch row, empties both lists and detaches the adapter before
     * doOpenHistory rebuilds them. doOpenHistory appends, so clearing first keeps rows from
     * appearing twice. Any failure closes the activity.
     */
    private void doDeleteAllrecords() {

        try {
            dh = new DatabaseHelper(this);
            dh.deleteAllStopwatch_Values();
            dh.close();
            list.clear();
            id_list.clear();
            recyclerView.setAdapter(null);
            doOpenHistory();
        } catch (Exception e) {

            finish();
        }
    }

    /**
     * Run by the selection snackbar's button. With rows checked it asks for confirmation; with
     * none it leaves selection mode and rebinds every row so the checkboxes hide.
     */
    @SuppressLint("NotifyDataSetChanged")
    private void doDeleteRecords() {

        if (!deleted_choices.isEmpty()) {

            AlertDialog.Builder builder = new AlertDialog.Builder(MonoThemes.getStyledContext(this, design,
                    custom_mono, custom_mono_light, black_background));
            String title = this.getString(R.string.delete);

            // More than one checked row switches the message to the plural wording.
            if (deleted_choices.size() > 1) {

                title = this.getString(R.string.selected);
            }

            builder.setMessage(title + " " + this.getString(R.string.yesno));
            builder.setPositiveButton(this.getString(R.string.yesno),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            doDeleteSelectedRecords();
                        }
                    });
            builder.setNegativeButton(this.getString(R.string.Cancel), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface arg0, int arg1) {

                    // Cancel also calls doResetList, which sets isHidden and reloads, so declining
                    // leaves selection mode with nothing deleted.
                    doResetList();
                }
            });

            final AlertDialog mydialog = builder.create();
            mydialog.setOnShowListener(new DialogInterface.OnShowListener() {

                @Override
                public void onShow(DialogInterface arg0) {

                    try {
                        TextView messageTextView = mydialog.findViewById(android.R.id.message);
                        if (messageTextView != null) {

                            // Size classes above 4 get a larger message: 30 dip for class 6 and 25
                            // dip for the others.
                            if (screensize > 4) {

                                messageTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, screensize == 6 ? 30 : 25);
                            }

                            messageTextView.setTextAppearance(context, R.style.layout_dialogs_small_style);
                        }

                        ((AlertDialog) arg0).getButton(DialogInterface.BUTTON_POSITIVE).
                                setTextAppearance(context, R.style.layout_dialogs_big_style);
                        ((AlertDialog) arg0).getButton(DialogInterface.BUTTON_NEGATIVE).
                                setTextAppearance(context, R.style.layout_dialogs_big_style);

                    } catch (Exception e) {
                        // Do nothing.
                    }
                }
            });
            mydialog.show();
        } else {

            // Nothing checked: hide the snackbar if it is up and return to normal mode.
            if (snackBar != null && snackBar.isShown()) {

                snackBar.dismiss();
            }

            isHidden = true;
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Toggles selection mode after Historylist picks the delete action. Entering clears earlier
     * choices and arms set4delete so the long-pressed row is pre-checked on the rebind; the notify
     * call rebinds every row so checkboxes show or hide.
     */
    @SuppressLint("NotifyDataSetChanged")
    private void doDeleteSelected() {

        deleted_choices.clear();
        isHidden = !isHidden;
        if (!isHidden) {

            set4delete = true;
        }

        setForDelete();
        adapter.notifyDataSetChanged();
    }

    /**
     * Each checked position is looked up in id_list and deleted with an id=? clause; positions [0,
     * 2] with id_list ["5", "9", "12"] delete IDs 5 and 12. Errors are swallowed, and doResetList
     * runs either way, so the shown list is re-read from the database afterwards.
     */
    private void doDeleteSelectedRecords() {

        if (!deleted_choices.isEmpty()) {

            try {
                dh = new DatabaseHelper(this);
                for (int i = 0; i < deleted_choices.size(); i++) {

                    String[] whereArgs = new String[]{id_list.get(deleted_choices.get(i))};
                    dh.deleteStopwatch("id=?", whereArgs);
                }
                dh.close();
            } catch (Exception ignored) {
            }
        }
        doResetList();
    }

    private void doOpenHistory() {

        dh = new DatabaseHelper(this);
        // These two queries are read index by index below: ids.get(i) is taken for every name, so
        // ids must hold at least as many entries as names, in matching order.
        names = dh.selectAllStopwatches();
        ids = dh.selectAllStopwatchIDs();
        dh.close();
        for (int i = 0; i < names.size(); i++) {

            // A record that starts with "<br" loses its first six characters, the length of "<br
            // />", so a leading break is not shown in the row or returned on tap.
            if (names.get(i).startsWith("<br")) {

                names.set(i, names.get(i).substring(6));
            }
            list.add(names.get(i));
            id_list.add(ids.get(i));
        }

        // The count becomes a double so the division below keeps its fraction instead of doing
        // integer division.
        double dValue = Double.parseDouble(Integer.toString(names.size()));

        // Share of 50 records, in percent
        double howbig = (dValue / 50) * 100;
        // The pattern prints exactly one decimal and omits a zero integer part, so 0 records
        // format as ".0". The blocks below add the missing 0 and drop a trailing zero decimal: 7
        // records give 14.0 and then 14, and 0 records give .0, then 0.0, then 0.
        String number = new DecimalFormat("#.0").format(howbig);

        if (number.contains(".")) {

            if (number.startsWith(".")) {

                number = "0".concat(number);
            }

            String decimal = number.substring(number.indexOf(".") + 1);
            if (decimal.equals("0")) {

                number = number.substring(0, number.indexOf("."));
            }
        }

        // The same cleanup for locales whose decimal separator is a comma, because DecimalFormat
        // here formats with the default locale.
        if (number.contains(",")) {

            if (number.startsWith(",")) {

                number = "0".concat(number);
            }

            String decimal = number.substring(number.indexOf(",") + 1);
            if (decimal.equals("0")) {

                number = number.substring(0, number.indexOf(","));
            }
        }

        String intro;

        // The singular string is used only for exactly one record; zero and two or more take the
        // plural.
        if (names.size() == 1) {

            intro = Integer.toString(names.size()).concat(" ") + getString(R.string.stopwatch_history) + " ";
        } else {

            intro = Integer.toString(names.size()).concat(" ") + getString(R.string.stopwatch_histories) + " ";
        }

        intro = intro.concat(number + getString(R.string.perc));

        // The trailing "<br />" also serves as the cut point for the fr branch below when there
        // are no records.
        intro = intro.concat("<br />");

        tv.setText(Html.fromHtml(intro));

        // The RecyclerView, divider and adapter are set up only when records exist; otherwise only
        // the header text changes.
        if (!list.isEmpty()) {

            recyclerView = findViewById(R.id.recyclerview1);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setHasFixedSize(true);

            DividerItemDecoration itemDecorator = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);

            Drawable divider = ResourcesCompat.getDrawable(getResources(), R.drawable.divider, null);

            Objects.requireNonNull(divider);
            itemDecorator.setDrawable(divider);
            recyclerView.addItemDecoration(itemDecorator);

            adapter = new RecyclerAdapter(list);
            recyclerView.setAdapter(adapter);
        } else {

            // With no records the header is rewritten by language: ru shows only the no_list text,
            // fr keeps the intro up to its break, and the rest cut the intro one character before
            // its last hyphen. These cuts rely on the wording of the string resources.
            String trans = Locale.getDefault().getLanguage();
            if (trans.equalsIgnoreCase("ru")) {

                tv.setText(Html.fromHtml(getString(R.string.no_list)));
            } else if (trans.equalsIgnoreCase("fr")) {

                tv.setText(Html.fromHtml(intro.substring(0, intro.indexOf("<br />")) + " " + getString(R.string.no_list)));
            } else {

                String holdme = intro.substring(0, intro.lastIndexOf("-") - 1) + " " + getString(R.string.no_list);
                tv.setText(Html.fromHtml(holdme));
            }
        }

        try {
            // Posting defers doButtonHeights until the buttons have been laid out and have real
            // heights.
            bt1.post(new Runnable() {
                @Override
                public void run() {
                    doButtonHeights();
                }
            });
        } catch (Exception e) {
            // Do nothing.
        }
    }

    /**
     * Leaves selection mode and rebuilds the list from the database; both lists are cleared first
     * because doOpenHistory appends. deleted_choices is not cleared here, only when selection mode
     * is next entered.
     */
    private void doResetList() {

        isHidden = true;
        list.clear();
        id_list.clear();
        recyclerView.setAdapter(null);
        doOpenHistory();
    }

    /**
     * Card colour for the selection snackbar: dark orange under the same dark-theme test that
     * getSnackBarTextColor and setForDelete use, white otherwise.
     */
    private int getBackGroundTint() {
        if (design > 20 || custom_mono || (black_background && !Check4WhiteBackground.isWhite(context))) {
            return ContextCompat.getColor(context, R.color.darkorange);
        } else {
            return ContextCompat.getColor(context, R.color.white);
        }
    }

    private Context getContext() {

        return this;
    }

    /**
     * Loads every display and feedback setting from the default shared preferences. It runs from
     * both onStart and onResume, so changes made in settings apply when the activity comes back.
     */
    private void getPrefs() {

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);

        String design_string = "prefs_list1";
        String design_default = "19";
        // This checkbox switches which list preference holds the design and which default it falls
        // back to.
        if (settings.getBoolean("prefs_checkbox73", false)) {

            design_string = "prefs_list23";
            design_default = "21";
        }

        String string1 = settings.getString(design_string, design_default);
        Objects.requireNonNull(string1);
        design = Integer.parseInt(string1);
        string1 = settings.getString("prefs_list8", "3");
        Objects.requireNonNull(string1);
        vibration = Integer.parseInt(string1);
        vibration_mode = settings.getBoolean("prefs_checkbox1", true);
        screen_on = settings.getBoolean("prefs_checkbox7", false);
        autorotate = settings.getBoolean("prefs_checkbox34", false);

        // The saved landscape choice is read only with autorotate off; with autorotate on, onStart
        // derives landscape from the display size instead.
        if (!autorotate) {

            landscape = settings.getBoolean("prefs_checkbox13", false);
        }

        vibrate_after = settings.getBoolean("prefs_checkbox37", false);
        custom_layout = settings.getBoolean("prefs_checkbox46", false);
        click = settings.getBoolean("prefs_checkbox76", false);
        string1 = settings.getString("prefs_list25", "50");
        Objects.requireNonNull(string1);
        soundVolume = Integer.parseInt(string1);
        threed = settings.getBoolean("prefs_checkbox15", true);
        nav_bar_color = settings.getBoolean("prefs_checkbox82", false);
        // custom_mono is reset on each call, but custom_mono_light and black_background are only
        // ever set to true in this method, so once true they stay true for the life of the
        // activity.
        custom_mono = false;

        // A custom layout with design below 21 forces design 18 and splits the saved colour string
        // on "|"; the default has 19 fields. Index 11 decides custom_mono_light, index 0 the
        // delete-all dialog background, and index 15 that dialog's button text.
        if (custom_layout && design < 21) {

            design = 18;
            String custom_colors = settings.getString("cc_def", "#000000|#000000|#000000|#000000|" +
                    "#000000|#000000|#000000|#000000|#000000|#000000|" +
                    "#FFFFFF|#111D2E|#FFFFFF|#FF0000|#FFFFFF|#503EC8|1|1|0");
            Objects.requireNonNull(custom_colors);
            layout_values = custom_colors.split("\\|");
            custom_mono = CustomMono.doCustomMono(layout_values);
            if (custom_mono) {

                if (Utils.blackOrWhiteContrastingColor(Color.parseColor(layout_values[11])) == Color.BLACK) {

                    custom_mono_light = true;
                }
            }
        }

        if (design < 21 && !custom_mono) {

            // Any "F" anywhere in the style string turns on black_background.
            String layout_style = settings.getString("prefs_list24", "");
            Objects.requireNonNull(layout_style);

            if (layout_style.contains("F")) {

                black_background = true;
            }
        }

    }

    /**
     * Snackbar text colour, the inverse of getBackGroundTint: white on the dark card, black on the
     * white one.
     */
    private int getSnackBarTextColor() {
        if (design > 20 || custom_mono || (black_background && !Check4WhiteBackground.isWhite(context))) {
            return ContextCompat.getColor(context, R.color.white);
        } else {
            return ContextCompat.getColor(context, R.color.black);
        }
    }

    /**
     * Ends the activity with RESULT_OK and back_key set to back, with no result string.
     */
    private void onBackKeyPressed() {

        bundle.putString("back_key", "back");
        Intent mIntent = new Intent();
        mIntent.putExtras(bundle);
        setResult(Activity.RESULT_OK, mIntent);
        finish();
    }

    /**
     * Returns the part of a record after its last "=", skipping the "=" and the character after
     * it, and before its last "<br />" if there is one. For example, "a = 01:02<br />" yields
     * "01:02". The activity then finishes with RESULT_OK.
     */
    private void onClickEvent(int position) {

        String temp = list.get(position);

        if (temp.contains("<br />")) {

            temp = list.get(position).substring(list.get(position).lastIndexOf("=") + 2,
                    list.get(position).lastIndexOf("<br />"));
        } else {

            temp = list.get(position).substring(list.get(position).lastIndexOf("=") + 2);
        }

        bundle.putString("result", temp);
        Intent mIntent = new Intent();
        mIntent.putExtras(bundle);
        setResult(Activity.RESULT_OK, mIntent);
        finish();
    }

    /**
     * Remembers the row for selection mode and keeps a copy of its text with breaks turned into CR
     * LF, then opens Historylist with type stopwatch to choose an action; the answer arrives in
     * onActivityResult.
     */
    private void onLongClickEvent(int position) {

        delete_position = position;
        // replaceAll treats a backslash in the replacement as an escape, so each "<br />" becomes
        // a carriage return followed by a line feed.
        recordtocopy = list.get(position).replaceAll("<br />", "\\\r\\\n");
        Intent k = new Intent(this, Historylist.class);
        Bundle bl = new Bundle();
        bl.putString("type", "stopwatch");
        k.putExtras(bl);
        startActivityForResult(k, CHOOSE_TYPE);
    }

    /**
     * In selection mode shows an indefinite snackbar whose custom view has a button that calls
     * doDeleteRecords; otherwise dismisses any shown snackbar. Each time selection mode is
     * entered, a new snackbar replaces the one in the field.
     */
    private void setForDelete() {

        final CoordinatorLayout snackLayout = findViewById(R.id.rv2);

        if (!isHidden) {

            snackLayout.bringToFront();
            // An indefinite duration keeps the prompt up until the button, a long press or
            // doDeleteRecords dismisses it.
            snackBar = Snackbar.make(snackLayout, "", Snackbar.LENGTH_INDEFINITE);

            LayoutInflater snack_layoutInflater = getLayoutInflater();
            View myView = snack_layoutInflater.inflate(R.layout.snackbar_gravity, (ViewGroup) findViewById(R.id.cl), false);

            Snackbar.SnackbarLayout layout = (Snackbar.SnackbarLayout) snackBar.getView();
            // The stock snackbar background and padding are cleared so only the inflated card
            // shows.
            layout.setBackgroundColor(Color.TRANSPARENT);

            layout.setPadding(0, 0, 0, 0);
            CardView cardview = myView.findViewById(R.id.card_view);
            cardview.setCardBackgroundColor(getBackGroundTint());
            // On the dark card, the icon is tinted white to match the text.
            if (design > 20 || custom_mono || (black_background && !Check4WhiteBackground.isWhite(context))) {

                ((ImageView) myView.findViewById(R.id.image1)).setColorFilter(context.getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
            }

            TextView textview = myView.findViewById(R.id.tag_tv);
            textview.setTextColor(getSnackBarTextColor());
            textview.setTextAppearance(context, R.style.layout_dialogs_big_style);

            String text = getString(R.string.delete_records) + " " + this.getString(R.string.yesno);
            if (Build.VERSION.SDK_INT >= 24) {

                textview.setText(Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY));
            } else {

                textview.setText(Html.fromHtml(text));
            }

            myView.findViewById(R.id.tag).setBackgroundColor(getSnackBarTextColor());
            Button button1 = myView.findViewById(R.id.snackbar_button);
            button1.setTextColor(getSnackBarTextColor());
            button1.setTextAppearance(context, R.style.layout_dialogs_big_style);
            button1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    doDeleteRecords();
                    snackBar.dismiss();
                }

            });
            // Index 0 places the custom view ahead of the snackbar's own children.
            layout.addView(myView, 0);

            snackBar.show();
        } else {

            if (snackBar != null && snackBar.isShown()) {

                snackBar.dismiss();
            }
        }
    }

    /**
     * Wraps the list field itself rather than a copy, so clearing list changes what this adapter
     * reports; doDeleteAllrecords and doResetList detach the adapter before that happens.
     */
    private class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.MyViewHolder> {
        private final List<String> mStrings;

        RecyclerAdapter(List<String> strings) {

            mStrings = strings;
        }

        @Override
        public int getItemCount() {
            return mStrings.size();
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {

            TextView textView = holder.myview.findViewById(R.id.proposal_name);
            RelativeLayout rl = holder.myview.findViewById(R.id.proposal_layout);
            // The row background follows the same theme choice as the page: white, black or dark
            // grey.
            if (design > 20 || custom_mono) {

                rl.setBackgroundColor(Color.WHITE);
            } else if (black_background) {

                if (Check4WhiteBackground.isWhite(context)) {

                    rl.setBackgroundColor(Color.WHITE);
                } else {

                    rl.setBackgroundColor(Color.BLACK);
                }
            } else {

                rl.setBackgroundColor(0xFF303030);
            }

            AppCompatCheckBox c = holder.myview.findViewById(R.id.checkbox1);
            c.setEnabled(true);

            // Normal mode: the checkbox is unchecked and removed from the layout.
            if (isHidden) {

                c.setChecked(false);
                c.setVisibility(View.GONE);
            } else {

                c.setVisibility(View.VISIBLE);
                // Pre-checks the long-pressed row once when selection mode opens, then disarms.
                if (set4delete && delete_position == position) {

                    deleted_choices.add(position);
                    set4delete = false;
                }

                // The old listener is removed before setChecked, so a recycled holder does not add
                // or remove the position it was last bound to.
                c.setOnCheckedChangeListener(null);
                c.setChecked(deleted_choices.contains(position));
                c.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                        if (isChecked) {

                            deleted_choices.add(position);
                        } else {

                            deleted_choices.remove((Integer) position);
                        }
                    }
                });
            }

            textView.setTypeface(roboto);

            String intro = mStrings.get(position);

            // Records are stored as HTML, so breaks and markup render as formatting rather than as
            // text.
            textView.setText(Html.fromHtml(intro), TextView.BufferType.SPANNABLE);
        }

        @Override
        public MyViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            LayoutInflater inflater;
            View myView;
            // Light-background themes inflate stopwatch_row3; all others inflate stopwatch_row.
            if (design > 20 || custom_mono || (black_background && Check4WhiteBackground.isWhite(context))) {
                inflater = LayoutInflater.from(parent.getContext());
                myView = inflater.inflate(R.layout.stopwatch_row3, parent, false);
            } else {
                inflater = LayoutInflater.from(parent.getContext());
                myView = inflater.inflate(R.layout.stopwatch_row, parent, false);
            }

            return new MyViewHolder(myView);
        }

        /**
         * Holds one row and routes its tap and long press according to isHidden.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

            View myview;

            MyViewHolder(View itemView) {
                super(itemView);

                myview = itemView;
                myview.setOnClickListener(this);
                myview.setOnLongClickListener(this);
            }

            @Override
            public void onClick(View v) {

                if (isHidden) {

                    onClickEvent(getAdapterPosition());
                } else {

                    // setChecked(true) fires the bound listener, which already adds the position;
                    // the contains check keeps it from being added twice. Unchecking likewise
                    // removes it through the listener first.
                    AppCompatCheckBox checkbox = myview.findViewById(R.id.checkbox1);

                    if (!checkbox.isChecked()) {

                        checkbox.setChecked(true);
                        if (!deleted_choices.contains(getAdapterPosition())) {
                            deleted_choices.add(getAdapterPosition());
                        }
                    } else {

                        checkbox.setChecked(false);
                        deleted_choices.remove((Integer) getAdapterPosition());
                    }
                }

            }

            @SuppressLint("NotifyDataSetChanged")
            @Override
            public boolean onLongClick(View v) {

                // In selection mode a long press cancels the mode instead of opening the action
                // chooser.
                if (isHidden) {

                    onLongClickEvent(getAdapterPosition());
                } else {

                    isHidden = true;
                    setForDelete();
                    adapter.notifyDataSetChanged();
                }

                // Returning true consumes the long press, so no tap is delivered after it.
                return true;
            }
        }
    }

    /**
     * Shared handler for both bottom buttons, chosen by view ID: button1 copies every record,
     * button2 offers to clear them all. Records are re-read from the database rather than taken
     * from list, so a leading "<br />" stripped by doOpenHistory is still present here. Any
     * exception is swallowed.
     */
    public void onHistoryClick(View v) {

        try {
            dh = new DatabaseHelper(this);
            names = dh.selectAllStopwatches();
            dh.close();
            history.setLength(0);

            for (String s : names) {

                history.append(s);
            }

            if (v.getId() == R.id.button1) {

                if (!names.isEmpty()) {

                    // Each record is followed by two breaks, so after the replacement below
                    // consecutive records are separated by a blank line.
                    String[] stopwatchHistory = new String[names.size()];
                    int size = stopwatchHistory.length;

                    for (int i = 0; i < names.size(); i++) {

                        stopwatchHistory[i] = names.get(i).concat("<br /><br />");
                    }

                    history.setLength(0);

                    for (int i = 0; i < size; i++) {

                        history.append(stopwatchHistory[i]);
                    }

                    // As in onLongClickEvent, every "<br />" becomes CR LF in the copied text.
                    String newstring = history.toString().replaceAll("<br />", "\\\r\\\n");
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    if (clipboard != null) {
                        ClipData clip = ClipData.newHtmlText("history1", newstring, newstring);
                        clipboard.setPrimaryClip(clip);
                        showLongToast(getString(R.string.history));
                    }
                }
            } else if (v.getId() == R.id.button2) {

                if (!names.isEmpty()) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(MonoThemes.getStyledContext(this, design,
                            custom_mono, custom_mono_light, black_background));
                    String title = this.getString(R.string.delete_all_stopwatch);

                    builder.setMessage(title + " " + this.getString(R.string.yesno));
                    builder.setPositiveButton(this.getString(R.string.yesno),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {

                                    doDeleteAllrecords();
                                }
                            });

                    builder.setNegativeButton(this.getString(R.string.Cancel), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {

                            // do nothing
                        }
                    });
                    final AlertDialog mydialog = builder.create();

                    mydialog.setOnShowListener(new DialogInterface.OnShowListener() {

                        @Override
                        public void onShow(DialogInterface arg0) {

                            // Extra dialog styling applies only when design is above 20 or
                            // custom_mono is on; otherwise the themed context from MonoThemes is
                            // left as it is.
                            if (design > 20 || custom_mono) {

                                if (custom_mono) {
                                    AlertDialogLayout layout = ((AlertDialog) arg0).findViewById(R.id.parentPanel);
                                    if (layout != null) {
                                        layout.setBackground(new ColorDrawable(Color.parseColor(layout_values[0])));
                                    }
                                }

                                TextView messageTextView = mydialog.findViewById(android.R.id.message);
                                if (messageTextView != null) {

                                    if (design > 20) {

                                        messageTextView.setTextColor(MonoThemes.mycolors(getContext(), design));
                                    } else {
                                        if (custom_mono) {
                                            messageTextView.setTextColor(Utils.blackOrWhiteContrastingColor(Color.parseColor(layout_values[0])));
                                        }
                                    }

                                    // The size class is read again here; above 4, the message and
                                    // both buttons get 30 dip for class 6 and 25 dip otherwise.
                                    int screensize = Screensize.getSize(getContext());
                                    if (screensize > 4) {

                                        messageTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, screensize == 6 ? 30 : 25);

                                        ((AlertDialog) arg0).getButton(DialogInterface.BUTTON_POSITIVE).
                                                setTextSize(TypedValue.COMPLEX_UNIT_DIP, screensize == 6 ? 30 : 25);
                                        ((AlertDialog) arg0).getButton(DialogInterface.BUTTON_NEGATIVE).
                                                setTextSize(TypedValue.COMPLEX_UNIT_DIP, screensize == 6 ? 30 : 25);
                                    }
                                }

                                TextView tv;
                                if (design > 20) {

                                    tv = ((AlertDialog) arg0).getButton(DialogInterface.BUTTON_POSITIVE);
                                    tv.setTextColor(MonoThemes.mycolors(getContext(), design));
                                    tv = ((AlertDialog) arg0).getButton(DialogInterface.BUTTON_NEGATIVE);
                                    tv.setTextColor(MonoThemes.mycolors(getContext(), design));
                                } else {

                                    if (custom_mono) {
                                        tv = ((AlertDialog) arg0).getButton(DialogInterface.BUTTON_POSITIVE);
                                        tv.setTextColor(Color.parseColor(layout_values[15]));
                                        tv = ((AlertDialog) arg0).getButton(DialogInterface.BUTTON_NEGATIVE);
                                        tv.setTextColor(Color.parseColor(layout_values[15]));
                                    }
                                }
                            }
                        }
                    });
                    mydialog.show();
                }
            }

            // With vibrate_after on, the vibration runs here after the action instead of on touch.
            if (vibration_mode && vibrate_after) {

                vb.doSetVibration(vibration);
            }

        } catch (Exception e) {
            // do nothing
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Bundle bundle = data.getExtras();

        if (bundle != null) {

            String back_key = bundle.getString("back_key");

            // Only replies whose back_key is notback carry an action. Position 0 enters selection
            // mode and position 1 copies the record saved by onLongClickEvent.
            if (back_key != null && back_key.equals("notback")) {

                if (requestCode == CHOOSE_TYPE) {

                    String position = bundle.getString("position");
                    Objects.requireNonNull(position);
                    switch (Integer.parseInt(position)) {

                        case 0:

                            doDeleteSelected();
                            break;

                        case 1:

                            doCopyRecord2Clipboard();
                            break;
                    }
                }
            }
        }
    }

    /**
     * Only setup that must exist before onStart happens here; the layout, theme and data are built
     * in onStart.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;
        roboto = ResourcesCompat.getFont(this, R.font.roboto);
        vb = new Vibration(this);

        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        // Default back_key for every result unless onBackKeyPressed replaces it.
        bundle.putString("back_key", "notback");
    }

    /**
     * Frees the click player and puts back the saved music volume, in case onPause has not already
     * done so.
     */
    @Override
    protected void onDestroy() {

        super.onDestroy();
        if (click) {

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

    /**
     * Starts tracking only the first back-key down; auto-repeats are passed on to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // Tell the framework to start tracking this event.
            event.startTracking();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        // Back is handled on release of a tracked, uncancelled press, so one press leaves the
        // activity once.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.isTracking() && !event.isCanceled()) {

            onBackKeyPressed();
            return true;
        }

        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem mitem) {

        // The toolbar's up arrow returns the same back result as the back key.
        if (mitem.getItemId() == android.R.id.home) {

            onBackKeyPressed();
        }
        return super.onOptionsItemSelected(mitem);
    }

    /**
     * Frees the click player and puts back the saved music volume, so the raised level does not
     * outlast this screen.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (click) {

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

    @Override
    protected void onResume() {
        super.onResume();
        // Preferences are reloaded on each resume; views already built in onStart are not
        // re-themed here.
        getPrefs();
    }

    /**
     * Builds the whole screen on every start: preferences first, then toolbar colours,
     * orientation, screen-on flag, navigation bar, content view, colours, and finally the record
     * list.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onStart() {
        super.onStart();

        getPrefs();

        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setElevation(0);
            getSupportActionBar().setTitle(getString(R.string.stopwatchhistory));
            Toolbar toolbar = findViewById(R.id.toolbar);
            if (toolbar != null) {
                toolbar.setTitleTextAppearance(this, R.style.ToolbarTextAppearance);
                // Toolbar colours follow the same three-way theme choice as the rest of the page:
                // white on dark grey, white on black, or black on white.
                if (design <= 20 && !custom_mono) {
                    if (!black_background) {
                        toolbar.setTitleTextColor(Color.parseColor("#FFFFFF"));
                        if (toolbar.getNavigationIcon() != null) {
                            toolbar.getNavigationIcon().setColorFilter(Color.parseColor("#FFFFFF"), PorterDuff.Mode.SRC_ATOP);
                        }
                        toolbar.setBackgroundColor(0xFF303030);
                    } else {
                        if (!Check4WhiteBackground.isWhite(context)) {
                            toolbar.setTitleTextColor(Color.parseColor("#FFFFFF"));
                            if (toolbar.getNavigationIcon() != null) {
                                toolbar.getNavigationIcon().setColorFilter(Color.parseColor("#FFFFFF"), PorterDuff.Mode.SRC_ATOP);
                            }
                            toolbar.setBackgroundColor(Color.BLACK);
                        } else {
                            toolbar.setTitleTextColor(Color.parseColor("#000000"));
                            if (toolbar.getNavigationIcon() != null) {
                                toolbar.getNavigationIcon().setColorFilter(Color.parseColor("#000000"), PorterDuff.Mode.SRC_ATOP);
                            }
                            toolbar.setBackgroundColor(Color.WHITE);
                        }
                    }
                } else {
                    toolbar.setTitleTextColor(Color.parseColor("#000000"));
                    if (toolbar.getNavigationIcon() != null) {
                        toolbar.getNavigationIcon().setColorFilter(Color.parseColor("#000000"), PorterDuff.Mode.SRC_ATOP);
                    }
                    toolbar.setBackgroundColor(Color.WHITE);
                }
            }

        }

        // With autorotate off the orientation is locked to the saved choice; with it on, landscape
        // is set from the current width and height.
        if (!autorotate) {

            setRequestedOrientation(landscape ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE :
                    ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else {

            final DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            landscape = dm.widthPixels > dm.heightPixels;
        }
        // The keep-screen-on flag is cleared explicitly, so turning the setting off takes effect
        // on the next start.
        if (screen_on) {

            final Window win = getWindow();
            win.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {

            final Window win = getWindow();
            win.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        // With nav_bar_color on, API 26 and later get a navigation bar matching the theme, using
        // light-bar icons on white.
        if (nav_bar_color) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                if (design > 20 || custom_mono) {

                    this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
                    getWindow().setNavigationBarColor(Color.WHITE);
                } else {

                    if (!black_background) {

                        this.getWindow().getDecorView().setSystemUiVisibility(0);
                        this.getWindow().setNavigationBarColor(0xFF303030);
                    } else {

                        this.getWindow().getDecorView().setSystemUiVisibility(0);
                        if (!Check4WhiteBackground.isWhite(context)) {
                            getWindow().setNavigationBarColor(Color.BLACK);
                        } else {

                            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                            this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
                            getWindow().setNavigationBarColor(Color.WHITE);
                        }
                    }
                }
            }
        } else {
            try {
                // Without nav_bar_color, a navigation bar in night mode is only made transparent
                // with default icons.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && NavBar.hasNavigationBar()) {

                    int currentNightMode = getResources().getConfiguration().uiMode
                            & Configuration.UI_MODE_NIGHT_MASK;

                    if (currentNightMode == Configuration.UI_MODE_NIGHT_YES) {

                        getWindow().getDecorView().setSystemUiVisibility(0);
                        getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.android_transparent));
                    }
                }
            } catch (Exception ignore) {

            }
        }
        // The content view is set after preferences so each start rebuilds the views with the
        // current theme; every findViewById below depends on it.
        setContentView(R.layout.stopwatch_recycler_view);

        tv = findViewById(R.id.calc);
        tv.setTypeface(roboto);

        tv1 = findViewById(R.id.calc2);
        tv1.setTypeface(roboto);

        bt1 = findViewById(R.id.button1);
        bt1.setTypeface(roboto);
        bt1.setText(getString(R.string.copyh));
        bt1.setOnTouchListener(myOnTouchLister);

        bt2 = findViewById(R.id.button2);
        bt2.setTypeface(roboto);
        bt2.setText(getString(R.string.clear));
        bt2.setOnTouchListener(myOnTouchLister);

        tv1.setText(getString(R.string.stopwatchhistory));

        RelativeLayout rl = findViewById(R.id.rl1);

        if (design > 20 || custom_mono) {

            rl.setBackgroundColor(Color.WHITE);
            tv.setBackgroundColor(Color.WHITE);
            tv.setTextColor(Color.BLACK);
            tv1.setBackgroundColor(Color.WHITE);
            tv1.setTextColor(Color.BLACK);
        } else if (black_background) {

            if (!Check4WhiteBackground.isWhite(context)) {

                rl.setBackgroundColor(Color.BLACK);
                tv.setBackgroundColor(Color.BLACK);
                tv.setTextColor(Color.WHITE);
                tv1.setBackgroundColor(Color.BLACK);
                tv1.setTextColor(Color.WHITE);
            } else {

                rl.setBackgroundColor(Color.WHITE);
                tv.setBackgroundColor(Color.WHITE);
                tv.setTextColor(Color.BLACK);
                tv1.setBackgroundColor(Color.WHITE);
                tv1.setTextColor(Color.BLACK);
            }
        } else {

            rl.setBackgroundColor(0xFF303030);
            tv.setBackgroundColor(0xFF303030);
            tv.setTextColor(Color.WHITE);

            tv1.setBackgroundColor(0xFF303030);
            tv1.setTextColor(Color.WHITE);
        }

        // The secondary title view is filled in and coloured but then hidden.
        tv1.setVisibility(View.GONE);
        // Saved for the dialog text sizes in doDeleteRecords.
        screensize = Screensize.getSize(this);

        // Both lists are cleared because doOpenHistory appends. If loading fails, the activity
        // finishes with a back result instead of showing a broken list.
        try {
            list.clear();
            id_list.clear();
            doOpenHistory();
        } catch (Exception e) {

            bundle.putString("back_key", "back");
            Intent mIntent = new Intent();
            mIntent.putExtras(bundle);
            setResult(Activity.RESULT_OK, mIntent);
            finish();
        }

    }

    @Override
    protected void onStop() {
        super.onStop();

        // A pending message snackbar or fallback toast is dropped when the screen is no longer
        // visible.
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
     * Shows a message as a top-centred snackbar. While an earlier message's snackbar is still in
     * the field, new calls show nothing; the field is cleared 3500 ms after it appears.
     */
    private void showLongToast(String msg) {

        try {
            if (toast_snackBar == null) {

                toast_snackBar = Snackbar.make(findViewById(R.id.rl1), "", 3500);
                LayoutInflater snack_layoutInflater = getLayoutInflater();
                final View myView = snack_layoutInflater.inflate(R.layout.snack_toast, (ViewGroup) findViewById(R.id.cl), false);
                final View view = toast_snackBar.getView();
                // The snackbar view stays invisible until onShown makes it visible, and it is
                // hidden again when the delay ends.
                view.setVisibility(View.INVISIBLE);
                view.setBackgroundColor(Color.TRANSPARENT);

                Snackbar.SnackbarLayout layout = (Snackbar.SnackbarLayout) toast_snackBar.getView();
                layout.setPadding(0, 0, 0, 0);
                TextView textview = myView.findViewById(R.id.tag_tv);
                if (Build.VERSION.SDK_INT >= 24) {
                    textview.setText(Html.fromHtml(msg, Html.FROM_HTML_MODE_LEGACY));
                } else {
                    textview.setText(Html.fromHtml(msg));
                }
                layout.addView(myView, 0);

                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
                // Moves the snackbar from the bottom of the layout to the top centre.
                params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                view.setLayoutParams(params);

                toast_snackBar.addCallback(new Snackbar.Callback() {

                    @Override
                    public void onShown(Snackbar snackbar) {
                        super.onShown(snackbar);

                        view.setVisibility(View.VISIBLE);

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                view.setVisibility(View.INVISIBLE);
                                toast_snackBar = null;
                            }
                        }, 3500);
                    }
                });

                toast_snackBar.show();
            }
        } catch (IllegalStateException e) {

            LayoutInflater inflater = getLayoutInflater();
            View layout = inflater.inflate(R.layout.toast_layout, (ViewGroup) findViewById(R.id.toast_layout_root));
            TextView text = layout.findViewById(R.id.toast_text);
            if (Build.VERSION.SDK_INT >= 24) {
                text.setText(Html.fromHtml(msg, Html.FROM_HTML_MODE_LEGACY));
            } else {
                text.setText(Html.fromHtml(msg));
            }

            // Any earlier toast is cancelled first, so only one is held at a time.
            if (toast != null) {
                toast.cancel();
                toast = null;
            }
            toast = new Toast(getApplicationContext());
            // The top-centre gravity is set only below API 30.
            if (Build.VERSION.SDK_INT < 30) {
                toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, 0);
            }
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(layout);
            toast.show();
        }
    }
}
