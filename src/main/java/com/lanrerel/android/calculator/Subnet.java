/*
 * An Android activity that takes an IPv4 or IPv6 address typed on an on-screen keypad, a prefix
 * length picked from a spinner, and shows the resulting network details as an HTML table in a
 * WebView. Key presses go through btn1Listener to doNumber, doLetters, doDecimalpoint, doClear,
 * doAllclear or doOutput, which check each keystroke and grow the entry string x; when the user
 * taps inside the field, the text after the caret is kept apart in after_cursor until
 * doAfterEditMode joins the two and checks the whole entry again. doOutput passes "x/prefix" to
 * IPcalc and writes the page into output, setting calc_made so later prefix changes and resumes
 * recompute it. The entry, the prefix, the address type and the flags are saved to a private
 * preferences file in onPause and read back in onStart and onResume. onStart reads the user
 * settings, sets the content view, applies the theme and defers doLayout to the first global
 * layout; onResume then relies on the views that onStart found.
 */
package com.lanrerel.android.calculator;
import androidx.preference.PreferenceManager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.ads.MobileAds;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * Lint checks are silenced for the touch listeners that never call performClick, for text built by
 * concatenation, for Gravity.LEFT on the drawer, for repeated findViewById lookups and for the
 * synchronous commit() in writeInstanceState.
 */
