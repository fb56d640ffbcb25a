/*
 * Displays the history records that DatabaseHelper returns, and lets the user send a record's
 * result back to the calling activity, copy records to the clipboard, or delete one, several or
 * all of them. onStart reads preferences through getPrefs, builds and themes the layout, then
 * calls doOpenHistory, which fills the parallel list and id_list and attaches a RecyclerAdapter
 * over list. A tap on a row returns the text after its last "=". A long press formats the record
 * and opens FtInHistorylist; onActivityResult then either copies the record or enters selection
 * mode, where deleted_choices collects adapter positions that the snackbar button turns into
 * deletes by database id. Every result Intent carries a "back_key" extra of "back" or "notback",
 * so the caller can tell a plain back press from a returned value.
 */
package com.lanrerel.android.calculator;
import androidx.preference.PreferenceManager;

import android.annotation.SuppressLint;
import android.app.Dialog;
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
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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

import org.xml.sax.XMLReader;

/**
 * Activity that keeps preference values, selection-mode state and sound state in fields shared by
 * the lifecycle methods, the adapter and the dialogs.
 */
@SuppressLint({"ClickableViewAccessibility", "SetTextI18n"})
public class FtInHistory extends AppCompatActivity {

    // Request code for the FtInHistorylist launch; onActivityResult acts only on results that
    // carry this code.
    public static final int CHOOSE_TYPE = 1;

    // Top of the 0–100 soundVolume scale, used by the touch listener's logarithmic volume curve.
    private static final int MAX_VOLUME = 100;

    // Fallback toast from showLongToast, kept so a newer one can cancel it and onStop can cancel
    // it.
    private Toast toast = null;
    DatabaseHelper dh;
    TextView tv;
    TextView tv1;
    Button bt1;
    Button bt2;
    RecyclerAdapter adapter;
    // Scratch buffer reused by onHistoryClick to join every formatted record.
    StringBuilder history = new StringBuilder();
    // Raw record strings shown by the adapter. The adapter holds this same list object, so
    // clearing and refilling it changes what the adapter shows.
    ArrayList<String> list = new ArrayList<>();
    // Database ids parallel to list: id_list.get(i) is the id of list.get(i).
    // doDeleteSelectedRecords relies on this to turn positions into ids.
    ArrayList<String> id_list = new ArrayList<>();
    // Adapter positions checked in selection mode. They are removed by value with an Integer cast,
    // because remove(int) would remove by index.
    ArrayList<Integer> deleted_choices = new ArrayList<>();
    // Extras reused for every setResult. onStart stores "notback" under back_key, and
    // onBackKeyPressed overwrites it with "back" before finishing.
    Bundle bundle = new Bundle();
    // Formatted text of the last long-pressed record, with line breaks as CRLF. It is copied when
    // FtInHistorylist answers with position 1.
    String recordtocopy = "";
    // Decimal separator for displayed numbers, set in onStart from CheckForComma.
    String point = "";
    // Position of the last long-pressed row. When set4delete is true, the next bind of that row
    // pre-checks it.
    int delete_position = 0;
    List<String> names;
    List<String> ids;
    // One-shot flag raised on entering selection mode and cleared by the bind that pre-checks
    // delete_position.
    boolean set4delete = false;
    // Indefinite snackbar offering deletion while selection mode is on.
    Snackbar snackBar;
    // Message snackbar from showLongToast. While it is non-null, further messages are ignored,
    // until its handler clears it after 3500 ms.
    Snackbar toast_snackBar;

    private RecyclerView recyclerView;

    // Preference-backed settings; these defaults hold only until getPrefs overwrites them in
    // onStart and onResume.
    int screensize = 0;
    int design = 19;
    int history_max = 1;
    int vibration = 3;
    boolean vibration_mode = true;
    boolean screen_on = false;
    int decimals = 4;
    boolean color_brackets = true;
    boolean vibrate_after = false;
    boolean stacked = false;
    boolean custom_layout = false;
    boolean custom_mono = false;
    boolean custom_mono_light = false;
    boolean black_background = false;
    boolean threed = true;
    boolean nav_bar_color = false;
    String[] layout_values;
    // When true, button presses play the press sound.
    boolean click = false;
    private Context context;
    Typeface roboto;
    Typeface droidserif;
    Typeface nutso;
    Vibration vb;
    MediaPlayer mp;
    AudioManager mAudioManager;
    // Set on ACTION_DOWN and cleared on ACTION_UP, so a further down event before the up does not
    // restart vibration or sound.
    boolean was_clicked = false;
    int soundVolume = 50;
    // Music-stream volume saved before the press sound raised it to maximum; onPause and onDestroy
    // put it back.
    int userVolume;
    // Makes sure the user's volume is saved only once and restored only once per raise.
    boolean userVolumeChanged = false;
    // True means normal mode with checkboxes hidden; false means selection mode with checkboxes
    // shown.
    boolean isHidden = true;

