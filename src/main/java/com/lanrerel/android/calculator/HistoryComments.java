/*
 * Lets the user edit the comment on one saved entry and returns the edited text to the activity
 * that started it. onCreate reads an "id" and a numeric "type" from the launching intent, picks
 * one of three DatabaseHelper lookups by type, and preloads the edit box with the result. getPrefs
 * supplies the theme number and flags that set the colours; onStart reads them again to apply
 * orientation and keep-screen-on. The Ok button goes through myClickHandler to doUpdateComments,
 * and Back goes through onKeyDown. Both finish with RESULT_OK and the shared bundle, so callers
 * tell them apart by its "back_key" entry.
 */
package com.lanrerel.android.calculator;
import androidx.preference.PreferenceManager;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;

import com.google.android.material.snackbar.Snackbar;

import java.util.Objects;

public class HistoryComments extends AppCompatActivity {
    Typeface roboto;
    /**
     * Result extras shared by both exit paths; onCreate seeds "back_key" with "notback", so an Ok
     * result carries that value next to "myinput" and "id".
     */
    Bundle bundle = new Bundle();
    DatabaseHelper dh;
    String[] layout_values;
    TextView tv1, tv2;
    EditText et;
    String myinput;
    Button btn;

    /**
     * Key of the entry being edited, passed back unchanged with the text; stays empty when the
     * intent has no extras.
     */
    String id = "";
    int screensize;

    /**
     * Theme number from preferences: 20 or below gets the dark default styling unless custom mono
     * is on, getPrefs forces 18 for custom layouts, and higher values are styled through
     * MonoThemes.
     */
    int design = 19;
    boolean screen_on = false, landscape = false, autorotate = false,
            custom_layout = false, custom_mono = false;

    /**
     * Fallback message used only when the Snackbar path throws IllegalStateException; kept so a
     * previous one can be cancelled and onStop can clear it.
     */
    private Toast toast = null;
    /**
     * Snackbar currently on screen; while non-null, showLongToast ignores new messages until the
     * delayed reset clears it 3500 ms after onShown.
     */
    com.google.android.material.snackbar.Snackbar toast_snackBar;

    /**
     * Selects the lookup in onCreate: 0 selectComment, 1 selectFunctionLibraryComment, 2
     * selectPolygonAreaHistoryComment; any other value loads nothing.
     */
    int type = 0;

    // Return the edited comment to the calling activity
    private void doUpdateComments() {
        // Length is checked after trimming, so edge spaces don't count: 151 characters after trim
        // show the hint and keep the activity open, while 150 are returned.
        myinput = et.getText().toString().trim();

        if (myinput.length() > 150) {
            showLongToast(getString(R.string.comments_hint));
        } else {
            bundle.putString("myinput", myinput);
            bundle.putString("id", id);
            Intent i = new Intent();
            i.putExtras(bundle);
            // -1 is Activity.RESULT_OK, the same code the Back path uses, so "back_key" is the
            // only signal of which exit was taken.
            setResult(-1, i);
            this.finish();
        }
    }

