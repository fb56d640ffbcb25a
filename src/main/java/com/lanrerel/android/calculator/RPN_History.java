/*
 * Shows a stored list of past calculator results for one calculator type, and sends back the entry
 * the user picks or clears the stored list. onCreate reads preferences, takes the type from the
 * launching Intent and calls doOpenHistory, which copies that type's rows from DatabaseHelper,
 * themes the screen and hands the rows to RecyclerAdapter. RecyclerAdapter formats each row by
 * type: decimals go through FormatNumber, fractions through ParseFraction and Html, and hex rows
 * through formatDisplay. Every way out puts keys into one shared Bundle and finishes with
 * RESULT_OK: a tapped row sets "result" (and "calc_type" for hex), while close, back, home,
 * clearing or a load failure set "back_key" to "back".
 */
package com.lanrerel.android.calculator;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AlertDialogLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.xml.sax.XMLReader;

@SuppressLint("ClickableViewAccessibility")
public class RPN_History extends AppCompatActivity {

    String[] layout_values;
    private Context context;
    Typeface roboto;
    Typeface droidserif;
    Typeface nutso;
    DatabaseHelper databaseHelper;

    List<String> names;
    List<String> ids;
    /**
     * list and id_list are filled in step from names and ids, so index i in both refers to the
     * same stored row; the adapter displays list and onClickEvent reads from it by position.
     */
    ArrayList<String> list = new ArrayList<>();
    ArrayList<String> id_list = new ArrayList<>();

    /**
     * One Bundle is reused for every result Intent, so keys put in earlier, such as the "notback"
     * back_key from onCreate, travel with any later "result" or "calc_type".
     */
    Bundle bundle = new Bundle();
    String type;

    /**
     * Theme number: the code treats values up to 20 as the classic themes and anything above 20 as
     * the modern ones, and getPrefs overwrites the default.
     */
    int design = 19;
    int vibration = 3;
    boolean vibration_mode = true;
    boolean screen_on = false;
    boolean vibrate_after = false;
    boolean custom_layout = false;
    boolean custom_mono = false;
    boolean custom_mono_light = false;
    boolean black_background = false;
    boolean threed = true;
    boolean stacked = false;
    int decimals = 4;
    boolean decimal_mark = false;
    int max_digits = 12;
    int format = 1;
    String point = "";
    boolean click = false;
    boolean was_clicked = false;

    AudioManager mAudioManager;
    MediaPlayer mediaPlayer;
    /**
     * soundVolume is the key click level read from preferences (default 50) and feeds the
     * MediaPlayer volume curve; userVolume holds the music stream level saved before it is raised
     * for a click.
     */
    int soundVolume = 50, userVolume;
    /**
     * True while the music stream has been raised for a click and userVolume still needs to be put
     * back; onPause and onDestroy restore it and clear the flag.
     */
    boolean userVolumeChanged = false;
    private static final int MAX_VOLUME = 100;

    Vibration vibrationHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;

        roboto = ResourcesCompat.getFont(this, R.font.roboto_condensed);

        droidserif = ResourcesCompat.getFont(this, R.font.droid_serif);
        nutso = ResourcesCompat.getFont(this, R.font.nutso2);

        vibrationHelper = new Vibration(this);

        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        // Must run before doOpenHistory, because the theme flags and number format settings it
        // fills are read while building the screen and binding rows.
        getPrefs();

        // The default result says the user did not go back; only the back, close, clear and
        // failure paths overwrite it with "back".
        bundle.putString("back_key", "notback");