@SuppressLint({"ClickableViewAccessibility", "SetTextI18n", "RtlHardcoded", "CutPasteID", "ApplySharedPref"})
public class Subnet extends AppCompatActivity {
    WebView wv;
    TextView header;
    CustomEditText input;
    RadioGroup rGroup;
    Spinner spin1;
    protected ArrayAdapter<CharSequence> mAdapter1;
    TextView slash;
    Typeface roboto;
    String[] cidr_values, layout_values;
    private Context context;
    Button[] button;
    MediaPlayer mp;
    AudioManager mAudioManager;
    Vibration vb;
    Snackbar toast_snackBar;
    private Toast toast = null;
    // The entry up to the caret: outside edit mode this is the whole entry. The field always shows
    // x + after_cursor, so every handler that changes x writes both parts back with setText.
    String x = "";
    // Holds the last result page built by doOutput. It is reused through setLength(0) rather than
    // reallocated, and doAllclear empties it.
    StringBuilder output = new StringBuilder();
    // Index 0 is the IPv4 choice (rb0) and index 1 the IPv6 choice (rb1); the checked-change
    // listener maps them onto the ipv4 flag.
    AppCompatRadioButton[] rb = new AppCompatRadioButton[2];
    // Default colours for the WebView page. onStart overwrites them from the active theme before
    // any page is loaded.
    String background_color = "#373737";
    String text_color = "#FFFFFF";
    String checked_color = "#008000";
    // The spinner entry's text rather than its index, so doLayout can find the same entry again
    // with getPosition after the adapter is rebuilt.
    String cidr_value = "";
    // type_position indexes cidr_values and, in doOutput for IPv4, also the classful and
    // private-address resource arrays, so those arrays must line up with the prefix list.
    // old_position lets the spinner listener tell a real change from a repeat selection.
    int type_position = 0, old_position = 0, screensize = 0, design = 19, decimals = 4,
            vibration = 3;
    boolean screen_on = false, full_screen = false, vibration_mode = true, vibrate_after = false,
            threed = true, buttons_bold = false, directback = false, mono_borders = true,
            pressed_color = true, black_background = false, actionbar = true,
            menu_alphabetic_sorting = false, custom_layout = false, custom_mono = false,
            click = false, was_clicked = false, userVolumeChanged = false;
    // soundVolume is the 0 to 100 click volume setting. userVolume keeps the music stream volume
    // from before the click raised it, so onPause and onDestroy can put it back.
    int soundVolume = 50, userVolume;
    String include_more_calcs = "", previous_include_more_calcs = "", sourcepoint = "";
    private DrawerLayout mDrawerLayout;
    // Page template for the instructions: XXX becomes the message, WWW the text colour and ZZZ the
    // background colour, each by plain string replacement.
    final String instructions = "<html><head>" +
            "<LINK href=\"file:///android_asset/css/myStyle9.css\" type=\"text/css\" " +
            "rel=\"stylesheet\"/>" +
            "<style>body{color: WWW; background-color: ZZZ;}</style></head><body><p>XXX</p>" +
            "</body></html>";
    NavigationView mNavigationView;
    Bundle bundle = new Bundle();
    // A file apart from the default shared preferences; it holds only the calculator state written
    // by writeInstanceState.
    public static final String PREFERENCES_FILE = "SubnetPrefs";
    // Serves as the base of the logarithm that scales the click volume.
    private static final int MAX_VOLUME = 100;
    int cursor_pos;
    String after_cursor = "";
    // deleted makes the caret step back after a delete in edit mode; success goes false whenever a
    // key is refused so the caret stays put; calc_made marks that a result page is shown; blocked,
    // set by doAfterEditMode, stops every key except AC until cleared.
    boolean edit_mode = false, deleted, success = true, ipv4 = true, calc_made = false,
            blocked = false;
    // Step by which the caret moves after an accepted key; the caret update sets it back to 1 each
    // time.
    int pos = 1;
    // Gives press feedback (vibration and click sound) on ACTION_DOWN and stops the vibration on
    // ACTION_UP. It returns false so the button's click listener still runs.
    private final View.OnTouchListener myOnTouchLister = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // was_clicked limits the feedback to one per press; it is reset on ACTION_UP.
                if (!was_clicked) {
                    was_clicked = true;
                    // With vibrate_after set, vibration is skipped here and btn1Listener vibrates
                    // after the key has been handled instead.
                    if (vibration_mode && !vibrate_after) {
                        vb.doSetVibration(vibration);
                    }
                    if (click) {
                        if (mAudioManager == null) {
                            mAudioManager = (AudioManager) context.getSystemService(
                                    Context.AUDIO_SERVICE);
                        }
                        // The music stream is raised to its maximum only when nothing is playing
                        // and only once; the earlier level is stored in userVolume and
                        // userVolumeChanged blocks a second save that would overwrite it with the
                        // raised level.
                        if (!mAudioManager.isMusicActive()) {
                            if (!userVolumeChanged) {
                                userVolume = mAudioManager.getStreamVolume(
                                        AudioManager.STREAM_MUSIC);
                                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                                        mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC),
                                        0);
                                userVolumeChanged = true;
                            }
                        }
                        // The previous player is stopped and released before a new one is created,
                        // so quick taps never hold more than one player.
                        if (mp != null) {
                            if (mp.isPlaying()) {
                                mp.stop();
                            }
                            mp.reset();
                            mp.release();
                            mp = null;
                        }
                        mp = MediaPlayer.create(context, R.raw.click2);
                        // logarithmic scaling of the click volume
                        double log1 = Math.log(MAX_VOLUME - soundVolume) / Math.log(MAX_VOLUME);
                        // The log scale gives 1 - ln(100 - v) / ln(100). For v = 50 that is 1 -
                        // 1.699/2 = 0.151, for v = 90 it is 1 - 1/2 = 0.5, and for v = 0 it is 0,
                        // a silent click.
                        float log = (float) (1 - log1);
                        mp.setVolume(log, log);
                        mp.start();
                    }
                }
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                was_clicked = false;
                if (vibration_mode && !vibrate_after) {
                    vb.doCancelVibration();
                }
            }
            // Not consuming the event lets the view go on to deliver the click to btn1Listener.
            return false;
        }
    };
    // Routes every keypad press to its action, then gives post-press vibration, repeats the block
    // message when needed and moves the caret.
    private final View.OnClickListener btn1Listener = new View.OnClickListener() {
        public void onClick(View v) {

            // Both flags are reset for each press; the handler for the key clears success when it
            // refuses the key, which keeps the caret from moving.
            deleted = false;
            success = true;

            // The button IDs do not follow the digits: button0 is 0, button7 to button14 are 1 to
            // 8, button1 is 9, button2 is the separator, button3 clears all, button4 deletes,
            // button6 computes and button15 to button20 enter a to f.
            if (v.getId() == R.id.button0) {
                if (!blocked) {
                    doNumber(0);
                }

            } else if (v.getId() == R.id.button7) {
                if (!blocked) {
                    doNumber(1);
                }
            } else if (v.getId() == R.id.button8) {
                if (!blocked) {
                    doNumber(2);
                }
            } else if (v.getId() == R.id.button9) {
                if (!blocked) {
                    doNumber(3);
                }
            } else if (v.getId() == R.id.button10) {
                if (!blocked) {
                    doNumber(4);
                }
            } else if (v.getId() == R.id.button11) {
                if (!blocked) {
                    doNumber(5);
                }
            } else if (v.getId() == R.id.button12) {
                if (!blocked) {
                    doNumber(6);
                }
            } else if (v.getId() == R.id.button13) {
                if (!blocked) {
                    doNumber(7);
                }
            } else if (v.getId() == R.id.button14) {
                if (!blocked) {
                    doNumber(8);
                }
            } else if (v.getId() == R.id.button1) {
                if (!blocked) {
                    doNumber(9);
                }
            } else if (v.getId() == R.id.button2) {
                if (!blocked) {
                    doDecimalpoint();
                }
            } else if (v.getId() == R.id.button3) {
                // AC is the only key handled while blocked; it clears the flag first and then
                // resets the entry.
                blocked = false;
                doAllclear();
            } else if (v.getId() == R.id.button4) {
                if (!blocked) {
                    doClear();
                    // Outside edit mode the caret goes to the end anyway, so deleted only matters
                    // when the caret sits inside the text.
                    if (edit_mode) {
                        deleted = true;
                    }
                }
            } else if (v.getId() == R.id.button6) {
                if (!blocked) {
                    doOutput();
                }
            } else if (v.getId() == R.id.button15) {
                if (!blocked) {
                    doLetters("a");
                }
            } else if (v.getId() == R.id.button16) {
                if (!blocked) {
                    doLetters("b");
                }
            } else if (v.getId() == R.id.button17) {
                if (!blocked) {
                    doLetters("c");
                }
            } else if (v.getId() == R.id.button18) {
                if (!blocked) {
                    doLetters("d");
                }
            } else if (v.getId() == R.id.button19) {
                if (!blocked) {
                    doLetters("e");
                }
            } else if (v.getId() == R.id.button20) {
                if (!blocked) {
                    doLetters("f");
                }
            }

            if (vibration_mode && vibrate_after) {
                vb.doSetVibration(vibration);
            }

            // While blocked, every press except AC shows the limit message again.
            if (blocked) {
                showLongToast(getMyString(R.string.max_allowable_num));
            }

            try {
                // Posted so it runs after the setText from the handler, which resets the
                // selection. In edit mode an accepted key moves the caret by pos and a delete
                // moves it back: with the caret at 3, a digit puts it at 4 and a delete at 2. A
                // refused key leaves it where it was.
                input.post(new Runnable() {
                    @Override
                    public void run() {
                        if (edit_mode) {
                            input.setCursorVisible(true);
                            if (success) {
                                if (deleted && cursor_pos > 0) {
                                    cursor_pos -= pos;
                                } else {
                                    cursor_pos += pos;
                                }
                                pos = 1;
                            }
                            // Keeps the caret within 0 and the text length, because the text may
                            // have shrunk or the step may overshoot.
                            if (cursor_pos < 0) {
                                cursor_pos = 0;
                            } else if (input.getText() != null && cursor_pos > input.getText().length()) {
                                cursor_pos = input.getText().length();
                            }
                            input.setSelection(cursor_pos);
                        } else {
                            if (input.getText() != null) {
                                input.setSelection(input.getText().length());
                            }
                        }
                    }
                });
            } catch (Exception ignored) {
            }
        }
    };
    // When a finger lifts from the field, a tap inside the text starts edit mode at that spot,
    // while a tap at or past the end leaves edit mode.
    private final View.OnTouchListener etOnTouchLister = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                try {
                    // Posted so getSelectionEnd reads the caret position the tap has just set.
                    input.post(new Runnable() {
                        @Override
                        public void run() {
                            String str = "";
                            cursor_pos = input.getSelectionEnd();
                            if (input.getText() != null) {
                                str = input.getText().toString();
                            }
                            // A caret equal to the text length counts as the end, so it ends edit
                            // mode instead of starting it.
                            if (cursor_pos < str.length() && cursor_pos >= 0) {
                                input.setCursorVisible(true);
                                edit_mode = true;
                                // Entering edit mode clears blocked so the user can correct the
                                // entry; doAfterEditMode checks it again when editing ends.
                                blocked = false;
                                x = str.substring(0, cursor_pos);
                                after_cursor = str.substring(cursor_pos);
                                // The text is split into x and after_cursor, then set again and
                                // the caret restored, because setText moves the caret.
                                input.setText(x + after_cursor);
                                input.setSelection(cursor_pos);
                            } else {
                                doAfterEditMode();
                            }
                        }
                    });
                } catch (Exception ignored) {
                }
            }

            return false;
        }
    };

    // Joins the two parts of the entry and checks the whole string, since a key typed in the
    // middle is only checked against the text before the caret. Any limit that is broken sets
    // blocked and shows the message.
    public void doAfterEditMode() {
        input.setCursorVisible(false);
        edit_mode = false;
        x += after_cursor;
        after_cursor = "";
        input.setText(x + after_cursor);

        if (ipv4) {
            // Counting dots: "1.2.3.4.5" keeps four and is blocked, since IPv4 allows three.
            if (x.replaceAll("[^.]", "").length() > 3) {
                showLongToast(getMyString(R.string.max_allowable_num));
                blocked = true;
            }

            if (x.contains(".")) {
                String[] out = x.split("\\.");
                for (String s : out) {
                    // An empty octet such as "1..2" is skipped here, since parseDouble would throw
                    // on it. The decimal key prevents two dots in a row, so only edited text can
                    // produce one.
                    if (!s.isEmpty() && Double.parseDouble(s) > 255) {
                        showLongToast(getMyString(R.string.max_allowable_num));
                        blocked = true;
                    }
                }
            }
        } else {
            // Each "::" is turned into "#" before the count, so "1::2::3" gives two marks and is
            // blocked, while "1::2" gives one.
            if (x.replaceAll("::", "#").replaceAll(
                    "[^#]", "").length() > 1) {
                showLongToast(getMyString(R.string.max_allowable_num));
                blocked = true;
            }
            if (x.replaceAll("[^:]", "").length() > 7) {
                showLongToast(getMyString(R.string.max_allowable_num));
                blocked = true;
            }
            // Any group longer than four hex digits, such as "12345" in "1:12345", blocks the
            // entry.
            if (x.contains(":")) {
                String[] out = x.split(":");
                for (String s : out) {
                    if (s.length() > 4) {
                        showLongToast(getMyString(R.string.max_allowable_num));
                        blocked = true;
                    }
                }
            }
        }

        // A result page shown before the edit is rebuilt for the joined text, unless the check has
        // just blocked it.
        if (!blocked && calc_made) {
            doOutput();
        }
    }

    // When a child activity returns RESULT_OK with back_key "notback" and source "direct", its
    // extras are passed upward and this activity finishes, so the chain unwinds to the caller. If
    // reading the extras throws, as with a null intent, this activity's own bundle goes back
    // instead, marked direct when it was opened from "sci".
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == RESULT_OK) {
            try {
                Bundle extras = intent.getExtras();
                if (extras != null) {
                    String s = extras.getString("back_key");
                    if (s != null && s.equals("notback")) {
                        s = extras.getString("source");
                        if (s != null && s.equals("direct")) {
                            Intent extendedIntent = new Intent();
                            extendedIntent.putExtras(extras);
                            setResult(RESULT_OK, extendedIntent);
                            finish();
                        }
                    }
                }
            } catch (Exception ignored) {
                if (sourcepoint.equals("sci")) {
                    bundle.putString("source", "direct");
                } else {
                    bundle.putString("source", "indirect");
                }
                Intent extendedIntent = new Intent();
                extendedIntent.putExtras(bundle);
                setResult(RESULT_OK, extendedIntent);
                finish();
            }
        }
    }

    // An ad may be shown before super.onCreate with the ad volume at zero; any failure there is
    // ignored. No layout is set here, since onStart sets the content view each time. The "from"
    // extra fills sourcepoint, and an empty value later drops the toolbar, drawer and menu.
    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            if (Check4Ads.doCheck4Ads(this)) {
                MobileAds.setAppVolume(0.0F);
                AdManager.getAd().show(this);
            }
        } catch (Exception ignored) {
        }
        super.onCreate(savedInstanceState);
        roboto = ResourcesCompat.getFont(this, R.font.roboto);
        context = this;
        vb = new Vibration(this);

        Intent intent = getIntent();
        Bundle marker = intent.getExtras();
        if (marker != null) {
            sourcepoint = marker.getString("from", "");
        }

        // The bundle sent back to the caller carries "notback" under back_key whichever way this
        // activity ends.
        bundle.putString("back_key", "notback");
    }

    // The menu is inflated only when the activity was opened with a source. Items 0 and 1 get the
    // paste and back-arrow icons in a dark or light form chosen by the design code, and the about
    // entry is removed.
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (!sourcepoint.isEmpty()) {
            getMenuInflater().inflate(R.menu.activity_main7, menu);
            if (design > 20) {
                if (design == 22 || (design > 37 && design < 44)) {
                    menu.getItem(1).setIcon(ContextCompat.getDrawable(this, R.drawable.leftarrowdark));
                    menu.getItem(0).setIcon(ContextCompat.getDrawable(this, R.drawable.pasteicondark));
                } else {
                    menu.getItem(1).setIcon(ContextCompat.getDrawable(this, R.drawable.leftarrowlight));
                    menu.getItem(0).setIcon(ContextCompat.getDrawable(this, R.drawable.pasteiconlight));
                }
            }

            menu.removeItem(R.id.about);
        }

        return (true);
    }

    // Frees the click player and puts the music stream back to the volume saved in userVolume, as
    // onPause also does.
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (click) {
            if (mp != null) {
                mp.release();
                mp = null;
            }
            if (mAudioManager == null) {
                mAudioManager = (AudioManager) context.getSystemService(
                        Context.AUDIO_SERVICE);
            }
            if (userVolumeChanged) {
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, userVolume, 0);
                userVolumeChanged = false;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first down event of Back is tracked and consumed, so the action runs on key up
        // and a held or canceled press does nothing.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            event.startTracking();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.isTracking() && !event.isCanceled()) {
            onBackKeyPressed();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        getMenuItems(item.getItemId());
        return super.onOptionsItemSelected(item);
    }

    // An open drawer is closed first. Otherwise, with directback set and a source present, the
    // stack is cleared back to SciCalculate; failing that, the result bundle is returned, marked
    // direct when the source was "sci", and the activity finishes.
    private void onBackKeyPressed() {
        if (mDrawerLayout != null && mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
            mDrawerLayout.closeDrawer(Gravity.LEFT);
        } else {
            if (directback && !sourcepoint.isEmpty()) {
                Intent intent = new Intent(getApplicationContext(), SciCalculate.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("EXIT", false);
                intent.putExtra("screen", "other");
                startActivity(intent);
            } else {
                if (sourcepoint.equals("sci")) {
                    bundle.putString("source", "direct");
                } else {
                    bundle.putString("source", "indirect");
                }
                Intent extendedIntent = new Intent();
                extendedIntent.putExtras(bundle);
                setResult(RESULT_OK, extendedIntent);
                finish();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Leaving the screen frees the player and puts back the music volume the click raised.
        if (click) {
            if (mp != null) {
                mp.release();
                mp = null;
            }
            if (mAudioManager == null) {
                mAudioManager = (AudioManager) context.getSystemService(
                        Context.AUDIO_SERVICE);
            }
            if (userVolumeChanged) {
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, userVolume, 0);
                userVolumeChanged = false;
            }
        }

        // onStart compares include_more_calcs with this copy to tell whether the drawer setting
        // changed while the activity was away.
        previous_include_more_calcs = include_more_calcs;

        // Edit mode is closed before saving so the stored x holds the whole entry; after_cursor is
        // not saved. doAfterEditMode then checks the joined text and may set blocked, which is
        // saved too.
        if (edit_mode) {
            edit_mode = false;
            if (input.getText() != null) {
                cursor_pos = input.getText().length();
                input.setSelection(cursor_pos);
            }
            x += after_cursor;
            after_cursor = "";
            input.setText(x + after_cursor);
            doAfterEditMode();
        }

        // Runs last so the saved state includes the joined entry and any blocked flag just set.
        writeInstanceState(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The state is read again here as well as in onStart; setInitialState runs only when
        // nothing has been saved before.
        if (!readInstanceState(this)) {
            setInitialState();
        }

        // With no result shown, the field is refilled and the instructions page loaded; otherwise
        // the result is rebuilt from the restored entry unless it is blocked.
        if (!calc_made) {
            input.setText(x + after_cursor);

            if (blocked) {
                showLongToast(getMyString(R.string.max_allowable_num));
            }

            // Posted so the WebView loads after it is attached and laid out.
            wv.post(new Runnable() {
                @Override
                public void run() {
                    wv.setVisibility(View.VISIBLE);
                    wv.loadDataWithBaseURL("file:///android_asset/", instructions.replace(
                            "XXX",
                            getMyString(R.string.v4ordivisible)).replace(
                            "WWW", text_color).replace(
                            "ZZZ", background_color),
                            "text/html", "utf-8", null);
                }
            });
        } else {
            input.setText(x + after_cursor);

            if (!blocked) {
                doOutput();
            } else {
                showLongToast(getMyString(R.string.max_allowable_num));
            }
        }
    }

    // The subnet item is this screen, so choosing it just closes the drawer; every other item goes
    // to MenuItems with the "others" tag.
    private void getMenuItems(int i) {
        if (i == R.id.subnet) {
            mDrawerLayout.closeDrawer(Gravity.LEFT);
        } else {
            MenuItems.getMenuItems(this, i, "others");
        }
    }

    @Override
    @SuppressLint("SourceLockedOrientationActivity")
    protected void onStart() {
        super.onStart();

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        // State is read before getPrefs and the views, since ipv4 chooses the radio button and the
        // prefix list built below.
        if (!readInstanceState(this)) {
            setInitialState();
        }

        // getPrefs must come before the theme and layout code, which reads design, layout_values,
        // threed and the other settings it fills.
        getPrefs();

        // A changed drawer setting saves the state and restarts the activity so the drawer is
        // built again with the new list.
        if (!include_more_calcs.equals(previous_include_more_calcs)) {
            previous_include_more_calcs = include_more_calcs;
            writeInstanceState(this);
            doMakeNewActivity();
        }

        this.setRequestedOrientation(
                ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

        if (full_screen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        if (screen_on) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        // The content view is set on every start, so all views are found and their listeners
        // attached again below.
        setContentView(R.layout.activity_main106);

        // Without a source, the drawer content and navigation containers are removed; failures
        // there are ignored.
        if (!sourcepoint.isEmpty()) {
            AddToolbar.doToolbar(this, design, layout_values);

            setUpNavigation();

            setDrawerNav();
        } else {
            try {
                LinearLayout m = findViewById(R.id.main_layout);
                LinearLayout c = findViewById(R.id.pagecontent);
                LinearLayout n = findViewById(R.id.mynavigation2);
                DrawerLayout d = findViewById(R.id.drawer_layout);
                c.removeAllViews();
                d.removeView(c);
                m.removeView(n);
            } catch (Exception ignored) {
            }
        }

        screensize = Screensize.getSize(this);

        header = findViewById(R.id.header);
        header.setTypeface(roboto);
        input = findViewById(R.id.input);
        input.setTypeface(roboto);
        slash = findViewById(R.id.slash);
        slash.setTypeface(roboto);

        String language = Locale.getDefault().getLanguage();
        // For French, unless English is forced, the title is set from HTML and the header is 1.8
        // times the standard height; FROM_HTML_MODE_LEGACY is the form required from API 24 on.
        if (language.equalsIgnoreCase("fr") && !CheckLanguage.isEnglish(this)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                header.setText(Html.fromHtml(getString(R.string.IP_Subnet_title), Html.FROM_HTML_MODE_LEGACY));
            } else {
                header.setText(Html.fromHtml(getString(R.string.IP_Subnet_title)));
            }
            float px = getResources().getDimension(R.dimen.textviewHeight2);
            header.getLayoutParams().height = (int) (1.8 * px);
        }

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        input.setGravity(Gravity.END | Gravity.BOTTOM);
        input.setMovementMethod(new ScrollingMovementMethod());
        input.setPadding(dpToPixels(this, 5), 0, dpToPixels(this, 5),
                dpToPixels(this, 8));
        input.setOnTouchListener(etOnTouchLister);
        // The caret stays hidden until a tap in the field starts edit mode.
        input.setCursorVisible(false);

        slash.setPadding(0, 0, 0, dpToPixels(this, 5));

        wv = findViewById(R.id.web1);
        wv.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        wv.getSettings().setFixedFontFamily("sans");
        wv.getSettings().setSupportZoom(true);   // enable support zoom
        wv.getSettings().setBuiltInZoomControls(true);  // enable on screen zoom control
        wv.getSettings().setDisplayZoomControls(false);

        // Screen-size buckets above 4 get larger WebView text and buckets below 3 smaller text; 3
        // and 4 keep the default.
        if (screensize > 4) {
            wv.getSettings().setTextSize(WebSettings.TextSize.LARGER);
        } else if (screensize < 3) {
            wv.getSettings().setTextSize(WebSettings.TextSize.SMALLER);
        }

        LinearLayout test = findViewById(R.id.calcwrapper);

        // Design codes above 20 use the mono themes: the keypad field is black on white, and the
        // page text is white for codes 22 and 38 to 43 and black otherwise.
        if (design > 20) {
            MonoThemes.doLinearLayoutBackground(this, design, test);
            MonoThemes.doTextViewTextColor(this, design, header);
            MonoThemes.doTextViewTextColor(this, design, slash);
            input.setBackgroundColor(Color.WHITE);
            input.setTextColor(Color.BLACK);
            if (design == 22 || (design > 37 && design < 44)) {
                text_color = "#FFFFFF";
            } else {
                text_color = "#000000";
            }
            // Masking with 0xFFFFFF drops the alpha byte, so a colour int 0xFF336699 becomes the
            // CSS string "#336699".
            background_color = String.format("#%06X", (MonoThemes.thecolors(this, design) & 0xFFFFFF));
            checked_color = MonoThemes.myhexcolors(this, design);
        } else {
            StandardThemes.doLinearLayoutBackground(test, design, threed, layout_values);
            StandardThemes.doTitleTextViews(header, design, layout_values);
            slash.setBackgroundColor(Color.WHITE);
            slash.setTextColor(Color.BLACK);
            input.setBackgroundColor(Color.WHITE);
            input.setTextColor(Color.BLACK);
            text_color = StandardThemes.doWebTextColor(design, layout_values);
            background_color = StandardThemes.doWebBackgroundColor(design, threed,
                    layout_values);
        }

        rGroup = findViewById(R.id.rgroup);
        for (int i = 0; i < rb.length; i++) {
            if (i == 0) {
                rb[0] = findViewById(R.id.rb0);
            } else if (i == 1) {
                rb[1] = findViewById(R.id.rb1);
            }
        }

        // The list is matched in order, so the unchecked entry (a negated state) has to come
        // first; checked buttons take checked_color and the rest text_color.
        rb[0].setTextColor(Color.parseColor(text_color));
        rb[1].setTextColor(Color.parseColor(text_color));
        ColorStateList colorStateList = new ColorStateList(
                new int[][]{
                        new int[]{-android.R.attr.state_checked},
                        new int[]{android.R.attr.state_checked}
                },
                new int[]{
                        Color.parseColor(text_color),
                        Color.parseColor(checked_color)
                }
        );
        rb[0].setSupportButtonTintList(colorStateList);
        rb[1].setSupportButtonTintList(colorStateList);

        // The saved type is checked before the listener is attached, so restoring it does not fire
        // the reset below.
        if (ipv4) {
            rGroup.check(R.id.rb0);
        } else {
            rGroup.check(R.id.rb1);
        }

        // Changing the address type resets the prefix to the first entry, loads the matching
        // prefix list, rebuilds the keypad for that type and clears the entry.
        rGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            public void onCheckedChanged(RadioGroup rGroup, int checkedId) {
                if (checkedId == R.id.rb0) {
                    ipv4 = true;
                    type_position = 0;
                    old_position = 0;
                    cidr_value = "";
                    spin1.setSelection(0);
                    getCIDR_Values();
                    doLayout();
                    doAllclear();
                } else if (checkedId == R.id.rb1) {
                    ipv4 = false;
                    type_position = 0;
                    old_position = 0;
                    cidr_value = "";
                    spin1.setSelection(0);
                    getCIDR_Values();
                    doLayout();
                    doAllclear();
                } else {
                    doAllclear();
                }
            }
        });

        // cidr_values must be filled before doLayout builds the spinner adapter from it.
        getCIDR_Values();

        // doLayout waits for the first global layout, and the listener removes itself so it runs
        // only once for each onStart.
        test.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        doLayout();
                        test.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
    }

    // With the action bar on, the custom bar row is emptied. Otherwise the burger icon is hidden
    // and the left arrow, in a dark or light form by design code, returns to SciCalculate with the
    // stack cleared and EXIT set.
    private void setUpNavigation() {
        mDrawerLayout = AddNavigation.setUpNavigation(this, this, design, layout_values, threed, actionbar);

        if (actionbar) {
            LinearLayout lin = findViewById(R.id.callin42);
            lin.removeAllViews();
        } else {
            ImageView dunno = findViewById(R.id.burger);
            dunno.setVisibility(View.GONE);
            dunno = findViewById(R.id.leftarrow);
            if (design > 20) {
                if (design == 22 || (design > 37 && design < 44)) {
                    dunno.setImageResource(R.drawable.leftarrowdark);
                } else {
                    dunno.setImageResource(R.drawable.leftarrowlight);
                }
            }
            dunno.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getApplicationContext(),
                            SciCalculate.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("EXIT", true);
                    startActivity(intent);
                }
            });
        }

        TextView myPrefs = findViewById(R.id.my_Preferences);
        TextView help = findViewById(R.id.help);

        ImageView[] iv = new ImageView[2];
        iv[0] = findViewById(R.id.my_Prefs);
        iv[1] = findViewById(R.id.my_help);
        // Drawables.getMenuIconDrawables supplies the icons in the same order as iv: preferences
        // first, then help.
        Drawable[] d = Drawables.getMenuIconDrawables(this, design, custom_mono, layout_values);

        for (int i = 0; i < iv.length; i++) {
            iv[i].setImageDrawable(d[i]);
        }

        // The && binds tighter than ||, so black text is used for design 44 or for codes 21 to 37
        // except 22; for example 30 gets black and 22 does not. A custom mono layout gets black
        // only when layout_values[11] contrasts best with black.
        if ((custom_mono || design > 20) && (design > 20 && design < 38 && design != 22)
                || design == 44) {
            myPrefs.setTextColor(getResources().getColor(R.color.black));
            help.setTextColor(getResources().getColor(R.color.black));
        } else if (custom_mono) {
            if (Utils.blackOrWhiteContrastingColor(Color.parseColor(layout_values[11])) ==
                    Color.BLACK) {
                myPrefs.setTextColor(getResources().getColor(R.color.black));
                help.setTextColor(getResources().getColor(R.color.black));
            }
        }

        myPrefs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent().setClass(context, Preferences.class);
                context.startActivity(intent);
            }
        });

        help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent().setClass(context, Helplist.class);
                context.startActivity(intent);
            }
        });
    }

    // R.id.subnet marks this screen's entry in the drawer; each selection is checked and routed
    // through getMenuItems.
    private void setDrawerNav() {
        mNavigationView = AddDrawerNavigation.setDrawerNav(this, actionbar, include_more_calcs,
                menu_alphabetic_sorting, full_screen, R.id.subnet, 2);
        mNavigationView.setNavigationItemSelectedListener((item) -> {
            item.setChecked(true);
            getMenuItems(item.getItemId());
            return true;
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Any message still showing is dismissed so it does not outlast the screen.
        if (toast_snackBar != null) {
            toast_snackBar.dismiss();
            toast_snackBar = null;
        }
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }

    // Reads the user settings from the default shared preferences. The theme key depends on
    // prefs_checkbox73, with defaults 21 or 19, and list settings are stored as strings, so
    // Integer.parseInt throws NumberFormatException if one is not numeric.
    private void getPrefs() {
        SharedPreferences title = PreferenceManager.getDefaultSharedPreferences(this);

        String theme;
        String defaultDesign;

        if (title.getBoolean("prefs_checkbox73", false)) {
            theme = "prefs_list23";
            defaultDesign = "21";
        } else {
            theme = "prefs_list1";
            defaultDesign = "19";
        }

        design = Integer.parseInt(Objects.requireNonNull(title.getString(theme, defaultDesign)));
        decimals = Integer.parseInt(Objects.requireNonNull(title.getString("prefs_list2", "4")));
        screen_on = title.getBoolean("prefs_checkbox7", false);
        full_screen = title.getBoolean("prefs_checkbox8", false);
        threed = title.getBoolean("prefs_checkbox15", true);
        buttons_bold = title.getBoolean("prefs_checkbox40", false);
        actionbar = title.getBoolean("prefs_checkbox31", true);
        include_more_calcs = title.getString("prefs_list17", "");
        custom_layout = title.getBoolean("prefs_checkbox46", false);
        menu_alphabetic_sorting = title.getBoolean("prefs_checkbox53",
                false);
        directback = title.getBoolean("prefs_checkbox69", false);
        mono_borders = title.getBoolean("prefs_checkbox74", true);
        pressed_color = title.getBoolean("prefs_checkbox75", true);
        vibration = Integer.parseInt(Objects.requireNonNull(title.getString("prefs_list8", "3")));
        vibration_mode = title.getBoolean("prefs_checkbox1", true);
        vibrate_after = title.getBoolean("prefs_checkbox37", false);
        click = title.getBoolean("prefs_checkbox76", false);
        soundVolume = Integer.parseInt(Objects.requireNonNull(title.getString("prefs_list25", "50")));

        custom_mono = false;
        // A custom layout with a standard theme forces design 18 and splits the colour string on
        // '|' into layout_values. The default string has 19 fields; doLayout parses index 16 as a
        // margin in dp and reads index 14 as a text colour.
        if (custom_layout && design < 21) {
            design = 18;
            String colors = title.getString("cc_def",
                    "#000000|#000000|#000000|#000000|#000000|#000000|#000000|#000000|#000000|#000000|#FFFFFF|#111D2E|#FFFFFF|#FF0000|#FFFFFF|#503EC8|1|1|0");
            doCustom_Layout_Values(Objects.requireNonNull(colors));
        }

        // prefs_list24 containing "D" turns on black_background, which the spinner's dropdown rows
        // use.
        if (design < 21 && !custom_mono) {
            String s = title.getString("prefs_list24", "");
            if (Objects.requireNonNull(s).contains("D")) {
                black_background = true;
            }
        }
    }

    // IPv4 prefixes come from a resource array; IPv6 ones are built as "1" to "128", so spinner
    // position p stands for prefix p + 1 (position 63 is /64).
    private void getCIDR_Values() {
        if (ipv4) {
            cidr_values = getResources().getStringArray(R.array.cidr_v4_array);
        } else {
            final List<String> x = new ArrayList<>();
            for (int i = 1; i <= 128; i++) {
                x.add(Integer.toString(i));
            }
            cidr_values = x.toArray(new String[0]);
        }
    }

    // The array order matters elsewhere: index 10 is the separator key relabelled per type, and
    // every entry gets the same size, margins, colours and listeners.
    private void doLayout() {
        button = new Button[20];

        button[0] = findViewById(R.id.button0);
        button[1] = findViewById(R.id.button7);
        button[2] = findViewById(R.id.button8);
        button[3] = findViewById(R.id.button9);
        button[4] = findViewById(R.id.button10);
        button[5] = findViewById(R.id.button11);
        button[6] = findViewById(R.id.button12);
        button[7] = findViewById(R.id.button13);
        button[8] = findViewById(R.id.button14);
        button[9] = findViewById(R.id.button1);
        button[10] = findViewById(R.id.button2);
        button[11] = findViewById(R.id.button3);
        button[12] = findViewById(R.id.button4);
        button[13] = findViewById(R.id.button6);

        button[14] = findViewById(R.id.button15);
        button[15] = findViewById(R.id.button16);
        button[16] = findViewById(R.id.button17);
        button[17] = findViewById(R.id.button18);
        button[18] = findViewById(R.id.button19);
        button[19] = findViewById(R.id.button20);

        float dpHeight;

        double size = Screensize.getMySize(this);

        // Screens measured below 4.5 get fixed smaller text for the header, field and radio
        // buttons; Spanish on buckets below 5 gets header size 18 or 19.
        if (size < 4.5) {
            header.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            input.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            rb[0].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            rb[1].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        } else if (screensize < 5 && Locale.getDefault().getLanguage().equalsIgnoreCase("es")) {
            if (screensize == 4 && size > 5.9) {
                header.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            } else {
                header.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19);
            }
        } else {
            if (screensize == 4 && size > 5.9) {
                header.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19);
            }
        }

        // The field, the slash label and the spinner are all twice dpHeight tall. On small screens
        // that is 15 dp times density, so density 2 gives 30 and a height of 60 px; otherwise the
        // myTextViewHeight dimension is used.
        dpHeight = 15;
        float scale = this.getResources().getDisplayMetrics().density;
        if (size < 4.5) {
            dpHeight *= scale;
        } else {
            dpHeight = getResources().getDimension(R.dimen.myTextViewHeight);
        }
        ViewGroup.LayoutParams params = input.getLayoutParams();
        params.height = (int) Math.floor(dpHeight + dpHeight);
        params = slash.getLayoutParams();
        params.height = (int) Math.floor(dpHeight + dpHeight);

        // IPv4 width comes from measuring a sample text of a full dotted address plus padding
        // characters. IPv6 uses 70 percent of the screen width, with integer division first: 1080
        // / 10 * 7 gives 756 px.
        if (ipv4) {
            input.setMinWidth(getMinWidth("255.255.255.255xxxxxx"));
        } else {
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int width = metrics.widthPixels / 10 * 7;
            input.setMinWidth(width);
            input.setMaxWidth(width);
        }

        int buttonMargin;
        // Margins are set only for design codes above 17: 18 takes layout_values[16] in dp, codes
        // above 20 get 0 and 19 to 20 get 3 dp. Lower codes keep their margins and only lose
        // padding.
        if (design > 17) {
            if (design == 18) {
                buttonMargin = Utils.dpToPixels(this, Integer.parseInt(layout_values[16]));
            } else {
                if (design > 20) {
                    buttonMargin = Utils.dpToPixels(this, 0);
                } else {
                    buttonMargin = Utils.dpToPixels(this, 3);
                }
            }
            for (Button b : button) {
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) b.getLayoutParams();
                layoutParams.setMargins(buttonMargin, buttonMargin, buttonMargin, buttonMargin);
                b.setLayoutParams(layoutParams);
                b.setPadding(0, 0, 0, 0);
            }
        } else {
            for (Button b : button) {
                b.setPadding(0, 0, 0, 0);
            }
        }

        // Text size and button height come from the same bucket, height being density times text
        // size times 2.5: density 3 in bucket 5 gives 3 * 25 * 2.5 = 187.5, floored to 187 px.
        for (Button btn : button) {
            btn.setTypeface(roboto);
            btn.setOnTouchListener(myOnTouchLister);
            btn.setOnClickListener(btn1Listener);
            if (screensize == 4 && size >= 4.5) {
                btn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            } else if (screensize == 5) {
                btn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
            } else if (screensize == 6) {
                btn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 35);
            } else {
                btn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            }
            if (screensize == 4 && size >= 4.5) {
                btn.getLayoutParams().height = (int) Math.floor(scale * 20 * 2.5);
            } else if (screensize == 5) {
                btn.getLayoutParams().height = (int) Math.floor(scale * 25 * 2.5);
            } else if (screensize == 6) {
                btn.getLayoutParams().height = (int) Math.floor(scale * 35 * 2.5);
            } else {
                btn.getLayoutParams().height = (int) Math.floor(scale * 15 * 2.5);
            }
            // Standard themes style buttons through Buttons.doButtons; mono and custom mono
            // layouts pick one of four backgrounds from mono_borders and pressed_color. Text is
            // black, white for codes 22 and 38 to 43, or layout_values[14] for design 18.
            if (design <= 20 && !custom_mono) {
                Buttons.doButtons(btn, this, design, threed, layout_values);
            } else {
                if (mono_borders) {
                    if (pressed_color) {
                        btn.setBackgroundResource(R.drawable.buttonmonopresseddark);
                    } else {
                        btn.setBackgroundResource(R.drawable.buttonmonodark);
                    }
                } else {
                    if (pressed_color) {
                        btn.setBackgroundResource(R.drawable.buttonmonopressed);
                    } else {
                        btn.setBackgroundResource(R.drawable.buttonmono);
                    }
                }
                int design_color = Color.BLACK;
                if (design == 18) {
                    design_color = Color.parseColor(layout_values[14]);
                } else if (design == 22 || (design > 37 && design < 44)) {
                    design_color = Color.WHITE;
                }
                btn.setTextColor(design_color);
            }
        }

        // IPv4 hides row12 and labels the separator key with a dot glyph; IPv6 shows the row and
        // labels the key ":".
        TableRow r12 = findViewById(R.id.row12);
        if (ipv4) {
            r12.setVisibility(View.GONE);
            button[10].setText("\u0387");
        } else {
            r12.setVisibility(View.VISIBLE);
            button[10].setText(":");
        }

        spin1 = findViewById(R.id.spinner1);

        if (design > 20) {
            spin1.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.spinner_background, null));
        }

        params = spin1.getLayoutParams();
        params.height = (int) Math.floor(dpHeight + dpHeight);

        spin1.setMinimumWidth(getMinWidth("xxxxxxxx"));

        // The adapter is built from the current cidr_values, so it must follow getCIDR_Values
        // whenever the type changes.
        mAdapter1 = new CustomArrayAdapter<>(this, cidr_values);
        spin1.setAdapter(mAdapter1);

        // The saved entry is found by text; with no saved value the spinner stays at its first
        // entry.
        int spinnerPosition = mAdapter1.getPosition(cidr_value);
        if (!cidr_value.isEmpty()) {
            spin1.setSelection(spinnerPosition);
        }

        // Stores the chosen entry and recomputes only when the position actually changes and a
        // result is already shown; otherwise a selection made when the adapter is attached would
        // rebuild the page for nothing.
        spin1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                cidr_value = cidr_values[position];
                type_position = position;
                if (old_position != type_position) {
                    if (calc_made) {
                        doOutput();
                    }
                }
                old_position = type_position;
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    // Spinner adapter that styles its rows using the activity's font, theme code, black_background
    // and selected position; the density is read once when it is built.
    class CustomArrayAdapter<T> extends ArrayAdapter<T> {
        final float scale = getResources().getDisplayMetrics().density;

        public CustomArrayAdapter(Context context, T[] objects) {
            super(context, R.layout.spinner_row, objects);
        }

        @Override
        public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
            // super.getView is used for dropdown rows too, so both use the spinner_row layout and
            // differ only in the styling below.
            View row = super.getView(position, convertView, parent);
            TextView tv = row.findViewById(R.id.text_view);
            tv.setTypeface(roboto);
            int background_color, text_color;
            // Dark rows appear only when black_background is on and Check4WhiteBackground reports
            // no white background; every other case gives black text on white.
            if (black_background) {
                if (!Check4WhiteBackground.isWhite(context)) {
                    background_color = getResources().getColor(R.color.black);
                    text_color = getResources().getColor(R.color.white);
                } else {
                    background_color = getResources().getColor(R.color.white);
                    text_color = getResources().getColor(R.color.black);
                }
            } else {
                background_color = getResources().getColor(R.color.white);
                text_color = getResources().getColor(R.color.black);
            }
            tv.setBackgroundColor(background_color);
            tv.setTextColor(text_color);
            tv.setGravity(Gravity.CENTER);
            tv.setPadding(0, 0, 0, 0);
            int maxHeight;
            // Setting the same minimum and maximum fixes the row height: on small screens 15 * 1.8
            // * density, so 54 px at density 2, or the textviewHeight2 dimension otherwise.
            if (Screensize.getMySize(context) < 4.5) {
                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                tv.setMinHeight((int) Math.floor(scale * 15 * 1.80));
                maxHeight = (int) Math.floor(scale * 15 * 1.80);
            } else {
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.small_text2));
                tv.setMinHeight((int) getResources().getDimension(R.dimen.textviewHeight2));
                maxHeight = (int) getResources().getDimension(R.dimen.textviewHeight2);
            }
            tv.setMaxHeight(maxHeight);
            return row;
        }

        @Override
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {
            View row = super.getView(position, convertView, parent);
            TextView tv = row.findViewById(R.id.text_view);
            tv.setTypeface(roboto);
            tv.setGravity(Gravity.START | Gravity.BOTTOM);
            // With design 21, the selected row gets the selector background only after a prefix
            // other than the first has been picked.
            if (design == 21 && type_position > 0) {
                tv.setBackgroundResource(R.drawable.edit_text_selector);
            }
            tv.setPadding(0, 0, 0, dpToPixels(context, 5));
            int maxHeight;
            if (Screensize.getMySize(context) < 4.5) {
                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                tv.setMinHeight((int) Math.floor(scale * 15 * 1.80));
                maxHeight = (int) Math.floor(scale * 15 * 1.80);
            } else {
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.small_text2));
                tv.setMinHeight((int) getResources().getDimension(R.dimen.textviewHeight2));
                maxHeight = (int) getResources().getDimension(R.dimen.textviewHeight2);
            }
            tv.setMaxHeight(maxHeight);
            return row;
        }
    }

    // Appends a hex letter unless the group before the caret already has four digits. z is taken
    // from the last colon including it, so a length of 5 means four digits: "2001:db8" gives
    // ":db8" (4) and is accepted, while "2001:0db8" is refused. With no colon, a four-character x
    // is refused.
    private void doLetters(String letters) {
        if (x.contains(":")) {
            String z = x.substring(x.lastIndexOf(":"));
            if (z.length() == 5) {
                z = x.substring(x.lastIndexOf(":") + 1);
                showLongToast(getMyString(R.string.invalid_entry).replace("XXX", z + letters));
                success = false;
                return;
            }
        } else {
            if (x.length() == 4) {
                showLongToast(getMyString(R.string.invalid_entry).replace("XXX", x + letters));
                success = false;
                return;
            }
        }

        x += letters;
        input.setText(x + after_cursor);
    }

    // Removes the last character of x, which in edit mode is the one just before the caret. On an
    // empty x it clears success so the caret stays where it is.
    private void doClear() {
        if (!x.isEmpty()) {
            x = x.substring(0, x.length() - 1);
            input.setText(x + after_cursor);
        } else {
            success = false;
        }
    }

    // Resets the entry, the result, edit mode and blocked, and puts the instructions page back.
    // calc_made false stops spinner changes and onResume from recomputing.
    private void doAllclear() {
        x = "";
        after_cursor = "";
        input.setText("");
        output.setLength(0);
        calc_made = false;
        input.setCursorVisible(false);
        edit_mode = false;
        blocked = false;

        wv.post(new Runnable() {
            @Override
            public void run() {
                wv.setVisibility(View.VISIBLE);
                wv.loadDataWithBaseURL("file:///android_asset/", instructions.replace(
                        "XXX",
                        getMyString(R.string.v4ordivisible)).replace(
                        "WWW", text_color).replace(
                        "ZZZ", background_color),
                        "text/html", "utf-8", null);
            }
        });
    }

    private void doNumber(int n) {
        if (ipv4) {
            if (n == 0 && !x.isEmpty()) {
                if (x.contains(".") &&
                        x.substring(x.lastIndexOf(".")).length() == 2 &&
                        x.endsWith("0")) {
                    success = false;
                    return;
                } else if (!x.contains(".") && x.equals("0")) {
                    success = false;
                    return;
                }
            }
            if (!x.isEmpty() && (x.contains(".") &&
                    Double.parseDouble(x.substring(x.lastIndexOf(".") +
                            1) + n) <= 255)) {
                // A lone zero octet is replaced rather than extended: "10.0" followed by 5 becomes
                // "10." and then "10.5".
                if (x.length() > 1 && x.endsWith(".0")) {
                    x = x.substring(0, x.length() - 1);
                }
            } else if (!(x.isEmpty() || (!x.contains(".") && (Double.parseDouble(
                    x + n) <= 255)))) {
                String z;
                if (x.contains(".")) {
                    z = x.substring(x.lastIndexOf(".") + 1);
                } else {
                    z = x;
                }
                showLongToast(getMyString(R.string.invalid_octet).replace("XXX", z + n));
                return;
            }

            // The same rule for the first octet: "0" followed by 7 gives "7", not "07".
            if (x.equals("0")) {
                x = "";
            }
            x += n;
            input.setText(x + after_cursor);
        } else {
            // IPv6 digits follow the four-digit group limit used in doLetters.
            if (x.contains(":")) {
                String z = x.substring(x.lastIndexOf(":"));
                if (z.length() == 5) {
                    z = x.substring(x.lastIndexOf(":") + 1);
                    showLongToast(getMyString(R.string.invalid_entry).replace("XXX", z + n));
                    success = false;
                    return;
                }
            } else {
                if (x.length() == 4) {
                    showLongToast(getMyString(R.string.invalid_entry).replace("XXX", x + n));
                    success = false;
                    return;
                }
            }

            x += n;
            input.setText(x + after_cursor);
        }
    }

    // Adds the separator for the current address type. IPv4 refuses a dot on an empty entry, after
    // a dot, or when three dots already exist; in edit mode it also refuses one next to a dot on
    // either side of the caret, so ".." cannot form there.
    private void doDecimalpoint() {
        if (ipv4) {
            if (edit_mode && ((!x.isEmpty() && x.endsWith(".")) ||
                    (!after_cursor.isEmpty() && after_cursor.startsWith(".")))) {
                success = false;
                return;
            }
            if (!(x.isEmpty() || x.replaceAll("[^.]", "").length() > 2 ||
                    x.endsWith("."))) {
                x += ".";
                input.setText(x + after_cursor);
            } else {
                success = false;
            }
        } else {
            // IPv6 allows up to seven colons. A colon after a colon makes "::", which is refused
            // once the entry already has one: "2001:" becomes "2001::", but "2001::1:" cannot take
            // another.
            if (!(x.isEmpty() || x.replaceAll("[^:]",
                    "").length() > 6 || (x.endsWith(":") &&
                    x.contains("::")))) {
                x += ":";
                input.setText(x + after_cursor);
            } else {
                success = false;
            }
        }
    }

    // Builds and shows the result page for the current entry and prefix. An incomplete entry
    // clears success and returns without touching the current page; any exception while computing
    // also returns before calc_made is set, so the earlier page stays.
    private void doOutput() {
        double size = Screensize.getMySize(this);
        if (ipv4) {
            // IPv4 needs exactly three dots and no trailing dot, so "10.0.0" and "10.0.0." are
            // both refused.
            if (!(x.contains(".") && x.replaceAll(
                    "[^.]", "").length() == 3 && !x.endsWith(
                    "."))) {
                success = false;
                return;
            }

            String[] classful = getResources().getStringArray(R.array.ip_classful_array);

            String[] private_addresses = getResources().getStringArray(R.array.ip_privateips_array);

            try {
                IPcalc ipcalc = new IPcalc(x + "/" + cidr_values[type_position]);

                String theCast = ipcalc.getBroadcastAddress();
                String networkAddress = ipcalc.getNetworkAddress();
                String firsthost = ipcalc.getFirstHost();
                String lasthost = ipcalc.getLastHost();
                String hostnum = ipcalc.getAvailableHosts();

                // The octets are passed to getIPClass as separate strings.
                String[] fields = x.split("\\.");
                String class_type = ipcalc.getIPClass(fields);

                output.setLength(0);
                output.append("<html><head>");
                output.append("<LINK href=\"file:///android_asset/css/myStyle3.css\" type=\"text/css\" rel=\"stylesheet\"/>");
                output.append("<style>body{font-family: roboto; color: ").append(text_color).append("; background-color: ").append(background_color).append("; text-align: left;}</style>");
                output.append("</head><body>");

                // Screens measured above 5 get an extra blank line above the table.
                if (size > 5) {
                    output.append("<br />");
                }

                output.append("<table align=\"center\">");
                output.append("<tr><td nowrap>").append(getString(R.string.ip_address)).
                        append("</td><td>").append(x).append("</td></tr>");

                output.append("<tr><td nowrap>").append(getString(R.string.cidr_notation)).
                        append("</td><td>").append(classful[type_position]).append("</td></tr>");

                output.append("<tr><td nowrap>").append(getString(R.string.ip_4_info)).
                        append("</td><td>").append(private_addresses[type_position]).append("</td></tr>");

                output.append("<tr><td nowrap>").append(getString(R.string.network_address)).
                        append("</td><td>").append(networkAddress).append("</td></tr>");

                output.append("<tr><td nowrap>").append(getString(R.string.broadcastaddress)).
                        append("</td><td>").append(theCast).append("</td></tr>");

                output.append("<tr><td nowrap>").append(getString(R.string.hosts_available)).
                        append("</td><td>").append(hostnum).append("</td></tr>");

                output.append("<tr><td nowrap>").append(getString(R.string.first)).
                        append("</td><td>").append(firsthost).append("</td></tr>");

                output.append("<tr><td nowrap>").append(getString(R.string.last)).
                        append("</td><td>").append(lasthost).append("</td></tr>");

                output.append("<tr><td nowrap>").append(getString(R.string.class_string)).
                        append("</td><td>").append(class_type).append("</td></tr>");

                output.append("</table>");
                output.append("</body></html>");

            } catch (Exception ignored) {
                return;
            }
            try {
                wv.post(new Runnable() {
                    @Override
                    public void run() {
                        wv.setVisibility(View.VISIBLE);
                        wv.loadDataWithBaseURL("file:///android_asset/", output.toString(),
                                "text/html", "utf-8", null);
                    }
                });
                // Set once the load is posted, so later prefix changes and onResume rebuild the
                // page.
                calc_made = true;
            } catch (Exception ignored) {
            }
        } else {
            // IPv6 needs a colon, at most seven colons, either a "::" or exactly seven colons, and
            // no trailing colon: "2001:db8::1" passes, while "2001:db8:1" and "2001:db8::" fail.
            if (!(x.contains(":") && x.replaceAll("[^:]",
                    "").length() <= 7 && ((x.contains("::") ||
                    x.replaceAll("[^:]", "").length() == 7) &&
                    !x.endsWith(":")))) {
                success = false;
                return;
            }

            try {
                // For example, entry "2001:db8::1" at spinner position 63 is passed as
                // "2001:db8::1/64".
                IPcalc ipcalc = new IPcalc(x + "/" + cidr_values[type_position]);

                String total_addresses = FormatNumber.doFormatNumber(
                        ipcalc.getTotalAddresses(), ".", 1, 0,
                        false, 45);
                // Argument 1 gives the form shown in the first table; argument 2 gives the form
                // used under the long versions heading.
                String first_address = ipcalc.getStartAddress(1);
                String last_address = ipcalc.getEndAddress(1);

                output.setLength(0);
                output.append("<html><head>");
                output.append("<LINK href=\"file:///android_asset/css/myStyle3.css\" type=\"text/css\" rel=\"stylesheet\"/>");
                output.append("<style>body{font-family: roboto; color: ").append(text_color).append("; background-color: ").append(background_color).append("; text-align: left;}</style>");
                output.append("</head><body>");

                if (size > 5) {
                    output.append("<br />");
                }

                output.append("<table align=\"center\">");

                output.append("<tr><td nowrap>").append(getString(R.string.ip_address)).
                        append("</td><td>").append(x).append("</td></tr>");

                output.append("<tr><td nowrap>").append(getString(R.string.total_addresses)).
                        append("</td><td>").append(total_addresses).append("</td></tr>");

                output.append("<tr><td nowrap>").append(getString(R.string.first_ip_address)).
                        append("</td><td>").append(first_address).append("</td></tr>");

                output.append("<tr><td nowrap>").append(getString(R.string.last_ip_address)).
                        append("</td><td>").append(last_address).append("</td></tr>");

                output.append("</table>");

                // add the uncompressed forms when any address is shown compressed
                if ((x.length() < 39) || (first_address.length() < 39) ||
                        (last_address.length() < 39)) {
                    String long_x = ipcalc.getDecompressedAddress(x);
                    String long_first = ipcalc.getStartAddress(2);
                    String long_last = ipcalc.getEndAddress(2);

                    output.append("<center><h4>").append(getString(R.string.long_versions)).
                            append("</h4></center>");

                    output.append("<table align=\"center\">");

                    output.append("<tr><td nowrap>").append(getString(R.string.ip_address)).
                            append("</td><td>").append(long_x).append("</td></tr>");

                    output.append("<tr><td nowrap>").append(getString(R.string.total_addresses)).
                            append("</td><td>").append(total_addresses).append("</td></tr>");

                    output.append("<tr><td nowrap>").append(getString(R.string.first_ip_address)).
                            append("</td><td>").append(long_first).append("</td></tr>");

                    output.append("<tr><td nowrap>").append(getString(R.string.last_ip_address)).
                            append("</td><td>").append(long_last).append("</td></tr>");

                    output.append("</table>");
                }
                output.append("</body></html>");
            } catch (Exception ignored) {
                return;
            }
            try {
                wv.post(new Runnable() {
                    @Override
                    public void run() {
                        wv.setVisibility(View.VISIBLE);
                        wv.loadDataWithBaseURL("file:///android_asset/", output.toString(),
                                "text/html", "utf-8", null);
                    }
                });
                calc_made = true;
            } catch (Exception ignored) {
            }
        }
    }

    // Restarts the activity with its own intent; finish comes before startActivity, and
    // overridePendingTransition(0, 0) after each removes both the exit and the entry animation.
    private void doMakeNewActivity() {
        Intent intent = getIntent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        finish();
        overridePendingTransition(0, 0);
        startActivity(intent);
        overridePendingTransition(0, 0);
    }

    private void doCustom_Layout_Values(String customvalues) {
        // The split keeps each field as text; CustomMono.doCustomMono then decides from these
        // values whether the custom layout uses mono styling.
        layout_values = customvalues.split("\\|");
        custom_mono = CustomMono.doCustomMono(layout_values);
    }

    // Values for a first run, used when no saved state exists yet.
    private void setInitialState() {
        x = "";
        previous_include_more_calcs = "";
        type_position = 0;
        old_position = 0;
    }

    // Each read falls back to the field's current value. The result tells whether state was ever
    // saved, since writeInstanceState always writes previous_include_more_calcs.
    private boolean readInstanceState(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(
                PREFERENCES_FILE, Context.MODE_PRIVATE);

        x = prefs.getString("x", x);
        previous_include_more_calcs = prefs.getString("previous_include_more_calcs",
                previous_include_more_calcs);
        type_position = prefs.getInt("type_position", type_position);
        old_position = prefs.getInt("old_position", old_position);
        cidr_value = prefs.getString("cidr_value", cidr_value);
        ipv4 = prefs.getBoolean("ipv4", ipv4);
        calc_made = prefs.getBoolean("calc_made", calc_made);
        blocked = prefs.getBoolean("blocked", blocked);

        return (prefs.contains("previous_include_more_calcs"));
    }

    private void writeInstanceState(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE).edit();

        editor.putString("x", x);
        editor.putString("previous_include_more_calcs", previous_include_more_calcs);
        editor.putInt("type_position", type_position);
        editor.putInt("old_position", old_position);
        editor.putString("cidr_value", cidr_value);
        editor.putBoolean("ipv4", ipv4);
        editor.putBoolean("calc_made", calc_made);
        editor.putBoolean("blocked", blocked);

        // commit writes synchronously, so the state is stored before doMakeNewActivity restarts
        // the activity and its onStart reads it back.
        editor.commit();
    }

    private String getMyString(int i) {
        return getString(i);
    }

    // Returns the pixel width of myText drawn in Roboto at the myTextViews dimension; colour and
    // style do not affect the measured bounds.
    private int getMinWidth(String myText) {
        Paint paint = new Paint();
        paint.setTextSize(getResources().getDimension(R.dimen.myTextViews));
        paint.setTypeface(roboto);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.FILL);
        Rect bounds = new Rect();
        paint.getTextBounds(myText, 0, myText.length(), bounds);
        return (bounds.width());
    }

    // Shows one message at a time at the top of the screen through a Snackbar with a custom view.
    // While one is up, toast_snackBar is non-null and further messages are dropped until the
    // handler clears it 3500 ms after it appears.
    private void showLongToast(String msg) {
        try {
            if (toast_snackBar == null) {
                toast_snackBar = Snackbar.make(findViewById(R.id.calcwrapper), "", 3500);

                final ViewGroup contentViewGroup = findViewById(R.id.calcScreen);
                View customView = getLayoutInflater().inflate(R.layout.toast_layout_snackbar, contentViewGroup, false);
                TextView text = customView.findViewById(R.id.toast_text);
                final View v = toast_snackBar.getView();
                // The default Snackbar view is kept invisible and transparent; onShown makes it
                // visible, so only the inflated custom view is seen.
                v.setVisibility(View.INVISIBLE);
                v.setBackgroundColor(Color.TRANSPARENT);

                Snackbar.SnackbarLayout snackbarLayout = (Snackbar.SnackbarLayout) toast_snackBar.getView();
                snackbarLayout.setPadding(0, 0, 0, 0);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    text.setText(Html.fromHtml(msg, Html.FROM_HTML_MODE_LEGACY));
                } else {
                    text.setText(Html.fromHtml(msg));
                }

                snackbarLayout.addView(customView, 0);

                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) v.getLayoutParams();
                params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                v.setLayoutParams(params);

                toast_snackBar.addCallback(new Snackbar.Callback() {
                    @Override
                    public void onShown(Snackbar snackbar) {
                        super.onShown(snackbar);
                        v.setVisibility(View.VISIBLE);
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                v.setVisibility(View.INVISIBLE);
                                toast_snackBar = null;
                            }
                        }, 3500);
                    }
                });
                toast_snackBar.show();
            }
        } catch (IllegalStateException e) {
            // If the Snackbar cannot be built, a Toast with a custom view is used instead; any
            // earlier one is cancelled first, and its gravity is set only below API 30.
            View customView = getLayoutInflater().inflate(R.layout.custom_toast_layout, findViewById(R.id.custom_toast_container));

            TextView tv = customView.findViewById(R.id.custom_toast_message);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                tv.setText(Html.fromHtml(msg, Html.FROM_HTML_MODE_LEGACY));
            } else {
                tv.setText(Html.fromHtml(msg));
            }

            if (toast != null) {
                toast.cancel();
                toast = null;
            }
            toast = new Toast(getApplicationContext());
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(customView);
            toast.show();
        }
    }

    // This turns dp into pixels, truncating: 5 at density 2.75 gives (int)13.75 = 13 px.
    private int dpToPixels(Context context, int number) {
        float px = number;
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        float dp = px * displayMetrics.density;
        return (int) dp;
    }
}
