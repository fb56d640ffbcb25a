/*
 * Shows the stored financial history as a selectable list, with buttons that copy every entry to
 * the clipboard or delete them all. onStart reads preferences and themes the toolbar, window and
 * views. doOpenHistory then loads entries and their ids from DatabaseHelper into the parallel list
 * and id_list that back RecyclerAdapter. A long press records a row's position and text and opens
 * FinHistorylist for a result, which either starts a checkbox selection mode that fills
 * deleted_choices or copies that row. Deletions map positions through id_list to database ids,
 * then doResetList reloads everything from the database.
 */
package com.lanrerel.android.calculator;
import androidx.preference.PreferenceManager;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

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
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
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

@SuppressLint({"ClickableViewAccessibility", "SetTextI18n"})
public class FinHistory extends AppCompatActivity {


    // Request code used when the row menu opens; onActivityResult acts on the returned position
    // only for this code.
    public static final int CHOOSE_TYPE = 1;

    // Top of the 0 to 100 soundVolume scale used by the logarithmic click volume in the touch
    // listener.
    private static final int MAX_VOLUME = 100;

    // Fallback message used by showLongToast when a snackbar can't be made; it is cancelled in
    // onStop and before each replacement.
    private Toast toast = null;

    // Always this activity, set in onCreate through getContext, and used wherever a Context is
    // needed, including adapter and dialog callbacks.
    @SuppressLint("StaticFieldLeak")
    private Context context;

    TextView tv;
    TextView tv1;
    Button bt1;
    Button bt2;
    // Colour fields split from the cc_def preference in getPrefs; the delete-all dialog uses index
    // 0 for its background and index 15 for its buttons when custom_mono is set.
    String[] layout_values;
    DatabaseHelper dh;
    RecyclerAdapter adapter;
    // Filled by doOpenHistory, where ids holds the database id for the entry at the same index in
    // names.
    List<String> names;
    List<String> ids;
    // Indefinite selection-mode prompt made by setForDelete and dismissed when selection ends.
    Snackbar snackBar;
    // Message snackbar from showLongToast; while it is non-null, further messages are dropped, and
    // it returns to null 3500 ms after being shown.
    Snackbar toast_snackBar;
    AudioManager mAudioManager;
    // Click-sound player, replaced on every press and released in onPause and onDestroy.
    MediaPlayer mp = null;
    Vibration vb;
    Typeface roboto;
    StringBuilder history = new StringBuilder();
    // Trimmed entry texts shown by the adapter, which holds this same list object. id_list keeps
    // the matching database id at each index.
    ArrayList<String> list = new ArrayList<>();
    ArrayList<String> id_list = new ArrayList<>();
    // Adapter positions, not database ids, of rows ticked for deletion; doDeleteSelectedRecords
    // turns them into ids through id_list.
    ArrayList<Integer> deleted_choices = new ArrayList<>();
    private RecyclerView recyclerView;
    // Result extras for the caller: onStart sets back_key to notback, and leaving through back or
    // a failed load sets it to back.
    Bundle bundle = new Bundle();

    // Text of the last long-pressed row, with each <br /> turned into CR LF, copied by
    // doCopyRecord2Clipboard.
    String recordtocopy = "";
    String point = "";
    // Position of the last long-pressed row, pre-ticked when selection mode starts from the row
    // menu.
    int delete_position = 0;

    // Set when selection mode opens; the bind of the row at delete_position consumes it and adds
    // that row to deleted_choices once.
    boolean set4delete = false;

    // Size class from Screensize; values above 4 enlarge dialog text.
    int screensize = 0;

    //Init app values
    int design = 19;

    // These defaults hold only until getPrefs runs, which happens in both onStart and onResume.
    // history_max is the divisor of the figure shown in the title line.
    int history_max = 1;
    int format = 1;
    int trig = 2;
    int vibration = 3;
    // When vibrate_after is false, vibration starts on touch down and stops on touch up; when
    // true, onHistoryClick vibrates after handling the press instead.
    boolean vibration_mode = true;
    boolean screen_on = false;
    boolean landscape = false;
    int decimals = 4;
    boolean color_brackets = true;
    boolean docompile = true;
    boolean autorotate = false;
    boolean vibrate_after = false;
    boolean custom_layout = false;

    boolean custom_mono = false;
    boolean custom_mono_light = false;

    boolean black_background = false;
    boolean threed = true;
    boolean nav_bar_color = false;

    // click enables the touch sound; was_clicked blocks repeated ACTION_DOWN handling until the
    // matching ACTION_UP.
    boolean click = false;
    boolean was_clicked = false;

    int soundVolume = 50;

    // Music volume saved before it is raised to maximum for the click. userVolumeChanged marks
    // that it must be restored in onPause or onDestroy, and it stops a later press from
    // overwriting the saved level with the raised one.
    int userVolume;
    boolean userVolumeChanged = false;

    // True while row checkboxes are hidden; false means selection mode is active.
    boolean isHidden = true;

    // Only fetches the font and the vibration helper. The layout is inflated in onStart, so views
    // exist only after that runs.
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Get context
        context = getContext();

        roboto = ResourcesCompat.getFont(this, R.font.roboto_light);

        //New vibration class
        vb = new Vibration(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is tracked on its first press and acted on in onKeyUp, so held or cancelled
        // presses do nothing; returning true consumes the press.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            event.startTracking();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, @NonNull KeyEvent event) {
        // Only a tracked release that wasn't cancelled runs the exit that returns a result.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.isTracking()
                && !event.isCanceled()) {
            onBackKeyPressed();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The action bar up arrow leaves the same way as the back key.
        if (id == android.R.id.home) {
            onBackKeyPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // With touch sound on, the player is freed. If a press raised the music volume, the user's
        // level is put back so it doesn't stay at maximum while the activity is hidden.
        if (click) {
            if (mp != null) {
                mp.release();
                mp = null;
            }

            if (mAudioManager == null) {
                mAudioManager = (AudioManager) context.getSystemService(AUDIO_SERVICE);
            }

            if (userVolumeChanged) {
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, userVolume, 0);
                userVolumeChanged = false;
            }
        }
    }