        // With no extras, type stays null, and doOpenHistory then throws on the switch, which the
        // catch below turns into a "back" result.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            type = extras.getString("type");
        }

        // Any failure while loading or building the list, including a null or unknown type (an
        // unknown one leaves names null, so names.size() throws), ends the activity as if back had
        // been pressed.
        try {
            doOpenHistory();
        } catch (Exception e) {
            bundle.putString("back_key", "back");
            Intent i = new Intent();
            i.putExtras(bundle);
            setResult(RESULT_OK, i);
            finish();
        }
    }

    private void doOpenHistory() {

        // The helper is opened, read and closed here; every other database access in this class
        // opens a new helper the same way.
        databaseHelper = new DatabaseHelper(RPN_History.this);

        switch (type) {
            case "basic":
                names = databaseHelper.selectAllBasicRPNHistory();
                ids = databaseHelper.selectAllBasicRPNHistoryIDs();
                break;

            case "sci":
                names = databaseHelper.selectAllRPNHistory();
                ids = databaseHelper.selectAllRPNHistoryIDs();
                break;

            case "hex":
                names = databaseHelper.selectAllHexRPNHistory();
                ids = databaseHelper.selectAllHexRPNHistoryIDs();
                break;
        }

        databaseHelper.close();

        // Relies on ids having at least as many entries as names, since both are read with the
        // same index.
        for (int i = 0; i < names.size(); i++) {
            list.add(names.get(i));
            id_list.add(ids.get(i));
        }

        // The layout is set only after the data is read, so a failed load never shows an empty
        // screen before finishing.
        setContentView(R.layout.activity_history);

        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setTypeface(roboto);

        Button clear = findViewById(R.id.clear);
        clear.setTypeface(roboto);
        clear.setText(getString(R.string.Clear_List));
        // The touch listener only gives vibration and click feedback; clearing the list is handled
        // by onHistoryClick.
        clear.setOnTouchListener(myOnTouchLister);

        RelativeLayout topLayout = findViewById(R.id.topLayout);
        RelativeLayout bottomLayout = findViewById(R.id.bottomLayout);

        Button close = findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackKeyPressed();
            }
        });

            // Classic themes without a custom mono layout get black or white (depending on
            // Check4WhiteBackground) when black_background is on, or dark grey otherwise; modern
            // and custom mono themes all fall to the white branch. onBindViewHolder repeats the
            // same choice for each row.
            if (design <= 20 && !custom_mono) {
                if (black_background) {
                    if (Check4WhiteBackground.isWhite(context)) {
                        // White background
                        bottomLayout.setBackgroundColor(Color.WHITE);
                        topLayout.setBackgroundColor(Color.WHITE);
                        tv_title.setBackgroundColor(Color.WHITE);
                        tv_title.setTextColor(Color.BLACK);

                        clear.setTextColor(getResources().getColor(2131099686));
                        clear.setBackgroundColor(Color.WHITE);

                        // Buttons
                        close.setBackgroundResource(R.drawable.button_bg2);
                    } else {
                        // Black background
                        bottomLayout.setBackgroundColor(Color.BLACK);
                        topLayout.setBackgroundColor(Color.BLACK);
                        tv_title.setBackgroundColor(Color.BLACK);
                        tv_title.setTextColor(Color.WHITE);

                        clear.setBackgroundColor(Color.BLACK);

                        // Buttons
                        close.setBackgroundResource(R.drawable.button_bg3);
                    }
                } else {
                    // Dark grey background
                    bottomLayout.setBackgroundColor(0xFF303030);
                    topLayout.setBackgroundColor(0xFF303030);
                    tv_title.setBackgroundColor(0xFF303030);
                    tv_title.setTextColor(Color.WHITE);

                    clear.setBackgroundColor(0xFF303030);

                    // Buttons
                    close.setBackgroundResource(R.drawable.button_bg3);

                }
            } else {
            // White background
            bottomLayout.setBackgroundColor(Color.WHITE);
            topLayout.setBackgroundColor(Color.WHITE);
            tv_title.setBackgroundColor(Color.WHITE);
            tv_title.setTextColor(Color.BLACK);

            clear.setTextColor(getResources().getColor(2131099686));
            clear.setBackgroundColor(Color.WHITE);

            // Buttons
            close.setBackgroundResource(R.drawable.button_bg2);
        }

        //get the current display info
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int width = metrics.widthPixels;
        int height = metrics.heightPixels;

        // use the smaller of the two dimensions for the window width
        int dimen = (int) (width > height ? height : width);

            WindowManager.LayoutParams params = getWindow().getAttributes();
            // The window is sized to 95% of the smaller side: on a 1080 by 2340 screen, 1080 *
            // 0.95 gives a width of 1026 pixels.
            params.width = (int) (dimen * 0.95);
            getWindow().setAttributes(params);

        // An empty history closes at once with an empty "result" and the "notback" back_key from
        // onCreate, so no empty list is shown.
        if (!list.isEmpty()) {

                RecyclerView list_item = findViewById(R.id.list_item);
                list_item.setLayoutManager(new LinearLayoutManager(this));
                list_item.setHasFixedSize(true);
                DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);

                Drawable dr = ResourcesCompat.getDrawable(getResources(), R.drawable.line_divider, null);
                Objects.requireNonNull(dr);
                dividerItemDecoration.setDrawable(dr);
                list_item.addItemDecoration(dividerItemDecoration);

                // The adapter keeps a reference to list, not a copy, so later changes to list are
                // seen by the adapter.
                RecyclerAdapter adapter = new RecyclerAdapter(list);
                list_item.setAdapter(adapter);
            } else {
                bundle.putString("result", "");
                Intent i = new Intent();
                i.putExtras(bundle);
                setResult(RESULT_OK, i);
                finish();
            }
    }

    private void getPrefs() {

        // Get the preferences
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // Design comes from the modern or the classic list
        design = Integer.parseInt(prefs.getBoolean("prefs_checkbox73", false) ?
                Objects.requireNonNull(prefs.getString("prefs_list23", "21")) :
                Objects.requireNonNull(prefs.getString("prefs_list1", "19")));

        decimals = Integer.parseInt(Objects.requireNonNull(prefs.getString("prefs_list2", "4")));

        decimal_mark = prefs.getBoolean("prefs_checkbox19", false);
        max_digits = Integer.parseInt(Objects.requireNonNull(prefs.getString("prefs_list14", "12")));
        format = Integer.parseInt(Objects.requireNonNull(prefs.getString("prefs_list9", "1")));
        vibration = Integer.parseInt(Objects.requireNonNull(prefs.getString("prefs_list8", "3")));
        vibration_mode = prefs.getBoolean("prefs_checkbox1", true);

        screen_on = prefs.getBoolean("prefs_checkbox7", false);
        vibrate_after = prefs.getBoolean("prefs_checkbox37", false);
        custom_layout = prefs.getBoolean("prefs_checkbox46", false);
        click = prefs.getBoolean("prefs_checkbox76", false);

        // Key click volume
        soundVolume = Integer.parseInt(Objects.requireNonNull(prefs.getString("prefs_list25", "50")));

        threed = prefs.getBoolean("prefs_checkbox15", true);
        stacked = prefs.getBoolean("prefs_checkbox72", false);

        // Reset on every call so that turning the custom layout off takes effect on the next
        // onStart or onResume. custom_mono_light and black_background are only ever set to true
        // here and are never reset.
        custom_mono = false;

        // If custom layout is checked and the design is not a modern one
        if (custom_layout && design < 21) {
            // Set design to 18
            design = 18;
            // The stored value is a list of fields joined by "|"; the default has 19 fields. This
            // class reads index 0 (dialog message and button panel colour), index 11 (for
            // custom_mono_light) and index 15 (dialog button text).
            String cc_def =
                    prefs.getString("cc_def", "#000000|#000000|#000000|#000000|#000000|" +
                            "#000000|#000000|#000000|#000000|#000000|#FFFFFF|#111D2E|#FFFFFF|#FF0000|#FFFFFF|#503EC8|1|1|0");

            layout_values = Objects.requireNonNull(cc_def).split("\\|");

            custom_mono = CustomMono.doCustomMono(layout_values);

            // custom_mono_light is set when the colour that Utils picks to contrast with field 11
            // is black.
            if (custom_mono && Utils.blackOrWhiteContrastingColor(Color.parseColor(layout_values[11])) == Color.BLACK) {
                custom_mono_light = true;
            }
        }

        // Only when modern and custom mono themes are not in use
        if (design < 21 && !custom_mono) {
            // Black background when the setting contains "F"
            if (Objects.requireNonNull(prefs.getString("prefs_list24", "")).contains("F")) {
                // Set black background to true
                black_background = true;
            }
        }

        // Find out which decimal point is being used
        if (CheckForComma.isComma(this)) {
            point = getString(R.string.decimal_sep);
        } else {
            point = ".";
        }

    }

    /**
     * Common exit for close, the hardware back key, the home button and clearing. Any "result"
     * already in the shared bundle is sent along with back_key "back".
     */
    private void onBackKeyPressed() {

        bundle.putString("back_key", "back");
        Intent i = new Intent();
        i.putExtras(bundle);
        setResult(RESULT_OK, i);
        finish();

    }

    public Context getContext() {
        return this;
    }

    /**
     * Returns the tapped row through the shared bundle. For hex rows the text after the first
     * colon, trimmed, becomes "result" and the first three characters become "calc_type": "abc:
     * 7F " gives "7F" and "abc". Other types return the row text unchanged.
     */
    private void onClickEvent(int position) {

        String result = list.get(position);

        if (type.equals("hex")) {
            bundle.putString("result", result.substring(result.indexOf(":") + 1).trim());
            bundle.putString("calc_type", result.substring(0, 3));
        } else {
            bundle.putString("result", result);
        }

        // Return the results to the calling activity
        Intent i = new Intent();
        i.putExtras(bundle);
        setResult(RESULT_OK, i);
        finish();

    }

    /**
     * Splits a string into groups of four, counting from the right. "12345678" becomes "1234 5678"
     * and "12345" becomes "1 2345".
     */
    String formatDisplay(String input) {

        final int patternLength = 4;

        // The string is reversed so the groups line up on the last character; reversing the joined
        // result puts the order back.
        String reversed_input = new StringBuffer(input).reverse().toString();
        StringBuilder separated_string = new StringBuilder(
                reversed_input.length() + reversed_input.length() / patternLength + 1);
        String separator = "";

        for (int i = 0; i < reversed_input.length(); i += patternLength) {
            separated_string.append(separator)
                    .append(reversed_input.substring(i, Math.min(i + patternLength, reversed_input.length())));
            separator = " ";
        }

        String result = separated_string.reverse().toString();

        // Remove the space after a leading minus sign
        if (result.length() > 2 && result.startsWith("- ")) {
            result = "-" + result.substring(2);
        }

        return result;

    }

    /**
     * Deletes every stored row for the current type, then leaves through onBackKeyPressed. A
     * failure also leaves with "back", so the caller cannot tell from the result whether the
     * delete succeeded.
     */
    private void doDeleteAllrecords() {

        try {
            databaseHelper = new DatabaseHelper(RPN_History.this);

            switch (type) {
                case "basic":
                    databaseHelper.deleteAllBasicRPNHistory_Values();
                    break;
                case "sci":
                    databaseHelper.deleteAllRPNHistory_Values();
                    break;
                case "hex":
                    databaseHelper.deleteAllHexRPNHistory_Values();
                    break;
            }

            databaseHelper.close();

            onBackKeyPressed();
        } catch (Exception ignored) {
            onBackKeyPressed();
        }
    }

    /**
     * Handles a press on the clear button. It reads the rows again so that the confirm dialog only
     * appears when there is something to delete.
     */
    public void onHistoryClick(View v) {

        try {
            databaseHelper = new DatabaseHelper(RPN_History.this);

            switch (type) {
                case "basic":
                    names = databaseHelper.selectAllBasicRPNHistory();
                    break;
                case "sci":
                    names = databaseHelper.selectAllRPNHistory();
                    break;
                case "hex":
                    names = databaseHelper.selectAllHexRPNHistory();
                    break;
            }

            databaseHelper.close();

            // For any view other than clear, or an empty list, no dialog is shown, but the
            // vibration after the press below still runs.
            if ((v.getId() == R.id.clear) && !names.isEmpty()) {

                AlertDialog.Builder builder =
                        new AlertDialog.Builder(
                                MonoThemes.getStyledContext(RPN_History.this, design, custom_mono,
                                        custom_mono_light, black_background));
                // The message and the confirm button use the same string resource, so the message
                // ends with the button's label.
                builder.setMessage(getString(R.string.Delete_Dialog_Message) + " "
                                + getString(2131953632))
                        .setPositiveButton(getString(2131953632),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        doDeleteAllrecords();
                                    }
                                })
                        .setNegativeButton(getString(R.string.Cancel),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // User cancelled the dialog
                                    }
                                });

                // Create the AlertDialog object and show it
                Dialog dialog = builder.create();
                // Colours and sizes are set in onShow because the dialog's message view and
                // buttons can only be found once the dialog has been shown.
                dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        AlertDialog alertDialog = (AlertDialog) dialog;

                        // Programmatically set the message textview if one exists
                        TextView messageText = alertDialog
                                .findViewById(android.R.id.message);
                        if (messageText != null) {
                            // Modern designs take their message colour from MonoThemes; custom
                            // mono picks black or white to contrast with layout field 0; classic
                            // themes keep the styled context's colours.
                            if (design > 20) {
                                messageText.setTextColor(
                                        MonoThemes.mycolors(context, design));
                            } else if (custom_mono) {
                                messageText
                                        .setTextColor(Utils.blackOrWhiteContrastingColor(
                                                Color.parseColor(layout_values[0])));
                            }

                            // Set custom textsize
                            int size = Screensize.getSize(context);
                            if (size > 4) {
                                float textsize = 25;
                                if (size == 6) {
                                    textsize = 30;
                                }
                                messageText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                                        textsize);

                                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                                        textsize);
                                alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                                        textsize);
                            }
                        }

                        if (design > 20) {
                            alertDialog
                                    .getButton(AlertDialog.BUTTON_POSITIVE)
                                    .setTextColor(MonoThemes.mycolors(context, design));
                            alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                                    .setTextColor(MonoThemes.mycolors(context, design));
                        } else if (custom_mono) {
                            // For custom mono the button panel is painted with layout field 0, the
                            // same colour the message text is set to contrast with, and both
                            // buttons get field 15.
                            AlertDialogLayout buttonLayout = alertDialog.findViewById(R.id.buttonPanel);
                            if (buttonLayout != null) {
                                buttonLayout.setBackground(new ColorDrawable(
                                        Color.parseColor(layout_values[0])));
                            }
                            alertDialog
                                    .getButton(AlertDialog.BUTTON_POSITIVE)
                                    .setTextColor(Color.parseColor(layout_values[15]));
                            alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                                    .setTextColor(Color.parseColor(layout_values[15]));
                        }
                    }
                });

                dialog.show();
            }
            // With vibrate_after on, the touch listener skips the press vibration and it happens
            // here, after the press has been handled.
            if (vibration_mode && vibrate_after) {
                vibrationHelper.doSetVibration(vibration);
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Preferences are read again each time the screen becomes visible, so the keep-screen-on
        // choice below reflects the current setting.
        getPrefs();

        if (screen_on) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back press is only tracked here, not handled. Acting on key up lets a cancelled
        // press, such as one turned into a long press, do nothing.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            // Start tracking the system 'back' key press (but don't fire it just yet)
            event.startTracking();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Fires only for a back press that was tracked in onKeyDown and not cancelled, and reports
        // it handled so the default finish does not also run.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.isTracking()
                && !event.isCanceled()) {
                onBackKeyPressed();
                return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button also returns the "back" result, but the event is still passed to the
        // superclass.
        if (item.getItemId() == android.R.id.home) {
                onBackKeyPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Releases the click player and puts the music stream back to the level saved before a
        // click raised it, so the raised volume does not outlast the screen. onDestroy does the
        // same.
        if (click) {
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
            if (mAudioManager == null) {
                mAudioManager =
                        (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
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

        // Preferences are read again on resume, but the colours were already applied in
        // doOpenHistory and are not reapplied here.
        getPrefs();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (click) {
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
            if (mAudioManager == null) {
                mAudioManager =
                        (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            }
            if (userVolumeChanged) {
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, userVolume, 0);
                userVolumeChanged = false;
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Gives press feedback for the clear button: vibration on press, a key click sound, and
     * cancelling the vibration on release.
     */
    private final View.OnTouchListener myOnTouchLister =
            new View.OnTouchListener() {

                @SuppressLint("ClickableViewAccessibility")
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        // was_clicked stops repeated ACTION_DOWN events before an ACTION_UP from
                        // vibrating or clicking again.
                        if (!was_clicked) {
                            was_clicked = true;
                            if (vibration_mode && !vibrate_after) {
                                vibrationHelper.doSetVibration(vibration);
                            }

                            if (click) {
                                if (mAudioManager == null) {
                                    mAudioManager =
                                            (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                                }

                                // The user's level is saved only once, while no music is playing
                                // and no earlier raise is still pending, so a second press cannot
                                // overwrite the saved level with the raised one.
                                if (!mAudioManager.isMusicActive() && !userVolumeChanged) {
                                    userVolume =
                                            mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                                    // The stream is raised to its full maximum volume so the
                                    // click can be heard; onPause and onDestroy put userVolume back.
                                    int maxVolume =
                                            mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                                    mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, 0);
                                    userVolumeChanged = true;
                                }
                                // Any earlier player is stopped and released before a new one is
                                // created, so only one click player exists at a time.
                                if (mediaPlayer != null) {
                                    if (mediaPlayer.isPlaying()) {
                                        mediaPlayer.stop();
                                    }

                                    mediaPlayer.reset();
                                    mediaPlayer.release();
                                    mediaPlayer = null;
                                }

                                mediaPlayer = MediaPlayer.create(context, R.raw.keypress_standard);

                                // Maps soundVolume onto a logarithmic curve: 50 gives 1 -
                                // ln(50)/ln(100), about 1 - 0.849 = 0.151, and 0 gives 1 - 1 = 0.
                                final float volume =
                                        (float) (1 - (Math.log(MAX_VOLUME - soundVolume) / Math.log(MAX_VOLUME)));
                                mediaPlayer.setVolume(volume, volume);

                                mediaPlayer.start();
                            }
                        }
                    }

                    // On release the flag is cleared, so the next press gives feedback again. A
                    // press vibration is cancelled only when it was started on ACTION_DOWN, which
                    // happens when vibrate_after is off.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        was_clicked = false;
                        if (vibration_mode) {
                            if (!vibrate_after) {
                                vibrationHelper.doCancelVibration();
                            }
                        }
                    }
                    // Returning false leaves the touch unconsumed, so the button's own press
                    // handling still runs.
                    return false;
                }
            };

    /**
     * Used with Html.fromHtml to mark text between afrc tags so it can be drawn with the font's
     * fraction feature.
     */
    private static class FractionTagHandler implements Html.TagHandler {

        /**
         * Replaces the range between an opening and a closing afrc tag with a FractionSpan
         *
         * @param opening whether the tag is an opening tag
         * @param tag the tag name
         * @param output the text built so far
         * @param xmlReader the reader parsing the HTML
         */
        @Override
        public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
            // Tags other than afrc are ignored and left to Html's default handling.
            if (!"afrc".equalsIgnoreCase(tag)) return;

            int len = output.length();
            if (opening) {
                // opening needs new span
                output.setSpan(new FractionSpan(), len, len, Spanned.SPAN_MARK_MARK);
            } else {
                // closing tag, get the span we stored and set styles with it
                Object obj = getLast(output, FractionSpan.class);
                int where = output.getSpanStart(obj);
                output.removeSpan(obj);
                // The mark span is always removed, and a FractionSpan is added only when some text
                // came between the tags.
                if (where != len) {
                    output.setSpan(new FractionSpan(), where, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

            }
        }

        /**
         * Finds the most recent opening marker: it scans the spans of the given type from the last
         * one back and returns the first one whose flags are exactly SPAN_MARK_MARK, or null if
         * none is found.
         */
        private <T> Object getLast(Editable text, Class<T> kind) {
            Object[] objs = text.getSpans(0, text.length(), kind);
            if (objs.length == 0) {
                return null;
            } else {
                // Going backwards pairs each closing tag with the latest opening tag still open.
                for (int i = objs.length; i > 0; i--) {
                    if (text.getSpanFlags(objs[i - 1]) == Spanned.SPAN_MARK_MARK) {
                        return objs[i - 1];
                    }
                }
                return null;
            }
        }
    }

    /**
     * Turns on the OpenType "afrc" (alternative fractions) feature, both when the text is measured
     * and when it is drawn, so the line size fits the stacked fractions.
     */
    private static class FractionSpan extends MetricAffectingSpan {
        private static final String FONT_FEATURE_SETTINGS = "afrc";

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setFontFeatureSettings(FONT_FEATURE_SETTINGS);
        }

        @Override
        public void updateMeasureState(TextPaint paint) {
            paint.setFontFeatureSettings(FONT_FEATURE_SETTINGS);
        }
    }

    /**
     * Binds the history strings to rows and forwards row taps to onClickEvent. It uses the outer
     * class's theme flags, fonts, type and number settings.
     */
    private class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.MyViewHolder> {

        // List of strings you want to store in RecyclerView
        private final List<String> mStrings;

        public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            View myview;

            /**
             * Each row view sends its taps to this holder, so a tap anywhere on the row selects
             * it.
             */
            MyViewHolder(View v) {
                super(v);

                myview = v;
                myview.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {

                // The position is read at tap time, so it matches the row currently shown.
                onClickEvent(getAdapterPosition());
            }
        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.linear_layout_row, parent, false);

            return new MyViewHolder(v);
        }

        // Adapter constructor

        RecyclerAdapter(List<String> strings) {
            mStrings = strings;
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

            // Rows use the same colour rules as the title and buttons in doOpenHistory, checked
            // again for each row as it is bound.
            TextView entry = holder.myview.findViewById(R.id.tv_listitem);

            if (design <= 20 && !custom_mono) {
                if (black_background) {

                    if (Check4WhiteBackground.isWhite(context)) {
                        // White background
                        entry.setBackgroundColor(Color.WHITE);
                        entry.setTextColor(Color.BLACK);
                    } else {
                        // Black background
                        entry.setBackgroundColor(Color.BLACK);
                        entry.setTextColor(Color.WHITE);
                    }
                } else {
                    // Dark grey background
                    entry.setBackgroundColor(0xFF303030);
                    entry.setTextColor(Color.WHITE);
                }

            } else {
                // White background
                entry.setBackgroundColor(Color.WHITE);
                entry.setTextColor(Color.BLACK);
            }

            // Get string at current position
            String result = mStrings.get(position);

            // Handle result number formatting
            CharSequence output;

            // For basic and sci, a row without a comma is handled as a plain number and a row with
            // a comma is handled as a fraction.
            if (type.equals("basic") || type.equals("sci")) {

                // If result is a decimal
                if (!result.contains(",")) {

                    entry.setTypeface(roboto);

                    // Do number string formatting
                    result = FormatNumber.doFormatNumber(result,
                        point,
                        format,
                        decimals,
                        result.contains("E"),
                        max_digits);

                    // The formatted number is read as HTML, so any markup FormatNumber adds is
                    // shown as styled text.
                    output =
                        Html.fromHtml(result);
                    entry.setText(output, TextView.BufferType.SPANNABLE);
                    return;

                } else {

                    // If outputting in stacked format
                    if (stacked) {

                        // Stacked fractions use the nutso font, and FractionTagHandler turns
                        // afrc-tagged parts into FractionSpans. This branch does not return, so
                        // the text is set by the last line of this method.
                        entry.setTypeface(nutso);

                        String parsed_result2 =
                            ParseFraction.doFormatfraction1(result);

                        // The flag-taking fromHtml overloads need API 24 (N); older versions use
                        // the two older overloads.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            output = Html.fromHtml(
                                parsed_result2,
                                Html.FROM_HTML_MODE_LEGACY,
                                null, new FractionTagHandler()
                            );
                        } else {
                            output = Html.fromHtml(parsed_result2, null, new FractionTagHandler());
                        }
                    } else {

                        // Flat fractions use the serif font and ParseFraction's other formatter,
                        // and are set here as spannable text before returning.
                        entry.setTypeface(droidserif);

                        String parsed_result = ParseFraction.doFormatfraction(result);

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            output = Html.fromHtml(parsed_result, Html.FROM_HTML_MODE_LEGACY);
                        } else {
                            output = Html.fromHtml(parsed_result);
                        }
                        entry.setText(output, TextView.BufferType.SPANNABLE);
                        return;
                    }
                }
            } else {

                // Hex rows keep everything up to two characters past the first colon as the label
                // and group the rest into fours: "abc: 12345" becomes "abc: 1 2345".
                entry.setTypeface(roboto);

                String new_result =
                        result.substring(0, result.indexOf(":") + 2)
                                + formatDisplay(
                                result.substring(result.indexOf(":") + 2));

                output = new_result;
            }
            // Reached only by stacked fractions and hex rows; the other branches set their text
            // and return earlier.
            entry.setText(output);
        }

        // Return the size of your list
        @Override
        public int getItemCount() {
            // Counts the list passed to the constructor, which is the activity's own list.
            return mStrings.size();
        }
    }
}