    // Longer show length Toast Alert AddOn Instead of the Standard One
    private void showLongToast(String text) {
        // Builds a Snackbar styled as a custom toast; if anchoring or building throws
        // IllegalStateException, the catch block shows a plain Toast with an equivalent layout
        // instead.
        try {
            // Messages arriving while one is still pending are dropped, not queued.
            if (toast_snackBar == null) {
                toast_snackBar = com.google.android.material.snackbar.Snackbar.make((LinearLayout) findViewById(R.id.toast_layout_root), "", 3500);
                final View snack_view;
                final View layout = getLayoutInflater().inflate(R.layout.historycommentsbox, (ViewGroup) findViewById(R.id.custom_toast_historycommentsbox));
                snack_view = toast_snackBar.getView();
                // The default Snackbar view is hidden and transparent until onShown, so only the
                // inflated custom layout is seen and none of the standard background.
                snack_view.setVisibility(View.INVISIBLE);
                snack_view.setBackgroundColor(Color.TRANSPARENT);
                Snackbar.SnackbarLayout snackbarLayout = (Snackbar.SnackbarLayout) toast_snackBar.getView();
                snackbarLayout.setPadding(0, 0, 0, 0);
                TextView text1 = layout.findViewById(R.id.calculation);
                // The message is parsed as HTML, using the legacy mode flag on API 24 and later
                // and the older one-argument overload below that.
                text1.setText(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(text));
                // Index 0 places the custom layout ahead of the Snackbar's own empty message
                // views.
                snackbarLayout.addView(layout, 0);
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) snack_view.getLayoutParams();
                params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                snack_view.setLayoutParams(params);
                toast_snackBar.addCallback(new Snackbar.Callback() {
                    @Override
                    public void onShown(Snackbar sb) {
                        super.onShown(sb);
                        snack_view.setVisibility(View.VISIBLE);
                        // Hides the view after 3500 ms and clears the field so the next call
                        // builds a fresh Snackbar.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                snack_view.setVisibility(View.INVISIBLE);
                                toast_snackBar = null;
                            }
                        }, 3500);
                    }//onShown
                });//addCallback
                toast_snackBar.show();
            }//if
        } catch (IllegalStateException e) {
            final View layout = getLayoutInflater().inflate(R.layout.old_historycommentsbox, (ViewGroup) findViewById(R.id.old_custom_toast_historycommentsbox));
            TextView text1 = layout.findViewById(2131364059);
            text1.setText(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(text));

            // Cancels any earlier fallback toast so messages replace each other instead of
            // stacking.
            if (toast != null) {
                toast.cancel();
                toast = null;
            }

            toast = new Toast(getApplicationContext());
            // Gravity is requested only below Android 11 (API 30).
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R)
                toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(layout);
            toast.show();
        }
    }//showLongToast

    // Allocate Shared Preferences Variables
    private void getPrefs() {
        // Create an instance of the shared preferences class
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // prefs_checkbox73 picks which list holds the theme number: "prefs_list23", default "21",
        // or "prefs_list1", default "19".
        if (prefs.getBoolean("prefs_checkbox73", false)) {
            design = Integer.parseInt(Objects.requireNonNull(prefs.getString("prefs_list23", "21")));
        } else {
            design = Integer.parseInt(Objects.requireNonNull(prefs.getString("prefs_list1", "19")));
        }

        screen_on = prefs.getBoolean("prefs_checkbox7", false);
        autorotate = prefs.getBoolean("prefs_checkbox34", false);
        // The fixed orientation choice is read only when autorotate is off; otherwise onStart
        // derives landscape from the display size.
        if (!autorotate) {
            landscape = prefs.getBoolean("prefs_checkbox13", false);
        }
        // if no theme selected (ie theme < 21) and activated custom_layout
        // let's see which layout has to be applied
        custom_layout = prefs.getBoolean("prefs_checkbox46", false);
        // Reset on every call because onStart runs getPrefs again after onCreate.
        custom_mono = false;
        if (custom_layout && design < 21) {
            design = 18;
            // Default custom scheme of 19 pipe-separated fields, 16 colours followed by three
            // numbers; index 0 becomes the background in onCreate.
            final String cc_def = "#000000|#000000|#000000|#000000|#000000|#000000|#000000|#000000|#000000|#000000|#FFFFFF|#111D2E|#FFFFFF|#FF0000|#FFFFFF|#503EC8|1|1|0";
            // split takes a regular expression, so the pipe must be escaped.
            layout_values = Objects.requireNonNull(prefs.getString("cc_def", cc_def)).split("\\|");
            custom_mono = CustomMono.doCustomMono(layout_values);
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same font is applied to all four views below.
        roboto = ResourcesCompat.getFont(this, R.font.roboto_light);
        setContentView(R.layout.history_comments);

        //get Screen size
        screensize = Screensize.getSize(this);

        // Get Shared Preferences
        getPrefs();

        tv1 = (TextView) findViewById(R.id.tv1);
        tv1.setTypeface(roboto);
        tv2 = (TextView) findViewById(R.id.tv2);
        tv2.setTypeface(roboto);
        et = (EditText) findViewById(R.id.edit1);
        et.setTypeface(roboto);
        btn = (Button) findViewById(R.id.ok_btn);
        btn.setTypeface(roboto);

        LinearLayout mainLayout = (LinearLayout) findViewById(R.id.toast_layout_root);
        // Three schemes: dark grey with white text, a custom colour from layout_values[0] with
        // contrasting black or white text, or MonoThemes colours for the theme number.
        if (design <= 20 && !custom_mono) {
            mainLayout.setBackgroundColor(0xFF303030);
            tv1.setTextColor(Color.WHITE);
            tv2.setTextColor(Color.WHITE);
            et.setTextColor(Color.WHITE);
            btn.setTextColor(Color.BLACK);
        } else {
            // Set the Ok button appearance
            btn.setBackgroundResource(R.drawable.rounded_button);
            if (custom_mono) {
                mainLayout.setBackgroundColor(Color.parseColor(layout_values[0]));
                tv1.setTextColor(Utils.blackOrWhiteContrastingColor(Color.parseColor(layout_values[0])));
                tv2.setTextColor(Utils.blackOrWhiteContrastingColor(Color.parseColor(layout_values[0])));
                et.setTextColor(Utils.blackOrWhiteContrastingColor(Color.parseColor(layout_values[0])));
                btn.setTextColor(Utils.blackOrWhiteContrastingColor(Color.parseColor(layout_values[0])));
            } else {
                mainLayout.setBackgroundColor(MonoThemes.thecolors(this, design));
                MonoThemes.doTextViewTextColor(this, design, tv1);
                MonoThemes.doTextViewTextColor(this, design, tv2);
                MonoThemes.doTextViewTextColor(this, design, et);
                // Themes 22 and 38 through 43 get white button text; every other theme gets black.
                if (design == 22 || (design > 37 && design < 44)) {
                    btn.setTextColor(Color.WHITE);
                } else {
                    btn.setTextColor(Color.BLACK);
                }
            }
        }
        // Set the text's style for screensize
        float fact = getResources().getDisplayMetrics().density;
        if (screensize == Configuration.SCREENLAYOUT_SIZE_SMALL) {
            tv1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) 12.0);
            tv2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) 10.0);
            et.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) 10.0);
            btn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) 10.0);
            // Min and max are equal, so the box height is fixed at eight times the text size: at
            // 10 dp and density 2.0, 2*4*10*2 = 160 px.
            et.setMinHeight((int) Math.floor(2 * 4 * 10.0 * fact));
            et.setMaxHeight((int) Math.floor(2 * 4 * 10.0 * fact));
        } else if (screensize == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
            tv1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) 15.0);
            tv2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) 12.0);
            et.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) 12.0);
            btn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) 12.0);
            et.setMinHeight((int) Math.floor(2 * 4 * 12.0 * fact));
            et.setMaxHeight((int) Math.floor(2 * 4 * 12.0 * fact));
        } else if (screensize == Configuration.SCREENLAYOUT_SIZE_LARGE ||
                screensize == 4 /* Configuration.SCREENLAYOUT_SIZE_XLARGE */) {
            tv1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) 18.0);
            tv2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) 15.0);
            et.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) 15.0);
            btn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) 15.0);
            et.setMinHeight((int) Math.floor(2 * 4 * 15.0 * fact));
            et.setMaxHeight((int) Math.floor(2 * 4 * 15.0 * fact));
        } else if (screensize == 5) {
            tv1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) 22.0);
            tv2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) 20.0);
            et.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) 20.0);
            btn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) 20.0);
            et.setMinHeight((int) Math.floor(2 * 4 * 20.0 * fact));
            et.setMaxHeight((int) Math.floor(2 * 4 * 20.0 * fact));
        } else if (screensize == 6) {
            tv1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) 28.0);
            tv2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) 25.0);
            et.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) 25.0);
            btn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) 25.0);
            et.setMinHeight((int) Math.floor(2 * 4 * 25.0 * fact));
            et.setMaxHeight((int) Math.floor(2 * 4 * 25.0 * fact));
        }

        // Get information from the history comments OnClickListener
        bundle.putString("back_key", "notback");
        // Without extras, id stays "" and type stays 0.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            id = extras.getString("id");
            type = extras.getInt("type");
        }

        // Load History Calculations Comments From Database if any
        // Get an instance of the DatabaseHelper class that handles database updates from this activity
        try {
            // The helper is opened only for this lookup; an exception skips the preload, leaving
            // the box empty.
            dh = new DatabaseHelper(HistoryComments.this);
            if (type == 0)
                myinput = dh.selectComment(id);
            else if (type == 1)
                myinput = dh.selectFunctionLibraryComment(id);
            else if (type == 2)
                myinput = dh.selectPolygonAreaHistoryComment(id);
            // Close database
            dh.close();
        } catch (Exception e) {
        }

        // Null when nothing was loaded, so the edit box keeps its empty layout text.
        if (myinput != null) {
            et.setText(myinput);
        }
    }// onCreate

    // Handle the Ok button
    public void myClickHandler(View target) {
        // Local id is the clicked view's id and shadows the entry id field.
        int id = target.getId();
        // noinspection SwitchIntDef
        switch (id) {
            case R.id.ok_btn:
                doUpdateComments();
                break;
        }
    }

    // Selects the behavior of the onBackPressed
    @Override
    public boolean onKeyDown
    (int keyCode, KeyEvent event) {
        // Receive a Key Press
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && (event.getRepeatCount() == 0)) {
            // Don't save anything.  The user has to click the Ok button
            // to save the comments if any
            bundle.putString("back_key", "back");
            // Returns RESULT_OK without "myinput", with "back_key" set to "back"; the repeat-count
            // check reacts only to the first press, not to auto-repeat.
            Intent k = new Intent();
            k.putExtras(bundle);
            setResult(-1, k);
            this.finish();
            return true;
        }
        // All other keys keep the default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        // Pure pass-through.
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Preferences are read again so settings changed elsewhere apply each time the activity
        // becomes visible.
        getPrefs();
        // The user can choose autorotate or manual landscape or portrait
        if (!autorotate) {
            if (landscape) {
                // The sensor variants lock the chosen orientation but still allow either side of
                // it.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            }
        } else {
            // First get display metrics
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            // A square display counts as portrait.
            if (metrics.widthPixels > metrics.heightPixels) {
                landscape = true;
            } else {
                landscape = false;
            }
        }
        // Set or cleared on every start so switching the preference off takes effect.
        if (screen_on) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }// onStart

    @Override
    protected void onStop() {
        super.onStop();
        // Cancel toasts left over if any
        if (toast_snackBar != null) {
            // Dismissing pending messages keeps them from outliving the screen, and nulling both
            // lets the next showLongToast build new ones.
            toast_snackBar.dismiss();
            toast_snackBar = null;
        }
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }

}// HistoryComments class
