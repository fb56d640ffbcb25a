/*
 * Gives a sortable time string for file names; Locale.US keeps the digits ASCII whatever the
 * device language.
 */
package com.lanrerel.android.calculator;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Timestamp {

    /** The current time as a file-name part, for example 20240131_235959. */
    public static String getTimestamp() {
        return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
    }
}