    // Preferences are reread here as well as in onStart, so fields changed elsewhere are current
    // when the activity returns to the foreground.
    @Override
    protected void onResume() {
        super.onResume();
        //Get preferences
        getPrefs();
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onStart() {
        super.onStart();
        //Get preferences
        getPrefs();
        // Default result, so a caller that gets a result by other means sees notback.
        bundle.putString("back_key", "notback");

        //Set up action bar
        if (getSupportActionBar() != null) {

            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setElevation(0f);

            getSupportActionBar().setTitle(getString(R.string.financial_history));

            Toolbar myToolbar = findViewById(R.id.toolbar);

            if (myToolbar != null) {
                // Default designs get a dark grey bar, or black or white when black_background is
                // set, depending on Check4WhiteBackground. Higher designs and custom mono get
                // white with a black title. The up arrow is tinted to match the title.
                if ((design <= 20) && !custom_mono) {
                    if (!black_background) {
                        myToolbar.setTitleTextColor(Color.parseColor("#FFFFFF"));
                        if (myToolbar.getNavigationIcon() != null) {
                            myToolbar.getNavigationIcon().setColorFilter(Color.parseColor("#FFFFFF"), PorterDuff.Mode.SRC_ATOP);
                        }
                        myToolbar.setBackgroundColor(0xff303030);
                    } else {
                        if (!Check4WhiteBackground.isWhite(context)) {
                            myToolbar.setTitleTextColor(Color.parseColor("#FFFFFF"));
                            if (myToolbar.getNavigationIcon() != null) {
                                myToolbar.getNavigationIcon().setColorFilter(Color.parseColor("#FFFFFF"), PorterDuff.Mode.SRC_ATOP);
                            }
                            myToolbar.setBackgroundColor(0xff000000);
                        } else {
                            myToolbar.setTitleTextColor(Color.parseColor("#000000"));
                            if (myToolbar.getNavigationIcon() != null) {
                                myToolbar.getNavigationIcon().setColorFilter(Color.parseColor("#000000"), PorterDuff.Mode.SRC_ATOP);
                            }
                            myToolbar.setBackgroundColor(0xffffffff);
                        }
                    }
                } else {
                    myToolbar.setTitleTextColor(Color.parseColor("#000000"));
                    if (myToolbar.getNavigationIcon() != null) {
                        myToolbar.getNavigationIcon().setColorFilter(Color.parseColor("#000000"), PorterDuff.Mode.SRC_ATOP);
                    }
                    myToolbar.setBackgroundColor(0xffffffff);
                }
            }
        }

        // Without autorotate the orientation locks to the saved choice. With it, landscape is
        // instead derived from the current display, so a 1920 by 1080 window gives true.
        if (!autorotate) {
            if (landscape) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            }
        } else {
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            landscape = metrics.widthPixels > metrics.heightPixels;
        }

        //Set screen to stay on while active

        if (screen_on) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        // Navigation bar colouring needs API 26 or newer. The white bar also gets the
        // light-navigation flag so its icons are drawn dark.
        if (nav_bar_color) {
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)) {
                if ((design <= 20) && !custom_mono) {
                    if (!black_background) {
                        getWindow().getDecorView().setSystemUiVisibility(0);
                        getWindow().setNavigationBarColor(0xff303030);
                    } else {
                        getWindow().getDecorView().setSystemUiVisibility(0);
                        if (!Check4WhiteBackground.isWhite(context)) {
                            getWindow().setNavigationBarColor(0xff000000);
                        } else {
                            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
                            getWindow().setNavigationBarColor(0xffffffff);
                        }
                    }
                } else {
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
                    getWindow().setNavigationBarColor(0xffffffff);
                }
            }
        } else {
            // Without the preference, only a dark system theme on a device with a navigation bar
            // gets navbar_dark. Any exception is swallowed so this styling can't stop the screen
            // from opening.
            try {
                if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) &&
                        NavBar.hasNavigationBar() &&
                        ((getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) ==
                                Configuration.UI_MODE_NIGHT_YES)) {
                    getWindow().getDecorView().setSystemUiVisibility(0);
                    getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.navbar_dark));
                }
            } catch (Exception ignored) {

            }
        }

        //Is decimal a , or a . ?
        point = CheckForComma.isComma(this) ? getString(R.string.comma) : ".";

        //Set up views
        setContentView(R.layout.finhistory);

        // setContentView runs in onStart, so each restart builds fresh views that are found and
        // styled again below.
        tv = findViewById(R.id.display);
        tv.setTypeface(roboto);

        tv1 = findViewById(R.id.displaytitle);
        tv1.setTypeface(roboto);
        tv1.setText(getString(R.string.financial_history));

        bt1 = findViewById(R.id.historyoption1);
        bt1.setTypeface(roboto);
        bt1.setText(getString(R.string.copytoclipboard));
        bt1.setOnTouchListener(myOnTouchLister);

        bt2 = findViewById(R.id.historyoption2);
        bt2.setTypeface(roboto);
        bt2.setText(getString(R.string.delete_all));
        bt2.setOnTouchListener(myOnTouchLister);

        RelativeLayout myLayout = findViewById(R.id.fin_history_layout);

        // Same theme scheme as the toolbar: dark grey, black or white backgrounds, with
        // contrasting text.
        if ((design <= 20) && !custom_mono) {
            if (!black_background) {
                myLayout.setBackgroundColor(0xff303030);
                tv.setBackgroundColor(0xff303030);
                tv.setTextColor(Color.WHITE);
                tv1.setBackgroundColor(0xff303030);
                tv1.setTextColor(Color.WHITE);
            } else {
                if (!Check4WhiteBackground.isWhite(context)) {
                    myLayout.setBackgroundColor(0xff000000);
                    tv.setBackgroundColor(0xff000000);
                    tv.setTextColor(Color.WHITE);
                    tv1.setBackgroundColor(0xff000000);
                    tv1.setTextColor(Color.WHITE);
                } else {
                    myLayout.setBackgroundColor(0xffffffff);
                    tv.setBackgroundColor(0xffffffff);
                    tv.setTextColor(Color.BLACK);
                    tv1.setBackgroundColor(0xffffffff);
                    tv1.setTextColor(Color.BLACK);
                }
            }
        } else {
            myLayout.setBackgroundColor(0xffffffff);
            tv.setBackgroundColor(0xffffffff);
            tv.setTextColor(Color.BLACK);
            tv1.setBackgroundColor(0xffffffff);
            tv1.setTextColor(Color.BLACK);
        }

        // The title view is filled but hidden; tv carries the count line set by doOpenHistory.
        tv1.setVisibility(GONE);

        screensize = Screensize.getSize(this);

        // doOpenHistory appends to both lists and onStart can run more than once, so they are
        // emptied first to avoid duplicate rows.
        list.clear();
        id_list.clear();

        // If loading fails, back is reported to the caller and the activity ends rather than
        // showing a partial list.
        try {
            doOpenHistory();
        } catch (Exception ignored) {
            bundle.putString("back_key", "back");

            Intent intent = new Intent();
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            //close activity and back to main
            finish();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Pending messages are dismissed so none appear after the activity is hidden. Nulling
        // toast_snackBar lets the next showLongToast build a new one.
        if (toast_snackBar != null) {
            toast_snackBar.dismiss();
            toast_snackBar = null;
        }

        if (toast != null) {
            toast.cancel();
            toast = null;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Repeats the onPause cleanup. If that already ran, mp is null and userVolumeChanged is
        // false, so nothing is done twice.
        if (click) {
            if (mp != null) {
                mp.release();
                mp = null;
            }

            if (mAudioManager == null) {
                mAudioManager = (AudioManager) context.getSystemService(AUDIO_SERVICE);
            }

            if (userVolumeChanged) {
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, userVolume, 0);
                userVolumeChanged = false;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //Retrieve data in the intent
        Bundle extras = data.getExtras();
        if (extras != null) {
            // FinHistorylist's reply is used only when it reports notback. A position extra of 0
            // enters selection mode, 1 copies the long-pressed row, and other values do nothing.
            String back = extras.getString("back_key");
            if (back != null) {
                if (back.equals("notback")) {
                    if (requestCode == CHOOSE_TYPE) {
                        //noinspection DataFlowIssue
                        switch (Integer.parseInt(extras.getString("position"))) {
                            case 0:
                                doDeleteSelected();
                                break;
                            case 1:
                                doCopyRecord2Clipboard();
                        }
                    }
                }
            }
        }
    }

    // Gives press feedback for the two history buttons: vibration and an optional beep on touch
    // down, and the vibration stopped on release.
    private final View.OnTouchListener myOnTouchLister = new View.OnTouchListener() {
        public boolean onTouch(View view, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // was_clicked lets only the first ACTION_DOWN of a press play feedback.
                if (!was_clicked) {
                    was_clicked = true;
                    if (vibration_mode && !vibrate_after) {
                        vb.doSetVibration(vibration);
                    }
                    if (click) {
                        if (mAudioManager == null) {
                            mAudioManager = (AudioManager) context.getSystemService(AUDIO_SERVICE);
                        }

                        // The user's level is saved only when music isn't playing and no earlier
                        // press has already saved it.
                        if (!mAudioManager.isMusicActive() && !userVolumeChanged) {
                            userVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                                    mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
                            userVolumeChanged = true;
                        }

                        // Any earlier player is stopped and released before a new one is made, so
                        // rapid presses don't leave players open.
                        if (mp != null) {
                            if (mp.isPlaying()) {
                                mp.stop();
                            }
                            mp.reset();
                            mp.release();
                            mp = null;
                        }

                        mp = MediaPlayer.create(context, R.raw.beep3);

                        // Logarithmic mapping: soundVolume 50 gives log(50)/log(100), about 0.85,
                        // so the player volume is about 0.15. A value of 0 gives 0 and 99 gives 1.
                        final double log1 = Math.log((MAX_VOLUME - soundVolume)) / Math.log(MAX_VOLUME);
                        float volume = (float) (1 - log1);
                        mp.setVolume(volume, volume);

                        mp.start();
                    }
                }
            }
            // Release re-arms the listener and stops the touch-down vibration.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                was_clicked = false;
                if (vibration_mode && !vibrate_after) {
                    vb.doCancelVibration();
                }
            }
            // The event is not consumed, so the button's own click handling still runs.
            return false;
        }
    };

    // Toggles selection mode from the row menu. Earlier ticks are cleared, and on entry set4delete
    // makes the long-pressed row come up ticked when the refresh rebinds it.
    private void doDeleteSelected() {
        deleted_choices.clear();

        isHidden = !isHidden;
        if (!isHidden) {
            set4delete = true;
        }
        setForDelete();

        adapter.notifyDataSetChanged();
    }

    private void doCopyRecord2Clipboard() {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        if (clipboard != null) {
            // The CR LF text serves as both the plain and the HTML content of the clip.
            ClipData clip = ClipData.newHtmlText("history1", recordtocopy, recordtocopy);
            clipboard.setPrimaryClip(clip);
            showLongToast(getString(R.string.record_copied));
        }
    }

    // Shows the delete prompt while selection mode is on and hides it otherwise. Callers flip
    // isHidden before calling.
    private void setForDelete() {
        CoordinatorLayout mLayout = findViewById(R.id.finhistorylist_cordinator_layout);
        if (!isHidden) {
            mLayout.bringToFront();
            // Indefinite, so the prompt stays until selection ends. Its content is
            // custom_snackbar_view inside a transparent, unpadded snackbar frame.
            snackBar = Snackbar.make(mLayout, "", Snackbar.LENGTH_INDEFINITE);
            View snackView = getLayoutInflater().inflate(R.layout.custom_snackbar_view, findViewById(R.id.snackbar_custom));
            snackBar.getView().setBackgroundColor(Color.TRANSPARENT);
            Snackbar.SnackbarLayout snackbarLayoutView = (Snackbar.SnackbarLayout) snackBar.getView();
            snackbarLayoutView.setPadding(0, 0, 0, 0);
            ((CardView) snackView.findViewById(R.id.card_view)).setCardBackgroundColor(getBackGroundTint());

            // On dark themes the tip icon is tinted white to match getSnackBarTextColor.
            if ((design > 20) || custom_mono || (black_background && !Check4WhiteBackground.isWhite(context))) {
                ((ImageView) snackView.findViewById(R.id.tip)).setColorFilter(context.getResources().getColor(R.color.White), PorterDuff.Mode.SRC_ATOP);
            }

            TextView textView = snackView.findViewById(R.id.text);
            textView.setTextColor(getSnackBarTextColor());
            textView.setTextAppearance(context, R.style.alertDialogSize);

            String message = getString(R.string.deleteselected) + " " + getString(R.string.action_settings_ok);
            textView.setText(message);
            // The flagless Html.fromHtml is used up to API 23 and the flagged form above. Either
            // way the HTML-parsed text replaces the plain text set just before.
            if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.M) {
                //noinspection deprecation
                textView.setText(Html.fromHtml(message));
            } else {
                textView.setText(Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY));
            }

            View divider = snackView.findViewById(R.id.divider1);
            divider.setBackgroundColor(getSnackBarTextColor());

            Button bttext = snackView.findViewById(R.id.add);
            bttext.setTextColor(getSnackBarTextColor());
            bttext.setTextAppearance(context, R.style.alertDialogSize);
            // The prompt button asks for confirmation through doDeleteRecords and then hides the
            // prompt.
            bttext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(@NonNull View v) {
                    doDeleteRecords();
                    snackBar.dismiss();
                }
            });

            snackbarLayoutView.addView(snackView, 0);
            snackBar.show();
        } else {
            // Leaving selection mode hides the prompt if it is still showing or queued.
            if (snackBar != null) {
                if (snackBar.isShownOrQueued()) {
                    snackBar.dismiss();
                }
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private void doDeleteRecords() {
        // With ticks, a confirmation dialog uses the singular or plural record label by count.
        // With none, selection mode just ends and rows rebind without checkboxes.
        if (!deleted_choices.isEmpty()) {
            AlertDialog.Builder builder;
            builder = new AlertDialog.Builder(
                    MonoThemes.getStyledContext(this, design, custom_mono, custom_mono_light, black_background));
            String title = getString(R.string.record);
            if (deleted_choices.size() > 1) {
                title = getString(R.string.records);
            }
            title += " " + getString(R.string.action_settings_ok);

            builder.setMessage(title);
            builder.setPositiveButton(getString(R.string.action_settings_ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    doDeleteSelectedRecords();
                }
            });

            // Cancel leaves selection mode and reloads the list, discarding the ticks.
            builder.setNegativeButton(getString(R.string.action_settings_cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    doResetList();
                }
            });

            final Dialog mydialog = builder.create();

            // Styling runs in onShow because the message and button views exist only once the
            // dialog is shown. Any failure leaves the default styling.
            mydialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dIalog) {
                    try {
                        TextView messageText;

                        messageText = mydialog.findViewById(android.R.id.message);
                        if (messageText != null) {
                            // Size class 6 gets 30dp message text, other classes above 4 get 25dp,
                            // and smaller ones keep the theme size.
                            if (screensize > 4) {
                                if (screensize == 6) {
                                    messageText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
                                } else {
                                    messageText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
                                }
                            }
                            messageText.setTextAppearance(context, R.style.alertDialogTheme);
                        }

                        ((AlertDialog) dIalog).getButton(DialogInterface.BUTTON_POSITIVE).setTextAppearance(context, R.style.alertDialogSize);
                        ((AlertDialog) dIalog).getButton(DialogInterface.BUTTON_NEGATIVE).setTextAppearance(context, R.style.alertDialogSize);
                    } catch (Exception ignored) {

                    }
                }
            });

            mydialog.show();

        } else {
            // Confirming with nothing ticked just closes the prompt and hides the checkboxes.
            if (snackBar != null) {
                if (snackBar.isShownOrQueued()) {
                    snackBar.dismiss();
                }
            }
            isHidden = true;
            adapter.notifyDataSetChanged();
        }
    }

    // Rebuilds the screen from the database. Clearing both lists and detaching the adapter lets
    // doOpenHistory create a fresh adapter over the reloaded rows, with checkboxes hidden.
    private void doResetList() {
        isHidden = true;
        list.clear();
        id_list.clear();
        recyclerView.setAdapter(null);
        doOpenHistory();
    }

    private Context getContext() {
        return this;
    }

    // Deletes every financial row, then reloads, which shows the empty-list title. Any failure
    // closes the activity.
    private void doDeleteAllrecords() {
        try {
            dh = new DatabaseHelper(this);
            dh.deleteAllFinancial();
            dh.close();
            list.clear();
            recyclerView.setAdapter(null);
            doOpenHistory();
        } catch (Exception e) {
            finish();
        }
    }

    // Positions in deleted_choices index id_list, so deletion has to finish before doResetList
    // clears that list. Ticked positions 0 and 2 delete the ids at id_list[0] and id_list[2]. The
    // list is reloaded even when nothing was deleted or the database call failed.
    @SuppressLint("NotifyDataSetChanged")
    private void doDeleteSelectedRecords() {
        if (!deleted_choices.isEmpty()) {
            try {
                dh = new DatabaseHelper(this);
                for (int r = 0; r < deleted_choices.size(); r++) {
                    String record = id_list.get(deleted_choices.get(r));
                    dh.deleteFinancial("id=?", new String[]{record});
                }
                dh.close();
            } catch (Exception ignored) {

            }
        }
        doResetList();
    }

    // Reads all entries and ids, fills list and id_list, and writes a title line with the count
    // and a figure scaled by history_max. The RecyclerView is attached only when entries exist;
    // otherwise the title is reworded to say none were found.
    private void doOpenHistory() {

        dh = new DatabaseHelper(this);

        names = dh.selectAllFinancial();

        ids = dh.selectAllFinancialIDs();

        dh.close();

        //noinspection ConstantConditions
        for (int i = 0; i < names.size(); i++) {

            String item = names.get(i);
            // Drops everything from the last <br /> on, so an entry a<br />b<br />c shows as a<br
            // />b. An entry without the tag makes substring throw, and onStart's catch then closes
            // the activity.
            item = item.substring(0, item.lastIndexOf("<br />"));
            names.set(i, item);

            list.add(names.get(i));
            // ids must come back in the same order and length as names, so id_list[i] belongs to
            // list[i].
            id_list.add(ids.get(i));
        }

        // The figure is the count divided by history_max, times ten, with one decimal. 3 entries
        // with history_max 4 give 7.5; 5 with 1 give 50.0, which is trimmed below to 50.
        double d1 = Double.parseDouble(Integer.toString(names.size()));
        double d2 = Double.parseDouble(Integer.toString(history_max));
        String DecString = new DecimalFormat("#.0").format(d1 / d2 * 10);
        //Check for , or . before comparison
        if (DecString.contains(".")) {
            if (DecString.startsWith(".")) {
                DecString = "0" + DecString;
            }
            if (DecString.substring(DecString.indexOf(".") + 1).equals("0")) {
                DecString = DecString.substring(0, DecString.indexOf("."));
            }
        }
        if (DecString.contains(",")) {
            if (DecString.startsWith(",")) {
                DecString = "0" + DecString;
            }
            if (DecString.substring(DecString.indexOf(",") + 1).equals("0")) {
                DecString = DecString.substring(0, DecString.indexOf(","));
            }
        }

        String records = "";

        // For Russian the noun form follows the count: 1 takes the first form, 2 to 4 the second,
        // and anything else, including 0, the third.
        if (Locale.getDefault().getLanguage().equalsIgnoreCase("ru")) {

            if (names.size() == 1) {
                records = "запись";
            } else if ((names.size() > 1) && (names.size() < 5)) {
                records = "записи";
            } else {
                records = "записей";
            }

            // From 21 to 99 the last digit decides: 21 takes the first form, 23 the second, 25 the
            // third.
            if ((names.size() > 20) && (names.size() < 100)) {
                //noinspection ConstantConditions
                int inNum = Integer.parseInt(Integer.toString(names.size()).substring(Integer.toString(names.size()).length() - 1));
                if (inNum == 1) {
                    records = "запись";
                } else if ((inNum == 2) || (inNum == 3) || (inNum == 4)) {
                    records = "записи";
                } else {
                    records = "записей";
                }
            } else if ((names.size() > 99) && (names.size() < 1000)) {
                //noinspection ConstantConditions
                int inNum = Integer.parseInt(Integer.toString(names.size()).substring(Integer.toString(names.size()).length() - 2));
                if (inNum == 1) {
                    records = "запись";
                } else if ((inNum > 1) && (inNum < 5)) {
                    records = "записи";
                } else if ((inNum > 4) && (inNum < 21)) {
                    records = "записей";
                } else if ((inNum > 20) && (inNum < 100)) {
                    inNum = Integer.parseInt(Integer.toString(inNum).substring(Integer.toString(inNum).length() - 1));
                    if (inNum == 1) {
                        records = "запись";
                    } else if ((inNum == 2) || (inNum == 3) || (inNum == 4)) {
                        records = "записи";
                    } else {
                        records = "записей";
                    }
                }
            }
        }

        String finaltitle;

        // In Russian the chosen form replaces the word inside history_record. Other languages pick
        // history_record or history_records by count.
        if (Locale.getDefault().getLanguage().equalsIgnoreCase("ru")) {
            finaltitle = String.valueOf(names.size()) + " " + (getString(R.string.history_record)).replace("запись", records) + " " + DecString + getString(R.string.megabytes) + "<br />";
        } else {
            if (names.size() == 1) {
                finaltitle = String.valueOf(names.size()) + " " + getString(R.string.history_record) + " " + DecString + getString(R.string.megabytes) + "<br />";
            } else {
                finaltitle = String.valueOf(names.size()) + " " + getString(R.string.history_records) + " " + DecString + getString(R.string.megabytes) + "<br />";
            }
        }

        tv.setText(Html.fromHtml(finaltitle));

        if (!list.isEmpty()) {
            recyclerView = findViewById(R.id.recycler_view);
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);

            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setHasFixedSize(true);

            // The adapter shares list, so later changes to it appear after a notify.
            adapter = new RecyclerAdapter(list);
            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this,
                    DividerItemDecoration.VERTICAL);
            dividerItemDecoration.setDrawable(
                    Objects.requireNonNull(ResourcesCompat.getDrawable(getResources(), R.drawable.divider, null)));
            recyclerView.addItemDecoration(dividerItemDecoration);

            recyclerView.setAdapter(adapter);
        } else {
            // Russian replaces the whole title. French keeps the text before the first <br />.
            // Other languages drop the character before the last hyphen and everything after it.
            // Each then appends norecordsfound.
            if (Locale.getDefault().getLanguage().equalsIgnoreCase("ru")) {
                finaltitle = getString(R.string.norecordsfound);
                tv.setText(Html.fromHtml(finaltitle));
            } else if (Locale.getDefault().getLanguage().equalsIgnoreCase("fr")) {
                //French
                finaltitle = finaltitle.substring(0, finaltitle.indexOf("<br />")) + " " + getString(R.string.norecordsfound);
                tv.setText(Html.fromHtml(finaltitle));
            } else {
                finaltitle = finaltitle.substring(0, finaltitle.lastIndexOf("-") - 1) + " " + getString(R.string.norecordsfound);
                tv.setText(Html.fromHtml(finaltitle));
            }
        }
    }

    // Handles the two buttons and rereads the database, so copies use full entries rather than the
    // trimmed rows. Copy joins entries with <br /> and turns each into CR LF; delete-all asks
    // first and only then calls doDeleteAllrecords. With no entries neither acts, and any
    // exception is swallowed.
    public void onHistoryClick(View v) {

        try {
            dh = new DatabaseHelper(this);
            names = dh.selectAllFinancial();
            dh.close();

            history.setLength(0);
            for (String name : names) {
                history.append(name);
            }

            String newhistory;
            if (v.getId() == R.id.historyoption1) {
                if (!names.isEmpty()) {
                    history.setLength(0);
                    //noinspection ConstantConditions
                    for (int i = 0; i < names.size(); i++) {
                        history.append(names.get(i)).append("<br />");
                    }

                    // In a replacement string a backslash escapes the next character, so every <br
                    // /> becomes CR LF.
                    newhistory = history.toString().replaceAll("<br />", "\\\r\\\n");

                    ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    if (clipboard != null) {
                        ClipData clip = ClipData.newHtmlText("history1", newhistory, newhistory);
                        clipboard.setPrimaryClip(clip);
                        showLongToast(getString(R.string.recordscopiedtocb));
                    }
                }

            } else if (v.getId() == R.id.historyoption2) {
                if (!names.isEmpty()) {
                    AlertDialog.Builder builder;
                    builder = new AlertDialog.Builder(
                            MonoThemes.getStyledContext(this, design, custom_mono, custom_mono_light, black_background));
                    builder.setMessage(getString(R.string.historytitle2) + " " + getString(R.string.action_settings_ok));
                    builder.setPositiveButton(getString(R.string.action_settings_ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            doDeleteAllrecords();
                        }
                    });

                    builder.setNegativeButton(getString(R.string.action_settings_cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            //Do nothing on cancel
                        }
                    });

                    final Dialog mydialog = builder.create();

                    mydialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dIalog) {
                            // Only higher designs and custom mono restyle the dialog, with colours
                            // from MonoThemes or layout_values and larger text on size classes
                            // above 4.
                            if ((design > 20) || custom_mono) {

                                if (custom_mono) {
                                    AlertDialogLayout alertDialogLayout = mydialog.findViewById(R.id.parentPanel);
                                    if (alertDialogLayout != null) {
                                        alertDialogLayout.setBackground(new ColorDrawable(Color.parseColor(layout_values[0])));
                                    }
                                }

                                TextView messageText;
                                messageText = mydialog.findViewById(android.R.id.message);
                                if (messageText != null) {
                                    if (design > 20) {
                                        messageText.setTextColor(MonoThemes.mycolors(getContext(), design));
                                    } else if (custom_mono) {
                                        messageText.setTextColor(Utils.blackOrWhiteContrastingColor(Color.parseColor(layout_values[0])));
                                    }
                                    int screensize = Screensize.getSize(getContext());
                                    if (screensize > 4) {
                                        if (screensize == 6) {
                                            messageText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
                                            ((AlertDialog) dIalog).getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
                                            ((AlertDialog) dIalog).getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
                                        } else {
                                            messageText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
                                            ((AlertDialog) dIalog).getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
                                            ((AlertDialog) dIalog).getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
                                        }
                                    }
                                }
                                if (design > 20) {
                                    ((AlertDialog) dIalog).getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(MonoThemes.mycolors(getContext(), design));
                                    ((AlertDialog) dIalog).getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(MonoThemes.mycolors(getContext(), design));
                                } else if (custom_mono) {
                                    ((AlertDialog) dIalog).getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.parseColor(layout_values[15]));
                                    ((AlertDialog) dIalog).getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.parseColor(layout_values[15]));
                                }

                            }
                        }
                    });

                    mydialog.show();
                }
            }

            // With vibrate_after, the vibration comes after the action rather than on touch down.
            if (vibration_mode && vibrate_after) {
                vb.doSetVibration(vibration);
            }
        } catch (Exception ignored) {

        }
    }

    // Stores the row's position and its copy text before opening FinHistorylist, whose reply
    // onActivityResult reads.
    private void onLongClickEvent(int position) {
        delete_position = position;
        recordtocopy = list.get(position).replaceAll("<br />", "\\\r\\\n");
        Intent intent = new Intent(FinHistory.this, FinHistorylist.class);
        startActivityForResult(intent, CHOOSE_TYPE);
    }

    // Binds the entry texts to rows and, in selection mode, keeps each row's checkbox in step with
    // deleted_choices.
    private class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.MyViewHolder> {

        private final List<String> mStrings;

        RecyclerAdapter(List<String> strings) {
            mStrings = strings;
        }

        @NonNull
        @Override
        public RecyclerAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            int layout;
            // The white item layout is used for light themes: higher designs, custom mono, or a
            // black background that Check4WhiteBackground reports as white.
            if ((design > 20) || custom_mono || (black_background && Check4WhiteBackground.isWhite(context))) {
                layout = R.layout.recycler_item_white;
            } else {
                layout = R.layout.recycler_item;
            }
            View itemView = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
            return new MyViewHolder(itemView);
        }

        @SuppressLint({"ResourceAsColor", "SetTextI18n"})
        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            TextView textview = holder.myview.findViewById(R.id.text1);
            RelativeLayout linLayout = holder.myview.findViewById(R.id.layout_item);
            if ((design <= 20) && !custom_mono) {
                if (black_background) {
                    if (Check4WhiteBackground.isWhite(context)) {
                        linLayout.setBackgroundColor(0xffffffff);
                    } else {
                        linLayout.setBackgroundColor(0xff000000);
                    }
                } else {
                    linLayout.setBackgroundColor(0xff303030);
                }
            } else {
                linLayout.setBackgroundColor(0xffffffff);
            }


            AppCompatCheckBox appCompatCheckBox;
            appCompatCheckBox = holder.myview.findViewById(R.id.checkbox);
            appCompatCheckBox.setEnabled(true);
            // Hidden checkboxes are also unticked, so views reused later start clear.
            if (isHidden) {
                appCompatCheckBox.setChecked(false);
                appCompatCheckBox.setVisibility(GONE);
            } else {
                appCompatCheckBox.setVisibility(VISIBLE);
                // Pre-ticks the long-pressed row the first time it binds after selection mode
                // opens.
                if (set4delete) {
                    if (delete_position == position) {
                        deleted_choices.add(position);
                        set4delete = false;

                    }
                }
                // The old listener is removed before setting the state; otherwise a recycled
                // view's listener would add or remove its previous position.
                appCompatCheckBox.setOnCheckedChangeListener(null);
                appCompatCheckBox.setChecked(deleted_choices.contains(position));
                // The listener captures the bound position and adds or removes it as the box
                // changes.
                appCompatCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        if (appCompatCheckBox.isChecked()) {
                            // deleted_choices holds list positions, not record ids.
                            deleted_choices.add(position);
                        } else {
                            deleted_choices.remove(Integer.valueOf(position));
                        }
                    }
                });
            }
            textview.setTypeface(roboto);
            // Entries are HTML, so their <br /> tags show as line breaks.
            textview.setText(Html.fromHtml(mStrings.get(position)), TextView.BufferType.SPANNABLE);
        }

        @Override
        public int getItemCount() {
            return mStrings.size();
        }

        /**
         * Row click and long-click handling, registered on the whole item view.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
                View.OnLongClickListener {

            View myview;

            MyViewHolder(View v) {
                super(v);
                myview = v;
                myview.setOnClickListener(this);
                myview.setOnLongClickListener(this);

            }

            @Override
            public void onClick(View v) {
                // A tap toggles the row's box only in selection mode.
                if (!isHidden) {
                    AppCompatCheckBox appCompatCheckBox;
                    appCompatCheckBox = myview.findViewById(R.id.checkbox);
                    if (!appCompatCheckBox.isChecked()) {
                        appCompatCheckBox.setChecked(true);
                        // getAdapterPosition is used here, not the bound position. This is because
                        // rows can move after binding. The box listener may have added it already.
                        if (!deleted_choices.contains(getAdapterPosition())) {
                            deleted_choices.add(getAdapterPosition());
                        }
                    } else {
                        // remove(Integer) removes that value rather than the element at that
                        // index.
                        appCompatCheckBox.setChecked(false);
                        deleted_choices.remove(Integer.valueOf(getAdapterPosition()));
                    }
                }
            }

            @SuppressLint("NotifyDataSetChanged")
            @Override
            public boolean onLongClick(View v) {
                // Outside selection mode a long press opens the row menu; inside it, it ends
                // selection mode without deleting. Returning false leaves the long press
                // unconsumed.
                if (isHidden) {
                    onLongClickEvent(getAdapterPosition());
                } else {
                    isHidden = true;
                    setForDelete();
                    adapter.notifyDataSetChanged();
                }
                return false;
            }
        }

    }

    // Shows a message as a top-centred custom snackbar, falling back to a custom Toast if the
    // snackbar throws IllegalStateException. A message that arrives while one is still active is
    // dropped.
    private void showLongToast(String message) {
        try {
            if (toast_snackBar == null) {
                @SuppressLint("InflateParams") RelativeLayout mLayout = findViewById(R.id.fin_history_layout);
                // The view stays invisible until onShown makes it visible, and a handler hides it
                // again after the same 3500 ms.
                toast_snackBar = Snackbar.make(mLayout, "", 3500);
                View snackView = getLayoutInflater().inflate(R.layout.custom_snackbar_view_toast, findViewById(R.id.snackbar_custom));
                final View snack = toast_snackBar.getView();
                snack.setVisibility(View.INVISIBLE);
                snack.setBackgroundColor(Color.TRANSPARENT);
                Snackbar.SnackbarLayout snackbarLayoutView = (Snackbar.SnackbarLayout) toast_snackBar.getView();
                snackbarLayoutView.setPadding(0, 0, 0, 0);

                TextView textView = snackView.findViewById(R.id.text);

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    //noinspection deprecation
                    textView.setText(Html.fromHtml(message));
                } else {
                    textView.setText(Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY));
                }

                snackbarLayoutView.addView(snackView, 0);

                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) snack.getLayoutParams();
                // Moves the snackbar to the top centre instead of its usual bottom position.
                params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                snack.setLayoutParams(params);

                toast_snackBar.addCallback(new Snackbar.Callback() {
                    @Override
                    public void onShown(Snackbar sb) {
                        super.onShown(sb);
                        snack.setVisibility(View.VISIBLE);
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                snack.setVisibility(View.INVISIBLE);
                                // Clearing the field lets showLongToast show the next message.
                                toast_snackBar = null;
                            }
                        }, 3500);
                    }
                });

                toast_snackBar.show();

            }
        } catch (IllegalStateException ignored) {
            // The fallback Toast cancels any earlier one. Its gravity is set only below API 30.
            @SuppressLint("InflateParams") ViewGroup container = findViewById(R.id.custom_toast_finhistory_container);
            View layout = getLayoutInflater().inflate(R.layout.custom_toast_financial, container);

            //Text
            TextView text = layout.findViewById(R.id.custom_toast_finhistory_text);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                //noinspection deprecation
                text.setText(Html.fromHtml(message));
            } else {
                text.setText(Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY));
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
            toast.setView(layout);
            toast.show();
        }
    }

    // Reports back through back_key so the caller knows the user left, then closes.
    private void onBackKeyPressed() {

        bundle.putString("back_key", "back");

        Intent intent = new Intent();
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);

        //close activity and back to main
        finish();
    }

    // Copies preference values into the fields, deriving the design, custom-colour mode and
    // black-background flag.
    private void getPrefs() {

        // Initialize SharedPreferences
        SharedPreferences getPrefs = PreferenceManager.getDefaultSharedPreferences(this);

        // Night mode design
        boolean isNight = getPrefs.getBoolean("prefs_checkbox73", false);

        // Get the Design
        String temp_design;
        // Night mode reads its own design list with a default of 21; day mode defaults to 19.
        if (isNight) {
            temp_design = getPrefs.getString("prefs_list23", "21");
        } else {
            temp_design = getPrefs.getString("prefs_list1", "19");
        }
        assert temp_design != null;
        // List values are stored as text and parsed here; a non-numeric value throws
        // NumberFormatException.
        design = Integer.parseInt(temp_design);

        // Get the amount of decimals
        String decimal_length = getPrefs.getString("prefs_list2", "4");
        assert decimal_length != null;
        decimals = Integer.parseInt(decimal_length);

        // Get the history amount
        String max_history = getPrefs.getString("prefs_list4", "1");
        assert max_history != null;
        history_max = Integer.parseInt(max_history);


        // Get the result presentation format
        String r_format = getPrefs.getString("prefs_list9", "1");
        assert r_format != null;
        format = Integer.parseInt(r_format);

        // Get the type of calculation for trigonometric functions
        String trig_results = getPrefs.getString("prefs_list3", "2");
        assert trig_results != null;
        trig = Integer.parseInt(trig_results);

        // Get the vibration mode
        String vib = getPrefs.getString("prefs_list8", "3");
        assert vib != null;
        vibration = Integer.parseInt(vib);

        // Get the the vibrate mode
        vibration_mode = getPrefs.getBoolean("prefs_checkbox1", true);

        // Keep the screen on
        screen_on = getPrefs.getBoolean("prefs_checkbox7", false);

        // Get the auto rotate screen
        autorotate = getPrefs.getBoolean("prefs_checkbox34", false);

        // Get the landscape screen layout
        if (!autorotate) {
            // With autorotate on, landscape is left for onStart to measure.
            landscape = getPrefs.getBoolean("prefs_checkbox13", false);
        }

        // Get the compile as you type option
        docompile = getPrefs.getBoolean("prefs_checkbox17", true);

        // Get the display colored brackets
        color_brackets = getPrefs.getBoolean("prefs_checkbox18", true);

        //Should vibrate after the keyboard touches
        vibrate_after = getPrefs.getBoolean("prefs_checkbox37", false);

        //Show custom layout
        custom_layout = getPrefs.getBoolean("prefs_checkbox46", false);

        //Touch sound
        click = getPrefs.getBoolean("prefs_checkbox76", false);

        //Sound volume
        String volume = getPrefs.getString("prefs_list25", "50");
        assert volume != null;
        soundVolume = Integer.parseInt(volume);

        //3D
        threed = getPrefs.getBoolean("prefs_checkbox15", true);

        //NavBar color
        nav_bar_color = getPrefs.getBoolean("prefs_checkbox82", false);

        // custom_mono is recomputed on every call. A custom layout applies only to designs below
        // 21, which are forced to 18 and read pipe-separated fields from cc_def; the default has
        // nineteen.
        custom_mono = false;
        if (custom_layout && (design < 21)) {
            design = 18;

            String defaults = getPrefs.getString("cc_def", "#000000|#000000|#000000|#000000|#000000|#000000|#000000|#000000|#000000|#000000|"
                    + "#FFFFFF|#111D2E|#FFFFFF|#FF0000|#FFFFFF|#503EC8|1|1|0");

            assert defaults != null;
            layout_values = defaults.split("\\|");
            if (CustomMono.doCustomMono(layout_values)) {
                custom_mono = true;
                // custom_mono_light is set when Utils picks black as the contrasting colour for
                // field 11.
                if (Utils.blackOrWhiteContrastingColor(Color.parseColor(layout_values[11])) == Color.BLACK) {
                    custom_mono_light = true;
                }
            }
        }

        // The flag is only ever set to true here, when prefs_list24 contains an F. Designs of 21
        // and up and custom mono skip the check.
        if ((design < 21) && !custom_mono) {
            String value = getPrefs.getString("prefs_list24", "");
            assert value != null;
            if (value.contains("F")) {
                black_background = true;
            }
        }
    }

    // White text for dark themes (higher designs, custom mono, or a black background that isn't
    // white) and black text otherwise. getBackGroundTint uses the same test for the card colour.
    private int getSnackBarTextColor() {
        int color;
        if ((design > 20) || custom_mono || (black_background && !Check4WhiteBackground.isWhite(context))) {
            color = ContextCompat.getColor(context, R.color.White);
        } else {
            color = ContextCompat.getColor(context, R.color.Black);
        }
        return color;
    }

    private int getBackGroundTint() {
        int color;
        if ((design > 20) || custom_mono || (black_background && !Check4WhiteBackground.isWhite(context))) {
            color = ContextCompat.getColor(context, R.color.snackbar_dark);
        } else {
            color = ContextCompat.getColor(context, R.color.White);
        }
        return color;
    }
}
