package com.lanrerel.android.calculator;

import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;

/** Key-press vibration; the length is the "Vibration Length" setting (prefs_list8), in tens of milliseconds. */
public class Vibration {

    private final Vibrator vibrator;

    public Vibration(Activity activity) {
        vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
    }

    public void doSetVibration(int length) {
        vibrator.vibrate(length * 10L);
    }

    public void doCancelVibration() {
        vibrator.cancel();
    }
}