    // Shared by both buttons. It returns false, so the button's own click handling still runs
    // after the vibration and sound.
    private final View.OnTouchListener myOnTouchLister = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            if (event.getAction() == MotionEvent.ACTION_DOWN && !was_clicked) {
                was_clicked = true;
                // With vibrate_after set, vibration happens in onHistoryClick after the action
                // instead of on press.
                if (vibration_mode && !vibrate_after) {
                    vb.doSetVibration(vibration);
                }
                if (click) {
                    // The audio manager is fetched lazily the first time a sound is needed.
                    if (mAudioManager == null) {
                        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                    }
                    // Volume is raised only when no music is playing, and the user's level is
                    // saved just before the first raise.
                    if (!mAudioManager.isMusicActive()) {
                        if (!userVolumeChanged) {
                            userVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
                            userVolumeChanged = true;
                        }
                    }
                    // The previous player is stopped and released before a new one is created, so
                    // rapid presses do not stack players.
                    if (mp != null) {
                        if (mp.isPlaying()) {
                            mp.stop();
                        }
                        mp.reset();
                        mp.release();
                        mp = null;
                    }
                    mp = MediaPlayer.create(context, R.raw.press);
                    // Logarithmic gain from soundVolume: 50 gives 1 − ln50/ln100 ≈ 0.15, 90 gives
                    // 1 − ln10/ln100 = 0.5, and 0 gives 0.
                    final float log1 = (float) (1 - (Math.log(MAX_VOLUME - soundVolume) / Math.log(MAX_VOLUME)));
                    mp.setVolume(log1, log1);
                    mp.start();
                }
            }
            // Releasing the button re-arms the press handling and stops any vibration that is
            // still running.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                was_clicked = false;
                if (vibration_mode && !vibrate_after) {
                    vb.doCancelVibration();
                }
            }
            return false;
        }
    };

    private Context getContext() {
        return FtInHistory.this;
    }

    // Deletes every record in the table, empties list and detaches the adapter, then reloads so
    // the header shows the empty-history text. Any failure finishes the activity.
    private void doDeleteAllrecords() {
        try {
            dh = new DatabaseHelper(this);
            dh.deleteAllFtIn();
            dh.close();
            list.clear();
            recyclerView.setAdapter(null);
            doOpenHistory();
        } catch (Exception e) {
            finish();
        }
    }

    // Reads the record texts and ids from the database and appends them to list and id_list, which
    // are not cleared here. It then writes the header text and attaches a new adapter when there
    // are records.
    private void doOpenHistory() {
        dh = new DatabaseHelper(this);
        names = dh.selectAllFtIn();
        ids = dh.selectAllFtInIDs();
        dh.close();
        for (int i = 0; i < names.size(); i++) {
            // Entries starting with "<br" lose their first six characters, for example a leading
            // "<br />".
            if (names.get(i).startsWith("<br")) {
                names.set(i, names.get(i).substring(6));
            }
            list.add(names.get(i));
            id_list.add(ids.get(i));
        }
        // Record count as a tenfold ratio to history_max: 30 records with history_max 4 give 30 /
        // 4 × 10 = 75.0.
        double sizeD = Double.parseDouble(Integer.toString(names.size()));
        double max = Double.parseDouble(Integer.toString(history_max));
        // With the "#.0" pattern, 0.5 prints as ".5" and is padded to "0.5", while 75.0 prints as
        // "75.0" and is trimmed to "75".
        DecimalFormat df = new DecimalFormat("#.0");
        String result = df.format(sizeD / max * 10);
        if (result.contains(".")) {
            if (result.startsWith(".")) {
                result = "0" + result;
            }
            String decimal = result.substring(result.indexOf(".") + 1);
            if (decimal.equals("0")) {
                result = result.substring(0, result.indexOf("."));
            }
        }
        // Same trimming for locales whose DecimalFormat separator is a comma.
        if (result.contains(",")) {
            if (result.startsWith(",")) {
                result = "0" + result;
            }
            String decimal = result.substring(result.indexOf(",") + 1);
            if (decimal.equals("0")) {
                result = result.substring(0, result.indexOf(","));
            }
        }
        final String records;
        // Russian picks one of three word forms from the count. 1, 21 and 121 take the singular;
        // 2–4, 22 and 103 keep the default; 0, 5–20, 25, 111 and 1000 or more take the genitive
        // plural.
        if (Locale.getDefault().getLanguage().equalsIgnoreCase("ru")) {
            String ru = "записи";
            if (names.size() == 1) {
                ru = "запись";
            } else if (names.size() > 1 && names.size() < 5) {
                // keeps the default plural form
            } else if (names.size() > 20 && names.size() < 100) {
                String str = Integer.toString(names.size());
                int digit = Integer.parseInt(str.substring(str.length() - 1));
                if (digit == 1) {
                    ru = "запись";
                } else if (digit == 2 || digit == 3 || digit == 4) {
                    // keeps the default plural form
                } else {
                    ru = "записей";
                }
            } else if (names.size() > 99 && names.size() < 1000) {
                String str = Integer.toString(names.size());
                // For three-digit counts, the last two digits decide the form: 111 gives 11, which
                // is the genitive plural, and 121 gives 21, whose last digit 1 gives the singular.
                int digit = Integer.parseInt(str.substring(str.length() - 2));
                if (digit == 1) {
                    ru = "запись";
                } else if (digit > 1 && digit < 5) {
                    // keeps the default plural form
                } else if (digit > 4 && digit < 21) {
                    ru = "записей";
                } else if (digit > 20 && digit < 100) {
                    str = Integer.toString(digit);
                    digit = Integer.parseInt(str.substring(str.length() - 1));
                    if (digit == 1) {
                        ru = "запись";
                    } else if (digit == 2 || digit == 3 || digit == 4) {
                        // keeps the default plural form
                    } else {
                        ru = "записей";
                    }
                } else {
                    ru = "записей";
                }
            } else {
                ru = "записей";
            }
            // The chosen word form replaces the singular inside the localized resource string.
            records = names.size() + " " + getString(R.string.history_records).replace("запись", ru);
        } else {
            if (names.size() == 1) {
                records = names.size() + " " + getString(R.string.history_records);
            } else {
                records = names.size() + " " + getString(R.string.history_records_s);
            }
        }
        // Header line made of the count text, the ratio and the factor label, rendered as HTML.
        String set = records + " " + result + getString(R.string.history_factor) + "<br />";
        tv.setText(Html.fromHtml(set));
        // The RecyclerView, its layout manager, divider and a new adapter are set up each time
        // there are records to show.
        if (!list.isEmpty()) {
            recyclerView = findViewById(R.id.recyclerview);

            LinearLayoutManager llm = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(llm);
            recyclerView.setHasFixedSize(true);
            DividerItemDecoration itemDecoration =
                    new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
            Drawable divider = ResourcesCompat.getDrawable(getResources(), R.drawable.mydivider, null);
            Objects.requireNonNull(divider);
            itemDecoration.setDrawable(divider);
            recyclerView.addItemDecoration(itemDecoration);

            adapter = new RecyclerAdapter(list);
            recyclerView.setAdapter(adapter);
        } else {
            // With no records, the header becomes the no-records message. French keeps the text
            // before the first "<br />"; other languages cut it one character before the last
            // hyphen.
            if (Locale.getDefault().getLanguage().equalsIgnoreCase("ru")) {
                tv.setText(Html.fromHtml(getString(R.string.history_records_no)));
            } else if (Locale.getDefault().getLanguage().equalsIgnoreCase("fr")) {
                    tv.setText(Html.fromHtml(set.substring(0, set.indexOf("<br />")) + " " + getString(R.string.history_records_no)));
                } else {
                    tv.setText(Html.fromHtml(set.substring(0, set.lastIndexOf("-") - 1) + " " + getString(R.string.history_records_no)));
                }
        }
    }

    // Puts recordtocopy on the clipboard as both plain and HTML text, then shows a confirmation
    // message.
    private void doCopyRecord2Clipboard() {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        if (clipboard != null) {
            final ClipData clip = ClipData.newHtmlText("history1", recordtocopy, recordtocopy);
            clipboard.setPrimaryClip(clip);
            final String myText = getString(R.string.toast_message_copy),
                    message = myText;
            showLongToast(message);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        Bundle extras = data.getExtras();

        if (extras != null) {
            String back_key = extras.getString("back_key");
            if (back_key != null) {
                if (back_key.equals("notback")) {
                    if (requestCode == CHOOSE_TYPE) {
                        // Position "0" toggles selection mode and "1" copies the long-pressed
                        // record; other values do nothing.
                        switch (Integer.parseInt(Objects.requireNonNull(extras.getString("position")))) {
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
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        roboto = ResourcesCompat.getFont(this, R.font.roboto);
        droidserif = ResourcesCompat.getFont(this, R.font.droid_serif);
        nutso = ResourcesCompat.getFont(this, R.font.nutso);
        vb = new Vibration(this);
    }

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

    // Button handler that reads the records fresh from the database. button1 copies them all and
    // button2 asks before deleting them all; empty history does nothing for either.
    public void onHistoryClick(View view) {
        try {
            dh = new DatabaseHelper(this);
            names = dh.selectAllFtIn();
            dh.close();
            history.setLength(0);
            for (final String name : names) {
                history.append(name);
            }

            if (view.getId() == R.id.button1) {
                if (!names.isEmpty()) {
                    history.setLength(0);
                    for (int i = 0; i < names.size(); i++) {
                        // Records containing a comma are formatted as fractions; the others go
                        // through ParseNumber with the user's decimals and separator.
                        if (names.get(i).contains(",")) {
                            history.append(ParseFraction.doParseFraction(names.get(i), color_brackets)).append("<br />");
                        } else {
                            history.append(ParseNumber.doParseNumber(names.get(i), point,
                                    6,
                                    decimals,
                                    1,
                                    false,
                                    color_brackets,
                                    false,
                                    getMyString(R.string.ft_denom),
                                    false,
                                    15)).append("<br />");
                        }
                    }
                    final String hist = history.toString();
                    // In the replacement string, each backslash escapes the next character, so
                    // every "<br />" becomes a CR LF pair.
                    String htmlo = hist.replaceAll("<br />", "\\\r\\\n");
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    if (clipboard != null) {
                        final ClipData clip = ClipData.newHtmlText("history1", htmlo, htmlo);
                        clipboard.setPrimaryClip(clip);
                        final String myText = getString(R.string.toast_message_copy_all),
                                message = myText;
                        showLongToast(message);
                    }
                }
            } else if (view.getId() == R.id.button2) {
                if (!names.isEmpty()) {
                    // Confirmation dialog built on a context themed by MonoThemes; only "yes"
                    // deletes the whole history.
                    AlertDialog.Builder alert_inner = new AlertDialog.Builder(MonoThemes.getStyledContext(this, design, custom_mono, custom_mono_light, black_background));
                    final String title_inner = getString(R.string.clear_questions) + " " + getString(R.string.yes);
                    alert_inner.setMessage(title_inner);
                    alert_inner.setPositiveButton(getString(R.string.yes),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int whichButton) {
                                    doDeleteAllrecords();
                                }
                            });
                    alert_inner.setNegativeButton(getString(R.string.no),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int whichButton) {
                                    // Canceled.
                                }
                            });
                    final Dialog mydialog = alert_inner.create();
                    mydialog.setOnShowListener(new DialogInterface.OnShowListener() {

                        @Override
                        public void onShow(DialogInterface arg0) {
                            // Extra dialog styling applies only to the white designs (design above
                            // 20) or to a monochrome custom layout.
                            if (design > 20 || custom_mono) {
                                if (custom_mono) {
                                    AlertDialogLayout alertDialogLayoutView = mydialog.findViewById(R.id.parentPanel);
                                    if (alertDialogLayoutView != null) {
                                        // Monochrome custom layouts use the first colour of
                                        // layout_values as the dialog background.
                                        alertDialogLayoutView.setBackground(new ColorDrawable(Color.parseColor(layout_values[0])));
                                    }
                                }
                                AlertDialog d = (AlertDialog) mydialog;
                                TextView messageText = d.findViewById(android.R.id.message);
                                if (messageText != null) {
                                    if (design > 20) {
                                        messageText.setTextColor(MonoThemes.mycolors(getContext(), design));
                                    } else if (custom_mono) {
                                        messageText.setTextColor(Utils.blackOrWhiteContrastingColor(Color.parseColor(layout_values[0])));
                                    }
                                    // Large screens enlarge the dialog text: size 5 gives 25 dp
                                    // and size 6 gives 30 dp.
                                    int size = Screensize.getSize(getContext());
                                    if (size > 4) {
                                        float ptValue = 25;
                                        if (size == 6) {
                                            ptValue = 30;
                                        }
                                        messageText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ptValue);
                                        // -1 and -2 are the positive and negative dialog buttons.
                                        d.getButton(-1).setTextSize(TypedValue.COMPLEX_UNIT_DIP, ptValue);
                                        d.getButton(-2).setTextSize(TypedValue.COMPLEX_UNIT_DIP, ptValue);
                                    }
                                }
                                if (design > 20) {
                                    d.getButton(-1).setTextColor(MonoThemes.mycolors(getContext(), design));
                                    d.getButton(-2).setTextColor(MonoThemes.mycolors(getContext(), design));
                                } else if (custom_mono) {
                                    d.getButton(-1).setTextColor(Color.parseColor(layout_values[15]));
                                    d.getButton(-2).setTextColor(Color.parseColor(layout_values[15]));
                                }
                            }
                        }
                    });
                    mydialog.show();
                }
            }
            // With vibrate_after, the buzz comes after the button's action rather than on touch.
            if (vibration_mode && vibrate_after) {
                vb.doSetVibration(vibration);
            }
        } catch (Exception e) {
        }
    }

    private String getMyString(int resid) {
        return getString(resid);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            event.startTracking();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Only a tracked, uncancelled back release returns the "back" result.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.isTracking() && !event.isCanceled()) {
            onBackKeyPressed();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackKeyPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    // Finishes with back_key "back" so the caller knows no result was picked.
    private void onBackKeyPressed() {
        bundle.putString("back_key", "back");
        Intent i = new Intent();
        i.putExtras(bundle);
        setResult(RESULT_OK, i);
        finish();
    }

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
        // Preferences are reread each time the activity returns to the foreground.
        super.onResume();
        getPrefs();
    }

    @Override
    @SuppressLint({"SourceLockedOrientationActivity"})
    protected void onStart() {
        // Rebuilds the whole screen on every start: reads preferences, themes the toolbar and
        // navigation bar, sets the content view and reloads the history.
        super.onStart();

        getPrefs();

        // Marks later results as real picks until onBackKeyPressed replaces the value.
        bundle.putString("back_key", "notback");

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setElevation(0);
            getSupportActionBar().setTitle(getString(R.string.history_title));
                Toolbar actionBarToolbar = findViewById(R.id.my_awesome_toolbar);
            if (actionBarToolbar != null) {
                actionBarToolbar.setTitleTextAppearance(this, R.style.ActionBar_Title);
                // White designs and monochrome layouts get a white toolbar with black text.
                // Otherwise the toolbar is the default dark colour, or black or white under
                // black_background, depending on Check4WhiteBackground.
                if (design > 20 || custom_mono) {
                    actionBarToolbar.setTitleTextColor(Color.parseColor("#000000"));
                    if (actionBarToolbar.getNavigationIcon() != null) {
                        actionBarToolbar.getNavigationIcon().setColorFilter(Color.parseColor("#000000"), PorterDuff.Mode.SRC_ATOP);
                    }
                    actionBarToolbar.setBackgroundColor(Color.WHITE);
                } else if (!black_background) {
                    actionBarToolbar.setTitleTextColor(Color.parseColor("#FFFFFF"));
                    if (actionBarToolbar.getNavigationIcon() != null) {
                        actionBarToolbar.getNavigationIcon().setColorFilter(Color.parseColor("#FFFFFF"), PorterDuff.Mode.SRC_ATOP);
                    }
                    actionBarToolbar.setBackgroundColor(-13619152);
                } else {
                    if (!Check4WhiteBackground.isWhite(context)) {
                        actionBarToolbar.setTitleTextColor(Color.parseColor("#FFFFFF"));
                        if (actionBarToolbar.getNavigationIcon() != null) {
                            actionBarToolbar.getNavigationIcon().setColorFilter(Color.parseColor("#FFFFFF"), PorterDuff.Mode.SRC_ATOP);
                        }
                        actionBarToolbar.setBackgroundColor(Color.BLACK);
                    } else {
                        actionBarToolbar.setTitleTextColor(Color.parseColor("#000000"));
                        if (actionBarToolbar.getNavigationIcon() != null) {
                            actionBarToolbar.getNavigationIcon().setColorFilter(Color.parseColor("#000000"), PorterDuff.Mode.SRC_ATOP);
                        }
                        actionBarToolbar.setBackgroundColor(Color.WHITE);
                    }
                }
            }
        }

        // Locks the screen to portrait, allowing either portrait direction from the sensor.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        if (screen_on) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        if (nav_bar_color) {
            // Navigation bar colouring uses the light-navigation-bar flag, which needs API 26 or
            // later.
            if (Build.VERSION.SDK_INT >= 26) {
                if (design > 20 || custom_mono) {
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
                    getWindow().setNavigationBarColor(Color.WHITE);
                } else {
                    if (!black_background) {
                        getWindow().getDecorView().setSystemUiVisibility(0);
                        getWindow().setNavigationBarColor(-13619152);
                    } else {
                        getWindow().getDecorView().setSystemUiVisibility(0);
                        if (!Check4WhiteBackground.isWhite(context)) {
                            getWindow().setNavigationBarColor(Color.BLACK);
                        } else {
                            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
                            getWindow().setNavigationBarColor(Color.WHITE);
                        }
                    }
                }
            }
        } else {
            try {
                if (Build.VERSION.SDK_INT >= 26) {
                    // Without the colour preference, only a device with a navigation bar in night
                    // mode gets the night navigation colour.
                    if (NavBar.hasNavigationBar() && (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
                        getWindow().getDecorView().setSystemUiVisibility(0);
                        getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.nav_bar_night));
                    }
                }
            } catch (Exception e) {
            }
        }
        // The decimal separator is chosen before formatting, since doOpenHistory and the adapter
        // both read point.
        if (CheckForComma.isComma(this)) {
            point = getString(R.string.decimal_point_comma);
        } else {
            point = ".";
        }
        setContentView(R.layout.history_list);

        tv = findViewById(R.id.history);
        tv.setTypeface(roboto);
        tv1 = findViewById(R.id.no_history);
        tv1.setTypeface(roboto);
        tv1.setText(getString(R.string.history_title));
        bt1 = findViewById(R.id.button1);
        bt1.setTypeface(roboto);
        bt1.setText(getString(R.string.copy_whole_hist));
        bt1.setOnTouchListener(myOnTouchLister);
        bt2 = findViewById(R.id.button2);
        bt2.setTypeface(roboto);
        bt2.setText(getString(R.string.delete_whole_hist));
        bt2.setOnTouchListener(myOnTouchLister);
        // Background and text colours follow the same three-way theme choice as the toolbar.
        final RelativeLayout rLayout = findViewById(R.id.wholescreen);
        if (design > 20 || custom_mono) {
            rLayout.setBackgroundColor(Color.WHITE);
            tv.setBackgroundColor(Color.WHITE);
            tv.setTextColor(Color.BLACK);
            tv1.setBackgroundColor(Color.WHITE);
            tv1.setTextColor(Color.BLACK);
        } else {
            if (!black_background) {
                rLayout.setBackgroundColor(-13619152);
                tv.setBackgroundColor(-13619152);
                tv.setTextColor(Color.WHITE);
                tv1.setBackgroundColor(-13619152);
                tv1.setTextColor(Color.WHITE);
            } else {
                if (!Check4WhiteBackground.isWhite(context)) {
                    rLayout.setBackgroundColor(Color.BLACK);
                    tv.setBackgroundColor(Color.BLACK);
                    tv.setTextColor(Color.WHITE);
                    tv1.setBackgroundColor(Color.BLACK);
                    tv1.setTextColor(Color.WHITE);
                } else {
                    rLayout.setBackgroundColor(Color.WHITE);
                    tv.setBackgroundColor(Color.WHITE);
                    tv.setTextColor(Color.BLACK);
                    tv1.setBackgroundColor(Color.WHITE);
                    tv1.setTextColor(Color.BLACK);
                }
            }
        }
        tv1.setVisibility(View.GONE);
        screensize = Screensize.getSize(this);
        // list and id_list are cleared first because doOpenHistory appends to them. If loading
        // fails, the activity returns "back".
        try {
            list.clear();
            id_list.clear();
            doOpenHistory();
        } catch (Exception e) {
            bundle.putString("back_key", "back");
            Intent i = new Intent();
            i.putExtras(bundle);
            setResult(RESULT_OK, i);
            finish();
        }
    }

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

    // Loads every setting from the default shared preferences. List preferences are stored as
    // strings and parsed with Integer.parseInt, which throws on non-numeric text.
    private void getPrefs() {
        // Get the app's shared preferences
        SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(this);

        // Get the number list preferences
        String design_number;
        String default_design;
        // prefs_checkbox73 switches between two design lists with different defaults, 19 or 21;
        // designs above 20 are the white themes used throughout.
        if (!app_preferences.getBoolean("prefs_checkbox73", false)) {
            design_number = "prefs_list1";
            default_design = "19";
        } else {
            design_number = "prefs_list23";
            default_design = "21";
        }
        String design12 = app_preferences.getString(design_number, default_design);
        Objects.requireNonNull(design12);
        design = Integer.parseInt(design12);

        String decimals12 = app_preferences.getString("prefs_list2", "4");
        Objects.requireNonNull(decimals12);
        decimals = Integer.parseInt(decimals12);

        String history_max12 = app_preferences.getString("prefs_list4", "1");
        Objects.requireNonNull(history_max12);
        // history_max is the divisor of the header ratio in doOpenHistory.
        history_max = Integer.parseInt(history_max12);

        String vibration12 = app_preferences.getString("prefs_list8", "3");
        Objects.requireNonNull(vibration12);
        vibration = Integer.parseInt(vibration12);

        // Get vibration preference
        vibration_mode = app_preferences.getBoolean("prefs_checkbox1", true);

        // Get screen dimming preference
        screen_on = app_preferences.getBoolean("prefs_checkbox7", false);

        // Get color brackets preference
        color_brackets = app_preferences.getBoolean("prefs_checkbox18", true);

        // Get vibrate after preference
        vibrate_after = app_preferences.getBoolean("prefs_checkbox37", false);

        // Get custom layout preference
        custom_layout = app_preferences.getBoolean("prefs_checkbox46", false);

        // Get stacked fractions preference
        stacked = app_preferences.getBoolean("prefs_checkbox72", false);

        // Get click preference
        click = app_preferences.getBoolean("prefs_checkbox76", false);

        String sound_volume = app_preferences.getString("prefs_list25", "50");
        Objects.requireNonNull(sound_volume);
        soundVolume = Integer.parseInt(sound_volume);

        // Get 3D preference
        threed = app_preferences.getBoolean("prefs_checkbox15", true);

        // Get navigation bar color preference
        nav_bar_color = app_preferences.getBoolean("prefs_checkbox82", false);

        // Determine if the custom layout is monochrome
        custom_mono = false;
        // A custom layout overrides non-white designs with design 18 and loads its colours from
        // the pipe-separated "cc_def" string.
        if (custom_layout && design < 21) {
            design = 18;
            String combined_value = app_preferences.getString("cc_def", "#000000|#000000|#000000|#000000|#000000|#000000|#000000|#000000|#000000|#000000|#"
                    + "FFFFFF|#111D2E|#FFFFFF|#FF"
                    + "0000|#FFFFFF|#503EC8|1|1|0");
            Objects.requireNonNull(combined_value);
            // The default string splits into 19 fields; entries 0, 11 and 15 are read as colours
            // elsewhere in this class.
            layout_values = combined_value.split("\\|");
            custom_mono = CustomMono.doCustomMono(layout_values);
            if (custom_mono) {
                // custom_mono_light is set when black contrasts best with entry 11, meaning that
                // colour is light.
                if (Utils.blackOrWhiteContrastingColor(Color.parseColor(layout_values[11])) == Color.BLACK) {
                    custom_mono_light = true;
                }
            }
        }

        // Get preference to determine if the background should be black
        if (design < 21 && !custom_mono) {
            // Black background applies only to non-white, non-monochrome designs and is turned on
            // when prefs_list24 contains "F".
            String background_number = app_preferences.getString("prefs_list24", "");
            Objects.requireNonNull(background_number);
            if (background_number.contains("F")) {
                black_background = true;
            }
        }
    }

    // Turns the "&#39;" entity into an apostrophe and puts a space after an apostrophe that is
    // followed by a digit or a tag: "5'3" becomes "5' 3".
    private String doReplaceFeet(String what) {
        if (what.contains("\'") || what.contains("&#39;")) {
            what = what.replaceAll("&#39;", "\'")
                    .replaceAll("\'<", "\' <")
                    .replaceAll("\'0", "\' 0")
                    .replaceAll("\'1", "\' 1")
                    .replaceAll("\'2", "\' 2")
                    .replaceAll("\'3", "\' 3")
                    .replaceAll("\'4", "\' 4")
                    .replaceAll("\'5", "\' 5")
                    .replaceAll("\'6", "\' 6")
                    .replaceAll("\'7", "\' 7")
                    .replaceAll("\'8", "\' 8")
                    .replaceAll("\'9", "\' 9");
        }
        // Markup beginning with "<af", such as the "<afrc>" fraction tag, gets an unknown "<test>"
        // tag in front. FractionTagHandler ignores that tag, so the fraction tag is no longer
        // first.
        if (what.length() > 2) {
            if (what.startsWith("<af")) {
                what = "<test>" + what;
            }
        }
        return what;
    }

    // Html.fromHtml tag handler that turns "afrc" tags into FractionSpan ranges; every other tag
    // is ignored.
    private static class FractionTagHandler implements Html.TagHandler {

        /**
         * Returns the most recent span of the given kind still flagged SPAN_MARK_MARK by scanning
         * from the end, so nested tags close their own opening mark. Returns null when there is
         * none.
         */
        private <T> Object getLast(Editable text, Class<T> kind) {
            Object[] objs = text.getSpans(0, text.length(), kind);

            if (objs.length == 0) {
                return null;
            } else {
                for (int i = objs.length; i > 0; i--) {
                    if (text.getSpanFlags(objs[i - 1]) == Spannable.SPAN_MARK_MARK) {
                        return objs[i - 1];
                    }
                }
                return null;
            }
        }

        @Override
        public void handleTag(final boolean opening, final String tag, Editable output, final XMLReader xmlReader) {
            if (FractionSpan.FONT_FEATURE_SETTINGS.equalsIgnoreCase(tag)) {
                final int length = output.length();
                // An opening tag leaves a zero-length mark at the current end of the output.
                if (opening) {
                    output.setSpan(new FractionSpan(), length, length, Spannable.SPAN_MARK_MARK);
                } else {
                    // A closing tag swaps the mark for a span covering the text written since. An
                    // empty range gets no span.
                    final Object obj = getLast(output, FractionSpan.class);
                    final int where = output.getSpanStart(obj);
                    output.removeSpan(obj);
                    if (where != length) {
                        output.setSpan(new FractionSpan(), where, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        }
    }

    // Span that turns on the OpenType "afrc" (alternative fractions) feature for both measuring
    // and drawing; it is used with the stacked-fraction typeface.
    private static class FractionSpan extends MetricAffectingSpan {

        private static final String FONT_FEATURE_SETTINGS = "afrc";

        @Override
        public void updateDrawState(TextPaint p) {
            p.setFontFeatureSettings(FONT_FEATURE_SETTINGS);
        }

        @Override
        public void updateMeasureState(TextPaint p) {
            p.setFontFeatureSettings(FONT_FEATURE_SETTINGS);
        }
    }

    // Adapter over the activity's list. Rows are formatted at bind time, and selection state lives
    // in the activity's deleted_choices and isHidden.
    private class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.MyViewHolder> {

        private final List<String> mStrings;

        RecyclerAdapter(List<String> strings) {
            mStrings = strings;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            if (design > 20 || custom_mono || (black_background && Check4WhiteBackground.isWhite(context))) {
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.list_item_white, parent, false);
            } else {
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.list_item, parent, false);
            }
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            TextView mytextview = holder.myview.findViewById(R.id.txt);
            RelativeLayout rLayout = holder.myview.findViewById(R.id.relative);
            if (design > 20 || custom_mono) {
                rLayout.setBackgroundColor(Color.WHITE);
            } else {
                if (black_background) {
                    if (Check4WhiteBackground.isWhite(context)) {
                        rLayout.setBackgroundColor(Color.WHITE);
                    } else {
                        rLayout.setBackgroundColor(Color.BLACK);
                    }
                } else {
                    rLayout.setBackgroundColor(-13619152);
                }
            }
            AppCompatCheckBox checkBox = holder.myview.findViewById(R.id.chkSelected);
            checkBox.setEnabled(true);
            // In normal mode checkboxes are unchecked and hidden; in selection mode they show
            // whether the position is in deleted_choices.
            if (isHidden) {
                checkBox.setChecked(false);
                checkBox.setVisibility(View.GONE);
            } else {
                checkBox.setVisibility(View.VISIBLE);
                // On the first bind after entering selection mode, the long-pressed row is added
                // to the selection and the flag is cleared.
                if (set4delete) {
                    if (delete_position == position) {
                        deleted_choices.add(position);
                        set4delete = false;
                    }
                }
                // The old listener is removed before setChecked, so a recycled row's listener
                // cannot change deleted_choices for another position.
                checkBox.setOnCheckedChangeListener(null);
                checkBox.setChecked(deleted_choices.contains(position));
                checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    if (isChecked) {
                        deleted_choices.add(position);
                    } else {
                        deleted_choices.remove((Integer) position);
                    }
                });
            }
            mytextview.setTypeface(roboto);
            String hist = mStrings.get(position);
            if (hist.contains(",")) {
                // Comma records are fractions: stacked mode uses the nutso typeface with the afrc
                // tag handler, and the other mode uses droid serif.
                if (stacked) {
                    mytextview.setTypeface(nutso);
                    mytextview.setText(Html.fromHtml(doReplaceFeet(ParseFraction.doParseFraction(hist, color_brackets)), null, new FractionTagHandler()));
                } else {
                    mytextview.setTypeface(droidserif);
                    mytextview.setText(Html.fromHtml(doReplaceFeet(ParseFraction.doParseFraction(hist, color_brackets))), TextView.BufferType.SPANNABLE);
                }
            } else {
                mytextview.setTypeface(roboto);
                mytextview.setText(Html.fromHtml(doReplaceFeet(ParseNumber.doParseNumber(hist, point,
                        6,
                        decimals,
                        1,
                        false,
                        color_brackets,
                        false,
                        getMyString(R.string.ft_denom),
                        false,
                        15).replaceAll("\\.", point))), TextView.BufferType.SPANNABLE);
            }
        }

        @Override
        public int getItemCount() {
            return mStrings.size();
        }

        /**
         * Row holder that sends taps and long presses to the activity, or toggles selection while
         * in selection mode.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

            View myview;

            MyViewHolder(View view) {

                super(view);

                myview = view;

                myview.setOnClickListener(this);
                myview.setOnLongClickListener(this);

            }

            @Override
            public void onClick(View v) {
                // In normal mode a tap returns this row's result and finishes the activity.
                if (isHidden) {
                    onClickEvent(getAdapterPosition());
                } else {
                    final AppCompatCheckBox checkBox;
                    checkBox = myview.findViewById(R.id.chkSelected);
                    if (!checkBox.isChecked()) {
                        checkBox.setChecked(true);
                        // setChecked(true) already fires the checkbox listener, which adds the
                        // position, so the contains check keeps it from being added twice.
                        if (!deleted_choices.contains(getAdapterPosition())) {
                            deleted_choices.add(getAdapterPosition());
                        }
                    } else {
                        checkBox.setChecked(false);
                        deleted_choices.remove((Integer) getAdapterPosition());
                    }
                }
            }

            @SuppressLint("NotifyDataSetChanged")
            @Override
            public boolean onLongClick(View v) {
                // In select mode a long press leaves it without deleting. Returning true consumes
                // it, so no click follows.
                if (isHidden) {
                    onLongClickEvent(getAdapterPosition());
                } else {
                    isHidden = true;
                    setForDelete();
                    // Rebinds every row so the checkboxes hide and uncheck.
                    adapter.notifyDataSetChanged();
                }
                return true;
            }
        }
    }

    // Returns the record's text after the last "=" and its following character, up to the last
    // "<br />" if there is one. "a = 12<br />" gives "12".
    private void onClickEvent(int position) {

        final String result;

        if (list.get(position).contains("<br />")) {
            result = list.get(position).substring(list.get(position).lastIndexOf("=") + 2,
                    list.get(position).lastIndexOf("<br />"));
        } else {
            result = list.get(position).substring(list.get(position).lastIndexOf("=") + 2);
        }

        bundle.putString("result", result);
        Intent i = new Intent();
        i.putExtras(bundle);
        setResult(RESULT_OK, i);
        finish();

    }

    // Remembers the row, prepares its formatted copy text, and opens FtInHistorylist for a choice
    // that onActivityResult handles.
    private void onLongClickEvent(int position) {
        delete_position = position;
        if (list.get(position).contains(",")) {
            recordtocopy = ParseFraction.doParseFraction(list.get(position), color_brackets);
        } else {
            recordtocopy = ParseNumber.doParseNumber(list.get(position), point,
                    6,
                    decimals,
                    1,
                    false,
                    color_brackets,
                    false,
                    getMyString(R.string.ft_denom),
                    false,
                    15);
        }
        recordtocopy = recordtocopy.replaceAll("<br />", "\\\r\\\n");
        startActivityForResult(new Intent(this, FtInHistorylist.class), CHOOSE_TYPE);
    }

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

    // Snackbar card colour: dark grey on white screens and black backgrounds, light grey
    // otherwise.
    private int getBackGroundTint() {
        if (design > 20 || custom_mono || (black_background && !Check4WhiteBackground.isWhite(context))) {
            return ContextCompat.getColor(context, R.color.grey_800);
        } else {
            return ContextCompat.getColor(context, R.color.grey_300);
        }
    }

    // Text colour paired with getBackGroundTint, so the snackbar text always contrasts with its
    // card.
    private int getSnackBarTextColor() {
        if (design > 20 || custom_mono || (black_background && !Check4WhiteBackground.isWhite(context))) {
            return ContextCompat.getColor(context, R.color.grey_300);
        } else {
            return ContextCompat.getColor(context, R.color.snackbar_dark_text);
        }
    }

    // Shows an indefinite snackbar with a custom card in selection mode, and dismisses it when
    // selection mode ends.
    private void setForDelete() {
        final CoordinatorLayout coordinatorLayout;
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        if (!isHidden) {
            coordinatorLayout.bringToFront();
            snackBar = Snackbar.make(coordinatorLayout, "", Snackbar.LENGTH_INDEFINITE
            );
            LayoutInflater inflater = getLayoutInflater();
            View snackView = inflater.inflate(R.layout.my_snackbar, findViewById(R.id.linearLayoutTop), false);
            View snack_view = snackBar.getView();
            // The snackbar's own background and padding are cleared so only the inflated card
            // shows.
            snack_view.setBackgroundColor(Color.TRANSPARENT);
            Snackbar.SnackbarLayout snackbarLayout = (Snackbar.SnackbarLayout) snackBar.getView();
            snackbarLayout.setPadding(0, 0, 0, 0);
            CardView cardView;
            cardView = snackView.findViewById(R.id.card_view);
            cardView.setCardBackgroundColor(getBackGroundTint());
            if (design > 20 || custom_mono || (black_background && !Check4WhiteBackground.isWhite(context))) {
                ImageView imageSnack = snackView.findViewById(R.id.image);
                imageSnack.setColorFilter(context.getResources().getColor(R.color.grey_300), PorterDuff.Mode.SRC_ATOP);
            }
            TextView textViewSnack = snackView.findViewById(R.id.textView);
            textViewSnack.setTextColor(getSnackBarTextColor());
            textViewSnack.setTextAppearance(context, R.style.buttonFont);
            final String snack_message = getString(R.string.toast_message_del) + " " + getString(R.string.yes);
            textViewSnack.setText(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                    ? Html.fromHtml(snack_message,
                    Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(snack_message));
            View divider = snackView.findViewById(R.id.divider5);
            divider.setBackgroundColor(getSnackBarTextColor());
            Button buttonSnack = snackView.findViewById(R.id.btn_undo);
            buttonSnack.setTextColor(getSnackBarTextColor());
            buttonSnack.setTextAppearance(context, R.style.buttonFont);
            // The snackbar button asks to delete the checked rows and then dismisses the snackbar.
            buttonSnack.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("NotifyDataSetChanged")
                @Override
                public void onClick(View x) {
                    doDeleteRecords();
                    snackBar.dismiss();
                }
            });
            snackbarLayout.addView(snackView, 0);
            snackBar.show();
        } else {
            if (snackBar != null) {
                if (snackBar.isShown()) {
                    snackBar.dismiss();
                }
            }
        }
    }
    
    @SuppressLint("NotifyDataSetChanged")
    private void doDeleteRecords() {
        if (!deleted_choices.isEmpty()) {
            final String positions_message;
            AlertDialog.Builder alert_inner = new AlertDialog.Builder(MonoThemes.getStyledContext(this, design, custom_mono, custom_mono_light, black_background));
            if (deleted_choices.size() > 1) {
                positions_message = getString(R.string.del_messages);
            } else {
                positions_message = getString(R.string.del_message);
            }
            final String title_inner = positions_message + " " + getString(R.string.yes);
            alert_inner.setMessage(title_inner);
            alert_inner.setPositiveButton(getString(R.string.yes),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int whichButton) {
                            doDeleteSelectedRecords();
                        }
                    });
            alert_inner.setNegativeButton(getString(R.string.no),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int whichButton) {
                            doResetList();
                        }
                    });
            final Dialog mydialog = alert_inner.create();
            mydialog.setOnShowListener(new DialogInterface.OnShowListener() {

                @Override
                public void onShow(DialogInterface arg0) {
                    try {
                        AlertDialog d = (AlertDialog) mydialog;
                        TextView messageText = d.findViewById(android.R.id.message);
                        if (messageText != null) {
                            if (screensize > 4) {
                                float ptValue = 25;
                                if (screensize == 6) {
                                    ptValue = 30;
                                }
                                messageText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ptValue);
                            }
                            messageText.setTextAppearance(context, R.style.dialogFont);
                        }
                        d.getButton(-1).setTextAppearance(context, R.style.buttonFont);
                        d.getButton(-2).setTextAppearance(context, R.style.buttonFont);
                    } catch (Exception e) {
                    }
                }
            });
            mydialog.show();
        } else {
            if (snackBar != null) {
                if (snackBar.isShown()) {
                    snackBar.dismiss();
                }
            }
            isHidden = true;
            adapter.notifyDataSetChanged();
        }
    }

    // Ends selection mode and rebuilds list, id_list and the adapter from the database.
    private void doResetList() {
        isHidden = true;
        list.clear();
        id_list.clear();
        recyclerView.setAdapter(null);
        doOpenHistory();
    }

    // Deletes each checked row by its database id, then reloads. Ids are all read from id_list
    // before the reload, so deleting one row does not shift the others.
    private void doDeleteSelectedRecords() {
        if (!deleted_choices.isEmpty()) {
            try {
                dh = new DatabaseHelper(this);
                for (int i = 0; i < deleted_choices.size(); i++) {
                    String id = id_list.get(deleted_choices.get(i));
                    String whereClause = "id=?";
                    // The id is passed as a bound argument for the "id=?" clause.
                    String[] whereArgs = new String[]{
                            id
                    };
                    dh.deleteFtIn(whereClause, whereArgs);
                }
                dh.close();
            } catch (Exception e) {
            }
        }
        doResetList();
    }

    @SuppressWarnings("SameParameterValue")
    private void showLongToast(final String message) {
        try {
            if (toast_snackBar == null) {
                RelativeLayout rLayout = findViewById(R.id.wholescreen);
                toast_snackBar = Snackbar.make(rLayout, "", 3500);
                LayoutInflater inflater = getLayoutInflater();
                final View snackView = inflater.inflate(R.layout.my_snackbar_toast, findViewById(R.id.linearLayoutTop), false);
                final View snack_view = toast_snackBar.getView();
                // The snackbar view stays invisible until onShown, and the delayed runnable hides
                // it again and clears toast_snackBar so the next message can show.
                snack_view.setVisibility(View.INVISIBLE);
                snack_view.setBackgroundColor(Color.TRANSPARENT);
                Snackbar.SnackbarLayout snackbarLayout = (Snackbar.SnackbarLayout) toast_snackBar.getView();
                snackbarLayout.setPadding(0, 0, 0, 0);
                TextView textViewSnack = snackView.findViewById(R.id.textView);
                textViewSnack.setText(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                        ? Html.fromHtml(message,
                        Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(message));
                snackbarLayout.addView(snackView, 0);
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) snack_view.getLayoutParams();
                params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                snack_view.setLayoutParams(params);
                toast_snackBar.addCallback(new Snackbar.Callback() {
                    @Override
                    public void onShown(Snackbar sb) {
                        super.onShown(sb);
                        snack_view.setVisibility(View.VISIBLE);
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                snack_view.setVisibility(View.INVISIBLE);
                                toast_snackBar = null;
                            }
                        }, 3500);
                    }
                });
                toast_snackBar.show();
            }
        } catch (IllegalStateException e) {
            // If building or showing the snackbar throws IllegalStateException, the same message
            // goes out as a long custom toast, replacing any earlier one.
            LayoutInflater inflater = getLayoutInflater();
            View layout = inflater.inflate(R.layout.my_toast, findViewById(R.id.toast_layout_root));
            TextView text = layout.findViewById(R.id.toast_text);
            text.setText(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                    ? Html.fromHtml(message,
                    Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(message));
            if (toast != null) {
                toast.cancel();
                toast = null;
            }
            toast = new Toast(getApplicationContext());
            // When toast newer than Android 10, system set the position.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, 0);
            }
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(layout);
            toast.show();
        }
    }
}
