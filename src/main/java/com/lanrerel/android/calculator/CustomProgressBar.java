/*
 * Builds a dialog from the activity_progress layout, without showing it, with a text label chosen
 * by number and a spinner tinted by theme. The caller is left to show and dismiss the returned
 * Dialog.
 */
package com.lanrerel.android.calculator;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

public class CustomProgressBar {
    public static Dialog getProgressDialog(Context cont, int design, int number) {
        final Dialog prog_dialog = new Dialog(cont);
        prog_dialog.setContentView(R.layout.activity_progress);
        TextView tv = (TextView) prog_dialog.findViewById(R.id.pb_text);
        // 1 means syncing, 2 restoring and 3 backing up; any other number sets no text here.
        switch (number) {
            case 1:
                tv.setText(cont.getString(R.string.syncing));
                break;
            case 2:
                tv.setText(cont.getString(R.string.restoring));
                break;
            case 3:
                tv.setText(cont.getString(R.string.backing_up));
                break;
        }

        // The array is indexed by design minus 21, so the position comments are the offsets used
        // below.
        int[] mono_pbcolors = {
                R.color.fuchsia,// 0
                R.color.darkblue2,// 1
                R.color.green4,// 2
                R.color.green2,// 3
                R.color.aqua,// 4
                R.color.aqua2,// 5
                R.color.green3,// 6
                R.color.darkblue1,// 7
                R.color.green1,// 8
                R.color.green, // 9
                R.color.fuchsia2,// 10
                R.color.darkblue,// 11
                R.color.lime, // 12
                R.color.lime2, // 13
                R.color.fuchsia1// 14
                , R.color.fuchsia3,// 15
                R.color.brown,// 16
                R.color.fuchsia4,// 17
                R.color.aqua4,// 18
                R.color.aqua3, // 19
                R.color.monolightgrey2,// 20
                R.color.monogrey,// 21
                R.color.monolightgrey,// 22
                R.color.monoblack,// 23
        };
        int pb_color;
        // Example: design 21 picks index 0 (fuchsia) and design 44 picks index 23 (monoblack); any
        // design of 20 or less falls back to index 1, darkblue2.
        if (design > 20) {
            pb_color = mono_pbcolors[design - 21];
        } else {
            pb_color = mono_pbcolors[1];
        }

        // Any exception while tinting is swallowed, so the dialog is still returned with the
        // spinner in its default colour.
        try {
            // Changing the color of progress bar
            ProgressBar mspinner = prog_dialog.findViewById(R.id.progressbar);
            mspinner.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(cont, pb_color), PorterDuff.Mode.SRC_ATOP);
        } catch (Exception exception) {
        }

        return prog_dialog;
    }
}
