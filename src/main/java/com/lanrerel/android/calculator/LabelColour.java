/*
 * Passes a key's colour from this hidden view to the visible label. Setting this view's text
 * colour also colours the label it names with android:labelFor, and that label is searched for
 * only inside the enclosing key.
 */
package com.lanrerel.android.calculator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The hidden topview / bottomview of ThemePreview's two-label keys: CustomButtons colours those, while
 * ThemePreview writes the labels into tvlabel / bottom_tv. The colour this view is given goes on to the
 * label its android:labelFor names in the same key.
 */
public class LabelColour extends AppCompatTextView {

    public LabelColour(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setTextColor(int color) {
        super.setTextColor(color);
        View key = this;
        // Climbs the parents until it reaches a MyButton. If there is no MyButton above, the
        // search stops at the topmost view parent and covers all of it.
        while (!(key instanceof MyButton) && key.getParent() instanceof View)
            key = (View) key.getParent();
        TextView label = key.findViewById(getLabelFor());
        if (label != null)
            label.setTextColor(color);
    }
}
