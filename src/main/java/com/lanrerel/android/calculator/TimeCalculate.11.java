package com.lanrerel.android.calculator;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.gesture.Gesture;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.gesture.Prediction;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.MobileAds;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Locale;

import t0.h_2;

@SuppressLint({"ClickableViewAccessibility", "ApplySharedPref", "SetTextI18n","CutPasteId", "RtlHardcoded"})
public class TimeCalculate extends androidx.appcompat.app.d_2 implements GestureOverlayView.OnGesturePerformedListener {

    Handler handler;
    Runnable runnable;
    CountDownTimer countDownTimer;
    long start_time = 0;
    long startTime = 0;
    long interval = 0;
    private Context context;
    MediaPlayer mp;
    TextView tv;
    private h_2 adView;
    int date_format = 1;
    DatabaseHelper dh;
    private GestureLibrary mLibrary;
    String sourcepoint = "";
    Bundle bundle = new Bundle();
    String time = "";
    String time_id = "";
    String  place = "";
    Typeface roboto;
    StringBuilder calctext = new StringBuilder();
    AudioManager mAudioManager;
    int userVolume;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only a RESULT_OK return that carries extras is handled. A cancelled or empty result
        // leaves the current expression alone.
        if (resultCode == RESULT_OK) {
            Bundle extras = intent.getExtras();

            if (extras == null) {
                return;
            }
            String inter = extras.getString("back_key");

            // A "back_key" of "notback" marks a result from a chosen item rather than a plain back
            // press. Any other value makes the whole result be ignored.
            if (inter != null && inter.equals("notback")) {

                switch (requestCode) {

                    case 1:


                        String result = extras.getString("result");
                        if (result != null && !result.isEmpty() ) {
                            // A value may not be placed straight after a number that is still
                            // being typed. Once a result has been shown (equals), the expression
                            // is cleared first instead.
                            if(number && !equals){
                                String link = getString(2131952843);
                                showLongToast(link);
                                return;
                            }
                            if (equals) {
                                doAllClear();
                            }

                            String which_calc = extras.getString("calc_type");
                             if(which_calc != null) {
                                 if(which_calc.equals("TIM")) {
                                     // The value arrives as display HTML. This turns the
                                     // scientific ×10^n markup back into "E" notation and strips
                                     // all whitespace so the expression parser can read it.
                                     result = result.replaceAll("×<small>10</small><sup><small>", "E")
                                             .replaceAll("</small></sup>", "").replaceAll("\\s","");

                                     // The comma may be a grouping separator or a decimal
                                     // separator. Formatting a known number shows which one the
                                     // current locale uses.
                                     if(result.contains(",")){
                                         DecimalFormat df = new DecimalFormat("#,###.##");
                                         Locale locale = Locale.getDefault();
                                         String loc = locale.getLanguage();

                                         // For Arabic the default locale is switched to English,
                                         // so the probe below produces Latin digits that can be
                                         // compared.
                                         if(loc.equalsIgnoreCase("ar")){
                                             Locale.setDefault(Locale.ENGLISH);
                                         }
                                         String dim = df.format(-1234.56);


                                         // When the locale groups with commas, the commas in the
                                         // value are thousands separators and can simply be
                                         // dropped. Otherwise replaceUnwanted normalises the
                                         // value.
                                         if(dim.equals("-1,234.56")){
                                             result = result.replaceAll(",", "");
                                         }else{

                                             result = replaceUnwanted(result);

                                         }
                                     }

                                    // Non-finite values and empty results are refused before
                                    // anything is appended, so the buffer never holds a value that
                                    // cannot be calculated.
                                    if(result.equals("Infinity") || result.equals("-Infinity") || result.equals("NaN") ||
                                            result.isEmpty() || result.equals("∞") || result.equals("-∞")){
                                        return;
                                    }

                                     calctext.append(result);

                                     number = true;
                                     operators = false;

                                     // Count the colons in the inserted time value
                                     if(result.contains(":")){
                                         // The colon count is the length difference after removing
                                         // the colons. For example, "1:30:00" gives 7 - 5 = 2.
                                         int occurrences = (result.length() - result.replaceAll(":", "").length());
                                         colons = occurrences;

                                     }else{
                                         colons = 0;
                                     }

                                     writeInstanceState(this);

                                 }



                             }


                        }
                        break;

                    case 2:

                        // Case 2 takes a saved memory value by id. A lookup failure of any kind
                        // ends the result handling without changing the expression.
                        String memory_id = extras.getString("memory_id");

                        try{
                            String memory_value ="";
                            dh = new DatabaseHelper(this);
                            memory_value = dh.selectTimeMemoryValue(memory_id);
                            dh.close();
                            // Values containing "~" are compound expressions. When no bracket is
                            // open they are wrapped in "#[...]#" and closedbrackets is set, so
                            // they act as a single operand. Inside an open bracket they are added
                            // bare, or wrapped only in "[...]" when they carry no "#" marker.
                            if(memory_value.contains("~")){
                                if(memory_value.contains("#")){
                                    // A "#" already present is removed before the value is
                                    // wrapped, which keeps the markers from doubling.
                                    memory_value = memory_value.replaceAll("#","");
                                    if(openbrackets){
                                        calctext.append(memory_value);
                                    }else {
                                        calctext.append("#[").append(memory_value).append("]#");
                                        closedbrackets = true;
                                    }
                                }else{
                                    if(openbrackets){
                                        calctext.append("[");
                                        calctext.append(memory_value);
                                        calctext.append("]");
                                    }else {
                                        calctext.append("#[").append(memory_value).append("]#");
                                        closedbrackets = true;
                                    }
                                }

                            }else {
                                calctext.append(memory_value);
                            }
                            number = true;
                            operators = false;


                        writeInstanceState(this);
                        }catch(Exception e){
                            return;
                        }




                        break;

                    case 3:
                        // This maps a list position to an internal function_type code. The codes
                        // do not follow the positions in order; for example, position 3 maps to 6
                        // and position 9 maps to 4. onResume chooses the prompt text by these
                        // codes, so both places must change together. An unknown position leaves
                        // function_type unchanged.
                        int position = extras.getInt("position");
                        switch (position) {
                            case 0:
                                function_type = 1;
                                break;
                            case 1:
                                function_type = 2;
                                break;
                            case 2:
                                function_type = 3;
                                break;
                            case 3:
                                function_type = 6;
                                break;
                            case 4:
                                function_type = 7;
                                break;
                            case 5:
                                function_type = 5;
                                break;
                            case 6:
                                function_type = 8;
                                break;
                            case 7:
                                function_type = 9;
                                break;
                            case 8:
                                function_type = 10;
                                break;
                            case 9:
                                function_type = 4;
                                break;

                        }

                        writeInstanceState(this);


                        break;
                    case 4:
                        // Both positions index resource arrays. An out-of-range country_position
                        // throws here. An unknown type_position leaves time_id and place unchanged
                        // but still sets time_got.
                        int type_position = extras.getInt("type_position");
                        int country_position = extras.getInt("country_position");
                        switch (type_position) {
                            case 0:
                                String[] time_ids0 = getResources().getStringArray(2130903043);
                                // Each entry is expected to look like "... - place_id". time_id is
                                // the text after the first "_", and place is the trimmed text
                                // between "- " and that "_". An entry without these markers makes
                                // substring throw.
                                time_id = time_ids0[country_position].substring(time_ids0[country_position].indexOf("_") + 1);
                                place = time_ids0[country_position].substring(time_ids0[country_position].indexOf("- ") + 2, time_ids0[country_position].indexOf("_")).trim();
                                break;
                            case 1:
                                String[] time_ids1 = getResources().getStringArray(2130903054);
                                time_id = time_ids1[country_position].substring(time_ids1[country_position].indexOf("_") + 1);
                                place = time_ids1[country_position].substring(time_ids1[country_position].indexOf("- ") + 2, time_ids1[country_position].indexOf("_")).trim();
                                break;
                            case 2:
                                String[] time_ids2 = getResources().getStringArray(2130903123);
                                time_id = time_ids2[country_position].substring(time_ids2[country_position].indexOf("_") + 1);
                                place = time_ids2[country_position].substring(time_ids2[country_position].indexOf("- ") + 2, time_ids2[country_position].indexOf("_")).trim();
                                break;
                            case 3:
                                String[] time_ids3 = getResources().getStringArray(2130903185);
                                time_id = time_ids3[country_position].substring(time_ids3[country_position].indexOf("_") + 1);
                                place = time_ids3[country_position].substring(time_ids3[country_position].indexOf("- ") + 2, time_ids3[country_position].indexOf("_")).trim();
                                break;
                            case 4:
                                String[] time_ids4 = getResources().getStringArray(2130903246);
                                time_id = time_ids4[country_position].substring(time_ids4[country_position].indexOf("_") + 1);
                                place = time_ids4[country_position].substring(time_ids4[country_position].indexOf("- ") + 2, time_ids4[country_position].indexOf("_")).trim();
                                break;
                            case 5:
                                String[] time_ids5 = getResources().getStringArray(2130903190);
                                time_id = time_ids5[country_position].substring(time_ids5[country_position].indexOf("_") + 1);
                                place = time_ids5[country_position].substring(time_ids5[country_position].indexOf("- ") + 2, time_ids5[country_position].indexOf("_")).trim();
                                break;
                        }

                        // time_got makes onResume show the current time for the chosen place.
                        time_got = true;


                        writeInstanceState(this);
                        break;
                    case 5:

                        result = extras.getString("result");

                        if (result != null && !result.isEmpty() ) {

                            // Unlike case 1, a blocked insert here gives no message and simply
                            // returns.
                            if(number && !equals){

                                return;
                            }
                            if (equals) {
                                doAllClear();
                            }


                                calctext.append(result);
                                // Any displayed time text is dropped and the display goes back to
                                // right alignment for the expression.
                                if (!time.isEmpty()) {
                                    time = "";
                                tv.setGravity(Gravity.RIGHT);
                                }
                                number = true;
                                operators = false;

                                writeInstanceState(this);
                        }


                        break;
                    case 6:
                        // This repeats the parsing in case 4. Here specific_time_got is set, so
                        // onResume calls doSpecific_time rather than doCurrent_time.
                        int type_position2 = extras.getInt("type_position");
                        int country_position2 = extras.getInt("country_position");
                        switch (type_position2) {
                            case 0:
                                String[] time_ids0 = getResources().getStringArray(2130903043);
                                time_id = time_ids0[country_position2].substring(time_ids0[country_position2].indexOf("_") + 1);
                                place = time_ids0[country_position2].substring(time_ids0[country_position2].indexOf("- ") + 2, time_ids0[country_position2].indexOf("_")).trim();
                                break;
                            case 1:
                                String[] time_ids1 = getResources().getStringArray(2130903054);
                                time_id = time_ids1[country_position2].substring(time_ids1[country_position2].indexOf("_") + 1);
                                place = time_ids1[country_position2].substring(time_ids1[country_position2].indexOf("- ") + 2, time_ids1[country_position2].indexOf("_")).trim();
                                break;
                            case 2:
                                String[] time_ids2 = getResources().getStringArray(2130903123);
                                time_id = time_ids2[country_position2].substring(time_ids2[country_position2].indexOf("_") + 1);
                                place = time_ids2[country_position2].substring(time_ids2[country_position2].indexOf("- ") + 2, time_ids2[country_position2].indexOf("_")).trim();
                                break;
                            case 3:
                                String[] time_ids3 = getResources().getStringArray(2130903185);
                                time_id = time_ids3[country_position2].substring(time_ids3[country_position2].indexOf("_") + 1);
                                place = time_ids3[country_position2].substring(time_ids3[country_position2].indexOf("- ") + 2, time_ids3[country_position2].indexOf("_")).trim();

                                break;
                            case 4:
                                String[] time_ids4 = getResources().getStringArray(2130903246);
                                time_id = time_ids4[country_position2].substring(time_ids4[country_position2].indexOf("_") + 1);
                                place = time_ids4[country_position2].substring(time_ids4[country_position2].indexOf("- ") + 2, time_ids4[country_position2].indexOf("_")).trim();

                                break;
                            case 5:
                                String[] time_ids5 = getResources().getStringArray(2130903190);
                                time_id = time_ids5[country_position2].substring(time_ids5[country_position2].indexOf("_") + 1);
                                place = time_ids5[country_position2].substring(time_ids5[country_position2].indexOf("- ") + 2, time_ids5[country_position2].indexOf("_")).trim();
                                break;
                        }

                        specific_time_got = true;

                        writeInstanceState(this);

                        break;

                    default:

                        // For other request codes, a result marked "direct" is passed up unchanged
                        // and this screen closes, so the result reaches this screen's own caller.
                        inter = extras.getString("source");
                        if (inter != null && inter.equals("direct")) {

                            Intent in = new Intent();
                            in.putExtras(extras);
                            setResult(RESULT_OK, in);
                            finish();
                        }

                }
            }
        }
    }

    boolean operators = false;
    boolean openbrackets = false;
    boolean closedbrackets = false;
    boolean number = false;
    boolean equals = false;
    int colons = 0;
    boolean edit_mode = false;
    int function_type = 0;
    boolean timer = false;
    boolean timerset = false;
    int design = 19;
    boolean full_screen = false;
    boolean previous_full_screen = false;
    boolean swiping = false;
    boolean autorotate = false;
    boolean previous_autorotate = false;
    String include_more_calcs = "";
    String previous_include_more_calcs = "";
    Vibration vb;
    boolean started = false;
    int lastindex = 10;
    boolean time_got = false;
    boolean specific_time_got = false;
    String the_expression = "";
    boolean click = false;
    boolean userVolumeChanged = false;



    @Override
    public  void onCreate(Bundle savedInstanceState) {

        // Ad setup is optional. Any failure is ignored so the calculator still opens.
        try {
            if (Check4Ads.doCheck4Ads(this)) {
                MobileAds.a(0.0f);


                AdManager adManager = AdManager.getAd();
                adManager.e(this);
            }
        } catch (Exception e) {
        }
        super.onCreate(savedInstanceState);

        roboto = androidx.core.content.res.h_2.g(this, 2131296259);

        vb = new Vibration(this);
        context = this;
        Bundle extras = getIntent().getExtras();

        if (extras != null) {

            if (extras.getString("from") != null) {
                sourcepoint = extras.getString("from");
            }

        }
        // bundle carries "back_key" = "notback", the same marker onActivityResult checks for.
        doTestFunctions();
        bundle.putString("back_key", "notback");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater mi = getMenuInflater();
        mi.inflate(2131689473, menu);

        // Designs above 20 change the first two menu icons. Design 22 and designs 38 to 43 get one
        // icon pair and the rest get the other. This assumes the inflated menu has at least two
        // items.
        if (design > 20) {


            if (design == 22 || (design > 37  && design < 44)) {

                menu.getItem(1).setIcon(androidx.core.content.a_2.d(this, 2131230986));

                menu.getItem(0).setIcon(androidx.core.content.a_2.d(this, 2131230981));
            } else {

                menu.getItem(1).setIcon(androidx.core.content.a_2.d(this, 2131230985));

                menu.getItem(0).setIcon(androidx.core.content.a_2.d(this, 2131230980));
            }
        }

        // This screen removes the timer entry from the menu it shares.
        menu.removeItem(R.id.timerMenu);

        return true;
    }


    @Override
    protected void onDestroy() {
        // The ad view is taken out of its parent before it is destroyed.
        if (adView != null) {
            ViewGroup parent = (ViewGroup) adView.getParent();
            if (parent != null) {

                parent.removeView(adView);
            }
            adView.a();
        }
        super.onDestroy();
        // Releases the click-sound player and restores the music-stream volume recorded in
        // userVolume, but only if it was changed for click sounds.
        if(click) {
        if (mp != null) {
            mp.release();
            mp = null;
        }

            if (mAudioManager == null) {
                mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            }
            if(userVolumeChanged) {
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, userVolume, 0);
                userVolumeChanged = false;
            }

        }
    }

    @Override
    public void onGesturePerformed(GestureOverlayView view, Gesture gesture) {
        if (swiping) {

            ArrayList<Prediction> predictions = mLibrary.recognize(gesture);
            if (!predictions.isEmpty()) {
                Prediction prediction = predictions.get(0);
                // Gestures scoring 1.0 or less are ignored. A recognised swipe stops any pending
                // runnable and clears the time display state before the screen changes.
                if (prediction.score > 1.0) {

                    if (handler != null) {
                        handler.removeCallbacks(runnable);
                        runnable = null;
                        handler = null;
                    }
                    lastindex = 10;
                    time = "";
                    String action = prediction.name;
                    the_expression = "";
                    writeInstanceState(this);
                    if ("left_right".equals(action)) {
                        doForwardActivity();
                    } else if ("right_left".equals(action)) {
                        doReturnActivity();

                    }
                }
            }
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled when the key is released, not on the first press. Tracking starts here,
        // and a cancelled press never triggers onBackKeyPressed.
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

        int itemid = item.getItemId();
        getMenuItems(itemid);

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {

        if (adView != null) {
            adView.c();
        }

        super.onPause();

        if(click) {
            if (mp != null) {
                mp.release();
                mp = null;
            }
            if (mAudioManager == null) {
                mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            }
            if(userVolumeChanged) {
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, userVolume, 0);
                userVolumeChanged = false;
            }

        }
        // The current preference values are stored as "previous" so that a change made in settings
        // can be detected on return.
        previous_full_screen = full_screen;
        previous_autorotate = autorotate;
        previous_include_more_calcs = include_more_calcs;
        writeInstanceState(this);
    }

    @Override
    protected void onResume() {


        super.onResume();
        if (adView != null) {
            adView.d();
        }

        // Fresh state is set up only when nothing saved could be read. getPrefs must run after
        // this so that design, date_format and swiping are current before the display is built.
        if (!readInstanceState(TimeCalculate.this)) {
            setInitialState();

        }
        getPrefs();

        // In function mode the display shows either the partial input or a format prompt chosen by
        // function_type and date_format. Any date_format other than 1 to 3, or an unknown
        // function_type, returns without writing text.
        if(function_type > 0){
            tv.setGravity(Gravity.CENTER);
            if(calctext.length() > 0){

                tv.setText(calctext.toString());

            }else{



                String format = "";

                switch (function_type) {
                    case 1:

                        switch (date_format) {
                            case 1:

                                format = getString(2131952183);
                                break;
                            case 2:

                                format = getString(2131952184);
                                break;
                            case 3:

                                format = getString(2131952185);
                                break;
                            default:

                                return;
                        }

                        break;
                    case 5:
                        switch (date_format) {
                        case 1:

                            format = getString(2131952189);
                            break;
                        case 2:

                            format = getString(2131952190);
                            break;
                        case 3:

                            format = getString(2131952191);
                            break;
                        default:

                            return;
                    }
                        break;
                    case 6:
                    case 7:
                        switch (date_format) {
                            case 1:

                                format = getString(2131952186);
                                break;
                            case 2:

                                format = getString(2131952187);
                                break;
                            case 3:

                                format = getString(2131952188);
                                break;
                            default:

                                return;
                        }
                            break;

                    case 2:
                    case 3:
                        switch (date_format) {
                            case 1:

                                format = getString(2131952206);
                                break;
                            case 2:

                                format = getString(2131952207);
                                break;
                            case 3:

                                format = getString(2131952208);
                                break;
                            default:

                                return;
                        }

                        break;
                    case 4:
                        switch (date_format) {
                            case 1:

                                format = getString(2131951837);
                                break;
                            case 2:

                                format = getString(2131951838);
                                break;
                            case 3:

                                format = getString(2131951839);
                                break;
                            default:

                                return;
                        }

                        break;

                    case 8:

                        Locale locale = Locale.getDefault();
                        String loc = locale.getLanguage();

                        // For French the comma is removed from the prompt.
                        if(loc.equalsIgnoreCase("fr")){
                            format = getString(2131952687);
                            format = format.replace(",", "");
                        }else{
                        format = getString(2131952687);
                        }
                        break;
                    case 9:
                        switch (date_format) {
                            case 1:

                                format = getString(2131952192);
                                break;
                            case 2:

                                format = getString(2131952193);
                                break;
                            case 3:

                                format = getString(2131952194);
                                break;
                            default:

                                return;
                        }

                        break;
                    case 10:
                        switch (date_format) {
                            case 1:

                                format = getString(2131954658);
                                break;
                            case 2:

                                format = getString(2131954659);
                                break;
                            case 3:

                                format = getString(2131954660);
                                break;
                            default:

                                return;
                        }

                        break;
                    default:


                        return;


                }

                setOutputTexts(format);
            }
        }else{

            // Display order matters: a running timer shown with started set shows time. Otherwise
            // the checks run in turn for current time, then specific time, then a pending
            // countdown, then the expression.
            if(!started){
                if(time_got) {
                    try {
                        doCurrent_time();
                    }catch(Exception e){
                    }
                }else {
                    if(specific_time_got) {
                        try {
                            doSpecific_time();
                        }catch(Exception e){
                        }
                        }else {
                    if(timerset){

                        // The remaining countdown is rebuilt from elapsedRealtime, which is
                        // unaffected by wall-clock changes. For example, startTime 60000 with
                        // 45000 ms elapsed leaves a balance of 15000 ms.
                        long clock = SystemClock.elapsedRealtime()-start_time;

                            long bal = startTime-clock;

                            if(bal > 0) {
                                tv.setGravity(Gravity.CENTER);
                                if (countDownTimer != null) {
                                    countDownTimer.cancel();
                                    countDownTimer = null;
                                }
                                countDownTimer = new MyCountDownTimer(bal, interval);
                                // start_time is reset because the new timer counts only the
                                // remaining balance. The next resume therefore measures from now.
                                start_time = SystemClock.elapsedRealtime();
                                countDownTimer.start();
                                timerset = true;

                            }else{

                                // A countdown that expired while the screen was away is cleared
                                // completely.
                                timerset = false;
                                timer = false;
                                startTime = 0;
                                interval = 0;
                                doAllClear();
                            }

                    }else{

                    if (calctext.length() > 0) {

                        if (!edit_mode) {

                            // After an equals, the expression and result are shown together as
                            // "expr~=~result". The buffer is then reset to the result alone so
                            // that further input continues from it.
                            if (equals && !the_expression.isEmpty()) {
                                String result = calctext.toString();
                                calctext.setLength(0);
                                calctext.append(the_expression);
                                calctext.append("~=~");
                                calctext.append(result);
                                setOutputTexts();
                                calctext.setLength(0);
                                calctext.append(result);
                            } else {

                                setOutputTexts();
                            }

                        } else {

                            // In edit mode a buffer that cannot be shown is discarded rather than
                            // allowed to crash the screen.
                            try {
                                setOutputTexts();
                            }catch(Exception e){
                                doAllClear();
                            }
                        }
                    }
                }
                }

            }
            }else{

                tv.setGravity(Gravity.CENTER);
                tv.setText(time);
            }

            }

    }
}
