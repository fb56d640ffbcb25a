/*
 * A frame-based key view that is made clickable and focusable when it is constructed.
 */
package com.lanrerel.android.calculator;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A key made of a layout: the code looks up its inner frame and text views (top and main label)
 * through findViewById, so it is a clickable FrameLayout rather than a plain Button.
 */
public class MyButton extends FrameLayout {

    public MyButton(Context context) {
        // Keys created in code go through the same setup as inflated ones.
        this(context, null);
    }

    public MyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A FrameLayout is neither clickable nor focusable by default, so without these calls it
        // would not act as a key.
        setClickable(true);
        setFocusable(true);
    }
}
