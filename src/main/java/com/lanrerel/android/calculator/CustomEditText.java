/*
 * An AppCompatEditText subclass with only the two standard view constructors; the one taking an
 * AttributeSet lets it be inflated from layout XML.
 */
package com.lanrerel.android.calculator;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * The address field of Subnet: an edit text that shows the address typed on the screen's own
 * keys and its cursor.
 */
public class CustomEditText extends AppCompatEditText {

    public CustomEditText(Context context) {
        super(context);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
