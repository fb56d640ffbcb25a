/*
 * Drives the system vibrator for key presses. doSetVibration reads the preferences on every call,
 * so a changed setting applies from the next press, and doCancelVibration stops any vibration that
 * is running.
 */
package com.lanrerel.android.calculator;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

import androidx.preference.PreferenceManager;

/**
 * Key-press vibration; the length is the "Vibration Length" setting (prefs_list8), in tens of milliseconds,
 * and the strength the amplitude seek bar when its setting (prefs_checkbox37) is on.
 */
public class Vibration {

    private final Vibrator vibrator;
    private final SharedPreferences prefs;

    public Vibration(Activity activity) {
        vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        prefs = PreferenceManager.getDefaultSharedPreferences(activity);
    }

    /**
     * The length is in tens of milliseconds, so a length of 5 vibrates for 50 ms on either branch.
     */
    public void doSetVibration(int length) {
        if (prefs.getBoolean("prefs_checkbox37", false) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // createOneShot accepts amplitudes from 1 to 255, so a stored 0 becomes 1 and a stored
            // 300 becomes 255.
            int amplitude = Math.max(1, Math.min(255, prefs.getInt("amplitude_seekbar", 255)));
            vibrator.vibrate(VibrationEffect.createOneShot(length * 10L, amplitude));
        } else {
            // This branch runs when the setting is off or the platform is older than O, and it
            // vibrates at the device's default strength.
            vibrator.vibrate(length * 10L);
        }
    }

    public void doCancelVibration() {
        vibrator.cancel();
    }
}
