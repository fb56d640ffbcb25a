/*
 * Orders TwoTexts rows by text1 through MyCollator's collator, so the order follows that collator
 * instead of raw character codes.
 */
package com.lanrerel.android.calculator;

import java.util.Comparator;

/** Alphabetic order of the rows by their names (text1), with the app's collator. */
public class TwoTextsComparator implements Comparator<TwoTexts> {

    @Override
    public int compare(TwoTexts a, TwoTexts b) {
        return MyCollator.getCollator().compare(a.getText1(), b.getText1());
    }
}
